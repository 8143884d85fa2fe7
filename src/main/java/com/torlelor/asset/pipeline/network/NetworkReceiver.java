/*
 * Asks the NetworkMonitor singleton to re-read the active network on each broadcast it receives,
 * so a change of connection kind starts a new bulk.
 */
package com.torlelor.asset.pipeline.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        if( networkMonitor != null ) {
            networkMonitor.updateState();
        }
    }

}
