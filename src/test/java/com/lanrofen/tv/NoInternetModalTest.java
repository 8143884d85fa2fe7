/*
 * Turns the default network off before launch. The app must then show the No Internet Connection
 * modal, whose Wi-Fi Settings button starts the system Wi-Fi settings screen.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NoInternetModalTest {

    @Test
    public void offlineTheNoInternetModalOpensTheWifiSettings() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is set before AppHost.launch, so the connectivity check made during startup already
        // sees no network.
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        LaunchActivity activity = AppHost.launch();

        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("No Internet Connection"));
        assertTrue(AppHost.clickInDialog("Wi-Fi Settings"));
        // The intent is matched only by its action, since the Wi-Fi settings screen needs no data.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }
}
