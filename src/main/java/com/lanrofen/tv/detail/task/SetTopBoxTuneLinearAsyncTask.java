/*
 * Asks the set-top box with the given MAC address to tune to a linear channel number; the base
 * class then posts an ACTION_LINEAR result event.
 */
package com.lanrofen.tv.detail.task;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.event.SendTvOperationEvent;
import com.lanrofen.tv.event.SetTopBoxResultEvent;

import de.greenrobot.event.EventBus;

/**
 * TuneLinearRequest
 * <p/>
 * Executes a tuneLinear request
 */
public class SetTopBoxTuneLinearAsyncTask extends SetTopBoxAsyncTask {
    private int mChannel;

    public SetTopBoxTuneLinearAsyncTask(String macAddress, int channel) {
        super(macAddress, SetTopBoxResultEvent.Action.ACTION_LINEAR);
        // The IN_PROGRESS event is posted from the constructor, on the constructing thread, before
        // the task can be executed.
        EventBus.getDefault().post(new SendTvOperationEvent(SendTvOperationEvent.Action.IN_PROGRESS));
        mChannel = channel;
    }

    @Override
    protected BaseResult doInBackground(Void... params) {
        return mRequest.executeTuneLinear(mMacAddress, mChannel);
    }
}
