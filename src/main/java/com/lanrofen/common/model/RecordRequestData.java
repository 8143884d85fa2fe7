/*
 * Recording request payload: a device plus the channel, start time and whether to record the whole
 * series, all passed to the constructor and changeable by setters.
 */
package com.lanrofen.common.model;

import com.lanrofen.core.model.Device;

public class RecordRequestData extends DeviceRequestData {

    private Boolean mFullSeries;
    private int mChannelNumber;
    private long mStartTimeEpoch;

    public RecordRequestData(Device device, int channelNumber, long startTimeEpoch, boolean getFullSeries) {
        super(device);
        this.mChannelNumber = channelNumber;
        this.mStartTimeEpoch = startTimeEpoch;
        this.mFullSeries = getFullSeries;
    }

    /**
     * The constructor boxes a primitive, but setFullSeries accepts any Boolean, including null, so
     * this can return null after that setter is called.
     */
    public Boolean getFullSeries() {
        return mFullSeries;
    }

    public void setFullSeries(Boolean fullSeries) {
        this.mFullSeries = fullSeries;
    }

    public int getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.mChannelNumber = channelNumber;
    }

    public long getStartTimeEpoch() {
        return mStartTimeEpoch;
    }

    public void setStartTimeEpoch(long startTimeEpoch) {
        this.mStartTimeEpoch = startTimeEpoch;
    }

    @Override
    public Boolean isValid() {
        Boolean result = super.isValid();
        // Channel and start time are checked only when the device passed; both must be above zero,
        // so channel 5 with start time 0 still fails.
        if (result) {
            if (mChannelNumber <= 0) {
                result = false;
            }
            if (mStartTimeEpoch <= 0) {
                result = false;
            }
        }
        return result;
    }
}
