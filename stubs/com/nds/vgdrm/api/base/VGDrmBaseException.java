/*
 * Stand-in for com.nds.vgdrm.api.base.VGDrmBaseException of the VGDrm device DRM SDK (not served by any registry
 * here): thrown when the engine cannot take a request, e.g. a configuration it cannot use.
 */
package com.nds.vgdrm.api.base;

public class VGDrmBaseException extends Exception {
    public VGDrmBaseException(String message) {
        super(message);
    }
}
