/*
 * Computes usage statistics for the current visit from values kept in the app's private shared
 * preferences, updates those stored values, and writes the results onto the visit's
 * UserStatistics. All the work runs from the constructor, which calls five private helpers in a
 * fixed order. Each helper reads preference keys and commits its updates at once. Order matters:
 * daysSinceLastUpgrade stores a new version and zeroes the upgrade launch counter before
 * launchesSinceUpgrade reads them. When Analytics has no visit, none of the helpers runs.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.util.Date;

public class UserStatisticsLogic {

    private static final String LOG_TAG = UserStatistics.class.getSimpleName();

    /**
     * Field initializers run before the constructor body, so Analytics must already hold a context
     * when this class is created.
     */
    Context mContext = Analytics.getInstance().getContext();
    SharedPreferences mSharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.pipeline_shared_preferences), Context.MODE_PRIVATE);
    /**
     * One editor is shared by most helpers, and each put is committed immediately, so a later
     * helper reads the value an earlier one just saved.
     */
    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
    private String mAppVersion;

    public UserStatisticsLogic()
    {
        // The app version comes from the visit and falls back to empty when there is no visit; in
        // that case the statistics below are not computed.
        mAppVersion = (Analytics.getInstance().getVisit() != null)?Analytics.getInstance().getVisit().getAppVersion():"";

        if (Analytics.getInstance().getVisit() != null)
        {
            Analytics.getInstance().getVisit().getUserStatistics().setDaysSinceFirstUse(daysSinceFirstUse());
            Analytics.getInstance().getVisit().getUserStatistics().setDaysSinceLastUpgrade(daysSinceLastUpgrade());
            Analytics.getInstance().getVisit().getUserStatistics().setDaysSinceLastUse(daysSinceLastUse());
            Analytics.getInstance().getVisit().getUserStatistics().setLaunches(launches());
            Analytics.getInstance().getVisit().getUserStatistics().setLaunchesSinceUpgrade(launchesSinceUpgrade());
        }

    }

    /**
     * If this date does not exist then set it with the current time in millis.
     * Otherwise check the date and calculate the days between current time and first launch date
     * @return integer days since first use.
     */
    private int daysSinceFirstUse()
    {
        Integer firstUseInt = 0;
        long firstUseLong = mSharedPreferences.getLong(mContext.getString(R.string.pipeline_firstUseDate), 0);

        if (firstUseLong == 0)
        {
            mEditor.putLong(mContext.getString(R.string.pipeline_firstUseDate), System.currentTimeMillis()).commit();
        } else {
            long todayDateLong = (new Date()).getTime();
            // Integer division by 86,400,000 ms truncates to whole days; for example, 36 hours
            // elapsed gives 1.
            firstUseInt = (int) ((todayDateLong - firstUseLong) / (1000*60*60*24));
        }

        return firstUseInt;
    }

    private int daysSinceLastUpgrade()
    {
        Integer lastUpgradeInt = 0;
        // "0.0" is the default, marking that no version has been stored yet.
        String currentVersion = mSharedPreferences.getString(mContext.getString(R.string.pipeline_current_version), "0.0");
        long currentVersionDate = mSharedPreferences.getLong(mContext.getString(R.string.pipeline_current_version_date), 0);

        // On the first run the version and its date are recorded and 0 days is returned; the
        // upgrade launch counter is left as it is.
        if (currentVersion.equals("0.0"))
        {
            mEditor.putString(mContext.getString(R.string.pipeline_current_version), mAppVersion).commit();
            mEditor.putLong(mContext.getString(R.string.pipeline_current_version_date), (new Date()).getTime()).commit();

        } else if (currentVersion.equals(mAppVersion))
        {
            // When the version matches the stored one, days are counted from the date that version
            // was first recorded.
            long todayDateLong = (new Date()).getTime();
            lastUpgradeInt = (int) ((todayDateLong - currentVersionDate) / (1000*60*60*24));

        } else if (!currentVersion.equals( mAppVersion))
        {
            // A different version counts as an upgrade: it and today's date are stored and the
            // launches-since-upgrade counter is reset to 0, which launchesSinceUpgrade then raises
            // to 1.
            mEditor.putString(mContext.getString(R.string.pipeline_current_version), mAppVersion).commit();
            mEditor.putLong(mContext.getString(R.string.pipeline_current_version_date), (new Date()).getTime()).commit();
            mEditor.putInt(mContext.getString(R.string.pipeline_launchesSinceUpgrade), 0).commit();
            lastUpgradeInt = 0;
        }

        return lastUpgradeInt.intValue();
    }

    /**
     * Every time this method is called update the last usage date.
     * If there is no existing or a date then the current date is used this resolving null pointer errors.
     * @return the difference in days between the lastUse and now.
     */
    private int daysSinceLastUse()
    {
        // Defaulting to now makes the first call return 0; the value saved below makes later calls
        // report the days since the previous construction.
        long lastUseLong = mSharedPreferences.getLong(mContext.getString(R.string.pipeline_lastUse), (new Date()).getTime());
        long todayDateLong = (new Date()).getTime();

        Integer elapsedDays = (int) ((todayDateLong - lastUseLong) / (1000*60*60*24));

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(mContext.getString(R.string.pipeline_lastUse), todayDateLong).commit();

        return elapsedDays.intValue();
    }

    private int launches()
    {
        // The total launch count is raised by one and saved on each construction, so the first run
        // returns 1.
        int currentLaunches = mSharedPreferences.getInt(mContext.getString(R.string.pipeline_launches), 0);
        currentLaunches++;
        mEditor.putInt(mContext.getString(R.string.pipeline_launches), currentLaunches).commit();
        return currentLaunches;
    }

    private int launchesSinceUpgrade()
    {
        String currentVersion = mSharedPreferences.getString(mContext.getString(R.string.pipeline_current_version), "0.0");
        int launchesSinceUpgrade = mSharedPreferences.getInt(mContext.getString(R.string.pipeline_launchesSinceUpgrade), 0);
        launchesSinceUpgrade++;

        // The raised count is saved only when the stored version matches the current one, but it
        // is returned either way.
        if (currentVersion.equals(mAppVersion)) {
            mEditor.putInt(mContext.getString(R.string.pipeline_launchesSinceUpgrade), launchesSinceUpgrade).commit();
        }

        return launchesSinceUpgrade;
    }


}
