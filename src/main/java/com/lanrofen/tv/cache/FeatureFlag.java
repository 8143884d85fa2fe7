/*
 * Answers checks for two named features by asking the shared SpectrumCache's MemoryCache, which
 * returns false when no flag list is set or no flag has that name; the single instance is created
 * lazily.
 */
package com.lanrofen.tv.cache;

public class FeatureFlag {
    public static final String PARTNER_LOCATION_FEATURE_FLAG_NAME = "partnerLocation";

    public static final String SPECU_DEMO_FEATURE_FLAG_NAME = "specu-demo";

    private static volatile FeatureFlag sInstance;

    private FeatureFlag() {
    }

    public static FeatureFlag getInstance() {
        if (sInstance == null) {
            synchronized (FeatureFlag.class) {
                // The second null check, inside the class lock, keeps two threads that both saw
                // null from each creating an instance.
                if (sInstance == null) {
                    sInstance = new FeatureFlag();
                }
            }
        }

        return sInstance;
    }

    public boolean isSpecuDemoEnabled() {
        return SpectrumCache.getInstance().getMemoryCache().isFeatureEnabled(SPECU_DEMO_FEATURE_FLAG_NAME);
    }

    public boolean isPartnerLocationEnabled() {
        return SpectrumCache.getInstance().getMemoryCache().isFeatureEnabled(PARTNER_LOCATION_FEATURE_FLAG_NAME);
    }
}
