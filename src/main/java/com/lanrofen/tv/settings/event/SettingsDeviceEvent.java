/*
 * Settings event tagged SETTINGS_DEVICE_EVENT that carries one device name string, set after
 * construction and read back through getNameOfDevice.
 */
package com.lanrofen.tv.settings.event;

import com.lanrofen.tv.event.SettingsEvent;

public class SettingsDeviceEvent extends SettingsEvent {
    private String deviceName;

    public SettingsDeviceEvent() {
        mType = SettingsEvent.Type.SETTINGS_DEVICE_EVENT;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public String getNameOfDevice() {
        return deviceName;
    }
}
