package com.lanrofen.tv.util;

import com.lanrofen.core.model.Device;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.List;

/**
 * Utility for getting the default device from the cached set-top box list.
 */
public class DeviceUtil {

    /**
     * Returns the last device flagged as default, or null when the list is empty or nothing is
     * flagged.
     */
    public static Device getDefaultDevice() {

        List<Device> devices = SpectrumCache.getInstance().getMemoryCache().getSetTopBoxes();
        Device defaultDevice = null;

        for (Device device : devices) {
            if (device.getIsDefaultDevice()) {
                defaultDevice = device;
            }
        }

        return defaultDevice;
    }
}
