/*
 * Opens the sports screen from the drawer and lets AppHost run the services the app started. It
 * collects the league labels of the visible game cells in the view pager, where both NBA and NHL
 * must appear. It then opens the filter popup, picks the NBA sport option and accepts. Afterwards
 * the leagues shown must be non-empty and must include no NHL.
 */
package com.lanrofen.tv.sportzone;

import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SportZoneGamesTest {

    @Test
    public void todaysGamesShowAndTheSportFilterKeepsOnlyThatSport() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // The test relies on the drawer's sixth item (position 5) opening the sports screen.
        // getView builds a detached row only to pass to performItemClick, together with position
        // and id 5.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        AppHost.hostStartedServices();
        List<String> leagues = leaguesShown(main);
        assertTrue(leagues.toString(), leagues.contains("NBA") && leagues.contains("NHL"));

        main.findViewById(R.id.filter_and_sort_button).performClick();
        AppHost.idle();
        // The filter opens as a PopupWindow outside the activity's view tree, so its content is
        // taken from the application's latest popup window.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(popup, main.getString(R.string.sports_option_sport_nba));
        popup.findViewById(R.id.accept).performClick();
        AppHost.idle();
        leagues = leaguesShown(main);
        assertTrue(leagues.toString(), !leagues.isEmpty() && !leagues.contains("NHL"));
    }

    /** The league of each game cell in the day tab shown (Today). */
    private static List<String> leaguesShown(MainActivity main) {
        List<String> leagues = new ArrayList<>();
        collectLeagues(main.findViewById(R.id.viewpager), leagues);
        return leagues;
    }

    /**
     * Depth-first walk over the whole subtree. isShown() drops a cell that is not VISIBLE itself
     * or that sits under a parent that is not, so hidden cells add no league. A league is added
     * once per game cell, so repeats are expected.
     */
    private static void collectLeagues(View view, List<String> out) {
        if (view.getId() == R.id.sportzone_game_cell_league && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectLeagues(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Takes the first view whose text contains the given text, ignoring case and without any
     * exact-match filter. It climbs to the first ancestor that has an actual click listener, not
     * merely the clickable flag, and clicks it. If nothing matches, found.get(0) throws.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
