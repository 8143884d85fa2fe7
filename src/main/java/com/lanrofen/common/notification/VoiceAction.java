/*
 * A reply action whose buildVoiceAction wraps the base PendingIntent with a remote input keyed by
 * EXTRA_VOICE_REPLY, labelled by the title and offering mChoices as canned replies.
 */
package com.lanrofen.common.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

public class VoiceAction extends Action {
	/**
	 * The reply is stored under this key, and Notification.getVoiceActionResult reads the same
	 * key.
	 */
	public static final String EXTRA_VOICE_REPLY = "extra_voice_reply";
	private String[] mChoices;
	
	public String[] getChoices() {
		return mChoices;
	}

	public void setChoices(String[] choicesList) {
		this.mChoices = choicesList;
	}

	public VoiceAction(Context context, Class<?> voiceActivityClass, String title, int iconId) {
		super(context, voiceActivityClass, title, iconId);
	}
	
	public NotificationCompat.Action buildVoiceAction(Context context) {
		RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY)
                .setLabel(mTitle).setChoices(mChoices)
                .build();
		return new NotificationCompat.Action.Builder(mIconId, mTitle, createIntent(context)).addRemoteInput(remoteInput).build();
	}
}
