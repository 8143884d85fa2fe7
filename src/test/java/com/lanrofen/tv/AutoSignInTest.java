/*
 * With the server reporting the device at home, launching signs in without the form and starts
 * MainActivity. Once the server reports out of home and a connectivity broadcast arrives, the
 * drawer must show the auto-auth sign-in cell.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AutoSignInTest {

    @Test
    public void atHomeTheAppSignsInByItselfAndLeavingHomeOffersTheSignInCell() {
        // A device has an Android id, which the app sends as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppHost.server().setInHome(true);
        LaunchActivity launch = AppHost.launch();
        // The login form is never shown when signed in from home.
        assertFalse(launch.findViewById(R.id.login_layout).isShown());
        Intent main = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Robolectric does not start activities itself, so MainActivity is built from the captured
        // intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppHost.idle();

        AppHost.server().setInHome(false);
        // The broadcast makes the app check its home status again with the server.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_network_auto_auth_cell).getVisibility());
    }
}
