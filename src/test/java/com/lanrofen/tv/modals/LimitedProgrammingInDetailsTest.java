/*
 * Checks that the details screen of a game on a home-only channel offers the limited-programming
 * modal. Posting an AssetDetailEvent on the default EventBus opens the details. The test then
 * clicks the off-network container and looks for the modal's asset title.
 */
package com.lanrofen.tv.modals;

import static org.junit.Assert.assertTrue;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LimitedProgrammingInDetailsTest {

    @Test
    public void aGameOnAHomeOnlyChannelExplainsLimitedProgrammingFromItsDetails() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        // The game airing now on the sport channel, which streams only on the home network.
        Title game = new Title();
        // Whole minutes since the epoch, rounded down to a multiple of 180 by integer division.
        // For example, at minute 1000 this gives 1000 / 180 * 180 = 900, so the id is GAME900.
        game.setTitleId("GAME" + System.currentTimeMillis() / 60000 / 180 * 180);
        EventBus.getDefault().post(new AssetDetailEvent(game));
        AppHost.idle();
        main.findViewById(R.id.asset_details_offnet_container).performClick();
        AppHost.idle();
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.offnetwork_modal_title_from_asset)));
    }
}
