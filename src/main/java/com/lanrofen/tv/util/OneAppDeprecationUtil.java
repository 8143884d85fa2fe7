/*
 * Tracks when the app should tell the user it is deprecated, using dates supplied by
 * ServiceHelper. storeOneAppDeprecationTime must run first to save a deadline on the since-boot
 * clock. shouldShowDeprecationModal then checks that saved deadline, the server flag and the wall
 * clock. The countdown checks compare against the server date when one is given and fall back to
 * the device date otherwise.
 */
package com.lanrofen.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.lanrofen.core.service.ServiceHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class OneAppDeprecationUtil {

    private static final String ONE_APP_DEPRECATE_TIME_KEY = "OneAppDeprecateTimeKey";

    /**
     * Store the deprecation time in shared prefs (if one has been defined) in the format of:
     *  elapsedRealtime + (deprecateDate - serverDate).
     */
    public static void storeOneAppDeprecationTime(Context context, Date serverDate) {
        SharedPreferences prefs = context.getSharedPreferences(ONE_APP_DEPRECATE_TIME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPrefs = prefs.edit();

        Date deprecateDate = ServiceHelper.getOneAppDeprecateAppDate();

        if (deprecateDate != null && serverDate != null) {
            // The offset is measured on the server's clock and then added to the since-boot clock,
            // so changing the device's wall clock does not move the deadline. For example, a
            // deprecation 3 days after the server date, with elapsedRealtime at 1,000,000 ms,
            // stores 260,200,000.
            long difference = deprecateDate.getTime() - serverDate.getTime();
            long durationDeprecateTime = SystemClock.elapsedRealtime() + difference;

            editorPrefs.putLong(ONE_APP_DEPRECATE_TIME_KEY, durationDeprecateTime);
        } else {
            // A missing date on either side clears any saved deadline instead of keeping a stale
            // one.
            editorPrefs.remove(ONE_APP_DEPRECATE_TIME_KEY);
        }

        // apply writes asynchronously, but a read through the same SharedPreferences instance sees
        // the new value straight away.
        editorPrefs.apply();
    }

    /**
     * Will return true if the one app deprecate message should be displayed, either (1) because the saved
     * deprecate time has passed or (2) because the app is flagged as deprecated or the current time is after
     * the defined deprecation date.
     */
    public static boolean shouldShowDeprecationModal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ONE_APP_DEPRECATE_TIME_KEY, Context.MODE_PRIVATE);
        long durationKillTime = prefs.getLong(ONE_APP_DEPRECATE_TIME_KEY, 0L);

        // Zero is the "nothing stored" value from getLong's default, so a stored zero never
        // triggers the modal.
        boolean inKilledTimeframe = durationKillTime != 0L && SystemClock.elapsedRealtime() > durationKillTime;

        Date deprecateDate = ServiceHelper.getOneAppDeprecateAppDate();
        boolean afterDeprecateServerDate = ServiceHelper.isOneAppDeprecateApp() ||
                (deprecateDate != null && new Date().after(deprecateDate));

        return inKilledTimeframe || afterDeprecateServerDate;
    }

    public static boolean shouldShowDeprecationCountdownModal(Date serverDate) {
        boolean showCountdownModal = false;
        Date messageBeginDate = ServiceHelper.getOneAppMessageBeginDate();

        if (messageBeginDate != null) {
            Date dateToCompare = serverDate != null ?
                    serverDate :
                    new Date();

            // With no message begin date the countdown is never shown. A compare date equal to the
            // begin date also gives false, because after is strict.
            showCountdownModal = dateToCompare.after(messageBeginDate);
        }

        return showCountdownModal;
    }

    public static long daysUntilDeprecation(Date serverDate) {
        long daysUntilDeprecation = 0;

        Date messageBeginDate = ServiceHelper.getOneAppMessageBeginDate();
        int durationDays = ServiceHelper.getOneAppMessageDurationDays();

        if (messageBeginDate != null && durationDays != 0) {
            Date dateToCompare = serverDate != null ?
                    serverDate :
                    new Date();

            // TimeUnit.convert truncates toward zero. With a 30-day duration, a begin date 2 days
            // ahead gives 32 and one 5 days past gives 25. A begin date 36 hours past gives -1 and
            // so 29, while one 40 days past gives -10, which is clamped to 0.
            long timeDiff = messageBeginDate.getTime() - dateToCompare.getTime();
            long daysDiff = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);

            daysUntilDeprecation = Math.max(durationDays + daysDiff, 0);
        }

        return daysUntilDeprecation;
    }
}
