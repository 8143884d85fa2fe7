/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmIllegalStateException of the VGDrm device DRM SDK (not served by
 * any registry here): a request made in a state that does not allow it, e.g. stopping a session that is not
 * playing.
 */
package com.nds.vgdrm.api.generic;

public class VGDrmIllegalStateException extends Exception {
    public VGDrmIllegalStateException(String message) {
        super(message);
    }
}
