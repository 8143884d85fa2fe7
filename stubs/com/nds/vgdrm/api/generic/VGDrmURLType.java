/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmURLType of the VGDrm device DRM SDK (not served by any registry
 * here): how a content URL is given; FULL is a complete URL.
 */
package com.nds.vgdrm.api.generic;

public enum VGDrmURLType {
    VGDRM_URL_TYPE_FULL
}
