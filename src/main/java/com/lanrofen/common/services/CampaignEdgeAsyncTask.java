/*
 * Runs a campaign banner eligibility request against the configured campaign URL in the background
 * and reports the boolean outcome to a callback on the main thread.
 */
package com.lanrofen.common.services;

import android.os.AsyncTask;

import com.lanrofen.core.service.CampaignEdgeBannerEligibilityRequest;
import com.lanrofen.core.service.ServiceHelper;

public class CampaignEdgeAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private OnEligibilityCheckCompleteCallback mCallback;

    public interface OnEligibilityCheckCompleteCallback {
        void onCampaignBannerEligibilityCheckSuccess();
        void onCampaignBannerEligibilityCheckFailure();
    }


    public void setCallback(OnEligibilityCheckCompleteCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        CampaignEdgeBannerEligibilityRequest request = new CampaignEdgeBannerEligibilityRequest(ServiceHelper.getCampaignEdgeUrl());
        return request.execute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A true result calls the success method and false calls the failure method, on the
        // callback given to setCallback, which is invoked directly.
        if (result) {
            mCallback.onCampaignBannerEligibilityCheckSuccess();
        } else {
            mCallback.onCampaignBannerEligibilityCheckFailure();
        }
    }
}
