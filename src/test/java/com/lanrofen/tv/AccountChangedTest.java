/*
 * Stores A200 as the previous account, so signing in as demo leads to the account-changed dialog.
 * In the first activity, choosing to sign in again returns to the login form and leaves the
 * persisted token invalid. A second, fresh activity signs in again and chooses Register Device,
 * which must start MainActivity.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.modals.core.Modal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AccountChangedTest {

    @Test
    public void anotherHouseholdsAccountAsksToSignInAgainOrToRegisterTheDevice() {
        // Another household's account was signed in on this device before.
        RuntimeEnvironment.getApplication().getSharedPreferences("PersistentDRMPreferences", Context.MODE_PRIVATE)
                .edit().putString("PreviousAccountNumber", "A200").commit();
        ActivityController<LaunchActivity> first = start();
        signIn(first.get());
        // Passes the screen text as the failure message.
        assertTrue(AppHost.screen(first.get()), AppHost.screen(first.get()).contains("Account Changed"));
        ((Modal) first.get().getFragmentManager().findFragmentByTag("modalTag"))
                .getButton(R.string.downloads_account_changed_sign_in_button).performClick();
        AppHost.idle();
        assertTrue(first.get().findViewById(R.id.login_layout).isShown());
        assertFalse(SpectrumCache.getInstance().getPersistentCache().isValidToken());
        // The first activity is fully torn down before the second is built.
        first.pause().stop().destroy();

        ActivityController<LaunchActivity> second = start();
        signIn(second.get());
        // Signing in again still reaches a dialog that offers registering the device.
        assertTrue(AppHost.clickInDialog("Register Device"));
        AppHost.idle();
        Intent last = Shadows.shadowOf(second.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), last.getComponent().getClassName());
    }

    private static ActivityController<LaunchActivity> start() {
        AppHost.server();
        ShadowChoreographer.setPaused(true);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        AppHost.grantRequestedPermissions(controller);
        AppHost.idle();
        return controller;
    }

    private static void signIn(LaunchActivity launch) {
        ((EditText) launch.findViewById(R.id.user_field)).setText("demo");
        ((EditText) launch.findViewById(R.id.password_field)).setText("password");
        launch.findViewById(R.id.login_button).performClick();
        AppHost.idle();
        // Accepts agreement dialogs while one shows an Accept button, at most three, so the loop
        // always ends.
        for (int i = 0; i < 3 && AppHost.clickInDialog("Accept"); i++) {
            AppHost.idle();
        }
    }
}
