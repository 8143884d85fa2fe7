/*
 * Opens MOV3's details as demo and presses the watchlist button twice. After each press it checks
 * both the button's checked state and whether MOV3 is on demo's server watchlist. watchlistButton
 * is shared with WatchlistAutoAuthTest.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    @Test
    public void theWatchlistButtonAddsAndRemovesTheTitleOnTheServer() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV3");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();
        CustomIconCheckedButton button = watchlistButton(main);
        // MOV3 starts off demo's watchlist, so the first press adds it and the second removes it.
        assertFalse(button.isChecked());

        button.performClick();
        AppHost.idle();
        assertTrue(button.isChecked());
        assertTrue(AppHost.server().watchlist("demo").contains("MOV3"));

        button.performClick();
        AppHost.idle();
        assertFalse(button.isChecked());
        assertFalse(AppHost.server().watchlist("demo").contains("MOV3"));
    }

    /**
     * Takes the first view whose text contains My Watchlist, ignoring case, and climbs parents
     * until it reaches a CustomIconCheckedButton. With no such ancestor the climb ends in an
     * exception rather than returning null.
     */
    static CustomIconCheckedButton watchlistButton(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "My Watchlist", View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!(view instanceof CustomIconCheckedButton)) {
            view = (View) view.getParent();
        }
        return (CustomIconCheckedButton) view;
    }
}
