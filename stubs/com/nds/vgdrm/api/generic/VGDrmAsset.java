/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmAsset of the VGDrm device DRM SDK (not served by any registry here):
 * one content item of the local catalogue, with its record id, the content id, the app's own metadata JSON and
 * the end of its rights (the expiry the content server gave, none if it gave none).
 */
package com.nds.vgdrm.api.generic;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class VGDrmAsset implements Serializable {
    private final long mRecordId;
    private final String mAssetId;
    private String mCustomMetadataJSON;
    /** Epoch ms at which the rights end, 0 when no end was given. */
    private long mExpirationTimeMs;

    protected VGDrmAsset(long recordId, String assetId, String customMetadataJSON) {
        mRecordId = recordId;
        mAssetId = assetId;
        mCustomMetadataJSON = customMetadataJSON;
    }

    protected VGDrmAsset(JSONObject json) throws JSONException {
        mRecordId = json.getLong("recordId");
        mAssetId = json.optString("assetId", null);
        mCustomMetadataJSON = json.optString("metadata", null);
        mExpirationTimeMs = json.optLong("expiration");
    }

    protected JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put("recordId", mRecordId)
                .put("assetId", mAssetId)
                .put("metadata", mCustomMetadataJSON)
                .put("expiration", mExpirationTimeMs);
    }

    public long getRecordId() {
        return mRecordId;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getCustomMetadataJSON() {
        return mCustomMetadataJSON;
    }

    /** Replaces the app's metadata and saves the catalogue. */
    public void setCustomMetadataJSON(String customMetadataJSON) {
        mCustomMetadataJSON = customMetadataJSON;
        VGDrmFactory.getInstance().getVGDrmLocalCatalog().save();
    }

    protected void setExpirationTime(long expirationTimeMs) {
        mExpirationTimeMs = expirationTimeMs;
    }

    /**
     * Whole minutes until the rights end, negative once they have ended; Integer.MAX_VALUE when no end was given.
     */
    public int getTimeLeftToExpirationMinutes() {
        if (mExpirationTimeMs == 0) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.floor((mExpirationTimeMs - System.currentTimeMillis()) / 60000.0);
    }
}
