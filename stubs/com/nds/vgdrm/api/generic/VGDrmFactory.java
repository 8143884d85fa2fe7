/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmFactory of the VGDrm device DRM SDK (not served by any registry
 * here): the process-wide entry point. It holds the one controller, local catalogue and downloader, and makes
 * viewing sessions and download requests.
 */
package com.nds.vgdrm.api.generic;

import com.nds.vgdrm.api.base.VGDrmController;
import com.nds.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.nds.vgdrm.api.download.VGDrmOTTDownloader;
import com.nds.vgdrm.api.media.VGDrmFileViewingSession;
import com.nds.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.nds.vgdrm.api.media.VGDrmStreamViewingSession;

public class VGDrmFactory {
    private static VGDrmFactory sInstance;

    private final VGDrmController mController = new VGDrmController();
    private final VGDrmLocalCatalog mLocalCatalog = new VGDrmLocalCatalog();
    private final VGDrmOTTDownloader mDownloader = new VGDrmOTTDownloader();

    public static synchronized VGDrmFactory getInstance() {
        if (sInstance == null) {
            sInstance = new VGDrmFactory();
        }
        return sInstance;
    }

    public VGDrmController getVGDrmController() {
        return mController;
    }

    public VGDrmLocalCatalog getVGDrmLocalCatalog() {
        return mLocalCatalog;
    }

    public VGDrmOTTDownloader getVGDrmOTTDownloader() {
        return mDownloader;
    }

    public VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest() {
        return new VGDrmOTTDownloadRequest();
    }

    public VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(
            VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type) {
        return new VGDrmOTTStreamViewingSession(type);
    }

    public VGDrmFileViewingSession createVGDrmFileViewingSession() {
        return new VGDrmFileViewingSession();
    }
}
