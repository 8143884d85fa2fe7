package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.common.model.DeviceRequestData;
import com.lanrofen.common.model.LiveRequestData;
import com.lanrofen.common.model.RecordRequestData;
import com.lanrofen.common.model.VodRequestData;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.DeviceRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.event.SetTopBoxEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SetTopBoxTask
 *
 * <p/>
 * A SetTopBoxTask is the async task that handles the service communication and error reporting
 * for SetTopBox service calls regardless of where the request originated.
 */

public class SetTopBoxTask extends AsyncTask<Void, Void, BaseResult> {
    /**
     * Tasks beyond this many outstanding do not send their request, and their onPostExecute
     * reports an error event.
     */
    private static final int MAXIMUM_SETTOP_REQUESTS = 5;
    /**
     * Shared across all instances. It counts tasks that have been constructed but have not yet
     * reached onPostExecute or onCancelled.
     */
    private static AtomicInteger sDeviceRequestCount = new AtomicInteger(0);

    private SetTopBoxEvent mEvent;
    private SetTopBoxEvent.Action mAction = SetTopBoxEvent.Action.INVALID_REQUEST;
    private DeviceRequestData mData;

    /**
     * Constructs a SetTopBoxTask using the given data object
     * @param data DeviceRequestData to execute
     */
    public SetTopBoxTask(DeviceRequestData data) {
        mData = data;
        // Counted at construction, so this task is included in the limit check. With five
        // outstanding, a sixth sees 6 > 5 and skips its request.
        sDeviceRequestCount.incrementAndGet();
    }

    @Override
    protected BaseResult doInBackground(Void... params) {
        BaseResult result = null;

        // A null result is reported as an error in onPostExecute. It comes from cancellation,
        // invalid data, the request limit, or a data type matching none of the branches.
        if (!isCancelled() && mData.isValid() && sDeviceRequestCount.get() <= MAXIMUM_SETTOP_REQUESTS) {
            DeviceRequest request = new DeviceRequest(ServiceHelper.getSetTopBoxUrl());

            if (mData instanceof LiveRequestData) {
                mAction = SetTopBoxEvent.Action.SEND_LINEAR;
                result = request.executeTuneLinear(mData.getMacAddress(),
                        ((LiveRequestData) mData).getChannelNumber());

            } else if (mData instanceof VodRequestData) {
                mAction = SetTopBoxEvent.Action.SEND_VOD;
                result = request.executeTuneVod(mData.getMacAddress(), ((VodRequestData) mData).getLocationURI());

            } else if (mData instanceof RecordRequestData) {
                mAction = SetTopBoxEvent.Action.SEND_RECORD;
                RecordRequestData data = (RecordRequestData) mData;
                result = request.executeRecord(data.getMacAddress(),
                        data.getChannelNumber(), data.getStartTimeEpoch(),
                        data.getFullSeries());
            }
        }

        mEvent = new SetTopBoxEvent(mData, mAction);
        mEvent.setDeviceName(mData.getDeviceAlias());
        mEvent.setTitleName(mData.getTitle());

        return result;
    }

    @Override
    protected void onCancelled(BaseResult baseResult) {
        releaseRequest();
    }

    @Override
    protected void onPostExecute(BaseResult baseResult) {
        releaseRequest();

        if (baseResult == null || baseResult.getStatus() != BaseResult.SUCCESS) {
            mEvent.setError(true);
        }

        EventBus.getDefault().post(mEvent);
    }

    /**
     * Lowers the shared count of outstanding tasks. An override of onPostExecute that does not
     * hand on to this class's calls it.
     */
    protected static void releaseRequest() {
        // Clamped so the shared counter never stays below zero.
        if (sDeviceRequestCount.decrementAndGet() < 0) {
            sDeviceRequestCount.set(0);
        }
    }
}
