/*
 * Posts a JSON object to an event logging endpoint and reports the outcome. All instances reuse
 * one Retrofit service. The object is sent as the POST body to the stored URL. Success is logged
 * at debug level and any other status at error level, and then the result is returned.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class EventLoggerRequest extends BaseRequest
{
    //--------------------------------------------------------------------------------------------------------------------
    // Class variables

    private static final String LOG_TAG = EventLoggerRequest.class.getSimpleName();
    /**
     * Shared by every instance; execute passes it to init and keeps what comes back, so later
     * requests reuse the same service.
     */
    private static Service sService;

    //--------------------------------------------------------------------------------------------------------------------
    // Inner interfaces

    interface Service
    {
        @POST
        Call<ResponseBody> post(@Url String url, @Body JsonObject jsonObject);
    }

    //--------------------------------------------------------------------------------------------------------------------
    // Constructor

    public EventLoggerRequest(String baseUrl, String servicePath)
    {
        super(baseUrl, servicePath);
    }

    public EventLoggerRequest(String fullUrl)
    {
        super(fullUrl);
    }

    //--------------------------------------------------------------------------------------------------------------------
    // Public methods

    public BaseResult execute(JsonObject jsonObject)
    {
        sService = init(sService, Service.class);

        BaseResult result = new BaseResult();
        Call<ResponseBody> call = sService.post(mUrl, jsonObject);

        // A plain BaseParser is enough because only the status left on result is read afterwards.
        execute(call, new BaseParser(), result);

        if (result.getStatus() == BaseResult.SUCCESS)
        {
            Log.d(LOG_TAG, "Logged with EventLogger successfully: " + result);
        }
        else
        {
            Log.e(LOG_TAG, "Response from EventLogger: " + result);
        }

        return result;
    }
}
