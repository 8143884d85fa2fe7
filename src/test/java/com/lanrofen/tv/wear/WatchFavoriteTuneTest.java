/*
 * Opens the watch's Favorite Channels menu as demo and taps KIDS. The next screen must say
 * Changing channel, and the first command the server received must tune channel 11 on the default
 * box's MAC address.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchFavoriteTuneTest {

    @Test
    public void tappingAFavouriteTunesTheDefaultBox() {
        Activity favorites = WatchStart.menu(WatchStart.launch("demo", "password"), "Favorite Channels");

        WatchStart.tap(favorites, "KIDS");

        assertTrue(AppHost.screen(WatchStart.next(favorites)).contains("Changing channel"));
        // 00:1A:2B:3C:4D:01 is demo's primary box, Living Room
        JsonObject tune = AppHost.server().commands().get(0);
        // Channel is joined through JsonElement.toString, so it reads 11 without quotes only while
        // the command holds it as a JSON number. Action and MacAddress use getAsString.
        assertEquals("tune 11 00:1A:2B:3C:4D:01", tune.get("Action").getAsString() + " " + tune.get("Channel")
                + " " + tune.get("MacAddress").getAsString());
    }
}
