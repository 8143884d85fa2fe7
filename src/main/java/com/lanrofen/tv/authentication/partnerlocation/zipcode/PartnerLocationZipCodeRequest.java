/*
 * Fetches partner locations for a zip code with an uncached GET through a Retrofit service to the
 * URL given at construction, and turns the response into a PartnerLocationResult. The execute
 * method gets the Service from the inherited init, then runs the call through the inherited
 * execute together with a PartnerLocationParser. Afterwards it returns either the parser's result
 * or the starting result, now marked with an error status.
 */
package com.lanrofen.tv.authentication.partnerlocation.zipcode;

import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationParser;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * Retrofit request for finding a partner location via its zip code.
 */

public class PartnerLocationZipCodeRequest extends BaseRequest {

    @SuppressWarnings("unused")
    private static final String TAG = PartnerLocationZipCodeRequest.class.getSimpleName();

    /**
     * Starts null; execute assigns it from init, which is given the current value each time.
     */
    private PartnerLocationZipCodeRequest.Service mService;

    public PartnerLocationZipCodeRequest(final String url) {
        super(url);
    }

    /**
     * Performs the retrofit call to the partner location zip code endpoint.
     *
     * @return the parsed PartnerLocationResult, or a result with status 3 if the request or parsing failed
     */
    public PartnerLocationResult execute() {
        mService = init(mService, PartnerLocationZipCodeRequest.Service.class);

        // Starts as SUCCESS so that the inherited execute can record the call's status and
        // response code on it; this object is returned only when the parser's result is not used.
        PartnerLocationResult partnerLocationResult = new PartnerLocationResult(BaseResult.SUCCESS);
        final PartnerLocationParser partnerLocationParser = new PartnerLocationParser();

        Call<ResponseBody> call = mService.get(mUrl);
        execute(call, partnerLocationParser, partnerLocationResult);

        // A NOT_FOUND response code still counts when the parser produced a result, so a readable
        // not-found body is returned as parsed. Every other case ends with status JSON_ERROR,
        // including a successful call whose body the parser could not turn into a result.
        if ((partnerLocationResult.getStatus() == BaseResult.SUCCESS ||
                partnerLocationResult.getResponseCode() == BaseResult.NOT_FOUND) &&
                partnerLocationParser.getResult() != null) {
            // The parser's own object replaces the starting result, so the status and response
            // code the call set on the starting result are not carried over.
            partnerLocationResult = partnerLocationParser.getResult();
        } else {
            partnerLocationResult.setStatus(BaseResult.JSON_ERROR);
        }

        return partnerLocationResult;
    }

    interface Service {
        @Headers("Cache-Control: no-cache")
        @GET
        Call<ResponseBody> get(
                @Url String url
        );
    }
}
