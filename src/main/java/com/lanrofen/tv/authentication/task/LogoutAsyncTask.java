/*
 * Sends the logout request on a background thread; there is no callback or onPostExecute, so the
 * result is dropped and callers are not told the outcome.
 */
package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.core.service.LogoutRequest;
import com.lanrofen.core.service.ServiceHelper;

/**
 * Async Task that performs a logout service call.
 */
public class LogoutAsyncTask extends AsyncTask<Void, Void, LogoutRequest.LogoutResult> {

    @Override
    protected LogoutRequest.LogoutResult doInBackground(Void... voids) {
        LogoutRequest request = new LogoutRequest(ServiceHelper.getLogoutUrl());
        return request.execute();
    }

}
