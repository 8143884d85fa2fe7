/*
 * Reports acceptance of a set of agreements with a PUT and checks the reply's code. execute picks
 * the body format from ServiceHelper: a Gson-built JSON tree when the agreementedge endpoint is
 * available, otherwise a hand-built XML string sent as application/xml. Both forms mark every
 * agreement as accepted. SubmitAgreementsParser reads the code or Code field, and postprocess
 * turns anything other than Ok into a SYMPHONY_ERROR whose error code is that text.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public class SubmitAgreementsRequest extends BaseRequest {
    private static final String OK = "Ok";

    private static final String AGREEMENT_CONSENT_MESSAGE_KEY = "AgreementConsentMessage";
    private static final String APPLICATION_NAME_KEY = "ApplicationName";
    private static final String APPLICATION_NAME_VALUE = "STVA";

    private static final String AGREEMENT_CONSENT_KEY = "AgreementConsent";
    private static final String AGREEMENT_KEY = "Agreement";
    private static final String AGREEMENT_NAME_KEY = "AgreementName";
    private static final String AGREEMENT_VERSION_KEY = "AgreementVersion";
    private static final String ACCEPTED_KEY = "Accepted";
    private static final String AGREEMENT_TYPE_KEY = "AgreementType";

    private static Service sService;

    public SubmitAgreementsRequest(String url) {
        super(url);
    }

    public SubmitAgreementsRequest(String baseUrl, String serviceName) {
        super(baseUrl, serviceName);
    }

    public SubmitAgreementsResult execute(Collection<Agreement> agreements) {
        SubmitAgreementsResult result = new SubmitAgreementsResult();
        SubmitAgreementsParser parser = new SubmitAgreementsParser();
        Call<ResponseBody> request;

        sService = init(sService, Service.class);

        // The endpoint check runs on every call, so the body format can differ between two
        // submissions.
        if (ServiceHelper.getInstance().isEndPointAvailable("agreementedge")) {
            JsonObject jsonObject = buildBodyJSON(agreements);
            request = sService.putJSON(mUrl, jsonObject);
        } else {
            String xmlObject = buildBodyXML(agreements);
            request = sService.putXML(mUrl, RequestBody.create(MediaType.parse("application/xml"), xmlObject));
        }

        execute(request, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }

        return result;
    }

    /**
     * Builds the XML by plain string joining. Two agreements give the root element with
     * ApplicationName default, then two AgreementConsent blocks, each holding Agreement (name,
     * version) and Accepted true. An empty collection yields only the root and ApplicationName.
     * Unlike the JSON form, no agreement type is sent.
     */
    private String buildBodyXML(Collection<Agreement> agreements) {
        StringBuilder sb = new StringBuilder();
        sb.append("<AgreementConsentMessage>");
        sb.append("<ApplicationName>default</ApplicationName>");

        for (Agreement agreement : agreements) {
            sb.append("<AgreementConsent>");
            {
                sb.append("<Agreement>");
                {
                    sb.append("<AgreementName>").append(agreement.getName()).append("</AgreementName>");
                    sb.append("<AgreementVersion>").append(agreement.getVersion()).append("</AgreementVersion>");
                }
                sb.append("</Agreement>");

                sb.append("<Accepted>true</Accepted>");
            }
            sb.append("</AgreementConsent>");
        }

        sb.append("</AgreementConsentMessage>");
        return sb.toString();
    }

    private JsonObject buildBodyJSON(Collection<Agreement> agreements) {
        Gson gson = new Gson();
        AgreementConsentMessageWrapper wrapper = new AgreementConsentMessageWrapper(agreements);
        JsonElement elem = gson.toJsonTree(wrapper);
        JsonObject jsonObject = elem.getAsJsonObject();
        return jsonObject;
    }

    interface Service {
        @Headers("Content-Type: application/xml")
        @PUT
        Call<ResponseBody> putXML(
            @Url String url,
            @Body RequestBody dataModel);

        @PUT
        Call<ResponseBody> putJSON(
            @Url String url,
            @Body JsonObject dataModel);
    }

    public class AgreementConsentMessageWrapper {
        @SerializedName(AGREEMENT_CONSENT_MESSAGE_KEY)
        private AgreementConsentMessage message;

        public AgreementConsentMessageWrapper(Collection<Agreement> agreements) {
            message = new AgreementConsentMessage(agreements);
        }
    }

    public class AgreementConsentMessage {
        @SerializedName(APPLICATION_NAME_KEY)
        private final String applicationName = APPLICATION_NAME_VALUE;

        @SerializedName(AGREEMENT_CONSENT_KEY)
        private Collection<AgreementConsent> agreementConsents;

        public AgreementConsentMessage(Collection<Agreement> agreements) {
            // Sized to the input, with one AgreementConsent per agreement in the collection's
            // iteration order.
            agreementConsents = new ArrayList<>(agreements.size());

            for (Agreement agreement : agreements) {
                agreementConsents.add(new AgreementConsent(agreement));
            }
        }
    }

    public class AgreementConsent {
        @SerializedName(AGREEMENT_KEY)
        private AgreementDetails agreementDetails;

        @SerializedName(ACCEPTED_KEY)
        private boolean accepted = true;

        public AgreementConsent(Agreement agreement) {
            agreementDetails = new AgreementDetails(agreement);
        }
    }

    public class AgreementDetails {
        @SerializedName(AGREEMENT_NAME_KEY)
        private String name;

        @SerializedName(AGREEMENT_TYPE_KEY)
        private String type;

        @SerializedName(AGREEMENT_VERSION_KEY)
        private String version;

        public AgreementDetails(Agreement agreement) {
            name = agreement.getName();
            // The type string is taken from the object returned by agreement.getType(), so each
            // agreement must have a non-null type or this constructor throws.
            type = agreement.getType().getType();
            version = agreement.getVersion();
        }
    }

    private class SubmitAgreementsParser extends BaseParser {
        private String LOG_TAG = SubmitAgreementsParser.class.getSimpleName();

        private SubmitAgreementsResult result;

        /**
         * Kept false, so the preprocess and postprocess debug logs of this parser stay off.
         */
        protected boolean DEBUG = false;

        @Override
        protected void preprocess() {
            if (DEBUG) {
                Log.d(LOG_TAG, "preprocess()");
            }
            result = new SubmitAgreementsResult(BaseResult.SUCCESS);
        }

        @Override
        protected void postprocess() {
            if (DEBUG) {
                Log.d(LOG_TAG, "postprocess()");
            }
            // Case is ignored, so "OK" and "ok" both pass. If no code field arrived, the message
            // is null and also fails the check, so the result becomes SYMPHONY_ERROR with a null
            // error code.
            if (!OK.equalsIgnoreCase(result.getMessage())) {
                result.setStatus(BaseResult.SYMPHONY_ERROR);
                result.setErrorCode(result.getMessage());
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            // Every field's value is read with nextString before the name is checked, so the
            // values of other fields are consumed here too, even though they return false. Only
            // code or Code counts as handled, and a later code field overwrites an earlier one.
            String message = reader.nextString();
            boolean handled = false;
            if (name.equals("code") || name.equals("Code")) {
                result.setMessage(message);
                Log.d(LOG_TAG, "Response message: " + message);
                handled = true;
            }
            return handled;
        }

        public SubmitAgreementsResult getResult() {
            return result;
        }
    }

    public static class SubmitAgreementsResult extends BaseResult {
        private String mMessage;

        public SubmitAgreementsResult() {
            super();
        }

        public SubmitAgreementsResult(int status) {
            super(status);
        }

        public void setMessage(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

}
