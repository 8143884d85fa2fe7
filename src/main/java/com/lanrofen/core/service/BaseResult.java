package com.lanrofen.core.service;

import java.util.Date;

/**
 * This is a base class used to define the data members common to all Result classes.
 */
public class BaseResult
{
    private static final String LOG_TAG = BaseResult.class.getSimpleName();

    /**
     * These are the possible status codes.
     */
    // Unassigned code used to indicate a "not yet assigned" state
    public static final int UNASSIGNED = -1;

    // Success status code
    public static final int SUCCESS = 0;

    // Codes 1 thru 9 translated locally
    public static final int SYMPHONY_ERROR = 1;
    /**
     * Local codes 1 to 4 stay below HTTP status values, since BaseRequest stores the raw HTTP code
     * as the status on failure.
     */
    public static final int TIME_OUT = 2;
    public static final int JSON_ERROR = 3;
    public static final int INVALID_URL_ERROR = 4;

    // Codes above 10 are any additional non-standard codes
    public static final int ADDITIONAL_ERROR_CODE_START = 10;

    // Http status codes translated locally
    public static final int NOT_FOUND = 404;
    /**
     * These equal the HTTP codes, so they compare directly with a status set from a response.
     */
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int ERROR = 500;

    // The status field
    private int mStatus = UNASSIGNED;

    // The error code, if any, set for this call
    private String mErrorCode;

    // Additional error details
    private String mErrorDetails;

    // The response code from the HTTP call
    private int mResponseCode;

    // The response header date value, in some cases
    private Date mResponseHeaderDate;

    /**
     * Getter for the status
     *
     * @return BaseResult.SUCCESS if the call was successful, otherwise an error status
     */
    public int getStatus()
    {
        // UNASSIGNED (-1) means no status was ever set, e.g. a result built with the no-argument
        // constructor whose request got no response.
        return mStatus;
    }

    /**
     * Setter for the status
     *
     * @param status BaseResult.SUCCESS or an error status
     */
    public void setStatus(int status)
    {
        mStatus = status;
    }

    /**
     * Getter for the error code
     *
     * @return the error code, or null if none was set
     */
    public String getErrorCode()
    {
        return mErrorCode;
    }

    /**
     * Setter for the error code
     *
     * @param errorCode the error code of a failed call
     */
    public void setErrorCode(String errorCode)
    {
        mErrorCode = errorCode;
    }

    /**
     * This method returns the error details if any.
     *
     * @return String containing a descriptive name for an error code, or null if none was set.
     */
    public String getErrorDetails()
    {
        return mErrorDetails;
    }

    /**
     * Setter for the error details
     *
     * @param errorDetails descriptive details of the error
     */
    public void setErrorDetails(String errorDetails)
    {
        mErrorDetails = errorDetails;
    }

    public Date getResponseHeaderDate()
    {
        return mResponseHeaderDate;
    }

    public void setResponseHeaderDate(Date responseHeaderDate)
    {
        mResponseHeaderDate = responseHeaderDate;
    }

    /**
     * Constructor
     */
    public BaseResult()
    {
        mStatus = UNASSIGNED;   // UNASSIGNED will be used as the default
    }

    /**
     * Constructor
     */
    public BaseResult(int status)
    {
        mStatus = status;
    }

    /**
     * Constructor
     */
    public BaseResult(int status, String errorDetails)
    {
        mStatus = status;
        mErrorDetails = errorDetails;
    }

    /**
     * This method returns a useful summary of the status of this object.
     *
     * @return String containing the status and status error code (if any).
     */
    public String toString()
    {
        // Any non-zero status, including UNASSIGNED, prints as an error.
        return (mStatus == BaseResult.SUCCESS) ? "Success" :
                "Error Code " + mStatus + ", Error Details " + mErrorDetails;
    }

    public void setResponseCode(int responseCode)
    {
        mResponseCode = responseCode;
    }

    public int getResponseCode()
    {
        // 0 until a response arrives; a failed connection leaves it at 0.
        return mResponseCode;
    }
}
