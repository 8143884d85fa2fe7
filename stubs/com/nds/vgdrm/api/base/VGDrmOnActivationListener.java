/*
 * Stand-in for com.nds.vgdrm.api.base.VGDrmOnActivationListener of the VGDrm device DRM SDK (not served by any
 * registry here): told the outcome of VGDrmController.activateDevice, on the main thread.
 */
package com.nds.vgdrm.api.base;

public interface VGDrmOnActivationListener {
    /**
     * @param resultCode         VGDrmController.RESULT_OK, RESULT_ALREADY_ACTIVATED or a failure code
     * @param wasActivatedBefore 1 when the device was already activated when the request came, else 0
     */
    void onActivationResult(int resultCode, int wasActivatedBefore);
}
