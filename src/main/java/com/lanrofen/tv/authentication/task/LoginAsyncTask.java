package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.LoginRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.VideoTopologyRequest;
import com.lanrofen.core.service.model.result.LoginResult;

/**
 * Async Task for handling logins.
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, LoginResult> {

    private static final String LOG_TAG = LoginAsyncTask.class.getSimpleName();

    private final String mUser;
    private final String mPassword;
    private final String mDeviceId;
    private OnLoginCallback mCallback;

    /**
     * Set by each constructor. It selects the endpoint and request method in doInBackground and is
     * passed back in onLoginCallback.
     */
    public LoginType mLoginType;

    /**
     * Define the type of login to be performed with this
     * AsyncTask.
     */
    public enum LoginType {
        STANDARD,
        UNIVERSITY,
        AUTO_AUTH
    }

    /**
     * A constructor for performing the standard username/password login.
     *
     * @param user     the username of the user.
     * @param password the password of the user.
     */
    public LoginAsyncTask(String user, String password) {
        mUser = user;
        mPassword = password;
        mDeviceId = null;

        mLoginType = LoginType.STANDARD;
    }

    /**
     * A constructor for performing a device ID only login
     * (e.g., University or autoauth login).
     *
     * @param deviceId  the device ID to log in with.
     * @param loginType the type of login to perform.
     */
    public LoginAsyncTask(String deviceId, LoginType loginType) {
        mUser = null;
        mPassword = null;
        mDeviceId = deviceId;

        mLoginType = loginType;
    }

    public void setCallback(OnLoginCallback callback) {
        mCallback = callback;
    }

    @Override
    protected LoginResult doInBackground(Void... voids) {
        LoginRequest loginRequest;
        LoginResult loginResult;
        // Like the other types, the university path stores the token only on status 0 and
        // otherwise returns the error result before the topology lookup.
        if (mLoginType == LoginType.UNIVERSITY) {
            loginRequest = new LoginRequest(ServiceHelper.getDeviceUnivLoginUrl());
            loginResult = loginRequest.executeDeviceIdOnlyLogin(mDeviceId);

            if (loginResult.getStatus() != BaseResult.SUCCESS) {
                return loginResult;
            }
            ServiceHelper.getInstance().setToken(loginResult.getAuthToken());
        } else {
            if (mLoginType == LoginType.AUTO_AUTH) {
                loginRequest = new LoginRequest(ServiceHelper.getAutoAuthLoginUrl());
                // Auto-auth and standard logins notify observers. The university request does not
                // set this flag.
                loginRequest.setUpdateObservers(true);
                loginResult = loginRequest.executeAutoAuth(mDeviceId);
            } else {
                loginRequest = new LoginRequest(ServiceHelper.getLoginUrl());
                loginRequest.setUpdateObservers(true);
                loginResult = loginRequest.execute(mUser, mPassword);
            }
            // The token is stored only on status 0. A failed login returns before the topology
            // call, so the server's error status is kept.
            if (loginResult.getStatus() == BaseResult.SUCCESS) {
                ServiceHelper.getInstance().setToken(loginResult.getAuthToken());
            } else {
                // log in request failed, so return the error result
                return loginResult;
            }
        }

        // Retrieve the VideoTopology and set the headend and channel lineup ID in the LoginResult
        VideoTopologyRequest vtr = new VideoTopologyRequest(ServiceHelper.getVideoTopologyUrl());
        // The topology is looked up by the account number from the login result. A null topology
        // result leaves the headend and lineup IDs unset, but the login result is still returned.
        VideoTopologyRequest.VideoTopologyResult vtResult = vtr.execute(loginResult.getAccountNumber());
        if (vtResult != null) {
            Log.d(LOG_TAG, "headend: " + vtResult.getHeadendId() + " channelLineup: " + vtResult.getChannelLineupId());
            loginResult.setHeadendId(vtResult.getHeadendId());
            loginResult.setChannelLineupId(vtResult.getChannelLineupId());
        }
        return loginResult;
    }

    @Override
    protected void onPostExecute(LoginResult loginResult) {
        super.onPostExecute(loginResult);

        if (loginResult == null && mCallback != null) {
            mCallback.onLoginFailed();
        }

        if (mCallback != null) {
            mCallback.onLoginCallback(loginResult, mLoginType);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (mCallback != null) {
            mCallback.onLoginCancelled();
        }
    }

    /**
     * A login callback interface for handling asynchronous login
     * events.
     */
    public interface OnLoginCallback {
        void onLoginCallback(LoginResult result, LoginType type);

        void onLoginCancelled();

        void onLoginFailed();
    }
}
