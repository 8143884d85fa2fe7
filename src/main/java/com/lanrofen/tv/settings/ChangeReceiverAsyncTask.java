/*
 * Sends a PUT for a single receiver to the set-top-box service, with the receiver's MAC address in
 * the URL path. The body is a flat JSON object carrying the receiver's alias and default-device
 * flag, and the task returns the parsed device-list result.
 */
package com.lanrofen.tv.settings;

import android.os.AsyncTask;

import com.lanrofen.core.model.Device;
import com.lanrofen.core.service.DeviceRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChangeReceiverAsyncTask extends AsyncTask<Void, Void, DeviceRequest.DeviceListResult> {

    public static final String REQUEST_ACTION = "RequestAction";
    public static final String CHANGE_TYPE = "ChangeType";
    public static final String ALIAS = "Alias";
    public static final String DEFAULT_DEVICE = "DefaultDevice";
    private Device mReceiver;
    private static final String LOG_TAG = ChangeReceiverAsyncTask.class.getSimpleName();

    public ChangeReceiverAsyncTask(Device receiver) {
        mReceiver = receiver;
    }

    @Override
    protected DeviceRequest.DeviceListResult doInBackground(Void... params) {

        // The URL is the set-top-box base URL, then "/", then the receiver's MAC address.
        DeviceRequest request = new DeviceRequest(ServiceHelper.getSetTopBoxUrl() + "/" + mReceiver.getMacAddress());

        DeviceRequest.DeviceListResult result = request.executePutList(buildBody(mReceiver));

        return result;
    }

    /**
     * Produces a JSON object such as
     * {"RequestAction":"setEquipPrefs","ChangeType":"Update","Alias":"Den","DefaultDevice":"true"}.
     * Every value is a string, the boolean included. The order of properties follows HashMap
     * iteration, not the order of the put calls.
     */
    private JsonObject buildBody(Device receiver) {
        Map<String, String> receiverMap = new HashMap<>();
        receiverMap.put(REQUEST_ACTION, "setEquipPrefs");
        receiverMap.put(CHANGE_TYPE, "Update");
        receiverMap.put(ALIAS, receiver.getAlias());
        // toString() is called on the flag object, so a null default-device flag throws a
        // NullPointerException at this line.
        receiverMap.put(DEFAULT_DEVICE, receiver.getIsDefaultDevice().toString());

        JsonObject jsonData = new JsonObject();

        for (String key : receiverMap.keySet()) {
            jsonData.addProperty(key, receiverMap.get(key));
        }
        return jsonData;
    }
}
