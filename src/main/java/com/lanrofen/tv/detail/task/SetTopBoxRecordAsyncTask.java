/*
 * Sends a record request for one channel and start time, optionally for the whole series, then
 * reports the outcome twice. The base onPostExecute posts the SetTopBoxResultEvent tagged
 * ACTION_RECORD, and this override follows with a RecordResultEvent that carries only a success
 * flag.
 */
package com.lanrofen.tv.detail.task;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.event.RecordResultEvent;
import com.lanrofen.tv.event.SetTopBoxResultEvent;

import de.greenrobot.event.EventBus;

/**
 * SetTopBoxRecordAsyncTask
 * <p/>
 * Executes a record request
 */
public class SetTopBoxRecordAsyncTask extends SetTopBoxAsyncTask {
    private int mChannel;
    private long mStartTime;
    private boolean mIsSeries;

    public SetTopBoxRecordAsyncTask(String macAddress, long startTime, int channel, boolean isSeries) {
        super(macAddress, SetTopBoxResultEvent.Action.ACTION_RECORD);
        mChannel = channel;
        mStartTime = startTime;
        mIsSeries = isSeries;
    }

    @Override
    protected BaseResult doInBackground(Void... params) {
        return mRequest.executeRecord(mMacAddress, mChannel, mStartTime, mIsSeries);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        super.onPostExecute(result);

        // Uses the same success test as the base class, so the flag is false exactly when the
        // result event has its error set.
        if (null != result && result.getStatus() == BaseResult.SUCCESS) {
            EventBus.getDefault().post(new RecordResultEvent(true));
        } else {
            EventBus.getDefault().post(new RecordResultEvent(false));
        }
    }
}
