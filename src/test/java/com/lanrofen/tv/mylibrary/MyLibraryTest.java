/*
 * Checks My Library after sign-in: the shelf headings and items in order, read as screen text, and
 * a carousel that is not empty. runStartedServices, which FavoriteChannelsTest also uses, runs
 * every service the app started, so shelves that depend on those services are filled.
 */
package com.lanrofen.tv.mylibrary;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.widget.image.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    @Test
    public void myLibraryShowsTheAccountsCarouselAndShelves() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        runStartedServices(main);
        AppHost.idle();
        String screen = AppHost.screen(main);
        // Recent channels, recently watched, watchlist (newest first), favourite channels 101 and 104,
        // suggestions; no downloads, so that shelf offers Movies and TV Shows.
        assertTrue(screen, screen.startsWith("Recent Channels\nSee All\nWLNF\nNEWS24\n"
                + "Recently Watched\nSee All\nHarbor Lights\nMy Watchlist\nSee All\nPixel Pals\nThe Long Orbit\n"
                + "Favorite Channels\nSee All\nWLNF\nKIDS\nRecommended for You\nSee All\nRobot Garden\nHarbor Lights\n"
                + "My Downloads\nYou have no downloads yet.\nDownload titles to watch them anywhere.\n[Movies]\n[TV Shows]\n"));
        // The carousel is checked only for holding at least one item, not for its contents.
        assertTrue(((CarouselView) main.findViewById(R.id.ml_carousel)).getAdapter().getCount() > 0);
    }

    /** Runs the services the app started, as the system does. */
    static void runStartedServices(MainActivity main) throws ClassNotFoundException {
        // Each getNextStartedService call consumes the intent it returns, so the loop ends when
        // none are left. It also picks up services started while earlier ones ran.
        for (Intent i; (i = Shadows.shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            AppHost.runStartedService(i);
        }
    }
}
