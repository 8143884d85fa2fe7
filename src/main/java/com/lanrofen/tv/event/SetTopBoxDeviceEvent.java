/*
 * Carries a list of set-top box devices together with a delivery, an asset name and a Type that
 * separates VOD from linear actions. All four are set once in the constructor and never changed.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;

import java.util.List;

public class SetTopBoxDeviceEvent {

    private List<Device> mDevices;
    private Delivery mDelivery;
    private Type mType;
    private String mAssetname;

    public SetTopBoxDeviceEvent(List<Device> devices, Delivery delivery, Type type, String assetNameforUrl) {
        mDevices = devices;
        mDelivery = delivery;
        mType = type;
        mAssetname = assetNameforUrl;
    }

    public Delivery getDelivery() {
        return mDelivery;
    }

    public Type getType() {
        return mType;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public String getAssetName() {
        return mAssetname;
    }

    public enum Type {
        ACTION_VOD, ACTION_LINEAR
    }

}
