/*
 * Fetches three account-related string values. execute issues a GET to the request URL through a
 * shared Retrofit service and runs an SmbParser over the JSON reply. When the inherited execute
 * reports SUCCESS, the parser's SmbResult is returned in place of the one that held the transport
 * status. The parser stores SMBAccountName, SMBAccountNumber and useSupplementalAccount, and
 * leaves every other field to the base parser or the caller.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SmbRequest extends BaseRequest {
    /**
     * Static, so all instances share one service; execute hands the current value to init and
     * keeps what it returns.
     */
    private static Service sService;

    public SmbRequest(String url) {
        super(url);
    }

    public SmbRequest(String baseUrl, String serviceName) {
        super(baseUrl, serviceName);
    }

    public SmbResult execute() {
        SmbResult result = new SmbResult(BaseResult.SUCCESS);
        SmbParser parser = new SmbParser();

        sService = init(sService, Service.class);

        final Call<ResponseBody> request = sService.get(mUrl);
        execute(request, parser, result);
        // The parser's result was created in preprocess with status SUCCESS, so swapping it in
        // keeps the success status but drops anything execute put on the first object.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }

        return result;
    }

    /**
     * A non-static inner class, so each SmbResult belongs to an enclosing SmbRequest; outside code
     * must create it through an SmbRequest instance.
     */
    public class SmbResult extends BaseResult {

        private String useSupplementalAccount;
        /**
         * Name and number stay null when the reply omits them; useSupplementalAccount is kept as
         * the raw string from the reply, not turned into a boolean.
         */
        private String SmbAccountNumber = null;
        private String SmbAccountName = null;

        public SmbResult() {
        }

        public SmbResult(int status) {
            super(status);
        }

        public String getSmbAccountNumber() {
            return SmbAccountNumber;
        }

        public void setSmbAccountNumber(String smbAccountNumber) {
            SmbAccountNumber = smbAccountNumber;
        }

        public String getSmbAccountName() {
            return SmbAccountName;
        }

        public void setSmbAccountName(String smbAccountName) {
            SmbAccountName = smbAccountName;
        }

        public void setUseSupplementalAccount(String useSuppAcct) {
            useSupplementalAccount = useSuppAcct;
        }

        public String getUseSupplementalAccount() {
            return useSupplementalAccount;
        }
    }

    protected class SmbParser extends BaseParser {
        private final String LOG_TAG = SmbParser.class.getSimpleName();
        public static final String SMB_ACCT_NAME = "SMBAccountName";
        public static final String SMB_ACCT_NUM = "SMBAccountNumber";
        public static final String SUPPLEMENTAL_ACCT_USE = "useSupplementalAccount";

        /**
         * preprocess replaces this object with a SUCCESS-status one, so the field initializer only
         * matters if parsing never starts.
         */
        private SmbResult result = new SmbResult();

        @Override
        protected void preprocess() {
            result = new SmbResult(BaseResult.SUCCESS);
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            boolean handled = true;
            if (!super.handleFieldParsing(name, reader)) {
                switch (name) {
                    case SMB_ACCT_NAME:
                        result.setSmbAccountName(reader.nextString());
                        break;

                    case SMB_ACCT_NUM:
                        result.setSmbAccountNumber(reader.nextString());
                        break;

                    case SUPPLEMENTAL_ACCT_USE:
                        result.setUseSupplementalAccount(reader.nextString());
                        break;

                    default:
                        handled = false;
                        break;
                }
            }
            return handled;
        }

        public SmbResult getResult() {
            return result;
        }
    }

}
