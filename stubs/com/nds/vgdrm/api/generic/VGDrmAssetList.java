/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmAssetList of the VGDrm device DRM SDK (not served by any registry
 * here): a snapshot of assets read one at a time; next() gives null after the last.
 */
package com.nds.vgdrm.api.generic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VGDrmAssetList {
    private final Iterator<VGDrmAsset> mIterator;

    public VGDrmAssetList(List<? extends VGDrmAsset> assets) {
        mIterator = new ArrayList<VGDrmAsset>(assets).iterator();
    }

    public VGDrmAsset next() {
        return mIterator.hasNext() ? mIterator.next() : null;
    }
}
