/*
 * Base request payload that pairs a target device with an optional title; subclasses add their own
 * fields and tighten isValid.
 */
package com.lanrofen.common.model;

import com.lanrofen.core.model.Device;

public class DeviceRequestData {

    protected Device mDevice;
    private String mTitle;

    public DeviceRequestData() {
    }

    public DeviceRequestData(Device device) {
        this.mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    /**
     * Valid only with a device whose MAC address is neither null nor empty; the title plays no
     * part.
     */
    public Boolean isValid() {
        if (mDevice == null || mDevice.getMacAddress() == null || mDevice.getMacAddress().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns "" when no device is set, so callers get a string without checking the device first.
     */
    public String getMacAddress() {
        return mDevice == null ? "" : mDevice.getMacAddress();
    }

    public String getDeviceAlias() {
        return mDevice == null ? "" : mDevice.getAlias();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
