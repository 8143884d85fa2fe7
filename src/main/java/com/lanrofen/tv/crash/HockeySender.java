package com.lanrofen.tv.crash;

import android.os.Build;

import com.lanrofen.common.Log;
import com.lanrofen.common.analytics.AnalyticsTracking;
import com.lanrofen.common.global.CommonFlags;
import com.lanrofen.commonwear.communication.HockeyAppCrashKeys;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ACRA sender that uploads a crash to the crash report service, for the phone's own crashes and for
 * those the watch forwards. The report text is the "Key: value" meta data lines of
 * HockeyAppCrashKeys, a blank line and the stack trace.
 */
public class HockeySender implements ReportSender {
    private static final String LOG_TAG = HockeySender.class.getSimpleName();

    /**
     * Upload address; %s is the build's crash report app id. No endpoint of the service manifest
     * carries it, so it is fixed here unless CRASH_URL_PROPERTY names another.
     */
    private static final String CRASH_UPLOAD_URL = "https://crash-reports.invalid/api/2/apps/%s/crashes";

    /**
     * System property naming the upload address (with %s for the app id); CRASH_UPLOAD_URL is the default.
     */
    public static final String CRASH_URL_PROPERTY = "lanrofen.crash.url";

    /**
     * Form key of the description, next to the keys of HockeyAppCrashKeys.
     */
    private static final String CRASH_DESCRIPTION_KEY = "crash_description";

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        StringBuilder crashReportInfo = new StringBuilder();
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_PACKAGE).append(report.get(ReportField.PACKAGE_NAME)).append("\n");
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_VERSION).append(report.get(ReportField.APP_VERSION_CODE)).append("\n");
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_VERSION_NAME).append(report.get(ReportField.APP_VERSION_NAME)).append("\n");
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_ANDROID).append(report.get(ReportField.ANDROID_VERSION)).append("\n");
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_MANUFACTURER).append(Build.MANUFACTURER).append("\n");
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_MODEL).append(report.get(ReportField.PHONE_MODEL)).append("\n");
        crashReportInfo.append(HockeyAppCrashKeys.HOCKEY_KEY_DATE).append(new Date()).append("\n");
        crashReportInfo.append("\n").append(report.get(ReportField.STACK_TRACE));

        send(crashReportInfo.toString(), report.get(ReportField.USER_EMAIL), report.get(ReportField.INSTALLATION_ID),
                createDescriptionWith(null, null, AnalyticsTracking.getUserIdentifier()));
    }

    /**
     * Runs the network request on the calling thread, so it must not be called on the main thread.
     * Builds without a crash report app id (DEBUG) upload nothing, and failures are only logged.
     */
    public void send(String crashReportInfo, String userEmail, String installationId, String description) {
        String appId = CommonFlags.BUILD_FLAGS.HOCKEY_APP_CRASH_REPORT_APP_ID;
        if (appId == null) {
            Log.d(LOG_TAG, "No crash report app id in this build, crash not uploaded");
            return;
        }

        Map<String, String> form = new LinkedHashMap<>();
        form.put(HockeyAppCrashKeys.CRASH_STACK_TRACE_KEY, crashReportInfo);
        form.put(HockeyAppCrashKeys.CRASH_USER_EMAIL_KEY, userEmail);
        form.put(HockeyAppCrashKeys.CRASH_INSTALLATION_ID_KEY, installationId);
        form.put(CRASH_DESCRIPTION_KEY, description);

        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent empty.
                body.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            }

            connection = (HttpURLConnection) new URL(String.format(System.getProperty(CRASH_URL_PROPERTY, CRASH_UPLOAD_URL), appId)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            Log.d(LOG_TAG, "Crash report sent, response code " + connection.getResponseCode());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not send crash report: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * One "Name: value" line per value, for the description sent with a crash.
     */
    public static String createDescriptionWith(String accountNumber, String token, String userIdentifier) {
        return "Account: " + accountNumber + "\n"
                + "Token: " + token + "\n"
                + "User identifier: " + userIdentifier;
    }
}
