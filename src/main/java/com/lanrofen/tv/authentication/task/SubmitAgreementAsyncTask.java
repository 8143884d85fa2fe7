/*
 * Sends the agreements the user accepted to the acceptance endpoint in the background and hands
 * the returned result to an OnAgreementsCallback. onPostExecute passes every result to
 * onSubmitSuccess, whatever its status, so the receiver has to check the status itself.
 * Cancellation goes to onAgreementCancelled instead.
 */
package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.SubmitAgreementsRequest;

import java.util.Collection;

/**
 * Async Task that performs an agreement service call to submit the agreements the user accepted.
 */
public class SubmitAgreementAsyncTask
        extends AsyncTask<Void, Integer, SubmitAgreementsRequest.SubmitAgreementsResult> {

    private static final String LOG_TAG = SubmitAgreementAsyncTask.class.getSimpleName();

    public OnAgreementsCallback mCallback;
    /**
     * Holds the caller's collection reference, so the request sends its contents as they are when
     * doInBackground runs.
     */
    private Collection<Agreement> mAgreementAccepted;

    public SubmitAgreementAsyncTask(OnAgreementsCallback callback, Collection<Agreement> acceptedAgreement) {
        mCallback = callback;
        mAgreementAccepted = acceptedAgreement;
    }

    @Override
    protected SubmitAgreementsRequest.SubmitAgreementsResult doInBackground(Void... voids) {
        SubmitAgreementsRequest agreementsRequest = new SubmitAgreementsRequest(ServiceHelper.getAgreementAcceptedUrl());
        return agreementsRequest.execute(mAgreementAccepted);
    }

    @Override
    protected void onPostExecute(SubmitAgreementsRequest.SubmitAgreementsResult result) {
        super.onPostExecute(result);
        mCallback.onSubmitSuccess(result);
    }

    @Override
    protected void onCancelled() {
        // Replaces onPostExecute after cancellation, so onSubmitSuccess is not called in that
        // case.
        super.onCancelled();

        if (mCallback != null) {
            mCallback.onAgreementCancelled();
        }
    }
}
