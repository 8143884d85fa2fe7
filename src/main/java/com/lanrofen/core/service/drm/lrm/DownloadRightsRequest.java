/*
 * Asks the server for download rights on several items in one GET and returns the parsed
 * entitlements. execute creates a fresh result and parser, makes sure the class-wide Service
 * exists, sends the joined ids, and lets the inherited execute run the call and set the status.
 */
package com.lanrofen.core.service.drm.lrm;

import com.lanrofen.core.parser.DownloadRightsParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.util.TextUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class DownloadRightsRequest extends BaseRequest {

    private final static String LOG_TAG = DownloadRightsRequest.class.getSimpleName();

    /**
     * Shared by every instance; init gets the current value and its return is stored back here.
     */
    private static Service sService;

    public DownloadRightsRequest(String baseUrl, String servicePath) {
        super(baseUrl, servicePath);
    }

    public DownloadRightsRequest(String fullUrl) {
        super(fullUrl);
    }

    public LrmDownloadResults execute(List<String> itemIds) {
        LrmDownloadResults results = new LrmDownloadResults();
        DownloadRightsParser parser = new DownloadRightsParser();

        sService = init(sService, Service.class);
        // Ids are joined with a pipe into the deliveryIds query, e.g. ["a","b"] gives "a|b".
        Call<ResponseBody> call = sService.get(mUrl, TextUtils.join("|", itemIds));
        execute(call, parser, results);

        // On success the parser's own result object replaces the placeholder; otherwise the caller
        // gets the placeholder carrying only the failure status.
        if (results.getStatus() == BaseResult.SUCCESS)
          results = parser.getResult();

        return results;
    }

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("deliveryIds") String deliveryIds);
    }

}
