/*
 * Asks the set-top box with the given MAC address to play the on-demand asset at a location URI;
 * the base class then posts an ACTION_VOD result event.
 */
package com.lanrofen.tv.detail.task;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.event.SendTvOperationEvent;
import com.lanrofen.tv.event.SetTopBoxResultEvent;

import de.greenrobot.event.EventBus;

/**
 * SetTopBoxTuneVODAsyncTask
 * <p/>
 * Executes a tuneVod request
 */
public class SetTopBoxTuneVODAsyncTask extends SetTopBoxAsyncTask {
    private String mLocation;

    public SetTopBoxTuneVODAsyncTask(String macAddress, String location) {
        super(macAddress, SetTopBoxResultEvent.Action.ACTION_VOD);
        // The IN_PROGRESS event is posted from the constructor, on the constructing thread, before
        // the task can be executed.
        EventBus.getDefault().post(new SendTvOperationEvent(SendTvOperationEvent.Action.IN_PROGRESS));
        mLocation = location;
    }

    @Override
    protected BaseResult doInBackground(Void... params) {
        return mRequest.executeTuneVod(mMacAddress, mLocation);
    }
}
