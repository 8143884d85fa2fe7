/*
 * Checks that Kid Zone shows its intro dialog only on the first visit, and that the visit lists
 * kids live channels and shows. The test signs in, opens Kid Zone from the drawer, dismisses the
 * intro, then goes to My Library and back to Kid Zone.
 */
package com.lanrofen.tv.kidzone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.MainActivityDrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class KidZoneTest {

    @Test
    public void kidZoneShowsItsIntroOnceThenKidsShowsAndLiveChannels() {
        MainActivity main = AppHost.signIn("demo", "password");
        // Closes the dialog that sign-in leaves open; the returned flag is not checked here.
        AppHost.clickInDialog("OK");
        MainActivityDrawerTest.openDrawerItem(main, "Kid Zone");
        AppHost.idle();
        assertTrue(AppHost.clickInDialog("Got It"));
        AppHost.idle();
        // The screen is read as lines of text, so the pattern below uses (?s) to let .* run across
        // those newlines.
        String screen = AppHost.screen(main);
        // What the kids channels play now changes with the hour.
        assertTrue(screen, screen.matches("(?s).*Kids Live TV\n(Pixel Pals|Robot Garden)\n.*Shows\nSee All\nPixel Pals\n.*"));

        MainActivityDrawerTest.openDrawerItem(main, "My Library");
        MainActivityDrawerTest.openDrawerItem(main, "Kid Zone");
        AppHost.idle();
        // On the second visit the intro is not shown again, so no Got It button is found and
        // clickInDialog returns false.
        assertFalse(AppHost.clickInDialog("Got It"));
    }
}
