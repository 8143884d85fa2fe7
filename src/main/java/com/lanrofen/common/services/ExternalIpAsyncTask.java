/*
 * Fetches the requester's IP address, as reported by a server endpoint, through the
 * GetDataAsyncTask pipeline with no caching. checkDb always misses, so each run goes straight to
 * the network. The address then reaches publish and postRetrieve, or the task is cancelled when
 * null comes back.
 */
package com.lanrofen.common.services;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalIpAsyncTask extends GetDataAsyncTask<Void, String> {
    private static final String LOGGING_TAG = ExternalIpAsyncTask.class.getSimpleName();

    private final String mExternalIpUri;

    public ExternalIpAsyncTask() {
        mExternalIpUri = Inject.resources().getString(R.string.uri_external_ip);
    }

    @Override
    protected String getTaskKey(Void... params) {
        // Constant key, so only one instance runs at a time; a second one waits in
        // GetDataAsyncTask until the first releases the key.
        return ExternalIpAsyncTask.class.getCanonicalName();
    }

    @Override
    protected String checkDb(Void... params) {
        return null;
    }

    @Override
    protected String executeNetworkInBackground(Void... args) throws HttpException, JSONException {
        SymphonyManager manager = Inject.get(SymphonyManager.class);
        SymphonyJsonHttpClient httpClient = manager.getSymphonyJsonHttpClient();
        String uri = manager.buildUri(mExternalIpUri);

        ParameterMap params = httpClient.newParams();

        HttpResponse httpResponse = httpClient.get(uri, params);

        // A null response or any non-200 status falls through to return null, which the base class
        // treats as a failed network call and cancels.
        if (null != httpResponse && httpResponse.getStatus() == 200) {
            JSONObject responseJSON = new JSONObject(httpResponse.getBodyAsString());

            if (responseJSON.has("Error")) {
                Log.e(LOGGING_TAG, "External IP service returned error: " + responseJSON.get("Error"));
            }
            else if (responseJSON.has("BuildVersion")) {
                // Takes the address from the first element of the BuildVersion array; a non-array
                // value or an empty array throws JSONException, which the base class logs.
                JSONObject buildVersion = responseJSON.getJSONArray("BuildVersion").getJSONObject(0);
                return buildVersion.getString("RequestorIpAddr");
            }
            else {
                Log.e(LOGGING_TAG, "External IP response is missing " );
            }
        }

        return null;
    }

    @Override
    protected void cacheResult(String resultFromNetwork, Void... params) {
        // Nothing to do
    }

    @Override
    protected boolean shouldForceUpdate(String cachedResult, Void... params) {
        // There is no cache
        return true;
    }

}
