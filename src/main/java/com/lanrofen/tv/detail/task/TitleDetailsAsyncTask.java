/*
 * Fetches details for one title from a URL built from the headend, channel lineup and title id,
 * and reports to an OnTitleDetailsCallback on the UI thread. Success needs a non-null result with
 * SUCCESS status and passes its Title on. Anything else is a BAD_RETURN failure, and cancellation
 * is a CANCEL failure.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.TitleDetailsRequest;

public class TitleDetailsAsyncTask extends AsyncTask<Void, Void, TitleDetailsRequest.TitleDetailsResult> {

    public static String LOG_TAG = TitleDetailsAsyncTask.class.getSimpleName();
    /**
     * A mutable static flag shared by all instances; when it is true, failed calls are logged
     * under LOG_TAG.
     */
    public static boolean DEBUG = false;

    private OnTitleDetailsCallback mCallback;
    private String mTitleId;
	private String mHeadend;
	private String mChannelLineup;

    public TitleDetailsAsyncTask(String headend, String channelLineup, String titleId, OnTitleDetailsCallback callback) {
		mTitleId = titleId;
		mHeadend = headend;
		mChannelLineup = channelLineup;
        mCallback = callback;
    }

    @Override
    protected TitleDetailsRequest.TitleDetailsResult doInBackground(Void... params) {
        TitleDetailsRequest.TitleDetailsResult result = null;
		String url = ServiceHelper.getTitleDetailsUrl(mHeadend, mChannelLineup, mTitleId);
        TitleDetailsRequest request = new TitleDetailsRequest(url);
        result = request.execute();

        return result;
    }

    @Override
    public void onPostExecute(TitleDetailsRequest.TitleDetailsResult result) {
        if (result != null && result.getStatus() == BaseResult.SUCCESS) {
            mCallback.onTitleDetailsSuccess(result.getTitle());
        } else {
            if (DEBUG) Log.d(LOG_TAG, "TitleDetails called failed.");
            mCallback.onTitleDetailsFailure(TitleDetailsFailure.BAD_RETURN);
        }
    }

    /**
     * A cancelled task runs this instead of onPostExecute, so CANCEL is the only callback the
     * caller receives in that case.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.onTitleDetailsFailure(TitleDetailsFailure.CANCEL);
    }

    public enum TitleDetailsFailure {
        BAD_RETURN, CANCEL
    }

    public interface OnTitleDetailsCallback {
        public void onTitleDetailsSuccess(Title title);

        public void onTitleDetailsFailure(TitleDetailsFailure failure);
    }
}
