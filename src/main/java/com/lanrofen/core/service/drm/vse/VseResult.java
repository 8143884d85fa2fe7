/*
 * Result of a VSE session request: the inherited status plus the session details the parser fills
 * in, namely session id, DRM token, playback URL, content id and heartbeat interval.
 */
package com.lanrofen.core.service.drm.vse;

import com.lanrofen.core.service.BaseResult;

public class VseResult extends BaseResult {

    /**
     * Status codes added for session failures alongside BaseResult's own; 10 here is not the same
     * case as LrmDownloadResults.OUT_OF_REGION.
     */
    public final static int DEVICE_NOT_REGISTERED = 10;
    public final static int OUT_OF_REGION = 11;

    /**
     * Stays 0 when the parser never sets it.
     */
    private int mHeartbeatInterval;
    private String mDrmToken;
    private String mSessionId;
    private String mUrl;
    private String mContentId;

    public int getHeartbeatInterval() {
        return mHeartbeatInterval;
    }

    public void setHeartbeatInterval(int interval) {
        mHeartbeatInterval = interval;
    }

    public String getDrmToken() {
        return mDrmToken;
    }

    public void setDrmToken(String token) {
        mDrmToken = token;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public VseResult() {
    }

    public VseResult(int status) {
        super(status);
    }
}
