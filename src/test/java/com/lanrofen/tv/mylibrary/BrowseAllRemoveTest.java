/*
 * Checks that removing an item in each My Library shelf's See All list removes it from the
 * account. For three shelves in turn, the test opens See All, checks that the expected item leads,
 * removes it with the first action of the more-context popup, checks that it is gone and returns
 * to My Library. The final screen shows the shelves as reloaded.
 */
package com.lanrofen.tv.mylibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.MainActivityDrawerTest;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class BrowseAllRemoveTest {

    @Test
    public void itemsRemovedInBrowseAllLeaveTheAccount() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        // Each shelf's See All, then Remove on its first item: the newest one.
        int[] shelves = {R.id.mylibrary_watchlist, R.id.mylibrary_recentlywatched, R.id.mylibrary_lastchannels};
        String[] removed = {"Pixel Pals", "Harbor Lights", "WLNF"};
        for (int i = 0; i < shelves.length; i++) {
            main.findViewById(shelves[i]).findViewById(R.id.horizontal_shelf_title_container).performClick();
            AppHost.idle();
            View browseAll = main.getFragmentManager().findFragmentById(R.id.container).getView();
            // startsWith requires the item to be the very first text on the screen, the newest
            // entry.
            assertTrue(AppHost.screen(main).startsWith(removed[i] + "\n"));
            browseAll.findViewById(R.id.more_context).performClick();
            PopupWindow popup = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
            ListView actions = (ListView) find(popup.getContentView());
            // Position 0 of the popup's action list is Remove.
            actions.performItemClick(actions.getChildAt(0), 0, 0);
            AppHost.idle();
            assertFalse(AppHost.screen(main).contains(removed[i]));
            MainActivityDrawerTest.openDrawerItem(main, "My Library");
            AppHost.idle();
        }
        // My Library reloads the shelves from the server.
        String screen = AppHost.screen(main);
        // Recent Channels now starts at NEWS24 and the watchlist at The Long Orbit, the entries
        // that followed WLNF and Pixel Pals. Recently Watched held only Harbor Lights, so its
        // heading no longer appears between them.
        assertTrue(screen, screen.startsWith("Recent Channels\nSee All\nNEWS24\nMy Watchlist\nSee All\nThe Long Orbit\n"));
    }

    /**
     * Depth-first search for the first ListView under view; returns null when there is none.
     */
    private static View find(View view) {
        if (view instanceof ListView) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
