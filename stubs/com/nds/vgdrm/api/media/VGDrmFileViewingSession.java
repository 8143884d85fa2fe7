/*
 * Stand-in for com.nds.vgdrm.api.media.VGDrmFileViewingSession of the VGDrm device DRM SDK (not served by any
 * registry here): a session that plays a downloaded asset from its local file. It plays only a completely
 * downloaded asset whose file is there and whose rights have not ended.
 */
package com.nds.vgdrm.api.media;

import com.nds.vgdrm.api.download.VGDrmDownloadAsset;
import com.nds.vgdrm.api.generic.VGDrmAsset;

import java.io.File;

public class VGDrmFileViewingSession extends VGDrmViewingSession {
    private VGDrmAsset mAsset;

    public void setAsset(VGDrmAsset asset) {
        mAsset = asset;
    }

    @Override
    protected int checkPlayable() {
        if (!(mAsset instanceof VGDrmDownloadAsset)) {
            return STATUS_NO_CONTENT;
        }
        VGDrmDownloadAsset asset = (VGDrmDownloadAsset) mAsset;
        if (asset.getDownloadState() != VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED
                || !new File(asset.getLocalPath()).isFile()) {
            return STATUS_NO_CONTENT;
        }
        return asset.getTimeLeftToExpirationMinutes() < 0 ? STATUS_RIGHTS_EXPIRED : STATUS_SESSION_READY;
    }

    /** The absolute path of the downloaded file. */
    @Override
    protected String findLocalURL() {
        return new File(((VGDrmDownloadAsset) mAsset).getLocalPath()).getAbsolutePath();
    }
}
