/*
 * Opens a live TV DRM session with one POST carrying device and source ids as query parameters;
 * VseSessionParser turns the reply into a VseResult. The shared Service is set up in the
 * constructor, so execute relies on an instance having been built first.
 */
package com.lanrofen.core.service.drm.vse;

import com.lanrofen.core.parser.VseSessionParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class LiveTvSessionRequest extends BaseRequest {

    private final static String LOG_TAG = LiveTvSessionRequest.class.getSimpleName();

    private static Service sService;

    public LiveTvSessionRequest(String fullUrl) {
        super(fullUrl);
        sService = init(sService, Service.class);
    }

    public VseResult execute(String deviceId, String sourceId) {
        VseResult results = new VseResult();
        VseSessionParser parser = new VseSessionParser();
        Call<ResponseBody> call = sService.post(mUrl, deviceId, sourceId);
        execute(call, parser, results);

        // Success swaps in the parser's result; failure returns the empty VseResult holding only
        // the status.
        if (results.getStatus() == BaseResult.SUCCESS)
            results = parser.getResult();

        return results;
    }

    interface Service {
        @POST
        Call<ResponseBody> post(@Url String url, @Query("deviceId") String deviceId, @Query("sourceId") String sourceId);
    }
}
