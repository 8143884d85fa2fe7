/*
 * Checks what the Adobe analytics library queues for two cases: pressing View Statement in
 * Support, and playing a title. With debug logging on, the library logs each queued request under
 * the ADBMobile tag, and the helpers poll Robolectric's ShadowLog for those lines. Playback runs
 * for just over one heartbeat interval and is then closed, which must leave exactly two interval
 * heartbeats.
 */
package com.lanrofen.tv.analytics;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.adobe.mobile.Config;
import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void anActionTheUserTakesAndAPlayedTitlesHeartbeatAreQueuedByTheAdobeLibrary() throws Exception {
        // The Adobe library says what it queues; its config names no server here.
        Config.setDebugLogging(true);
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_support_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.support_statement_btn).performClick();
        // The action name is URL-encoded in the queued request, so its spaces appear as %20.
        assertTrue(queued("action=View%20Statement"));

        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        main.findViewById(R.id.asset_details_poster_play_container).performClick();
        AppHost.idle();
        // Moving the clock 31 seconds takes it one second past the first interval.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS); // the on-demand heartbeat: every 30 s
        assertTrue(queued("action=Video%20Measurement%20VOD%20-%20Interval"));

        // Closing the player sends a last heartbeat with the seconds played since it started, not
        // since 1970.
        main.findViewById(R.id.video_player_close).performClick();
        AppHost.idle();
        List<String> heartbeats = queued("action=Video%20Measurement%20VOD%20-%20Interval", 2);
        String last = heartbeats.get(heartbeats.size() - 1);
        // An AssetPosition of five or more digits, 10000 seconds and up, fails the check, while
        // about 31 seconds of play gives two digits. The check also needs exactly two heartbeats.
        assertTrue(last, heartbeats.size() == 2 && !last.matches("(?s).*&AssetPosition=\\d{5,}&.*"));
    }

    private static boolean queued(String action) throws InterruptedException {
        // True once at least one matching request has been queued.
        return !queued(action, 1).isEmpty();
    }

    /** The requests the Adobe library has queued with this action, once it has queued count of them. */
    private static List<String> queued(String action, int count) throws InterruptedException {
        // Polls up to 50 times with 100 ms sleeps, about 5 seconds of real time, because the
        // requests can be logged outside the main looper's time. Each pass rebuilds the list from
        // the whole log. It stops early once count matches are there, or returns whatever it found
        // when the tries run out.
        List<String> queued = new ArrayList<>();
        for (int i = 0; i < 50 && queued.size() < count; i++) {
            Thread.sleep(100);
            queued.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
                if (item.msg.contains("Request Queued") && item.msg.contains(action)) {
                    queued.add(item.msg);
                }
            }
        }
        return queued;
    }
}
