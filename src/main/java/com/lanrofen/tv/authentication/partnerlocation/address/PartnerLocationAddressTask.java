/*
 * Runs a partner location address lookup off the main thread and reports the outcome to a
 * listener. It must be executed with exactly two strings, street then zipcode. doInBackground
 * checks them, then builds and runs a PartnerLocationAddressRequest. onPostExecute runs on the
 * main thread and calls onAddressSuccess only for a non-null result with SUCCESS status, and
 * onAddressSearchFailure otherwise.
 */
package com.lanrofen.tv.authentication.partnerlocation.address;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationResult;

public class PartnerLocationAddressTask extends AsyncTask<String, Void, PartnerLocationResult> {

    public interface AddressSearchListener {
        public void onAddressSuccess(PartnerLocationResult result);

        public void onAddressSearchFailure();
    }

    private final AddressSearchListener mAddressSearchListener;

    public PartnerLocationAddressTask(@NonNull AddressSearchListener addressSearchListener) {
        mAddressSearchListener = addressSearchListener;
    }

    private boolean isValidAddress(String street, String zipcode) {
        return !TextUtils.isEmpty(street) && !TextUtils.isEmpty(zipcode);
    }

    @Override
    protected PartnerLocationResult doInBackground(String... params) {
        // A wrong argument count throws on the background thread instead of reaching the
        // listener's failure callback.
        if (params.length != 2) {
            throw new IllegalArgumentException("must supply valid street and zipcode.");
        }

        String street = params[0];
        String zipcode = params[1];

        // Both values must be non-empty; an empty street or zipcode is rejected before any request
        // is made.
        if (!isValidAddress(street, zipcode)) {
            throw new IllegalArgumentException("must supply valid street and zipcode.");
        }

        String url = ServiceHelper.getPartnerLocationAddressUrl();
        PartnerLocationAddressRequest request = new PartnerLocationAddressRequest(url, street, zipcode);
        request.setUpdateObservers(true);

        return request.execute();
    }

    @Override
    protected void onPostExecute(PartnerLocationResult result) {
        super.onPostExecute(result);
        // A result set to JSON_ERROR by the request arrives here as a failure, while a parsed 404
        // reply keeps SUCCESS and is passed on as a success.
        if (result == null || result.getStatus() != BaseResult.SUCCESS) {
            mAddressSearchListener.onAddressSearchFailure();
        } else {
            mAddressSearchListener.onAddressSuccess(result);
        }
    }
}
