/*
 * Fetches session information in the background and sorts the outcome for an OnSessionCallback on
 * the main thread. onPostExecute sends a SUCCESS account to onSessionCallback, unless it is
 * phone-only, which goes to onSessionAccountError. UNAUTHORIZED goes to onSessionUnAuthorized, and
 * any other status goes to onSessionError. The file also defines SmbResultHolder, which derives an
 * SmbType from an SmbRequest result, along with the SMB listener and enum that go with it.
 */
package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.core.model.Account;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.SessionInfoRequest;
import com.lanrofen.core.service.SmbRequest;

public class SessionInfoAsyncTask
        extends AsyncTask<Void, Void, SessionInfoRequest.SessionInfoResult> {

    private static final String LOG_TAG = SessionInfoAsyncTask.class.getSimpleName();

    public OnSessionCallback mCallback;
    public OnSmbVerifyCallbackListener mSmbCallback;
    public SmbResultHolder mSmbResultHolder;

    /**
     * Stores an SMB result together with the SMB type derived from it.
     */
    public class SmbResultHolder {
        private SmbRequest.SmbResult smbResult;
        private SmbType smbType;

        /**
         * The type is fixed here from the result's status, its supplemental-account flag and both
         * SMB identifiers, and getSmbType only returns that stored value.
         */
        public SmbResultHolder(SmbRequest.SmbResult smbResult) {
            this.smbResult = smbResult;
            // Analyze Smb
            if (smbResult.getStatus() == BaseResult.SUCCESS) {
                // The flag is compared with the exact strings "false" and "true", so other text
                // such as "False", or a missing name or number, gives NON_SMB. Example: flag
                // "true" with both name and number set gives ACCOUNT_PLUS_SUPPLEMENTAL, and the
                // same with a null number gives NON_SMB.
                if (smbResult.getUseSupplementalAccount().equals("false") &&
                        smbResult.getSmbAccountName() != null &&
                        smbResult.getSmbAccountNumber() != null) {
                    smbType = SmbType.STANDALONE;
                } else if (smbResult.getUseSupplementalAccount().equals("true") &&
                        smbResult.getSmbAccountName() != null &&
                        smbResult.getSmbAccountNumber() != null) {
                    smbType = SmbType.ACCOUNT_PLUS_SUPPLEMENTAL;
                } else {
                    smbType = SmbType.NON_SMB;
                }
            } else {
                // Any non-SUCCESS status becomes NON_SMB without the fields being looked at.
                smbType = SmbType.NON_SMB;
            }
        }

        public SmbType getSmbType() {
            return smbType;
        }

        public SmbRequest.SmbResult getResult() {
            return smbResult;
        }
    }

    /**
     * Callback interface for SMB verification events.
     */
    public interface OnSmbVerifyCallbackListener {
        void onSmbVerifyCallback(SmbType smbType);
        void onSmbVerifyError(String resultString);
    }

    /**
     * Define the type of SMB the account is.
     */
    public enum SmbType {
        ACCOUNT_PLUS_SUPPLEMENTAL,
        STANDALONE,
        NON_SMB
    }

    /**
     * Either callback may be null; the session callback is checked before each use.
     */
    public SessionInfoAsyncTask(OnSessionCallback callback, OnSmbVerifyCallbackListener smbCallback) {
        mCallback = callback;
        mSmbCallback = smbCallback;
    }

    @Override
    protected SessionInfoRequest.SessionInfoResult doInBackground(Void... voids) {
        SessionInfoRequest sessionInfoRequest = new SessionInfoRequest(ServiceHelper.getSessionInfoUrl());
        sessionInfoRequest.setUpdateObservers(true);
        return sessionInfoRequest.execute();
    }

    @Override
    protected void onPostExecute(SessionInfoRequest.SessionInfoResult sessionInfoResult) {
        super.onPostExecute(sessionInfoResult);
        if (mCallback != null) {
            // The result is only inspected when a session callback is set.
            if (sessionInfoResult.getStatus() == BaseResult.SUCCESS) {
                Account account = sessionInfoResult.getAccount();
                // A phone-only account is reported as an account error instead of being passed on,
                // even though the request succeeded.
                if (account.isPhoneOnly()) {
                    mCallback.onSessionAccountError();
                } else {
                    mCallback.onSessionCallback(account);
                }
            } else if (sessionInfoResult.getStatus() == BaseResult.UNAUTHORIZED) {
                // UNAUTHORIZED has its own method, separate from the general error path below,
                // which gets the result's string form.
                mCallback.onSessionUnAuthorized();
            } else {
                mCallback.onSessionError(sessionInfoResult.toString());
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Cancellation reaches onSessionCancelled instead of any of the result methods.
        if (mCallback != null) {
            mCallback.onSessionCancelled();
        }
    }

    /**
     * A Session callback interface for handling asynchronous events.
     */
    public interface OnSessionCallback {
        void onSessionUnAuthorized();

        void onSessionCallback(Account result);

        void onSessionError(String result);

        void onSessionCancelled();

        void onSessionAccountError();
    }

}
