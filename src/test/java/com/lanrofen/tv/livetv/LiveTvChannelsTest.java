/*
 * Checks that Live TV lists five channels with WLNF first, and that picking a row puts that row's
 * current programme in the details pane. openLiveTv signs in and clicks the drawer's second entry.
 * shown finds the visible copy of a view id, row scrolls a position into view, and texts joins the
 * text of a subtree.
 */
package com.lanrofen.tv.livetv;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class LiveTvChannelsTest {

    @Test
    public void liveTvListsTheStreamableChannelsAndDetailsFollowThePickedOne() {
        MainActivity main = openLiveTv();
        RecyclerView list = (RecyclerView) shown(main.getWindow().getDecorView(), R.id.live_tv_guide_list);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("WLNF"));

        View second = row(list, 1);
        second.performClick();
        AppHost.idle();
        // The title is read from the clicked row and must equal the title in the visible details
        // pane.
        String onNow = ((TextView) second.findViewById(R.id.livetv_guide_title_name)).getText().toString();
        assertEquals(onNow, ((TextView) shown(main.getWindow().getDecorView(), R.id.livetv_details_title)).getText().toString());
    }

    private static MainActivity openLiveTv() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // The row view is built from the adapter rather than taken from the list's children, so
        // the click does not depend on the drawer having laid it out. Position 1 is Live TV.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        AppHost.idle();
        return main;
    }

    /** The row at the position, scrolled into view as a user does. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // the list is scrolled and idled first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view with the id that the user sees (Live TV keeps a hidden copy of its panes). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        // Depth-first and in child order. For a view that is not a ViewGroup the loop condition
        // fails at once, so a leaf that does not match returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView in the subtree, depth-first, each followed by a newline, so
     * a test can use contains on a whole row. Views that are neither TextView nor ViewGroup add
     * nothing.
     */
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
}
