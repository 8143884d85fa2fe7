/*
 * Launches the watch as demo and opens Favorite Channels. The screen must list Lanrofen Local and
 * KIDS and must not list NEWS24.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchLineupTest {

    @Test
    public void theWatchLoadsTheLineupAndTheFavouritesFromThePhone() {
        WearMainActivity watch = WatchStart.launch("demo", "password");

        Activity favorites = WatchStart.menu(watch, "Favorite Channels");

        // demo's favourites, with what is on now from the phone's lineup
        String screen = AppHost.screen(favorites);
        assertTrue(screen, screen.contains("Lanrofen Local") && screen.contains("KIDS"));
        // A channel that is in the lineup but not among demo's favourites must not appear in this
        // list.
        assertTrue(screen, !screen.contains("NEWS24"));
    }
}
