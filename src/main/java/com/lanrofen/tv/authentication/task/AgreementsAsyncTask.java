/*
 * Loads the agreement list in the background and hands it to an OnAgreementsCallback on the main
 * thread. doInBackground picks the regular or the university agreement endpoint and passes the
 * includeAll flag to the request. onPostExecute forwards the agreements, together with the
 * requireAcceptance flag, on SUCCESS, or the error details otherwise; onCancelled reports
 * cancellation.
 */
package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.service.AgreementsRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.util.UniversityUtil;

import java.util.List;

/**
 * Async Task that performs an agreement service call to load the currently active agreements.
 */
public class AgreementsAsyncTask
        extends AsyncTask<Void, Integer, AgreementsRequest.AgreementTextResult> {

    private static final String LOG_TAG = AgreementsAsyncTask.class.getSimpleName();

    private OnAgreementsCallback mCallback;
    /**
     * Passed unchanged to AgreementsRequest.execute, which decides what it selects.
     */
    private boolean mIncludeAll;
    /**
     * Not used for the request; it is only handed back to the callback alongside the list.
     */
    private final boolean mRequireAcceptance;

    public AgreementsAsyncTask(OnAgreementsCallback callback, boolean includeAll,
                               final boolean requireAcceptance) {
        mCallback = callback;
        mIncludeAll = includeAll;
        mRequireAcceptance = requireAcceptance;
    }

    @Override
    protected AgreementsRequest.AgreementTextResult doInBackground(Void... voids) {
        AgreementsRequest agreementsRequest;

        // The endpoint is chosen when the task runs, not when it is constructed.
        if (!UniversityUtil.useUniversityLogin()) {
            // Regular agreements
            agreementsRequest = new AgreementsRequest(ServiceHelper.getAgreementInfoUrl());
        } else {
            // University agreements.
            agreementsRequest = new AgreementsRequest(ServiceHelper.getUniversityAgreementInfoUrl());
        }
        agreementsRequest.setUpdateObservers(true);
        return agreementsRequest.execute(mIncludeAll);
    }

    @Override
    protected void onPostExecute(AgreementsRequest.AgreementTextResult result) {
        super.onPostExecute(result);

        // Every status other than SUCCESS goes to onAgreementFailed with the result's error
        // details.
        if (result.getStatus() == BaseResult.SUCCESS) {
            List<Agreement> agreements = result.getAgreements();

            Log.i(LOG_TAG, "AGREEMENT ARRAY SIZE " + agreements.size());

            if (mCallback != null) {
                mCallback.onListSuccess(agreements, mRequireAcceptance);
            }
        } else {
            if (mCallback != null) {
                mCallback.onAgreementFailed(result.getErrorDetails());
            }
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancellation, so the callback gets
        // either a list or failure result or a cancellation, not both.
        super.onCancelled();

        if (mCallback != null) {
            mCallback.onAgreementCancelled();
        }
    }
}
