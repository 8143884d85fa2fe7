/*
 * Reacts to connectivity changes for the login flow. Losing the network posts a NO_NETWORK event,
 * and regaining it restarts auto authentication or a session request, depending on login state.
 */
package com.lanrofen.tv.authentication;

import android.content.Context;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;

import de.greenrobot.event.EventBus;

public class LoginManager extends BaseLoginManager {
    private static final String LOG_TAG = LoginManager.class.getSimpleName();

    protected LoginManager(Context context) {
        super(context);
    }

    @Override
    void handleNoConnectivityChange() {
        Log.d(LOG_TAG, "Calling no network");
        // Posts only when the last recorded change is not already NO_NETWORK, so repeated losses
        // post a single event.
        if (mLastAccountChange != ConnectivityChangeEvent.AccountChange.NO_NETWORK) {
            EventBus.getDefault().post(new ConnectivityChangeEvent(ConnectivityChangeEvent.AccountChange.NO_NETWORK));
            mLastAccountChange = ConnectivityChangeEvent.AccountChange.NO_NETWORK;
        }
    }

    @Override
    void handleNowConnectedChange() {
        // Not logged in: retry auto authentication; logged in: request a session, unless one is already running
        if (!isLoggedIn()) {
            Log.d(LOG_TAG, "Connected Auto Auth calling verify");
            // A task that exists and is not cancelled is left alone, so a reconnect does not start
            // a second one.
            if (mAutoAuthTask == null || mAutoAuthTask.isCancelled()) {
                checkAutoAuthentication();
            }
        } else {
            Log.d(LOG_TAG, "Connected calling session");
            if (mSessionTask == null || mSessionTask.isCancelled()) {
                requestSession();
            }
        }
    }
}
