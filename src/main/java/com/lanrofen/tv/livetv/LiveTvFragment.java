/*
 * Hosts the live TV video player with a guide pane and a details pane, and rearranges them by
 * orientation and by whether MainActivity reports a phone. onCreateView adds the player as a child
 * fragment and ends in handleConfigurationChange. That method picks a portrait, tablet landscape
 * or full-screen layout, then registers a one-shot listener that sizes the video view. Portrait
 * layouts put guide and details in a two-tab pager. The channel and title picked through EventBus
 * are kept for later child fragments, page-load timing counts two load events, and pausing leaves
 * full screen.
 */
package com.lanrofen.tv.livetv;

import android.animation.LayoutTransition;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.AppConfigManager;
import com.lanrofen.tv.authentication.event.AppConfigEvent;
import com.lanrofen.tv.event.ChannelSelectedEvent;
import com.lanrofen.tv.event.VideoPlayerEvent;
import com.lanrofen.tv.player.VideoPlayerFragment;
import com.lanrofen.tv.view.ResizableFrameLayout;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.tab.OnSlidingTabClickListener;
import com.lanrofen.widget.tab.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * This is the main Live-TV fragment, it hosts the live tv guide and live tv
 * video player fragment
 */

public class LiveTvFragment extends BaseFragment implements OnSlidingTabClickListener, AppConfigManager.AppConfigActionListener {

    public static final String FRAGMENT_TAG = "LiveTvFragment";
    private static final String LOG_TAG = FRAGMENT_TAG;

    /**
     * Suffixes appended to the tags of the guide and details child fragments added in landscape,
     * so lookups by tag find the instance made for that layout.
     */
    public static final String LANDSCAPE = "_LAND";
    public static final String PORTRAIT = "_PORT";

    /**
     * Load events the page-load timer expects; the code increments from the video layout listener
     * and from the guide's loaded callback.
     */
    private static final int LOAD_EVENT_COUNT = 2;

    private static final String KEY_CHANNEL = "CHANNEL";
    /**
     * Page count for the portrait pager: position 0 is the guide, any other position the details.
     */
    private final int NUM_PAGES = 2;

    /**
     * Channel and title last picked, from the creation arguments or a ChannelSelectedEvent; they
     * feed the video, details and analytics calls made afterward.
     */
    private Channel mSelectedChannel;
    private String mSelectedTitleId;
    private String mFragmentTagSuffix = null;
    private ViewPager mViewPager;

    private View mCenterView = null;
    View mGuideView = null;

    View mDetailsView = null;
    private CustomFontTextView mResizeButton;
    private LinearLayout mTvContainer;
    private VideoPlayerFragment mVideoFragment;
    private ResizableFrameLayout mVideoView;
    private ActionBar mActionBar;
    /**
     * True while the video fills the screen; the layout listener then gives the video view the
     * full real display size, and tablet landscape changes keep the layout instead of rebuilding
     * the guide.
     */
    private boolean mFullScreen;
    /**
     * Set once in onCreate from MainActivity; chooses between the phone and tablet branches
     * throughout.
     */
    private boolean mIsPhone;
    private View mainView;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * One-shot: it removes itself on each run, so it is re-added after every change that needs the
     * video resized.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Null until onPageLoadAnalyticEvent runs; incremented by the layout and guide callbacks and
     * cancelled in onPause.
     */
    private AnalyticsEvent mLoadPageTimeEvent;

    public static LiveTvFragment newInstance() {
        return new LiveTvFragment();
    }

    /**
     * The channel travels as a serializable argument so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static LiveTvFragment newInstance(Channel channel) {
        LiveTvFragment fragment = new LiveTvFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so fields such as mFullScreen and the
        // selected channel persist while the view is rebuilt for the new orientation.
        setRetainInstance(true);

        // Force landscape on MainActivity
        MainActivity mainActivity = (MainActivity) getActivity();
        // The cast requires the host activity to be MainActivity; the later casts depend on this
        // too.
        mainActivity.setForceLandscape(true);

        // A channel passed at creation becomes the selection and is saved as the last channel id
        // in the guide preferences.
        if (getArguments() != null) {
            Serializable channel = getArguments().getSerializable(KEY_CHANNEL);
            if (channel != null) {
                mSelectedChannel = (Channel) channel;
                LiveTvGuidePrefs prefs = new LiveTvGuidePrefs(getActivity());
                prefs.setLastChannelId(mSelectedChannel.getId());
            }
        }

        // Lets the sensor pick any orientation; the resize button and returnToGuideView change
        // this request later.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mIsPhone = ((MainActivity) getActivity()).isPhone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs true when the view is built fresh rather than from saved state.
        Log.d(FRAGMENT_TAG, "onCreateView(): " + (savedInstanceState == null));

        mainView = inflater.inflate(R.layout.fragment_livetv, container, false);
        ((ViewGroup) mainView).setLayoutTransition(new LayoutTransition());

        /* Set the page view source for filters */
        AnalyticsManager.getInstance().setSortFilterPageView(Source.LIVE_TV_PAGE_VIEW);

        mViewPager = (ViewPager) mainView.findViewById(R.id.live_tv_pager);
        mSlidingTabLayout = (SlidingTabLayout) mainView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setOnSlidingTabClickListener(this);

        mCenterView = mainView.findViewById(R.id.centerView);
        mGuideView = mainView.findViewById(R.id.live_tv_guide);
        mDetailsView = mainView.findViewById(R.id.live_tv_details);

        mResizeButton = (CustomFontTextView) mainView.findViewById(R.id.video_player_resize);
        mTvContainer = (LinearLayout) mainView.findViewById(R.id.tv_container);
        mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Shows the action bar if it is hidden on entry.
        if (mActionBar != null && !mActionBar.isShowing()) {
            mActionBar.show();
        }

        final FragmentManager fm = getChildFragmentManager();
        // Builds the landscape panes first; handleConfigurationChange at the end applies the
        // layout the current orientation actually needs.
        setUpGuideLandscape();
        mResizeButton.setVisibility(View.VISIBLE);
        mResizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks to sensor landscape so the video stays wide, switches to full screen, then
                // re-adds the layout listener to size the video to the whole display.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                AnalyticsManager.getInstance().setPlayerToggleFullScreen(true);
                setUpFullScreen();
                mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        });

        // Player info shows on every non-phone, and on a phone only in portrait; a phone created
        // in landscape gets false.
        boolean showPlayerInfo = !mIsPhone || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        mVideoFragment = VideoPlayerFragment.newInstance(mSelectedChannel, mSelectedTitleId, showPlayerInfo, true);
        // Replacing by container id drops any player fragment left in that container from an
        // earlier view.
        fm.beginTransaction().replace(R.id.live_tv_video, mVideoFragment, VideoPlayerFragment.FRAGMENT_TAG).commit();

        mVideoView = (ResizableFrameLayout) mainView.findViewById(R.id.live_tv_video);
        // Sizes the tv container and the video view from the physical display, then unregisters
        // itself.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null) {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();

                    // real screen size includes all of the screen
                    Point realSize = new Point();
                    // getRealSize includes system bar areas, unlike getSize below, so full-screen
                    // video covers the whole panel.
                    display.getRealSize(realSize);
                    int realWidth = realSize.x;
                    int realHeight = realSize.y;

                    // Height of a 16:9 picture at full width, e.g. 1080 wide gives 1080*9/16 = 607
                    // after integer division.
                    int heightSixteenByNine = realWidth * 9 / 16;

                    // display size includes only the app content
                    Point screenSize = new Point();
                    display.getSize(screenSize);
                    int screenWidth = screenSize.x;
                    int screenHeight = screenSize.y;

                    // The tablet landscape mini-player takes half the real width at 16:9, e.g.
                    // 1920 wide gives 960 by 540.
                    int miniplayerWidthLandscape = realWidth / 2;
                    int miniplayerHeightLandscape = miniplayerWidthLandscape * 9 / 16;

                    Log.d(LOG_TAG,
                        new StringBuilder().append("realHeight: ").append(String.valueOf(realHeight))
                        .append(" realWidth: ").append(String.valueOf(realWidth))
                        .append(" miniplayerWidthLandscape ").append(String.valueOf(miniplayerWidthLandscape))
                        .append(" miniplayerHeightLandscape ").append(String.valueOf(miniplayerHeightLandscape))
                        .append(" displayHeight: ").append(String.valueOf(screenHeight))
                        .append(" displayWidth: ").append(String.valueOf(screenWidth))
                        .toString());

                    LinearLayout.LayoutParams params;
                    // Only portrait outside full screen limits the container to the 16:9 height;
                    // every other case fills the parent.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !mFullScreen) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightSixteenByNine);
                    } else {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    mTvContainer.setLayoutParams(params);

                    mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                    // Branch order matters: full screen wins over orientation, phone landscape
                    // also fills the display, tablet landscape gets the mini-player, and the rest
                    // get full width at 16:9.
                    if (mFullScreen) {
                        mVideoView.getLayoutParams().height = realHeight;
                        mVideoView.getLayoutParams().width = realWidth;
                    } else if (mIsPhone && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mVideoView.getLayoutParams().height = realHeight;
                        mVideoView.getLayoutParams().width = realWidth;
                    } else if (!mIsPhone && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mVideoView.getLayoutParams().height = miniplayerHeightLandscape;
                        mVideoView.getLayoutParams().width = miniplayerWidthLandscape;
                    } else {
                        mVideoView.getLayoutParams().height = heightSixteenByNine;
                        mVideoView.getLayoutParams().width = realWidth;
                    }
                    mVideoView.requestLayout();

                    mLoadPageTimeEvent.incrementLoadEvents();
                }
            }
        };

        // Must run after mVideoView and mGlobalLayoutListener are assigned, since it registers the
        // listener on that view, and after mVideoFragment exists, since the phone landscape branch
        // calls into it.
        handleConfigurationChange(getResources().getConfiguration());

        return mainView;
    }

    /**
     * Tablet portrait: guide and details move into the two-tab pager and the landscape containers
     * are hidden; a new adapter is set on each call.
     */
    private void setUpGuidePortrait() {
        mFragmentTagSuffix = PORTRAIT;

        FragmentManager fm = getChildFragmentManager();

        mViewPager.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new LiveTvPagerAdapter(fm));
        mSlidingTabLayout.setViewPager(mViewPager);
        mGuideView.setVisibility(View.GONE);
        mCenterView.setVisibility(View.GONE);
        mDetailsView.setVisibility(View.GONE);

        if (mVideoFragment != null) {
            mVideoFragment.setUpMiniPlayer();
        }
    }

    /**
     * Tablet landscape: hides the pager and tabs, shows the guide and details containers and
     * clears full screen. Each pane reuses a child found by its landscape tag, detaching and
     * re-attaching it to rebuild its view, or else adds a new one.
     */
    private void setUpGuideLandscape() {
        mFragmentTagSuffix = LANDSCAPE;

        FragmentManager fm = getChildFragmentManager();

        mResizeButton.setVisibility(View.VISIBLE);
        mFullScreen = false;

        mViewPager.setVisibility(View.GONE);
        mSlidingTabLayout.setVisibility(View.GONE);

        if (mGuideView != null) {
            mGuideView.setVisibility(View.VISIBLE);
            mCenterView.setVisibility(View.VISIBLE);

            Fragment liveTvGuideFragment = fm.findFragmentByTag(LiveTvGuideFragment.FRAGMENT_TAG + mFragmentTagSuffix);
            try {
                if (liveTvGuideFragment == null) {
                    fm.beginTransaction().replace(R.id.live_tv_guide, LiveTvGuideFragment.newInstance(), LiveTvGuideFragment.FRAGMENT_TAG + mFragmentTagSuffix).commit();
                } else {
                    fm.beginTransaction().detach(liveTvGuideFragment).attach(liveTvGuideFragment).commit();
                }
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "Could not apply configuration change: " + e.getMessage());
            }
        }

        if (mDetailsView != null) {
            mDetailsView.setVisibility(View.VISIBLE);

            Fragment liveTvDetailsFragment = fm.findFragmentByTag(LiveTvDetailsFragment.FRAGMENT_TAG + mFragmentTagSuffix);
            try {
                if (liveTvDetailsFragment == null) {
                    // The new details pane is built for the title selected at this moment.
                    fm.beginTransaction().replace(R.id.live_tv_details, LiveTvDetailsFragment.newInstance(mSelectedTitleId), LiveTvDetailsFragment.FRAGMENT_TAG + mFragmentTagSuffix).commit();
                } else {
                    fm.beginTransaction().detach(liveTvDetailsFragment).attach(liveTvDetailsFragment).commit();
                }
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "Could not apply configuration change: " + e.getMessage());
            }
        }

        if (mVideoFragment != null) {
            mVideoFragment.setUpMiniPlayer();
        }
    }

    /**
     * Hides all panes but the video, hides the resize button, marks full screen and switches the
     * player; mVideoFragment must already exist as there is no null check. The phone branch leaves
     * mDetailsView as it is.
     */
    private void setUpFullScreen() {
        if (mIsPhone) {
            mViewPager.setVisibility(View.GONE);
            mSlidingTabLayout.setVisibility(View.GONE);
        } else {
            mDetailsView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mSlidingTabLayout.setVisibility(View.GONE);
        }
        mGuideView.setVisibility(View.GONE);
        mCenterView.setVisibility(View.GONE);
        mResizeButton.setVisibility(View.GONE);
        mFullScreen = true;
        mVideoFragment.setUpFullScreenVideoPlayer();
    }

    /**
     * Phone portrait runs the same steps as the tablet portrait setup.
     */
    private void setUpPhonePortrait() {
        mFragmentTagSuffix = PORTRAIT;

        FragmentManager fm = getChildFragmentManager();

        mViewPager.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new LiveTvPagerAdapter(fm));
        mSlidingTabLayout.setViewPager(mViewPager);
        mGuideView.setVisibility(View.GONE);
        mCenterView.setVisibility(View.GONE);
        mDetailsView.setVisibility(View.GONE);

        if (mVideoFragment != null) {
            mVideoFragment.setUpMiniPlayer();
        }
    }

    /**
     * Portrait clears full screen after setup; phone landscape always goes full screen; tablet
     * landscape rebuilds the guide only when not already full screen, so full-screen video stays
     * across the change. Other orientation values change nothing but the listener registration
     * below, which resizes the video for the new layout.
     */
    public void handleConfigurationChange(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                mResizeButton.setVisibility(View.VISIBLE);
                if (mIsPhone) {
                    setUpPhonePortrait();
                } else {
                    setUpGuidePortrait();
                }
                mFullScreen = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsPhone) {
                    setUpFullScreen();
                } else if (!mFullScreen) {
                    setUpGuideLandscape();
                }
                break;
        }
        mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receives ChannelSelectedEvent and VideoPlayerEvent through the onEvent methods; onPause
        // unregisters, so events arrive only while resumed.
        EventBus.getDefault().register(this);

        AppConfigManager appConfigManager = AppConfigManager.getInstance();
        // The result arrives in onAppConfigActionCallback.
        appConfigManager.requestConfig(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops a pending layout listener so it does not run while paused.
        mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);

        EventBus.getDefault().unregister(this);

        // Cancel page load event if it is running
        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.cancelPageLoad();
        }

        // Leaving the screen ends full screen, so the fragment comes back showing the guide.
        returnToGuideView();
    }

    /**
     * Stores the selection only; the player is not rebuilt here, and the title id is used when a
     * details fragment is next created.
     */
    public void onEvent(ChannelSelectedEvent event) {
        Log.d(FRAGMENT_TAG, "Channel selected: " + event.getChannel().getNetworkCode());
        mSelectedTitleId = event.getTitle().getTitleId();
        mSelectedChannel = event.getChannel();
    }

    /**
     * Any player event ends full screen and returns to the guide.
     */
    public void onEvent(VideoPlayerEvent event) {
        returnToGuideView();
        AnalyticsManager.getInstance().setPlayerToggleFullScreen(true);
    }

    @Override
    public void onTabClick(String title) {
        // Details full screen page view tracking
        if (title.equals(getString(R.string.livetv_page_title_details))) {
            AnalyticsEvent.newEvent(Source.MINI_DETAIL)
                    .withName(EventName.PAGE_VIEW)
                    .withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), null, 0.0F, mSelectedChannel, null, 0)
                    .withNoData(null)
                    .post();
        }
    }

    @Override
    public void onPageLoadAnalyticEvent() {
        mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.LIVE_TV_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);
    }

    @Override
    public void onAppConfigActionCallback(AppConfigEvent.AppConfigUpdateAction action) {
        switch (action) {
            case FORCE_UPGRADE:
                mModalListener.onShowForcedUpgradeModal();
                break;
            case SUGGEST_UPGRADE:
                mModalListener.onShowSuggestedUpgradeModal();
                break;
        }
    }

    /**
     * On a phone, requests portrait and, after 4000 ms, sensor rotation again; the delayed task
     * does nothing once the fragment is detached. On a tablet, reapplies the layout for the
     * current orientation at once.
     */
    private void returnToGuideView() {
        mFullScreen = false;
        if (mIsPhone) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }
            }, 4000);
        } else {
            handleConfigurationChange(getResources().getConfiguration());
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Inner class so it can reach the child fragment manager, the player and the page-load timer.
     */
    public class LiveTvPagerAdapter extends FragmentPagerAdapter {

        public LiveTvPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                LiveTvGuideFragment fragment = (LiveTvGuideFragment) getChildFragmentManager().findFragmentByTag(LiveTvGuideFragment.FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = LiveTvGuideFragment.newInstance();
                }
                fragment.setOnChannelCallback(new LiveTvGuideFragment.LiveTVChannelClicked() {
                    @Override
                    public void onChannelClicked() {
                        // A channel click clears the captions of the current player.
                        mVideoFragment.clearCaption();
                    }
                });
                // Guide load.
                fragment.setOnLoadedCallback(new LiveTvGuideFragment.LiveTVGuideLoadedCallback() {
                    @Override
                    public void onLoaded() {
                        mLoadPageTimeEvent.incrementLoadEvents();
                    }
                });
                return fragment;
            } else {
                LiveTvDetailsFragment fragment = (LiveTvDetailsFragment) getChildFragmentManager().findFragmentByTag(LiveTvDetailsFragment.FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = LiveTvDetailsFragment.newInstance(mSelectedTitleId);
                }
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The details title is also what onTabClick matches against.
            return getString((position == 0) ? R.string.livetv_page_title_on_now_caps : R.string.livetv_page_title_details);
        }
    }
}
