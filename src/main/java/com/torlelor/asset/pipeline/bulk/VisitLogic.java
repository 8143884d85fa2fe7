/*
 * Starts an analytics visit. It builds a visit id from a template string and stamps the start
 * time, then persists app and library details on the current visit. Next it runs the device,
 * connection and user statistics logic. Finally it schedules a single expiry after four hours that
 * generates a new visit id.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;
import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VisitLogic {

    private static final int VISIT_EXPIRATION_TIME_HOURS = 4;
    /**
     * Single-thread scheduler for the expiry task, which is scheduled once per instance and
     * therefore renews the id only once.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private static final String LOG_TAG = Visit.class.getSimpleName();

    private Context mContext;
    private long mVisitStartTimestamp;
    private long mDate;

    private Runnable mVisitExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            Log.w(LOG_TAG, "visit expired");

            //if the visit expires we create a new visit uuid
            initializeVisitID();

        }
    };

    public VisitLogic(final String appName, final String appVersion)
    {

        // Must be set before initializeVisitID, which reads the template string through it.
        mContext = Analytics.getInstance().getContext();
        initializeVisitID();
        mVisitStartTimestamp = System.currentTimeMillis();

        if (Analytics.getInstance().getVisit() != null) {

            Analytics.getInstance().getVisit().persistVisitStartTimestamp(mVisitStartTimestamp);
            Analytics.getInstance().getVisit().persistAppName(appName);
            // The app version is persisted before UserStatisticsLogic is created below, because
            // that class reads it from the visit to detect upgrades.
            Analytics.getInstance().getVisit().persistAppVersion(appVersion);
            Analytics.getInstance().getVisit().persistEnvironment(Analytics.getInstance().getSettings().getEnvironment());
            Analytics.getInstance().getVisit().persistLibraryVersion(Analytics.getInstance().getSettings().getLibraryVersion());
            Analytics.getInstance().getVisit().persistAppName(appName);
        }

        // device constructor is not used but is called to trigger device logic execution.
        new DeviceLogic();

        new ConnectionLogic();

        //userstatistics constructor is not used but is called to trigger user statistics logic.
        new UserStatisticsLogic();

        worker.schedule(mVisitExpiredRunnable, VISIT_EXPIRATION_TIME_HOURS, TimeUnit.HOURS);
    }


    /**
     * Creates a new id for the visitor by replacing each x/y placeholder of the template with a hex digit.
     */
    private void initializeVisitID()
    {
        mDate = System.currentTimeMillis();

        String result = mContext.getString(R.string.pipeline_visit_id_string);
        String regex = "[xy]";

        // Each pass swaps the first remaining lowercase x or y for a single hex digit, which is
        // never x or y. Because the length stays fixed, length passes are always enough to consume
        // every placeholder.
        for (int i = 0; i < result.length(); i++) {
            String rep = null;
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(result);

            if (m.find()) {
                rep = m.group(0);
                rep = randomize(rep);
                result = result.replaceFirst(regex, rep);
            }
        }

        if (Analytics.getInstance().getVisit() != null)
        {
            Analytics.getInstance().getVisit().persistVisitId(result);
        }
    }

    private String randomize(String rep) {


        // Mixes the low four bits of mDate with a random 0 to 15, then drops those bits from
        // mDate. For example, mDate 35 and random 5 give (35+5)%16 = 8, and mDate becomes 2.
        int r =  (int) ((mDate + (int) (Math.random() * 16)) % 16) | 0;
        mDate = (long)Math.floor(mDate / 16);
        // A y placeholder keeps the low two bits and sets bit 3, giving 8 to 11 (hex 8 to b); for
        // example, 13 becomes 9.
        r = rep.equals("x") ? r : (r & 0x3 | 0x8);
        return convert(r);

    }

    private String convert(int r) {
        String s = Integer.toHexString(r);
        return s;
    }





}
