/*
 * Mutable result object that carries a status code, passed up to BaseResult, plus user, token,
 * account, expiry and lineup values that are filled in through setters after construction. Nothing
 * here checks or links the fields, so any combination of set and unset values can be returned to
 * callers.
 */
package com.lanrofen.core.service.model.result;

import com.lanrofen.core.service.BaseResult;

public class LoginResult extends BaseResult {

    /**
     * Status codes 10 to 13 are meant to be handed to the LoginResult(int) constructor, which
     * passes them unchanged to BaseResult.
     */
    public static final int HSI_OR_PHONE_ONLY = 10;
    public static final int BAD_CREDENTIAL = 11;
    public static final int ACCOUNT_LOCKED = 12;

    /**
     * Denotes an error that was not expected to happen to the customer.
     */
    public static final int UNEXPECTED_ERROR = 13;


    private String mUser;
    private String mAuthToken;
    private String mAccountNumber;
    private boolean mIsGuestAccount;
    private boolean mIsDeviceIdActivation;
    /**
     * The unit of this interval is not defined here; it is stored and returned exactly as given.
     */
    private long mExpireTimeInterval;
    private String mExpireCookie;
    private String mZipCode;
    private String mHeadendId;
    private String mChannelLineupId;

    /**
     * Leaves every field at its default: strings null, both flags false and the interval 0, with
     * the status left to BaseResult's no-argument constructor.
     */
    public LoginResult() {
        // noop
    }

    public LoginResult(int status) {
        super(status);
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        mUser = user;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        mAccountNumber = accountNumber;
    }

    public boolean isGuestAccount() {
        return mIsGuestAccount;
    }

    public void setIsGuestAccount(boolean isGuestAccount) {
        mIsGuestAccount = isGuestAccount;
    }

    public boolean isDeviceIdActivation() {
        return mIsDeviceIdActivation;
    }

    /**
     * The parameter name differs, but the value is stored in the same flag that
     * isDeviceIdActivation returns.
     */
    public void setIsDeviceIdActivation(boolean isDeviceIdOnly) {
        mIsDeviceIdActivation = isDeviceIdOnly;
    }

    public long getExpireTimeInterval() {
        return mExpireTimeInterval;
    }

    public void setExpireTimeInterval(long expireTimeInterval) {
        mExpireTimeInterval = expireTimeInterval;
    }

    public String getExpireCookie() {
        return mExpireCookie;
    }

    public void setExpireCookie(String expireCookie) {
        mExpireCookie = expireCookie;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public String getHeadendId() {
        return mHeadendId;
    }

    public void setHeadendId(String headendId) {
        mHeadendId = headendId;
    }

    public String getChannelLineupId() {
        return mChannelLineupId;
    }

    public void setChannelLineupId(String channelLineupId) {
        mChannelLineupId = channelLineupId;
    }
}
