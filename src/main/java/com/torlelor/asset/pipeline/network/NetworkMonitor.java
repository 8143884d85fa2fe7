/*
 * Tracks which kind of network the device is on and, when the kind changes, starts a new bulk on
 * the Analytics packer and logs the change. The single instance caches the active NetworkInfo in
 * updateState, which runs once in the constructor and again whenever NetworkReceiver forwards a
 * broadcast. The query methods only read that cached snapshot. mNetworkState keeps the last
 * classified state, so repeated updates that see the same network type start no new bulk.
 */
package com.torlelor.asset.pipeline.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;

public class NetworkMonitor {


    /**
     * This initializer calls getInstance, so the singleton and its first updateState are created
     * when the class is initialized.
     */
    public static final String LOG_TAG = NetworkMonitor.getInstance().getClass().getSimpleName();

    private static NetworkMonitor mNetworkMonitor;

    /**
     * Constants
     */

    public static final int TYPE_NONE = -1;

    private ConnectivityManager mConnectivityManager;
    /**
     * Snapshot from the last updateState that reached the ConnectivityManager; null means there
     * was no active network.
     */
    private NetworkInfo mActiveNetwork;

    /**
     * Starts offline, so a first update that finds WiFi or mobile counts as a change and starts a
     * new bulk.
     */
    private NetworkState mNetworkState = NetworkState.CONNECTION_TYPE_OFFLINE;


    /**
     * Singleton pattern
     *
     * @return the singleton instance
     */
    public static NetworkMonitor getInstance() {
        if (mNetworkMonitor == null) {
            mNetworkMonitor = new NetworkMonitor();
        }
        return mNetworkMonitor;
    }


    /**
     * Constructor
     */
    private NetworkMonitor() {
        updateState();
    }

    /**
     * Reports the cached snapshot, which may be stale until updateState runs again.
     */
    public boolean isConnected() {
        return mActiveNetwork != null && mActiveNetwork.isConnectedOrConnecting();
    }

    public int connectionType() {
        return mActiveNetwork != null ? mActiveNetwork.getType() : TYPE_NONE;
    }

    public boolean isWifiConnected() {
        return mActiveNetwork != null && mActiveNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileConnected() {
        return mActiveNetwork != null && mActiveNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public NetworkState getNetworkState() {
        return mNetworkState;
    }

    /**
     * Re-reads the active network, sets mNetworkState to WiFi, Cellular or Offline, and returns
     * it. A new bulk and a log line follow only a real transition: from WiFi, an update that sees
     * TYPE_MOBILE sets Cellular and calls newBulk, while a second TYPE_MOBILE update changes
     * nothing. Without an Analytics instance nothing is read and the old state is returned.
     */
    public NetworkState updateState() {
        Analytics instance = Analytics.getInstance();
        if (instance != null) {

            mConnectivityManager =
                    (ConnectivityManager) Analytics.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            mActiveNetwork = mConnectivityManager.getActiveNetworkInfo();

            if (mActiveNetwork != null) {
                switch (mActiveNetwork.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        if (mNetworkState == NetworkState.CONNECTION_TYPE_OFFLINE
                                || mNetworkState == NetworkState.CONNECTION_TYPE_CELLULAR) {

                            mNetworkState = NetworkState.CONNECTION_TYPE_WIFI;

                            // The packer may not exist yet; in that case the state still changes,
                            // but no bulk is started.
                            if (Analytics.getInstance().getPacker() != null) {
                                Analytics.getInstance().getPacker().newBulk();
                            }
                            Log.d(LOG_TAG, "Connection Change: " + mNetworkState.tag());
                        }
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        if (mNetworkState == NetworkState.CONNECTION_TYPE_OFFLINE
                                || mNetworkState == NetworkState.CONNECTION_TYPE_WIFI) {

                            mNetworkState = NetworkState.CONNECTION_TYPE_CELLULAR;

                            if (Analytics.getInstance().getPacker() != null) {
                                Analytics.getInstance().getPacker().newBulk();
                            }
                            Log.d(LOG_TAG,"Connection Change: " + mNetworkState.tag());
                        }
                        break;

                    // Any other network type counts as offline. Like the cases above, it starts
                    // a new bulk and logs only when the state actually changes.
                    default:
                        if (mNetworkState != NetworkState.CONNECTION_TYPE_OFFLINE) {
                            mNetworkState = NetworkState.CONNECTION_TYPE_OFFLINE;

                            if (Analytics.getInstance().getPacker() != null) {
                                Analytics.getInstance().getPacker().newBulk();
                            }
                            Log.d(LOG_TAG, "Connection Change: " + mNetworkState.tag());
                        }
                        break;
                }
            } else if (mNetworkState != NetworkState.CONNECTION_TYPE_OFFLINE) {
                mNetworkState = NetworkState.CONNECTION_TYPE_OFFLINE;

                if (Analytics.getInstance().getPacker() != null) {
                    Analytics.getInstance().getPacker().newBulk();
                }
                Log.d(LOG_TAG, "Connection Change: " + mNetworkState.tag());
            }
        }

        return mNetworkState;
    }
}
