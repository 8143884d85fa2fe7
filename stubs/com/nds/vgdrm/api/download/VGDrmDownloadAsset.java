/*
 * Stand-in for com.nds.vgdrm.api.download.VGDrmDownloadAsset of the VGDrm device DRM SDK (not served by any
 * registry here): a catalogue asset booked for download, with its download state, the URL it is fetched from, the
 * local file its playlist goes to (its segments go to a directory beside it), and how much of it is there in
 * playable milliseconds.
 */
package com.nds.vgdrm.api.download;

import com.nds.vgdrm.api.generic.VGDrmAsset;

import java.io.File;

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
    private final String mLocalPath;
    private volatile VGDrmDownloadState mDownloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING;
    private volatile long mDuration;
    private volatile long mAvailableMilliSec;

    VGDrmDownloadAsset(long recordId, VGDrmOTTDownloadRequest request, String localPath) {
        super(recordId, request.mAssetId, request.mMetadata);
        mUrl = request.mUrl;
        mLocalPath = localPath;
    }

    /** Reads an asset saved by the catalogue; one that was downloading when the process ended is queued again. */
    public VGDrmDownloadAsset(JSONObject json) throws JSONException {
        super(json);
        mUrl = json.optString("url", null);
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

    /** Records the playable milliseconds there and of the whole item. */
    void setProgress(long availableMilliSec, long duration) {
        mAvailableMilliSec = availableMilliSec;
        mDuration = duration;
    }

    /** The directory the item's segments go to, beside its file. */
    File getSegmentDirectory() {
        return new File(mLocalPath + "_segments");
    }

    /** Deletes the downloaded content: the playlist file and the segments. */
    public void deleteContent() {
        File[] segments = getSegmentDirectory().listFiles();
        for (int i = 0; segments != null && i < segments.length; i++) {
            segments[i].delete();
        }
        getSegmentDirectory().delete();
        new File(mLocalPath).delete();
    }
}
