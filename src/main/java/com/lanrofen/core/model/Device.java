/*
 * Describes a device by its MAC address, alias, make, model and serial number, along with
 * capability flags and whether it is selected for recording, and paces the API requests made for
 * it. Pacing uses MINIMUM_DURATION_BETWEEN_DEVICE_REQUESTS: each request is stamped through
 * setLastApiCallTime, and canMakeApiRequest and getTimeUntilCanMakeApiCall compare the current
 * clock with that stamp. Equality and hash code rest on the MAC address alone.
 */
package com.lanrofen.core.model;

public class Device {

    /**
     * Ten seconds, in milliseconds.
     */
    public static final long MINIMUM_DURATION_BETWEEN_DEVICE_REQUESTS = 10 * 1000;
    private String mMacAddress;
    private String mAlias;
    private String mMake;
    private String mModel;
    private String mSerialNumber;
    private Boolean mIsDVR;
    private Boolean mIsHD;
    private Boolean mIsDefaultDevice;
    private Boolean mIsEBIFenabled;
    private boolean mIsHDOnly;
    private boolean mIsListRecordingsEnabled;
    private boolean mIsLiveEnabled;
    private boolean mIsRecordEnabled;
    private boolean mIsSelectedForRecording;
    private boolean mIsSendMessageEnabled;
    private boolean mIsVodEnabled;

    /**
     * Stays 0 until set, so a new device can make a request at once.
     */
    private long mLastApiCallTime;

    private int mRecordingDaysAhead;

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public Boolean getIsDefaultDevice() {
        return mIsDefaultDevice;
    }

    /**
     * Always marks the device selected for recording, even when false is passed; call
     * setIsSelectedForRecording(false) afterward to undo that.
     */
    public void setIsDefaultDevice(Boolean isDefaultDevice) {
        this.mIsDefaultDevice = isDefaultDevice;
        setIsSelectedForRecording(true);
    }

    public Boolean getIsDVR() {
        return mIsDVR;
    }

    public void setIsDVR(Boolean isDVR) {
        this.mIsDVR = isDVR;
    }

    public Boolean getIsEBIFenabled() {
        return mIsEBIFenabled;
    }

    public void setIsEBIFenabled(Boolean isEBIFenabled) {
        this.mIsEBIFenabled = isEBIFenabled;
    }

    public Boolean getIsHD() {
        return mIsHD;
    }

    public void setIsHD(Boolean isHD) {
        this.mIsHD = isHD;
    }

    public Boolean getIsHDOnly() {
        return mIsHDOnly;
    }

    public void setIsHDOnly(boolean isHDOnly) {
        this.mIsHDOnly = isHDOnly;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getMake() {
        return mMake;
    }

    public void setMake(String make) {
        this.mMake = make;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public int getRecordingDaysAhead() {
        return mRecordingDaysAhead;
    }

    public void setRecordingDaysAhead(int recordingDaysAhead) {
        mRecordingDaysAhead = recordingDaysAhead;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public boolean getIsSelectedForRecording() {
        return mIsSelectedForRecording;
    }

    public void setIsSelectedForRecording(boolean isSelectedForRecording) {
        this.mIsSelectedForRecording = isSelectedForRecording;
    }

    public void toggleIsSelectedForRecording() {
        this.mIsSelectedForRecording = !mIsSelectedForRecording;
    }

    public boolean getIsListRecordingsEnabled() {
        return mIsListRecordingsEnabled;
    }

    public void setIsListRecordingsEnabled(boolean isListRecordingsEnabled) {
        this.mIsListRecordingsEnabled = isListRecordingsEnabled;
    }

    public boolean getIsLiveEnabled() {
        return mIsLiveEnabled;
    }

    public void setIsLiveEnabled(boolean isLiveEnabled) {
        this.mIsLiveEnabled = isLiveEnabled;
    }

    public boolean getIsVODEnabled() {
        return mIsVodEnabled;
    }

    public void setIsVODEnabled(boolean isVodEnabled) {
        this.mIsVodEnabled = isVodEnabled;
    }

    public boolean getIsRecordEnabled() {
        return mIsRecordEnabled;
    }

    public void setIsRecordEnabled(boolean isRecordEnabled) {
        this.mIsRecordEnabled = isRecordEnabled;
    }

    public boolean getIsSendMessageEnabled() {
        return mIsSendMessageEnabled;
    }

    public void setIsSendMessageEnabled(boolean isSendMessageEnabled) {
        this.mIsSendMessageEnabled = isSendMessageEnabled;
    }

    public void setLastApiCallTime(long apiTime) {
        mLastApiCallTime = apiTime;
    }

    public long getLastApiCallTime() {
        return mLastApiCallTime;
    }

    /**
     * Remaining wait in milliseconds: 10000 minus the time since the last call. Example: a call
     * 4000 ms ago gives 6000, and one 12000 ms ago gives -2000, since the result is not clamped at
     * zero. A stamp in the future pushes the value above the interval, and that case returns 0.
     */
    public long getTimeUntilCanMakeApiCall() {
        long timeLeft = MINIMUM_DURATION_BETWEEN_DEVICE_REQUESTS - (System.currentTimeMillis() - mLastApiCallTime);
        if (timeLeft > MINIMUM_DURATION_BETWEEN_DEVICE_REQUESTS) {
            timeLeft = 0;
        }
        return timeLeft;
    }

    /**
     * The comparison is strict, so exactly 10000 ms after the last call is still refused, while
     * getTimeUntilCanMakeApiCall already reports 0 at that moment.
     */
    public boolean canMakeApiRequest() {
        return (System.currentTimeMillis() - mLastApiCallTime) > MINIMUM_DURATION_BETWEEN_DEVICE_REQUESTS;
    }

    @Override
    public String toString() {
        return mAlias + " (" + mMake + " " + mModel + ")";
    }

    /**
     * Compares MAC addresses; the other device's MAC must be non-null.
     */
    @Override
    public boolean equals(Object object) {
        boolean equal;
        if (this == object) {
            equal = true;
        } else if (!(object instanceof Device)) {
            equal = false;
        } else {
            Device suppliedDevice = (Device) object;
            equal = suppliedDevice.mMacAddress.equals(mMacAddress);
        }
        return equal;
    }

    /**
     * mIsHD is unboxed, so it must be set. HD with HD-only gives HD, HD without it gives ALL, and
     * anything else gives SD.
     */
    public Compatibility getCompatibility() {
        return mIsHD ? (mIsHDOnly ? Compatibility.HD : Compatibility.ALL) : Compatibility.SD;
    }

    /**
     * 527 plus the MAC hash, or 527 for a null MAC, which matches equals comparing MACs.
     */
    @Override
    public int hashCode() {
        return 527 + (mMacAddress == null ? 0 : mMacAddress.hashCode());
    }

    public enum Compatibility {
        ALL, HD, SD
    }
}
