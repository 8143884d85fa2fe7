/*
 * Logs a client in by POSTing a form-encoded body to the configured URL, in one of three ways:
 * with a username and password, with a device id under a bulk customer type, or with a device id
 * under the auto-auth customer type. Each method builds a LoginResult and a LoginResultParser and
 * passes them to the inherited execute. The parser's result is taken when the status is SUCCESS or
 * SYMPHONY_ERROR, and on any other status the blank result is returned. The Retrofit service is
 * static and is obtained once in either constructor.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.LoginResultParser;
import com.lanrofen.core.service.model.NameValuePair;
import com.lanrofen.core.service.model.result.LoginResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LoginRequest extends BaseRequest {
    protected static final String LOG_TAG = LoginRequest.class.getSimpleName();
    /**
     * Customer type sent by executeAutoAuth; executeDeviceIdOnlyLogin sends CB-Bulk instead.
     */
    private static final String AUTO_AUTH_CUSTOMER_TYPE = "Resi";
    private static Service sService;

    public LoginRequest(String baseUrl, String url) {
        super(baseUrl, url);

        // Grab our service.  This is a singleton.
        sService = init(sService, Service.class);
    }

    public LoginRequest(String url){
        super(url);
        // Grab our service.  This is a singleton.
        sService = init(sService, Service.class);
    }

    public LoginResult execute(String username, String password){
        // Encoded with the inherited urlEncode into a form body, for example username=a and
        // password=b become one encoded string.
        String body = this.urlEncode(new NameValuePair("username", username),
                new NameValuePair("password", password));

        LoginResult response = new LoginResult();
        LoginResultParser parser = new LoginResultParser();

        Call<ResponseBody> request = sService.post(mUrl,
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));

        execute(request, parser, response);

        if(response.getStatus() == BaseResult.SUCCESS){
            // A SUCCESS or a SYMPHONY_ERROR status both hand back the parser's result, so the
            // parsed details reach the caller in either case.
            response = parser.getResult();
        }
        else if(response.getStatus() == BaseResult.SYMPHONY_ERROR){
            response = parser.getResult();
        }

        return response;
    }

    public LoginResult executeDeviceIdOnlyLogin(String deviceId){
        String body = this.urlEncode(new NameValuePair("userId", deviceId),
                new NameValuePair("customerType", "CB-Bulk"));

        LoginResult response = new LoginResult();
        LoginResultParser parser = new LoginResultParser();

        Call<ResponseBody> request = sService.post(mUrl,
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));

        execute(request, parser, response);

        if(response.getStatus() == BaseResult.SUCCESS){
            response = parser.getResult();
            // Only a successful device-id login is flagged as a device-id activation; the error
            // path returns the parser's result without the flag.
            response.setIsDeviceIdActivation(true);
        }
        else if(response.getStatus() == BaseResult.SYMPHONY_ERROR){
            response = parser.getResult();
        }

        return response;
    }

    public LoginResult executeAutoAuth(String deviceId) {
        String body = this.urlEncode(new NameValuePair("userId", deviceId),
                new NameValuePair("customerType", AUTO_AUTH_CUSTOMER_TYPE));

        LoginResult response = new LoginResult();
        LoginResultParser parser = new LoginResultParser();
        Call<ResponseBody> request = sService.post(mUrl,
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));

        execute(request, parser, response);

        if(response.getStatus() == BaseResult.SUCCESS){
            response = parser.getResult();
        }
        else if(response.getStatus() == BaseResult.SYMPHONY_ERROR){
            response = parser.getResult();
        }

        return response;
    }

    /**
     * Every post carries these fixed headers, including the form content type that matches each
     * method's RequestBody media type.
     */
    interface Service {
        @POST
        @Headers({"Content-Type: application/x-www-form-urlencoded", "EXCLUDE-CHARTER-SESSION: true", "INCLUDE_USER_AGENT: true"})
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }
}
