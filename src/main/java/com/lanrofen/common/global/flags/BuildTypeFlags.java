/*
 * Enumerates build types, each fixing two mode switches and a crash-report app id when it is
 * declared. DEBUG, QA and UAT turn both modes on, EFT turns on only EFT_MODE, and RELEASE turns on
 * neither; QA and UAT share one id, and DEBUG's id is null.
 */
package com.lanrofen.common.global.flags;

public enum BuildTypeFlags {
	DEBUG(true, true, ThirdPartyConstants.HOCKEY_APP_CRASH_DEBUG_APP_ID),
	QA(true, true, ThirdPartyConstants.HOCKEY_APP_CRASH_QA_APP_ID),
	UAT(true, true, ThirdPartyConstants.HOCKEY_APP_CRASH_QA_APP_ID),
	EFT(false, true, ThirdPartyConstants.HOCKEY_APP_CRASH_EFT_APP_ID),
	RELEASE(false, false, ThirdPartyConstants.HOCKEY_APP_CRASH_STORE_APP_ID);

	public final boolean QA_MODE;
	public final boolean EFT_MODE;
	public final String HOCKEY_APP_CRASH_REPORT_APP_ID;

	private BuildTypeFlags(boolean qaMode, boolean eftMode, String hockeyAppId) {
		QA_MODE = qaMode;
		EFT_MODE = eftMode;
		HOCKEY_APP_CRASH_REPORT_APP_ID = hockeyAppId;
	}
}
