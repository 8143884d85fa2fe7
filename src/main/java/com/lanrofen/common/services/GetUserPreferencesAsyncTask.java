/*
 * Fetches the user's preference data from the server into the shared UserDataManager singleton,
 * either all of it or one section chosen by the first PreferenceName. checkDb fills the same
 * singleton from locally stored preferences. The static sNextUpdate links cacheResult to
 * shouldForceUpdate: once a result is cached, shouldForceUpdate returns false for the next 15
 * seconds across every instance. executeNetworkInBackground builds the URI and hands it to
 * callService, which performs the authenticated GET and then either parses a 200 body into the
 * singleton or cancels the task.
 */
package com.lanrofen.common.services;

import android.content.Context;
import android.net.Uri;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.common.global.CommonFlags;
import com.lanrofen.common.model.parsers.UserPreferenceParser;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserPreferencesAsyncTask
        extends GetDataAsyncTask<GetUserPreferencesAsyncTask.PreferenceName, UserDataManager> {
    /**
     * Only the first name passed to the task selects what is fetched; All and an empty argument
     * list both request the whole preference set.
     */
    public static enum PreferenceName {
        Home, FavoriteChannels, Movies, TV, All
    }

    private static final String LOGGING_TAG = GetUserPreferencesAsyncTask.class.getSimpleName();
    private static final long USER_PREFERENCE_UPDATE_INTERVAL = 1000L * 15L;

    /**
     * Static, so every instance shares it; because it starts at 0, the first shouldForceUpdate
     * call in a process returns true.
     */
    private static long sNextUpdate = 0L;

    private final String mUserPrefUri;

    public GetUserPreferencesAsyncTask(Context appContext) {
        mUserPrefUri = appContext.getResources().getString(R.string.uri_userPref);
    }

    @Override
    protected String getTaskKey(PreferenceName... args) {
        // Examples: no arguments gives "UserPreferences", {Home, TV} gives "UserPreference[2]",
        // and {Movies} gives "UserPreference:Movies".
        if (args == null || args.length == 0) {
            return "UserPreferences";
        }

        if (args.length > 1) {
            return "UserPreference[" + args.length + "]";
        }

        return "UserPreference:" + args[0];
    }

    @Override
    protected UserDataManager executeNetworkInBackground(PreferenceName... preferenceNames) throws HttpException,
            JSONException {
        UserDataManager userPrefsDataManager = null;

        if (isCancelled()) {
            return null;
        } else {
            userPrefsDataManager = UserDataManager.getInstance();

            String uri = Inject.get(SymphonyManager.class).buildUri(mUserPrefUri);
            Uri userPrefUri = Uri.parse(uri);
            // This check assumes preferenceNames is non-null; any names after the first are
            // ignored.
            if (preferenceNames.length == 0 || preferenceNames[0] == PreferenceName.All) {
                Log.v(LOGGING_TAG, "Request All user preferences. GET from " + mUserPrefUri);
            } else {
                boolean isHomePreferenceRequested = (preferenceNames[0] == PreferenceName.Home);
                boolean isFavoriteChannelsRequested = (preferenceNames[0] == PreferenceName.FavoriteChannels);
                boolean isMoviesPreferenceRequested = (preferenceNames[0] == PreferenceName.Movies);
                boolean isTVPreferenceRequested = (preferenceNames[0] == PreferenceName.TV);

                if (isHomePreferenceRequested) {
                    userPrefUri = userPrefUri.buildUpon().appendPath("HomeDisplay").build();
                } else if (isFavoriteChannelsRequested) {
                    // When the flag is off, no path segment is added, so the request goes to the
                    // base preferences URI, the same one used for All.
                    if (CommonFlags.PRODUCT_FLAGS.STORE_FAVORITES_ON_SERVER) {
                        userPrefUri = userPrefUri.buildUpon().appendPath("__FavoriteChannels__").build();
                    }
                } else if (isMoviesPreferenceRequested) {
                    userPrefUri = userPrefUri.buildUpon().appendPath("OnDemandMoviesDisplay").build();
                } else if (isTVPreferenceRequested) {
                    userPrefUri = userPrefUri.buildUpon().appendPath("OnDemandTVDisplay").build();
                } else {
                    // Every enum constant is matched above, so this branch runs only when the
                    // first element is null; the task then cancels itself without making a
                    // request.
                    Log.d(LOGGING_TAG, "No stale user preferences to GET");
                    cancel(false);
                    return null;
                }

                Log.v(LOGGING_TAG, "Request " + preferenceNames[0] + " user preferences. GET from " + userPrefUri);
            }

            callService(userPrefUri.toString(), userPrefsDataManager);
        }

        // The singleton is returned even when callService cancelled the task after a non-200
        // status; in that case it still holds its earlier contents.
        return userPrefsDataManager;
    }

    @Override
    protected UserDataManager checkDb(PreferenceName... preferenceNames) {
        UserPreferenceParser.loadFromLocalPreferences();
        return UserDataManager.getInstance();
    }

    @Override
    protected boolean shouldForceUpdate(UserDataManager cachedData, PreferenceName... preferenceNames) {
        // Only the clock is compared against the deadline set by cacheResult; cachedData and the
        // names are not consulted.
        return (System.currentTimeMillis() > sNextUpdate);
    }

    private void callService(String uri, UserDataManager userPrefsDataManager) throws JSONException, HttpException {
        SymphonyJsonHttpClient client = Inject.get(SymphonyManager.class).getSymphonyJsonHttpClient();
        ParameterMap params = client.newParamsWithAuthToken();

        HttpResponse response = client.get(uri, params);

        // Cancellation is checked again after the blocking GET, so a task cancelled in the
        // meantime parses nothing.
        if (!isCancelled()) {
            // A null response maps to -1, so it falls into the cancel branch like any other
            // non-200 status.
            final int status = response != null ? response.getStatus() : -1;
            if (status == 200) {
                final String bodyAsString = response.getBodyAsString();
                JSONObject jo = new JSONObject(bodyAsString);
                UserPreferenceParser.readFromJSON(jo, userPrefsDataManager);
            } else {
                cancel(false);
            }
        }
    }

    @Override
    protected void cacheResult(UserDataManager updatedInstance, PreferenceName... preferenceNames) {
        // Time stamp the data from the server so it is not re-read before the update interval passes
        sNextUpdate = System.currentTimeMillis() + USER_PREFERENCE_UPDATE_INTERVAL;
    }

    @Override
    public String toString() {
        return LOGGING_TAG;
    }
}
