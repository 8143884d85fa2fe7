/*
 * Keeps an event, its data map and the context from the Analytics singleton, all set once when the
 * object is built.
 */
package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.constants.Events;

import java.util.HashMap;

public class OperationLogic {

    private Context mContext;
    private Events mEvent;


    private HashMap<String, Object> mData;


    public OperationLogic(Events event, HashMap<String, Object> data) {
        mEvent = event;
        // The caller's map is stored by reference, so changes the caller makes to it later also
        // show here.
        mData = data;
        mContext = Analytics.getInstance().getContext();
    }



}
