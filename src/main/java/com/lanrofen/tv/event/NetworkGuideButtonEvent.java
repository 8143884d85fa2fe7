/*
 * Carries a guide button Action (record, download or send to TV) for a title, optionally with
 * lists of devices and deliveries; the two-argument constructor leaves both lists null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;

import java.util.List;

public class NetworkGuideButtonEvent {

    private Action mAction;
    private Title mTitle;

    private List<Delivery> mDeliveries;
    private List<Device> mDevices;

    /**
     * The arguments take devices before deliveries, the opposite of the order in which the fields
     * are declared.
     */
    public NetworkGuideButtonEvent(Action action, Title title, List<Device> devices, List<Delivery> deliveries) {
        mAction = action;
        mTitle = title;
        mDevices = devices;
        mDeliveries = deliveries;
    }

    public NetworkGuideButtonEvent(Action action, Title title) {
        mAction = action;
        mTitle = title;
    }

    public Action getAction() {
        return mAction;
    }

    public Title getTitle() {
        return mTitle;
    }

    public List<Delivery> getDeliveries() {
        return mDeliveries;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public enum Action {RECORD, DOWNLOAD, SEND_TO_TV}
}
