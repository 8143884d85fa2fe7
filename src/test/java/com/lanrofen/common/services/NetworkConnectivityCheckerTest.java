/*
 * Signs in as the demo account, listens on the local broadcast manager for the network-lost
 * action, then makes Robolectric's ConnectivityManager report no network and sends the system
 * connectivity broadcast. It checks that the app turned that into its own local broadcast and that
 * the checker's status reads unknown afterwards.
 */
package com.lanrofen.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityCheckerTest {

    @Test
    public void losingTheNetworkIsBroadcastToTheAppsListeners() {
        MainActivity main = AppHost.signIn("demo", "password");
        final List<String> heard = new ArrayList<>();
        // A local receiver, so it cannot hear the system broadcast sent below, only the app's own
        // relay of it.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(NetworkStatus.BroadcastKeys.FROM_NETWORK_TO_NO_NETWORK));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default-network flag and the active network info are cleared, so no network is
        // reported either way.
        Shadows.shadowOf(cm).setDefaultNetworkActive(false);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();

        // The failure message shows what was heard and the checker's last state.
        assertTrue(heard + " " + NetworkConnectivityChecker.getLastNetworkState(), heard.contains(NetworkStatus.BroadcastKeys.FROM_NETWORK_TO_NO_NETWORK));
        assertEquals(NetworkStatus.NETWORK_INFO_UNKNOWN, NetworkConnectivityChecker.getInstance().getNetworkStatus());
    }
}
