/*
 * Converts a WearDelivery to and from a JSONObject with single-letter keys. The letters overlap
 * WearChannelSerializer's, and this works because the delivery sits in its own nested object.
 */
package com.lanrofen.commonwear.model.serialize;

import android.util.Log;

import com.lanrofen.commonwear.model.WearDelivery;

import org.json.JSONException;
import org.json.JSONObject;

public class WearDeliverySerializer {

    private final static String LOGGING_TAG = WearDeliverySerializer.class.getSimpleName();

    private static final String NAME_KEY = "a";
    private static final String END_DATE_KEY = "b";
    private static final String SUBTITLE_KEY = "c";

    public static WearDelivery fromJson(JSONObject serialized) {
        WearDelivery retVal = new WearDelivery();
        // Absent fields become defaults: the name and subtitle become empty strings, and the end
        // time becomes 0 through optLong.
        retVal.setName(serialized.optString(NAME_KEY));
        retVal.setEndTime(serialized.optLong(END_DATE_KEY));
        retVal.setSubtitle(serialized.optString(SUBTITLE_KEY));
        return retVal;
    }

    public static JSONObject toJson(WearDelivery delivery) {
        JSONObject retVal = new JSONObject();
        try {
            // A null name or subtitle removes the key rather than storing it, so it reads back as
            // an empty string.
            retVal.put(NAME_KEY, delivery.getName());
            retVal.put(END_DATE_KEY, delivery.getEndTime());
            retVal.put(SUBTITLE_KEY, delivery.getSubtitle());
        } catch (JSONException je) {
            Log.e(LOGGING_TAG, "Could not serialize Wear Delivery " + delivery);
        }
        return retVal;
    }
}
