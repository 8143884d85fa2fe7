/*
 * Checks download rights for a list of delivery ids in one background call, then runs the shared
 * error check on the results and returns them.
 */
package com.lanrofen.drm.services.lrm;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.drm.lrm.LrmDownloadResults;
import com.lanrofen.drm.DrmManager;

import java.util.List;

/**
 * Service to check the download rights for the specified delivery ids.
 *
 */
public class DownloadRightsValidationAsyncTask extends AsyncTask<Void, Void, LrmDownloadResults> {

    private static final String LOG_TAG = "charter.drm." + DownloadRightsValidationAsyncTask.class.getSimpleName();
    /**
     * The list is held by reference, so changes the caller makes to it before the task runs are
     * seen by the API call.
     */
    private final List<String> mDeliveryIds;

    public DownloadRightsValidationAsyncTask(List<String> deliveryIds) {
        mDeliveryIds = deliveryIds;
    }

    protected LrmDownloadResults doInBackground(Void... data) {
        LrmDownloadResults result = DrmManager.getInstance().getDrmApi().checkDownloadRights(mDeliveryIds);
        BaseResponseParser.handlePossibleError(LOG_TAG, result);
        return result;
    }
}
