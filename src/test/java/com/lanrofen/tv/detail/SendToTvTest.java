/*
 * Opens channel 102's detail page with its guide loaded and taps the schedule row at position 1 to
 * bring up that show. Before sending, it collects the lowest channel number of every linear
 * delivery of the show that is playing now. It then uses Watch on TV to send the show to the
 * Bedroom box. Exactly one tune command must reach the server, carrying the Bedroom box's MAC
 * address and one of the collected channels.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.adapter.NetworkGuideAdapter;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SendToTvTest {

    @Test
    public void watchOnTvTunesTheChosenBoxToTheShowOnNow() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        EventBus.getDefault().post(new AssetDetailEvent(new Channel(102)));
        AppHost.idle();
        // Reuses the service drain from NetworkDetailsTest so the guide data exists before the
        // page is reopened.
        NetworkDetailsTest.runStartedServices(main);
        // Back on the page once the guide has downloaded.
        EventBus.getDefault().post(new AssetDetailEvent(new Channel(102)));
        AppHost.idle();
        RecyclerView schedule = (RecyclerView) main.findViewById(R.id.asset_details_list);
        // Scrolling first makes sure row 1 is bound; findViewHolderForAdapterPosition returns null
        // for a row with no bound holder.
        schedule.scrollToPosition(1);
        AppHost.idle();
        schedule.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle();

        // The show on now may air on another channel at the same time too (City Desk at 04:30 UTC):
        // any channel showing it at the tap will do.
        List<Integer> airingNow = new ArrayList<>();
        for (Delivery d : ((NetworkGuideAdapter) schedule.getAdapter()).getFirstTitle().getDeliveries()) {
            // Only linear deliveries playing at this moment count. When the show airs on two
            // channels at once, both numbers are collected.
            if (d.getIsLinear() && d.getIsPlaying()) {
                airingNow.add(d.getChannel().getLowestChannelNumber());
            }
        }
        AppHost.clickLast(main.getWindow().getDecorView(), "Watch on TV");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.clickLast(dialog, "Bedroom");
        AppHost.clickLast(dialog, "Send");

        List<JsonObject> commands = AppHost.server().commands();
        assertEquals(1, commands.size());
        assertEquals("tune", commands.get(0).get("Action").getAsString());
        assertEquals("00:1A:2B:3C:4D:02", commands.get(0).get("MacAddress").getAsString());
        int tuned = commands.get(0).get("Channel").getAsInt();
        // Channel 4 must be among those airing, and the tuned channel may be any of them. The
        // result therefore does not hang on which airing the app picks.
        assertTrue(airingNow + " " + tuned, airingNow.contains(4) && airingNow.contains(tuned));
    }
}
