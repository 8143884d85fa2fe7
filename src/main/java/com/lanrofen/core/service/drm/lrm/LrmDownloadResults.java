/*
 * Result type for the download-rights request: the inherited status plus the list of per-delivery
 * entitlements.
 */
package com.lanrofen.core.service.drm.lrm;

import com.lanrofen.core.service.BaseResult;

import java.util.List;

public class LrmDownloadResults extends BaseResult {

    /**
     * Status code specific to this result type; the same number means a different case in
     * VseResult.
     */
    public static final int OUT_OF_REGION = 10;

    private List<DeliveryEntitlementResult> mDeliveryEntitlements;

    public void setDeliveryEntitlements(List<DeliveryEntitlementResult> results) {
      mDeliveryEntitlements = results;
    }

    public List<DeliveryEntitlementResult> getDeliveryEntitlementResults() {
        return mDeliveryEntitlements;
    }

    public LrmDownloadResults() {
    }

    public LrmDownloadResults(int status) {
        super(status);
    }
}
