/*
 * Builds an HTTP user-agent string from a fixed version and the device's build fields, and
 * classifies the current display as a phone by its smallest width in dp; the two static methods
 * share no state.
 */
package com.lanrofen.tv.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class Util {
	private static final String CTVA = "CTVA";

	public static String getUserAgent() {
	    List<String> userAgent = new ArrayList<String>();
	    // The version appears twice, e.g. "CTVA/245000 (245000; maker device model; Android-x;
	    // user; brand)".
	    int userAgentVersion = 245000;
	    userAgent.add(String.valueOf(userAgentVersion));
	    userAgent.add(Build.MANUFACTURER + " " + Build.DEVICE + " " + Build.MODEL );
	    userAgent.add("Android-" + Build.VERSION.RELEASE);
	    // USER and BRAND are appended only when non-empty, so no blank "; " segments appear.
	    if(Build.USER != null && !Build.USER.isEmpty()) {
	        userAgent.add(Build.USER);
	    }
	    if(Build.BRAND != null && !Build.BRAND.isEmpty()) {
	        userAgent.add(Build.BRAND);
	    }
	    StringBuilder userAgentStringBuilder = new StringBuilder();
	    userAgentStringBuilder.append(CTVA);
	    userAgentStringBuilder.append("/");
	    userAgentStringBuilder.append(userAgentVersion);
	    userAgentStringBuilder.append(" (");
	    for (int i = 0; i < userAgent.size(); i++) {
	        if(i > 0) {
	            userAgentStringBuilder.append("; ");
	        }
	        userAgentStringBuilder.append(userAgent.get(i));
	    }
	    userAgentStringBuilder.append(")");
	    return userAgentStringBuilder.toString();
	}
	
	public static boolean isPhone(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		float scaleFactor = metrics.density;
		// Pixels become dp by dividing by density, e.g. 1920 px at density 2.0 gives 960 dp.
		float widthDp = widthPixels / scaleFactor;
		float heightDp = heightPixels / scaleFactor;
		// The smaller of the two dp dimensions is compared, so 960x540 dp counts as a phone.
		float smallestWidth = Math.min(widthDp, heightDp);

		// Any smallest width below 720 dp counts as a phone.
		if (smallestWidth < 720) {
			return true;
		}
		return false;
	}
}
