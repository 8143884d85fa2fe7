/*
 * Shows the live TV guide as a vertical list of channels, each with the title now airing, and lets
 * the user pick, favorite, filter and sort channels. onResume registers on the event bus and
 * starts loader 1000. The StreamableChannelsLoadedEvent handler stores the channel-to-title map,
 * requests favorites, and calls updateList, which filters and sorts the channels into
 * mSortedChannels and attaches a fresh ChannelAdapter. The adapter and its row holders read the
 * fragment's shared fields (mSortedChannels, mChannelLineup, mFavoriteChannels, mSelectedRow,
 * mSortKey) directly, so those must be set before rows bind. Row clicks move the highlight, save
 * the channel id in LiveTvGuidePrefs and post a ChannelSelectedEvent, while favorite toggles are
 * saved through FavoriteChannelsProvider.
 */
package com.lanrofen.tv.livetv;

import android.app.LoaderManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.ChannelSelectedEvent;
import com.lanrofen.tv.event.StopVideoEvent;
import com.lanrofen.tv.event.StreamableChannelsRefreshEvent;
import com.lanrofen.tv.favorite.FavoriteChannelsProvider;
import com.lanrofen.tv.filtersort.FilterCountHelper;
import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.FilterSortPopupWindow;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortAdapter;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortAdapterFactory;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortController;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.tv.util.GuideUtil;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;
import com.lanrofen.widget.image.RemoteImageView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements FilterSortCallback so a ChannelFilterSortController built with this fragment can
 * report back through filterSortDone.
 */
public class LiveTvGuideFragment extends BaseFragment implements FilterSortController.FilterSortCallback {
    private static final String LOG_TAG = LiveTvGuideFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;
    private LinearLayoutManager mAdapterLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Maps each channel to the title shown for it. Its keys are the full, unfiltered lineup, and
     * it stays null until a load event carries a non-null lineup.
     */
    private Map<Channel, Title> mChannelLineup;
    /**
     * Channels left after filtering, or the whole lineup when the filter matches none; this is the
     * input to the sort step.
     */
    private List<Channel> mChannels;
    /**
     * Rows as displayed, after grouping by SD/HD pair and sorting; adapter positions and
     * mSelectedRow index into this list.
     */
    private List<Channel> mSortedChannels;
    /**
     * Favorite channel ids as strings. It stays null until a FavoritesLoadedEvent arrives, which
     * is why favorite clicks are ignored before then.
     */
    private List<String> mFavoriteChannels;
    private ChannelSort mSortKey;
    private FilterSortController mFilterSortController;
    private FilterSortPopupWindow mPopupWindow;
    private MenuItem mActionItem;
    private LiveTvGuidePrefs mLiveTvGuidePrefs;
    private ProgressBar mSpinner;
    /**
     * Id of the chosen channel, seeded from prefs; scrollToSelectedChannel uses it to find the row
     * after a load.
     */
    private int mChannelId;
    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted.
     */
    private int mSelectedRow;

    private FavoriteChannelsProvider mFavoriteChannelsProvider;

    private LiveTVGuideLoadedCallback mOnLoadedCallback;
    private LiveTVChannelClicked mLiveTVChannelClicked;

    public static LiveTvGuideFragment newInstance() {
        LiveTvGuideFragment liveTvGuideFragment = new LiveTvGuideFragment();
        return liveTvGuideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mLiveTvGuidePrefs = new LiveTvGuidePrefs(getActivity());
        mChannelId = mLiveTvGuidePrefs.getLastChannelId();
        // Starts at -1 so no row is highlighted until saveSelection stores a position.
        mSelectedRow = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means the onEvent handlers only run while
        // the fragment is resumed.
        EventBus.getDefault().register(this);

        mLiveTvGuidePrefs = new LiveTvGuidePrefs(getActivity());
        // The stored id is read back only while no channel has been chosen; a channel already
        // chosen in this fragment is kept.
        if(mChannelId == LiveTvGuidePrefs.NO_USER_SELECTED_CHANNEL) {
            // Get the currently streamed channel
            mChannelId = mLiveTvGuidePrefs.getLastChannelId();
        }

        // startLoader uses mSpinner, which onCreateView sets, and the lifecycle runs onCreateView
        // before onResume.
        startLoader();
        AnalyticsManager.getInstance().setFirstStreamChange(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the filter/sort action while paused; updateList shows it again once a non-empty
        // lineup is listed.
        if (mActionItem != null) {
            mActionItem.setVisible(false);
        }

        if (mFilterSortController != null) {
            mFilterSortController.stop();
        }

        // Dismisses the popup and clears the field, so the next tap builds a fresh popup instead
        // of checking a dismissed one.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        EventBus.getDefault().unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLiveTvGuidePrefs = new LiveTvGuidePrefs(getActivity());
        if(mChannelId == LiveTvGuidePrefs.NO_USER_SELECTED_CHANNEL) {
            // Get the currently streamed channel
            mChannelId = mLiveTvGuidePrefs.getLastChannelId();
        }

        View v = inflater.inflate(R.layout.fragment_livetv_guide, container, false);
        mSpinner = (ProgressBar) v.findViewById(R.id.livetv_guide_progressbar);
        CustomFontTextView headerTextDate = (CustomFontTextView)
                v.findViewById(R.id.livetv_guide_header_date);
        CustomFontTextView headerText = (CustomFontTextView)
                v.findViewById(R.id.livetv_guide_header);

        // The header is shown only when the resource flag is set. It shows today's date in the
        // pattern from R.string.livetv_date_format, upper-cased.
        if (getResources().getBoolean(R.bool.livetv_guide_show_header)) {
            headerText.setVisibility(View.VISIBLE);
            headerTextDate.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat(getResources()
                    .getString(R.string.livetv_date_format));
            Date d = new Date();
            String dayOfTheWeek = sdf.format(d);
            headerTextDate.setText(dayOfTheWeek.toUpperCase());
        } else {
            headerTextDate.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.live_tv_guide_list);
        mAdapterLayoutManager = new LinearLayoutManager(getActivity());
        mAdapterLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With no item animator, notifyItemChanged redraws rows at once with no change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(mAdapterLayoutManager);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the menu only when the item is not already present, so a repeat call does not
        // add a second filter item.
        if (menu.findItem(R.id.action_filter_and_sort) == null) {
            inflater.inflate(R.menu.menu_filter_and_sort, menu);
        } else {
            menu.findItem(R.id.action_filter_and_sort).setVisible(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Kept in a field so updateList, onPause and filterSortDone can show, hide or recount it
        // later.
        mActionItem = menu.findItem(R.id.action_filter_and_sort);
        FilterCountHelper.initFilterCount(mActionItem, mLiveTvGuidePrefs);

        // The click listener goes on the button inside the item's action view, so taps are handled
        // here rather than through onOptionsItemSelected.
        final View filterButton = mActionItem.getActionView().findViewById(R.id.filter_and_sort_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterAndSortModal(filterButton);
                AnalyticsEvent.newEvent(Source.LiveTV)
                        .withName(EventName.LIVE_TV_FILTER_MODAL)
                        .post();
            }
        });

        // With no lineup there is nothing to filter. The action stays hidden, since
        // showFilterAndSortModal reads mChannelLineup.keySet() and needs a non-null map.
        if (mChannelLineup == null) {
            mActionItem.setVisible(false);
        }
    }

    private void showFilterAndSortModal(View filterButton) {
        // A popup opens only when none is showing, so repeated taps do not stack windows.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mLiveTvGuidePrefs = new LiveTvGuidePrefs(getActivity());
            ChannelFilterSortAdapter filterSortAdapter = ChannelFilterSortAdapterFactory.create(
                    getActivity(), mLiveTvGuidePrefs, mChannelLineup.keySet());

            // The old controller is stopped before it is replaced, so only the newest controller
            // stays active.
            if (mFilterSortController != null) {
                mFilterSortController.stop();
            }
            mFilterSortController = new ChannelFilterSortController(this,
                    mLiveTvGuidePrefs, filterSortAdapter);
            mPopupWindow = new FilterSortPopupWindow(getActivity(), filterSortAdapter);
            mPopupWindow.show(filterButton);
        }
    }

    /**
     * Saves the currently selected guide row position and, when broadcastChange is set,
     * posts the currently selected channel
     *
     * @param position: current channels position
     */
    private void saveSelection(int position, boolean broadcastChange) {
        // A negative position means no selection; any position of 0 or more must be a valid index
        // into mSortedChannels.
        Channel channel = null;
        if (position > -1) {
            channel = mSortedChannels.get(position);
        }
        if (channel == null) {
            mSelectedRow = -1;
        } else {
            // When broadcastChange is false, only the highlighted row changes; no event is posted
            // and prefs are left alone.
            if (broadcastChange) {
                try {
                    // A channel with no lineup entry makes this line throw NullPointerException.
                    // The catch below logs it and skips the event and the prefs update, but
                    // mSelectedRow is still set.
                    Title title = mChannelLineup.get(channel).getTitle();
                    EventBus.getDefault().post(new ChannelSelectedEvent(channel, title));

                    // A non-streamable channel is stored by its SD/HD pair id, the same rule
                    // updateListData uses to match the saved id to a row.
                    mChannelId = (channel.isStreamable() ? channel.getId() : channel.getSDHDPairId());
                    mLiveTvGuidePrefs.setLastChannelId(mChannelId);

                } catch (NullPointerException ne) {
                    String message = ne.getMessage();
                    // getMessage can return null, so a fallback text gives the log call a message.
                    if (message == null) {
                        message = "NullPointerException";
                    }
                    Log.e(LOG_TAG, message);
                }
            }
            mSelectedRow = position;
        }
    }

    /**
     * Rebuilds mChannels and mSortedChannels from the lineup using the saved filters and sort key,
     * then attaches a new adapter. updateChannel is true only for a fresh lineup load, where the
     * selected channel is also broadcast.
     */
    private void updateList(boolean updateChannel) {
        // With a null or empty lineup only the action is hidden; the list on screen is left as it
        // was.
        if (mChannelLineup == null || mChannelLineup.isEmpty()) {
            if (mActionItem != null) {
                mActionItem.setVisible(false);
            }
        } else {

            if (mActionItem != null) {
                mActionItem.setVisible(true);
            }

            //Get a filtered list (or the whole channel lineup if the filter leaves nothing)
            List<Channel> rawChannels = new ArrayList<>(mChannelLineup.keySet());
            List<Channel> filteredChannels = ChannelFilter.filter(rawChannels, false,
                    mLiveTvGuidePrefs.getFilters());

            // If the saved filters match no channel, the guide falls back to the whole lineup
            // instead of showing an empty list.
            if (filteredChannels.size() > 0) {
                mChannels = filteredChannels;
            } else {
                mChannels = new ArrayList<>(mChannelLineup.keySet());
            }

            mSortKey = mLiveTvGuidePrefs.getSortKey();
            mSortedChannels = new ArrayList<>();

            // Both alphabetical orders pass the list through consolidateChannelListBySDHDPair, and
            // channel number order uses expandChannelListIncludePairs. The favorite click relies
            // on one channel possibly matching two rows.
            if (mSortKey == ChannelSort.ALPHABET) {

                mSortedChannels = GuideUtil.consolidateChannelListBySDHDPair(mChannels);
                Collections.sort(mSortedChannels, new ChannelSort.Alphabet());

            } else if (mSortKey == ChannelSort.REVERSE_ALPHABET) {

                mSortedChannels = GuideUtil.consolidateChannelListBySDHDPair(mChannels);
                Collections.sort(mSortedChannels, new ChannelSort.ReverseAlphabet());

            } else {
                // ChannelSort.CHANNEL_NUMBER
                mSortedChannels = GuideUtil.expandChannelListIncludePairs(mChannels);
                Collections.sort(mSortedChannels, new ChannelSort.ChannelNumber());
            }

            // Events can arrive after the fragment is detached; updateListData needs the recycler
            // view and prefs, so it runs only while attached.
            if (getActivity() != null) {
                updateListData(mSortedChannels, updateChannel);
            }
        }
    }

    /**
     * Attaches a new adapter, which reads mSortedChannels rather than channelList, then finds the
     * row of the channel id saved in prefs. Example: saved id 12 and rows with effective ids 5,
     * 12, 30 give row 1. If no row matches, row 0 is selected and broadcast when updateChannel is
     * true; otherwise nothing is selected.
     */
    public void updateListData(List<Channel> channelList, boolean updateChannel) {

        if (channelList != null) {
            ChannelAdapter adapter = new ChannelAdapter();
            mRecyclerView.setAdapter(adapter);

            int row = -1;
            int channelId = mLiveTvGuidePrefs.getLastChannelId();
            int rowChannelId;
            for (int i=0; i < channelList.size(); i++) {
                // A row's effective id is its own id when streamable and its SD/HD pair id
                // otherwise, matching what saveSelection stores.
                rowChannelId = channelList.get(i).isStreamable() ?
                        channelList.get(i).getId() : channelList.get(i).getSDHDPairId();
                if (rowChannelId == channelId) {
                    row = i;
                    break;
                }
            }
            if (updateChannel && row == -1) {
                row = 0;
            }
            saveSelection(row, updateChannel);
        } else {
            Log.d(LOG_TAG, "No channels found.");
        }
    }

    /**
     * Stores the loaded favorite ids, syncs the lineup channels' favorite flags, and rebuilds the
     * list without broadcasting a selection change.
     */
    public void onEvent(FavoritesLoadedEvent favoritesLoadedEvent) {
        mFavoriteChannels = favoritesLoadedEvent.getFavorites();
        updateFavorites();
        updateList(false);
    }

    public void onEvent(StreamableChannelsLoadedEvent streamableChannelsLoadedEvent) {

        // A null lineup keeps the previous map. Either way the list is rebuilt with updateChannel
        // true, so the saved or first channel is broadcast.
        if (streamableChannelsLoadedEvent.getChannelLineup() != null) {
            mChannelLineup = streamableChannelsLoadedEvent.getChannelLineup();
            getFavoriteChannels();
        }

        updateList(true);
        // Hides the spinner that startLoader showed.
        mSpinner.setVisibility(View.GONE);

        if (mOnLoadedCallback != null) {
            // Any exception from the callback is logged and swallowed, so the scroll below still
            // runs.
            try {
                mOnLoadedCallback.onLoaded();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
        // Runs after updateList because it searches mSortedChannels.
        scrollToSelectedChannel();

    }

    /**
     * Uses the same loader id 1000 as startLoader, so restartLoader replaces that loader with a
     * new instance.
     */
    public void onEvent(StreamableChannelsRefreshEvent streamableChannelsRefreshEvent) {

        // Clear cache
        SpectrumCache.getInstance().getMemoryCache()
                .clearStreamableChannelsCache();

        // Reload the channel lineup
        getLoaderManager().restartLoader(1000, null,
                new StreamableChannelsLoader(getActivity()));
    }

    /**
     * onEventMainThread has EventBus deliver this event on the main thread; network changes other
     * than the two below are ignored.
     */
    public void onEventMainThread(ConnectivityChangeEvent networkChangeEvent) {

        switch (networkChangeEvent.getChange()) {

            case OUT_OF_HOME:
            case IN_HOME:
                // dispatch cache clear request and reload of channel lineup as we transition
                // in or out of home network
                EventBus.getDefault().post(new StreamableChannelsRefreshEvent());
                break;

            default:
                break;
        }
    }

    /**
     * The provider is kept in a field because the favorite click later saves through it; a new one
     * is made for each loaded lineup.
     */
    private void getFavoriteChannels() {
        mFavoriteChannelsProvider = new FavoriteChannelsProvider();
        mFavoriteChannelsProvider.getFavoriteChannels();
    }

    /**
     * Makes each lineup channel's favorite flag match whether its own id is in mFavoriteChannels.
     * Example: with favorites ["7"], channel 7 is set true and a flagged channel 9 is set false. A
     * null or empty list clears every flag, and pair ids are not checked here.
     */
    private void updateFavorites() {
        if (mChannelLineup != null && !mChannelLineup.isEmpty()) {
            for (Channel channel : mChannelLineup.keySet()) {
                if ((!Utils.isEmpty(mFavoriteChannels) && mFavoriteChannels.contains(Integer
                        .toString(channel.getId()))) || !channel.getIsFavorite()) {
                    if (mFavoriteChannels != null && mFavoriteChannels.contains(Integer
                            .toString(channel.getId()))) {
                        channel.setIsFavorite(true);
                    }
                } else {
                    channel.setIsFavorite(false);
                }
            }
        }
    }

    /**
     * The loader is destroyed first so initLoader creates a new one instead of reattaching to the
     * old one, and forceLoad starts loading at once.
     */
    private void startLoader() {
        mSpinner.setVisibility(View.VISIBLE);
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(1000);
        loaderManager.initLoader(1000, null
                , new StreamableChannelsLoader(getActivity())).forceLoad();
    }

    @Override
    public void filterSortDone() {
        FilterCountHelper.initFilterCount(mActionItem, mLiveTvGuidePrefs);
        updateList(false);
    }

    /**
     * Invoked after a loaded lineup has been listed, before the guide scrolls to the selected
     * channel.
     */
    public interface LiveTVGuideLoadedCallback {
        void onLoaded();
    }

    public void setOnLoadedCallback(LiveTVGuideLoadedCallback setOnLoad) {
        mOnLoadedCallback = setOnLoad;
    }

    /**
     * Invoked when the user taps a row body, before the highlight moves.
     */
    public interface LiveTVChannelClicked {
        void onChannelClicked();
    }

    public void setOnChannelCallback(LiveTVChannelClicked setOnClick) {
        mLiveTVChannelClicked = setOnClick;
    }

    /**
     * indexOf with a new Channel(mChannelId) finds a row only where Channel.equals matches it. A
     * found row becomes mSelectedRow and is scrolled to the top; an id of 0 or less, or no match,
     * leaves the list as it is.
     */
    private void scrollToSelectedChannel() {
        if (mChannelId > 0 && mSortedChannels != null) {
            Channel temporaryChannel = new Channel(mChannelId);
            int selectedChannelPosition = mSortedChannels.indexOf(temporaryChannel);
            if (selectedChannelPosition > -1) {
                mSelectedRow = selectedChannelPosition;
                mAdapterLayoutManager.scrollToPositionWithOffset(mSelectedRow, 0);
            }
        }
    }

    /**
     * Reads rows straight from the fragment's mSortedChannels and mChannelLineup instead of
     * holding its own copy. Replacing those fields without a new adapter or a notify call leaves
     * the shown rows out of step.
     */
    public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.GuideRowViewHolder> {

        @Override
        public GuideRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View guideRow = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.livetv_guide_row, parent, false);

            return new GuideRowViewHolder(guideRow);
        }

        @Override
        public void onBindViewHolder(final GuideRowViewHolder holder, int position) {
            final Channel channel = mSortedChannels.get(position);
            holder.networkLogo.setNetwork(channel);
            // Channel numbers appear only in channel number order and outside the university UX.
            if (!UniversityUtil.useUniversityUX() && mSortKey == ChannelSort.CHANNEL_NUMBER) {
                holder.channelNumber.setText(channel.getChannelNumbersConcat());
            } else {
                holder.channelNumber.setVisibility(View.GONE);
            }

            // get title
            final Title title = mChannelLineup.get(channel);
            if (getResources().getBoolean(R.bool.livetv_guide_show_poster)) {
                 initializeShowPoster(holder, title, channel.getDarwinWhiteLogoUri());
            } else {
                holder.posterImage.setVisibility(View.GONE);
            }

            holder.setPosition(position);
            // The highlight is recomputed on each bind from mSelectedRow, so notifying the old and
            // new rows is enough to move it.
            holder.highlightChannel(position == mSelectedRow);

            holder.name.setText(title != null ? title.getName() : "");

            // use the first delivery of the title
            Delivery delivery = null;
            if (title != null) {
                // A non-null title must have at least one delivery, because get(0) throws on an
                // empty list; only the first delivery drives the new flag and time.
                delivery = title.getDeliveries().get(0);
            }

            if (delivery != null && delivery.getIsNew()) {
                holder.titleNew.setVisibility(View.VISIBLE);
            } else {
                holder.titleNew.setVisibility(View.GONE);
            }

            if (title != null && !TextUtils.isEmpty(title.getEpisodeName())) {
                holder.episodeInfo.setText(TitleUtil.getSeasonAndEpisodeNumber(title, " "));
                holder.episodeTitle.setText(title.getEpisodeName());
                holder.episodeContainer.setVisibility(View.VISIBLE);
            } else {
                holder.episodeContainer.setVisibility(View.GONE);
            }
            holder.showTime.setText(FormatTime.format(delivery));

            // A row counts as a favorite if either its own id or its SD/HD pair id is listed, so
            // both rows of a pair show as favorite.
            boolean isFavorite = false;
            if (!Utils.isEmpty(mFavoriteChannels)) {
                isFavorite = (mFavoriteChannels.contains(Integer.toString(channel
                        .getSDHDPairId()))
                        || mFavoriteChannels.contains(Integer.toString(channel
                        .getId())));
            }
            holder.setFavorite(isFavorite);
        }

        @Override
        public int getItemCount() {
            // mSortedChannels must be non-null while this adapter is attached, which updateList
            // ensures before attaching it.
            return mSortedChannels.size();
        }

        /**
         * One guide row. A single onClick serves the row, the network logo and, in landscape, the
         * favorite icon, telling them apart by view id.
         */
        public class GuideRowViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            @InjectView(R.id.guide_row_container)
            RelativeLayout guideRowContainer;
            @InjectView(R.id.network_image)
            NetworkLogoView networkLogo;
            @InjectView(R.id.livetv_guide_title_name)
            CustomFontTextView name;
            @InjectView(R.id.livetv_channel_number)
            CustomFontTextView channelNumber;
            @InjectView(R.id.livetv_guide_episode_contianer)
            LinearLayout episodeContainer;
            @InjectView(R.id.livetv_guide_episode_info)
            CustomFontTextView episodeInfo;
            @InjectView(R.id.livetv_guide_episode_title)
            CustomFontTextView episodeTitle;
            @InjectView(R.id.livetv_guide_title_time)
            CustomFontTextView showTime;
            @InjectView(R.id.title_poster_image)
            RemoteImageView posterImage;
            @InjectView(R.id.livetv_guide_title_new)
            CustomFontTextView titleNew;
            @InjectView(R.id.livetv_guide_channel_favorite)
            CustomFontTextView favoriteChannelIcon;

            /**
             * Adapter position from the last bind; onClick uses it to index mSortedChannels.
             */
            private int mPosition;
            /**
             * Favorite state as last shown; the favorite click flips it through setFavorite.
             */
            private boolean mIsFavorite = false;

            public GuideRowViewHolder(View rowView) {
                super(rowView);

                // Fills the @InjectView fields through the generated injector; they are usable
                // only after this line.
                ButterKnife.inject(this, rowView);
                rowView.setOnClickListener(this);
                // The favorite icon takes clicks only in landscape, which matches setFavorite
                // showing the outline icon only there.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    favoriteChannelIcon.setOnClickListener(this);
                }
                networkLogo.setOnClickListener(this);
            }

            /**
             * Shows a filled red icon for a favorite; otherwise it shows an outline blue icon in
             * landscape or hides the icon in portrait. Except in the portrait non-favorite case,
             * it also re-syncs every lineup channel's flag through updateFavorites.
             */
            private void setFavorite(boolean isFavorite) {
                mIsFavorite = isFavorite;
                if (isFavorite) {
                    favoriteChannelIcon.setVisibility(View.VISIBLE);
                    favoriteChannelIcon.setText(getString(R.string.icon_ic_favorites_f));
                    favoriteChannelIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.red1));
                    updateFavorites();
                } else {
                    // only show favorite icon on landscape layout by default
                    if (getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        favoriteChannelIcon.setText(getString(R.string.icon_ic_favorites));
                        favoriteChannelIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue3));
                        updateFavorites();
                    } else {
                        favoriteChannelIcon.setVisibility(View.GONE);
                    }
                }
            }

            private void setPosition(int position) {
                mPosition = position;
            }

            private void highlightChannel(boolean highlight) {
                guideRowContainer.setSelected(highlight);
            }

            @Override
            public void onClick(View v) {
                final List<Channel> channels = mSortedChannels;
                Channel channel = channels.get(mPosition);
                int channelId;

                switch (v.getId()) {

                    case (R.id.livetv_guide_channel_favorite):
                        if (mFavoriteChannels == null) {
                            // favorites not loaded yet, so there is no list to change or save
                            break;
                        }
                        // setFavorite stores the new value in mIsFavorite, so the check below
                        // reads the toggled state.
                        boolean newFavoriteState = !mIsFavorite;

                        // set toggle state
                        setFavorite(newFavoriteState);

                        if (!mIsFavorite) {
                            // if false, then favorite is toggled off, set to false
                            channel.setIsFavorite(false);

                            // remove favorite from favorite list
                            mFavoriteChannels.remove(Integer.toString(channel.getId()));
                            // Both the channel id and its pair id are changed, matching
                            // onBindViewHolder, which treats either id as a favorite mark.
                            mFavoriteChannels.remove(Integer.toString(channel.getSDHDPairId()));
                        } else {
                            // favorite toggled on
                            channel.setIsFavorite(true);

                            // add to the favorites list
                            mFavoriteChannels.add(Integer.toString(channel.getId()));
                            mFavoriteChannels.add(Integer.toString(channel.getSDHDPairId()));
                        }

                        // persist favorite channels
                        mFavoriteChannelsProvider.saveAsFavoriteChannel(mFavoriteChannels);

                        // updates two rows when selected for sd/hd pair
                        int positionToUpdate = channels.indexOf(channel) == mPosition ?
                                channels.lastIndexOf(channel) : channels.indexOf(channel);

                        // Example: a channel at rows 3 and 4 clicked at row 3 gives indexOf 3,
                        // equal to mPosition, so row 4 is refreshed; clicked at row 4 it gives 3.
                        // A channel on a single row refreshes that same row.
                        notifyItemChanged(positionToUpdate);

                        break;
                    case R.id.network_image:
                        // Playback is stopped before the channel's detail view is requested.
                        EventBus.getDefault().post(new StopVideoEvent());
                        if (channel.isStreamable()) {
                            channelId = channel.getId();
                        } else {
                            channelId = channel.getSDHDPairId();
                        }

                        /* only when sorted by alphabet and the row is a favorite, pick the id
                            based on the channel's own favorite flag.
                         */
                        if ((mSortKey == ChannelSort.ALPHABET || (mSortKey == ChannelSort.REVERSE_ALPHABET))
                                && mIsFavorite) {
                            if (channel.getIsFavorite()) {
                                channelId = channel.getId();
                            } else {
                                channelId = channel.getSDHDPairId();
                            }
                        }
                        // Sends a new Channel that holds only the chosen id.
                        EventBus.getDefault().post(new AssetDetailEvent(new Channel(channelId)));
                        break;
                    // Any other view, which is the row itself, moves the highlight and broadcasts
                    // the new selection.
                    default:
                        // highlight change
                        if (mLiveTVChannelClicked != null) {
                            mLiveTVChannelClicked.onChannelClicked();
                        }
                        v.setSelected(true);
                        // Must run before mSelectedRow changes, so the previously highlighted row
                        // redraws without the highlight.
                        notifyItemChanged(mSelectedRow);
                        // getLayoutPosition gives the row's current place in the layout, rather
                        // than the position stored at bind time.
                        mSelectedRow = getLayoutPosition();
                        mAdapterLayoutManager.scrollToPositionWithOffset(mSelectedRow, 0);
                        notifyItemChanged(mSelectedRow);
                        // Broadcasts the channel and saves its id to prefs, so the next load finds
                        // the same row.
                        saveSelection(mSelectedRow, true);
                        break;
                }
            }
        }

        /**
         * Loads the title's 2x3 image. If there is no title or URL, or the load fails, the error
         * handler shows the channel's logo centered at 0.8 alpha instead. When there is no logo or
         * the fragment is detached, it falls back to the view's error state.
         */
        private void initializeShowPoster(final GuideRowViewHolder holder, Title title,
                                          final String logoUri) {

            RequestListener<String, GlideDrawable> onErrorListener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    if (logoUri != null && getActivity() != null) {
                        holder.posterImage.setCenterInside(true);
                        holder.posterImage.setImageUrl(logoUri);
                        ImageView imageView = holder.posterImage.getImageView();
                        imageView.setAlpha(0.8f);
                        imageView.setBackgroundColor(getResources().getColor
                                (R.color.transparent));
                    } else {
                        holder.posterImage.onImageLoadError();
                    }
                    // Returning false lets Glide carry on with its default failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.posterImage.onImageLoadSuccess();
                    // Returning false lets the target still receive the loaded image.
                    return false;
                }
            };

            if (title != null && title.getImage2x3Uri() != null) {
                holder.posterImage.setImageUrl(title.getImage2x3Uri(), onErrorListener);
            } else {
                // Runs the failure path directly; the handler reads none of the null arguments.
                onErrorListener.onException(null, null, null, false);
            }
        }
    }
}
