/*
 * Builds the library home screen: a featured carousel on top of horizontal shelves for recently
 * watched titles, watchlist, recommendations, recent channels, favorites and downloads. Each
 * resume registers on EventBus, creates a fresh guide provider, ShelfStateManager and downloads
 * controller, and restarts every loader. Loader results come back as MyLibraryEvent posts; the
 * handler stores the data in a field and marks that shelf loaded, and ShelfStateManager answers
 * with render callbacks. Each render either installs an adapter or hides the shelf, while featured
 * content first goes through a campaign-banner eligibility check. onPause undoes the resume
 * registrations, and onDestroyView detaches every adapter.
 */
package com.lanrofen.tv.mylibrary;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.common.Log;
import com.lanrofen.common.services.CampaignEdgeAsyncTask;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.contentimage.MyLibraryEmptyShelf;
import com.lanrofen.tv.contentimage.MyLibraryShelf;
import com.lanrofen.tv.contentimage.SequentialShelfLoader;
import com.lanrofen.tv.detail.AssetDetailsClickListener;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.AutoAuthEvent;
import com.lanrofen.tv.event.EntitlementEvent;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.event.ProgressBarEvent;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.livetv.LiveTvFragment;
import com.lanrofen.tv.mylibrary.downloads.MyDownloadsController;
import com.lanrofen.tv.mylibrary.event.FeaturedContentLoadedEvent;
import com.lanrofen.tv.mylibrary.event.LastChannelsLoadedEvent;
import com.lanrofen.tv.mylibrary.event.MyLibraryEvent;
import com.lanrofen.tv.mylibrary.event.RecentlyWatchedLoadedEvent;
import com.lanrofen.tv.mylibrary.event.RecommendationsLoadedEvent;
import com.lanrofen.tv.mylibrary.event.WatchlistLoadedEvent;
import com.lanrofen.tv.mylibrary.loader.FavoritesLoader;
import com.lanrofen.tv.mylibrary.loader.FeaturedContentLoader;
import com.lanrofen.tv.mylibrary.loader.LastChannelsLoader;
import com.lanrofen.tv.mylibrary.loader.OrderedShelf;
import com.lanrofen.tv.mylibrary.loader.RecentlyWatchedLoader;
import com.lanrofen.tv.mylibrary.loader.ShelfStateManager;
import com.lanrofen.tv.mylibrary.loader.SuggestionsLoader;
import com.lanrofen.tv.mylibrary.loader.WatchlistLoader;
import com.lanrofen.tv.mylibrary.recentlywatched.RecentlyWatchedClickListener;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.CarouselAdapter;
import com.lanrofen.widget.image.CarouselView;
import com.lanrofen.widget.view.HorizontalShelf;
import com.lanrofen.widget.view.ShelfAnimationManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ShelfStateManager reaches this fragment through render and onPageLoadAnalyticEvent, and
 * CampaignEdgeAsyncTask reports back through the two campaign-banner callbacks.
 */
public class MyLibraryFragment extends BaseFragment implements ShelfStateManager.OnLoadedCallback,
        CampaignEdgeAsyncTask.OnEligibilityCheckCompleteCallback {

    private static final String LOG_TAG = "MyLibraryFragment";
    @SuppressWarnings("WeakerAccess")
    public static final String FRAGMENT_TAG = "MyLibraryFragment";

    /**
     * Cap handed to Utils.limit for every shelf list before it is wrapped in an adapter.
     */
    private static final int MAX_SHELF_NUM = 15;

    /**
     * Matches the six MyLibraryEvent cases below, each of which increments the page-load event
     * once, so the count is reached only after featured, watchlist, recommendations, last
     * channels, favorites and recently watched have all reported.
     */
    private static final int LOAD_EVENT_COUNT = 6;

    private GuideLineupProvider mGuideLineupProvider;
    private ChannelAdapter mLastChannelsAdapter;
    /**
     * Filled once per view in onCreateView; getShelf returns null while this map is null, so shelf
     * updates before the view exists do nothing.
     */
    private Map<MyLibraryShelf, HorizontalShelf> mHorizontalShelves;
    private CarouselView mCarousel;
    private EmptyShelf mWatchlistEmptyShelf;
    private EmptyShelf mFavoritesEmptyShelf;
    private EmptyShelf mDownloadsEmptyShelf;
    private MyDownloadsController mMyDownloadsController;
    /**
     * Created in onPageLoadAnalyticEvent, incremented by each load event and cancelled in onPause.
     */
    private AnalyticsEvent mLoadPageTimeEvent;

    /**
     * Latest loader results, written by the MyLibraryEvent handler and read later when the
     * matching shelf is rendered.
     */
    private Folder mFeatured;
    private Folder mRecentlyWatched;
    private Folder mWatchlist;
    private Folder mSuggestions;
    private ShelfStateManager mShelfStateManager;
    private ShelfAnimationManager mShelfAnimationManager;
    /**
     * True from the moment the last-channels loader is restarted until its LAST_CHANNELS_LOADED
     * event arrives; the entitlement handler checks it so a pending load is not started twice.
     */
    private boolean mLastChannelsLoaderStarted;

    /**
     * Loader ids passed to getLoaderManager().restartLoader; they must stay distinct, since
     * restarting with an id replaces whatever loader held that id.
     */
    protected static final int LOADER_SUGGESTIONS = 4;
    public static final int LOADER_WATCHLIST = 3;
    public static final int LOADER_LAST_CHANNELS = 5;
    public static final int LOADER_FAVORITES = 6;
    public static final int LOADER_RECENTLY_WATCHED = 7;
    private static final int LOADER_FEATURED_CONTENT = 8;
    private List<Channel> mLastWatchedChannels;

    public static MyLibraryFragment newInstance() {
        return new MyLibraryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mylibrary, container, false);
        mCarousel = (CarouselView) v.findViewById(R.id.ml_carousel);
        mCarousel.setOffscreenPageLimit(2);

        // The carousel shows its own spinner only while the global progress bar is hidden; the
        // ProgressBarEvent handler keeps the two in step afterwards.
        mCarousel.setProgressVisibility(!ProgressBarUtil.isVisible());

        mShelfAnimationManager = new ShelfAnimationManager();

        SequentialShelfLoader sequentialShelfLoader = new SequentialShelfLoader(getActivity(), v,
                mShelfAnimationManager);
        mHorizontalShelves = sequentialShelfLoader.drawShelves();
        // Every row animates as a placeholder until setAdapter or hideShelf stops it by the
        // shelf's resource id.
        mShelfAnimationManager.startAnimatingRows();

        // Empty placeholders sit beside the watchlist, favorites and downloads shelves; their
        // setup code shows one when the real shelf is hidden.
        mWatchlistEmptyShelf = (EmptyShelf) v.findViewById(MyLibraryEmptyShelf.WATCHLIST.getResourceId());
        mFavoritesEmptyShelf = (EmptyShelf) v.findViewById(MyLibraryEmptyShelf.FAVORITES.getResourceId());
        mDownloadsEmptyShelf = (EmptyShelf) v.findViewById(MyLibraryEmptyShelf.DOWNLOADS.getResourceId());

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops event delivery while paused; onResume registers again, so the register and
        // unregister calls stay paired.
        EventBus.getDefault().unregister(this);
        mGuideLineupProvider.unregister();
        mGuideLineupProvider.forceStop();

        mCarousel.stopAutoScroll();
        mMyDownloadsController.teardown();
        // Abandons the page-load measurement if the screen is left before all six load events have
        // arrived.
        mLoadPageTimeEvent.cancelPageLoad();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        // Recreate the guide provider on every resume.
        mGuideLineupProvider = new GuideLineupProvider(getActivity(), SpectrumCache
                .getInstance().getMemoryCache().getGuideCache(),
                SpectrumCache.getInstance().getMemoryCache().getChannelCache());
        mGuideLineupProvider.register();

        // Drops the adapter from the previous resume; setupLastChannels builds a new one when last
        // channels render again.
        mLastChannelsAdapter = null;

        mGuideLineupProvider.createPlayingNowLineupAsync();

        mCarousel.startAutoScroll();

        // A new manager per resume discards shelf states from the previous cycle, so every shelf
        // renders again from the new loads.
        mShelfStateManager = new ShelfStateManager(this);

        FeaturedContentLoader featuredContentLoader = new FeaturedContentLoader(getActivity());
        // restartLoader rather than initLoader, so each resume fetches fresh data instead of
        // reusing a previous result.
        getLoaderManager().restartLoader(LOADER_FEATURED_CONTENT, null, featuredContentLoader);

        // Last channels are only loaded here once entitlements are cached; otherwise the
        // EntitlementEvent handler starts the loader.
        Set<Integer> entitledChannels = SpectrumCache.getInstance()
                .getMemoryCache().getEntitledChannels();
        if (entitledChannels != null && !entitledChannels.isEmpty()) {
            startLastChannelsLoader();
        }

        RecentlyWatchedLoader recentlyWatchedLoader = new RecentlyWatchedLoader(getActivity());
        getLoaderManager().restartLoader(LOADER_RECENTLY_WATCHED, null, recentlyWatchedLoader);

        WatchlistLoader watchlistLoader = new WatchlistLoader(getActivity());
        getLoaderManager().restartLoader(LOADER_WATCHLIST, null, watchlistLoader);

        FavoritesLoader favoritesLoader = new FavoritesLoader(getActivity());
        getLoaderManager().restartLoader(LOADER_FAVORITES, null, favoritesLoader);

        SuggestionsLoader suggestionsLoader = new SuggestionsLoader(getActivity());
        getLoaderManager().restartLoader(LOADER_SUGGESTIONS, null, suggestionsLoader);

        // The downloads shelf is driven by its own controller rather than by a loader and render
        // case; it is torn down in onPause and rebuilt here.
        mMyDownloadsController = new MyDownloadsController(getActivity(), getShelf(MyLibraryShelf.DOWNLOADS),
                mDownloadsEmptyShelf, getFragmentManager(), mShelfAnimationManager);
        mMyDownloadsController.initialize();
    }

    /**
     * Called from onResume when entitlements are already cached, or from the EntitlementEvent
     * handler once they arrive.
     */
    private void startLastChannelsLoader() {
        LastChannelsLoader lastChannelsLoader = new LastChannelsLoader(getActivity());
        getLoaderManager().restartLoader(LOADER_LAST_CHANNELS, null, lastChannelsLoader);
        mLastChannelsLoaderStarted = true;
    }

    @Override
    public void onDestroyView() {
        // unbind the views

        for (HorizontalShelf shelf : mHorizontalShelves.values()) {
            if (shelf != null) {
                shelf.removeAllViews();
                shelf.setAdapter(null);
            }
        }
        if (mCarousel != null) {
            mCarousel.removeAllViews();
            if (mCarousel.getAdapter() != null) {
                // Only a CarouselAdapter exposes setOnClickListener, so the listener is cleared
                // before the adapter itself is detached.
                if (mCarousel.getAdapter() instanceof CarouselAdapter) {
                    ((CarouselAdapter) mCarousel.getAdapter()).setOnClickListener(null);
                }
                mCarousel.setAdapter(null);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause unregistration as a final step when the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike the other shelves, this one is never hidden: a null result becomes an empty
     * RECOMMENDATIONS folder and the shelf is shown with an empty adapter.
     */
    private void setupSuggestions() {
        if (mSuggestions == null) {
            mSuggestions = new Folder("RECOMMENDATIONS");
        }

        List<Content> limited = Utils.limit(MAX_SHELF_NUM, mSuggestions.getChildren());

        ContentAdapter adapter = new ContentAdapter(getActivity(), limited, false);
        adapter.setOnImageClickListener(new AssetDetailsClickListener());
        setAdapter(MyLibraryShelf.RECOMMENDATIONS, adapter);
    }

    private void setupRecentlyWatched() {
        // Hidden when the folder is null or reports empty with an empty child list; there is no
        // empty placeholder for this shelf.
        if (isEmpty(mRecentlyWatched)) {
            hideShelf(MyLibraryShelf.RECENTLY_WATCHED);
        } else {
            List<Content> limited = Utils.limit(MAX_SHELF_NUM, mRecentlyWatched.getChildren());

            ContentAdapter adapter = new ContentAdapter(getActivity(), limited, false);
            adapter.setSuppressBadge(true);

            adapter.setOnImageClickListener(new RecentlyWatchedClickListener());

            setAdapter(MyLibraryShelf.RECENTLY_WATCHED, adapter);
        }
    }

    /**
     * Both branches cache the watchlist folder under its id, so after this render the memory cache
     * always holds a watchlist folder, an empty WATCHLIST one when nothing was loaded.
     */
    private void setupWatchlist() {
        if (isEmpty(mWatchlist)) {
            mWatchlist = new Folder("WATCHLIST");
            SpectrumCache.getInstance().getMemoryCache()
                    .cacheFolder(mWatchlist.getFolderId(), mWatchlist);
            hideShelf(MyLibraryShelf.WATCHLIST);
            // The empty placeholder takes the hidden shelf's place; the other branch hides it
            // again when items exist.
            mWatchlistEmptyShelf.setVisibility(View.VISIBLE);
        } else {
            List<Content> limited = Utils.limit(MAX_SHELF_NUM, mWatchlist.getChildren());
            SpectrumCache.getInstance().getMemoryCache()
                    .cacheFolder(mWatchlist.getFolderId(), mWatchlist);
            mWatchlistEmptyShelf.setVisibility(View.GONE);

            ContentAdapter adapter = new ContentAdapter(getActivity(), limited, false);
            adapter.setSuppressBadge(true);
            adapter.setOnImageClickListener(new WatchlistDetailsClickListener());
            setAdapter(MyLibraryShelf.WATCHLIST, adapter);
        }
    }

    /**
     * True for null, or for a folder that reports empty and has a non-null empty child list; a
     * folder reporting empty with a null child list counts as non-empty.
     */
    private boolean isEmpty(Folder folder) {
        return null == folder || (folder.isEmpty() && folder.getChildren() != null && folder.getChildren().isEmpty());
    }

    /**
     * Reads the channels stored by the LAST_CHANNELS_LOADED event; a null or empty list hides the
     * shelf.
     */
    private void setupLastChannels() {
        if (mLastWatchedChannels != null && !mLastWatchedChannels.isEmpty()) {
            // Utils.limit receives a new ArrayList copy rather than the stored
            // mLastWatchedChannels list.
            List<Channel> limited = Utils.limit(MAX_SHELF_NUM, new ArrayList<>(mLastWatchedChannels));
            mLastChannelsAdapter = new ChannelAdapter(getActivity(), limited);
            mLastChannelsAdapter.setOnCardClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a recent channel sets the toolbar title to Live TV and replaces the
                    // main container with a LiveTvFragment for the channel held in the card's tag,
                    // adding it to the back stack so Back returns here.
                    CustomFontTextView toolbarTitle = (CustomFontTextView) getActivity()
                            .findViewById(R.id.toolbar_title_text);
                    toolbarTitle.setText(getString(R.string.menu_livetv));

                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, LiveTvFragment
                                    .newInstance((Channel) v.getTag()), "LiveTvFragment")
                            .addToBackStack("LiveTvFragment")
                            .commit();
                    AnalyticsEvent.launchLiveTvPlayerEvent(Source.HOME_PAGE_VIEW);
                }
            });
            setAdapter(MyLibraryShelf.RECENT_CHANNELS, mLastChannelsAdapter);
        } else {
            hideShelf(MyLibraryShelf.RECENT_CHANNELS);
        }
    }

    /**
     * The channels come from the channel cache, not from the FAVORITES_LOADED event, so this gives
     * new results whenever the cache has changed, as after a channel lineup event.
     */
    private void setupFavorites() {
        List<Channel> favChannels = SpectrumCache.getInstance()
                .getMemoryCache().getChannelCache().getFavoriteChannels();
        if (favChannels != null && !favChannels.isEmpty()) {
            List<Channel> limited = Utils.limit(MAX_SHELF_NUM, favChannels);
            mFavoritesEmptyShelf.setVisibility(View.GONE);

            ChannelAdapter adapter = new ChannelAdapter(getActivity(), limited);
            adapter.setOnCardClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's tag is cast to Channel and posted as an asset-detail request.
                    EventBus.getDefault().post(new AssetDetailEvent((Channel) v.getTag()));
                }
            });
            setAdapter(MyLibraryShelf.FAVORITES, adapter);
        } else {
            hideShelf(MyLibraryShelf.FAVORITES);
            mFavoritesEmptyShelf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the eligibility callbacks, which may arrive after the fragment has left its
     * activity; the null check then skips the carousel update.
     */
    public void setupFeaturedContent(final boolean showCampaignBanner) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (null != mainActivity) {
            // With the banner allowed the full featured folder is used; otherwise the campaign
            // item is first stripped from it.
            mCarousel.setAdapter(mainActivity.getCarouselAdapter(showCampaignBanner ? mFeatured : removeCampaignBanner(),
                    Source.HOME_PAGE_VIEW));
        }
    }

    /**
     * Order matters: the shelf is made visible and its placeholder animation is stopped before the
     * real adapter is attached.
     */
    private void setAdapter(MyLibraryShelf myLibraryShelf, RecyclerView.Adapter adapter) {
        HorizontalShelf shelf = getShelf(myLibraryShelf);

        if (shelf != null) {
            shelf.setVisibility(View.VISIBLE);
            // Row animations are keyed by the shelf's resource id written as a decimal string.
            mShelfAnimationManager.stopAnimatingRow(Integer.toString(myLibraryShelf.getResourceId()));
            shelf.setAdapter(adapter);
        }
    }

    /**
     * Only the shelf itself is hidden; callers that have an empty placeholder make it visible
     * themselves.
     */
    private void hideShelf(MyLibraryShelf myLibraryShelf) {
        HorizontalShelf shelf = getShelf(myLibraryShelf);
        if (shelf != null) {
            mShelfAnimationManager.stopAnimatingRow(Integer.toString(myLibraryShelf.getResourceId()));
            shelf.setVisibility(View.GONE);
        }
    }

    private HorizontalShelf getShelf(MyLibraryShelf myLibraryShelf) {
        return mHorizontalShelves != null ? mHorizontalShelves.get(myLibraryShelf) : null;
    }

    /**
     * Each case stores the loaded data, then marks the shelf loaded so ShelfStateManager can call
     * render for it, and counts one page-load event.
     */
    @SuppressWarnings("unused")
    public void onEvent(MyLibraryEvent event) {
        switch (event.getType()) {
            case FEATURED_CONTENT_LOADED:
                mFeatured = ((FeaturedContentLoadedEvent) event).getFolder();
                mShelfStateManager.loaded(OrderedShelf.FEATURED_CONTENT);
                mLoadPageTimeEvent.incrementLoadEvents();
                break;
            case WATCHLIST_LOADED:
                mWatchlist = ((WatchlistLoadedEvent) event).getFolder();
                mShelfStateManager.loaded(OrderedShelf.WATCHLIST);
                mLoadPageTimeEvent.incrementLoadEvents();
                break;
            case RECOMMENDATIONS_LOADED:
                mSuggestions = ((RecommendationsLoadedEvent) event).getFolder();
                mShelfStateManager.loaded(OrderedShelf.RECOMMENDATIONS);
                mLoadPageTimeEvent.incrementLoadEvents();
                break;
            case LAST_CHANNELS_LOADED:
                // Clearing the flag lets a later ENTITLEMENTS_AVAILABLE event start the loader
                // again.
                mLastChannelsLoaderStarted = false;
                mLastWatchedChannels = ((LastChannelsLoadedEvent) event).getChannels();
                mShelfStateManager.loaded(OrderedShelf.RECENT_CHANNELS);
                mLoadPageTimeEvent.incrementLoadEvents();
                break;
            // No data is stored here, since setupFavorites reads favorite channels straight from
            // the channel cache.
            case FAVORITES_LOADED:
                mShelfStateManager.loaded(OrderedShelf.FAVORITES);
                mLoadPageTimeEvent.incrementLoadEvents();
                break;
            case RECENTLY_WATCHED_LOADED:
                mRecentlyWatched = ((RecentlyWatchedLoadedEvent) event).getFolder();
                mShelfStateManager.loaded(OrderedShelf.RECENTLY_WATCHED);
                mLoadPageTimeEvent.incrementLoadEvents();
                break;
            default:
                Log.d(LOG_TAG, "Unknown event type: " + event.getType());
                break;
        }
    }

    /**
     * Only ENTITLEMENTS_AVAILABLE matters; other entitlement event types are ignored.
     */
    @SuppressWarnings("unused")
    public void onEvent(EntitlementEvent event) {
        // Start the last channels loader as soon as entitlements are available, unless it is already running
        if (event.getType().equals(EntitlementEvent.Type.ENTITLEMENTS_AVAILABLE) && !mLastChannelsLoaderStarted) {
            startLastChannelsLoader();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(GuideLineupEvent event) {
        // A new channel lineup re-renders favorites, because their data lives in the channel
        // cache; mShelfStateManager is null until the first onResume.
        if (GuideLineupEvent.Type.CHANNELS_LINEUP == event.getType()
                && mShelfStateManager != null) {
            mShelfStateManager.loaded(OrderedShelf.FAVORITES);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(AutoAuthEvent event) {
        // Detach and re-attach this fragment so its views, loaders and event subscriptions are set up again.

        getActivity().getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    @SuppressWarnings("unused")
    public void onEvent(ProgressBarEvent event) {
        if (mCarousel != null) {
            mCarousel.setProgressVisibility(
                    ProgressBarEvent.Type.DISMISS_PROGRESS_BAR.equals(event.getType()));
        }
    }

    /**
     * Featured content does not set the carousel directly; it first checks banner eligibility,
     * which ends in setupFeaturedContent either synchronously or from an async callback.
     */
    @Override
    public void render(OrderedShelf shelf) {
        switch (shelf) {
            case FEATURED_CONTENT:
                fetchCampaignBannerEligibility();
                break;
            case WATCHLIST:
                setupWatchlist();
                break;
            case RECOMMENDATIONS:
                setupSuggestions();
                break;
            case RECENT_CHANNELS:
                setupLastChannels();
                break;
            case FAVORITES:
                setupFavorites();
                break;
            case RECENTLY_WATCHED:
                setupRecentlyWatched();
                break;
            default:
                break;
        }
    }

    /**
     * Starts page-load tracking for the home page, expecting LOAD_EVENT_COUNT load events before
     * the measurement completes.
     */
    @Override
    public void onPageLoadAnalyticEvent() {
        mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.HOME_PAGE_VIEW)
                .trackPageLoadTime(LOAD_EVENT_COUNT);
    }

    /**
     * Callback for successful eligibility check.
     */
    @Override
    public void onCampaignBannerEligibilityCheckSuccess() {
        setupFeaturedContent(true);
    }

    /**
     * Callback for failed eligibility check.
     */
    @Override
    public void onCampaignBannerEligibilityCheckFailure() {
        // On failure the campaign item is removed from mFeatured itself, not from a copy, so it
        // stays removed for this folder instance.
        setupFeaturedContent(false);
    }

    /**
     * featured refers to the same object as mFeatured, so removing the campaign child changes the
     * stored folder; a null mFeatured is returned as null.
     */
    private Folder removeCampaignBanner() {
        Folder featured = mFeatured;

        if (null != featured) {
            featured.getFeaturedSubfolder().removeChild(
                    featured.getFeaturedCampaignContent());
        }

        return featured;
    }

    /**
     * Fetch Campaign Banner eligibility.
     */
    private void fetchCampaignBannerEligibility() {
        // The async check runs only when there is campaign content to show; otherwise the carousel
        // is set up at once without a banner.
        if (mFeatured != null && mFeatured.getFeaturedCampaignContent() != null) {
            CampaignEdgeAsyncTask eligibilityCheckTask = new CampaignEdgeAsyncTask();
            eligibilityCheckTask.setCallback(this);
            eligibilityCheckTask.execute(new Void[] { null, null, null });
        } else {
            setupFeaturedContent(false);
        }
    }

    // Called when the user clicks on a content square in the WatchList section
    private static class WatchlistDetailsClickListener implements View.OnClickListener {
        /**
         * The card's tag holds the Content; a rollup series opens details for its first child's
         * title, a title opens through postTitleDetails, and a series opens directly, while any
         * other type is ignored.
         */
        @Override
        public void onClick(View v) {
            Content content = (Content) v.getTag();
            if (content instanceof RollupSeriesFolder) {
                List<Content> contentList = content.getChildren();
                // An empty rollup, or a first child without a title, leaves title null and the
                // click does nothing.
                Title title = contentList.size() > 0 ? contentList.get(0).getTitle() : null;
                if (title != null) {
                    postTitleDetails(title);
                }
            } else if (content instanceof Title) {
                postTitleDetails((Title) content);
            } else if (content instanceof Series) {
                EventBus.getDefault().post(new AssetDetailEvent((Series) content));
            }
        }

        /**
         * A title with a non-empty series id opens its series instead: a title whose series id is
         * set posts an AssetDetailEvent for a new Series built from that id, and one without posts
         * the title itself.
         */
        private void postTitleDetails(Title title) {
            if (TextUtils.isEmpty(title.getSeriesId())) {
                EventBus.getDefault().post(new AssetDetailEvent(title));
            } else {
                EventBus.getDefault().post(new AssetDetailEvent(new Series(title.getSeriesId())));
            }
        }
    }
}
