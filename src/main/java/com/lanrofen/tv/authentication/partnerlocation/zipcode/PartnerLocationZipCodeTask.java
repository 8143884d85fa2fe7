/*
 * Runs the zip code partner location lookup off the main thread and reports the outcome to a
 * listener on the main thread. doInBackground builds the request URL from exactly one non-empty
 * zip code and returns the request's result. onPostExecute sends a SUCCESS result to
 * onZipSearchSuccess and everything else, including null, to onZipSearchFailure.
 */
package com.lanrofen.tv.authentication.partnerlocation.zipcode;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationResult;

/**
 * An Async Task that performs a search for partner locations by zip code.
 */

public class PartnerLocationZipCodeTask extends AsyncTask<String, Void, PartnerLocationResult> {

    private final ZipSearchListener mZipSearchListener;

    public PartnerLocationZipCodeTask(@NonNull final ZipSearchListener zipSearchListener) {
        mZipSearchListener = zipSearchListener;
    }

    @Override
    protected PartnerLocationResult doInBackground(String... strings) {

        // An empty zip code, or any number of arguments other than one, falls through to the
        // exception below instead of sending a request.
        if (strings.length == 1) {
            final String zipCode = strings[0];
            if (!TextUtils.isEmpty(zipCode)) {
                final PartnerLocationZipCodeRequest partnerLocationZipCodeRequest = new PartnerLocationZipCodeRequest(ServiceHelper.getPartnerLocationZipCodeUrl(zipCode));
                partnerLocationZipCodeRequest.setUpdateObservers(true);
                return partnerLocationZipCodeRequest.execute();
            }
        }

        // Thrown on the background thread, so onPostExecute is not reached and neither listener
        // method is called.
        throw new IllegalArgumentException("a single zipcode must be supplied.");
    }

    @Override
    protected void onPostExecute(PartnerLocationResult result) {
        super.onPostExecute(result);
        // A non-SUCCESS status here includes the JSON_ERROR that the request sets when parsing
        // fails.
        if (result != null && result.getStatus() == BaseResult.SUCCESS) {
            mZipSearchListener.onZipSearchSuccess(result);
        } else {
            mZipSearchListener.onZipSearchFailure();
        }
    }

    public interface ZipSearchListener {

        void onZipSearchSuccess(PartnerLocationResult result);

        void onZipSearchFailure();
    }
}
