/*
 * Fetches the user's subscriptions with one authenticated GET through the injected SymphonyManager
 * client and parses the body with SubscriptionParser. It makes a single attempt, with no retry.
 */
package com.lanrofen.common.account;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.common.model.Subscription;
import com.lanrofen.common.services.SymphonyJsonHttpClient;
import com.lanrofen.common.services.SymphonyManager;
import com.turbomanage.httpclient.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONException;

class SubscriptionRequest {
    private final static String LOGGING_TAG = SubscriptionRequest.class.getSimpleName();

    /**
     * Read from resources when the request is constructed, which requires Inject.create to have
     * run first.
     */
    private String mGetSubscriptionsUri  = Inject.resources().getString(R.string.uri_subscriptions);

    public SubscriptionRequest() {
    }

	/**
	 * Gets the list of subscriptions
	 * @throws JSONException if there is a problem
	 * @throws HttpException if there is a problem
	 * @return List of Subscription objects.
	 */
    public List<Subscription> doRequest() throws JSONException, HttpException {
        // Stays null when there is no response or the status is not 200, so callers must tell null
        // (request failed) apart from an empty list. A parse failure instead propagates as
        // JSONException.
        ArrayList<Subscription> subscriptions = null;
        SymphonyManager symphonyManager = Inject.get(SymphonyManager.class);
        SymphonyJsonHttpClient http = symphonyManager.getSymphonyJsonHttpClient();
        String logUri = symphonyManager.buildUri(mGetSubscriptionsUri);
        HttpResponse httpResponse = http.get(logUri, http.newParamsWithAuthToken());
        if (httpResponse == null) {
            Log.e(LOGGING_TAG, "No response received from " + logUri);
        } else {
            if (httpResponse.getStatus() == 200) {
                Log.i(LOGGING_TAG, "PUT " + logUri + ", HTTP 200 (OK)");
                subscriptions = SubscriptionParser.parseSubscriptions(httpResponse.getBodyAsString());
            } else {
                Log.e(LOGGING_TAG, "HTTP error (" + httpResponse.getStatus() + ") from " + logUri);
            }
        }
        return subscriptions;
    }
}
