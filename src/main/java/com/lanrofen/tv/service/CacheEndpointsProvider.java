/*
 * Persists endpoints in a private SharedPreferences file, one string entry per endpoint key, with
 * the value and parser version joined as "value@version". setEndpoints wipes the file and writes
 * the whole map. getEndpoints reads every entry back and rebuilds the Endpoint objects, so both
 * methods must agree on that format.
 */
package com.lanrofen.tv.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Endpoint;
import com.lanrofen.core.service.EndpointsProvider;

import java.util.HashMap;
import java.util.Map;

public class CacheEndpointsProvider implements EndpointsProvider {
    private static final String LOG_TAG = CacheEndpointsProvider.class.getSimpleName();
    /**
     * Example: an endpoint value "x" with parser version 2 is stored as "x@2".
     */
    private static final String ENDPOINT_DETAILS = "%s@%d";

    private SharedPreferences mEndpointPrefs;

    public CacheEndpointsProvider(Context context) {
        mEndpointPrefs = context.getSharedPreferences("EndpointSharedPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, Endpoint> getEndpoints() {
        Map<String, ?> endpointsFromCache = mEndpointPrefs.getAll();
        Map<String, Endpoint> endpoints = new HashMap<>();
        for (String key : endpointsFromCache.keySet()) {
            // Cached entries are stored as "value@parserVersion"
            String[] details = ((String)endpointsFromCache.get(key)).split("@");
            String value = null;
            // Used when the version suffix is missing or fails to parse; the parse failure is
            // logged, and the entry is still returned.
            int parserVersion = 1;
            if (details.length > 0) {
                value = details[0];
            }
            if (details.length > 1) {
                try {
                    parserVersion = Integer.parseInt(details[1]);
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, " Endpoint cache parsing exception " + e.getMessage());
                }
            }
            Endpoint endpoint = new Endpoint(key, value, parserVersion);
            endpoints.put(key, endpoint);
        }
        return endpoints;
    }

    @Override
    public void setEndpoints(Map<String, Endpoint> endpoints) {
        SharedPreferences.Editor editor = mEndpointPrefs.edit();
        // Clearing first drops keys that are absent from the new map, so the stored entries end up
        // matching it exactly.
        editor.clear();
        for (String key : endpoints.keySet()) {
            Endpoint endpoint = endpoints.get(key);
            editor.putString(key, String.format(ENDPOINT_DETAILS, endpoint.getValue(), endpoint.getParserVersion()));
        }
        // apply updates the in-memory prefs at once and writes to disk asynchronously, without
        // reporting failure.
        editor.apply();
    }
}
