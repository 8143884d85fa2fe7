/*
 * Shows the details of one channel, picked by the integer id stored under KeyChannelId in the
 * arguments or the saved state. onCreateView inflates the network layout into a
 * NetworkDetailViewHolder. Each onResume reuses or creates a NetworkDetailController, hands it the
 * holder, runs its setup calls, then looks up the channel to fill its content and title. A
 * page-load analytics event starts in onResume, is counted up when a GuideLineupEvent arrives, and
 * is cancelled in onPause.
 */
package com.lanrofen.tv.detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.AssetDetailsFragment;
import com.lanrofen.tv.detail.controller.NetworkDetailController;
import com.lanrofen.tv.event.GuideLineupEvent;

public class NetworkAssetDetails extends AssetDetailsFragment<NetworkDetailController> {
    private static final String LOG_TAG = NetworkAssetDetails.class.getSimpleName();

    /**
     * Count handed to trackPageLoadTime; onEvent then adds to the event's load events through
     * incrementLoadEvents.
     */
    private static final int LOAD_EVENT_COUNT = 1;

    private AnalyticsEvent mLoadPageTimeEvent;

    private NetworkDetailViewHolder mViewHolder;

    public NetworkAssetDetails() { }

    private Channel mChannel;
    /**
     * Stays 0 when neither the arguments nor the saved state carry KeyChannelId.
     */
    private int mChannelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args.containsKey("KeyChannelId")) {
            mChannelId = args.getInt("KeyChannelId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStated) {
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.fragment_network_details, container, false);

        mViewHolder = new NetworkDetailViewHolder(rl);

        if (savedInstanceStated != null) {
            // The modal state is restored inside the same check, so it comes back only when the
            // saved bundle holds the channel id, which onSaveInstanceState writes on every save.
            if (savedInstanceStated.containsKey("KeyChannelId")) {
                mChannelId = savedInstanceStated.getInt("KeyChannelId");
                currentModal = (ModalPresent) savedInstanceStated.getSerializable("KeyModalKey");
            }
        }

        // Left blank until onResume finds the channel and sets its network name.
        setTitle("");

        return rl;
    }

    @Override
    public void onResume() {
        super.onResume();

        mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.NETWORK_ASSET_DETAIL_PAGE_VIEW).withAppActionData()
                .trackPageLoadTime(LOAD_EVENT_COUNT);

        initialize();

        // The controller outlives pauses, but the holder is passed again on each resume because
        // onCreateView may have built a new one.
        if (mController == null) {
            mController = new NetworkDetailController(getActivity(), this);
        }

        mController.setNetworkViewHolder(mViewHolder);
        mController.initialize();
        mController.initLineup();
        // The result may be null, as the check below allows, yet initChannelContent receives it
        // either way.
        mChannel = mController.getChannel(mChannelId);
        mController.initChannelContent(mChannel);

        if (mChannel != null) {
           setTitle(mChannel.getNetworkName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.cancelPageLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("KeyChannelId", mChannelId);
    }

    /**
     * Repeats onResume's channel lookup and content fill when a lineup event arrives, without
     * touching the title, and counts one more load on the page-load event.
     */
    @SuppressWarnings("unused")
    public void onEvent(GuideLineupEvent event) {
        mChannel = mController.getChannel(mChannelId);
        mController.initChannelContent(mChannel);

        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.incrementLoadEvents();
        }
    }
}
