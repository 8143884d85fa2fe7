/*
 * Follows a guest from the launch screen into MainActivity and on to Settings, then through the
 * sign-in modal. The guest is admitted because the server reports the device as in the home. After
 * a good sign-in, the app starts LaunchActivity again with an extra naming SettingsFragment as the
 * entry point, and the old MainActivity finishes.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.authentication.LoginModal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoginModalTest {

    @Test
    public void aGuestSignsInFromSettingsAndReturnsToSettings() {
        // A device has an Android id, which the app sends as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppHost.server().setInHome(true);
        LaunchActivity launch = AppHost.launch();
        // Robolectric records the MainActivity intent but does not start it, so the test builds
        // that activity itself from the recorded intent.
        Intent start = Shadows.shadowOf(launch).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AppHost.idle();
        // The drawer's user cell opens Settings, where the guest's name is shown.
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        assertEquals("Guest", ((TextView) main.findViewById(R.id.username_value)).getText().toString());
        // The same menu item serves for sign-in and sign-out. For a guest it opens the LoginModal
        // found below.
        assertTrue(main.getToolbar().getMenu().performIdentifierAction(R.id.sign_in_out, 0));
        AppHost.idle();

        Dialog modal = ((LoginModal) main.getFragmentManager().findFragmentByTag(LoginModal.FRAGMENT_TAG)).getDialog();
        ((EditText) modal.findViewById(R.id.user_field)).setText("demo");
        ((EditText) modal.findViewById(R.id.password_field)).setText("password");
        modal.findViewById(R.id.login_button).performClick();
        AppHost.idle();

        Intent relaunch = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        // The extra carries the tag of the fragment the relaunched app opens first.
        assertEquals("SettingsFragment", relaunch.getStringExtra("ALTERNATE_ENTRY_POINT"));
        assertTrue(main.isFinishing());
    }
}
