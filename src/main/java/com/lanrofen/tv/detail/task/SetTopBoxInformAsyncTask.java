/*
 * Sends an inform request to the set-top box with the given MAC address; the base class then posts
 * a SetTopBoxResultEvent tagged ACTION_INFORM with the outcome.
 */
package com.lanrofen.tv.detail.task;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.event.SetTopBoxResultEvent;

/**
 * SetTopBoxInformAsyncTask
 *
 * <p/>
 * Executes an inform request to the stb
 */
public class SetTopBoxInformAsyncTask extends SetTopBoxAsyncTask {

    public SetTopBoxInformAsyncTask(String macAddress) {
        super(macAddress, SetTopBoxResultEvent.Action.ACTION_INFORM);
    }

    @Override
    protected BaseResult doInBackground(Void... params) {
        return mRequest.executeInform(mMacAddress);
    }
}
