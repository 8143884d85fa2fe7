/*
 * Sends a kid-zone unlock credential to a server and reports whether the server accepted it.
 * `execute` picks the wire format from the parental control parser version: version 1 sends an XML
 * body with PUT, and any other version sends a JSON body with POST. `buildBody` produces either
 * body. The shared base `execute` runs the Retrofit call through the inner parser, which turns the
 * response's "Code" field into an unlock status of 1 or 0. The Retrofit service sits in a static
 * field and is passed through `init` on each `execute` call.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public class ParentalControlsRequest extends BaseRequest
{
    private static final String LOG_TAG = ParentalControlsRequest.class.getSimpleName();
    public static final String UNLOCK_KID_ZONE = "UNLOCK_KID_ZONE";
    private static final String RESPONSE_CODE = "Code";
    private static final String OK = "Ok";
    /**
     * Read once from ServiceHelper when the class is initialised, not once per request.
     */
    public static final String token = ServiceHelper.getInstance().getToken();

    /**
     * Shared by every instance, because it is static and reassigned from `init` in `execute`.
     */
    private static Service sService;

    public ParentalControlsRequest(String fullUrl)
    {
        super(fullUrl);
    }

    public ParentalControlResult execute(String password)
    {
        sService = init(sService,
                ParentalControlsRequest.Service.class);

        ParentalControlResult result = new ParentalControlResult();
        ParentalControlsParser parser = new ParentalControlsParser();
        Call<ResponseBody> request;

        // Version 1 gets the XML body (`sortedJSON` false) through PUT. Every other version,
        // including 0 or 2, gets the JSON body through POST.
        if (ServiceHelper.getInstance().getParentalControlParserVersion() == 1)
        {
            request = sService.put(mUrl, RequestBody.create(MediaType.parse("application/xml"), buildBody(password, false)));
        }
        else
        {
            request = sService.post(mUrl, RequestBody.create(MediaType.parse("application/json"), buildBody(password, true)));
        }

        // After this call, a SUCCESS or SYMPHONY_ERROR status swaps in the parser's own result so
        // that its unlock status is carried. Any other status returns this request-level result,
        // whose `unlockStatus` is still the int default of 0.
        execute(request, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result = parser.getResult();
        }
        else if (result.getStatus() == BaseResult.SYMPHONY_ERROR)
        {
            Log.d(LOG_TAG, "Symphony error: " + result.getErrorCode());
            result = parser.getResult();
        }

        return result;
    }

    /**
     * When `sortedJSON` is true, builds a JSON object with Action and Credential added in that
     * order, for example {"Action":"UNLOCK_KID_ZONE","Credential":"1234"}. Otherwise builds a
     * fixed XML envelope with the escaped credential inside it.
     */
    private String buildBody(String password, boolean sortedJSON)
    {
        String result = null;

        if (sortedJSON)
        {
            JsonObject json = new JsonObject();
            json.addProperty("Action", UNLOCK_KID_ZONE);
            json.addProperty("Credential", password);
            result = json.toString();
        }
        else
        {
            result =
                    "<ParentalControlsRequest>" +
                            "<Action>UnlockKidZone</Action>" +
                            "<Credential>" + escapeXml(password) + "</Credential>" +
                            "</ParentalControlsRequest>";
        }

        return result;
    }

    // Escapes markup characters so the credential cannot alter the XML body
    private static String escapeXml(String value)
    {
        if (value == null)
        {
            return null;
        }
        // "&" must be replaced first, or the entities added later would be escaped again. For
        // example, "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Reads the unlock response. Only the "Code" field is handled here, and it fills the result
     * created in `preprocess`.
     */
    private class ParentalControlsParser extends BaseParser
    {
        protected boolean DEBUG = false;
        private ParentalControlResult result;

        public ParentalControlResult getResult()
        {
            return result;
        }

        @Override
        public void preprocess()
        {
            // A fresh SUCCESS result is made per parse, so a response with no "Code" field leaves
            // `unlockStatus` at 0.
            result = new ParentalControlResult(BaseResult.SUCCESS);
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader jr) throws IOException
        {
            boolean found = true;

            switch(name)
            {
                case RESPONSE_CODE:
                    String code = jr.nextString();
                    // The comparison ignores case, so "OK" or "ok" gives 1, while "Denied" or an
                    // empty string gives 0.
                    result.setUnlockStatus(OK.equalsIgnoreCase(code) ? 1 : 0);
                    break;

                default:
                    // Reports the field as not handled, so the caller deals with any field other
                    // than "Code".
                    found = false;
            }

            return found;
        }
    }

    /**
     * Carries the base status plus `unlockStatus`: 1 when the server answered "Ok", 0 in every
     * other case.
     */
    public class ParentalControlResult extends BaseResult
    {
        private int unlockStatus;

        public ParentalControlResult()
        {
            super();
        }

        public ParentalControlResult(int status)
        {
            super(status);
        }

        public int getUnlockStatus()
        {
            return unlockStatus;
        }

        public void setUnlockStatus(int unlockStatus)
        {
            this.unlockStatus = unlockStatus;
        }
    }

    /**
     * PUT declares an XML Content-Type header. POST instead asks for a JSON reply through Accept,
     * and its body's media type comes from the RequestBody.
     */
    interface Service
    {
        @PUT
        @Headers("Content-Type: application/xml")
        Call<ResponseBody> put(@Url String url, @Body RequestBody body);

        @POST
        @Headers("Accept: application/json")
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }
}
