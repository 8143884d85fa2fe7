/*
 * Sends diagnostic events to a remote logging endpoint as JSON. Each public log method fixes a
 * severity and hands off to logEvent. logEvent merges the per-call details with the device, app
 * and account fields from populateBasicParameters and wraps them under an EventLoggerItem key. It
 * then posts the bytes from a background AsyncTask, using a JSON client taken from
 * SymphonyManager. The account, version strings and target URL are fixed at construction and
 * shared by every event, and the server's reply is only logged, never handed back to the caller.
 */
package com.lanrofen.common.services;

import android.os.AsyncTask;
import android.os.Build;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.core.model.Account;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SymphonyEventLogger {
    /**
     * Tag for every Android log line this class writes, taken from the simple class name.
     */
    private static String LOGGING_TAG = SymphonyEventLogger.class.getSimpleName();

    /**
     * The constant's name() is sent as the EventType value, so renaming a constant changes what
     * the server receives.
     */
    private enum SymphonyEventFailureType {
        FATAL, ERROR, WARN, INFO
    }

    /**
     * May be null; populateBasicParameters then leaves out the account number and user name.
     */
    private final Account mAccount;
    /**
     * Endpoint for the POST; logEvent appends a question mark and the encoded token parameters, so
     * this should carry no query string of its own.
     */
    private final String mSymphonyEventLoggerUrl;
    private final String mVersionName;
    private final String mVersionCode;

    public SymphonyEventLogger(Account account, String versionName, String versionCode, String url) {
        Inject.resources().getString(R.string.uri_event_logger);
        mAccount = account;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mSymphonyEventLoggerUrl = url;
    }

    public void logEventFatal(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        logEvent(SymphonyEventFailureType.FATAL, className, methodName, errorCode, errorDesc, stackTrace);
    }

    public void logEventError(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        logEvent(SymphonyEventFailureType.ERROR, className, methodName, errorCode, errorDesc, stackTrace);
    }

    public void logEventInfo(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        logEvent(SymphonyEventFailureType.INFO, className, methodName, errorCode, errorDesc, stackTrace);
    }
    /**
     * Short info form: the error code is sent as "0" and the stack trace as null, so
     * logEventInfo("Player", "start", "buffered") yields EventType INFO, ClassName Player,
     * MethodName start, ErrorCode 0 and ErrorDesc buffered.
     */
    public void logEventInfo(String className, String methodName, String errorDesc) {
        logEvent(SymphonyEventFailureType.INFO, className, methodName, "0", errorDesc, null);
    }

    public void logEventWarn(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        logEvent(SymphonyEventFailureType.WARN, className, methodName, errorCode, errorDesc, stackTrace);
    }

    /**
     * All field values, EventTime included, are gathered on the calling thread and only the
     * network call moves to the background, so the recorded time is when the event was logged, not
     * when it was sent. A JSONException here ends the call without sending anything.
     */
    private void logEvent(SymphonyEventFailureType fail, String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        JSONObject json = new JSONObject();

        try {
            Map<String, String> data = populateWithErrorDetails(fail, className, methodName, errorCode, errorDesc, stackTrace);

            JSONObject jsonData = new JSONObject();
            // Copies each map entry into the inner object; with Android's org.json a null value,
            // such as a missing stack trace, removes that key instead of sending a JSON null.
            for(String key : data.keySet()) {
                jsonData.put(key, data.get(key));
            }

            json.put("EventLoggerItem", jsonData);

            // Serialized before the task starts and held in a final local so the anonymous task
            // can read it.
            final byte[] body = json.toString().getBytes();
            // THREAD_POOL_EXECUTOR lets events run in parallel instead of queueing behind other
            // AsyncTasks on the default serial executor.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // A fresh JSON client is built for each event, so it picks up the current
                    // environment's headers and that client's long read timeout.
                    SymphonyJsonHttpClient symphonyHttpClient = Inject.get(SymphonyManager.class).getSymphonyJsonHttpClient();
                    symphonyHttpClient.post(mSymphonyEventLoggerUrl + SymphonyHttpClient.PARAM_MARKER + symphonyHttpClient.newParamsWithAuthToken().urlEncode(), APPLICATION_JSON, body, new AsyncCallback() {
                        @Override
                        public void onComplete(HttpResponse httpResponse) {
                            checkResponse(httpResponse);
                        }
                        @Override
                        public void onError(Exception e) {
                            Log.e(LOGGING_TAG, e.getMessage());
                        }
                    });
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException ex) {

        }
    }

    /**
     * Only status 200 counts as success; a null response or any other code, even 201 or 204, is
     * logged at error level together with whatever body came back.
     */
    private void checkResponse(HttpResponse httpResponse) {
        String response = httpResponse != null ? httpResponse.getBodyAsString() : null;

        if (httpResponse == null || httpResponse.getStatus() != 200) {
            Log.e(LOGGING_TAG, "Response from SymphonyEventLogger: " + response);
        } else {
            Log.d(LOGGING_TAG,"Logged with SymphonyEventLogger successfully: " + response);
        }
    }

    /**
     * Starts from the shared basic fields and then adds the five per-event fields to the same map;
     * the two key sets shown do not overlap, so nothing is overwritten.
     */
    private Map<String, String> populateWithErrorDetails(SymphonyEventFailureType fail, String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        Map<String, String> logItems = populateBasicParameters(stackTrace);

        logItems.put("EventType", fail.name());
        logItems.put(CLASS_NAME, className);
        logItems.put(METHOD_NAME, methodName);
        logItems.put(ERROR_CODE, errorCode);
        logItems.put(ERROR_DESC, errorDesc);

        return logItems;
    }

    /**
     * Create a complete item (a map), basically populate the object with
     * everything that should go into every error event log
     *
     * @return Dictionary of parts to log
     */
    public Map<String, String> populateBasicParameters(String trace) {
        Map<String, String> logItems = new HashMap<String, String>();

        if (mAccount != null) {
            logItems.put(ACCOUNT_NUMBER, mAccount.getAccountNumber());
            logItems.put(USER_NAME, mAccount.getUsername());
        }
        // DeviceType carries the manufacturer and DeviceOs carries the device model, while
        // OsVersion holds the Android release string.
        logItems.put(DEVICE_TYPE, android.os.Build.MANUFACTURER);
        logItems.put(DEVICE_ID, DeviceProperties.getInstance().getDeviceUuid());
        logItems.put(DEVICE_OS, android.os.Build.MODEL);
        logItems.put(OS_VERSION, android.os.Build.VERSION.RELEASE);
        logItems.put(BUILD_NUMBER, mVersionCode);
        logItems.put(APP_VERSION, mVersionName);
        // Milliseconds since the Unix epoch, written as a decimal string.
        logItems.put(EVENT_TIME, String.valueOf(System.currentTimeMillis()));
        logItems.put(STACK_TRACE, trace);

        return logItems;
    }

    private static final String DEVICE_TYPE = "DeviceType";
    private static final String DEVICE_OS = "DeviceOs";
    private static final String BUILD_NUMBER = "BuildNumber";
    private static final String APP_VERSION = "AppVersion";
    private static final String ERROR_CODE = "ErrorCode";
    private static final String ERROR_DESC = "ErrorDesc";
    private static final String USER_NAME = "UserName";
    private static final String ACCOUNT_NUMBER = "AccountNumber";
    private static final String DEVICE_ID = "DeviceId";
    private static final String CLASS_NAME = "ClassName";
    private static final String METHOD_NAME = "MethodName";
    private static final String EVENT_TIME = "EventTime";
    private static final String OS_VERSION = "OsVersion";
    private static final String STACK_TRACE = "StackTrace";

    /**
     * Content type passed with the event POST in logEvent.
     */
    private static final String APPLICATION_JSON = "Application/json";
}
