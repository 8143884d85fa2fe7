/*
 * Base for set-top box tasks: the constructor builds a DeviceRequest against the set-top box URL
 * and a result event tagged with the subclass's action, a subclass's doInBackground runs one
 * request using mRequest and mMacAddress, and onPostExecute posts the event on EventBus from the
 * UI thread.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.DeviceRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.event.SetTopBoxResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Base class for Set Top AsyncTask requests.
 *
 */
public abstract class SetTopBoxAsyncTask extends AsyncTask<Void, Void, BaseResult> {

    protected final DeviceRequest mRequest;
    protected String mMacAddress;
    protected SetTopBoxResultEvent mEvent;

    protected SetTopBoxAsyncTask(String macAddress, SetTopBoxResultEvent.Action action) {
        mRequest = new DeviceRequest(ServiceHelper.getSetTopBoxUrl());
        mMacAddress = macAddress;
        mEvent = new SetTopBoxResultEvent(action);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        // A null result and any status other than SUCCESS both count as an error, yet the result
        // is still attached so subscribers can read a failing status.
        if (result == null || result.getStatus() != BaseResult.SUCCESS) {
            mEvent.setError(true);
        }

        mEvent.setResult(result);
        EventBus.getDefault().post(mEvent);
    }
}
