/*
 * Stand-in for com.nds.vgdrm.api.media.VGDrmViewingSession of the VGDrm device DRM SDK (not served by any registry
 * here): a playback session. startAsync() works out the URL the player is to open and tells the app through a
 * local broadcast with the viewing-session category, carrying the session and a VGDrmStatus (READY, or why the
 * session cannot play). The receivers run later, on the main thread.
 */
package com.nds.vgdrm.api.media;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nds.vgdrm.api.generic.VGDrmFactory;
import com.nds.vgdrm.api.generic.VGDrmIllegalStateException;
import com.nds.vgdrm.api.generic.VGDrmStatus;

import java.io.Serializable;

public abstract class VGDrmViewingSession implements Serializable {
    private static final String LOG_TAG = VGDrmViewingSession.class.getSimpleName();

    public static final String ACTION_NOTIFICATION = "com.nds.vgdrm.action.VGDRM_ACTION_NOTIFCATION";
    public static final String CATEGORY_VIEWING_SESSION = "com.nds.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION";
    public static final String EXTRA_SESSION = "viewingSessionObject";
    public static final String EXTRA_STATUS = "vgdrmStatusObj";

    public static final int STATUS_SESSION_READY = 1032585360;
    public static final int STATUS_NO_CONTENT = 1032585361;
    public static final int STATUS_RIGHTS_EXPIRED = 1032585362;

    private String mLocalURL;
    private boolean mPlaying;

    /** The URL to hand to the player, or null when the session is not ready. */
    public String getLocalURL() {
        return mLocalURL;
    }

    public void startAsync() {
        int status = checkPlayable();
        mLocalURL = status == STATUS_SESSION_READY ? findLocalURL() : null;
        mPlaying = mLocalURL != null;
        Context context = VGDrmFactory.getInstance().getVGDrmController().getContext();
        if (context == null) {
            Log.e(LOG_TAG, "startAsync before the controller was configured; nobody is told");
            return;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION).addCategory(CATEGORY_VIEWING_SESSION);
        intent.putExtra(EXTRA_SESSION, this);
        intent.putExtra(EXTRA_STATUS, new VGDrmStatus(status));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void stop() throws VGDrmIllegalStateException {
        if (!mPlaying) {
            throw new VGDrmIllegalStateException("The session is not playing");
        }
        mPlaying = false;
    }

    /** STATUS_SESSION_READY when the session can play, otherwise the status that says why not. */
    protected abstract int checkPlayable();

    /** The URL the player opens; called only when checkPlayable() answered ready. */
    protected abstract String findLocalURL();
}
