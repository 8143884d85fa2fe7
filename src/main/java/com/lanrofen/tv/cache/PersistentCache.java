/*
 * Stores account, sign-in, feedback, closed-captioning, bookmark, endpoint and device settings in
 * one private SharedPreferences file named from the constructor argument. Most getters read a
 * single key with a fixed default, and most setters write a single key with apply(), so the new
 * value is visible to readers at once while the disk write finishes later. A few feedback values
 * are also kept in fields that act as a read cache, loaded when they still read as zero or null.
 * Token reads switch between the regular and the auto-auth token according to a stored flag.
 * clear() removes the session-related keys and leaves others, such as receiver, university and
 * feedback settings, in place.
 */
package com.lanrofen.tv.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.DynamicEndpoint;
import com.lanrofen.nexstreaming.NexStreamClosedCaptionDetails;
import com.lanrofen.tv.filtersort.FilterSortPrefs;
import com.lanrofen.widget.video.ClosedCaptioningCharacterEdgeAttribute;
import com.lanrofen.widget.video.ClosedCaptioningColor;
import com.lanrofen.widget.video.ClosedCaptioningSize;
import com.lanrofen.widget.video.CustomTypeface;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Context.getSharedPreferences returns the same object for the same file name, so two instances
 * built with the same name read and write the same values.
 */
public class PersistentCache {
    /**
     * These strings are the stored key names; renaming one leaves any value already saved under
     * the old name unreachable on installed devices.
     */
    private static final String KEY_ACCOUNT = "KeyAccount";
    private static final String KEY_DEVICE_ID_ACTIVATION = "DeviceIdActivation";
    private static final String KEY_TOKEN = "KeyToken";
    private static final String KEY_TOKEN_EXPIRATION = "KeyTokenExpiration";
    private static final String KEY_USER = "KeyUser";
    private static final String KEY_HEADEND = "KeyHeadend";
    private static final String KEY_CHANNEL_LINEUP = "KeyChannelLineup";
    private static final String KEY_TIME_ZONE = "KeyTimeZone";
    private static final String KEY_ZIP_CODE = "KeyZipCode";
    private static final String KEY_AUTO_AUTH_IP_VERIFIED = "KeyAutoAuth";
    private static final String KEY_IN_AUTO_AUTH_STATE = "KeyAuthAuthAccount";
    private static final String KEY_AUTO_AUTH_TOKEN = "KeyAutoAuthToken";
    private static final String KEY_AUTO_AUTH_TOKEN_EXPIRATION = "KeyAutoAuthTokenExpiration";
    private static final String KEY_ON_NET = "KeyOnNet";
    private static final String KEY_DOWNLOAD_DELETION_ACKNOWLEDGED = "KeyDownloadDeletionAcknowledged";
    private static final String KEY_DEVELOPER_MODE_STATE = "keyDeveloperModeState";
    private static final String KEY_UPGRADE_CURRENT_VERSION = "currentVersion";
    private static final String KEY_UNIVERSITY_DEMO_MODE_STATE = "keyUniversityDemoModeState";
    private static final String KEY_UNIVERSITY_ACCEPTED_AGREEMENTS = "KeyUniversityAcceptedAgreements";
    /**
     * Assigned once in the constructor and also handed to the LocalCache built there, so both work
     * on the same preferences object.
     */
    private SharedPreferences mSharedPreferences = null;

    private static final String WEAR_CHANNELS = "KeyWearChannels";
    private static final String WEAR_ADDITIONAL_CHANNELS = "KeyWearAdditionalChannels";

    /**
     * Each bookmark key is a prefix followed by a content id. clearBookmarks and
     * clearOfflineBookmarks find their entries by prefix alone, so neither prefix may start with
     * the other, or one clear would remove the other's entries.
     */
    private static final String KEY_BOOKMARK_PREFIX = "KeyBookmark_";
    private static final String OFFLINE_BOOKMARK_PREFIX = "OfflineBookmark_";

    /**
     * These are suffixes appended to each endpoint's own key, not whole keys;
     * clearDynamicEndpoints matches them with endsWith.
     */
    private static final String DYNAMIC_ENDPOINT_ENABLED_KEY = "dynamicEndpointEnabled";
    private static final String DYNAMIC_ENDPOINT_VALUE_KEY = "dynamicEndpointValue";

    private static final String RECEIVER_MAC_ADDRESS_PREF_KEY = "receiverMacAddressPrefKey";
    private static final String RECEIVER_ALIAS_PREF_KEY = "receiverAliasPrefKey";

    private static final String SHARED_PREF_FEEDBACK_ASK_AFTER = "SHARED_PREF_FEEDBACK_ASK_AFTER";
    private static final String SHARED_PREF_FEEDBACK_LAST_DATA_REFRESH = "SHARED_PREF_FEEDBACK_LAST_DATA_REFRESH";
    private static final String SHARED_PREF_FEEDBACK_DISPLAY_RULE = "SHARED_PREF_FEEDBACK_DISPLAY_RULE";
    private static final String SHARED_PREF_FEEDBACK_CATEGORIES = "SHARED_PREF_FEEDBACK_CATEGORIES";
    private static final String SHARED_PREF_DO_NOT_ASK_FEEDBACK = "SHARED_PREF_DO_NOT_ASK_FEEDBACK";
    private static final String SHARED_PREF_APP_LAUNCH_COUNT_AFTER_FEEDBACK = "SHARED_PREF_APP_LAUNCH_COUNT_AFTER_FEEDBACK";
    private static final String SHARED_PREF_SHOW_LIMITED_PROGRAMMING = "SHARED_PREF_SHOW_LIMITED_PROGRAMMING";
    private static final String SHARED_PREF_SHOW_AFTER_CELLULAR_QUEUE_MODAL = "ShouldShowAfterCellularQueueModal";

    /**
     * In-memory copies of feedback values. Some getters treat zero or null as "not loaded yet" and
     * read preferences only then; others reread the preference on every call and overwrite the
     * field.
     */
    private long mLastFeedbackDataCall;
    private Date mAskFeedbackAfter;
    private String mFeedbackDisplayRules;
    private String mFeedbackCategories;
    private boolean mDoNotAskFeedback;
    private int mLaunchCountAfterFeedback;

    private LocalCache mLocalCache;

    private static final String CC_CAPTION_ENABLED_KEY = "ccEnabledKey";
    private static final String SAP_ENABLED_KEY = "sapEnabledKey";
    private static final String CC_CAPTION_COLOR_PREF_KEY = "ccCaptionColorKey";
    private static final String CC_CAPTION_PRESENTATION_PREF_KEY = "ccPresentationKey";
    private static final String CC_CHARACTER_SIZE_PREF_KEY = "ccCharacterSizeKey";
    private static final String CC_CAPTION_TYPEFACE_PREF_KEY = "ccCaptionFontKey";
    private static final String CC_CAPTION_WINDOW_COLOR_PREF_KEY = "ccWindowColorKey";
    private static final String CC_CAPTION_WINDOW_OPACITY_PREF_KEY = "ccCaptionWindowKey";
    private static final String CC_CAPTION_CHARACTER_EDGE_PREF_KEY = "ccEdgePrefKey";
    private static final String CC_CAPTION_BACKGROUND_COLOR_PREF_KEY = "ccCaptionBackgroundColorKey";
    private static final String CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY = "ccCaptionBackgroundKey";
    private static final String CC_CHARACTER_OPACITY_PREF_KEY = "ccCharOpacityKey";

    private static final String UNIVERSITY_FULL_NAME = "universityFullName";
    private static final String UNIVERSITY_SUPPORT_NAME = "universitySupportName";
    private static final String UNIVERSITY_SUPPORT_EMAIL = "universitySupportEmail";
    private static final String UNIVERSITY_SUPPORT_PHONE = "universitySupportPhone";
    private static final String UNIVERSITY_ACCOUNT_NUMBER = "universityAccountNumber";

    /**
     * Mirrors the cellular queue flag; getCellularQueueShown overwrites it from preferences on
     * every call.
     */
    private boolean mFirstCellularDownloadAttempt;

    /**
     * The file is named name plus ".pref" and opened in MODE_PRIVATE. The constructor is
     * package-private, so only code in this package can create instances.
     */
    PersistentCache(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name + ".pref", Context.MODE_PRIVATE);
        mLocalCache = new LocalCache(mSharedPreferences);
    }

    public void clearAccount() {
        mSharedPreferences.edit().remove(KEY_ACCOUNT).apply();
    }

    public String getAccount() {
        return mSharedPreferences.getString(KEY_ACCOUNT, null);
    }

    public void setAccount(String account) {
        mSharedPreferences.edit().putString(KEY_ACCOUNT , account).apply();
    }

    public boolean isDeviceIdActivation() {
        return mSharedPreferences.getBoolean(KEY_DEVICE_ID_ACTIVATION, false);
    }

    public void setDeviceIdActivation(boolean deviceIdActivation) {
       mSharedPreferences.edit().putBoolean(KEY_DEVICE_ID_ACTIVATION, deviceIdActivation).apply();
    }

    public  void clearToken() {
        mSharedPreferences.edit().remove(KEY_TOKEN).apply();
    }

    /**
     * While the auto-auth flag is set, this returns the auto-auth token (null if none is stored)
     * and ignores KEY_TOKEN. Callers therefore get whichever token matches the current sign-in
     * mode.
     */
    public String getToken() {
        return isInAutoAuthState() ? getAutoAuthToken() : mSharedPreferences.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public void clearTokenExpiration() {
        mSharedPreferences.edit().remove(KEY_TOKEN_EXPIRATION).apply();
    }

    /**
     * A token counts as valid only if it is non-empty and its expiry is strictly later than now.
     * With expiry 1000 and the clock at 999 it is valid; at 1000 it is not. A missing expiry reads
     * as 0, so it always fails.
     */
    public boolean isValidToken() {
        return !TextUtils.isEmpty(getToken()) && System.currentTimeMillis() < getTokenExpiration();
    }

    /**
     * Follows the same auto-auth switch as getToken, so the token and its expiry always come from
     * the same pair of keys.
     */
    private long getTokenExpiration() {
        return isInAutoAuthState() ? getAutoAuthTokenExpiration() : mSharedPreferences.getLong(KEY_TOKEN_EXPIRATION, 0);
    }

    /**
     * The value is compared against System.currentTimeMillis(), so it must be an absolute epoch
     * time in milliseconds, not a duration.
     */
    public void setTokenExpiration(long tokenExpiration) {
        mSharedPreferences.edit().putLong(KEY_TOKEN_EXPIRATION, tokenExpiration).apply();
    }

    public void clearAutoAuthIpVerified() {
        mSharedPreferences.edit().remove(KEY_AUTO_AUTH_IP_VERIFIED).apply();
    }

    public boolean isAutoAuthIpVerified() {
        return mSharedPreferences.getBoolean(KEY_AUTO_AUTH_IP_VERIFIED, false);
    }

    public void setAutoAuthIpVerified(boolean autoAuthIpVerified) {
        mSharedPreferences.edit().putBoolean(KEY_AUTO_AUTH_IP_VERIFIED, autoAuthIpVerified).apply();
    }

    /**
     * Also removes the auto-auth token and its expiry. Once the flag is gone, getToken and
     * isValidToken fall back to the regular token keys.
     */
    public void clearInAutoAuthState() {
        mSharedPreferences.edit().remove(KEY_IN_AUTO_AUTH_STATE).apply();
        clearAutoAuthToken();
        clearAutoAuthTokenExpiration();
    }

    public boolean isInAutoAuthState() {
        return mSharedPreferences.getBoolean(KEY_IN_AUTO_AUTH_STATE, false);
    }

    /**
     * Setting this to true without storing an auto-auth token makes getToken return null and
     * isValidToken return false, even if a regular token exists.
     */
    public void setIsInAutoAuthState(boolean autoAuth) {
        mSharedPreferences.edit().putBoolean(KEY_IN_AUTO_AUTH_STATE, autoAuth).apply();
    }

    public void clearAutoAuthToken() {
        mSharedPreferences.edit().remove(KEY_AUTO_AUTH_TOKEN).apply();
    }

    public String getAutoAuthToken() {
        return mSharedPreferences.getString(KEY_AUTO_AUTH_TOKEN, null);
    }

    public void setAutoAuthToken(String autoAuthToken) {
        mSharedPreferences.edit().putString(KEY_AUTO_AUTH_TOKEN, autoAuthToken).apply();
    }

    public void clearAutoAuthTokenExpiration() {
        mSharedPreferences.edit().remove(KEY_AUTO_AUTH_TOKEN_EXPIRATION).apply();
    }

    public long getAutoAuthTokenExpiration() {
        return mSharedPreferences.getLong(KEY_AUTO_AUTH_TOKEN_EXPIRATION, 0);
    }

    public void setAutoAuthTokenExpiration(long autoAuthTokenExpiration) {
        mSharedPreferences.edit().putLong(KEY_AUTO_AUTH_TOKEN_EXPIRATION, autoAuthTokenExpiration).apply();
    }

    public void clearUser() {
        mSharedPreferences.edit().remove(KEY_USER).apply();
    }

    public String getUser() {
        return mSharedPreferences.getString(KEY_USER, null);
    }

    public void setUser(String user) {
        mSharedPreferences.edit().putString(KEY_USER, user).apply();
    }

    public void clearHeadendId() {
        mSharedPreferences.edit().remove(KEY_HEADEND).apply();
    }

    public String getHeadendId() {
        return mSharedPreferences.getString(KEY_HEADEND, null);
    }

    public void setHeadendId(String headendId) {
        mSharedPreferences.edit().putString(KEY_HEADEND, headendId).apply();
    }

    public void clearChannelLineupId() {
        mSharedPreferences.edit().remove(KEY_CHANNEL_LINEUP).apply();
    }

    public String getChannelLineupId() {
        return mSharedPreferences.getString(KEY_CHANNEL_LINEUP, null);
    }

    public void setChannelLineupId(String channelLineupId) {
        mSharedPreferences.edit().putString(KEY_CHANNEL_LINEUP, channelLineupId).apply();
    }

    public void clearTimeZone() {
        mSharedPreferences.edit().remove(KEY_TIME_ZONE).apply();
    }

    /**
     * A missing or empty id falls back to the device's default zone. An unrecognised id is passed
     * to TimeZone.getTimeZone, which yields GMT rather than failing.
     */
    public TimeZone getTimeZone() {
        String id = mSharedPreferences.getString(KEY_TIME_ZONE, null);
        return TextUtils.isEmpty(id) ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    /**
     * Only the zone id is stored. A null timeZone throws on getID() before anything is written.
     */
    public void setTimeZone(TimeZone timeZone) {
        mSharedPreferences.edit().putString(KEY_TIME_ZONE, timeZone.getID()).apply();
    }

    public void clearZipCode() {
        mSharedPreferences.edit().remove(KEY_ZIP_CODE).apply();
    }

    public String getZipCode() {
        return  mSharedPreferences.getString(KEY_ZIP_CODE, null);
    }

    public void setZipcode(String zipcode) {
        mSharedPreferences.edit().putString(KEY_ZIP_CODE, zipcode).apply();
    }

    public void clearOnNet() {
        mSharedPreferences.edit().remove(KEY_ON_NET).apply();
    }

    public boolean isOnNet() {
        return mSharedPreferences.getBoolean(KEY_ON_NET,false);
    }

    public void setOnNet(boolean onNet) {
        mSharedPreferences.edit().putBoolean(KEY_ON_NET, onNet).apply();
    }

    /**
     * Returns the in-memory value last set through setLastFeedbackDataCall(). While it is 0, the
     * stored value is loaded from preferences.
     */
    public Long getLastFeedbackDataCall(){
        // Zero doubles as "not loaded", so a stored value of 0 is read again from preferences on
        // each call. The result is boxed into a Long on return.
        if (mLastFeedbackDataCall == 0) {
            mLastFeedbackDataCall = mSharedPreferences.getLong(SHARED_PREF_FEEDBACK_LAST_DATA_REFRESH, 0);
        }
        return mLastFeedbackDataCall;
    }

    /**
     * Updates the field first, so later reads return the new value without touching preferences.
     */
    public void setLastFeedbackDataCall(long lastFeedbackDataCall) {
        this.mLastFeedbackDataCall = lastFeedbackDataCall;
        mSharedPreferences.edit().putLong(SHARED_PREF_FEEDBACK_LAST_DATA_REFRESH, this.mLastFeedbackDataCall).apply();
    }

    public boolean getDoNotAskFeedback(){
        // Defaults to true when nothing is stored, so feedback prompts are suppressed until
        // something explicitly writes false.
        mDoNotAskFeedback = mSharedPreferences.getBoolean(SHARED_PREF_DO_NOT_ASK_FEEDBACK, true);
        return mDoNotAskFeedback;
    }

    public void setDoNotAskFeedback(boolean doNotAskFeedback) {
        this.mDoNotAskFeedback = doNotAskFeedback;
        mSharedPreferences.edit().putBoolean(SHARED_PREF_DO_NOT_ASK_FEEDBACK, this.mDoNotAskFeedback).apply();
    }

    public boolean getCellularQueueShown(){
        // Defaults to false. The value is read from preferences each time and not taken from the
        // field.
        mFirstCellularDownloadAttempt = mSharedPreferences.getBoolean(SHARED_PREF_SHOW_AFTER_CELLULAR_QUEUE_MODAL, false);
        return mFirstCellularDownloadAttempt;
    }

    public void setCellularQueueShown(boolean firstCellularDownload) {
        this.mFirstCellularDownloadAttempt = firstCellularDownload;
        mSharedPreferences.edit().putBoolean(SHARED_PREF_SHOW_AFTER_CELLULAR_QUEUE_MODAL, this.mFirstCellularDownloadAttempt).apply();
    }

    public boolean getShowLimitedProgramming() {
        // Defaults to true. clearShowLimitedProgramming, which clear() also calls, therefore
        // brings it back to true.
        return mSharedPreferences.getBoolean(SHARED_PREF_SHOW_LIMITED_PROGRAMMING, true);
    }

    public void setShowLimitedProgramming(boolean enabled) {
        mSharedPreferences.edit().putBoolean(SHARED_PREF_SHOW_LIMITED_PROGRAMMING, enabled).apply();
    }

    public void clearShowLimitedProgramming() {
        mSharedPreferences.edit().remove(SHARED_PREF_SHOW_LIMITED_PROGRAMMING).apply();
    }

    public Date getAskFeedbackAfter() {
        // When nothing is stored this returns the epoch, Date(0), which is earlier than any real
        // time. A fresh Date is built on every call.
        this.mAskFeedbackAfter = new Date(mSharedPreferences.getLong(SHARED_PREF_FEEDBACK_ASK_AFTER, 0L));
        return mAskFeedbackAfter;
    }

    /**
     * askFeedbackAfter must not be null; only its millisecond value is persisted.
     */
    public void setAskFeedbackAfter(Date askFeedbackAfter) {
        this.mAskFeedbackAfter = askFeedbackAfter;
        mSharedPreferences.edit().putLong(SHARED_PREF_FEEDBACK_ASK_AFTER, askFeedbackAfter.getTime()).apply();
    }

    public String getFeedbackDisplayRules() {
        // Null means "not loaded", so a missing preference is looked up again on every call until
        // one is set.
        if(this.mFeedbackDisplayRules == null) {
            this.mFeedbackDisplayRules = mSharedPreferences.getString(SHARED_PREF_FEEDBACK_DISPLAY_RULE, null);
        }

        return this.mFeedbackDisplayRules;
    }

    public void setFeedbackDisplayRules(String feedbackDisplayRules) {
        this.mFeedbackDisplayRules = feedbackDisplayRules;
        mSharedPreferences.edit().putString(SHARED_PREF_FEEDBACK_DISPLAY_RULE, this.mFeedbackDisplayRules).apply();
    }

    public String getFeedbackCategories() {
        // Uses the same null-as-unloaded rule as the display rules.
        if(this.mFeedbackCategories == null) {
            this.mFeedbackCategories = mSharedPreferences.getString(SHARED_PREF_FEEDBACK_CATEGORIES, null);
        }

        return this.mFeedbackCategories;
    }

    public void setFeedbackCategories(String feedbackCategories) {
        this.mFeedbackCategories = feedbackCategories;
        mSharedPreferences.edit().putString(SHARED_PREF_FEEDBACK_CATEGORIES, this.mFeedbackCategories).apply();
    }

    public int getLaunchCountAfterFeedback(){
        // Uses the same zero-as-unloaded rule as getLastFeedbackDataCall. A count of 0 is re-read
        // from preferences, which gives the same result.
        if(this.mLaunchCountAfterFeedback == 0){
            this.mLaunchCountAfterFeedback = mSharedPreferences.getInt(SHARED_PREF_APP_LAUNCH_COUNT_AFTER_FEEDBACK, 0);
        }
        return this.mLaunchCountAfterFeedback;
    }

    public void setLaunchCountAfterFeedback(int launchCountAfterFeedback) {
        this.mLaunchCountAfterFeedback = launchCountAfterFeedback;
        mSharedPreferences.edit().putInt(SHARED_PREF_APP_LAUNCH_COUNT_AFTER_FEEDBACK, this.mLaunchCountAfterFeedback).apply();
    }

    /**
     * Reads through the cache and writes back through the setter, so a stored 3 becomes 4 in both
     * the field and preferences.
     */
    public void incrementLaunchCountAfterFeedback(){
        int currentCount = getLaunchCountAfterFeedback();
        currentCount++;
        setLaunchCountAfterFeedback(currentCount);
    }

    /**
     * Builds an Account from the stored account number, username and on-net flag; the first two
     * are null if never set. The video type is fixed to ExpandedBasic whatever is stored.
     */
    public Account createAccountObject() {
        Account account = new Account();
        account.setAccountNumber(getAccount());
        account.setUsername(getUser());
        account.setIsOnNet(isOnNet());
        account.setVideoType(Account.VideoType.ExpandedBasic);
        return account;
    }

    public void clear() {
        // Each helper commits its own edit, so the removals are not applied as one atomic change.
        // Receiver, university, agreement, upgrade-version, SAP, feedback and offline-bookmark
        // keys are not removed here.
        clearAccount();
        clearToken();
        clearTokenExpiration();
        clearUser();
        clearHeadendId();
        clearChannelLineupId();
        clearZipCode();
        clearTimeZone();
        clearAutoAuthIpVerified();
        clearInAutoAuthState();
        clearOnNet();
        clearClosedCaptioningSettings();
        clearWear();
        clearBookmarks();
        clearShowLimitedProgramming();
        clearDeveloperMode();
        clearIsDeviceIdOnlyActivation();
        // These two keys have no clear helper of their own. After removal,
        // downloadDeletionAcknowledged reads true again and isUniversityDemo reads false.
        mSharedPreferences.edit().remove(KEY_DOWNLOAD_DELETION_ACKNOWLEDGED).apply();
        mSharedPreferences.edit().remove(KEY_UNIVERSITY_DEMO_MODE_STATE).apply();
        // The filter and sort preferences are cleared through their own class, not through keys in
        // this file.
        FilterSortPrefs.clear();
        // Endpoint entries are found by key suffix, so every stored endpoint is removed without
        // having to know its key.
        clearDynamicEndpoints();

    }

    /**
     * The primary receiver's address and alias both survive clear().
     */
    public void setPrimaryReceiverMacAddress(String mac) {
        mSharedPreferences.edit().putString(RECEIVER_MAC_ADDRESS_PREF_KEY, mac).apply();
    }

    public String getPrimaryReceiverMacAddress() {
        return mSharedPreferences.getString(RECEIVER_MAC_ADDRESS_PREF_KEY, null);
    }

    public void setPrimaryReceiverAlias(String alias) {
        mSharedPreferences.edit().putString(RECEIVER_ALIAS_PREF_KEY, alias).apply();
    }

    public String getPrimaryReceiverAlias() {
        return mSharedPreferences.getString(RECEIVER_ALIAS_PREF_KEY, null);
    }

    /**
     * The enabled flag and the SAP flag are not part of getClosedCaptionDetails; callers read them
     * separately.
     */
    public boolean isClosedCaptioningEnabled() { return mSharedPreferences.getBoolean(CC_CAPTION_ENABLED_KEY, false); }

    public void setClosedCaptioningEnabled(boolean enabled) { mSharedPreferences.edit().putBoolean(CC_CAPTION_ENABLED_KEY,enabled).apply(); }

    public boolean isSapEnabled() { return mSharedPreferences.getBoolean(SAP_ENABLED_KEY, false); }

    public void setSapEnabled(boolean enabled) { mSharedPreferences.edit().putBoolean(SAP_ENABLED_KEY, enabled).apply(); }

    /**
     * Colors are stored as the int from getColor() and turned back into enum values with
     * ClosedCaptioningColor.getByValue.
     */
    public void setCCCharacterColor(ClosedCaptioningColor captionColor) { mSharedPreferences.edit().putInt(CC_CAPTION_COLOR_PREF_KEY, captionColor.getColor()).apply(); }

    public void setCCCharacterOpacity(int charOpacity) { mSharedPreferences.edit().putInt(CC_CHARACTER_OPACITY_PREF_KEY, charOpacity).apply(); }

    /**
     * Size and typeface are stored as their toString() text and parsed back with getByValue when
     * the details are built.
     */
    public void setCCCharacterSize(ClosedCaptioningSize characterSize) { mSharedPreferences.edit().putString(CC_CHARACTER_SIZE_PREF_KEY, characterSize.toString()).apply(); }

    public void setCCTypeFace(CustomTypeface captionFont) { mSharedPreferences.edit().putString(CC_CAPTION_TYPEFACE_PREF_KEY, captionFont.toString()).apply(); }

    public void setCCBackgroundColor(ClosedCaptioningColor captionBackgroundColor) { mSharedPreferences.edit().putInt(CC_CAPTION_BACKGROUND_COLOR_PREF_KEY, captionBackgroundColor.getColor()).apply(); }

    public void setCCBackgroundOpacity(int captionBackgroundOpacity) { mSharedPreferences.edit().putInt(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY, captionBackgroundOpacity).apply(); }

    /**
     * The edge attribute is stored by its enum name and read back through
     * ClosedCaptioningCharacterEdgeAttribute.getByValue.
     */
    public void setCCCharacterEdgeAttribute(ClosedCaptioningCharacterEdgeAttribute edge) { mSharedPreferences.edit().putString(CC_CAPTION_CHARACTER_EDGE_PREF_KEY,edge.name().toString()).apply(); }

    public void setCCWindowColor(ClosedCaptioningColor windowColor) { mSharedPreferences.edit().putInt(CC_CAPTION_WINDOW_COLOR_PREF_KEY, windowColor.getColor()).apply(); }

    public void setCCWindowOpacity(int windowOpacity) { mSharedPreferences.edit().putInt(CC_CAPTION_WINDOW_OPACITY_PREF_KEY, windowOpacity).apply(); }

    /**
     * Builds a fresh details object from the stored values, using defaults for anything missing.
     * Each value is read a second time only for the debug log, which does not change what is
     * returned.
     */
    public NexStreamClosedCaptionDetails getClosedCaptionDetails() {
        NexStreamClosedCaptionDetails details = new NexStreamClosedCaptionDetails();
        details.setCloseCaptioningColor(ClosedCaptioningColor.getByValue(mSharedPreferences.getInt(CC_CAPTION_COLOR_PREF_KEY,0)));
        Log.d("Closed Captioning Color",ClosedCaptioningColor.getByValue(mSharedPreferences.getInt(CC_CAPTION_COLOR_PREF_KEY,0)).toString());
        details.setWindowColor(ClosedCaptioningColor.getByValue(mSharedPreferences.getInt(CC_CAPTION_WINDOW_COLOR_PREF_KEY,0)));
        Log.d("Closed Captioning Window Color",ClosedCaptioningColor.getByValue(mSharedPreferences.getInt(CC_CAPTION_WINDOW_COLOR_PREF_KEY,0)).toString());
        // The background color falls back to a different default int than the text and window
        // colors, which both fall back to 0.
        details.setCloseCaptioningBackgroundColor(ClosedCaptioningColor.getByValue(mSharedPreferences.getInt(CC_CAPTION_BACKGROUND_COLOR_PREF_KEY,-16777216)));
        Log.d("Closed Captioning B/R Color",ClosedCaptioningColor.getByValue(mSharedPreferences.getInt(CC_CAPTION_BACKGROUND_COLOR_PREF_KEY,0)).toString());
        details.setClosedCaptioningEdgeAttribute(ClosedCaptioningCharacterEdgeAttribute.getByValue(mSharedPreferences.getString(CC_CAPTION_CHARACTER_EDGE_PREF_KEY, ClosedCaptioningCharacterEdgeAttribute.NONE.toString())));
        Log.d("Closed Captioning Edge Attribute",ClosedCaptioningCharacterEdgeAttribute.getByValue(mSharedPreferences.getString(CC_CAPTION_CHARACTER_EDGE_PREF_KEY, ClosedCaptioningCharacterEdgeAttribute.NONE.toString())).toString());
        // Text and background opacity default to 100, while window opacity defaults to 0, so a
        // fresh install shows no caption window unless a value is set.
        details.setCloseCaptioningOpacity(mSharedPreferences.getInt(CC_CHARACTER_OPACITY_PREF_KEY,100));
        Log.d("Closed Captioning Char Opactiy", String.valueOf(mSharedPreferences.getInt(CC_CHARACTER_OPACITY_PREF_KEY,100)));
        details.setWindowOpacity(mSharedPreferences.getInt(CC_CAPTION_WINDOW_OPACITY_PREF_KEY,0));
        Log.d("Closed Captioning Window Opactiy", String.valueOf(mSharedPreferences.getInt(CC_CAPTION_WINDOW_OPACITY_PREF_KEY,0)));
        details.setClosedCaptioningBackgroundOpacity(mSharedPreferences.getInt(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY,100));
        Log.d("Closed Captioning B/R Opactiy", String.valueOf(mSharedPreferences.getInt(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY,100)));
        // Size defaults to NORMAL and typeface to SERIF. A stored string is mapped back to an enum
        // through getByValue.
        details.setCloseCaptioningSize(ClosedCaptioningSize.getByValue(mSharedPreferences.getString(CC_CHARACTER_SIZE_PREF_KEY, ClosedCaptioningSize.NORMAL.toString())));
        Log.d("Closed Captioning Char Size",ClosedCaptioningSize.getByValue(mSharedPreferences.getString(CC_CHARACTER_SIZE_PREF_KEY, ClosedCaptioningSize.NORMAL.toString())).toString());
        details.setTypeface(CustomTypeface.getByValue(mSharedPreferences.getString(CC_CAPTION_TYPEFACE_PREF_KEY, CustomTypeface.SERIF.getValue())));
        Log.d("Closed Captioning Typeface",CustomTypeface.getByValue(mSharedPreferences.getString(CC_CAPTION_TYPEFACE_PREF_KEY, CustomTypeface.SERIF.getValue())).getValue());
        return details;
    }

    /**
     * Every key is removed in its own separate edit. The SAP flag is not part of this reset.
     */
    public void clearClosedCaptioningSettings() {
        mSharedPreferences.edit().remove(CC_CAPTION_ENABLED_KEY).apply();
        mSharedPreferences.edit().remove(CC_CHARACTER_OPACITY_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_WINDOW_OPACITY_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_COLOR_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_PRESENTATION_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CHARACTER_SIZE_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_CHARACTER_EDGE_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_WINDOW_COLOR_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_BACKGROUND_COLOR_PREF_KEY ).apply();
        mSharedPreferences.edit().remove(CC_CAPTION_TYPEFACE_PREF_KEY ).apply();
    }

    // Each endpoint is stored as two entries keyed by its endpoint key plus a suffix
    private void setDynamicEndpoint(DynamicEndpoint dynamicEndpoint) {
        // For an endpoint whose key is "search", this writes "searchdynamicEndpointValue" and
        // "searchdynamicEndpointEnabled".
        mSharedPreferences.edit().putString(dynamicEndpoint.endpointKey + DYNAMIC_ENDPOINT_VALUE_KEY, dynamicEndpoint.endpointValue).apply();
        mSharedPreferences.edit().putBoolean(dynamicEndpoint.endpointKey + DYNAMIC_ENDPOINT_ENABLED_KEY, dynamicEndpoint.linkEnabled).apply();
     }

    /**
     * Only the values are used; each endpoint is stored under its own endpointKey, not under the
     * map key.
     */
    public void setDynamicEndpointsMap(Map<String, DynamicEndpoint> dynamicEndpointsMap) {
        for (Map.Entry<String, DynamicEndpoint> entry : dynamicEndpointsMap.entrySet()) {
            setDynamicEndpoint(entry.getValue());
        }
    }

    /**
     * Always returns a new object. An endpoint that was never stored comes back with a null value
     * and linkEnabled false, not as null.
     */
    public DynamicEndpoint getDynamicEndpoint(String endpointKey) {
        DynamicEndpoint dynamicEndpoint = new DynamicEndpoint();
        dynamicEndpoint.endpointKey = endpointKey;
        dynamicEndpoint.endpointValue = mSharedPreferences.getString(endpointKey + DYNAMIC_ENDPOINT_VALUE_KEY, null);
        dynamicEndpoint.linkEnabled = mSharedPreferences.getBoolean(endpointKey + DYNAMIC_ENDPOINT_ENABLED_KEY, false);
        return dynamicEndpoint;
    }

    private void clearDynamicEndpoints() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // All keys are read before the editor is applied, so removing entries does not disturb the
        // loop. Any other key ending in either suffix is removed as well.
        for (String key : mSharedPreferences.getAll().keySet()) {
            if (key.endsWith(DYNAMIC_ENDPOINT_VALUE_KEY) || key.endsWith(DYNAMIC_ENDPOINT_ENABLED_KEY)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Tells a stored value apart from "never set", which getWearChannels cannot do because it
     * returns "[]" in both cases.
     */
    public boolean containsWearChannels() {
        return mSharedPreferences.contains(WEAR_CHANNELS);
    }

    /**
     * Returns the text "[]" when nothing is stored, so callers always receive a non-null string.
     */
    public String getWearChannels() {
        return mSharedPreferences.getString(WEAR_CHANNELS, "[]");
    }

    public void setWearChannels(String wearChannels) {
        mSharedPreferences.edit().putString(WEAR_CHANNELS, wearChannels).apply();
    }

    public String getWearAdditionalChannels() {
        return mSharedPreferences.getString(WEAR_ADDITIONAL_CHANNELS, "[]");
    }

    public void setWearAdditionalChannels(String wearChannels) {
        mSharedPreferences.edit().putString(WEAR_ADDITIONAL_CHANNELS, wearChannels).apply();
    }

    /**
     * Removes both channel lists, so containsWearChannels reports false afterwards.
     */
    private void clearWear() {
        mSharedPreferences.edit().remove(WEAR_CHANNELS).apply();
        mSharedPreferences.edit().remove(WEAR_ADDITIONAL_CHANNELS).apply();
    }

    /**
     * Each content id has its own key, for example "KeyBookmark_abc"; writing the same id again
     * replaces its position.
     */
    public void setBookmark(String contentId, int position) {
        mSharedPreferences.edit().putInt(KEY_BOOKMARK_PREFIX + contentId, position).apply();
    }

    /**
     * Returns 0 when no position is stored, which is the same as a bookmark saved at position 0.
     */
    public int getBookmark(String contentId) {
        return mSharedPreferences.getInt(KEY_BOOKMARK_PREFIX + contentId, 0);
    }

    /**
     * Works like clearDynamicEndpoints but matches by prefix. Offline bookmark keys do not start
     * with this prefix and survive.
     */
    private void clearBookmarks() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (String key : mSharedPreferences.getAll().keySet()) {
            if (key.startsWith(KEY_BOOKMARK_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public void setUniversityFullName(String fullName) { mSharedPreferences.edit().putString(UNIVERSITY_FULL_NAME, fullName).apply(); }

    /**
     * The university getters in this group return an empty string, not null, when nothing is
     * stored.
     */
    public String getUniversityFullName() {
        return mSharedPreferences.getString(UNIVERSITY_FULL_NAME, "");
    }

    public void setUniversitySupportName(String supportName) { mSharedPreferences.edit().putString(UNIVERSITY_SUPPORT_NAME, supportName).apply(); }

    public String getUniversitySupportName() {
        return mSharedPreferences.getString(UNIVERSITY_SUPPORT_NAME, "");
    }

    public void setUniversitySupportEmail(String supportEmail) { mSharedPreferences.edit().putString(UNIVERSITY_SUPPORT_EMAIL, supportEmail).apply(); }

    public String getUniversitySupportEmail() { return mSharedPreferences.getString(UNIVERSITY_SUPPORT_EMAIL, ""); }

    public void setUniversitySupportPhone(String supportPhone) { mSharedPreferences.edit().putString(UNIVERSITY_SUPPORT_PHONE, supportPhone).apply(); }

    public String getUniversitySupportPhone() { return mSharedPreferences.getString(UNIVERSITY_SUPPORT_PHONE, ""); }

    public void setUniversityAccountNumber(String universityAccountNumber) { mSharedPreferences.edit().putString(UNIVERSITY_ACCOUNT_NUMBER, universityAccountNumber).apply(); }

    public String getUniversityAccountNumber() { return mSharedPreferences.getString(UNIVERSITY_ACCOUNT_NUMBER, ""); }

    /**
     * Writes two entries: the offline position under the content id, and a regular bookmark under
     * the video id. A later clear() removes the regular one but keeps the offline one.
     */
    public void setOfflineBookmark(String contentId, String videoId, int position) {
        mSharedPreferences.edit().putInt(OFFLINE_BOOKMARK_PREFIX + contentId, position).apply();
        setBookmark(videoId, position);
    }

    /**
     * The position stored for a downloaded copy, or defaultPosition when none is.
     */
    public int getOfflineBookmark(String contentId, int defaultPosition) {
        return mSharedPreferences.getInt(OFFLINE_BOOKMARK_PREFIX + contentId, defaultPosition);
    }

    /**
     * Not called from clear(). Offline positions stay until this method is called directly.
     */
    public void clearOfflineBookmarks() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (String key : mSharedPreferences.getAll().keySet()) {
            if (key.startsWith(OFFLINE_BOOKMARK_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public Map<String, String> getOfflineBookmarks() {
        Map<String, String> contentOffsetMap = new HashMap<>();
        for (String key : mSharedPreferences.getAll().keySet()) {
            if (key.startsWith(OFFLINE_BOOKMARK_PREFIX)) {
                // replace removes every occurrence of the prefix, not just the leading one.
                // "OfflineBookmark_abc" storing 120 becomes the entry "abc" mapped to "120".
                // Values are returned as strings.
                contentOffsetMap.put(key.replace(OFFLINE_BOOKMARK_PREFIX, ""), Integer.toString(mSharedPreferences.getInt(key, 0)));
            }
        }
        return contentOffsetMap;
    }

    public void setDownloadDeletionAcknowledged(boolean acknowledged) {
        mSharedPreferences.edit().putBoolean(KEY_DOWNLOAD_DELETION_ACKNOWLEDGED, acknowledged).apply();
    }

    public boolean downloadDeletionAcknowledged() {
        // Defaults to true, so acknowledgement is assumed until false is written.
        return mSharedPreferences.getBoolean(KEY_DOWNLOAD_DELETION_ACKNOWLEDGED, true);
    }

    public void setUniversityAgreementsAccepted(boolean universityAgreementsAccepted) {
        mSharedPreferences.edit().putBoolean(KEY_UNIVERSITY_ACCEPTED_AGREEMENTS, universityAgreementsAccepted).apply();
    }

    public boolean getUniversityHasAcceptedAgreements() {
        // Defaults to false, and clear() leaves it in place, so an accepted agreement survives a
        // reset.
        return mSharedPreferences.getBoolean(KEY_UNIVERSITY_ACCEPTED_AGREEMENTS, false);
    }

    public void setDeveloperMode(boolean mode) { mSharedPreferences.edit().putBoolean(KEY_DEVELOPER_MODE_STATE, mode).apply(); }

    public boolean isDeveloperModeEnabled() { return mSharedPreferences.getBoolean(KEY_DEVELOPER_MODE_STATE, false); }

    private void clearDeveloperMode() { mSharedPreferences.edit().remove(KEY_DEVELOPER_MODE_STATE).apply(); }

    private void clearIsDeviceIdOnlyActivation() { mSharedPreferences.edit().remove(KEY_DEVICE_ID_ACTIVATION).apply(); }

    /**
     * Shares this cache's preferences object and is created once per instance.
     */
    public LocalCache getLocalCache() {
        return mLocalCache;
    }

    public void setUpgradeCurrentVersion(String version) { mSharedPreferences.edit().putString(KEY_UPGRADE_CURRENT_VERSION, version).apply(); }

    /**
     * Returns a fixed version string when none has been stored, so the result is never null.
     */
    public String getUpgradeCurrentVersion() { return mSharedPreferences.getString(KEY_UPGRADE_CURRENT_VERSION, "2.4.5"); }

    public void setUniversityDemo(boolean enabled) { mSharedPreferences.edit().putBoolean(KEY_UNIVERSITY_DEMO_MODE_STATE, enabled).apply(); }

    /**
     * Defaults to false. clear() removes this key directly rather than through a helper.
     */
    public boolean isUniversityDemo() { return mSharedPreferences.getBoolean(KEY_UNIVERSITY_DEMO_MODE_STATE, false); }
}
