/*
 * Turns a billing service JSON response into a BillingData holder that carries either a list of
 * Billing objects or an error message. parseBillings checks the top-level error field first. It
 * then reads the statement container, which may hold a single object or an array, and passes each
 * statement object to parseBilling. Missing statement fields fall back to the defaults of the
 * org.json opt methods instead of failing.
 */
package com.lanrofen.common.account;

import android.text.TextUtils;

import com.lanrofen.common.Log;
import com.lanrofen.common.model.Billing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static constants, so one instance can parse any number of responses.
 */
class BillingParser {
    private static final String LOGGING_TAG = "BillingParser";

    /**
     * Keys read from the response. Only BillingStatement, Statement and Error shape the control
     * flow; the rest map one to one onto Billing setters.
     */
    private static class JSON {
        private static final String BILLING_STATEMENT = "BillingStatement";
        private static final String STATEMENT = "Statement";
        private static final String ERROR = "Error";
        private static final String BILLING_FROM_DATE = "BillingFromDate";
        private static final String BILLING_THRU_DATE = "BillingThruDate";
        private static final String DUE_DATE_DESCRIPTION = "DueDateDescription";
        private static final String ONE_TIME_CHARGE = "OneTimeCharge";
        private static final String OTHER_CREDIT = "OtherCredit";
        private static final String PAYMENT = "Payment";
        private static final String PAYMENT_DUE_DATE = "PaymentDueDate";
        private static final String PENDING_PAYMENT = "PendingPayment";
        private static final String PREVIOUS_BALANCE = "PreviousBalance";
        private static final String PREVIOUS_STATEMENT_DATE = "PreviousStatementDate";
        private static final String RECURRING_CHARGE = "RecurringCharge";
        private static final String REMAINING_BALANCE = "RemainingBalance";
        private static final String STATEMENT_BALANCE = "StatementBalance";
        private static final String STATEMENT_DATE = "StatementDate";
        private static final String STATEMENT_ID = "StatementId";
        private static final String STATEMENT_TYPE = "StatementType";
        private static final String TOTAL_FEES = "TotalFees";
    }

    /**
     * Exactly one of error or bills is set on the result. JSONException is thrown when the text is
     * not JSON, or when BillingStatement is missing or is not an object.
     */
    public BillingData parseBillings(String serverResponse) throws JSONException {
        BillingData billingData = new BillingData();
        JSONObject topLevel = new JSONObject(serverResponse);
        // optString returns an empty string when the key is absent, so a response without Error
        // falls through to the statement branch.
        String errorMessage = topLevel.optString(JSON.ERROR);
        if (!TextUtils.isEmpty(errorMessage)) {
            Log.e(LOGGING_TAG, "Error in billing service response: " + errorMessage);
            billingData.setError(errorMessage);
        } else {
            JSONObject innerObj = topLevel.getJSONObject(JSON.BILLING_STATEMENT);
            // "Statement" is either a single object or an array of objects
            Object innerArrayOrObj = innerObj.opt(JSON.STATEMENT);
            // opt returns null only when the key is missing. The resulting error is what makes
            // BillingRequest retry with fewer statements.
            if (innerArrayOrObj == null) {
                billingData.setError("No Statements");
            } else if (innerArrayOrObj instanceof JSONObject) {
                List<Billing> billings = new ArrayList<>(1);
                Billing billing = parseBilling((JSONObject) innerArrayOrObj);
                billings.add(billing);
                billingData.setBills(billings);
            } else if (innerArrayOrObj instanceof JSONArray) {
                JSONArray innerArray = (JSONArray) innerArrayOrObj;
                List<Billing> billings = new ArrayList<Billing>(innerArray.length() + 1);
                for (int counter = 0; counter < innerArray.length(); counter++) {
                    JSONObject billingJsonObj;
                    // Every element must be a JSON object; any other element type makes this cast
                    // throw ClassCastException rather than JSONException.
                    billingJsonObj = (JSONObject) innerArray.get(counter);
                    Billing billing = parseBilling(billingJsonObj);
                    billings.add(billing);
                }
                billingData.setBills(billings);
            } else {
                billingData.setError("Unknown Error");
            }
        }
        return billingData;
    }

    /**
     * Never throws for absent keys: optLong gives 0, optDouble gives NaN and optString gives an
     * empty string. For example, a statement holding only StatementId still produces a Billing
     * whose amounts are all NaN and whose dates are all 0.
     */
    public Billing parseBilling(JSONObject billingJsonObj) {
        Billing billing = new Billing();
        billing.setBillingFromDate(billingJsonObj.optLong(JSON.BILLING_FROM_DATE));
        billing.setBillingThruDate(billingJsonObj.optLong(JSON.BILLING_THRU_DATE));
        billing.setDueDateDescription(billingJsonObj.optString(JSON.DUE_DATE_DESCRIPTION));
        billing.setOneTimeCharge(billingJsonObj.optDouble(JSON.ONE_TIME_CHARGE));
        billing.setOtherCredit(billingJsonObj.optDouble(JSON.OTHER_CREDIT));
        billing.setPayment(billingJsonObj.optDouble(JSON.PAYMENT));
        billing.setPaymentDueDate(billingJsonObj.optLong(JSON.PAYMENT_DUE_DATE));
        billing.setPendingPayment(billingJsonObj.optDouble(JSON.PENDING_PAYMENT));
        billing.setPreviousBalance(billingJsonObj.optDouble(JSON.PREVIOUS_BALANCE));
        billing.setPreviousStatementDate(billingJsonObj.optLong(JSON.PREVIOUS_STATEMENT_DATE));
        billing.setRecurringCharge(billingJsonObj.optDouble(JSON.RECURRING_CHARGE));
        billing.setRemainingBalance(billingJsonObj.optDouble(JSON.REMAINING_BALANCE));
        billing.setStatementBalance(billingJsonObj.optDouble(JSON.STATEMENT_BALANCE));
        billing.setStatementDate(billingJsonObj.optLong(JSON.STATEMENT_DATE));
        billing.setStatementId(billingJsonObj.optString(JSON.STATEMENT_ID));
        // StatementType is read as a double, so a non-numeric type value becomes NaN.
        billing.setStatementType(billingJsonObj.optDouble(JSON.STATEMENT_TYPE));
        billing.setTotalFees(billingJsonObj.optDouble(JSON.TOTAL_FEES));
        return billing;
    }

    /**
     * Filled only by parseBillings through the package-private setters. A caller can use a
     * non-empty error as the failure test, because bills is then null.
     */
    static class BillingData {
        private String mError;
        private List<Billing> mBills;

        public String getError() {
            return mError;
        }

        void setError(String error) {
            mError = error;
        }

        public List<Billing> getBills() {
            return mBills;
        }

        void setBills(List<Billing> bills) {
            this.mBills = bills;
        }
    }
}
