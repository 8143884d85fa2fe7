/*
 * Static helpers that fetch and change the account's DRM device registrations through the
 * DrmManager singleton. Each request method first installs a completion listener on DrmManager and
 * then starts the call, so the result reaches that listener. Download device lists are filtered to
 * DOWNLOAD_TO_GO devices and published as RegisteredDevicesEvent; a successful removal is
 * published the same way. The university path filters on LIVE_STREAMING instead and records the
 * outcome in the memory cache. getThisDevice() is shared by both paths to find the current device
 * by its UUID.
 */
package com.lanrofen.tv.drm;

import com.lanrofen.common.Log;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.RegisteredDevicesEvent;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrmDeviceUtil {

    private static final String LOG_TAG = DrmDeviceUtil.class.getSimpleName();

    /**
     * Returns the first device whose id equals this device's UUID, or null when none matches or
     * the list is empty; a null list throws.
     */
    public static DrmDevice getThisDevice(List<DrmDevice> devices) {
        DrmDevice drmDevice = null;
        for (DrmDevice device : devices) {
            if (device.getDeviceId() != null && device.getDeviceId().equals(DeviceProperties.getInstance().getDeviceUuid())) {
                drmDevice = device;
                break;
            }
        }
        return drmDevice;
    }

    /**
     * On success, the caller's list is changed in place and reposted with type REMOVE_DEVICE and
     * the removed device. On failure, an ErrorEvent of type "DRM" carrying the status code is
     * posted and the list is left unchanged.
     */
    public static void removeRegistration(final DrmDevice device, final List<DrmDevice> drmDevices) {
        AnalyticsEvent.newEvent(Source.Settings).withName(EventName.REMOVE_DEVICE_SUBMIT).withDeviceRegistration().post();
        DrmManager drmManager = DrmManager.getInstance();
        drmManager.setOnRemoveEntitlementCompleteListener(new DrmManager.OnRemoveEntitlementCompleteListener() {
            @Override
            public void onSuccess() {
                drmDevices.remove(device);
                EventBus.getDefault().post(new RegisteredDevicesEvent(drmDevices, RegisteredDevicesEvent.Type.REMOVE_DEVICE, device));
                AnalyticsEvent.newEvent(Source.Settings).withName(EventName.REMOVE_DEVICE_SUCCESS).withDeviceRegistration().post();
            }

            @Override
            public void onError(int statusCode) {
                ErrorEvent errorEvent = ErrorEvent.create().type("DRM").code(statusCode).caller(LOG_TAG).method("removeRegistration").build();
                EventBus.getDefault().post(errorEvent);
                AnalyticsEvent.newEvent(Source.Settings).withName(EventName.REMOVE_DEVICE_FAILURE).withDeviceRegistration().post();
            }
        });
        drmManager.removeEntitlementForDevice(device, Entitlement.DOWNLOAD_TO_GO);
    }

    public static void getRegisteredDeviceList(final RegisteredDevicesEvent.Type type) {
        // University UX without demo mode skips only GET_DEVICES requests; other types still
        // fetch. For a skipped request no RegisteredDevicesEvent is ever posted.
        if(UniversityUtil.useUniversityUX() && !SpectrumCache.getInstance().getPersistentCache().isUniversityDemo() && (type ==  RegisteredDevicesEvent.Type.GET_DEVICES)){
            return;
        }
        DrmManager drmManager = DrmManager.getInstance();
        drmManager.setOnGetDeviceListCompleteListener(new DrmManager.OnGetDeviceListCompleteListener() {
            @Override
            public void onSuccess(List<DrmDevice> devices) {
                // A null reply gives an empty list, so this device is not found and the event
                // still goes out with no devices.
                List<DrmDevice> registeredDevices = new ArrayList<>();
                if (devices != null) {
                    for (DrmDevice device : devices) {
                        if (device.getEntitlements() != null && device.getEntitlements().contains(Entitlement.DOWNLOAD_TO_GO)) {
                            registeredDevices.add(device);
                        }
                    }
                }
                // Only clears local entitlement; a device that is found does not set it back to
                // true here.
                if (getThisDevice(registeredDevices) == null) {
                    DrmManager.getInstance().setIsDeviceEntitledLocally(false);
                }
                EventBus.getDefault().post(new RegisteredDevicesEvent(registeredDevices, type));
            }

            @Override
            public void onError(int errorCode) {
                // Failures are only logged, so subscribers get no event and keep whatever list
                // they held.
                Log.e(LOG_TAG, "getDeviceList error: " + errorCode);
            }
        });
        drmManager.getDeviceList();
    }


    public static void registerDeviceForUniversity() {
        // The memory-cache flag skips the whole round trip once registration has succeeded.
        if (!SpectrumCache.getInstance().getMemoryCache().isDeviceRegisteredForUniversity()) {

            DrmManager drmManager = DrmManager.getInstance();
            Log.d(LOG_TAG, "This device: " + DeviceProperties.getInstance().getDeviceUuid());
            drmManager.setOnGetDeviceListCompleteListener(new DrmManager.OnGetDeviceListCompleteListener() {
                @Override
                public void onSuccess(List<DrmDevice> devices) {
                    List<DrmDevice> registeredDevices = new ArrayList<>();
                    if (devices != null) {
                        for (DrmDevice device : devices) {
                            if (device.getEntitlements() != null && device.getEntitlements().contains(Entitlement.LIVE_STREAMING)) {
                                registeredDevices.add(device);
                            }
                        }
                    }
                    if (getThisDevice(registeredDevices) == null) {
                        // Passes the full, unfiltered reply, not the LIVE_STREAMING subset, to the
                        // entitlement request.
                        addLiveEntitlement(devices);
                    } else {
                        SpectrumCache.getInstance().getMemoryCache().setDeviceRegisteredForUniversity(true);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    Log.e(LOG_TAG, "getDeviceList error: " + errorCode);
                }
            });
            drmManager.getUniversityDeviceList();
        }
    }

    private static void addLiveEntitlement(List<DrmDevice> devices) {
        DrmManager drmManager = DrmManager.getInstance();
        drmManager.setOnAddDeviceEntitlementCompleteListener(new DrmManager.OnAddDeviceEntitlementCompleteListener() {
            @Override
            public void onSuccess() {
                SpectrumCache.getInstance().getMemoryCache().setDeviceRegisteredForUniversity(true);
            }

            @Override
            public void onError(int errorCode) {
                // Leaving the flag false lets a later registerDeviceForUniversity() call try
                // again.
                SpectrumCache.getInstance().getMemoryCache().setDeviceRegisteredForUniversity(false);
                Log.e(LOG_TAG, "Device Registeration fro University failed error: " + errorCode);
            }
        });
        drmManager.addUniversityEntitlement(devices);
    }
}
