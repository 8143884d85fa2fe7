/*
 * Fetches the session's account. execute gets the shared Retrofit service through init and issues
 * a GET to the request URL. The inherited execute then drives an AccountParser over the reply and
 * fills a SessionInfoResult. An unauthorized response code overrides the status; otherwise the
 * parsed Account is attached only when the status is SUCCESS.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.model.Account;
import com.lanrofen.core.parser.AccountParser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class SessionInfoRequest extends BaseRequest {
    private static final String LOG_TAG = SessionInfoRequest.class.getSimpleName();
    /**
     * Shared by every instance; on each execute, init receives the current value and its return
     * replaces it.
     */
    private static Service sService;

    public SessionInfoRequest(String url) {
        super(url);
    }

    public SessionInfoRequest(String baseUrl, String serviceName) {
        super(baseUrl, serviceName);
    }

    public SessionInfoResult execute() {
        sService = init(sService, Service.class);

        SessionInfoResult result = new SessionInfoResult();
        AccountParser parser = new AccountParser();
        final Call<ResponseBody> request = sService.get(mUrl);
        execute(request, parser, result);
        // Response codes in UNAUTHORIZED are checked first, so such a reply ends as UNAUTHORIZED
        // with no account even if parsing went through. For any other failure the account field
        // keeps its default of null.
        if (UNAUTHORIZED.contains(result.getResponseCode())) {
            result.setStatus(BaseResult.UNAUTHORIZED);
        } else if (result.getStatus() == BaseResult.SUCCESS) {
            result.setAccount(parser.getResult());
        }

        return result;
    }

    interface Service {
        @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "INCLUDE_USER_AGENT: true"
        })
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    public static class SessionInfoResult extends BaseResult {
        private Account account;

        public SessionInfoResult() {
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return this.account;
        }
    }
}
