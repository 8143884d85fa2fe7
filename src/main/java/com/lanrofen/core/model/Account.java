/*
 * Holds a subscriber account's settings and service flags. It derives entitlements from the flags
 * and the video type. It also picks a TimeZone that matches a UTC offset given in milliseconds,
 * preferring IDs that begin with "US/".
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;

import java.util.Date;
import java.util.TimeZone;

public class Account {
    private static final String LOGGING_TAG = Account.class.getSimpleName();
    /**
     * A match whose ID starts with this prefix ends the search in setTimeZoneOffsetMilliseconds at
     * once.
     */
    public static final String TIMEZONE_PREFERRED_PREFIX = "US/";
    /**
     * 3,600,000 ms; the third search pass uses it both as the shift to the base offset and as the
     * required DST saving.
     */
    public static final int ONE_HOUR = 60 * 60 * 1000;
    private String username;

    private String accountType;
    private boolean hasPhone;
    private boolean hasInternet;
    private VideoType videoType;
    private boolean isHeadOfHousehold;
    private String headOfHouseholdHint;
    private boolean isOnNet;
    private String accountNumber;
    private TimeZone timeZone;
    private Date clearDataOnOrAfter;
    private boolean mIsGuest = false;
    private boolean mIsDeviceIdOnlyActivation = false;

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setHasInternet(boolean hasInternet) {
        this.hasInternet = hasInternet;
    }

    public boolean getHasInternet() {
        return this.hasInternet;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public boolean getHasPhone() {
        return this.hasPhone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIsHeadOfHousehold(boolean isHeadOfHousehold) {
        this.isHeadOfHousehold = isHeadOfHousehold;
    }

    public boolean getIsHeadOfHousehold() {
        return isHeadOfHousehold;
    }

    public void setIsOnNet(boolean isOnNet) {
        this.isOnNet = isOnNet;
    }

    public boolean getIsOnNet() {
        return isOnNet;
    }

    public void setHeadOfHouseholdHint(String headOfHouseholdHint) {
        this.headOfHouseholdHint = headOfHouseholdHint;
    }

    public String getHeadOfHouseholdHint() {
        return headOfHouseholdHint;
    }

    public void setClearDataOnOrAfter(Date clearDataOnOrAfter) {
        this.clearDataOnOrAfter = clearDataOnOrAfter;
    }

    public Date getClearDataOnOrAfter() {
        return clearDataOnOrAfter;
    }

    public void setIsGuest(boolean value) {
        mIsGuest = value;
    }

    public boolean getIsGuest() {
        return mIsGuest;
    }

    public void setIsDeviceIdOnlyActivation(boolean value) {
        mIsDeviceIdOnlyActivation = value;
    }

    public boolean getIsDeviceIdOnlyActivation() {
        return mIsDeviceIdOnlyActivation;
    }

    /**
     * Keeps the current zone (or the device default when none is set) if its offset at this
     * instant already equals the given value. Otherwise it runs up to three searches over zones
     * with a given raw offset. Each qualifying zone is assigned as it is found, and the method
     * returns at the first US/ one. Without a US/ hit, the last qualifying zone of the last pass
     * that matched stays set. If nothing qualifies, the previous zone stays.
     */
    public void setTimeZoneOffsetMilliseconds(int timeZoneOffsetMilliseconds) {
        Date currentDate = new Date();

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // getOffset includes any DST in effect now, so the comparison is against the zone's actual
        // current offset.
        if (timeZone.getOffset(System.currentTimeMillis()) == timeZoneOffsetMilliseconds) {
            Log.d(LOGGING_TAG, "device time zone matches session: " + timeZone);
            return;
        }
        // First pass, only while the current zone is in daylight time. It subtracts that zone's
        // DST saving to get a raw offset, then keeps zones with the same saving that are also in
        // daylight time. For example, a saving of 3,600,000 and an offset of -14,400,000 search
        // raw offset -18,000,000.
        if (timeZone.inDaylightTime(currentDate)) {
            int dstSavings = timeZone.getDSTSavings();
            int baseOffset = timeZoneOffsetMilliseconds - dstSavings;

            String[] availableTimezones = TimeZone.getAvailableIDs(baseOffset);
            for (String tz : availableTimezones) {
                TimeZone tmp = TimeZone.getTimeZone(tz);

                if (tmp.getDSTSavings() != dstSavings) {
                    continue;
                }
                if (tmp.inDaylightTime(currentDate)) {
                    timeZone = tmp;

                    if (timeZone.getID().startsWith(TIMEZONE_PREFERRED_PREFIX)) {
                        Log.d(LOGGING_TAG, "setTimezoneOffset: " + timeZoneOffsetMilliseconds + ", " +
                                timeZone.getDisplayName() + "daylight savings time as on device");
                        return;
                    }
                }
            }
        }

        // Second pass: zones whose raw offset equals the given value and that are not in daylight
        // time now.
        String[] availableTimezones = TimeZone.getAvailableIDs(timeZoneOffsetMilliseconds);
        for (String tz : availableTimezones) {
            TimeZone tmp = TimeZone.getTimeZone(tz);

            if (tmp.inDaylightTime(currentDate)) {
                continue;
            }

            timeZone = tmp;

            if (timeZone.getID().startsWith(TIMEZONE_PREFERRED_PREFIX)) {
                Log.d(LOGGING_TAG, "setTimezoneOffset: " + timeZoneOffsetMilliseconds + ", " +
                        timeZone.getDisplayName() + " standard time");
                return;
            }
        }

        // Third pass: zones whose raw offset is one hour below the given value, with a one-hour
        // DST saving, that are in daylight time now.
        String[] otherTimezones = TimeZone.getAvailableIDs(timeZoneOffsetMilliseconds - ONE_HOUR);
        for (String tz : otherTimezones) {
            TimeZone tmp = TimeZone.getTimeZone(tz);

            if (tmp.getDSTSavings() != ONE_HOUR) {
                continue;
            }

            if (tmp.inDaylightTime(currentDate)) {
                timeZone = tmp;

                if (timeZone.getID().startsWith(TIMEZONE_PREFERRED_PREFIX)) {
                    Log.d(LOGGING_TAG, "setTimezoneOffset: " + timeZoneOffsetMilliseconds + ", " +
                            timeZone.getDisplayName() + "daylight savings time one hour");
                    return;
                }
            }
        }

        // Reached only when no pass found a US/ zone; the log shows whichever zone is left set.
        Log.d(LOGGING_TAG,
                "setTimezoneOffset: " + timeZoneOffsetMilliseconds + timeZone.getDisplayName());
    }

    /**
     * The phone flag is ignored here, so internet plus phone with no video still counts as
     * internet-only.
     */
    public boolean isInternetOnly() {
        return hasInternet && videoType == VideoType.None;
    }

    public boolean isPhoneOnly() {
        return hasPhone && !hasInternet && videoType == VideoType.None;
    }

    /**
     * Requires on-net, plus either internet or ExpandedBasic video.
     */
    public boolean isAutoAuthAllowed() {
        return (hasInternet || videoType == VideoType.ExpandedBasic) && isOnNet;
    }

    /**
     * A null video type gives false.
     */
    public boolean isStreamingAllowed() {
        return videoType == VideoType.ExpandedBasic || videoType == VideoType.Bulk;
    }

    @Override
    public String toString() {
        // A timeZone that is not set is shown as null.
        return String.format("Account: {onNet: %s, timezone: %s}", isOnNet,
                timeZone == null ? null : timeZone.getDisplayName());
    }

    /**
     * Only the reference fields are checked, so an account with just boolean flags set still
     * counts as blank.
     */
    public boolean isBlank() {
        return (timeZone == null &&
                accountNumber == null &&
                accountType == null &&
                videoType == null &&
                username == null &&
                headOfHouseholdHint == null &&
                clearDataOnOrAfter == null);
    }

    public enum VideoType {None, Basic, Bulk, ExpandedBasic}


}
