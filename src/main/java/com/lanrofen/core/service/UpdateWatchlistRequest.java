package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.util.TextUtils;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * WebServices class to handle adding and removing Content to/from the users Watchlist.
 */
public class UpdateWatchlistRequest extends BaseRequest
{
    /**
     * Fixed at construction; it decides whether execute adds or removes.
     */
    private WatchlistAction mWatchListAction;

    private static final String LOG_TAG = UpdateWatchlistRequest.class.getSimpleName();

    public static final String TITLE_ID = "TitleId";
    public static final String SERIES_ID = "SeriesId";

    private static Service sService;

    /**
     * Creates the UpdateWatchlistRequest and automatically sets the url.
     *
     * @param updateWatchlistAction Determines whether content is added to or removed from the users' watchlist
     */
    public UpdateWatchlistRequest(WatchlistAction updateWatchlistAction)
    {
        // This constructor takes its URL from ServiceHelper.getWatchlistUrl().
        super(ServiceHelper.getWatchlistUrl());
        mWatchListAction = updateWatchlistAction;
    }

    /**
     * Creates the UpdateWatchlistRequest
     *
     * @param baseUrl Sets the base url
     * @param endpoint The service path
     * @param updateWatchlistAction Determines whether content is added to or removed from the users' watchlist
     */
    public UpdateWatchlistRequest(String baseUrl, String endpoint, WatchlistAction updateWatchlistAction) {
        super(baseUrl, endpoint);
        mWatchListAction = updateWatchlistAction;
    }


    /**
     * Executes the UpdateWatchlistRequest.
     *
     * @param content Content to add or remove from the users' watchlist
     *
     * @return BaseResult indicating success or failure of the request
     */
    public BaseResult execute(Content content)
    {
        // The shared service is set up on first execute rather than in the constructors.
        sService = init(sService, Service.class);
        Call<ResponseBody> request = null;
        // When content is null or no request can be built, this fresh result is returned unchanged
        // and the problem is only logged.
        BaseResult result = new BaseResult();
        if(content != null) {
            BaseParser parser = new BaseParser();
            switch(mWatchListAction) {
                case ADD_TO_WATCHLIST:
                    // Adding posts a JSON body with includeIP=true.
                    request = sService.add(mUrl, getBody(content), "true");
                    break;
                case REMOVE_FROM_WATCHLIST:
                    // Removing appends the id as a path segment, e.g. a URL ending in "/watchlist"
                    // and id "123" gives ".../watchlist/123".
                    StringBuilder url = new StringBuilder().append(mUrl);
                    String id = null;

                    if (content instanceof Title) {
                        id = ((Title)content).getTitleId();
                    }
                    else if (content instanceof Series) {
                        id = ((Series)content).getSeriesId();
                    }

                    // Only a Title or a Series supplies an id; any other content, or an empty id,
                    // leaves request null.
                    if (!TextUtils.isEmpty(id)) {
                        url.append("/").append(id);
                        request = sService.delete(url.toString());
                    }
                    break;
                default:
                    break;
            }

            if(request != null) {
                execute(request, parser, result);
            }
            else {
                Log.e(LOG_TAG, "Request is null.");
            }
        }
        else {
            Log.e(LOG_TAG, "Content is required.");
        }

        return result;
    }

    /**
     * Builds the JSON Body that will be sent up to the service.
     *
     * The body holds either the TitleId of a Title or the SeriesId of a Series.
     *
     * @param content Content to be added/removed from the users' watchlist
     *
     * @return The JSON body of the request.
     */
    private JsonObject getBody(Content content)
    {
        JsonObject json = new JsonObject();
        // A Title gives {"TitleId": id}, a Series gives {"SeriesId": id}, and any other content
        // gives an empty object.
        if(content instanceof Title) {
            json.addProperty(TITLE_ID, ((Title)content).getTitleId());
        }
        else if(content instanceof Series) {
            json.addProperty(SERIES_ID, ((Series)content).getSeriesId());
        }
        return json;
    }

    /**
     * Gets the {@link WatchlistAction} of the request.
     *
     * @return The {@link WatchlistAction} of the request.
     */
    public WatchlistAction getWatchListAction()
    {
        return mWatchListAction;
    }

    /**
     * Retrofit2 Service Interface
     */
    public static interface Service {
        @Headers({"Accept: application/json"})
        @POST
        Call<ResponseBody> add(@Url String url, @Body JsonObject body, @Query("includeIP") String includeIP);

        @Headers({"Accept: application/json"})
        @DELETE
        Call<ResponseBody> delete(@Url String url);
    }
}
