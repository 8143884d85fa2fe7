/*
 * Collects endpoint definitions and feature flags from a configuration response. The KeyValue
 * array fills a map of Endpoint by key, the FeatureFlag array fills a list of Feature, and other
 * arrays are opened and pushed on mArrayStack. Results are read through getEndpoints and
 * getFeatureFlags after parsing.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Endpoint;
import com.lanrofen.core.model.Feature;
import com.lanrofen.core.util.TextUtils;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndpointsParser extends BaseParser {

    //KeyValue node
    private static final String KEY_VALUE = "KeyValue";
    private static final String KEY = "Key";
    private static final String VALUE = "Value";
    private static final String PARSER_VERSION = "ParserVersion";
    //FeatureFlag Node
    private static final String FEATURE_FLAG = "FeatureFlag";
    private static final String FEATURE = "Feature";
    private static final String ENABLED = "Enabled";


    /**
     * Kept as fields, so Key and Value persist across KeyValue entries until overwritten.
     */
    private String mCurrentKey;
    private String mCurrentValue;
    private Map<String, Endpoint> mEndpoints;
    private List<Feature> mFeatureFlags;

    @Override
    protected void preprocess() {
        mEndpoints = new HashMap<String, Endpoint>();
        mFeatureFlags = new ArrayList<Feature>();
    }

    @Override
    protected void postprocess() {
        //do nothing
    }

    @Override
    protected void handleBeginArray(final String name, JsonReader reader) throws IOException {

        if (name.equals(KEY_VALUE)) {
            if(DEBUG) Log.d(LOG_TAG, "Calling KeyValue");
            parseKeyValue(reader);
        } else if(name.equals(FEATURE_FLAG)) {
            if(DEBUG) Log.d(LOG_TAG, "Calling FeatureFlag");
            parseFeatureFlags(reader);
        } else {
            reader.beginArray();
            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing array to stack: " + name);
            }
            mArrayStack.push(name);
        }
    }

    /**
     * An Endpoint is stored only when ParserVersion is read, using the last Key and Value seen, so
     * both must come before ParserVersion in each object. An entry without its own Key reuses the
     * previous one, and a repeated key replaces the earlier Endpoint.
     */
    private void parseKeyValue(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case KEY:
                        mCurrentKey = reader.nextString();
                        break;
                    case VALUE:
                        mCurrentValue = reader.nextString();
                        break;
                    case PARSER_VERSION:
                        int currentParserVersion = reader.nextInt();
                        mEndpoints.put(mCurrentKey, new Endpoint(mCurrentKey, mCurrentValue, currentParserVersion));
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }
        reader.endArray();
    }

    private void parseFeatureFlags(JsonReader reader) throws IOException {
        // Declared once for the whole array, so an entry lacking Feature reuses the previous
        // entry's name.
        String currentFeatureFlagName = null;
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case FEATURE:
                        currentFeatureFlagName = reader.nextString();
                        break;
                    case ENABLED:
                        // A flag is added only when Enabled follows a non-empty Feature name; e.g.
                        // {"Enabled":true} as the first entry adds nothing.
                        boolean currentFeatureFlagStatus = reader.nextBoolean();
                        if (!TextUtils.isEmpty(currentFeatureFlagName)) {
                            mFeatureFlags.add(new Feature(currentFeatureFlagName, currentFeatureFlagStatus));
                        }
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }
        reader.endArray();
    }

    public Map<String, Endpoint> getEndpoints() {
        return mEndpoints;
    }

    public List<Feature> getFeatureFlags() {
        return mFeatureFlags;
    }
}
