/*
 * Activates a device for DRM by POSTing its id as a query parameter and reading the activation
 * token from the JSON reply. execute sets up the class-wide Service and sends the call through the
 * inherited execute with a DrmActivationParser. It copies the token from the parser into the
 * result only on success. The parser keeps the base field handling and adds a single field.
 */
package com.lanrofen.core.service.drm.vse;

import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class DrmActivationRequest extends BaseRequest {

    private final static String LOG_TAG = DrmActivationRequest.class.getSimpleName();

    private static Service sService;

    /**
     * Fixed at construction and sent with every execute call on this instance.
     */
    private String mDeviceId;

    public DrmActivationRequest(String baseUrl, String servicePath, String deviceId) {
        super(baseUrl, servicePath);
        mDeviceId = deviceId;
    }

    public DrmActivationRequest(String fullUrl, String deviceId) {
        super(fullUrl);
        mDeviceId = deviceId;
    }

    public ActivationResult execute() {
        sService = init(sService, Service.class);
        ActivationResult results = new ActivationResult();
        DrmActivationParser parser = new DrmActivationParser();

        Call<ResponseBody> call = sService.post(mUrl, mDeviceId);
        execute(call, parser, results);

        if (results.getStatus() == BaseResult.SUCCESS)
            results.setActivationToken(parser.getActivationToken());

        return results;
    }

    interface Service {
        @POST
        Call<ResponseBody> post(@Url String url, @Query("deviceId") String deviceId);
    }

    public static class DrmActivationParser extends BaseParser {

        private static final String RESULT = "Result";

        private String mActivationToken;

        public String getActivationToken() {
            return mActivationToken;
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            boolean isHandled = true;

            if (!super.handleFieldParsing(name, reader)) {
                switch (name) {
                    case RESULT: {
                        // A JSON null here makes JsonReader throw instead of yielding null.
                        mActivationToken = reader.nextString();
                        break;
                    }

                    default:
                        isHandled = false;
                }
            }

            return isHandled;
        }
    }
}
