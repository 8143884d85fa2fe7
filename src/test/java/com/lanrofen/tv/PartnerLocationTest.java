/*
 * With the partnerLocation feature on, walks through the partner lookup that starts from the
 * sign-in link. The user enters a zip code, then a street address, and the app names the partner
 * and offers its app. Each step types into the newest dialog, so the steps must run in this order.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PartnerLocationTest {

    @Test
    public void aZipCodeAndAStreetServedByAPartnerLeadToThePartnersAppInTheStore() {
        AppHost.server().setFeature("partnerLocation", true);
        LaunchActivity launch = AppHost.launch();
        launch.findViewById(R.id.rightapp_link).performClick();
        AppHost.idle();
        // The zip code alone is not enough here; the next dialog must ask for an address.
        enter(R.id.edit_text, "20002");
        AppHost.idle();
        assertTrue(AppHost.screen(launch), AppHost.screen(launch).contains("Enter Your Address"));
        enter(R.id.edit_text, "1 Elm Street");
        AppHost.idle();
        assertTrue(AppHost.screen(launch), AppHost.screen(launch).contains("Get the BH App"));

        assertTrue(AppHost.clickInDialog("Get the App"));
        Intent store = Shadows.shadowOf(launch).getNextStartedActivity();
        // The whole market URI must match exactly, not just contain the package.
        assertEquals("market://details?id=com.example.partner.bh", store.getDataString());
        assertTrue(launch.isFinishing());
    }

    /**
     * Types into the field of the newest dialog, found through ShadowDialog, and presses its
     * Continue button. The assert fails the test if no such button is pressed.
     */
    private static void enter(int fieldId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        assertTrue(AppHost.clickInDialog("Continue"));
    }
}
