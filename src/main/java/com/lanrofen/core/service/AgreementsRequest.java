package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Agreements request. This API returns the list of available agreements for an application.
 */
public class AgreementsRequest extends BaseRequest
{
    private static final String LOG_TAG = AgreementsRequest.class.getSimpleName();

    // Text constants
    private static final String TOTAL_SIZE = "TotalSize";
    private static final String AGREEMENT = "Agreement";
    private static final String AGREEMENT_TYPE = "AgreementType";
    private static final String AGREEMENT_NAME = "AgreementName";
    private static final String AGREEMENT_VERSION = "AgreementVersion";
    private static final String AGREEMENT_TEXT = "AgreementText";

    /**
     * This endpoint is GET only so this class is defined to return the Retrofit requests for this class.
     */
    interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("excludeAgreementText") String excludeAgreementText);

        @GET
        Call<ResponseBody> get(@Url String url, @Query("excludeAgreementText") String excludeAgreementText,
                               @Query("includeAll") String includeAll);
    }

    // Members
    private Service mService;

    public AgreementsRequest(String url)
    {
        super(url);
    }

    /**
     * Main entry point for making an AgreementsRequest request. Returns an AgreementsTextResult object that represents
     * the success or failure of making the API request.
     *
     * @param includeAll input value that indicates whether all agreements should be requested
     * @return AgreementTextResult the results of the operation
     */
    public AgreementTextResult execute(boolean includeAll)
    {
        // The service is an instance field. It is built on the first execute of each request
        // object and reused by later calls on that object.
        mService = init(mService, Service.class);

        // The json parser requires a valid result obj and the easiest way to handle error scenarios is to use the
        // status and errorcode fields.
        AgreementTextResult result = new AgreementTextResult();
        // Kept separate from result: the parser fills its own result, which replaces this one only
        // on success.
        AgreementTextParser parser = new AgreementTextParser();

        Call<ResponseBody> request;
        if (includeAll) {
            // Agreement text is always requested; includeAll is sent only when true and is
            // otherwise left out of the query.
            request = mService.get(mUrl, "false", "true");
        } else {
            request = mService.get(mUrl, "false");
        }

        // Call the endpoint
        execute(request, parser, result);

        // There are no additional calls. If the status is 0 return the result from the handler.
        if (result.getStatus() == BaseResult.SUCCESS) {
            // Status 0 means a 2xx response, so the parsed agreements are returned. If no response
            // arrived, the status stays UNASSIGNED from the no-argument constructor, and this
            // object is returned with no agreements.
            result = parser.getResult();
        }

        return result;
    }

    /**
     * Json handler for the AgreementTextHandler responses.
     */
    private class AgreementTextParser extends BaseParser
    {
        private String LOG_TAG = AgreementTextParser.class.getSimpleName();
        private AgreementTextResult result;
        private List<Agreement> agreements;
        private Agreement agreement;

        @Override
        protected void preprocess()
        {
            if (DEBUG) Log.d(LOG_TAG, "preprocess()");
            // Reset per parse, with status 0 so that a parse which sets no error reads as success.
            result = new AgreementTextResult(BaseResult.SUCCESS);
            agreements = new ArrayList<>();
        }

        @Override
        protected void postprocess()
        {
            if (DEBUG) Log.d(LOG_TAG, "postprocess(): " + agreements.size());
            result.setAgreements(agreements);
        }

        @Override
        protected void handleBeginArray(String name, JsonReader reader) throws IOException
        {
            if (DEBUG) Log.d(LOG_TAG, "handleBeginArray(name):" + name);
            reader.beginArray();
            // Array names are pushed so the object handlers can tell whether the innermost open
            // array is Agreement.
            mArrayStack.push(name);
        }

        @Override
        protected void handleBeginObject(JsonReader reader) throws IOException
        {
            if (DEBUG) Log.d(LOG_TAG, "handleBeginObject()");
            reader.beginObject();
            // A null entry is what handleEndObject checks for before adding an agreement.
            mObjectStack.push(null);
            // Each object whose innermost enclosing array is Agreement starts a new Agreement,
            // which the field cases below fill in.
            if (!mArrayStack.isEmpty() && mArrayStack.peek().equals(AGREEMENT)) {
                agreement = new Agreement();
            }
        }

        @Override
        protected void handleEndObject(JsonReader reader) throws IOException
        {
            if (DEBUG) Log.d(LOG_TAG, "handleEndObject()");
            reader.endObject();
            String key = mObjectStack.pop();
            // The agreement is added when its object closes, so it is complete and added only
            // once.
            if (key == null && !mArrayStack.isEmpty() && mArrayStack.peek().equals(AGREEMENT)) {
                agreements.add(agreement);
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
        {
            boolean fieldParsed = true;
            if (!super.handleFieldParsing(name, reader)) {
                switch (name) {
                    case AGREEMENT_NAME:
                        agreement.setName(reader.nextString());
                        break;
                    case AGREEMENT_TYPE:
                        agreement.setType(Agreement.getAgreementType(reader.nextString()));
                        break;
                    case AGREEMENT_VERSION:
                        agreement.setVersion(reader.nextString());
                        break;
                    case AGREEMENT_TEXT:
                        agreement.setText(reader.nextString());
                        break;
                    case TOTAL_SIZE:
                        // The count is not stored; the list size comes from the objects actually
                        // parsed.
                        reader.skipValue();
                        break;
                    default:
                        fieldParsed = false;
                        break;
                }
            }
            return fieldParsed;
        }

        public AgreementTextResult getResult()
        {
            return result;
        }
    }

    /**
     * Class representing the result for the AgreementTextRequest.
     */
    public static class AgreementTextResult extends BaseResult
    {
        private List<Agreement> agreements;

        public AgreementTextResult()
        {
            super();
        }

        /**
         * additionalStatus becomes the initial status, e.g. 0 for success.
         */
        public AgreementTextResult(int additionalStatus)
        {
            super(additionalStatus);
        }

        public void setAgreements(List<Agreement> agreements)
        {
            this.agreements = agreements;
        }

        public List<Agreement> getAgreements()
        {
            return agreements;
        }
    }
}
