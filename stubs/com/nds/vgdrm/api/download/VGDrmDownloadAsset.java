/*
 * Stand-in for com.nds.vgdrm.api.download.VGDrmDownloadAsset of the VGDrm device DRM SDK (not served by any
 * registry here): a catalogue asset booked for download, with its download state, the URL it is fetched from, the
 * local file it goes to, and how much of it is there in playable milliseconds (bytes at the content bitrate).
 */
package com.nds.vgdrm.api.download;

import com.nds.vgdrm.api.generic.VGDrmAsset;

import org.json.JSONException;
import org.json.JSONObject;

public class VGDrmDownloadAsset extends VGDrmAsset {

    public enum VGDrmDownloadState {
        VGDRM_DOWNLOAD_QUEUED(0),
        VGDRM_DOWNLOADING(1),
        VGDRM_DOWNLOAD_PAUSED(2),
        VGDRM_DOWNLOAD_COMPLETED(3),
        VGDRM_DOWNLOAD_FAILED(4),
        VGDRM_DOWNLOAD_BOOKING(5),
        VGDRM_DOWNLOAD_BOOKING_FAILED(6);

        private final int mValue;

        VGDrmDownloadState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private final String mUrl;
    private final int mContentBitrate;
    private final String mLocalPath;
    private volatile VGDrmDownloadState mDownloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING;
    private volatile long mDuration;
    private volatile long mAvailableMilliSec;

    VGDrmDownloadAsset(long recordId, VGDrmOTTDownloadRequest request, String localPath) {
        super(recordId, request.mAssetId, request.mMetadata);
        mUrl = request.mUrl;
        mContentBitrate = request.mContentBitrate;
        mLocalPath = localPath;
    }

    /** Reads an asset saved by the catalogue; one that was downloading when the process ended is queued again. */
    public VGDrmDownloadAsset(JSONObject json) throws JSONException {
        super(json);
        mUrl = json.optString("url", null);
        mContentBitrate = json.optInt("bitrate");
        mLocalPath = json.getString("localPath");
        mDownloadState = VGDrmDownloadState.valueOf(json.getString("state"));
        if (mDownloadState == VGDrmDownloadState.VGDRM_DOWNLOADING) {
            mDownloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
        }
        mDuration = json.optLong("duration");
        mAvailableMilliSec = json.optLong("available");
    }

    @Override
    protected JSONObject toJSON() throws JSONException {
        return super.toJSON()
                .put("url", mUrl)
                .put("bitrate", mContentBitrate)
                .put("localPath", mLocalPath)
                .put("state", mDownloadState.name())
                .put("duration", mDuration)
                .put("available", mAvailableMilliSec);
    }

    public VGDrmDownloadState getDownloadState() {
        return mDownloadState;
    }

    /** Playable milliseconds of the whole item, 0 while its size is unknown. */
    public long getDuration() {
        return mDuration;
    }

    /** Playable milliseconds downloaded so far. */
    public long getAvailableMilliSec() {
        return mAvailableMilliSec;
    }

    /** The file the content is downloaded to. */
    public String getLocalPath() {
        return mLocalPath;
    }

    String getUrl() {
        return mUrl;
    }

    void setDownloadState(VGDrmDownloadState downloadState) {
        mDownloadState = downloadState;
    }

    void setExpiration(long expirationTimeMs) {
        setExpirationTime(expirationTimeMs);
    }

    /** Records bytes received of total bytes (-1 when unknown) as playable milliseconds. */
    void setProgress(long receivedBytes, long totalBytes) {
        mAvailableMilliSec = toMilliSec(receivedBytes);
        mDuration = totalBytes < 0 ? 0 : toMilliSec(totalBytes);
    }

    private long toMilliSec(long bytes) {
        return mContentBitrate > 0 ? bytes * 8000L / mContentBitrate : bytes;
    }
}
