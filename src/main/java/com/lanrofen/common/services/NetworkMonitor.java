/*
 * Reports connectivity changes to one registered listener and answers on-demand questions about
 * the current network. A single instance, created from the application context on the first
 * getInstance call, acts as the receiver: each connectivity broadcast becomes a NetworkState and a
 * NetworkType, both read from the same active NetworkInfo. getNetworkDetails and
 * isNetworkAvailable query the system when called. getSSID instead consults
 * NetworkConnectivityChecker's last recorded type, so its cellular answer follows that checker's
 * broadcasts rather than this receiver.
 */
package com.lanrofen.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

/**
 * This broadcast receiver observes network changes broadcast by Android. However in no way do we
 * want to use this as a means to prevent users from using the app. This is for reference only!!
 */
public class NetworkMonitor extends BroadcastReceiver {
	private static final String LOG_TAG = NetworkMonitor.class.getSimpleName();
	private Context mApplicationContext;
	private static NetworkMonitor instance = null;
	private OnNetworkChangeListener mListener;
	private static final String CELL_NETWORK = "CELL_NETWORK";
	
	public enum NetworkType {
		WIFI,
		MOBILE,
		OTHER,
		INVALID
	}
	
	public enum NetworkState {
		CONNECTED,
		NO_CONNECTION
	}
	
	// Singleton; obtain through getInstance()
	private NetworkMonitor(Context context) {
		mApplicationContext = context;
	}
	
	/** returns NetworkMonitor singleton */
	public static NetworkMonitor getInstance(final Context context) {
		// The context is used only on the first call; later calls return the existing instance and
		// ignore their argument.
		if (instance == null) {
			instance = new NetworkMonitor(context.getApplicationContext());
		}

		return instance;
	}
	
	public void setListener(final OnNetworkChangeListener listener) {
		this.mListener = listener;
	}

	/** receives network change notifications */
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
        // Other actions, and any broadcast that arrives before setListener, are dropped without
        // reading the network.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && mListener != null) {
        	final ConnectivityManager connManager = (ConnectivityManager) mApplicationContext.
        			getSystemService(Context.CONNECTIVITY_SERVICE);
        	final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        	// State is reported before type, and both come from one NetworkInfo snapshot.
        	mListener.onNetworkChange(getNetworkState(netInfo));
        	mListener.onNetworkType(getNetworkType(netInfo));	
        }
	}
	
	private NetworkType getNetworkType(final NetworkInfo netInfo) {
		if (netInfo == null || !netInfo.isConnected()) {
			return NetworkType.INVALID;
		}
		
		// WiMAX counts as MOBILE; any connected type other than mobile, WiMAX or Wi-Fi falls
		// through to OTHER.
		if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE || netInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
			return NetworkType.MOBILE;
		}
		
		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI;
		}
		
		return NetworkType.OTHER;
	}
	
	private NetworkState getNetworkState(final NetworkInfo netInfo) {
		return (netInfo == null || !netInfo.isConnected()) ? 
				NetworkState.NO_CONNECTION : NetworkState.CONNECTED;
	}
	
	public NetworkDetails getNetworkDetails() {
		final NetworkDetails networkDetails = new NetworkDetails();
		final ConnectivityManager connManager = (ConnectivityManager) mApplicationContext.
		       getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		final NetworkState state = getNetworkState(netInfo); 
		// Details start at NO_NETWORK and NO_IP; a mobile network sets only the name, so the IP
		// stays NO_IP, and OTHER keeps both defaults.
		if (state == NetworkState.CONNECTED) {
			NetworkType type = getNetworkType(netInfo);
			switch(type) {
				case MOBILE:
					networkDetails.setNetworkName(NetworkDetails.CELLULAR_NETWORK);
					break;
					
			    case WIFI:
			    	networkDetails.setIp(getWifiIpAddress());
					networkDetails.setNetworkName(getSSID());
					break;
					
				default:
					break;
			}
		}
		return networkDetails;
	}
	
	public String getSSID() {
		String networkName = null;
		final NetworkConnectivityChecker checker = NetworkConnectivityChecker.getInstance();
		// Returns CELL_NETWORK rather than an SSID when the checker last recorded a mobile
		// connection, and null if the Wi-Fi info is missing.
		if (checker.isConnectionCellular()) {
			networkName = CELL_NETWORK;
		} else {
			final WifiManager wifiMan = (WifiManager) mApplicationContext.getSystemService(
			        Context.WIFI_SERVICE);
			final WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (wifiInfo != null) {
				networkName = wifiInfo.getSSID();
			}
		}
		return networkName;
	}
	
	private String getWifiIpAddress() {
	  final WifiManager wifiManager = (WifiManager) mApplicationContext.getSystemService(Context.WIFI_SERVICE);
      final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

	  // the address comes in host byte order; InetAddress expects network (big-endian) order
	  int ipInt = wifiInfo.getIpAddress();
	  if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
        ipInt = Integer.reverseBytes(ipInt);
      }

	  final byte[] ipByteArray = BigInteger.valueOf(ipInt).toByteArray();

      String ipAddressString;
      try {
          ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
      } catch (UnknownHostException ex) {
          Log.e("WIFI_IP", "Unable to get host address.");
          ipAddressString = "Unable to retrieve IP Address";
      }

      return ipAddressString;
  }
	
	 /**
	  * Uses the passed context rather than the stored application context.
	  */
	 public boolean isNetworkAvailable(final Context ctx) {
	    final ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null) {
	      // Checks every network the system reports, not just the active one; any CONNECTED entry
	      // gives true, and a missing service or list gives false.
	      final NetworkInfo[] info = cm.getAllNetworkInfo();
	      if (info != null) {
	        for (int i = 0; i < info.length; i++) {
	          if (info[i].getState() == NetworkInfo.State.CONNECTED)
	          {
	            return true;
	          }
	        }
	      }
	    }
	    return false;
	  }
	
	
	public interface OnNetworkChangeListener {
		public void onNetworkChange(final NetworkState state);
		public void onNetworkType(final NetworkType type); 
	}
	
	/**
	 * As an inner class, each instance keeps a reference to its enclosing NetworkMonitor.
	 */
	public class NetworkDetails {
		protected static final String NO_IP = "Ip Address Unavailable";
		protected static final String NO_NETWORK = "No Network";
		protected static final String CELLULAR_NETWORK = "Cellular Network";
		
		private String networkName = NO_NETWORK;
		private String ip = NO_IP;
		
		public NetworkDetails() {}
		
		public String getNetworkName() {
			return networkName;
		}
		
		public void setNetworkName(String networkName) {
			this.networkName = networkName;
		}
		
		public String getIp() {
			return ip;
		}
		
		public void setIp(String ip) {
			this.ip = ip;
		}
	}

}
