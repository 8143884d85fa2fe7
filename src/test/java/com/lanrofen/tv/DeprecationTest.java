/*
 * Drives the app's deprecation notices through the server settings read at launch. With a begin
 * date one day back and a thirty-day duration, the app shows a countdown notice that can be
 * dismissed. Once the deprecate flag is also set, a later launch shows a notice that can only send
 * the user to the new app's store page. The endpoint values stay on the same server object between
 * the two launches.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.stub.server.StandInServer;
import com.lanrofen.tv.modals.core.Modal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DeprecationTest {

    @Test
    public void theCountdownNoticeCanBeDismissedAndTheHardNoticeOnlyLeadsToTheStore() {
        StandInServer server = AppHost.server();
        // 86_400_000 ms is one day, so the notice began yesterday. With the 30-day duration set
        // below, 30 minus the one elapsed day gives the 29 days the screen must show.
        server.setEndpoint("oneAppDeprecatedMessageBeginDate", String.valueOf(System.currentTimeMillis() - 86_400_000L));
        server.setEndpoint("oneAppDeprecatedMessageDurationsInDays", "30");
        server.setEndpoint("oneAppDeprecatedNewAppId", "com.lanrofen.newapp");
        LaunchActivity countdown = AppHost.launch();
        String screen = AppHost.screen(countdown);
        // The screen text is also the failure message, so a failed check prints what was on
        // screen.
        assertTrue(screen, screen.contains("New App Available") && screen.contains("stops working in 29 days"));
        assertTrue(AppHost.clickInDialog("Not Now"));
        AppHost.idle();
        // Dismissing the notice with Not Now must leave the sign-in form visible and usable.
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.login_form).getVisibility());

        server.setEndpoint("oneAppDeprecateApp", "true");
        LaunchActivity hard = AppHost.launch();
        screen = AppHost.screen(hard);
        // The hard notice offers no Not Now choice, so the user cannot skip past it.
        assertTrue(screen, screen.contains("Update Required") && !screen.contains("Not Now"));
        ((Modal) hard.getFragmentManager().findFragmentByTag("modalTag")).getButton(R.string.oneAppDownloadButton).performClick();
        Intent store = Shadows.shadowOf(hard).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("com.lanrofen.newapp"));
        // After sending the user to the store, the activity finishes.
        assertTrue(hard.isFinishing());
    }
}
