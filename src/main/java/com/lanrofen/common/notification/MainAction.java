/*
 * The tap action of a notification, adding body text, a big-text flag, an optional wearable
 * background bitmap and a separate status bar icon to the base action.
 */
package com.lanrofen.common.notification;

import android.content.Context;
import android.graphics.Bitmap;

public class MainAction extends Action {
	private String mBody;
	private boolean mIsBigStyle;
	private Bitmap mBackgroundWearIcon;
	/**
	 * While left at UNASSIGNED_ICON_ID, send uses the main icon as the small icon; once set, it
	 * becomes the small icon and the main icon is shown as the large icon.
	 */
	private int mStatusBarIconId = UNASSIGNED_ICON_ID;

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public boolean isBigStyle() {
		return mIsBigStyle;
	}

	public void setIsBigStyle(boolean isBigStyle) {
		this.mIsBigStyle = isBigStyle;
	}

	public Bitmap getBackgroundWearIcon() {
		return mBackgroundWearIcon;
	}

	public void setBackgroundWearIcon(Bitmap mBackgroundWearIcon) {
		this.mBackgroundWearIcon = mBackgroundWearIcon;
	}

	public MainAction(Context context, Class<?> voiceActivityClass, String title, String body, int iconId) {
		super(context, voiceActivityClass, title, iconId);
		this.mBody = body;

	}

	public int getStatusBarIconId() {
		return mStatusBarIconId;
	}

	public void setStatusBarIconId(int mStatusBarIconId) {
		this.mStatusBarIconId = mStatusBarIconId;
	}	
}
