/*
 * Holds a DRM device record that Gson maps to and from JSON, each field bound through
 * @SerializedName to the key held in the matching public constant, so other code can use the same
 * key names. Besides plain accessors, it answers whether the device carries a given entitlement by
 * scanning its entitlement list.
 */
package com.lanrofen.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DrmDevice {
    private static final String LOG_TAG = DrmDevice.class.getSimpleName();

    public static final String DEVICE_LIST = "deviceList";
    public static final String DEVICE_KEY = "device";
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String MAC_ADDRESS_KEY = "macAddress";
    public static final String ACCOUNT_ID_KEY = "accountId";
    public static final String NICK_NAME_KEY = "nickName";
    public static final String DEVICE_TYPE_KEY = "deviceType";
    public static final String DEVICE_OS_KEY = "deviceOS";
    public static final String OS_VERSION_KEY = "osVersion";
    public static final String USER_ID_KEY = "userId";
    public static final String ENTITLEMENTS_KEY = "deviceEntitlements";

    /**
     * Each key constant is also the JSON name of one field, so changing a constant's value changes
     * the JSON format.
     */
    @SerializedName(DEVICE_KEY)
    protected String mDevice;

    @SerializedName(DEVICE_ID_KEY)
    protected String mDeviceId;

    @SerializedName(MAC_ADDRESS_KEY)
    protected String mMacAddress;

    @SerializedName(ACCOUNT_ID_KEY)
    protected String mAccountId;

    @SerializedName(NICK_NAME_KEY)
    protected String mNickName;

    @SerializedName(DEVICE_TYPE_KEY)
    protected String mDeviceType;

    @SerializedName(DEVICE_OS_KEY)
    protected String mDeviceOs;

    @SerializedName(OS_VERSION_KEY)
    protected String mOsVersion;

    @SerializedName(USER_ID_KEY)
    protected String mUserId;

    /**
     * Gson creates this class through its no-argument constructor, so this empty list remains when
     * the JSON has no deviceEntitlements key.
     */
    @SerializedName(ENTITLEMENTS_KEY)
    protected List<Entitlement> mEntitlements = new ArrayList<Entitlement>();

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String device) {
        this.mDevice = device;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickname) {
        this.mNickName = nickname;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getDeviceOs() {
        return mDeviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.mDeviceOs = deviceOs;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String osVersion) {
        this.mOsVersion = osVersion;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public List<Entitlement> getEntitlements() {
        return mEntitlements;
    }

    /**
     * Replaces the list reference itself; containsEntitlement then scans whatever list was passed.
     */
    public void setEntitlements(List<Entitlement> entitlements) {
        this.mEntitlements = entitlements;
    }

    /**
     * Linear scan that stops at the first element equal to the argument under Entitlement.equals;
     * an empty list gives false.
     */
    public boolean containsEntitlement(Entitlement entitlement) {
        boolean suppliedEntitlementAndSpecifiedEntitlementAreEqual = false;
        for (Entitlement specifiedEntitlement : mEntitlements) {
            if (specifiedEntitlement.equals(entitlement)) {
                suppliedEntitlementAndSpecifiedEntitlementAreEqual = true;
                break;
            }
        }
        return suppliedEntitlementAndSpecifiedEntitlementAreEqual;
    }
}
