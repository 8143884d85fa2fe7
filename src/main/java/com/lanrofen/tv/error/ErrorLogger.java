/*
 * Builds a JSON report for fatal, error and info events and sends it to the remote event logger in
 * the background. register must be called with a Context first so the app's version name and code
 * are read from the package manager; until then those fields are null and go out as empty strings.
 * Each public log method funnels into logEvent. logEvent gathers account, user, device and app
 * details plus the optional event fields through getErrorDetails, wraps them under an
 * EventLoggerItem key, and hands the object to a new EventLoggerAsyncTask.
 */
package com.lanrofen.tv.error;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanrofen.common.Log;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.core.error.Error;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

public class ErrorLogger {
    private static final String LOG_TAG = ErrorLogger.class.getSimpleName();

    private static final String ACCOUNT_NUMBER = "AccountNumber";
    private static final String USER_NAME = "UserName";
    private static final String DEVICE_TYPE = "DeviceType";
    private static final String DEVICE_ID = "DeviceId";
    private static final String DEVICE_OS = "DeviceOs";
    private static final String OS_VERSION = "OsVersion";
    private static final String BUILD_NUMBER = "BuildNumber";
    private static final String APP_VERSION = "AppVersion";
    private static final String EVENT_TIME = "EventTime";

    public static final String EVENT_TYPE = "EventType";
    public static final String EVENT_LOGGER_ITEM = "EventLoggerItem";
    private static final String CLASS_NAME = "ClassName";
    private static final String METHOD_NAME = "MethodName";
    private static final String ERROR_CODE = "ErrorCode";
    private static final String ERROR_DESC = "ErrorDesc";
    private static final String STACK_TRACE = "StackTrace";

    private static ErrorLogger sErrorLogger;

    private String mVersionName;
    private String mVersionCode;

    public static ErrorLogger getInstance() {
        if (sErrorLogger == null) {
            sErrorLogger = new ErrorLogger();
        }
        return sErrorLogger;
    }

    /**
     * If the package lookup throws, the failure is only logged, and both version fields keep their
     * earlier values, which are null on first use.
     */
    public void register(Context context) {
        try {
            mVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            mVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Error registering ErrorLogger " + e.getMessage());
        }
    }

    /**
     * The context fields are always present. The five caller-supplied strings are added only when
     * non-empty, so a fatal report carries EventType and StackTrace but no ClassName, MethodName,
     * ErrorCode or ErrorDesc keys.
     */
    private JsonObject getErrorDetails(final EventFailureType eventType,
                                       final String className,
                                       final String methodName,
                                       final String errorCode,
                                       final String errorDesc,
                                       final String stackTrace) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put(ACCOUNT_NUMBER, SpectrumCache.getInstance().getPersistentCache().getAccount());
        eventData.put(USER_NAME, SpectrumCache.getInstance().getPersistentCache().getUser());
        eventData.put(DEVICE_TYPE, Build.MANUFACTURER);

        // Falls back to an empty string when DeviceProperties has no instance yet.
        String deviceId = "";
        if (DeviceProperties.getInstance() != null) {
            deviceId = DeviceProperties.getInstance().getDeviceUuid();
        }

        eventData.put(DEVICE_ID, deviceId);
        eventData.put(DEVICE_OS, Build.MODEL);
        eventData.put(OS_VERSION, Build.VERSION.RELEASE);
        eventData.put(BUILD_NUMBER, mVersionName);
        eventData.put(APP_VERSION, mVersionCode);
        // The timestamp is epoch milliseconds as a decimal string, taken when the report is built
        // on the caller's thread, not when it is sent.
        eventData.put(EVENT_TIME, String.valueOf(System.currentTimeMillis()));
        eventData.put(EVENT_TYPE, eventType.name());

        if (!TextUtils.isEmpty(className)) {
            eventData.put(CLASS_NAME, className);
        }
        if (!TextUtils.isEmpty(methodName)) {
            eventData.put(METHOD_NAME, methodName);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            eventData.put(ERROR_CODE, errorCode);
        }
        if (!TextUtils.isEmpty(errorDesc)) {
            eventData.put(ERROR_DESC, errorDesc);
        }
        if (!TextUtils.isEmpty(stackTrace)) {
            eventData.put(STACK_TRACE, stackTrace);
        }

        JsonObject finalData = new JsonObject();
        JsonObject jsonData = new JsonObject();
        // Any null value, such as the version fields before register has run, becomes an empty
        // JSON string instead of JSON null.
        for (String key : eventData.keySet()) {
            String value = eventData.get(key);
            jsonData.add(key, new JsonPrimitive(value != null ? value : ""));
        }
        // The result has the shape {"EventLoggerItem": {"EventType": "FATAL", "StackTrace": "...",
        // ...}}, with all values as strings.
        finalData.add(EVENT_LOGGER_ITEM, jsonData);
        Log.d(LOG_TAG, "getErrorDetails : " + finalData.toString());

        return finalData;
    }

    /**
     * Builds the report synchronously, then starts the upload with AsyncTask's default execute, so
     * the caller does not wait for the network.
     */
    private void logEvent(
            final EventFailureType eventType,
            final String className,
            final String methodName,
            final String errorCode,
            final String errorDesc,
            final String stackTrace) {
        final EventLoggerAsyncTask eventLoggerTask =
                new EventLoggerAsyncTask(getErrorDetails(eventType, className, methodName,
                        errorCode, errorDesc, stackTrace));
        eventLoggerTask.execute();
    }

    /**
     * When an Error from the resource tables is given, its code and description are sent.
     * Otherwise the event's own code is turned into a string and sent with the event's
     * description. A null code stays null, so the ErrorCode key is omitted. This path never sends
     * a stack trace.
     */
    private void logEvent(final EventFailureType eventType, ErrorEvent errorEvent, Error error) {
        logEvent(eventType,
                errorEvent.getCaller(),
                errorEvent.getMethod(),
                error != null ? error.getErrorCode() : errorEvent.getCode() != null ? errorEvent.getCode().toString() : null,
                error != null ? error.getDescription() : errorEvent.getDescription(),
                null);
    }

    public void logErrorEvent(ErrorEvent errorEvent, Error error) {
        logEvent(EventFailureType.ERROR, errorEvent, error);
    }

    /**
     * Only the stack trace is supplied, so the event-specific keys in the report are EventType
     * FATAL and StackTrace.
     */
    public void logFatalEvent(String stackTrace) {
        logEvent(EventFailureType.FATAL, null, null, null, null, stackTrace);
    }

    public void logErrorEvent(ErrorEvent errorEvent) {
        logErrorEvent(errorEvent, null);
    }

    /**
     * Wraps the message in an ErrorEvent of type SERVICE so it reuses the error path. Because no
     * Error is passed, info is sent as ErrorDesc and the class and method names as ClassName and
     * MethodName.
     */
    public void logInfoEvent(String className, String methodName, String info) {
        logEvent(EventFailureType.INFO, ErrorEvent.create()
                .type("SERVICE")
                .caller(className)
                .method(methodName)
                .description(info)
                .build(), null);
    }

    /**
     * The constant's name() is the EventType string written into the report.
     */
    private enum EventFailureType {
        FATAL,
        ERROR,
        WARN,
        INFO;
    }
}
