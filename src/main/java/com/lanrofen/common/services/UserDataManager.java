/*
 * Holds user display preferences as serialized strings in a single process-wide instance, keyed by
 * the movies, TV and home constants. initialize must be called before getInstance. Callers store
 * strings through the setters and read them back through the map or by key.
 */
package com.lanrofen.common.services;

import com.lanrofen.common.Log;
import com.lanrofen.common.model.OnDemandFolderTab;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserDataManager extends DataManager {

    public static final String DELIMITER = ",";
    public static final String SUBDELIMITER = ":";

    private static final String LOGGING_TAG = "UserDataManager";

    public static final String MOVIES_PREFERENCES = "OnDemandMoviesDisplay";
    public static final String TV_PREFERENCES = "OnDemandTVDisplay";
    public static final String HOME_PREFERENCES = "HomeDisplay";

    private Map<String, String> mUserPreferences;

    private static UserDataManager sInstance = null;

    /**
     * When assertions are disabled and initialize has not run, this returns null.
     */
    public static UserDataManager getInstance() {
        assert sInstance != null;
        return sInstance;
    }

    public static void initialize() {
        assert sInstance == null;
        // With assertions disabled, a second call keeps the first instance and its preferences.
        if(sInstance == null){
            sInstance = new UserDataManager();
        }
    }

    private UserDataManager() {
        this.clear();
    }

    @Override
    public void clear() {

        // Replaces the map rather than emptying it, so a map earlier returned by
        // getUserPreferences keeps the old entries.
        mUserPreferences = new HashMap<String, String>();
    }

    /**
     * @param tab an <code>OnDemandFolderTab</code> whose preferences are set
     * @param serializedPreferences <code>String</code> form of user watched preferences.
     */
    public void setOnDemandPreferences(OnDemandFolderTab tab, String serializedPreferences) {
        // Only MOVIES and TV are stored; any other tab is logged and ignored.
        if(tab == OnDemandFolderTab.MOVIES) {
            Log.d(LOGGING_TAG,"Setting Movies preferences.");
            mUserPreferences.put(MOVIES_PREFERENCES,serializedPreferences);
        } else if (tab == OnDemandFolderTab.TV) {
            Log.d(LOGGING_TAG,"Setting TV preferences.");
            mUserPreferences.put(TV_PREFERENCES,serializedPreferences);
        } else {
            Log.w(LOGGING_TAG, "Unrecognized folderName passed to setPreferencesByFolderName");
        }
    }


    /**
     * Utility method to convert <code>String</code> array to <code>HashMap</code>
     *
     * @param preferences serialized user watched preferences to be used
     * @return mapped <code>HashMap</code> with boolean watched values
     */
    private HashMap<String, Boolean> toMap(String[] preferences) {

        // Splits each entry on the colon: "a:false" maps a to false, and a bare "b" maps b to
        // true. Boolean.valueOf gives false for anything other than "true" in any case. Insertion
        // order is kept, and a repeated name keeps its first position but takes the last value.
        HashMap<String, Boolean> result = new LinkedHashMap<String, Boolean>();
        for(int i = 0; i < preferences.length; i ++){
            String[] temp = preferences[i].split(SUBDELIMITER);
            boolean watched = true;
            if(temp.length > 1)
                watched = Boolean.valueOf(temp[1]);
            result.put(temp[0], watched);
        }
        return result;
    }

    public void setHomeDisplayPreferences(String homeDisplayPreferencesString) {
        mUserPreferences.put(HOME_PREFERENCES,homeDisplayPreferencesString);
    }

    /**
     * Returns the live map, so changes made through it reach the stored preferences.
     */
    public Map<String, String> getUserPreferences() {
        return mUserPreferences;
    }

    /**
     * Expects a key such as MOVIES_PREFERENCES and returns null when nothing is stored under it.
     */
    public String serializePreferenceFolder(String folderName) {
        return mUserPreferences.get(folderName);
    }

}
