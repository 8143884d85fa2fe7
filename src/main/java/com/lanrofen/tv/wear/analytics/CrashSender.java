/*
 * Stores crash reports and forwards them later, using a private SharedPreferences file as the link
 * between the two steps. As an ACRA ReportSender, send saves each crash as a JSON string of
 * metadata plus stack trace, keyed by the current time in milliseconds. When a connected
 * GoogleApiClient is available, sendCrashReportsIfAnyExist reads every saved entry back into a
 * map, sends it over WearApi on "/crashanalytics/send", and then clears the file.
 */
package com.lanrofen.tv.wear.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.lanrofen.commonwear.communication.WearApi;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashSender implements ReportSender
{
    private static final String LOG_TAG = CrashSender.class.getSimpleName();

    /**
     * Preference file name shared by the constructor and the static sender; both must use it to
     * see the same entries.
     */
    public static final String CRASH_PREFS_KEY = "CharterWearAppCrashPrefs";

    private SharedPreferences mCrashPrefs;

    public CrashSender(Context context) {
        mCrashPrefs = context.getSharedPreferences(CRASH_PREFS_KEY, Context.MODE_PRIVATE);
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        try
        {
            Log.d(LOG_TAG, "Saving crash to shared preferences to send on next app load");
            // A crash saved in the same millisecond as an earlier one replaces it, because the key
            // would be the same.
            String crashId = String.valueOf(System.currentTimeMillis());
            Map<String, String> crashData = createCrashMetaData(report);
            crashData.put("crash_stack_trace", report.getProperty(ReportField.STACK_TRACE));
            crashData.put("crash_installation_id", report.get(ReportField.INSTALLATION_ID));
            crashData.put("crash_user_email", report.get(ReportField.USER_EMAIL));
            // commit() writes synchronously, so the entry is on disk before send returns.
            mCrashPrefs.edit().putString(crashId, new JSONObject(crashData).toString()).commit();
        }
        catch (Exception e)
        {
            // Every exception is printed and swallowed, so this method never throws
            // ReportSenderException.
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can run at a later app start without a CrashSender instance.
     */
    public static void sendCrashReportsIfAnyExist(Context context, GoogleApiClient googleApiClient) {

        SharedPreferences crashPrefs = context.getSharedPreferences(CRASH_PREFS_KEY,
                Context.MODE_PRIVATE);
        // Every key in the file is a saved crash, since only send writes to it.
        Set<String> crashIds = crashPrefs.getAll().keySet();
        if (!crashIds.isEmpty())
        {
            for (String crashId : crashIds)
            {
                Log.d(LOG_TAG, String.format("Found key %s with value %s", crashId, crashPrefs.getString(crashId, "")));
                try
                {
                    final Map<String, String> crashMap = new HashMap<String, String>();
                    // A missing value defaults to "", which JSONObject rejects with a
                    // JSONException, caught below.
                    JSONObject jsonObject = new JSONObject(crashPrefs.getString(crashId, ""));
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext())
                    {
                        String key = iter.next();
                        // getString turns each JSON value into a string for the String map.
                        crashMap.put(key, jsonObject.getString(key));
                    }
                    // Each crash goes out as its own data update on the same path.
                    WearApi.sendDataUpdate(googleApiClient, "/crashanalytics/send", crashMap);
                }
                catch (JSONException ignoreMe)
                {
                    // only happens if the stored crash data was not valid json
                    Log.e(LOG_TAG, "Ignoring malformed json crash data, should never happen");
                }
            }
            // Clears after the loop, which also removes entries that failed to parse; apply()
            // writes asynchronously.
            crashPrefs.edit().clear().apply();
        }
    }

    /**
     * Keys keep their colon and trailing space as written; Manufacturer and Date come from this
     * device at save time, the rest from the report.
     */
    private Map<String, String> createCrashMetaData(CrashReportData report) {

        Map<String, String> crashMetaData = new HashMap<String, String>();
        crashMetaData.put("Package: ", report.get(ReportField.PACKAGE_NAME));
        crashMetaData.put("Android: ", report.get(ReportField.ANDROID_VERSION));
        crashMetaData.put("Manufacturer: ", Build.MANUFACTURER);
        crashMetaData.put("Model: ", report.get(ReportField.PHONE_MODEL));
        crashMetaData.put("Date: ", new Date().toString());
        return crashMetaData;

    }

}
