/*
 * Static front for one shared SymphonyEventLogger. initialize builds the logger and a holder
 * instance, and the static methods forward to that logger. The three-argument logEventInfo and
 * populateBasicParameters are instance methods, reached through getInstance. Every forwarding call
 * needs initialize to have run first, and a later initialize replaces the logger for all callers.
 */
package com.lanrofen.common.services;

import com.lanrofen.core.model.Account;

import java.util.Map;

public class SymphonyEventLoggerHelper {
    private static SymphonyEventLoggerHelper sInstance;
    /**
     * Static and shared by all callers; it is null before initialize, so a forwarding call made
     * then throws NullPointerException.
     */
    private static SymphonyEventLogger mLogger;

    /**
     * Returns null until initialize has been called.
     */
    public static SymphonyEventLoggerHelper getInstance() {
        return sInstance;
    }

    private SymphonyEventLoggerHelper() {}

    public static void initialize(Account account, String versionCode, String versionName, String url) {
        sInstance = new SymphonyEventLoggerHelper();
        mLogger = new SymphonyEventLogger(account, versionCode, versionName, url);
    }

    public static void logEventFatal(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        mLogger.logEventFatal(className, methodName, errorCode, errorDesc, stackTrace);
    }

    public static void logEventInfo(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        mLogger.logEventInfo(className, methodName, errorCode, errorDesc, stackTrace);
    }

    public static void logEventWarn(String className, String methodName, String errorCode, String errorDesc, String stackTrace) {
        mLogger.logEventWarn(className, methodName, errorCode, errorDesc, stackTrace);
    }

    public void logEventInfo(String className, String methodName, String errorDesc) {
        mLogger.logEventInfo(className, methodName, errorDesc);
    }

    public Map<String, String>  populateBasicParameters(String stackTrace) {
        return mLogger.populateBasicParameters(stackTrace);
    }
}
