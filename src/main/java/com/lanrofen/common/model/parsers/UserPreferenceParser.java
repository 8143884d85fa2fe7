/*
 * Applies user preferences from a server response and from the local command database.
 * readFromJSON routes each named entry in the response array. Favorite channels go to the channel
 * cache, but only when a product flag is set. The three display preferences are queued for upsert
 * and also applied to the given UserDataManager. Any other name goes into the manager's preference
 * map and is queued for upsert. loadFromLocalPreferences runs a query for all stored preferences
 * and reapplies only the three display preferences, through UserDataManager.getInstance().
 */
package com.lanrofen.common.model.parsers;

import com.lanrofen.common.Log;
import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.commands.PreferenceCommand;
import com.lanrofen.common.db.commands.QueryCommand;
import com.lanrofen.common.global.CommonFlags;
import com.lanrofen.common.model.OnDemandFolderTab;
import com.lanrofen.common.model.UserPreference;
import com.lanrofen.common.services.UserDataManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads user preferences from the preference service response and from the local database.
 * The response holds a "Preference" array of objects with "Name" and "Value" fields.
 */
public class UserPreferenceParser {

    private static final String LOGGING_TAG = "UserPreferenceParser";

    public static class JSON {
        public static final String PREFERENCE = "Preference";
        public static final String NAME = "Name";
        public static final String VALUE = "Value";
        /**
         * The favorites entry is recognised by this exact name. The channel cache handles it, and
         * it is never stored as a plain preference.
         */
        public static final String NAME_FAVORITE_CHANNELS = "__FavoriteChannels__";
        public static final String NAME_HOME_DISPLAY = "HomeDisplay";
        public static final String NAME_ONDEMAND_MOVIES_DISPLAY = "OnDemandMoviesDisplay";
        public static final String NAME_ONDEMAND_TV_DISPLAY = "OnDemandTVDisplay";
        public static final String VALUE_DELIMITER = ",";
    }


    public static void readFromJSON(JSONObject rootObj, UserDataManager userDataManager)
            throws JSONException {
        // A response without the Preference key is only logged, and no preference state changes.
        if (rootObj.has(JSON.PREFERENCE)) {
            Map<String, String> prefMap = userDataManager.getUserPreferences();
            JSONArray preferences = rootObj.optJSONArray(JSON.PREFERENCE);
            for (int i = 0; i < preferences.length(); ++i) {
                Object o = preferences.get(i);
                if (o instanceof JSONObject) {
                    JSONObject jObj = (JSONObject) o;
                    String preferenceName = jObj.optString(JSON.NAME);
                    // An entry whose Name equals its Value is skipped. This also catches an entry
                    // with both fields missing, since optString gives "" for each and
                    // "".equals("") is true.
                    if (preferenceName.equals(jObj.optString(JSON.VALUE))) {
                        Log.e(LOGGING_TAG,
                                "Symphony returned preference name where value was expected. Ignoring: " + jObj);
                    } else if (preferenceName.equals(JSON.NAME_FAVORITE_CHANNELS)) {
                        // When the flag is off, the favorites entry is dropped: it is neither
                        // cached nor written to the database.
                        if (CommonFlags.PRODUCT_FLAGS.STORE_FAVORITES_ON_SERVER) {
                            GlobalChannelCache.getInstance().setFavoriteChannelsFromJson(jObj);
                        }
                    }
                    else if (preferenceName.equals(JSON.NAME_HOME_DISPLAY)) {
                        // Display preferences are queued for upsert and then applied to the
                        // manager, but they are not added to prefMap. loadFromLocalPreferences
                        // reads them back from the database.
                        CommandDatabase.getInstance().enqueueCommand(PreferenceCommand.upsert(new UserPreference(JSON.NAME_HOME_DISPLAY,
                                jObj.optString(JSON.VALUE))));

                        String homeDisplayValueString = jObj.optString(JSON.VALUE);
                        userDataManager.setHomeDisplayPreferences(homeDisplayValueString);
                    }
                    else if (preferenceName.equals(JSON.NAME_ONDEMAND_MOVIES_DISPLAY)) {
                        CommandDatabase.getInstance().enqueueCommand(PreferenceCommand.upsert(new UserPreference(JSON.NAME_ONDEMAND_MOVIES_DISPLAY,
                                jObj.optString(JSON.VALUE))));

                        String onDemandMoviesDisplayValueString = jObj.optString(JSON.VALUE);
                        userDataManager.setOnDemandPreferences(OnDemandFolderTab.MOVIES, onDemandMoviesDisplayValueString);
                    }
                    else if (preferenceName.equals(JSON.NAME_ONDEMAND_TV_DISPLAY)) {
                        CommandDatabase.getInstance().enqueueCommand(PreferenceCommand.upsert(new UserPreference(JSON.NAME_ONDEMAND_TV_DISPLAY,
                                jObj.optString(JSON.VALUE))));

                        String onDemandTVDisplayValueString = jObj.optString(JSON.VALUE);
                        userDataManager.setOnDemandPreferences(OnDemandFolderTab.TV, onDemandTVDisplayValueString);
                    }
                    else {
                        // Any other name, including an empty one, lands in prefMap and is queued
                        // for upsert. A repeated name replaces the earlier value in prefMap.
                        prefMap.put(preferenceName, jObj.optString(JSON.VALUE));

                        CommandDatabase.getInstance().enqueueCommand(PreferenceCommand.upsert(new UserPreference(preferenceName,
                                jObj.optString(JSON.VALUE))));
                    }
                }
                else {
                    // Entries that are not objects are logged together with the whole response and
                    // skipped, and the later entries are still processed.
                    Log.w(LOGGING_TAG, "Unexpected type for \"" + JSON.PREFERENCE + "\" index " + i
                            + ": " + rootObj);
                }
            }
        }
        else {
            Log.w(LOGGING_TAG, "User preference service response lacks \"" + JSON.PREFERENCE
                    + "\" in root: " + rootObj);
        }
    }

    /**
     * Uses the UserDataManager singleton instead of a passed manager, and acts only on the three
     * display names. Other stored preferences are read but ignored here.
     */
    public static void loadFromLocalPreferences() {
        CommandDatabase commandDB = CommandDatabase.getInstance();

        QueryCommand<UserPreference> userPrefRequest = PreferenceCommand.getAllPreferences();
        // The query runs through executeCommand, not enqueueCommand as the upserts do, and its
        // output items are read right after it.
        commandDB.executeCommand(userPrefRequest);

        List<UserPreference> preferences = userPrefRequest.getOutputItems();

        for (UserPreference userPreference : preferences) {
            if (userPreference.getName().equals(JSON.NAME_HOME_DISPLAY))
            {
                String homeDisplayValueString = userPreference.getValue();
                UserDataManager.getInstance().setHomeDisplayPreferences(homeDisplayValueString);
            }
            else if (userPreference.getName().equals(JSON.NAME_ONDEMAND_MOVIES_DISPLAY))
            {
                String onDemandMoviesDisplayValueString = userPreference.getValue();
                UserDataManager.getInstance().setOnDemandPreferences(OnDemandFolderTab.MOVIES, onDemandMoviesDisplayValueString);
            }
            else if (userPreference.getName().equals(JSON.NAME_ONDEMAND_TV_DISPLAY))
            {
                String onDemandTVDisplayValueString = userPreference.getValue();
                UserDataManager.getInstance().setOnDemandPreferences(OnDemandFolderTab.TV, onDemandTVDisplayValueString);
            }
        }
    }
}
