/*
 * Requests the content listing for one channel and provider on a background thread. It posts a
 * NetworkVodEvent carrying the result, or null, on the default EventBus.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.core.service.ChannelContentRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.NetworkVodEvent;

import de.greenrobot.event.EventBus;

public class NetworkVODAsyncTask extends
        AsyncTask<Void, Void, ChannelContentRequest.ChannelContentResult> {

    /**
     * Both constants are sent unchanged with the channel and provider ids on every request.
     */
    private static final int GUIDE_MINS = 10;
    private static final int VOD_COUNT = 100;
    private String mChannelId;
    private String mProviderId;

    /**
     * The ids are converted to strings once here, because execute takes them as strings.
     */
    public NetworkVODAsyncTask(int channelId, int providerId) {
        this.mChannelId = String.valueOf(channelId);
        this.mProviderId = String.valueOf(providerId);
    }

    @Override
    protected ChannelContentRequest.ChannelContentResult doInBackground(
            Void... params) {
        String url = ServiceHelper.getNetworkChannelContentUrl();
        ChannelContentRequest request = new ChannelContentRequest(url);
        SpectrumCache.getInstance().getPersistentCache()
                .getToken();
        return request.execute(mChannelId, mProviderId, GUIDE_MINS,
                VOD_COUNT);
    }

    @Override
    protected void onPostExecute(ChannelContentRequest.ChannelContentResult result) {
        super.onPostExecute(result);

        // Posts the result whatever its status; subscribers see null only when execute returned
        // null, so they must check the status themselves.
        if (result == null) {
            EventBus.getDefault().post(new NetworkVodEvent(null));
        } else {
            EventBus.getDefault().post(new NetworkVodEvent(result));
        }
    }
}
