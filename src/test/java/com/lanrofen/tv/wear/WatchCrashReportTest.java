/*
 * Starts the watch app signed in and records a silent exception through ACRA. After a wait, it
 * sets up WearMainActivity again. The server's events must then include a FATAL event that carries
 * the exception message.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchCrashReportTest {

    @Test
    public void aWatchCrashIsReportedThroughThePhoneOnTheNextStart() throws InterruptedException {
        WatchStart.launch("demo", "password");
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("the watch broke"));
        // ACRA's sender thread stores the report on the watch
        Thread.sleep(2000);

        // Building the activity again plays the watch's next start, when the stored report is
        // expected to be forwarded to the server through the phone.
        Robolectric.buildActivity(WearMainActivity.class).setup();
        WatchStart.idle();

        String events = AppHost.server().events().toString();
        assertTrue(events, events.contains("\"EventType\":\"FATAL\"") && events.contains("the watch broke"));
    }
}
