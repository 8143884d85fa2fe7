/*
 * Gathers a main action, optional secondary actions and an optional voice action, then builds and
 * posts one compatibility notification with send. The main action supplies title, body, content
 * intent and icons; secondary actions become buttons, and wearable actions too when they carry a
 * wear-only icon; the voice action adds a wearable reply with remote input. Posting under the same
 * id replaces the earlier notification with that id. getVoiceActionResult reads the spoken or
 * chosen reply back from the intent the reply action delivers.
 */
package com.lanrofen.common.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;

import java.util.ArrayList;
import java.util.List;

public class Notification {
	private static final String LOG_TAG = Notification.class.getSimpleName();

	public static final int UNASSIGNED_TIMEOUT = -1;
	public static final int DEFAULT_ID = 1;
	private boolean mLongScreenTimeout = false;
	private int mId = DEFAULT_ID;
	private MainAction mMainAction;
	private VoiceAction mVoiceAction;
	/**
	 * Starts as an empty list from the constructor; addSecondaryAction appends to whichever list
	 * is current, including one passed to setActionList.
	 */
	private List<SecondaryAction> mSecondaryActionList;
	private int mPriority;
	private boolean mShouldVibrate;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public MainAction getMainAction() {
		return mMainAction;
	}

	public void setMainAction(MainAction mainAction) {
		this.mMainAction = mainAction;
	}

	public void setActionList(List<SecondaryAction> actionList) {
		this.mSecondaryActionList = actionList;
	}

	public void addSecondaryAction(SecondaryAction action) {
		mSecondaryActionList.add(action);
	}

	public List<SecondaryAction> getSecondaryActionList() {
		return mSecondaryActionList;
	}

	public VoiceAction getVoiceAction() {
		return mVoiceAction;
	}

	public void addVoiceAction(VoiceAction mVoiceAction) {
		this.mVoiceAction = mVoiceAction;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setShouldVibrate(boolean should) {
		mShouldVibrate = should;
	}

	private boolean getShouldVibrate() {
		return mShouldVibrate;
	}

	/**
	 * Defaults are vibration on, default priority, id DEFAULT_ID and no secondary actions.
	 */
	public Notification(MainAction actionWhenClicked) {
		this.mMainAction = actionWhenClicked;
		mSecondaryActionList = new ArrayList<>();
		mShouldVibrate = true;
		mPriority = NotificationCompat.PRIORITY_DEFAULT;
	}

	public void setLongScreenTimeout(boolean enable) {
		mLongScreenTimeout = enable;
	}

	public boolean getLongScreenTimeout() {
		return mLongScreenTimeout;
	}

	public void send(Context context) {
		// Title and body come from the main action, whose cached PendingIntent opens its target
		// when the notification is tapped.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setContentTitle(mMainAction.getTitle()).setContentText(mMainAction.getBody())
				.setContentIntent(mMainAction.createIntent(context)).setPriority(mPriority);

		if (mMainAction.getStatusBarIconId() == MainAction.UNASSIGNED_ICON_ID) {
			notificationBuilder.setSmallIcon(mMainAction.getIconId());
		} else {
			notificationBuilder.setSmallIcon(mMainAction.getStatusBarIconId());
			// Only in this branch is the main icon resource decoded into a bitmap and shown as the
			// large icon.
			Bitmap notificationIcon = BitmapFactory.decodeResource(context.getResources(), mMainAction.getIconId());
			notificationBuilder.setLargeIcon(notificationIcon);
		}

		if (mShouldVibrate) {
			notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		}

		if (mMainAction.isBigStyle()) {
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.bigText(mMainAction.getBody());
			notificationBuilder.setStyle(bigStyle);
		}

		NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();

		Bitmap largeIcon = mMainAction.getBackgroundWearIcon();
		if (largeIcon != null) {
			wearExtender.setBackground(largeIcon);
		}

		if (mLongScreenTimeout) {
			wearExtender.setHintScreenTimeout(NotificationCompat.WearableExtender.SCREEN_TIMEOUT_LONG);
		}

		// createIntent is called twice for a wear-only action but returns the cached
		// PendingIntent, so the phone and wearable buttons share one target.
		for (SecondaryAction action : mSecondaryActionList) {
			notificationBuilder.addAction(action.getIconId(), action.getTitle(), action.createIntent(context));
			if (action.getWearOnlyIconId() != SecondaryAction.UNASSIGNED_ICON_ID) {
				wearExtender.addAction(new NotificationCompat.Action(action.getWearOnlyIconId(), action.getTitle(), action.createIntent(context)));
			}
		}

		if (mVoiceAction != null) {
			wearExtender.addAction(mVoiceAction.buildVoiceAction(context));
		}

		notificationBuilder.extend(wearExtender);

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		// Reuses mId, so repeated sends replace the same notification rather than adding new ones.
		notificationManager.notify(mId, notificationBuilder.build());
	}

	public String getVoiceActionResult(Intent intentData) {
		Bundle remoteInputResult = RemoteInput.getResultsFromIntent(intentData);
		// Returns null when the intent carries no remote input results; otherwise the text stored
		// under the voice reply key.
		return remoteInputResult != null ? remoteInputResult.getCharSequence(VoiceAction.EXTRA_VOICE_REPLY).toString() : null;
	}
}
