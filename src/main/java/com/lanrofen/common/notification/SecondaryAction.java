/*
 * A notification button action that can also carry a separate icon, used only when the action is
 * added to the wearable extender.
 */
package com.lanrofen.common.notification;

import android.content.Context;

public class SecondaryAction extends Action {
	private int mWearOnlyIconId = UNASSIGNED_ICON_ID;

	public SecondaryAction(Context context, Class<?> voiceActivityClass, String title, int iconId) {
		super(context, voiceActivityClass, title, iconId);
	}

	public void setWearOnlyIconId(int wearIconId) {
		mWearOnlyIconId = wearIconId;
	}

	public int getWearOnlyIconId() {
		return mWearOnlyIconId;
	}
}
