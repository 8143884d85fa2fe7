/*
 * Holds the four values recorded for one HTTP call: error text, name (the observer passes the
 * resolved URL header), response time and response code. It is a mutable record, any field may be
 * null, the constructor takes them in that order, and the setters replace any one afterwards.
 */
package com.lanrofen.tv.analytics;

public class ApiData {
    private String mApiException;
    private String mApiName;
    /**
     * Kept as text; the HTTP observer builds it with String.valueOf from whole milliseconds.
     */
    private String mApiResponseTimeMS;
    private Integer mApiResponseCode;

    public ApiData(String apiException, String apiName, String apiResponseTimeMS, Integer apiResponseCode) {
        this.mApiResponseCode = apiResponseCode;
        this.mApiName = apiName;
        this.mApiException = apiException;
        this.mApiResponseTimeMS = apiResponseTimeMS;
    }

    public String getApiException() {
        return mApiException;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getApiResponseTimeMS() {
        return mApiResponseTimeMS;
    }

    public Integer getApiResponseCode() {
        return mApiResponseCode;
    }

    public void setApiException(String apiException) {
        this.mApiException = apiException;
    }

    public void setApiName(String apiName) {
        this.mApiName = apiName;
    }

    public void setApiResponseTimeMS(String apiResponseTimeMS) {
        this.mApiResponseTimeMS = apiResponseTimeMS;
    }

    public void setApiResponseCode(Integer apiResponseCode) {
        this.mApiResponseCode = apiResponseCode;
    }
}
