/*
 * LoaderManager callbacks that fetch the sports games list in the background and publish it as a
 * SportZoneGamesLoadedEvent on the default event bus, which SportZoneFragment handles.
 * onCreateLoader returns an AsyncTaskLoader that forces a load whenever it starts and cancels on
 * stop. A request that reports an error code yields null rather than an empty list, and that null
 * is posted as well.
 */
package com.lanrofen.tv.sportzone;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.SportsZoneRequest;
import com.lanrofen.core.service.UrlBuilder;
import com.lanrofen.tv.event.SportZoneGamesLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Loads the sports games asynchronously and posts them on the event bus.
 */
public class SportZoneLoader implements LoaderManager.LoaderCallbacks<List<SportsGame>> {

    private static final String LOG_TAG = SportZoneLoader.class.getSimpleName();
    private String mToken;
    private Context mContext;

    public SportZoneLoader(Context context, String token) {
        mToken = token;
        mContext = context;
    }

    @Override
    public Loader<List<SportsGame>> onCreateLoader(int id, Bundle bundle) {
        return new AsyncTaskLoader<List<SportsGame>>(mContext) {

            @Override
            public List<SportsGame> loadInBackground() {

                // SportsZone Service Request
                UrlBuilder urlBuilder = ServiceHelper.getInstance().getUrlBuilder();
                // The request URI is built from the sport zone endpoint configuration with the
                // "/games" path.
                String uri = urlBuilder.buildUri(ServiceHelper.getSportZoneEndpointConfig(), "/games");
                SportsZoneRequest request = new SportsZoneRequest(uri);
                SportsZoneRequest.SportsZoneResult sportsZoneResult = request.execute(false);

                List<SportsGame> games = null;

                // Any non-null error code counts as failure: it is logged, and games stays null.
                if (sportsZoneResult.getErrorCode() != null) {
                    Log.d(LOG_TAG, "SportsZoneRequest request failed: " + sportsZoneResult.getErrorCode());
                } else {
                    games = sportsZoneResult.getGames();
                }

                return games;
            }

            @Override
            protected void onStartLoading() {
                Log.method(LOG_TAG, "SportsZoneRequest-Start loading");

                // Fetches anew every time loading starts, because this loader keeps no earlier
                // result to deliver.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {

                Log.method(LOG_TAG, "SportsZoneRequest-loading canceled");

                // Asks the running background load to cancel, so its result is not delivered.
                cancelLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<SportsGame>> loader, List<SportsGame> games) {
        Log.d(LOG_TAG, "SportsZone-onLoaderFinished()");

        // Posts after every finished load, including null lists from failed requests;
        // LoaderManager calls this on the main thread.
        EventBus.getDefault().post(new SportZoneGamesLoadedEvent(games));

    }

    @Override
    public void onLoaderReset(Loader<List<SportsGame>> loader) {
        Log.d(LOG_TAG, "SportsZone-onLoaderReset()");
    }

}
