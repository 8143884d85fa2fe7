/*
 * Three connectivity states, plus the extra key and action strings used for local broadcasts about
 * them.
 */
package com.lanrofen.common.services;

/**
 * Network connectivity states and the keys used for network connectivity broadcasts
 */
public enum NetworkStatus {
	/**
	 * Returned by the checker when there is no active network info; its broadcast step treats it
	 * like NOT_AVAILABLE.
	 */
	NETWORK_INFO_UNKNOWN,
	// A Network connection is available.
	AVAILABLE,
	// There is no detectable Network connection.
	NOT_AVAILABLE;
	
	/**
	 * Intent extra key for the checker's integer type: -1 for none, 0 for mobile, 1 for any other
	 * connected type.
	 */
	public static final String NETWORK_TYPE = "NETWORK_TYPE";
	
	public static class BroadcastKeys {
	  public static final String AVAILABLE = "NetworkConnectivityChecker.NETWORK_CONNECTIVITY_AVAILABLE";
	  public static final String FROM_NETWORK_TO_NO_NETWORK = "NetworkConnectivityChecker.FROM_NETWORK_TO_NO_NETWORK";
	  public static final String NOT_AVAILABLE = "NetworkConnectivityChecker.NETWORK_CONNECTIVITY_NOT_AVAILABLE";
	  public static final String FROM_NO_NETWORK_TO_NETWORK = "NetworkConnectivityChecker.FROM_NO_NETWORK_TO_NETWORK";
	  public static final String POSSIBLE_BAD_TOKEN = "NetworkConnectivityChecker.NETWORK_POSSIBLE_BAD_TOKEN";
	  public static final String FROM_NETWORK_TO_NETWORK = "NetworkConnectivityChecker.FROM_NETWORK_TO_NETWORK";
	  public static final String  FROM_WIFI_TO_CELLULAR = "NetworkConnectivityChecker.FROM_WIFI_TO_CELLULAR";
	  public static final String	FROM_CELLULAR_TO_WIFI = "NetworkConnectivityChecker.FROM_CELLULAR_TO_WIFI";
	}
}
