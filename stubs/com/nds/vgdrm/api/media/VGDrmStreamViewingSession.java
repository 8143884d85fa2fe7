/*
 * Stand-in for com.nds.vgdrm.api.media.VGDrmStreamViewingSession of the VGDrm device DRM SDK (not served by any
 * registry here): a session that plays a network stream, live or on demand.
 */
package com.nds.vgdrm.api.media;

public abstract class VGDrmStreamViewingSession extends VGDrmViewingSession {

    public enum VGDrmStreamViewingSessionType {
        VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM,
        VGDRM_VIEWING_SESSION_TYPE_VOD
    }

    private final VGDrmStreamViewingSessionType mSessionType;

    protected VGDrmStreamViewingSession(VGDrmStreamViewingSessionType sessionType) {
        mSessionType = sessionType;
    }

    public VGDrmStreamViewingSessionType getSessionType() {
        return mSessionType;
    }
}
