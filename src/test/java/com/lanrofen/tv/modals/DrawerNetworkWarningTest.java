/*
 * Checks that clicking the drawer's network cell after sign-in opens the limited-programming
 * modal. The screen text must show the modal's title, its Wi-Fi settings button and the default
 * long message, each looked up through string resources.
 */
package com.lanrofen.tv.modals;

import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerNetworkWarningTest {

    @Test
    public void awayFromHomeTheDrawersNetworkCellExplainsLimitedProgramming() {
        MainActivity main = AppHost.signIn("demo", "password");
        // Closing the start dialog means the screen text read later comes from the modal that the
        // cell opens.
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_network_cell).performClick();
        AppHost.idle();
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.offnetwork_modal_title))
                && screen.contains(main.getString(R.string.offnetwork_wifi_settings_button)));
        // The wording is the one the Apptimize variables pick by default.
        assertTrue(screen, screen.contains(main.getString(R.string.offnetwork_modal_msg_nav_long_a)));
    }
}
