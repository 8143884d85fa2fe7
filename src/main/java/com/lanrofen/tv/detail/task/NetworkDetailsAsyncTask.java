/*
 * Fetches details for one network channel on a background thread and broadcasts the outcome on the
 * default EventBus as a NetworkDetailEvent.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.NetworkInfoRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.event.NetworkDetailEvent;

import de.greenrobot.event.EventBus;

public class NetworkDetailsAsyncTask extends AsyncTask<Void, Void,
        NetworkInfoRequest.NetworkInfoResult> {

    private String mChannelId;
    private String mHeadend;
    private String mChannelLineup;

    public NetworkDetailsAsyncTask(String channelId, String headend, String channelLineup) {
        this.mChannelId = channelId;
        this.mHeadend = headend;
        this.mChannelLineup = channelLineup;
    }

    @Override
    protected NetworkInfoRequest.NetworkInfoResult doInBackground(Void... params) {
        // The URL is built from the channel, headend and lineup ids given to the constructor.
        String url = ServiceHelper.getNetworkDetailsUrl(mChannelId, mHeadend, mChannelLineup);
        NetworkInfoRequest request = new NetworkInfoRequest(url);
        NetworkInfoRequest.NetworkInfoResult result = request.execute();
        return result;

    }

    @Override
    protected void onPostExecute(NetworkInfoRequest.NetworkInfoResult result) {
        super.onPostExecute(result);

        // A null result and a non-success status both post an event holding null, so a subscriber
        // gets exactly one event per run and must check for null.
        if (result != null && result.getStatus() == BaseResult.SUCCESS) {
            EventBus.getDefault().post(new NetworkDetailEvent(result));
        } else {
            EventBus.getDefault().post(new NetworkDetailEvent(null));
        }
    }
}
