/*
 * Describes a notification action as a target component class, title, icon and extras, and turns
 * it lazily into a PendingIntent. The first call to createIntent builds an Intent for the class,
 * applies the optional action string and extras, and wraps it as a broadcast, service or activity
 * PendingIntent according to the class type; later calls return that same cached object, so
 * setters must run before it.
 */
package com.lanrofen.common.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class Action {
	/**
	 * Marker meaning no icon resource was assigned; subclasses compare their icon fields against
	 * it.
	 */
	public static final int UNASSIGNED_ICON_ID = -1;
	public static final int DEFAULT_REQUEST_CODE = 1523;

	public enum PendingIntentClassType {
		RECIEVER, SERVICE, ACTIVITY
	}

	private PendingIntentClassType mPendingIntentClassType = PendingIntentClassType.ACTIVITY;
	private PendingIntent mPendingIntent;
	private Intent mViewingIntent;
	protected String mTitle;
	protected int mIconId;
	private Class<?> mClass;
	private Bundle mExtras = new Bundle();
	/**
	 * FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same component, action and
	 * request code (extras are not compared), so such actions need distinct request codes.
	 */
	private int mRequestCode = DEFAULT_REQUEST_CODE;
	private String mIntentAction;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public PendingIntent createIntent(Context context) {
		if (mPendingIntent != null) {
			return mPendingIntent;
		}

		mViewingIntent = new Intent(context, mClass);

		if (mIntentAction != null) {
			mViewingIntent.setAction(mIntentAction);
		}

		mViewingIntent.putExtras(mExtras);

		// Broadcasts get no launch flags, while the service and activity branches both set
		// clear-top and single-top.
		if (mPendingIntentClassType == PendingIntentClassType.RECIEVER) {
			mViewingIntent.setFlags(0);
			mPendingIntent = PendingIntent.getBroadcast(context, mRequestCode, mViewingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else if (mPendingIntentClassType == PendingIntentClassType.SERVICE) {
			mViewingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mPendingIntent = PendingIntent.getService(context, mRequestCode, mViewingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			mViewingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mPendingIntent = PendingIntent.getActivity(context, mRequestCode, mViewingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		return mPendingIntent;
	}

	/**
	 * The context argument is neither stored nor used here.
	 */
	public Action(Context context, Class<?> voiceActivityClass, String title, int iconId) {
		this.mClass = voiceActivityClass;
		this.mTitle = title;
		this.mIconId = iconId;
	}

	public PendingIntentClassType getPendingIntentClassType() {
		return mPendingIntentClassType;
	}

	public void setPendingIntentClassType(PendingIntentClassType pendingIntentClassType) {
		this.mPendingIntentClassType = pendingIntentClassType;
	}

	public Bundle getExtras() {
		return mExtras;
	}

	public void setExtras(Bundle extras) {
		this.mExtras = extras;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public void setRequestCode(int requestCode) {
		this.mRequestCode = requestCode;
	}

	public int getIconId() {
		return mIconId;
	}

	public void setIconId(int iconId) {
		this.mIconId = iconId;
	}

	public String getIntentAction() {
		return mIntentAction;
	}

	public void setIntentAction(String intentAction) {
		this.mIntentAction = intentAction;
	}
	
}
