/*
 * Drives the signed-in app through its navigation drawer to check that the movies and TV shows
 * pages each list one shelf per folder: the folder name, a See All link, then that folder's
 * titles. AppHost signs in, waits for pending work with idle, and returns the screen text that the
 * assertions search. openDrawerItem taps a drawer row by its adapter position and then idles, so
 * the chosen page has loaded before it is read.
 */
package com.lanrofen.tv.ondemand;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.core.model.Series;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class OnDemandShelvesTest {

    @Test
    public void moviesAndTvShowsShowAShelfPerFolderWithItsTitlesAlsoWhenChosenFromADetailsPage() {
        // Sign-in leaves a dialog open, and OK closes it before the drawer is used.
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        // Position 2 opens the movies page and position 3 the TV shows page, as the assertions
        // that follow show.
        openDrawerItem(main, 2);
        String movies = AppHost.screen(main);
        assertTrue(movies, movies.contains("New Releases\nSee All\nThe Long Orbit\nRobot Garden\n"));

        openDrawerItem(main, 3);
        String shows = AppHost.screen(main);
        assertTrue(shows, shows.contains("Drama\nSee All\nHarbor Lights\n") && shows.contains("Kids\nSee All\nPixel Pals\n"));

        // Chosen again from one of its titles' details, the page loads its shelves again.
        EventBus.getDefault().post(new AssetDetailEvent(new Series("SER1"))); // a tap on Harbor Lights
        // Posting the event opens the series' details page, and idling lets it render before the
        // screen is read.
        AppHost.idle();
        assertTrue(AppHost.screen(main).startsWith("Harbor Lights"));
        // Leaving the details page through the drawer must bring the TV shows shelves back.
        openDrawerItem(main, 3);
        shows = AppHost.screen(main);
        assertTrue(shows, shows.contains("Drama\nSee All\nHarbor Lights\n"));
    }

    private static void openDrawerItem(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // getView builds a fresh row for the position, so the click does not depend on the row
        // being laid out. The position is also passed as the item id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        AppHost.idle();
    }

    /**
     * Clicks the first view under root whose text contains the given text case-insensitively, or
     * its nearest ancestor that has a click listener, then idles. It throws
     * IndexOutOfBoundsException if nothing matches.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle();
    }
}

