package com.lanrofen.tv.crash;

import com.lanrofen.tv.error.ErrorLogger;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * ACRA sender that hands the crash's stack trace to the app's event logger as a FATAL event.
 */
public class SymphonySender implements ReportSender {

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        send(report.getProperty(ReportField.STACK_TRACE));
    }

    /**
     * Also used for the crashes the watch forwards to the phone.
     */
    public static void send(String stackTrace) {
        ErrorLogger.getInstance().logFatalEvent(stackTrace);
    }
}
