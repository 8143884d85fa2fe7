/*
 * Signs in, removes the network through Robolectric's ConnectivityManager and sends a connectivity
 * broadcast; the drawer warning cell must show. Restoring the saved network and broadcasting again
 * must hide the warning and show the network cell.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    @Test
    public void losingAndRegainingTheNetworkOutOfHomeShowsTheDrawerWarnings() {
        MainActivity activity = AppHost.signIn("demo", "password");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        // Both the default-network flag and the active network info read as absent.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_warning_cell).getVisibility());

        Shadows.shadowOf(connectivity).setDefaultNetworkActive(true);
        // Restores the network info saved before the outage.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_warning_cell).getVisibility());
        // With the network back, the drawer shows the network cell instead of the warning.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_network_cell).getVisibility());
    }
}
