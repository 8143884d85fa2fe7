/*
 * Sends a silent crash report through ACRA. It then checks that the report reaches the test
 * server's crash endpoint and that a FATAL entry reaches the server's event log.
 */
package com.lanrofen.tv.crash;

import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashSendersTest {

    @Test
    public void aCrashReportReachesTheCrashServiceAndTheEventLogger() throws Exception {
        // The property holds a URL format with one %s slot; pointing it at the test server makes
        // the sender post there.
        System.setProperty(HockeySender.CRASH_URL_PROPERTY, AppHost.server().baseUrl() + "/crash/%s");
        AppHost.signIn("demo", "password");
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("stand-in crash"));
        // Reports are sent off the test thread, so this polls up to 50 times at 100 ms, about 5
        // seconds, until one arrives.
        for (int i = 0; i < 50 && AppHost.server().crashes().isEmpty(); i++) {
            Thread.sleep(100);
        }
        AppHost.idle();
        // The message arrives form-encoded, so its space shows up as a plus.
        assertTrue(AppHost.server().crashes().toString(), AppHost.server().crashes().toString().contains("stand-in+crash"));
        assertTrue(AppHost.server().events().toString().contains("FATAL"));
    }
}
