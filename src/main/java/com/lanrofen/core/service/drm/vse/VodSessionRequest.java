/*
 * Requests a VOD DRM session for one material, for streaming or for download, with a single POST
 * whose query carries device id, material id and token type. Both constructors set up the shared
 * Service, and execute returns the VseSessionParser's result on success.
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

public class VodSessionRequest extends BaseRequest {

    private final static String LOG_TAG = VodSessionRequest.class.getSimpleName();

    private static Service sService;

    public VodSessionRequest(String baseUrl, String servicePath) {
        super(baseUrl, servicePath);
        sService = init(sService, Service.class);
    }

    public VodSessionRequest(String fullUrl) {
        super(fullUrl);
        sService = init(sService, Service.class);
    }

    public VseResult execute(String deviceId, String materialId, boolean isDownload) {
        VseResult results = new VseResult();
        VseSessionParser parser = new VseSessionParser();

        // The flag picks the tokenType query value: true sends "download", false sends "stream".
        String tokenType = isDownload ? "download" : "stream";

        Call<ResponseBody> call = sService.post(mUrl, deviceId, materialId, tokenType);
        execute(call, parser, results);

        // Without success the returned VseResult is the empty one, filled only with the status.
        if (results.getStatus() == BaseResult.SUCCESS)
        results = parser.getResult();

        return results;
    }

    interface Service {
        @POST
        Call<ResponseBody> post(@Url String url, @Query("deviceId") String deviceId, @Query("materialId") String materialId,
                                @Query("tokenType") String tokenType);
    }
}
