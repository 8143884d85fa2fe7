/*
 * Sends a DELETE request for one title in the background and reports the outcome to an optional
 * callback on the main thread. The request carries the service token and includeIP=true and goes
 * through BaseRequest, with a BaseParser filling a BaseResult. That result is logged and passed to
 * onPostExecute, which turns it into a success flag for the title.
 */
package com.lanrofen.common.services;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class DeleteAssetAsyncTask extends AsyncTask<Void, Void, BaseResult> {
    private static  final String LOG_TAG = DeleteAssetAsyncTask.class.getSimpleName();

    private String mUrl;
    private final OnDeleteAssetCallback mCallback;
    private final String mTitleId;

    interface Service {
        @DELETE
        Call<ResponseBody> delete(@Url String url, @Query("token") String token, @Query("includeIP") String includeIP);
    }
    private  static Service sService;

    public DeleteAssetAsyncTask(String url, String titleId, OnDeleteAssetCallback callback) {
        super();
        mUrl = url + "/"+titleId;
        mTitleId = titleId;
        mCallback = callback;
    }

    @Override
    protected BaseResult doInBackground(Void... voids) {
        BaseRequest baseRequest = new BaseRequest(mUrl);
        sService = baseRequest.init(sService, Service.class);

        Call<ResponseBody> req = sService.delete(mUrl,ServiceHelper.getInstance().getToken(), "true");
        BaseResult result = new BaseResult();
        baseRequest.execute(req, new BaseParser(), result);

        if (result.getErrorCode() != null) {
            Log.d(LOG_TAG,"Delete failed: "+result.getErrorCode());
        }else{
            Log.d(LOG_TAG,"Delete status: "+result.getStatus());
        }

        return result;
    }

    @Override
    protected void onPostExecute(BaseResult baseResult) {
        super.onPostExecute(baseResult);

        // A null result counts as failure; otherwise only status SUCCESS reports true, and the
        // original title id is passed back.
        if (mCallback != null) {
            // status 0 marks a successful result
            mCallback.onDeleteAssetCallback(mTitleId, (baseResult == null) ? false : baseResult.getStatus() == BaseResult.SUCCESS);
        }
    }

    public interface OnDeleteAssetCallback {
        public void onDeleteAssetCallback(String titleId, boolean successful);
    }
}
