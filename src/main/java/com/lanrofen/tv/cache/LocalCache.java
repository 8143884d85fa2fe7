package com.lanrofen.tv.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Persists favorite channel ids in SharedPreferences as one comma-joined string, so an id must
 * never contain a comma.
 */
public class LocalCache {

    private static final String LOCAL_FAV_KEY = "LOCAL_FAV_KEY";
    private List<String> mFavoriteChannelIds;

    private final SharedPreferences mSharedPreferences;

    public LocalCache(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }


    /**
     * Read from preferences only once; with nothing stored the list is empty. Example: "12,45"
     * gives ["12", "45"].
     */
    public List<String> getFavoriteChannelIds() {

        //if fav channel id's are null
        if(mFavoriteChannelIds == null) {
            //retrieve list as string
            String localFavs = mSharedPreferences.getString(LOCAL_FAV_KEY,"");

            //convert to array
            mFavoriteChannelIds = new ArrayList<String>(Arrays.asList(TextUtils.split(localFavs, ",")));
        }

        //return favorite channels
        return mFavoriteChannelIds;
    }

    /**
     * Keeps the caller's list as given; apply() writes to disk asynchronously.
     */
    public void setFavoriteChannelIds(List<String> favoritesChannelIds) {
        this.mFavoriteChannelIds = favoritesChannelIds;

        //convert list to a comma delim string
        String localFavs = TextUtils.join(",", mFavoriteChannelIds);

        //save list locally
        mSharedPreferences.edit().putString(LOCAL_FAV_KEY, localFavs).apply();
    }

}
