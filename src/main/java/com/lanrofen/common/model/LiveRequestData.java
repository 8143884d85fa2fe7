/*
 * Live request payload that adds a channel number to a device request.
 */
package com.lanrofen.common.model;

import com.lanrofen.core.model.Device;

public class LiveRequestData extends DeviceRequestData {

    private int mChannelNumber;

    public LiveRequestData(Device device) {
        super(device);
    }

    public int getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.mChannelNumber = channelNumber;
    }

    @Override
    public Boolean isValid() {
        Boolean result = super.isValid();
        if (mChannelNumber == 0) {
            result = false;
        }
        return result;
    }
}
