/*
 * The two-argument constructor delegates to the three-argument one with a null device, so
 * getDevice returns null for events built that way.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.DrmDevice;

import java.util.List;

/**
 * Carries the list of registered DRM devices and the device operation it resulted from.
 */
public class RegisteredDevicesEvent {
    /**
     * This field is package-private, unlike the other fields, so code in this package can read it
     * without the getter.
     */
    List<DrmDevice> mDevices;
    private Type mType;
    private DrmDevice mDevice;

    public RegisteredDevicesEvent(List<DrmDevice> devices, Type type, DrmDevice device) {
        this.mDevices = devices;
        mType = type;
        mDevice = device;
    }

    public RegisteredDevicesEvent(List<DrmDevice> devices, Type type) {
        this(devices, type, null);
    }

    public List<DrmDevice> getDevices() {
        return mDevices;
    }

    public Type getType() {
        return mType;
    }

    public DrmDevice getDevice() {
        return mDevice;
    }

    public enum Type {GET_DEVICES, REMOVE_DEVICE, ADD_DEVICE}
}
