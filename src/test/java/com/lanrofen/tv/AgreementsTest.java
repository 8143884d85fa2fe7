/*
 * Runs three launches against one server. The first sign-in shows eula v 1 then adult v 1, and
 * confirming both starts MainActivity. The second launch goes straight to MainActivity, since both
 * are accepted. After version 2 of the EULA and AdultContent types are added, the third launch
 * asks for terms v 2; cancelling and confirming returns to the login form, and signing in again
 * asks both new agreements in order.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AgreementsTest {

    @Test
    public void agreementsComeOneAfterTheOtherAcceptedOnesAreNotAskedAgainAndCancelReturnsToTheForm() {
        // Adds a second agreement, so sign-in shows two in a row.
        AppHost.server().addAgreement("adult", "AdultContent", "1", "Some titles are for adults only.");
        ActivityController<LaunchActivity> first = start();
        LaunchActivity launch = first.get();
        ((EditText) launch.findViewById(R.id.user_field)).setText("demo");
        ((EditText) launch.findViewById(R.id.password_field)).setText("password");
        launch.findViewById(R.id.login_button).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(launch), AppHost.screen(launch).contains("eula v 1"));
        assertTrue(AppHost.clickInDialog("Accept"));
        AppHost.idle();
        assertTrue(AppHost.screen(launch), AppHost.screen(launch).contains("adult v 1"));
        // The adult-content agreement is confirmed with OK, not Accept.
        assertTrue(AppHost.clickInDialog("OK"));
        AppHost.idle();
        assertEquals(MainActivity.class.getName(), lastStarted(first).getComponent().getClassName());
        // Torn down so the next launch starts from a fresh activity.
        first.pause().stop().destroy();

        ActivityController<LaunchActivity> second = start();
        // No sign-in is done; accepted agreements carry over and the app goes straight on.
        assertEquals(MainActivity.class.getName(), lastStarted(second).getComponent().getClassName());
        second.pause().stop().destroy();

        // New versions of both agreement types, so each must be asked again.
        AppHost.server().addAgreement("terms", "EULA", "2", "New terms of use.");
        AppHost.server().addAgreement("mature", "AdultContent", "2", "More titles are for adults only.");
        ActivityController<LaunchActivity> third = start();
        assertTrue(AppHost.screen(third.get()), AppHost.screen(third.get()).contains("terms v 2"));
        // Cancelling the first new agreement leads to a dialog confirmed with OK.
        assertTrue(AppHost.clickInDialog("Cancel"));
        AppHost.idle();
        assertTrue(AppHost.screen(third.get()), AppHost.clickInDialog("OK"));
        AppHost.idle();
        // After the cancel the login form is shown again.
        assertTrue(third.get().findViewById(R.id.login_layout).isShown());

        // Signing in again from the form asks again, from the first agreement on.
        ((EditText) third.get().findViewById(R.id.user_field)).setText("demo");
        ((EditText) third.get().findViewById(R.id.password_field)).setText("password");
        third.get().findViewById(R.id.login_button).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(third.get()), AppHost.screen(third.get()).contains("terms v 2"));
        assertTrue(AppHost.clickInDialog("Accept"));
        AppHost.idle();
        assertTrue(AppHost.screen(third.get()), AppHost.screen(third.get()).contains("mature v 2"));
        assertTrue(AppHost.clickInDialog("OK"));
        AppHost.idle();
        assertEquals(MainActivity.class.getName(), lastStarted(third).getComponent().getClassName());
    }

    private static ActivityController<LaunchActivity> start() {
        AppHost.server();
        ShadowChoreographer.setPaused(true);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        AppHost.grantRequestedPermissions(controller);
        AppHost.idle();
        return controller;
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off its queue, so each call returns a
     * newer start.
     */
    private static Intent lastStarted(ActivityController<LaunchActivity> controller) {
        return Shadows.shadowOf(controller.get()).getNextStartedActivity();
    }
}
