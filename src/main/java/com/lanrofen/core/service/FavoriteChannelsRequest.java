/*
 * Reads and writes a user's favorite channels as a single named user preference over HTTP. A GET
 * on the stored URL and a PUT of an XML preferences document both go through one shared Retrofit
 * service. Both responses are parsed by UserPreferenceParser, and its list becomes the result's
 * favorites only when the status is SUCCESS.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.UserPreferenceParser;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Service that reads and stores a user's favorite channels as a user preference.
 *
 */
public class FavoriteChannelsRequest extends BaseRequest
{
    protected static final String LOG_TAG = FavoriteChannelsRequest.class.getSimpleName();

    private static Service sService;

    interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url);

        @Headers("Content-Type: application/xml")
        @PUT
        Call<ResponseBody> put(@Url String url, @Body RequestBody lineup);
    }

    public FavoriteChannelsRequest(String fullPath)
    {
        super(fullPath);
    }

    public FavoriteChannelsRequest(String baseUrl, String servicePath)
    {
        // The two parts are joined with no separator, so servicePath must supply its own leading
        // slash if baseUrl lacks a trailing one.
        this(baseUrl + servicePath);
    }

    public FavoriteChannelsResult execute()
    {
        FavoriteChannelsResult result = new FavoriteChannelsResult();
        UserPreferenceParser parser = new UserPreferenceParser();
        sService = init(sService, Service.class);

        Call<ResponseBody> call = sService.get(mUrl);

        execute(call, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            // On any other status the favorites stay null, so callers must check the status before
            // reading them.
            result.setFavorites(parser.getResult());
        }

        return result;
    }

    public FavoriteChannelsResult executePutFavorites(String favorites)
    {
        // The favorites string is escaped and placed inside the Value element; a null string
        // passes through escapeXml and String.format writes it as the text null.
        String xml = String.format("<Preferences><Preference><Name>__FavoriteChannels__</Name><Value>%s</Value></Preference></Preferences>", escapeXml(favorites));
        UserPreferenceParser parser = new UserPreferenceParser();
        FavoriteChannelsResult result = new FavoriteChannelsResult();
        sService = init(sService, Service.class);

        Call<ResponseBody> call = sService.put(mUrl, RequestBody.create(MediaType.parse("application/xml"), xml));

        execute(call, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result.setFavorites(parser.getResult());
        }

        return result;
    }

    // Escapes markup characters so the value cannot alter the XML document structure
    private static String escapeXml(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Ampersand is replaced first so the ampersands introduced by the later entities are not
        // escaped twice; for example a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static class FavoriteChannelsResult extends BaseResult
    {
        List<String> mFavorites;

        public List<String> getFavorites()
        {
            return mFavorites;
        }

        public void setFavorites(List<String> favorites)
        {
            mFavorites = favorites;
        }
    }
}
