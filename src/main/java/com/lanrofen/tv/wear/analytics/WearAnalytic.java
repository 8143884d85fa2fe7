package com.lanrofen.tv.wear.analytics;

import com.lanrofen.commonwear.communication.WearApi;
import com.lanrofen.commonwear.model.WearChannel;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects contextual analytic data and sends it off.
 */
public class WearAnalytic
{

    /**
     * Holds the action, the page and any optional extras. It is sent unchanged by send.
     */
    private Map<String, String> mContextualVars;

    /**
     * Set indicates the type of action ( e.g. Open App, Watch TV, etc. )
     * 
     * @param action See Analytics.java for pre-defined AA_ variables
     * @param eventPage See Analytics.java for pre-defined AEP_ variables
     */
    public WearAnalytic(String action, String eventPage) {

            mContextualVars = new HashMap<String, String>();
            mContextualVars.put(Analytics.AA_KEY, action);
            mContextualVars.put(Analytics.AEP_KEY, eventPage);
    }

    /**
     * The channel's delivery must not be null. Calling this again replaces the previous channel
     * values.
     */
    public WearAnalytic add(WearChannel channel) {

            mContextualVars.put(Analytics.APP_CHANNEL_NUMBER, channel.getChannelNumber());
            mContextualVars.put(Analytics.APP_CHANNEL_NAME, channel.getChannelName());
            mContextualVars.put(Analytics.APP_CONTENT_NAME, channel.getDelivery().getName());
            mContextualVars.put(Analytics.ASSET_EPISODE_NAME, channel.getDelivery().getSubtitle());

            return this;
    }

    /**
     * A later call replaces the earlier voice text.
     */
    public WearAnalytic addVoice(String voiceData) {

            mContextualVars.put(Analytics.VOICE_DATA, voiceData);

            return this;
    }

    /**
     * You MUST call this method after creating, this is where the data is sent
     * off
     * 
     * @param googleApiClient the client used to send the data
     */
    public void send(GoogleApiClient googleApiClient) {

        // Nothing is transmitted until this call. The same map is sent each time this is called.
        WearApi.sendDataUpdate(googleApiClient, "/analytics/send", mContextualVars);

    }

}
