/*
 * Converts a device record to and from org.json objects. fromJsonObject reads the string fields
 * with optString, so a missing key becomes an empty string. It accepts entitlements either as one
 * object or as an array of objects, each holding a deviceEntName. toJsonObject writes the same
 * keys but always writes entitlements as an array, so a device read from the single-object form is
 * written back in array form.
 */
package com.lanrofen.drm.model;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device extends DrmDevice {

    @SuppressWarnings("unused")
    private static final String LOGGING_TAG = "charter.drm." + Device.class.getSimpleName();

    public static DrmDevice fromJsonObject(JSONObject jsonObj) throws JSONException {
        Device device = new Device();
        device.setDeviceId(jsonObj.optString("deviceId"));
        device.setMacAddress(jsonObj.optString("macAddress"));
        device.setAccountId(jsonObj.optString("accountId"));
        device.setNickName(jsonObj.optString("nickName"));
        device.setDeviceType(jsonObj.optString("deviceType"));
        device.setDeviceOs(jsonObj.optString("deviceOS"));
        device.setOsVersion(jsonObj.optString("osVersion"));
        device.setUserId(jsonObj.optString("userId"));

        // Without this key setEntitlements is never called; a value that is neither an object nor
        // an array, such as JSON null, yields an empty list.
        if (jsonObj.has("deviceEntitlements")) {
            // Entitlements may come as a single object or as an array
            Object entitlementsJson = jsonObj.opt("deviceEntitlements");
            List<Entitlement> entitlements = new ArrayList<>();

            if (entitlementsJson instanceof JSONObject) {
                JSONObject singleEntJsonObj = (JSONObject) entitlementsJson;
                String entitlementName = singleEntJsonObj.optString("deviceEntName");

                // A name that createEntitlement maps to null is dropped rather than stored.
                Entitlement ent = Entitlement.createEntitlement(entitlementName);
                if (ent != null)
                    entitlements.add(ent);
            } else if (entitlementsJson instanceof JSONArray) {
                JSONArray entitlementsJsonArray = (JSONArray) entitlementsJson;
                entitlements = getEntitlementsFromJsonArray(entitlementsJsonArray);
            }

            device.setEntitlements(entitlements);
        }

        return device;
    }

    /**
     * Reads deviceEntName from each element in order and keeps only the entitlements that
     * createEntitlement returns as non-null.
     */
    private static List<Entitlement> getEntitlementsFromJsonArray(JSONArray jsonArray) throws JSONException {
        List<Entitlement> entitlements = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entitlementjjsonObj = jsonArray.optJSONObject(i);
            String entitlementName = entitlementjjsonObj.optString("deviceEntName");
            Entitlement ent = Entitlement.createEntitlement(entitlementName);
            if (ent != null)
                entitlements.add(ent);
        }

        return entitlements;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("deviceId", mDeviceId);
        jsonObj.put("macAddress", mMacAddress);
        jsonObj.put("accountId", mAccountId);
        jsonObj.put("nickName", mNickName);

        jsonObj.put("deviceType", mDeviceType);
        jsonObj.put("deviceOS", mDeviceOs);
        jsonObj.put("osVersion", mOsVersion);
        jsonObj.put("userId", mUserId);
        // Written as an array even when the device holds one entitlement, matching the array
        // branch of fromJsonObject.
        jsonObj.put("deviceEntitlements", getEntitlementsAsJsonArray());

        return jsonObj;
    }

    public JSONArray getEntitlementsAsJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (Entitlement entitlement : mEntitlements) {
            JSONObject entitlementJsonObj = new JSONObject();
            // The name is the entitlement's toString text, so reading it back works only if
            // createEntitlement accepts that same text.
            entitlementJsonObj.put("deviceEntName", entitlement.toString());
            jsonArray.put(entitlementJsonObj);
        }

        return jsonArray;
    }
}
