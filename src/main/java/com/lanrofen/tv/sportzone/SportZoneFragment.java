/*
 * Shows sports games by day in tabbed pages, with pull-to-refresh and a filter/sort menu. On
 * resume it injects views, registers on the event bus and asks the guide lineup provider for the
 * playing-now lineup. Once that lineup arrives, a loader fetches games. The games-loaded handler
 * stores the full list, arms a 60-second auto-refresh and pushes a filtered list to every day tab.
 * Day pages request their games with REQUEST events and get answers on the same bus. onPause
 * undoes the resume setup, so view fields and subscriptions are only valid between onResume and
 * onPause.
 */
package com.lanrofen.tv.sportzone;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.core.util.SportsGameUtil;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.event.SportZoneGamesFilterEvent;
import com.lanrofen.tv.event.SportZoneGamesLoadedEvent;
import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.FilterSortPopupWindow;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.sportzone.adapters.SportZoneFilterAdapter;
import com.lanrofen.tv.sportzone.adapters.SportZonePagerAdapter;
import com.lanrofen.tv.sportzone.filter.PopupWindowController;
import com.lanrofen.tv.sportzone.filter.SportZoneDisplayFilter;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Main SportZone fragment that holds the tab layout and the view pager with the day fragments.
 */
public class SportZoneFragment extends BaseFragment implements FilterSortController.FilterSortCallback,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String FRAGMENT_TAG = "SportZoneFragment";

    /**
     * 60 seconds converted to milliseconds (60000), the delay between a finished load and the next
     * automatic reload.
     */
    private static final long AUTO_REFRESH_INTERVAL_MILLIS = TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS);

    /**
     * Each sized content loader must define an ID.
     */
    private static final int LOADER_CONTENT_ID = 0;

    /**
     * Page load timing waits for two increments: the first lineup arriving and the first games
     * load finishing.
     */
    private static final int LOAD_EVENT_COUNT = 2;

    private static final String LOG_TAG = "SportZoneFragment";

    @InjectView(R.id.viewpager)
    ViewPager mViewPager;

    @InjectView(R.id.sportzone_tabs)
    TabLayout mTabLayout;

    @InjectView(R.id.sportzone_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Recreated on each resume; getGamesToDisplay splits the full game list into one day's display
     * groups.
     */
    private SportZoneDisplayFilter mFilter;

    /**
     * Kept so onResume can inject views into it again after onPause has reset them.
     */
    View mRootView;

    /**
     * The playing now lineup
     */
    private PlayingNowLineup mPlayingNowLineup;

    /**
     * A new provider is built on each resume and is unregistered and stopped on pause.
     */
    private GuideLineupProvider mGuideLineupProvider;

    private FilterSortPopupWindow mPopupWindow;

    /**
     * Created by onPageLoadAnalyticEvent; both the lineup and the games handlers increment it, so
     * it is expected to exist before either event arrives.
     */
    private AnalyticsEvent mLoadPageTimeEvent;

    /**
     * Set in onCreateOptionsMenu and hidden when university login is used.
     */
    private MenuItem mFilterActionItem;

    /**
     * Full list of loaded games.
     */
    private List<SportsGame> mGames;

    /**
     * Dot shown when the saved filter/sort choices differ from the defaults; only looked up when
     * university login is off.
     */
    private View mFilterSortIndicator;

    /**
     * The controller for the current popup's adapter; it is stopped before a new one replaces it,
     * and again in onPause.
     */
    private PopupWindowController mPopupWindowController;

    /**
     * Created only in onCreateOptionsMenu when university login is off; filterSortDone reads it.
     */
    private SportZonePrefs mPrefs;

    public static SportZoneFragment newInstance() {
        SportZoneFragment fragment = new SportZoneFragment();

        Bundle b = new Bundle();

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed to handle the options menu
        setHasOptionsMenu(true);

        // Shown until the games are loaded
        ProgressBarUtil.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are not injected here; injection waits for onResume.
        mRootView = inflater.inflate(R.layout.fragment_sport_zone, container, false);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tags sort/filter analytics with this page's source while the page is visible.
        AnalyticsManager.getInstance().setSortFilterPageView(Source.SPORT_ZONE_PAGE_VIEW);

        // Injection is done on every resume because onPause calls ButterKnife.reset, which nulls
        // the injected view fields.
        ButterKnife.inject(this, mRootView);

        // init
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Registered before the lineup request starts, so the lineup and games events reach the
        // onEvent handlers.
        EventBus.getDefault().register(this);

        // Backed by the in-memory guide and channel caches; register followed by
        // createPlayingNowLineupAsync leads to the GuideLineupEvent handled below.
        mGuideLineupProvider = new GuideLineupProvider(getActivity(),
                SpectrumCache.getInstance().getMemoryCache().getGuideCache(),
                SpectrumCache.getInstance().getMemoryCache().getChannelCache());
        mGuideLineupProvider.register();
        mGuideLineupProvider.createPlayingNowLineupAsync();

        mFilter = new SportZoneDisplayFilter(getActivity());

        // Basic ViewPager config
        final SportZonePagerAdapter adapter = new SportZonePagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(adapter);

        // Tab setup is posted to the tab layout's queue, so it runs after the current main-thread
        // work. setupWithViewPager creates one tab per adapter page, and each tab then gets a
        // custom title view.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.setupWithViewPager(mViewPager);

                // Each custom view takes its title and content description from the adapter page
                // at the same index.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(i);
                    if (null != tab) {
                        CustomFontTextView customTab = (CustomFontTextView) LayoutInflater.from(getActivity())
                                .inflate(R.layout.sportzone_tab_title, mTabLayout, false);
                        customTab.setText(adapter.getPageTitle(i));
                        customTab.setContentDescription(adapter.getPageContentDescription(i));
                        tab.setCustomView(customTab);

                        // Tab 1 is the current day and starts selected.
                        if (i == SportZonePagerAdapter.TODAY_INDEX) {
                            tab.select();
                            customTab.setSelected(true);
                        } else {
                            customTab.setSelected(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The auto-refresh is cancelled and bus subscriptions are dropped before ButterKnife.reset
        // nulls the views, so no queued refresh or bus event runs against null view fields
        // afterwards.
        cancelAutoRefresh();

        mGuideLineupProvider.unregister();

        mGuideLineupProvider.forceStop();

        EventBus.getDefault().unregister(this);

        ButterKnife.reset(this);

        // Cancels page load timing if the timer was created.
        if (null != mLoadPageTimeEvent) {
            mLoadPageTimeEvent.cancelPageLoad();
        }

        if (mPopupWindowController != null) {
            mPopupWindowController.stop();
        }

        super.onPause();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed refresh runs
     * there.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs once per posting and does not repost itself; the next refresh is only scheduled when
     * the resulting games-loaded event arrives.
     */
    private Runnable mAutoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reload the games periodically
            loadSportingEventsIfLineupsComplete();
        }
    };

    /**
     * Every call adds a posting; cancelAutoRefresh removes all pending postings of this runnable.
     */
    private void setupAutoRefresh() {
        mHandler.postDelayed(mAutoRefreshRunnable, AUTO_REFRESH_INTERVAL_MILLIS);
    }

    private void cancelAutoRefresh() {
        mHandler.removeCallbacks(mAutoRefreshRunnable);
    }

    /**
     * Inflates the menu with the filter and sort button
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sportzone, menu);

        // In university login mode the item is hidden, and no prefs, button listener or indicator
        // are set up.
        mFilterActionItem = menu.findItem(R.id.sport_zone_filter_and_sort);

        if (!UniversityUtil.useUniversityLogin()) {
            mPrefs = new SportZonePrefs(getActivity());

            final View filterButton = mFilterActionItem.getActionView().findViewById(R.id.filter_and_sort_button);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsModal(filterButton);
                }
            });

            mFilterSortIndicator = mFilterActionItem.getActionView().findViewById(R.id.filter_and_sort_indicator);
            // The indicator is visible only when the saved choices differ from the defaults.
            mFilterSortIndicator.setVisibility(mPrefs.defaultsAreSelected() ? View.GONE : View.VISIBLE);
        } else {
            mFilterActionItem.setVisible(false);
        }
    }

    /**
     * Called when the filter and sort selection is done
     */
    @Override
    public void filterSortDone() {
        // Refreshes the indicator, then re-posts filtered lists so every day page reflects the new
        // choices.
        mFilterSortIndicator.setVisibility(mPrefs.defaultsAreSelected() ? View.GONE : View.VISIBLE);

        updateTabs();
    }

    /**
     * Posts a list for each tab position from 0 to TOTAL_DAYS - 1; postGames returns early until
     * games have loaded.
     */
    private void updateTabs() {
        final int numTabs = SportZonePagerAdapter.TOTAL_DAYS;
        for (int i=0; i < numTabs; i++) {
            postGames(i);
        }
    }

    /**
     * Shows the modal on top of the sportZoneFragment
     * @param filterButton
     */
    private void showOptionsModal(final View filterButton) {
        // Taps are ignored while a popup is showing, so only one popup and one controller exist at
        // a time.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

        if (!UniversityUtil.useUniversityLogin()) {
            SportZoneFilterAdapter adapter = new SportZoneFilterAdapter(getActivity());
            mPopupWindow = new FilterSortPopupWindow(getActivity(), adapter);
            // The previous controller is stopped before it is replaced; the new one gets this
            // fragment as its FilterSortCallback, so filterSortDone runs when the selection is
            // done.
            if (mPopupWindowController != null) {
                mPopupWindowController.stop();
            }
            mPopupWindowController = new PopupWindowController(adapter, this);
            mPopupWindow.show(filterButton);
            AnalyticsEvent.newEvent(Source.SPORT_ZONE_PAGE_VIEW).withName(EventName.SPORT_ZONE_FILTER_MODAL).post();
        }
    }

    /**
     * When the lineup is created, this function gets called and stores it in memory. The games are then loaded.
     * @param event
     */
    public void onEvent(GuideLineupEvent event) {
        // Only a non-null lineup counts. It is kept for later refreshes and is the gate that lets
        // loadSportingEventsIfLineupsComplete start the loader.
        if (event.getPlayingNowLineup() != null) {
            mPlayingNowLineup = event.getPlayingNowLineup();
            // This is the lineup's one of the two page load events.
            mLoadPageTimeEvent.incrementLoadEvents();

            loadSportingEventsIfLineupsComplete();
        }
    }

    /**
     * Gets called when the loader has finished. The loaded games are in the 'event' variable.
     * @param event
     */
    public void onEvent(SportZoneGamesLoadedEvent event) {

        // Every load result ends the pull-to-refresh spinner and schedules the next automatic
        // reload 60 seconds later.
        mSwipeRefreshLayout.setRefreshing(false);

        setupAutoRefresh();

        // An empty result keeps the previous list, so a refresh that brings nothing does not clear
        // the tabs. On the first load the list becomes empty instead of staying null, which lets
        // postGames send empty lists.
        if (Utils.isEmpty(event.getGames())) {
            // keep previously loaded games
            if (mGames == null) {
                mGames = Collections.emptyList();
            }
        } else {
            // A non-empty result replaces the list after populateGameEntitlments combines it with
            // all cached channels.
            mGames = SportsGameUtil.populateGameEntitlments(SpectrumCache.getInstance().getMemoryCache().getChannelCache().getAllChannels(),
                    event.getGames());
        }

        ProgressBarUtil.dismissLoading();

        // load page time
        mLoadPageTimeEvent.incrementLoadEvents();

        updateTabs();

        sendAnalyticsEventDayView();
    }

    /**
     * Answers a request from a day fragment with its games
     * @param event
     */
    public void onEvent(SportZoneGamesFilterEvent event) {
        // Only REQUEST actions are answered; postGames posts this same event type back on the bus.
        if (event.getAction() == SportZoneGamesFilterEvent.Action.REQUEST) {
            Integer id = event.getTabPosition();

            // Requests that arrive before the first load are not answered; those pages get their
            // lists when the load finishes and updateTabs posts to every tab.
            if (mGames != null) {
                postGames(id);
                sendAnalyticsEventDayView();
            }
        }
    }

    /**
     * posts to fragments of games
     * @param tabPosition
     */
    private void postGames(Integer tabPosition) {
        if (mGames == null) {
            return;
        }

        // Start of the tab's day. The offset is the position minus TODAY_INDEX, so with
        // TODAY_INDEX 1, tab 0 gives -1 (yesterday), tab 1 gives 0 (today) and tab 2 gives +1.
        Calendar cal = DateUtils.getDayCalendarFloorWithOffset(tabPosition - SportZonePagerAdapter.TODAY_INDEX);

        SportZoneDisplayGames displayGames = mFilter.getGamesToDisplay(mGames, cal.getTimeInMillis());

        // Combined Games list
        final List<SportsGame> games = new ArrayList<>();
        // The combined list shows in-progress games first, then future, then completed.
        games.addAll(displayGames.getInProgressGames());
        games.addAll(displayGames.getFutureGames());
        games.addAll(displayGames.getCompletedGames());

        SportZoneGamesFilterEvent response = new SportZoneGamesFilterEvent(games, tabPosition);
        EventBus.getDefault().post(response);
    }

    /**
     * Restarts the loader that fetches the games.
     */
    private void loadSportingEventsIfLineupsComplete() {
        // Does nothing until the playing-now lineup has arrived. Destroying the loader and then
        // calling initLoader with the same ID forces a new load; initLoader alone would reuse the
        // existing loader and its last result.
        if ((mPlayingNowLineup != null)) {
            getLoaderManager().destroyLoader(LOADER_CONTENT_ID);
            // New callbacks are built on each reload with the token read from the persistent cache
            // at that moment.
            SportZoneLoader sportZoneLoader = new SportZoneLoader(getActivity(),
                    SpectrumCache.getInstance().getPersistentCache().getToken());

            getLoaderManager().initLoader(LOADER_CONTENT_ID, null, sportZoneLoader);
        }
    }

    /**
     * LoadPage Analytic by events
     */
    @Override
    public void onPageLoadAnalyticEvent() {
        // Completes after LOAD_EVENT_COUNT increments, one from the lineup handler and one from
        // the games handler.
        mLoadPageTimeEvent = AnalyticsEvent
                .newEvent(Source.SPORT_ZONE_PAGE_VIEW)
                .trackPageLoadTime(LOAD_EVENT_COUNT);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops any pending auto-refresh; the next one is scheduled when this
        // load's games arrive. With no lineup yet, no load starts, so the spinner stays until a
        // later load finishes.
        cancelAutoRefresh();
        loadSportingEventsIfLineupsComplete();
    }

    //these are for the day views.
    private void sendAnalyticsEventDayView(){

        // Skipped after onPause, once ButterKnife.reset has nulled these fields.
        if (mTabLayout == null || mViewPager == null){
            return;
        }

        // getSelectedTabPosition returns -1 when no tab is selected.
        int position = mTabLayout.getSelectedTabPosition();

        //Gets the titles actually set on the tabs. not the tab text views
        if (mViewPager.getAdapter() != null)
        {
            // The source is the day page tag and the selected tab's adapter title joined by "|",
            // e.g. tag plus "|Today"; a one-event page load is tracked and completed at once.
            String dayTitle = (String) mViewPager.getAdapter().getPageTitle(position);
            String source = Source.SPORT_DAY_PAGE_VIEW.tag() + "|" + dayTitle;
            AnalyticsEvent.newEvent(source)
                    .withName(EventName.PAGE_VIEW)
                    .withAppEventPageData(null)
                    .trackPageLoadTime(1)
                    .incrementLoadEvents();
        }
    }
}
