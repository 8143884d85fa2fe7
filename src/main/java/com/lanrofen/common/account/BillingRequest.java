/*
 * Fetches billing statements with an authenticated GET through the injected SymphonyManager client
 * and parses the body with BillingParser. doRequest starts with the configured statement count.
 * getBilling appends that count to the billing URI, and when the parser reports an error it asks
 * again for one statement fewer.
 */
package com.lanrofen.common.account;

import android.text.TextUtils;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.common.model.Billing;
import com.lanrofen.common.services.SymphonyJsonHttpClient;
import com.lanrofen.common.services.SymphonyManager;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONException;

class BillingRequest {
    private final static String LOGGING_TAG = BillingRequest.class.getSimpleName();
    private final int mMaxStatements;

    /**
     * Resolved when the request is constructed, so Inject.create must have run before any
     * BillingRequest is built, or getInstance throws.
     */
    private final String mGetBillingsURI = Inject.resources().getString(R.string.uri_billing);

    public BillingRequest(int maxStatements) {
        mMaxStatements = maxStatements;
    }

	/**
	 * Performs, and returns the result of, the request
	 * 
	 * @return List of Billing objects.
	 * @throws JSONException if there is a problem
	 * @throws HttpException if there is a problem
	 */
    public List<Billing> doRequest() throws JSONException, HttpException {
        return getBilling(mMaxStatements);
    }

    // On an error response, retries asking for one statement fewer until none are left
    private List<Billing> getBilling(int billingStatementsToRetrieve) throws JSONException, HttpException {
        SymphonyManager symphonyManager = Inject.get(SymphonyManager.class);
        SymphonyJsonHttpClient http = symphonyManager.getSymphonyJsonHttpClient();
        // The statement count is concatenated directly onto the built URI.
        String logUri = symphonyManager.buildUri(mGetBillingsURI) + billingStatementsToRetrieve;
        HttpResponse httpResponse = http.get(logUri, http.newParamsWithAuthToken());
        List<Billing> billings = null;
        // A missing response or a non-200 status returns null without retrying; only
        // parser-reported errors trigger a retry.
        if (httpResponse == null) {
            Log.e(LOGGING_TAG, "No response received from " + logUri);
        } else if (httpResponse.getStatus() != 200) {
            Log.e(LOGGING_TAG, "HTTP error (" + httpResponse.getStatus() + ") from " + logUri);
        } else {
            BillingParser parser = new BillingParser();
            BillingParser.BillingData billingData = parser.parseBillings(httpResponse.getBodyAsString());
            if (TextUtils.isEmpty(billingData.getError())) {
                billings = billingData.getBills();
            } else {
                // Starting from 3, repeated errors send requests for 3, 2 and then 1. If 1 also
                // fails, the method logs and returns null. Each step is a new HTTP request, and
                // the recursion depth equals the starting count.
                if (billingStatementsToRetrieve > 1) {
                    billings = getBilling(billingStatementsToRetrieve - 1);
                } else {
                    Log.e(LOGGING_TAG, "No billing statements for user (recursed to zero) from " + logUri);
                }
            }
        }
        return billings;
    }
}
