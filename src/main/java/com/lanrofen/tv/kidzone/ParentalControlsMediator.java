/*
 * Singleton that keeps the KidZone lock flag and the intro-modal flag in a private preferences
 * file and turns unlock results into navigation. lock() saves the flag and posts a LOCK event.
 * attemptUnlock() starts a ParentalControlsLoader, whose outcome comes back on the EventBus to
 * onEvent, and onEvent stores the new flag. If an unlock target was set before the attempt, a
 * successful unlock then posts a downloads or settings event. init must run first, and with an
 * Activity, because preference access and the loader start both use the stored context.
 */
package com.lanrofen.tv.kidzone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lanrofen.common.Log;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.event.DownloadEvent;
import com.lanrofen.tv.event.SettingsEvent;
import com.lanrofen.tv.kidzone.event.ParentalControlsEvent;

import de.greenrobot.event.EventBus;

/**
 * Top-level class to track KidZone lock state among other items
 */
public class ParentalControlsMediator {
    private Context mContext;
    private static ParentalControlsMediator sParentalControlsMediator;
    private UnlockTarget mUnlockTarget = null;

    private static final String LOG_TAG = ParentalControlsMediator.class.getSimpleName();
    private static final int LOADER_PARENTAL_CONTROLS = 3;

    private static final String KIDZONE_PREF_FILE = "KidZone";
    private static final String KIDZONE_LOCKED_PREF = "isKidZoneLocked";
    private static final String KIDZONE_INTRO_MODAL_SHOWN_PREF = "hasIntroModalBeenShown";

    public enum UnlockTarget {
        DOWNLOADS, SETTINGS
    }

    /**
     * Creates the single instance lazily. Its context is set by init and cleared by unregister, so
     * the same instance can be bound to a new context later.
     */
    public static ParentalControlsMediator getInstance() {
        if (sParentalControlsMediator == null) {
            sParentalControlsMediator = new ParentalControlsMediator();
        }
        return sParentalControlsMediator;
    }

    private ParentalControlsMediator() {
    }

    public ParentalControlsMediator init(Context context) {
        // Registering lets onEvent receive every ParentalControlsEvent, including the one lock()
        // itself posts.
        this.mContext = context;
        EventBus.getDefault().register(this);
        return this;
    }

    public void unregister() {
        this.mContext = null;
        // must unregister to prevent leaks
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns unlocked when nothing has been saved yet.
     */
    public boolean isLocked() {
        return getBooleanPref(KIDZONE_LOCKED_PREF, false);
    }

    public void lock() {
        saveBooleanPref(KIDZONE_LOCKED_PREF, true);
        EventBus.getDefault().post(new ParentalControlsEvent(ParentalControlsEvent.Type.LOCK));
        AnalyticsEvent.newEvent(Source.Settings).withName(EventName.LOCK_ENABLE).withLockData("true").post();
    }

    public boolean showIntroModal() {
        // Returns true until false has been stored, so the intro shows on first use. The stored
        // value means the intro should still be shown.
        return getBooleanPref(KIDZONE_INTRO_MODAL_SHOWN_PREF, true);
    }

    public void showIntroModal(boolean show) {
        saveBooleanPref(KIDZONE_INTRO_MODAL_SHOWN_PREF, show);
    }

    public void attemptUnlock(String password) {
        Activity activity = (Activity) mContext;
        // Restarting loader id 3 replaces any earlier check under that id. The stored context must
        // be an Activity, or the cast fails.
        activity.getLoaderManager().restartLoader(LOADER_PARENTAL_CONTROLS, null, new ParentalControlsLoader(mContext, password));
    }

    public void onEvent(ParentalControlsEvent event) {
        // LOCK and UNLOCK_FAIL both store locked as true; only UNLOCK_SUCCESS stores false.
        saveBooleanPref(KIDZONE_LOCKED_PREF, event.isLocked());
        if (!event.isLocked()) {
            AnalyticsEvent.newEvent(Source.Settings).withName(EventName.LOCK_DISABLE).withLockData("false").post();
            if (mUnlockTarget != null) {
                // post the target event on a handler so it executes as a deferred command
                Handler handler = new Handler();
                // A new Handler binds to the looper of the thread delivering this event, so the
                // navigation event is posted after the current dispatch finishes.
                handler.post(new UnlockTargetRunnable(mUnlockTarget));
            }
        }
        // The target is cleared on every event, failures included, so it applies to one outcome
        // only, and callers must set it again before retrying.
        mUnlockTarget = null;
    }

    public void setUnlockTarget(UnlockTarget target) {
        mUnlockTarget = target;
    }

    private boolean getBooleanPref(String key, boolean defaultVal) {
        // Needs the context from init; a call after unregister finds it null.
        SharedPreferences preferences = mContext.getSharedPreferences(KIDZONE_PREF_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultVal);
    }

    private void saveBooleanPref(String key, boolean val) {
        SharedPreferences preferences = mContext.getSharedPreferences(KIDZONE_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, val);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so an isLocked() call right after sees the new value.
        editor.apply();
    }

    private class UnlockTargetRunnable implements Runnable {
        /**
         * The target is copied in because onEvent nulls mUnlockTarget before this runnable
         * executes.
         */
        private UnlockTarget mTarget;
        public UnlockTargetRunnable(UnlockTarget target) {
            mTarget = target;
        }

        @Override
        public void run() {
            if (mTarget != null) {
                // Maps the captured target to the event that opens its screen.
                switch (mTarget) {
                    case DOWNLOADS:
                        EventBus.getDefault().post(new DownloadEvent());
                        break;
                    case SETTINGS:
                        EventBus.getDefault().post(new SettingsEvent());
                        break;
                    default:
                        Log.w(LOG_TAG, "Tried to go to an unknown unlock target");
                }
            }
        }
    }
}
