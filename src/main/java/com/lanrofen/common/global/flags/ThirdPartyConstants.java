/*
 * Holds the crash-report app ids that BuildTypeFlags assigns per build type, one constant each for
 * the debug, QA, EFT and store builds.
 */
package com.lanrofen.common.global.flags;

@Deprecated
public class ThirdPartyConstants {
	public static final String HOCKEY_APP_CRASH_QA_APP_ID = "HOCKEY_APP_QA_APP_ID_PLACEHOLDER";
	public static final String HOCKEY_APP_CRASH_DEBUG_APP_ID = null;
	public static final String HOCKEY_APP_CRASH_EFT_APP_ID = "HOCKEY_APP_EFT_APP_ID_PLACEHOLDER";
	public static final String HOCKEY_APP_CRASH_STORE_APP_ID = "HOCKEY_APP_STORE_APP_ID_PLACEHOLDER";
}
