/*
 * Posts a street and zipcode as a JSON body to a partner location URL and turns the reply into a
 * PartnerLocationResult. execute lazily creates the Retrofit service and sends the request through
 * the inherited execute helper. It uses a parser that stops at the first partner. It then returns
 * either the parser's result or its own placeholder result marked JSON_ERROR.
 */
package com.lanrofen.tv.authentication.partnerlocation.address;

import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationParser;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationResult;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class PartnerLocationAddressRequest extends BaseRequest {
    private static final String TAG = PartnerLocationAddressRequest.class.getSimpleName();
    public static final String STREET = "Street";
    public static final String ZIPCODE = "Zipcode";

    interface Service {
        @POST()
        @Headers({
                "Content-Type: application/json",
                "Cache-Control: no-cache",
        })
        Call<ResponseBody> post(@Url String url, @Body JsonObject bodyJson);
    }

    private final String mStreet;
    private final String mZipcode;

    private Service mService;

    /**
     * Creates an address lookup request.
     *
     * @param serviceUrl The URL end point.
     */
    public PartnerLocationAddressRequest(String serviceUrl, String street, String zipcode) {
        super(serviceUrl);
        mStreet = street;
        mZipcode = zipcode;
    }

    /**
     * Builds {"Street": street, "Zipcode": zipcode}, with keys taken from the public constants.
     */
    private JsonObject buildBody() {
        JsonObject jsonBody = new JsonObject();

        jsonBody.addProperty(STREET, mStreet);

        jsonBody.addProperty(ZIPCODE, mZipcode);
        return jsonBody;
    }

    public PartnerLocationResult execute() {
        PartnerLocationParser parser;
        PartnerLocationResult result;
        Call<ResponseBody> request;

        // Initialize the service
        mService = init(mService, Service.class);
        result = new PartnerLocationResult(BaseResult.SUCCESS);

        // Stopping at the first partner means the parsed result holds a single partner type once
        // any is found.
        parser = new PartnerLocationParser(true);
        request = mService.post(mUrl, buildBody());
        execute(request, parser, result);

        // Use the parsed result on success or a 404; otherwise flag the request as failed.
        if (result.getStatus() != BaseResult.SUCCESS && result.getResponseCode() != BaseResult.NOT_FOUND || parser.getResult() == null) {
            result.setStatus(BaseResult.JSON_ERROR);
        } else {
            // The parser's result was created with SUCCESS, so a 404 reply that was parsed is
            // returned as a success.
            result = parser.getResult();
        }

        return result;
    }
}
