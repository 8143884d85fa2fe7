/*
 * Event that carries a device name; the name stays null when built with the no-argument
 * constructor.
 */
package com.lanrofen.tv.event;

/**
 * UpgradeEvent holds info of upgrade
 *
 */
public class UpgradeEvent {

    private String mDeviceName;

    public  UpgradeEvent() {

    }

    public UpgradeEvent(String device) {
        this.mDeviceName = device;
    }

    public String getDeviceName() {
        return mDeviceName;
    }
}
