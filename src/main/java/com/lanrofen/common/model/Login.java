/*
 * Read-only record of a sign-in: all six values come from the constructor and there are no
 * setters, so a new token or expiry means building a new instance.
 */
package com.lanrofen.common.model;

public class Login {

	private String mUser;
	private String mAuthToken;
	private String mAccountNumber;
	private long   mExpireTime;
	private String mExpireCookie;
	private String mEnvironment;

	public String getUser() {
		return mUser;
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public String getAccountNumber() {
		return mAccountNumber;
	}

	public long getExpireTime() {
		return mExpireTime;
	}

	public String getExpireCookie() {
		return mExpireCookie;
	}

	public String getEnvironment() {
		return mEnvironment;
	}

	/**
	 * The expireTimeInterval argument is exactly what getExpireTime later returns; no conversion
	 * happens between them.
	 */
	public Login(String user, String token, String accountNumber, long expireTimeInterval, String expireCookie, String environment) {
		this.mUser = user;
		this.mAuthToken = token;
		this.mAccountNumber = accountNumber;
		this.mExpireTime = expireTimeInterval;
		this.mExpireCookie = expireCookie;
		this.mEnvironment = environment;
	}
}
