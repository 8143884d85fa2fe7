/*
 * Opens the watch's Channel Tuner as demo, presses 1, then 5, then send. The next screen must say
 * Changing channel, and the first server command must tune channel 15 on the default box.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchNumberPadTest {

    @Test
    public void aNumberTypedOnThePadTunesTheDefaultBox() {
        Activity pad = WatchStart.menu(WatchStart.launch("demo", "password"), "Channel Tuner");

        // The digits are pressed in this order, so the expected channel is 15, not 51.
        pad.findViewById(R.id.number1).performClick();
        pad.findViewById(R.id.number5).performClick();
        pad.findViewById(R.id.send_to_tv).performClick();
        WatchStart.idle();

        assertTrue(AppHost.screen(WatchStart.next(pad)).contains("Changing channel"));
        JsonObject tune = AppHost.server().commands().get(0);
        // Channel goes through its JSON form, so 15 matches only as a number; a JSON string would
        // print with quotes and fail.
        assertEquals("tune 15 00:1A:2B:3C:4D:01", tune.get("Action").getAsString() + " " + tune.get("Channel")
                + " " + tune.get("MacAddress").getAsString());
    }
}
