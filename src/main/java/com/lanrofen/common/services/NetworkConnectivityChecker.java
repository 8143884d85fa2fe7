package com.lanrofen.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrofen.common.Log;
import com.lanrofen.common.global.DeviceProperties;

/**
 * This broadcast receiver observes network changes broadcast by Android. However in no way do we 
 * want to use this as a means to prevent users from using the app. This is for reference only!! 
 */
public class NetworkConnectivityChecker extends BroadcastReceiver {

  /**
   * Internal type codes, not ConnectivityManager constants. These are the values sent as the
   * NETWORK_TYPE extra, and UNASSIGNED_TYPE means no connected active network has been seen.
   */
  private static final int UNASSIGNED_TYPE = -1;
  private static final int MOBILE_TYPE = 0;
  private static final int WIFI_TYPE = 1;
	
	// singleton instance
	private static NetworkConnectivityChecker instance = null;

	// logging tag for this class
	private static String LOGGING_TAG = NetworkConnectivityChecker.class.getSimpleName();

	// most recent state of network connectivity, used to detect transitions in state
	private static NetworkStatus sCurrentNetworkState = null;
	// prior state of network connectivity
	private static NetworkStatus sLastNetworkState;
	// last network available type
	private int mLastAvailableType = UNASSIGNED_TYPE;
	// current network available type
	private int mCurrentAvailableType = UNASSIGNED_TYPE;
	// the most current ip address of the connected network
	private String mIPAddress;

	// Represents if this object has been registered as a broadcast receiver
	private boolean mRegistered = false;
	// The application context
	private static Context sApplicationContext;

	// Prevent anyone else from instantiating us
	protected NetworkConnectivityChecker() {

	}

	/** returns NetworkConnectivityChecker singleton */
	public static NetworkConnectivityChecker getInstance() {
		if (instance == null) {
			// Created without a context, so initialize() must run before any method that reaches
			// sApplicationContext, or those calls throw NullPointerException.
			instance = new NetworkConnectivityChecker();
		}
		return instance;
	}

	/** last network state */
	public static NetworkStatus getLastNetworkState() {
	  return sLastNetworkState;
	}

	public int getLastAvailableType() {
	  return mLastAvailableType;
	}

	public int getCurrentAvailableType() {
	  return mCurrentAvailableType;
	}

	public boolean isConnectionCellular() {
	  return (mCurrentAvailableType == MOBILE_TYPE);
	}

	public boolean isConnectionWifi() {
	  return (mCurrentAvailableType == WIFI_TYPE);
	}

	/** stores the application context and reads the initial network status */
	public void initialize(Context context) {
		// Holds the application context rather than the caller's, so this static field never keeps
		// an Activity alive.
		sApplicationContext = context.getApplicationContext();
		// Seeds only the current state. sLastNetworkState stays null until the first
		// updateNetworkStatus(), and the transition checks treat null as "no previous state".
		sCurrentNetworkState = getNetworkStatus();
		// Since Android 7 a receiver named only in the manifest no longer hears CONNECTIVITY_ACTION.
		sApplicationContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		onRegister();
	}

	/** receives network change notifications */
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGGING_TAG, "action: " + intent.getAction());
		Log.d(LOGGING_TAG, "component: " + intent.getComponent());

		updateNetworkStatus();
	}
	
	/** Updates, broadcasts and returns the current network status. */
	public NetworkStatus updateNetworkStatus() {
	  NetworkStatus status = getNetworkStatus();
	  // Order matters: the old state must move into sLastNetworkState before the new one is
	  // stored, because broadcastNetworkChange compares the two.
	  sLastNetworkState = sCurrentNetworkState;
	  sCurrentNetworkState = status;

	  // broadcastNetworkStatus queries the connectivity service again instead of using status, so
	  // during a quick change the broadcast key can differ from the returned value.
	  broadcastNetworkStatus();
    
	  return sCurrentNetworkState;
	}

	public int findCurrentType() {
	  int retType = UNASSIGNED_TYPE;
	  
      ConnectivityManager cm = (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); 
	  
	  // A network that is present but not connected yields UNASSIGNED_TYPE. Any connected type
	  // other than TYPE_MOBILE, such as ethernet, is reported as WIFI_TYPE.
	  if (activeNetwork != null && activeNetwork.isConnected()) {
		if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
		  retType = MOBILE_TYPE;
		} else {
		  retType = WIFI_TYPE;
		}
	  }
	  
	  return retType;
	}

	/** get network status */
	public NetworkStatus getNetworkStatus() {

      ConnectivityManager cm = (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); 
      
		// A null active network is reported as NETWORK_INFO_UNKNOWN, not NOT_AVAILABLE, although
		// both are broadcast with the NOT_AVAILABLE key.
		if (activeNetwork == null)
		  return NetworkStatus.NETWORK_INFO_UNKNOWN;

		if (activeNetwork.isConnected()) {
			return NetworkStatus.AVAILABLE;
		} else {
			return NetworkStatus.NOT_AVAILABLE;
		}
	}
	
	public void broadcastNetworkStatus() {
      Intent dispatchIntent;
      
	  switch (getNetworkStatus()) {
		case AVAILABLE:
		  dispatchIntent = new Intent(NetworkStatus.BroadcastKeys.AVAILABLE);

		  // The first connected broadcast only records the address. FROM_NETWORK_TO_NETWORK goes
		  // out only when a later connected broadcast sees a different one, and since mIPAddress
		  // is not cleared on disconnect, reconnecting with a new address counts as well.
		  if (mIPAddress == null) {
			mIPAddress = DeviceProperties.getIPAddress(true);
			
		  } else if (!mIPAddress.equals(DeviceProperties.getIPAddress(true))) {
			// IP address has changed
			broadcastNetworkToNetwork();
		  }
		  
		  // detect switch between mobile and wifi
		  checkMobileAndWifiBroadcasts();
		  
		  break;
		 
		case NOT_AVAILABLE:
		  dispatchIntent = new Intent(NetworkStatus.BroadcastKeys.NOT_AVAILABLE);
		  break;
		  
		default:
		  dispatchIntent = new Intent(NetworkStatus.BroadcastKeys.NOT_AVAILABLE);
		  break;
		}

		// The status key is always sent before any transition intent from broadcastNetworkChange.
		LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(dispatchIntent);

		broadcastNetworkChange();
	}
	
	/**
	 * Called only while connected, so the stored type is not reset on disconnect. Wifi, then no
	 * network, then mobile still sends FROM_WIFI_TO_CELLULAR on reconnect.
	 */
	private void checkMobileAndWifiBroadcasts() {
	  int tempType = findCurrentType();

	  if (tempType != mCurrentAvailableType) {
		mLastAvailableType = mCurrentAvailableType;
		mCurrentAvailableType = tempType;

		if (mLastAvailableType == WIFI_TYPE && mCurrentAvailableType == MOBILE_TYPE) {
		  broadcastWifiToCellular();
		  
		} else if (mLastAvailableType == MOBILE_TYPE && mCurrentAvailableType == WIFI_TYPE) {
		  broadcastCellularToWifi();
		}
	  }
	}

	/** broadcast network change */
	private void broadcastNetworkChange() {
	  Intent i = null;
	  // Available to available sends nothing, and so does not-available to not-available. A null
	  // last state counts as "had network" in the second branch and as "had no network" in the
	  // third.
	  if (sLastNetworkState == NetworkStatus.AVAILABLE &&
		   sCurrentNetworkState == NetworkStatus.AVAILABLE) {
		i = null;

	  } else if ((sLastNetworkState == null || sLastNetworkState == NetworkStatus.AVAILABLE) && 
				  sCurrentNetworkState != NetworkStatus.AVAILABLE) {
		i = new Intent("NetworkConnectivityChecker.FROM_NETWORK_TO_NO_NETWORK");

	  } else if (sLastNetworkState != NetworkStatus.AVAILABLE &&
				  sCurrentNetworkState == NetworkStatus.AVAILABLE) {
		i = new Intent("NetworkConnectivityChecker.FROM_NO_NETWORK_TO_NETWORK");
		i.putExtra(NetworkStatus.NETWORK_TYPE, findCurrentType());
	  }

	  if (i != null) {
		LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(i);
	  }
	}
	
	/** broadcast network change */
	private void broadcastNetworkToNetwork() {
	  Intent i = new Intent("NetworkConnectivityChecker.FROM_NETWORK_TO_NETWORK");
	  i.putExtra(NetworkStatus.NETWORK_TYPE, findCurrentType());
	  LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(i);
	  mIPAddress = DeviceProperties.getIPAddress(true);
	}

	private void broadcastWifiToCellular() {
	  Log.d(LOGGING_TAG, "Broadcasting from wifi to cellular");
	  Intent i;
	  i = new Intent("NetworkConnectivityChecker.FROM_WIFI_TO_CELLULAR");
	  LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(i);
	}

	private void broadcastCellularToWifi() {
	  Log.d(LOGGING_TAG, "Broadcasting from cellular to wifi");
	  Intent i;
	  i = new Intent("NetworkConnectivityChecker.FROM_CELLULAR_TO_WIFI");
	  LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(i);
	}

	/** broadcast network registration */
	private void broadcastNetworkRegistration() {
	  Intent i = null;
	  // Depends only on the current state. Before initialize() it is null and nothing is sent.
	  if (sCurrentNetworkState != null && sCurrentNetworkState != NetworkStatus.AVAILABLE) {
		i = new Intent("NetworkConnectivityChecker.FROM_NETWORK_TO_NO_NETWORK");

	  } else if (sCurrentNetworkState != null && sCurrentNetworkState == NetworkStatus.AVAILABLE) {
		i = new Intent("NetworkConnectivityChecker.FROM_NO_NETWORK_TO_NETWORK");
		i.putExtra(NetworkStatus.NETWORK_TYPE, findCurrentType());
	  }

	  if (i != null) {
		LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(i);
	  }
	}

	/** broadcasts the current network state on the first registration only */
	public void onRegister() {
	  // Only the first call broadcasts. This class never resets the flag, so later calls do
	  // nothing.
	  if (mRegistered == false) {
		mRegistered = true;
		broadcastNetworkStatus();
		// With no previous state, broadcastNetworkChange has already sent the transition intent.
		if (sLastNetworkState != null) {
		  broadcastNetworkRegistration();
		}
	  }
	}

	/** returns true if last state is null or current state has gone from disconnected to connected */
	public static boolean statusSwitchedFromNoNetworkToNetwork() {
	  // A null on either side counts as a switch, so until two states are known both this and
	  // statusSwitchedFromNetworkToNoNetwork return true.
	  if (sLastNetworkState == null || sCurrentNetworkState == null ||
		  (sLastNetworkState != NetworkStatus.AVAILABLE && 
		   sCurrentNetworkState == NetworkStatus.AVAILABLE)) {
		return true;
	  }

	  return false;
	}

	/** returns true if last state is null or current state has gone from connected to disconnected */
	public static boolean statusSwitchedFromNetworkToNoNetwork() {
	  if (sLastNetworkState == null || sCurrentNetworkState == null ||
		  (sLastNetworkState == NetworkStatus.AVAILABLE && 
		   sCurrentNetworkState != NetworkStatus.AVAILABLE)) {
		return true;
	  }

	  return false;
	}

	public static boolean wasLastStateNotConnected() {
	  // NETWORK_INFO_UNKNOWN does not count as not connected here.
	  if (sLastNetworkState != null && 
		  sLastNetworkState == NetworkStatus.NOT_AVAILABLE)
		return true;
	  else 
		return false;
	}

	public static boolean isConnectionAvailable() {
	  if (sCurrentNetworkState != null && 
		  sCurrentNetworkState == NetworkStatus.AVAILABLE)
		return true;
	  else 
		return false;
	}
}
