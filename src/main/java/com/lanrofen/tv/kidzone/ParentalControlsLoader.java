/*
 * Runs a parental-controls password check on a background thread and reports the outcome on the
 * EventBus. The LoaderManager calls onCreateLoader, and the anonymous AsyncTaskLoader it returns
 * sends the stored password to the parental-control URL. onLoadFinished then turns the returned
 * number into UNLOCK_SUCCESS or UNLOCK_FAIL. The same object supplies both the loader and the
 * callbacks, so the password fixed in the constructor is the one that gets checked.
 */
package com.lanrofen.tv.kidzone;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.ParentalControlsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.kidzone.event.ParentalControlsEvent;

import de.greenrobot.event.EventBus;

/**
 * AsyncTaskLoader to perform the ParentalControlsRequest
 */
public class ParentalControlsLoader implements LoaderManager.LoaderCallbacks<Integer> {

    private String mPassword;
    private Context mContext;

    private static final String LOG_TAG = ParentalControlsLoader.class.getSimpleName();

    public ParentalControlsLoader(Context context, String password) {
        mPassword = password;
        mContext = context;
    }

    @Override
    public Loader<Integer> onCreateLoader(int id, final Bundle args) {
        return new AsyncTaskLoader<Integer>(mContext) {

            @Override
            public Integer loadInBackground() {
                String parentalControlUrl = ServiceHelper.getInstance().getParentalControlUrl();
                ParentalControlsRequest request = new ParentalControlsRequest(parentalControlUrl);
                ParentalControlsRequest.ParentalControlResult result = request.execute(mPassword);
                // An error code is turned into 0, which onLoadFinished reports as UNLOCK_FAIL, the
                // same way it reports a wrong password.
                if ( result.getErrorCode() != null) {
                    Log.d(LOG_TAG, "ParentalControl request failed: " + result.getErrorCode());
                    return 0;
                }
                return result.getUnlockStatus();
            }

            @Override
            protected void onStartLoading() {
                Log.method(LOG_TAG, "ParentalControl-Start loading");
                // The request runs every time the loader starts; no earlier result is reused.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                Log.method(LOG_TAG, "ParentalControl-loading canceled");
                cancelLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer data) {
        Log.d(LOG_TAG, "ParentalControl-onLoaderFinished()");
        // Only a status of exactly 1 unlocks. For example, 0 from an error posts UNLOCK_FAIL, and
        // so does any other value.
        EventBus.getDefault().post(new ParentalControlsEvent(data == 1 ? ParentalControlsEvent.Type.UNLOCK_SUCCESS : ParentalControlsEvent.Type.UNLOCK_FAIL));
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {
        Log.d(LOG_TAG, "ParentalControl-onLoaderReset()");
    }
}
