/*
 * Built with a request and an Action, then filled in through setters with an error flag, a device
 * list, a device name and a title name. Until a setter runs, the devices and names are null and
 * the error flag is false.
 */
package com.lanrofen.tv.event;

import com.lanrofen.common.model.DeviceRequestData;
import com.lanrofen.core.model.Device;

import java.util.List;

/**
 * Carries a set-top box request and its outcome.
 */
public class SetTopBoxEvent {
    private List<Device> mDevices = null;
    private boolean mError = false;
    private DeviceRequestData mRequest;
    private Action mAction;
    private String mDeviceName;
    private String mTitleName;

    public SetTopBoxEvent(DeviceRequestData request, Action action) {
        mRequest = request;
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * Returns the request passed to the constructor for every Action, not only for recording.
     */
    public DeviceRequestData getRecordRequest() {
        return mRequest;
    }

    public void setError(boolean error) {
        mError = error;
    }

    public boolean isError() {
        return mError;
    }

    /**
     * The list is stored as passed rather than copied, so later changes the caller makes to it
     * show through getDevices.
     */
    public void setDevices(List<Device> devices) {
        mDevices = devices;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getTitleName() {
        return mTitleName;
    }

    public void setTitleName(String titleName) {
        mTitleName = titleName;
    }

    public enum Action {SEND_LINEAR, SEND_VOD, SEND_RECORD, GET_LIST, INVALID_REQUEST}
}
