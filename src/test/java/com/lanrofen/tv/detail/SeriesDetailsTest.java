/*
 * Opens series SER1 and checks that its season spinner has two entries. For each season in turn it
 * selects the season and opens the second row of the season list, expecting text for episode 2 of
 * that season.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Spinner;

import com.lanrofen.core.model.Series;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.adapter.SeasonItem;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SeriesDetailsTest {

    @Test
    public void switchingSeasonListsThatSeasonsEpisodes() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        EventBus.getDefault().post(new AssetDetailEvent(new Series("SER1")));
        AppHost.idle();
        Spinner seasons = (Spinner) main.findViewById(R.id.asset_details_season_spinner);
        assertEquals(2, seasons.getCount());

        // Selecting 1 first and then 0 makes both passes a change from the current selection.
        for (int position : new int[]{1, 0}) {
            seasons.setSelection(position);
            AppHost.idle();
            // Drops every non-digit from the season name; for example "Season 2" gives "2" for the
            // expected text.
            String season = ((SeasonItem) seasons.getSelectedItem()).getSeasonName().replaceAll("\\D", "");
            ViewGroup rows = (ViewGroup) main.findViewById(R.id.asset_details_season_container);
            // Child 1 of the container is taken as the episode-2 row, which the assertion below
            // relies on.
            rows.getChildAt(1).performClick();
            AppHost.idle();
            assertTrue(AppHost.screen(main), AppHost.screen(main).contains("season " + season + " episode 2."));
        }
    }
}
