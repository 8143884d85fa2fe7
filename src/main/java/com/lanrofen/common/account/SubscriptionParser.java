/*
 * Converts a subscription service JSON response into Subscription objects. parseSubscriptions
 * walks the Services array inside SubscriptionService and passes each element to
 * parseSubscription. parseSubscription reads every field with strict getters and turns any failure
 * into null rather than an exception.
 */
package com.lanrofen.common.account;

import com.lanrofen.common.Log;
import com.lanrofen.common.model.Subscription;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubscriptionParser {

    private static class JSON {
        private static final String SUBSCRIPTION_SERVICE = "SubscriptionService";
        private static final String SERVICES = "Services";
        private static final String BILL_CODE = "BillCode";
        private static final String BILL_CODE_DESCRIPTION = "BillCodeDescription";
        private static final String CODE = "Code";
        private static final String CODE_DESCRIPTION = "CodeDescription";
        private static final String CONNECT_DATE = "ConnectDate";
        private static final String LINE_OF_BUSINESS_TYPE = "LineOfBusinessType";
        private static final String OUTLET = "Outlet";
        private static final String PARENT_SERVICE_IDENTIFIER = "ParentServiceIdentifier";
        private static final String PREMIUM = "Premium";
        private static final String SERVICE_IDENTIFIER = "ServiceIdentifier";
        private static final String STATUS = "Status";
    }

    /**
     * Parses the result of a Subscription Service request into List of Subscription objects.
     * @param responseBody The JSON string result
     * @return ArrayList of subscription objects
     * @throws JSONException if the response is not valid JSON
     */
	public static ArrayList<Subscription> parseSubscriptions(String responseBody) throws JSONException {
		// The list gets one entry per array element, in array order. An element that fails to
		// parse is stored as null, not skipped.
		ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();
		JSONObject jsonObject = new JSONObject(responseBody);
		// Throws JSONException if either level is missing or has the wrong type. An empty Services
		// array yields an empty list.
		JSONArray services = jsonObject.getJSONObject(JSON.SUBSCRIPTION_SERVICE).getJSONArray(JSON.SERVICES);
		for (int i = 0; i < services.length(); i++) {
			// A non-object element throws ClassCastException here, outside parseSubscription's
			// catch.
			JSONObject subscriptionJson = (JSONObject)services.get(i);
			subscriptions.add(parseSubscription(subscriptionJson));
		}
		return subscriptions;
	}

    // Returns null if any field is missing or malformed
    public static Subscription parseSubscription(JSONObject subscriptionJson) {
        Subscription subscription;
        // getString throws on any missing key, and the catch below turns that into a null result,
        // discarding the partly filled Subscription.
        try {
            subscription = new Subscription();
            subscription.setBillCode(subscriptionJson.getString(JSON.BILL_CODE));
            subscription.setBillCodeDescription(subscriptionJson.getString(JSON.BILL_CODE_DESCRIPTION));
            subscription.setCode(subscriptionJson.getString(JSON.CODE));
            subscription.setCodeDescription(subscriptionJson.getString(JSON.CODE_DESCRIPTION));
            subscription.setConnectDate(subscriptionJson.getString(JSON.CONNECT_DATE));
            subscription.setLineOfBusinessType(subscriptionJson.getString(JSON.LINE_OF_BUSINESS_TYPE));
            subscription.setOutlet(subscriptionJson.getString(JSON.OUTLET));
            subscription.setParentServiceIdentifier(subscriptionJson.getString(JSON.PARENT_SERVICE_IDENTIFIER));
            // getString coerces non-string values, so both the JSON boolean true and the string
            // "true" set premium. Any other value, such as "True" or "1", gives false.
            subscription.setPremium(subscriptionJson.getString(JSON.PREMIUM).equals("true"));
            subscription.setServiceIdentifier(subscriptionJson.getString(JSON.SERVICE_IDENTIFIER));
            subscription.setStatus(subscriptionJson.getString(JSON.STATUS));
        } catch (Exception e) {
            Log.e("SubscriptionParser", "Error parsing Subscription: " + e.getLocalizedMessage());
            subscription = null;
        }
		return subscription;
	}
}
