/*
 * Shows the recently watched channels as a grid and lets the user open one in live TV or remove
 * it. The channel list comes from LastChannelsLoader, which initLoad starts. The playing-now
 * lineup comes from the guide provider created in onCreate and is requested again on each
 * onResume. Whichever of the two arrives later, updateGridAdapter rebuilds the adapter from both.
 * A remove action from a card's popup starts a delete request keyed by the channel id and parks
 * the channel in a pending map; the delete callback then drops it from the adapter and from the
 * cached last-watched list.
 */
package com.lanrofen.tv.mylibrary.lastchannels;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lanrofen.common.Log;
import com.lanrofen.common.services.DeleteAssetAsyncTask;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.livetv.LiveTvFragment;
import com.lanrofen.tv.mylibrary.ChannelGridAdapter;
import com.lanrofen.tv.mylibrary.OnPopupWindowActionListener;
import com.lanrofen.tv.mylibrary.PopupWindowSpawningClickListener;
import com.lanrofen.tv.mylibrary.event.LastChannelsLoadedEvent;
import com.lanrofen.tv.mylibrary.loader.LastChannelsLoader;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LastChannelsFragment extends BrowseAllFragment implements OnPopupWindowActionListener, DeleteAssetAsyncTask.OnDeleteAssetCallback {

    private static final String LOG_TAG = LastChannelsFragment.class.getSimpleName();

    public static final String FRAGMENT_TAG = LOG_TAG;

    private GuideLineupProvider mGuideLineupProvider;
    protected ChannelGridAdapter mGridAdapter;

    /**
     * Last list delivered by LastChannelsLoadedEvent; it is null until the first load, and while
     * null updateGridAdapter builds nothing.
     */
    private List<Channel> mChannelList;
    /**
     * Latest playing-now lineup; it may still be null when the channel list arrives, in which case
     * the adapter is built without it and rebuilt when the lineup event comes.
     */
    private PlayingNowLineup mPlayingNow;
    /**
     * Set on each resume and cleared after the next adapter rebuild, so only the first rebuild
     * after resuming passes true to updateIconicImage.
     */
    private boolean mResetTitle;
    /**
     * Channels awaiting a delete response, keyed by the channel id string so onDeleteAssetCallback
     * can find the Channel a response refers to; entries leave only on a successful delete.
     */
    private Map<String , Channel> mToBeDeletedAsset = new ConcurrentHashMap<>();

    public LastChannelsFragment()
    {
        // Sets the inherited grid layout id before any view is created.
        this.mGridViewLayoutId = R.layout.fragment_browse_all_channel_grid;
    }

    /**
     * Packs the title and the filter/sort flag into the fragment arguments, which survive the
     * framework recreating the fragment.
     */
    public static LastChannelsFragment newInstance(String title, boolean isFilterSort) {
        LastChannelsFragment firstFragment = new LastChannelsFragment();

        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putBoolean("KEY_FILTER_SORT", isFilterSort);
        firstFragment.setArguments(args);

        return firstFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider reads the shared guide and channel memory caches; registering here and
        // unregistering in onDestroy ties it to this fragment's lifetime.
        mGuideLineupProvider = new GuideLineupProvider( getActivity() ,
                                                        SpectrumCache.getInstance().getMemoryCache().getGuideCache(),
                                                        SpectrumCache.getInstance().getMemoryCache().getChannelCache() );
        mGuideLineupProvider.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResetTitle = true;

        // Asks for a fresh playing-now lineup on every resume; the lineup is picked up when a
        // PLAYING_NOW_LINEUP GuideLineupEvent reaches onEvent.
        mGuideLineupProvider.createPlayingNowLineupAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the provider and detaches the click listeners, which were created by this
        // fragment, so the adapter no longer refers back to it.
        mGuideLineupProvider.unregister();
        mGuideLineupProvider.forceStop();
        if (mGridAdapter != null) {
            mGridAdapter.setOnCardClickListener(null);
            mGridAdapter.setOnMoreClickListener(null);
            mGridAdapter = null;
        }
    }

    @Override
    public void initLoad() {
        // restartLoader drops any earlier load under the same id and starts a new one, so each
        // call fetches the list again; the LastChannelsLoader object also serves as the callbacks
        // that post LastChannelsLoadedEvent.
        getLoaderManager().restartLoader(5, null, new LastChannelsLoader(getActivity()));
    }

    public void onEvent(final GuideLineupEvent event) {
        // Only the playing-now lineup type is handled; all other event types are ignored.
        switch (event.getType()) {
            case PLAYING_NOW_LINEUP:
                mPlayingNow = event.getPlayingNowLineup();
                updateGridAdapter();
                break;
        }
    }

    public void onEvent(final LastChannelsLoadedEvent event) {

        Log.d(LOG_TAG, "received LastChannelsLoadedEvent");

        // Replaces the list; the grid is rebuilt from it together with whatever lineup is already
        // held.
        mChannelList = event.getChannels();

        updateGridAdapter();
        // Put popup listener AFTER creating the grid adapter
        if (mGridAdapter != null) {
            mGridAdapter.setOnMoreClickListener(new PopupWindowSpawningClickListener(
                getActivity(),
                LastChannelsFragment.this,
                new int[]{R.string.popup_remove}));
        }
        // Hides the loading indicator even when the list was null and no grid was built.
        ProgressBarUtil.dismissLoading();
    }

    @Override
    public void onAction(int viewPosition, int action) {
        switch (action) {
            case R.string.popup_remove:
                // viewPosition indexes the adapter's current list, which onDeleteAssetCallback
                // shrinks in place, so positions match the grid as shown.
                List<Channel> adapterItems = mGridAdapter.getmItems();
                Channel item = adapterItems.get(viewPosition);
                // The id string is both the pending-map key and the asset id sent with the delete
                // request; for example, channel id 42 becomes "42".
                String assetId = Integer.toString(adapterItems.get(viewPosition).getId());
                mToBeDeletedAsset.put(assetId, item);
                String url = ServiceHelper.getLastWatchedChannelsUrl();
                DeleteAssetAsyncTask deleteAssetAsyncTask = new DeleteAssetAsyncTask(url, assetId, this);
                deleteAssetAsyncTask.execute();
            default:
                break;
        }
    }

    @Override
    protected void updateIconicImage(boolean resetTitle) {
        // The iconic image uses the delivery now playing on the first channel in the list; with no
        // channels or no lineup yet it gets null.
        Delivery delivery = (Utils.isEmpty(mChannelList)) || (mPlayingNow == null)
                ? null : mPlayingNow.get(mChannelList.get(0));

        IconicImageUtil.init(mIconicImage, mRecyclerGrid, delivery, getActivity(), resetTitle);
    }

    private void updateGridAdapter() {
        Log.d(LOG_TAG, "setGridAdapter - Channel");

        // This path is also reached when the lineup arrives before the channel list, so nothing is
        // built until the list exists.
        if (mChannelList == null) {
            Log.e(LOG_TAG, "List was null, skipping to avoid crash");
            return;
        }
        Log.d(LOG_TAG, "Results: " + mChannelList.size());

        // A new adapter is created on every call rather than the old one being updated, which is
        // why the listeners are attached again below.
        mGridAdapter = new ChannelGridAdapter(getActivity(), mChannelList, mPlayingNow);

        mGridAdapter.setOnCardClickListener(getOnCardClickListener());
        mGridAdapter.setOnMoreClickListener(new PopupWindowSpawningClickListener(
            getActivity(),
            LastChannelsFragment.this,
            new int[]{R.string.popup_remove}));

        mRecyclerGrid.setAdapter(mGridAdapter);

        updateIconicImage(mResetTitle);
        // Cleared so that later rebuilds, such as the one after the lineup arrives, keep the
        // current title.
        mResetTitle = false;
    }

    private View.OnClickListener getOnCardClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the toolbar title, then replaces the container with live TV for the
                // channel taken from the clicked view's tag.
                CustomFontTextView toolbarTitle = (CustomFontTextView) getActivity().findViewById(R.id.toolbar_title_text);
                toolbarTitle.setText(getString(R.string.menu_livetv));

                LiveTvFragment fragment = LiveTvFragment.newInstance((Channel) v.getTag());
                // Added to the back stack so that Back returns to this grid.
                getFragmentManager().beginTransaction()
                                    .replace(R.id.container, fragment, "LiveTvFragment")
                                    .addToBackStack(null)
                                    .commit();

                AnalyticsEvent.launchLiveTvPlayerEvent(Source.HOME_PAGE_VIEW);
            }
        };
    }

    @Override
    public void onDeleteAssetCallback(String assetId, boolean isSuccessful) {
        // Finds the channel that onAction stored under the same id.
        Channel item = mToBeDeletedAsset.get(assetId);

        if( isSuccessful ) {
            if (mGridAdapter != null) {
                List<Channel> adapterItems = mGridAdapter.getmItems();
                // Removes the channel by equality from the adapter's own list, then refreshes the
                // grid and the iconic image without resetting the title.
                adapterItems.remove(item);
                mGridAdapter.notifyDataSetChanged();
                updateIconicImage(false);
            }
            // The pending entry is cleared only on success; after a failure it stays in the map.
            mToBeDeletedAsset.remove(assetId);
            // Also drops the channel from the cached last-watched list, which LastChannelsLoader
            // returns when its request fails, so a removed channel does not come back from the
            // cache.
            SpectrumCache.getInstance().getMemoryCache().getChannelCache().getLastWatchedChannels().remove(item);
        } else {
            Toast.makeText(getActivity(), "Removing of " + item + " failed.", Toast.LENGTH_LONG).show();
        }
    }
}
