/*
 * Defines the string keys and values used in analytics maps sent from the wearable, and builds the
 * base map of app and device fields. The App* keys name metadata fields, and the AA_ and AEP_
 * values are stored under AA_KEY and AEP_KEY; WearAnalytic puts a chosen action and event page
 * under those two keys. createMetaData returns a new map on each call, so callers can add their
 * own entries without affecting other maps.
 */
package com.lanrofen.tv.wear.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanrofen.tv.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This provides analytics constants and a method to create default meta data.
 */
public class Analytics
{

    private static final String LOG_TAG = Analytics.class.getSimpleName();

    public static final String APP_NAME = "AppName";
    public static final String APP_DEVICE_NAME = "AppDetailedDeviceName";
    public static final String APP_USER_MARKETING_IDENTIFIER = "AppUserMarketingIdentifier";
    public static final String APP_MACHINE = "AppMachine";
    public static final String APP_SYSTEM_VERSION = "AppDetailedSystemVersion";
    public static final String APP_VERSION = "AppVersion";
    public static final String APP_BUILD = "AppBuild";
    public static final String APP_CHANNEL_NUMBER = "AppChannelNumber";
    public static final String APP_CHANNEL_NAME = "AppChannelName";
    public static final String ASSET_EPISODE_NAME = "AssetEpisodeName";
    public static final String APP_CONTENT_NAME = "AppContentName";
    /**
     * Appended with its leading space to the app name resource, so an app name "X" is reported as
     * "X Wear".
     */
    public static final String APP_NAME_WEAR_EXTENSION = " Wear";

    /**
     * Key filled by WearAnalytic.addVoice with the voice text.
     */
    public static final String VOICE_DATA = "WearableVoiceData";

    /**
     * The AA_ values below are stored under this key, one action per analytic.
     */
    public static final String AA_KEY = "AppAction";
    public static final String AA_APP_OPENED = "Wearable Open App";
    public static final String AA_OPEN_ON_PHONE = "Wearable Open on Phone";
    public static final String AA_SEND_TO_TV = "Wearable Send to TV";
    /**
     * Has the same text as AEP_GRID, and AA_ROTARY_CLICK matches AEP_ROTARY; they are told apart
     * only by the key they are stored under.
     */
    public static final String AA_GRID_CLICK = "Wearable Grid Tuner";
    public static final String AA_ROTARY_CLICK = "Wearable Rotary Tuner";
    public static final String AA_TUNER_ICON_CLICK = "Wearable Voice Tuner Icon";
    public static final String AA_VOICE_TEXT_CLICK = "Wearable Voice Tuner Text";
    public static final String AA_FAVORITES_CLICK = "Wearable Favorites";
    public static final String AA_NO_RESULTS_FOUND = "Wearable No Results Found";
    public static final String AA_VIEW_PAGE = "Wearable View Page";

    /**
     * The AEP_ values below are stored under this key to name the page where the action happened.
     */
    public static final String AEP_KEY = "AppEventPage";
    public static final String AEP_APP_LAUNCH = "Wearable App Launch";
    public static final String AEP_MENU = "Wearable Menu";
    public static final String AEP_GRID = "Wearable Grid Tuner";
    public static final String AEP_ROTARY = "Wearable Rotary Tuner";
    public static final String AEP_VOICE = "Wearable Voice Tuner";
    public static final String AEP_FAVORITES = "Wearable Favorites";

    public static final String AEP_NOT_SIGNED_IN = "Wearable Not Signed In";
    public static final String AEP_NO_FAVORITES = "Wearable No Favorites";

    /**
     * Uses the application context for the resource and device-id lookups rather than the context
     * passed in.
     */
    public static final Map<String, String> createMetaData(Context context) {
        final Map<String, String> retVal = new HashMap<String, String>();
        Context appContext = context.getApplicationContext();
        retVal.put(APP_NAME, appContext.getString(R.string.app_name) + APP_NAME_WEAR_EXTENSION);
        // APP_DEVICE_NAME and APP_MACHINE get the same manufacturer-plus-model text.
        retVal.put(APP_DEVICE_NAME, Build.MANUFACTURER + " " + Build.MODEL);
        retVal.put(APP_USER_MARKETING_IDENTIFIER, generateDeviceUuid(appContext));
        retVal.put(APP_MACHINE, Build.MANUFACTURER + " " + Build.MODEL);
        retVal.put(APP_SYSTEM_VERSION, "Android " + Build.VERSION.RELEASE);
        // Version and build are fixed literals here and are not read from the installed package.
        retVal.put(APP_VERSION, "2.3.5-" + String.valueOf(235000));
        retVal.put(APP_BUILD, "2.3.5");
        return retVal;
    }

    /**
     * Returns the telephony device id, or Settings.Secure.ANDROID_ID when that id is null or
     * empty.
     */
    private static String generateDeviceUuid(Context context) {

        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String retVal = tManager.getDeviceId();
        // TextUtils.isEmpty treats null as empty, so both a null and a blank device id fall
        // through to ANDROID_ID.
        if (TextUtils.isEmpty(retVal)) {
            retVal = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return retVal;
    }

}
