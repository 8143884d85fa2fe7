/*
 * Checks that the more-info control of the Live TV details pane opens the details screen of the
 * programme airing now. After openLiveTv the test reads the visible details title, clicks
 * more-info, and looks for that title among all texts of the fragment now in the container.
 */
package com.lanrofen.tv.livetv;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.AssetDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTvDetailsTest {

    @Test
    public void learnMoreOpensTheDetailsOfWhatIsOnNow() {
        MainActivity main = openLiveTv();
        String onNow = ((TextView) shown(main.getWindow().getDecorView(), R.id.livetv_details_title)).getText().toString();
        // shown returns null when no visible view has this id, so this click throws if the pane is
        // not on screen.
        shown(main.getWindow().getDecorView(), R.id.livettv_details_more_info).performClick();
        AppHost.idle();
        // The cast fails unless the click has replaced the container's fragment with
        // AssetDetailsFragment.
        AssetDetailsFragment details = (AssetDetailsFragment) main.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(texts(details.getView()).contains(onNow));
    }

    private static MainActivity openLiveTv() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // Position 1 of the drawer list is the Live TV entry.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        AppHost.idle();
        return main;
    }

    /** The view with the id that the user sees (Live TV keeps a hidden copy of its panes). */
    private static View shown(View view, int id) {
        // isShown is true only when the view and all its ancestors are visible, which skips the
        // hidden copy that has the same id.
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

    /**
     * Text of every TextView in depth-first order, each followed by a newline, so contains can
     * search the whole details view.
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
