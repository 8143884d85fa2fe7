/*
 * Posts a DRM error after sign-in and checks both ends of error handling. One end is the message
 * shown on screen. The other is the last event the test server received, whose EventLoggerItem
 * carries the type, the hex code and the account number.
 */
package com.lanrofen.tv.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ErrorManagerTest {

    @Test
    public void aDrmErrorShowsTheTablesMessageAndReachesTheEventLogger() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        EventBus.getDefault().post(ErrorEvent.create().type(ErrorEvent.DRM).code(3).caller("Player").method("play").build());
        AppHost.idle();
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("This title could not be prepared for playback. Please try again."));
        List<JsonObject> events = AppHost.server().events();
        // Only the newest event is read, so the error must be the last thing logged after the
        // post.
        JsonObject item = events.get(events.size() - 1).getAsJsonObject("EventLoggerItem");
        assertEquals("ERROR", item.get("EventType").getAsString());
        // Code 3 is expected as 0x plus eight zero-padded hex digits, so 3 becomes 0x00000003.
        assertEquals("0x00000003", item.get("ErrorCode").getAsString());
        assertEquals("A100", item.get("AccountNumber").getAsString());
    }
}
