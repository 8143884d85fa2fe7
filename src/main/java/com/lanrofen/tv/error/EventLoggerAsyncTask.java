/*
 * Sends one prepared JSON report to the event logger service on a background thread, holding the
 * report until the task runs.
 */
package com.lanrofen.tv.error;

import android.os.AsyncTask;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.EventLoggerRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.google.gson.JsonObject;

public class EventLoggerAsyncTask extends AsyncTask<Void, Void, BaseResult> {

    private JsonObject mData;

    public EventLoggerAsyncTask(JsonObject data) {
        this.mData = data;
    }

    @Override
    protected BaseResult doInBackground(Void... voids) {
        BaseResult result = null;

        // When no event logger URL is available, nothing is sent and the task returns null.
        if (ServiceHelper.isEventLoggerUrlAvailable()) {
            EventLoggerRequest eventLoggerRequest = new EventLoggerRequest(ServiceHelper.getEventLoggerUrl());
            result = eventLoggerRequest.execute(mData);
        }

        return result;
    }
}
