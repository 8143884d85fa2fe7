/*
 * Checks that clicking a watchlist poster opens the details of that title. The test finds the
 * Pixel Pals text on the watchlist shelf and climbs ancestors until one holds a poster_image view.
 * It clicks that poster and expects AssetDetailsFragment in the container, with the title first on
 * screen.
 */
package com.lanrofen.tv.mylibrary;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.AssetDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryShelfDetailsTest {

    @Test
    public void tappingAWatchlistItemOpensItsDetails() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        View shelf = main.findViewById(R.id.mylibrary_watchlist);
        View card = find(shelf, "Pixel Pals", null);
        View poster = null;
        // Climbing stops at the first ancestor that holds a poster, the card around this text, so
        // no other card's poster is picked.
        while (poster == null) {
            card = (View) card.getParent();
            poster = find(card, null, R.id.poster_image);
        }
        poster.performClick();
        AppHost.idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof AssetDetailsFragment);
        assertTrue(AppHost.screen(main), AppHost.screen(main).startsWith("Pixel Pals\n"));
    }

    /** The view under root that reads the text, or has the id. */
    private static View find(View root, String text, Integer id) {
        // With an id, the match is by id alone. Otherwise a TextView must read exactly the text,
        // unlike the contains match of findViewsWithText.
        if (id != null ? root.getId() == id
                : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
