/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmStatus of the VGDrm device DRM SDK (not served by any registry
 * here): the status code sent with an engine notification.
 */
package com.nds.vgdrm.api.generic;

import java.io.Serializable;

public class VGDrmStatus implements Serializable {
    private final int mStatusCode;

    public VGDrmStatus(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
