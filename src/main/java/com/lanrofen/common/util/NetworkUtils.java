package com.lanrofen.common.util;

import android.content.Context;

import com.lanrofen.common.services.NetworkMonitor;

public class NetworkUtils {

    /**
     * True when any network is connected, as NetworkMonitor reports it.
     */
    public static boolean isConnected(Context context) {
        return NetworkMonitor.getInstance(context).isNetworkAvailable(context);
    }
}
