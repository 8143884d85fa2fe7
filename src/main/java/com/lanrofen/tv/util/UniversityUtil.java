package com.lanrofen.tv.util;

import android.content.Context;

import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.feedback.VersionInfoFeedback;

/**
 * Util features for University rebranding features.
 * 
 */
public class UniversityUtil {

	/**
	 * Matched against the build flavor name in useUniversityLogin.
	 */
	private static final String UNIVERSITY = "university";
	private static final String UNIV_DEMO = "universityDemo";
	
	/**
	 * Method for getting the link to the App Store
	 */
	public static String getLinkToSTVAAppStore(Context context) {
		String appStoreId = null;
		String appStoreUri = null;
		
		// May be null, in which case no URI is built and the method returns null, so callers must
		// handle null.
		appStoreId = ServiceHelper.getUpgradeAppId();
		
		if(appStoreId != null) {
			appStoreUri = context.getString(VersionInfoFeedback.getAppStoreUri());
			// The store URI resource is a format string, and the app id fills its single
			// placeholder.
			appStoreUri = String.format(appStoreUri, appStoreId);
		}
		
		return appStoreUri;
	}
	
	/**
	 * Logic checks if we should show the unsupported network dialog to the user.
	 * @see PersistentCache#isOnNet()
	 * 
	 * @return True if we should show the dialog, False otherwise
	 */
	public static boolean isUnsupportedNetwork() {
		PersistentCache pCache = SpectrumCache.getInstance().getPersistentCache();
		boolean onnet = pCache.isOnNet();
		// The dialog is shown only when University login is in use and the device is not on-net.
		return useUniversityLogin() && !onnet;
		
	}
	
	/**
	 * Logic checks which authentication strategy to use for Production release.
	 * 
	 * @return True if using University Authentication, False if using STVA Authentication
	 */
	public static boolean useUniversityLogin() {
		// "tvProduction" is the build flavor of this release
		return "tvProduction".contains(UNIVERSITY) && !"tvProduction".equalsIgnoreCase(UNIV_DEMO);
	}
	
	/**
	 * Logic checks which user interface strategy to use for Production release.  This
	 * method will be used to perform the UX switch for University specific backgrounds and action buttons.
	 * 
	 * @return True if using the University UX, False otherwise
	 */
	public static boolean useUniversityUX() {
		return false;
	}
}
