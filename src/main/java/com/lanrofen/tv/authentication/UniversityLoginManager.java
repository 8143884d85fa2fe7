package com.lanrofen.tv.authentication;

import android.content.Context;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.UniversityConnectivityEvent;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.core.model.Account;
import com.lanrofen.drm.CiscoDrmManager;
import com.lanrofen.tv.authentication.event.LoginEvent;
import com.lanrofen.tv.authentication.task.SessionInfoAsyncTask;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.modals.core.Modal;

import de.greenrobot.event.EventBus;

public class UniversityLoginManager extends BaseLoginManager implements SessionInfoAsyncTask.OnSessionCallback {
    private static final String LOG_TAG = UniversityLoginManager.class.getSimpleName();

    /**
     * Starts null, so the first lost connection is always posted.
     */
    private UniversityConnectivityEvent.ConnectionType mLastConnectionChange;

    protected UniversityLoginManager(Context context) {
        super(context);
    }

    @Override
    void handleNoConnectivityChange() {
        // Post the lost connection only once per change.
        if (mLastConnectionChange != UniversityConnectivityEvent.ConnectionType.NO_CONNECTION) {
            EventBus.getDefault().post(new UniversityConnectivityEvent(UniversityConnectivityEvent.ConnectionType.NO_CONNECTION));
            mLastConnectionChange = UniversityConnectivityEvent.ConnectionType.NO_CONNECTION;
        }
    }

    @Override
    void handleNowConnectedChange() {
        // Recorded as connected even when no event is posted here.
        mLastConnectionChange = UniversityConnectivityEvent.ConnectionType.HAS_CONNECTION;
        // Without initialized endpoints, no session check is made and HAS_CONNECTION is posted
        // directly.
        if (SpectrumCache.getInstance().getMemoryCache().areEndPointsInitialized()) {
            if (mSessionTask == null || mSessionTask.isCancelled()) {
                // Check session to see if device is on net since we don't really care about the
                // network type at this point, we just care if we can connect to the service or not.
                requestSession();
            } // Otherwise a session request is already running.
        } else {
            EventBus.getDefault().post(new UniversityConnectivityEvent(UniversityConnectivityEvent.ConnectionType.HAS_CONNECTION));
        }
    }

    @Override
    public void onSessionUnAuthorized() {
        // An unauthorized session is not retried. The manager logs in again with the device id
        // instead.
        mRetrySessionRequest = false;

        // Clear the token, tell the UI the connection is invalid and log in again
        // using the device id.
        mLastConnectionChange = UniversityConnectivityEvent.ConnectionType.NO_CONNECTION;
        // Dropping the task lets the next connection change start a new session request.
        mSessionTask = null;
        SpectrumCache.getInstance().getPersistentCache().clearToken();
        EventBus.getDefault().post(new UniversityConnectivityEvent(UniversityConnectivityEvent.ConnectionType.CONNECTED_INVALID));
        loginUniversity();
    }

    @Override
    public void onSessionCallback(Account account) {
        super.onSessionCallback(account);
        // The demo skips the on-net and agreement checks and reports agreement success at once.
        if (SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
            EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginStatus.AGREEMENT_SUCCESS));
            return;
        }

        // The account is dereferenced without a null check.
        if (account.getIsOnNet()) {
            Modal.dismissAll();

            // The agreement flow does not need to continue if the end user has already
            // accepted the agreements
            if (!SpectrumCache.getInstance().getPersistentCache().getUniversityHasAcceptedAgreements()) {
                AgreementManager.getInstance().checkForAgreements(true);
            } else {
                EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginStatus.AGREEMENT_SUCCESS));
            }

            // OK, if we got this far and we have a session, we must be on net
            if (CiscoDrmManager.getInstance().isActivated()) {
                // We have started the DRM manager previously, should be clear to renew and start any pause actions
                EventBus.getDefault().post(new UniversityConnectivityEvent(UniversityConnectivityEvent.ConnectionType.HAS_CONNECTION_RESUME));
            }
        } else {
            // Connected to a network, but on net didn't get flagged
            EventBus.getDefault().post(new UniversityConnectivityEvent(UniversityConnectivityEvent.ConnectionType.CONNECTED_INVALID));
        }
    }

    @Override
    public void onSessionError(String message) {
        super.onSessionError(message);
        // Errors also suppress a repeat NO_CONNECTION post on the next lost-connection change.
        mLastConnectionChange = UniversityConnectivityEvent.ConnectionType.NO_CONNECTION;
        Log.d(LOG_TAG, "onSessionError " + message);
    }

    /**
     * Logs in using this device's UUID.
     */
    public void loginUniversity() {
        loginUniversity(DeviceProperties.getInstance().getDeviceUuid());
    }

}
