/*
 * Stand-in for com.nds.vgdrm.api.download.VGDrmDownloadException of the VGDrm device DRM SDK (not served by any
 * registry here): a downloader request that could not be carried out.
 */
package com.nds.vgdrm.api.download;

public class VGDrmDownloadException extends Exception {
    private final int mErrorCode;

    public VGDrmDownloadException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
