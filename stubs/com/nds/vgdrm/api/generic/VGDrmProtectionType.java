/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmProtectionType of the VGDrm device DRM SDK (not served by any
 * registry here): how a stream or download is protected.
 */
package com.nds.vgdrm.api.generic;

public enum VGDrmProtectionType {
    VGDRM_PROTECTION_TYPE_CISCO_DRM
}
