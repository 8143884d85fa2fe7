/*
 * Stand-in for com.nds.vgdrm.api.base.VGDrmOnInitializationListener of the VGDrm device DRM SDK (not served by any
 * registry here): told the outcome of VGDrmController.initDrm, on the main thread.
 */
package com.nds.vgdrm.api.base;

public interface VGDrmOnInitializationListener {
    /**
     * @param resultCode VGDrmController.RESULT_OK, RESULT_ALREADY_INITIALIZED or a failure code
     */
    void onInitializationResult(int resultCode);
}
