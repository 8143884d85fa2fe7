/*
 * Puts a campaign banner on the server, signs in, and clicks the carousel tile tagged with that
 * banner's Content. CampaignFragment must then fill the container. The first campaign button must
 * open the URL from the app's string resource in a browser. The second button, after the confirm
 * dialog's Send, must send one tune command with channel 2424. The banner name is read by
 * reflection from Folder, so the test follows the app's own constant.
 */
package com.lanrofen.tv.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignBannerTest {

    @Test
    public void theBannerOpensTheCampaignScreenWhoseButtonsOpenTheOfferAndTuneTheBox() throws Exception {
        String banner = bannerName();
        AppHost.server().setCampaign(banner);
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        AppHost.idle();
        // Carousel tiles are found by the Content in their tag, not by their text.
        findTagged(main.findViewById(R.id.ml_carousel), banner).performClick();
        AppHost.idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof CampaignFragment);

        main.findViewById(R.id.campaign_button1).performClick();
        Intent browser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.campaign_button1_url), browser.getDataString());

        AppHost.idle(); // the buttons drop a click that follows another at once
        main.findViewById(R.id.campaign_button2).performClick();
        AppHost.idle();
        AppHost.clickInDialog("Send");
        AppHost.idle();
        List<JsonObject> commands = AppHost.server().commands();
        // Exactly one command, so the browser button sent nothing to the box.
        assertEquals(1, commands.size());
        assertEquals("tune", commands.get(0).get("Action").getAsString());
        assertEquals(2424, commands.get(0).get("Channel").getAsInt());
    }

    /** The app's own name of the banner folder, its constant in Folder, read without spelling it here. */
    static String bannerName() throws IllegalAccessException {
        // getFields lists only public fields. The first whose name ends in _OPT_IN_BANNER is
        // taken, and get(null) reads it as a static field.
        for (Field field : Folder.class.getFields()) {
            if (field.getName().endsWith("_OPT_IN_BANNER")) {
                return (String) field.get(null);
            }
        }
        // Thrown when Folder has no such public field, failing the test with this message.
        throw new AssertionError("Folder has no banner name");
    }

    /** The view under root tagged with the content of that name. */
    private static View findTagged(View root, String name) {
        // A view matches when its tag is a Content with that name. The search is depth first in
        // child order, and it returns null when no view matches, which makes the caller's click
        // throw.
        if (root.getTag() instanceof Content && name.equals(((Content) root.getTag()).getName())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findTagged(((ViewGroup) root).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
