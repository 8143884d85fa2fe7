/*
 * Event that pairs an Action value with an optional device list. The one-argument constructor
 * leaves the list null, so anyone reading getDeviceList must handle null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Device;

import java.util.List;

public class UpgradeOperationEvent {

    public enum Action {
        STB_TABLET_MODAL, STB_PHONE_MODAL, TABLET_MODAL, PHONE_MODAL, SELECT_STB_MODAL, HAVING_TROUBLE
    }

    Action mAction;
    List<Device> mDeviceList;

    public  UpgradeOperationEvent(Action action) {
        this.mAction = action;
    }

    public UpgradeOperationEvent(Action action, List<Device> deviceList) {
        this.mAction = action;
        this.mDeviceList = deviceList;
    }



    public Action getAction() {
        return mAction;
    }

    public List<Device> getDeviceList() {
        return mDeviceList;
    }
}
