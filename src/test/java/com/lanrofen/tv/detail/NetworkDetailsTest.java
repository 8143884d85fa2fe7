/*
 * Signs in and opens the detail page for channel 102. It drains the services the app started so
 * the guide data downloads, then reopens the page so the schedule is filled. Each schedule row is
 * scrolled into view and the screen text gathered, to check that a known show and tomorrow's
 * weekday both appear. The favourite button is then toggled twice against the server's
 * favourite-channel preference. runStartedServices is shared with SendToTvTest.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lanrofen.core.model.Channel;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetailsTest {

    @Test
    public void aNetworkPageShowsItsScheduleByDayAndTogglesTheFavourite() throws Exception {
        // Weekday name for 24 hours from now, in US English. For example, a run on a Monday
        // expects "Tuesday".
        String tomorrow = new SimpleDateFormat("EEEE", Locale.US).format(System.currentTimeMillis() + 86_400_000L);
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        // The first open happens before any guide data exists; it only gets the guide service
        // started.
        EventBus.getDefault().post(new AssetDetailEvent(new Channel(102)));
        AppHost.idle();
        runStartedServices(main);
        // Back on the page once the guide has downloaded.
        EventBus.getDefault().post(new AssetDetailEvent(new Channel(102)));
        AppHost.idle();

        RecyclerView schedule = (RecyclerView) main.findViewById(R.id.asset_details_list);
        StringBuilder seen = new StringBuilder();
        // A RecyclerView binds only rows near the visible window. Each row is therefore scrolled
        // to and the main looper advanced 200 ms before the screen text is captured; reading once
        // would miss rows never bound.
        for (int i = 0; i < schedule.getAdapter().getItemCount(); i++) {
            schedule.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            seen.append(AppHost.screen(main));
        }
        // The page lists the next 24 hours, so it always crosses into tomorrow.
        assertTrue(seen.toString(), seen.toString().contains("City Desk") && seen.toString().contains(tomorrow));

        main.findViewById(R.id.network_detail_favorite_button).performClick();
        AppHost.idle();
        // The favourites start as 101,104. The first click adds 102 in numeric order and the
        // second click removes it again.
        assertEquals("101,102,104", AppHost.server().preference("demo", "__FavoriteChannels__"));
        main.findViewById(R.id.network_detail_favorite_button).performClick();
        AppHost.idle();
        assertEquals("101,104", AppHost.server().preference("demo", "__FavoriteChannels__"));
    }

    /** Runs the services the app started (the guide data service), as the system does. */
    static void runStartedServices(MainActivity main) throws ClassNotFoundException {
        // Runs each queued started-service intent and idles after it, so posted work finishes. A
        // service started by an earlier one is picked up by a later pass; the loop ends when the
        // queue returns null.
        for (Intent intent; (intent = Shadows.shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            AppHost.runStartedService(intent);
            AppHost.idle();
        }
    }
}
