/*
 * Converts a WearChannel to and from a compact JSONObject keyed by single letters, and nests the
 * delivery under its own key through WearDeliverySerializer. fromJson reads exactly the keys that
 * toJson writes, so the key constants must stay the same for both directions.
 */
package com.lanrofen.commonwear.model.serialize;

import android.util.Log;

import com.lanrofen.commonwear.model.WearChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class WearChannelSerializer {

    private final static String LOGGING_TAG = WearChannelSerializer.class.getSimpleName();

    private static final String NAME_KEY = "a";
    private static final String NUMBER_KEY = "b";
    private static final String CODE_KEY = "c";
    private static final String IS_FAVORITE_KEY = "d";
    private static final String DELIVERY_KEY = "e";

    /**
     * Missing keys do not fail: optString gives an empty string and optBoolean gives false. An
     * object without "b" therefore yields a channel whose number is empty.
     */
    public static WearChannel fromJson(JSONObject serialized) {
        WearChannel retVal = new WearChannel();
        retVal.setChannelNumber(serialized.optString(NUMBER_KEY));
        retVal.setChannelName(serialized.optString(NAME_KEY));
        retVal.setChannelCode(serialized.optString(CODE_KEY));
        retVal.setIsFavorite(serialized.optBoolean(IS_FAVORITE_KEY));
        retVal.setDelivery(WearDeliverySerializer.fromJson(serialized.optJSONObject(DELIVERY_KEY)));
        return retVal;
    }

    public static JSONObject toJson(WearChannel channel) {
        JSONObject retVal = new JSONObject();
        try {
            retVal.put(NUMBER_KEY, channel.getChannelNumber());
            retVal.put(NAME_KEY, channel.getChannelName());
            retVal.put(CODE_KEY, channel.getChannelCode());
            retVal.put(IS_FAVORITE_KEY, channel.isFavorite());
            retVal.put(DELIVERY_KEY, WearDeliverySerializer.toJson(channel.getDelivery()));
        } catch (JSONException je) {
            Log.e(LOGGING_TAG, "Could not serialize Wear Channel " + channel);
        }
        return retVal;
    }
}
