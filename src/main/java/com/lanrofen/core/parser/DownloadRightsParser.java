/*
 * Parses a download-rights response into LrmDownloadResults. Each entry under itemResponses,
 * whether a single object or an array, becomes a DeliveryEntitlementResult, and the collected list
 * is stored on the result. An errorMessage of "Out Of Region" sets mErrorResult to a BaseResult
 * with the OUT_OF_REGION code, and preprocess registers the same text-to-code pair through
 * setErrorCodeOverride. Other names fall back to the superclass hooks.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.lrm.DeliveryEntitlementResult;
import com.lanrofen.core.service.drm.lrm.LrmDownloadResults;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadRightsParser extends BaseParser {
    // JSON Node Definitions
    private static final String VALID = "valid";
    private static final String ITEM_ID = "itemId";
    private static final String VALIDATION_MSG = "validationMessage";
    private static final String VALIDATION_CODE = "validationCode";
    private static final String CLIENT_ACTION_CODE = "clientActionCode";
    private static final String ITEM_RESPONSES = "itemResponses";

    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String OUT_OF_REGION = "Out Of Region";

    private LrmDownloadResults mResult;

    public LrmDownloadResults getResult() {
        return mResult;
    }

    @Override
    public void preprocess() {
        // The superclass setup runs first, then a fresh result and override map are installed, so
        // nothing from a previous parse is reused.
        super.preprocess();

        mResult = new LrmDownloadResults(0);

        setErrorCodeOverride(createOverridesList());
    }

    /**
     * Maps error text to result codes; only the "Out Of Region" text is mapped.
     */
    private Map<String,Integer> createOverridesList() {
        Map<String, Integer> overrides = new HashMap<String,Integer>();

        overrides.put(OUT_OF_REGION, LrmDownloadResults.OUT_OF_REGION);

        return overrides;
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        boolean parsed = true;

        if(!super.handleFieldParsing(name, reader)) {
            switch (name) {
                case ERROR_MESSAGE:
                    // A string errorMessage is always consumed and counted as parsed, whether or
                    // not it matches; only a non-string value is reported as unparsed, and it is
                    // left unread.
                    if (reader.peek() == JsonToken.STRING) {
                        if (reader.nextString().equals(OUT_OF_REGION)) {
                            mErrorResult = new BaseResult(LrmDownloadResults.OUT_OF_REGION);
                        }
                        break;
                    }
                    parsed = false;
                    break;

                default:
                    parsed = false;
            }
        }

        return parsed;
    }

    // For the case when there is only 1 assessment
    @Override
    protected void handleBeginObject(String name, JsonReader reader) throws IOException {
        switch(name) {
            case ITEM_RESPONSES:
                processRightsList(reader);
                break;
            default:
                super.handleBeginObject(name, reader);
        }
    }

    // For the case when there is an array of assessments
    @Override
    protected void handleBeginArray(final String name, JsonReader reader) throws IOException {
        switch(name) {
            case ITEM_RESPONSES:
                processRightsList(reader);
                break;
            default:
                super.handleBeginArray(name, reader);
        }
    }

    /**
     * The list is set even when itemResponses holds no entries, and a second itemResponses node
     * replaces the earlier list.
     */
    private void processRightsList(JsonReader reader) throws IOException {
        final List<DeliveryEntitlementResult> list = new ArrayList<DeliveryEntitlementResult>();

        processObjOrArray(reader, new MethodOperation() {
            @Override
            public void execute(JsonReader reader) throws IOException {
                list.add(parseDeliveryEntitlement(reader));
            }
        });

        // Now set the list
        mResult.setDeliveryEntitlements(list);
    }

    /**
     * Reads the fields of an entry that is already open. A JSON null on any field is skipped, so
     * its setter is never called, and unknown fields are skipped too. valid must be a boolean and
     * the other known fields strings.
     */
    protected DeliveryEntitlementResult parseDeliveryEntitlement(JsonReader reader) throws IOException {
        DeliveryEntitlementResult result = new DeliveryEntitlementResult();

        while(reader.hasNext()) {
            String name = reader.nextName();

            // Null values are skipped
            if(reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else {
                switch (name) {
                    case VALID:
                        result.setIsValid(reader.nextBoolean());
                        break;
                    case ITEM_ID:
                        result.setId(reader.nextString());
                        break;
                    case VALIDATION_MSG:
                        result.setValidationMessage(reader.nextString());
                        break;
                    case VALIDATION_CODE:
                        result.setValidationCode(reader.nextString());
                        break;
                    case CLIENT_ACTION_CODE:
                        result.setClientActionCode(reader.nextString());
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
        }

        return result;
    }
}
