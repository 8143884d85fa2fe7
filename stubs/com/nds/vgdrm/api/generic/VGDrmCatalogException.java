/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmCatalogException of the VGDrm device DRM SDK (not served by any
 * registry here): a local catalogue request that could not be carried out.
 */
package com.nds.vgdrm.api.generic;

public class VGDrmCatalogException extends Exception {
    private final int mErrorCode;

    public VGDrmCatalogException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
