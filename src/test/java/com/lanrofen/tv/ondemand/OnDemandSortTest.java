/*
 * Checks that the filter-and-sort popup on a movie folder reorders its titles, and that the
 * popup's clear button restores the default order. The test opens the movies page from the drawer
 * and enters the New Releases folder. It then works the popup that Robolectric reports as the
 * latest PopupWindow. shownFilterButton, using collect, searches the whole window for the visible
 * filter button, and clickText and openDrawerItem tap by text or by drawer position. Each helper
 * idles afterwards, so the next read sees the settled screen.
 */
package com.lanrofen.tv.ondemand;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OnDemandSortTest {

    @Test
    public void sortingZToAReordersAFolderAndClearingRestoresTheDefaultOrder() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        openDrawerItem(main, 2);
        // The folder is opened by its shelf heading; in the default order The Long Orbit comes
        // before Robot Garden.
        clickText(main.findViewById(R.id.container), "New Releases");
        assertTrue(AppHost.screen(main).contains("The Long Orbit\nRobot Garden"));

        shownFilterButton(main).performClick();
        AppHost.idle();
        // The popup does not sit in the activity's view tree, so its content view is taken from
        // Robolectric's record of the latest PopupWindow.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picks Z-to-A sort and the downloadable filter, then accepts. Only the resulting order is
        // asserted.
        clickText(popup, main.getString(R.string.sort_reverse_alphabet));
        clickText(popup, main.getString(R.string.filter_content_downloadable));
        popup.findViewById(R.id.accept).performClick();
        AppHost.idle();
        String sorted = AppHost.screen(main);
        assertTrue(sorted, sorted.contains("Robot Garden\nThe Long Orbit"));

        // A new popup is opened, and its clear button must undo the sort.
        shownFilterButton(main).performClick();
        AppHost.idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.clear).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).contains("The Long Orbit\nRobot Garden"));
    }

    /** The filter button the user sees (a replaced screen may leave its own behind). */
    private static View shownFilterButton(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        // Takes the last visible button met in the depth-first walk, and throws if none is
        // visible.
        return found.get(found.size() - 1);
    }

    private static void collect(View view, ArrayList<View> out) {
        // isShown needs this view and every ancestor to be visible, so a button left on a hidden
        // screen is skipped.
        if (view.getId() == R.id.filter_and_sort_button && view.isShown()) {
            out.add(view);
        }
        // For a plain View the loop ends at once; for a ViewGroup it recurses into each child in
        // order.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void openDrawerItem(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // Builds the row from the adapter, so the click does not need the row on screen.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        AppHost.idle();
    }

    /**
     * Clicks the first case-insensitive text match under root, or its nearest ancestor with a
     * click listener, then idles.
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

