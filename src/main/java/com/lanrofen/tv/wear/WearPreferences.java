/*
 * Keeps the watch's channel list and two one-time tip flags in a private SharedPreferences file,
 * with in-memory caches in front of them. initialize must create the single instance first; until
 * then getInstance returns null. Channels are stored as one JSON array string, written on every
 * setChannelList and read back lazily whenever the cached list is null or empty. Favorites survive
 * a list replacement because they are matched by channel number.
 */
package com.lanrofen.tv.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.commonwear.model.serialize.WearChannelSerializer;
import com.lanrofen.tv.wear.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WearPreferences {
    private static final String LOGGING_TAG = WearPreferences.class.getSimpleName();

    private static final String PREF_KEY = "CharterWear";

    private static final String CHANNELS_PREF_KEY = "ChannelsPref";
    private static final String SHARED_PREF_HAVE_SHOWN_MAIN_WEAR_ACTIVITY_TIP = "HaveShownMainWearActivityTip";
    private static final String SHARED_PREF_HAVE_SHOWN_ROTARY_TUNER_ACTIVITY_TIP = "HaveShownRotaryTunerActivityTip";

    private static WearPreferences sInstance;

    private List<WearChannel> mChannelList;
    private SharedPreferences mPrefs = null;

    private Boolean mHaveShownMainWearActivityTip;
    private Boolean mHaveShownRotaryTunerActivityTip;

    private WearPreferences(Context appContext) {
        mPrefs = appContext.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    public static WearPreferences getInstance() {
        return sInstance;
    }

    /**
     * Later calls are ignored, so the context passed first is the one used.
     */
    public static void initialize(Context appContext) {
        if (sInstance == null) {
            sInstance = new WearPreferences(appContext);
        }
    }

    public List<WearChannel> getChannelList() {
        // An empty cache counts as unloaded, so while no channels are stored, each call rereads
        // and parses preferences.
        if (mChannelList == null || mChannelList.isEmpty()) {
            mChannelList = loadChannelsFromMemory();
        }

        return mChannelList;
    }

    public void setChannelList(List<WearChannel> channelList) {
        // Favorite marks from the current list are copied onto matching entries of the incoming
        // list before it replaces the cache, so a refreshed list keeps the user's favorites.
        if (mChannelList != null && !mChannelList.isEmpty()) {
            transferFavorites(mChannelList, channelList);
        }

        mChannelList = channelList;

        // The list is kept by reference and written as JSON at once; apply updates the preferences
        // in memory immediately and writes to disk in the background.
        saveChannelsToMemory(channelList);
    }

    public List<WearChannel> getFavoriteChannelList() {
        List<WearChannel> retVal = new ArrayList<>();

        for (WearChannel c : getChannelList()) {
            if (c.isFavorite()) {
                retVal.add(c);
            }
        }

        return retVal;
    }

    private List<WearChannel> loadChannelsFromMemory() {
        List<WearChannel> retVal = new ArrayList<>();

        // Returns an empty list when nothing is stored; if parsing fails partway, the channels
        // decoded before the error are still returned.
        if (!mPrefs.contains(CHANNELS_PREF_KEY)) {
            Log.d(LOGGING_TAG, "No saved wearable channels yet, need to do successful bootstrap first");
        } else {
            String channelsJson = mPrefs.getString(CHANNELS_PREF_KEY, "[]");

            try {
                JSONArray json = new JSONArray(channelsJson);

                for (int i = 0; i < json.length(); i++) {
                    retVal.add(WearChannelSerializer.fromJson(json.getJSONObject(i)));
                }

                Log.d(LOGGING_TAG, "Loaded mChannelList from memory with " + retVal);
            } catch (JSONException e) {
                Log.d(LOGGING_TAG, "Error reading channels json from memory");
            }
        }

        return retVal;
    }

    private void saveChannelsToMemory(List<WearChannel> channelList) {
        JSONArray json = new JSONArray();
        for (WearChannel ch : channelList) {
            json.put(WearChannelSerializer.toJson(ch));
        }

        mPrefs.edit().putString(CHANNELS_PREF_KEY, json.toString()).apply();
    }

    private void transferFavorites(List<WearChannel> oldList, List<WearChannel> newList) {
        for (WearChannel oldChannel : oldList) {
            if (oldChannel.isFavorite()) {
                // Matches by channel number; old favorites with no match in the new list are lost,
                // and this only ever sets new entries to favorite, never clears them.
                WearChannel newChannel = Util.channelForNumber(newList, oldChannel.getChannelNumber());

                if (newChannel != null) {
                    newChannel.setIsFavorite(true);
                }
            }
        }
    }

    public boolean haveShownMainWearActivityTip() {
        // Null means not yet read; the stored value, false by default, is read once and then
        // cached.
        if (mHaveShownMainWearActivityTip == null) {
            mHaveShownMainWearActivityTip = mPrefs.getBoolean(SHARED_PREF_HAVE_SHOWN_MAIN_WEAR_ACTIVITY_TIP, false);
        }
        return mHaveShownMainWearActivityTip;
    }

    public void setHaveShownMainWearActivityTip(boolean haveShown) {
        // The cache is updated together with the stored value, so later reads skip preferences.
        mHaveShownMainWearActivityTip = haveShown;
        mPrefs.edit().putBoolean(SHARED_PREF_HAVE_SHOWN_MAIN_WEAR_ACTIVITY_TIP, haveShown).apply();
    }

    /**
     * Same lazy read and cache as the main-screen tip flag, under its own key.
     */
    public boolean haveShownRotaryTunerActivityTip() {
        if (mHaveShownRotaryTunerActivityTip == null) {
            mHaveShownRotaryTunerActivityTip = mPrefs.getBoolean(SHARED_PREF_HAVE_SHOWN_ROTARY_TUNER_ACTIVITY_TIP, false);
        }
        return mHaveShownRotaryTunerActivityTip;
    }

    public void setHaveShownRotaryTunerActivityTip(boolean haveShown) {
        mHaveShownRotaryTunerActivityTip = haveShown;
        mPrefs.edit().putBoolean(SHARED_PREF_HAVE_SHOWN_ROTARY_TUNER_ACTIVITY_TIP, haveShown).apply();
    }
}
