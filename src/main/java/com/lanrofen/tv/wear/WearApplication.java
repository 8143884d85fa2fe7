/*
 * Sets up crash reporting through ACRA with a custom report sender, and initializes the
 * WearPreferences singleton when the process starts. It also holds a process-wide flag for round
 * screens.
 */
package com.lanrofen.tv.wear;

import android.app.Application;

import com.lanrofen.tv.wear.analytics.CrashSender;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class WearApplication extends Application {

    private static final String LOG_TAG = WearApplication.class.getSimpleName();

    /**
     * Static, so it reads false until setIsRound is called, and it resets when the process is
     * recreated.
     */
    private static boolean mIsRound;

    public static void setIsRound(boolean isRound) {
        mIsRound = isRound;
    }

    public static boolean isRound() {
        return mIsRound;
    }

    @Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(new CrashSender(getApplicationContext()));

        super.onCreate();

        initializeSingletons();
    }

    protected void initializeSingletons() {
        // Runs in onCreate, before any activity, so later WearPreferences.getInstance calls find
        // an initialized instance.
        WearPreferences.initialize(getApplicationContext());
    }

}
