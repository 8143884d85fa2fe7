package com.lanrofen.tv.filtersort;

/**
 * Used to specify the unique Filter and Sort preference zone of different
 * features in the app.
 *
 */
public enum FilterSortPersistenceZone {
    /**
     * These strings are persisted keys. Changing one orphans saved prefs for that zone, and two
     * zones sharing a key would share prefs.
     */
    GUIDE("GuidePrefsKey"),
    LIVE_TV("LiveTvGuidePrefsKey"),
    SPORT_ZONE("SportZonePrefsKey"),
    ON_DEMAND("OnDemandPrefs");

    private String mZoneKey;

    /**
     * Constructor.
     *
     * @param zoneKey The key that can be used to retrieve this zone from SharedPreferences
     */
    FilterSortPersistenceZone(String zoneKey) {
        mZoneKey = zoneKey;
    }

    /**
     * Returns the key this zone can be retrieved with in SharedPreferences.
     * @return The key for saving to SharedPreferences
     */
    public String getZoneKey() {
        return mZoneKey;
    }

}
