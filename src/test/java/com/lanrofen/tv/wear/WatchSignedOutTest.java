/*
 * Launches the watch with no credentials. The next activity must say Sign in on your phone. Its
 * open-on-phone button must then start the phone's LaunchActivity and a ConfirmationActivity, in
 * that order.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.wearable.activity.ConfirmationActivity;

import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;
import com.lanrofen.tv.LaunchActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WatchSignedOutTest {

    @Test
    public void signedOutTheWatchOffersToOpenTheAppOnThePhone() {
        // With a null user and password the watch stays signed out, so the activity it moves to is
        // the open-on-phone prompt.
        Activity openOnPhone = WatchStart.next(WatchStart.launch(null, null));
        assertTrue(AppHost.screen(openOnPhone).contains("Sign in on your phone"));

        openOnPhone.findViewById(R.id.open_on_phone_button).performClick();
        WatchStart.idle();

        // the phone opens the app, after the watch has shown its open-on-phone animation
        ShadowActivity shadow = Shadows.shadowOf(openOnPhone);
        // getNextStartedActivity hands back started intents oldest first, removing each one, so
        // this line requires LaunchActivity to have been started before the confirmation screen.
        assertEquals(LaunchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(ConfirmationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
