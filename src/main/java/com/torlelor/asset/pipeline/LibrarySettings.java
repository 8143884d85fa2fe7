/*
 * Holds the library's configuration, read once from Android resources when constructed and
 * changeable afterwards through individual setters or the two key-based set overloads. Integer
 * limits such as timeouts, batch and queue sizes sit beside string identifiers for the endpoint,
 * domain, customer, app and environment. Nothing here validates ranges, so a zero or negative
 * value from resources or a setter is stored as given.
 */
package com.torlelor.asset.pipeline;

import android.content.Context;
import android.util.Log;

public class LibrarySettings {

	private static final String LOG_TAG = LibrarySettings.class.getSimpleName();

	private int mRequestTimeout;
	private int mFlushTimeout;
	private int mFlushSize;
	private int mMessageSize;
	private int mQueueSize;
	private int mRequestConcurrency;
	private int mStorageSize;
	private int mHeartbeat;
	/**
	 * Starts false, but the constructor always overwrites it from the enabled boolean resource.
	 */
	private boolean mEnabled = false;

	private String mSettingsAppName;
	private String mEndPoint;
	private String mDomain;
	private String mCustomer;
	private String mSettingsAppVersion;
	private String mSettingsEnvironment;
	private String mSettingsLibraryVersion;

	/**
	 * Kept after construction; within this class only the constructor reads it.
	 */
	Context mContext;

	/**
	 * Reads every value eagerly, so each referenced resource id must exist; a missing integer,
	 * boolean or string makes Resources throw NotFoundException and the object is never built.
	 */
	public LibrarySettings(Context context) {
		mContext = context;

		mEnabled = mContext.getResources().getBoolean(R.bool.enabled);
		mRequestTimeout = mContext.getResources().getInteger(
				R.integer.request_timeout);
		mFlushTimeout = mContext.getResources().getInteger(
				R.integer.flush_timeout);
		mFlushSize = mContext.getResources().getInteger(R.integer.flush_size);
		mMessageSize = mContext.getResources().getInteger(
				R.integer.message_size);
		mQueueSize = mContext.getResources().getInteger(R.integer.queueSize);
		mRequestConcurrency = mContext.getResources().getInteger(
				R.integer.requestConcurrency);
		mStorageSize = mContext.getResources().getInteger(R.integer.storageSize);
		mHeartbeat = mContext.getResources().getInteger(R.integer.heartbeat);

		mSettingsAppName = mContext.getString(R.string.pipeline_settings_app_name);
		mEndPoint = mContext.getString(R.string.pipeline_endpoint);
		mDomain = mContext.getString(R.string.pipeline_domain);
		mCustomer = mContext.getString(R.string.pipeline_customer);
		mSettingsAppVersion = mContext.getString(R.string.pipeline_app_version);
		mSettingsEnvironment = mContext.getString(R.string.pipeline_environment);

		// The library version is a literal rather than a resource, so an app cannot override it
		// through resources, only by calling setLibraryVersion.
		mSettingsLibraryVersion = "1.0.9";
	}

	public int getRequestTimeout() {
		return mRequestTimeout;
	}

	public void setRequestTimeout(int requestTimeout) {
		this.mRequestTimeout = requestTimeout;
	}

	public int getFlushTimeout() {
		return mFlushTimeout;
	}

	public void setFlushTimeout(int mFlushTimeout) {
		this.mFlushTimeout = mFlushTimeout;
	}

	public int getFlushSize() {
		return mFlushSize;
	}

	public void setFlushSize(int mFlushSize) {
		this.mFlushSize = mFlushSize;
	}

	public int getMessageSize() {
		return mMessageSize;
	}

	public void setMessageSize(int mMessageSize) {
		this.mMessageSize = mMessageSize;
	}

	public int getQueueSize() {
		return mQueueSize;
	}

	public void setQueueSize(int mQueueSize) {
		this.mQueueSize = mQueueSize;
	}

	public int getRequestConcurrency() {
		return mRequestConcurrency;
	}

	public void setRequestConcurrency(int mRequestConcurrency) {
		this.mRequestConcurrency = mRequestConcurrency;
	}

	public int getStorageSize() {
		return mStorageSize;
	}

	public void setStorageSize(int mStorageSize) {
		this.mStorageSize = mStorageSize;
	}

	public int getHeartbeat() {
		return mHeartbeat;
	}

	public void setHeartbeat(int mHeartbeat) {
		this.mHeartbeat = mHeartbeat;
	}

	public String getAppName() {
		return mSettingsAppName;
	}

	public void setAppName(String mSettingsAppName) {
		this.mSettingsAppName = mSettingsAppName;
	}

	public String getEndPoint() {
		return mEndPoint;
	}

	public void setEndPoint(String mEndPoint) {
		this.mEndPoint = mEndPoint;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String mDomain) {
		this.mDomain = mDomain;
	}

	public String getCustomer() {
		return mCustomer;
	}

	public void setCustomer(String mCustomer) {
		this.mCustomer = mCustomer;
	}

	public String getSettingsAppVersion() {
		return mSettingsAppVersion;
	}

	public void setAppVersion(String mSettingsAppVersion) {
		this.mSettingsAppVersion = mSettingsAppVersion;
	}

	public String getEnvironment() {
		return mSettingsEnvironment;
	}

	public void setEnvironment(String mSettingsEnvironment) {
		this.mSettingsEnvironment = mSettingsEnvironment;
	}

	public String getLibraryVersion() {
		return mSettingsLibraryVersion;
	}

	public void setLibraryVersion(String mSettingsLibraryVersion) {
		this.mSettingsLibraryVersion = mSettingsLibraryVersion;
	}

	/**
	 * Keys accepted by the set overloads. getName returns the lower-camel string given to the
	 * constructor, for example storageSize, not the constant name STORAGE_SIZE that name() gives.
	 */
	public enum Constants {
		ENDPOINT("endpoint"), STORAGE_SIZE("storageSize"), REQUEST_TIMEOUT(
				"requestTimeout");

		private String value;

		Constants(String value) {
			this.value = value;
		}

		public String getName() {
			return value;
		}

	}

	/**
	 * Handles only integer-valued keys: STORAGE_SIZE and REQUEST_TIMEOUT go to their setters,
	 * while ENDPOINT falls to the default branch, logs an error and changes nothing.
	 */
	public void set(Constants settings, int value) {

		switch (settings) {
			case STORAGE_SIZE:
				setStorageSize(value);
				break;
			case REQUEST_TIMEOUT:
				setRequestTimeout(value);
				break;
			default:
				Log.e(LOG_TAG, "Wrong parameter type");
				break;

		}

	}

	/**
	 * Handles only ENDPOINT; passing STORAGE_SIZE or REQUEST_TIMEOUT with a string logs an error
	 * and leaves every field unchanged, so numeric keys must use the int overload.
	 */
	public void set(Constants settings, String value) {

		switch (settings) {
			case ENDPOINT:
				setEndPoint(value);
				break;
			default:
				Log.e(LOG_TAG, "Wrong parameter type");
				break;
		}
	}

	/**
	 * Returns the resource value unless setEnabled has replaced it; no other method of this class
	 * consults the flag.
	 */
	public boolean isAnalyticsEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

}
