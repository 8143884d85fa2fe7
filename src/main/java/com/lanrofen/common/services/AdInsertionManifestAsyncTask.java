/*
 * Sends one GET request to a manifest URL in the background, with Trickplay=1 appended to the
 * query, and the service token and includeIP=true as query parameters. The outcome is only logged;
 * the task returns null, so no result reaches the caller.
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
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class AdInsertionManifestAsyncTask extends AsyncTask<Void, Void, BaseResult> {
    private static final String LOGGING_TAG = AdInsertionManifestAsyncTask.class.getSimpleName();
    private String mTrickplayCode = "Trickplay";
    private int mTrickplayCodeValue = 1;
    private String mValue = mTrickplayCode+"="+mTrickplayCodeValue;
    private String mUrl;
    private String mToken;

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("token") String token, @Query("includeIP") String includeIP);
    }
    /**
     * Shared by all instances; it is passed to BaseRequest.init and stored back from it.
     */
    private  static Service sService;

    public AdInsertionManifestAsyncTask(String url) {
        super();
        mUrl = url + "&"+mValue;
    }

    @Override
    protected BaseResult doInBackground(Void... voids) {
        BaseRequest baseRequest = new BaseRequest(mUrl);
        sService = baseRequest.init(sService, Service.class);

        Call<ResponseBody> req = sService.get(mUrl,ServiceHelper.getInstance().getToken(), "true");
        BaseResult result = new BaseResult();
        baseRequest.execute(req, new BaseParser(), result);

        if (result.getErrorCode() != null) {
            Log.d(LOGGING_TAG, "Guglielmo Manifest Request was unsuccessful: "+mUrl + " " + result.getErrorCode());
        }else{
            Log.d(LOGGING_TAG, "Guglielmo Manifest Request was successful: "+mUrl+" " + result.getStatus());
        }

        return null;
    }
}
