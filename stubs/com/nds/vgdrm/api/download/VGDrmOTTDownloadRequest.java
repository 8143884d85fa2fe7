/*
 * Stand-in for com.nds.vgdrm.api.download.VGDrmOTTDownloadRequest of the VGDrm device DRM SDK (not served by any
 * registry here): what the app tells the downloader about one item to book: where to fetch it, its licence
 * token, content id, bitrate and the app's own metadata JSON.
 */
package com.nds.vgdrm.api.download;

import com.nds.vgdrm.api.generic.VGDrmProtectionType;
import com.nds.vgdrm.api.generic.VGDrmURLType;

public class VGDrmOTTDownloadRequest {
    String mUrl;
    VGDrmURLType mUrlType;
    String mDrmToken;
    String mDrmOfferPacket;
    String mAssetId;
    VGDrmProtectionType mProtectionType;
    int mContentBitrate;
    String mMetadata;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setUrlType(VGDrmURLType urlType) {
        mUrlType = urlType;
    }

    public void setDrmToken(String drmToken) {
        mDrmToken = drmToken;
    }

    public void setDrmOfferPacket(String drmOfferPacket) {
        mDrmOfferPacket = drmOfferPacket;
    }

    public void setAssetId(String assetId) {
        mAssetId = assetId;
    }

    public void setProtectionType(VGDrmProtectionType protectionType) {
        mProtectionType = protectionType;
    }

    /** Bits per second of the content (this stand-in reckons playable time from the playlist instead). */
    public void setContentBitrate(int contentBitrate) {
        mContentBitrate = contentBitrate;
    }

    public void setMetadata(String metadata) {
        mMetadata = metadata;
    }
}
