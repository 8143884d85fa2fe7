/*
 * Stand-in for com.nds.vgdrm.api.media.VGDrmOTTStreamViewingSession of the VGDrm device DRM SDK (not served by any
 * registry here): a stream session for a URL the app got from its session server. The player is given that URL
 * as it was set; without one the session reports STATUS_NO_CONTENT.
 */
package com.nds.vgdrm.api.media;

import com.nds.vgdrm.api.generic.VGDrmProtectionType;
import com.nds.vgdrm.api.generic.VGDrmURLType;

public class VGDrmOTTStreamViewingSession extends VGDrmStreamViewingSession {
    private String mURL;
    private VGDrmURLType mURLType;
    private String mDrmToken;
    private String mContentId;
    private VGDrmProtectionType mProtectionType;
    private String mDrmOfferPacket;

    public VGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType sessionType) {
        super(sessionType);
    }

    public void setURL(String url) {
        mURL = url;
    }

    public void setURLType(VGDrmURLType urlType) {
        mURLType = urlType;
    }

    public void setDrmToken(String drmToken) {
        mDrmToken = drmToken;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setProtectionType(VGDrmProtectionType protectionType) {
        mProtectionType = protectionType;
    }

    public void setDrmOfferPacket(String drmOfferPacket) {
        mDrmOfferPacket = drmOfferPacket;
    }

    @Override
    protected int checkPlayable() {
        return mURL == null || mURL.length() == 0 ? STATUS_NO_CONTENT : STATUS_SESSION_READY;
    }

    @Override
    protected String findLocalURL() {
        return mURL;
    }
}
