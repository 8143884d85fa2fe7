/*
 * Reads a partner location JSON reply by collecting every partnerType string from the objects of
 * the routingLocation array into a set. It then classifies that set into a SearchResponseType and
 * stores both on a PartnerLocationResult. preprocess must run before any array is handled, because
 * it creates the result that the array handler writes to. Arrays with other names are opened and
 * pushed onto the inherited array stack for the base parser to handle.
 */
package com.lanrofen.tv.authentication.partnerlocation;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PartnerLocationParser extends BaseParser {

    private static final String TAG = PartnerLocationParser.class.getSimpleName();

    private final static String PARTNER_TYPE = "partnerType";
    private final static String ROUTING_LOCATION = "routingLocation";

    private PartnerLocationResult mResult;
    /**
     * Removes duplicates, so two objects that both name CHARTER count as one partner; this set
     * itself, not a copy, is handed to the result.
     */
    private Set<String> mPartnerTypes = new HashSet<>();
    boolean mStopAtFirstPartner = false;

    public PartnerLocationParser() {
    }

    /**
     * @param stopAtFirstPartner set to true to stop processing at the first partner found
     */
    public PartnerLocationParser(boolean stopAtFirstPartner) {
        mStopAtFirstPartner = stopAtFirstPartner;
    }

    @Override
    protected void preprocess() {
        super.preprocess();
        // A fresh result starts as SUCCESS with UNKNOWN type and an empty set, and callers get
        // exactly that if no routingLocation array appears.
        mResult = new PartnerLocationResult(BaseResult.SUCCESS);
    }

    @Override
    protected void handleBeginArray(String name, JsonReader reader) throws IOException {
        // This key is matched ignoring case, unlike the partnerType key below, which must match
        // exactly.
        if (ROUTING_LOCATION.equalsIgnoreCase(name)) {
            parseKeyValue(reader);
        } else {
            reader.beginArray();
            if (DEBUG) {
                Log.d(TAG, "Pushing array to stack: " + name);
            }
            mArrayStack.push(name);
        }
    }

    private void parseKeyValue(JsonReader reader) throws IOException {
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case PARTNER_TYPE:
                        mPartnerTypes.add(reader.nextString());

                        // Returns before endObject and endArray are reached, so the result holds
                        // only this one type and is classified as either CORRECT_APPLICATION or
                        // WRONG_APPLICATION.
                        if (mStopAtFirstPartner) {
                            mResult.setSearchResponseType(getSearchResponseType());
                            mResult.setPartnerTypes(mPartnerTypes);
                            return;
                        }
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }

        reader.endArray();

        mResult.setSearchResponseType(getSearchResponseType());
        mResult.setPartnerTypes(mPartnerTypes);
    }

    /**
     * Classifies by set size: {} gives UNKNOWN, {"CHARTER"} gives CORRECT_APPLICATION, {"TWC"}
     * gives WRONG_APPLICATION, and {"CHARTER","BH"} gives MULTIPLE_APPLICATIONS even though
     * CHARTER is present.
     */
    private PartnerLocationResult.SearchResponseType getSearchResponseType() {
        PartnerLocationResult.SearchResponseType responseType;
        switch (mPartnerTypes.size()) {
            case 0:
                responseType = PartnerLocationResult.SearchResponseType.UNKNOWN;
                break;
            case 1:
                // Exact, case-sensitive comparison with the enum name, so "charter" counts as a
                // wrong application.
                if (mPartnerTypes.contains(PartnerType.CHARTER.name())) {
                    responseType = PartnerLocationResult.SearchResponseType.CORRECT_APPLICATION;
                } else {
                    responseType = PartnerLocationResult.SearchResponseType.WRONG_APPLICATION;
                }
                break;
            default:
                responseType = PartnerLocationResult.SearchResponseType.MULTIPLE_APPLICATIONS;
                break;
        }
        return responseType;
    }

    /**
     * Null until preprocess has run.
     */
    public PartnerLocationResult getResult() {
        return mResult;
    }
}
