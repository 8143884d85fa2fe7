/*
 * Checks that the A-to-Z sort in Live TV's filter and sort popup reorders the channel list, with
 * KIDS first and WLNF fifth. The test opens the popup, clicks the sort option found by its string
 * resource, accepts, and then reads rows of the visible guide list.
 */
package com.lanrofen.tv.livetv;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LiveTvSortTest {

    @Test
    public void sortingAToZPutsTheChannelsInNetworkOrder() {
        MainActivity main = openLiveTv();
        main.findViewById(R.id.filter_and_sort_button).performClick();
        AppHost.idle();
        // The popup is a PopupWindow outside the activity's view tree, so it is reached through
        // the application shadow's latest popup.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The option is matched by its resource string, so the test follows whatever that string
        // reads.
        clickText(popup, main.getString(R.string.sort_alphabet));
        // Choosing the option alone is not checked. Accept applies it, and idling lets the list
        // rebind before rows are read.
        popup.findViewById(R.id.accept).performClick();
        AppHost.idle();

        RecyclerView list = (RecyclerView) shown(main.getWindow().getDecorView(), R.id.live_tv_guide_list);
        // Rows 0 and 4 are each scrolled into view through row, since a row far down may not be
        // bound yet.
        assertTrue(texts(row(list, 0)).contains("KIDS"));
        assertTrue(texts(row(list, 4)).contains("WLNF"));
    }

    private static MainActivity openLiveTv() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        AppHost.idle();
        return main;
    }

    /** The row at the position, scrolled into view as a user does. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view with the id that the user sees (Live TV keeps a hidden copy of its panes). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Finds views whose text contains the given text, ignoring case as findViewsWithText does, and
     * takes the first. It then climbs parents until one has a click listener, because the text is
     * often a child of the clickable row. found.get(0) throws when nothing matches.
     */
    private static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
