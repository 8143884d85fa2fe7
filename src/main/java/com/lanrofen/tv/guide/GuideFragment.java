/*
 * Shows a scrollable TV guide grid for one time window and reloads it whenever the window, filters
 * or sort change. Every reload goes through makeGuideDataRequest, which asks GuideLineupProvider
 * for the current mRequestedChunk; the answer comes back as a GuideLineupEvent, and onEvent builds
 * a fresh LinearGuideAdapter from it. The date spinner, the watch-on spinner, clear-filters,
 * filterSortDone and scrolling near the right edge each change the chunk or GuidePrefs before
 * asking. onResume registers with the event bus, restores state from GuidePrefs and sends the
 * first request. onPause unregisters and writes scroll offsets, spinner positions and the chunk
 * back to GuidePrefs.
 */
package com.lanrofen.tv.guide;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.core.util.EntitlementUtil;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.event.UpdateFavoriteChannelsEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.favorite.FavoriteChannelsProvider;
import com.lanrofen.tv.filtersort.FilterCountHelper;
import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.FilterSortPopupWindow;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortAdapter;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortAdapterFactory;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortController;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.guide.service.GuideDataService;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.tv.view.ChannelIndex;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.grid.GuideView;
import com.lanrofen.widget.grid.ScrollGridLayoutManager;
import com.lanrofen.widget.grid.ScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class GuideFragment extends BaseFragment
		implements ScrollGridView.OnItemClickListener<GridModelBase>, FilterSortController.FilterSortCallback
{
	public static final String FRAGMENT_TAG = "GuideFragment";
	private static final String LOG_TAG = FRAGMENT_TAG;
	/**
	 * Passed to trackPageLoadTime; only the setAdapter branch of the lineup handler calls
	 * incrementLoadEvents, so swap reloads are not counted.
	 */
	private static final int LOAD_EVENT_COUNT = 1;

	// Tag set on the date spinner when its selection is changed from code
    private static final String GUIDE_PROGRAMMATIC_SPINNER_SELECT = "GuideSpinnerSelect";
	
	// mRequestStart is the time in milliseconds when the last guide data
	// request was made.
	private long mRequestStart;
	
	// mRequestedChunk is the time range of guide data requested for
	// the lineup.
	private GuideDataChunk mRequestedChunk = null;
	
	/**
	 * 6 h = 21,600,000 ms; every fresh chunk spans this, and saveGuideState trims longer chunks
	 * back to it.
	 */
	public static final long GUIDE_LENGTH_MS = 6 * 60 * 60 * 1000;
	/**
	 * 4 h = 14,400,000 ms added to the chunk end each time scrolling stops near the right edge, so
	 * one extension turns a 6 h chunk into 10 h.
	 */
	public static final long MORE_GUIDE_TO_LOAD_IN_MS = 4 * 60 * 60 * 1000;
	
	/**
	 * The value of -1 marks that no date has been selected yet, so the initial onItemSelected call is ignored.
	 */
	private int mSelectedDatePosition;
	/**
	 * Uses the same -1 convention as mSelectedDatePosition: while it is -1, the watch-on listener
	 * only records the position.
	 */
	private int mSelectedWatchOnPosition;
	private int mStartTimeToScrollToDataLoads;

	private GuidePrefs mGuidePrefs;
	private ViewGroup mGuideLayout;
	private GuideView mGuideView;
	private LinearGuideAdapter mGuideAdapter;
	private Spinner mDateSpinner;
	private Spinner mWatchOnSpinner;
	/**
	 * True from makeGuideDataRequest until a lineup or failure event arrives; user date picks are
	 * ignored while it is set, and GuideDataService failures are only handled while it is set.
	 */
	private boolean mIsRequestingData;
	/**
	 * Makes the next loaded lineup go through swapAdapter, keeping the current scroll, instead of
	 * setAdapter with mSavedStateToApplyAfterData; it is cleared after the swap.
	 */
	private boolean mIsRequestingDataForSwap;
	private View mGuideEmptyView;
	private ChannelIndex mChannelIndex;
	/**
	 * When true, the next loaded lineup scrolls to the stored scrubber value for the current sort
	 * key, and then the flag is cleared.
	 */
	private boolean mShouldJumpToChannelIndex;
	/**
	 * Passed to swapAdapter; only filterSortDone sets it, and it is cleared after the swap.
	 */
	private boolean mShouldUpdateChannelColumn;
	private MenuItem mActionItem;
	private GuideLineupProvider mGuideLineupProvider;
	/**
	 * Channel ids stored as strings; null until a FavoritesLoadedEvent arrives, and add or remove
	 * events are ignored while it is null.
	 */
	private List<String> mFavoriteChannels;
	private FavoriteChannelsProvider mFavoriteChannelsProvider;
	/**
	 * Scroll offsets given to setAdapter on the next non-swap load, then set to null.
	 */
	private Parcelable mSavedStateToApplyAfterData;
	/**
	 * The live filter/sort controller; it is stopped before being replaced and on pause.
	 */
	private FilterSortController mFilterSortController;
	private static final int TODAY_INDEX = 0;
	private static final int UNASSIGNED_POSITION = -1;
	private static final String GUIDE_SCROLL_STATE_KEY = "GuideScrollStateKey";
	/**
	 * Created in onPageLoadAnalyticEvent and cancelled in onPause.
	 */
	private AnalyticsEvent mLoadPageTimeEvent;

	public static GuideFragment newInstance()
	{
		return new GuideFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// GuidePrefs is created per view; in the university-login case LIVE_TV is added before the
		// adapter below reads the filters.
		mGuidePrefs = new GuidePrefs(getActivity());

		if (UniversityUtil.useUniversityLogin())
		{
			mGuidePrefs.addFilter(ChannelFilter.LIVE_TV);
		}

		View v = inflater.inflate(R.layout.fragment_guide, container, false);

		// Setup guide:
		mGuideLayout = (ViewGroup)v.findViewById(R.id.guide_layout);
		mGuideView = (GuideView)mGuideLayout.findViewById(R.id.guideView);
		mGuideView.setOnItemClickListener(this);
		mGuideEmptyView = v.findViewById(R.id.guide_empty_view);
		CustomFontButton clearFilters = (CustomFontButton)v.findViewById(R.id.guide_clear_filters_button);
		clearFilters.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// LIVE_TV is also set by the watch-on spinner, so it is kept through clearing the
				// other filters.
				boolean watchOnDevice = mGuidePrefs.getFilters().contains(ChannelFilter.LIVE_TV);
				mGuidePrefs.clearFilters();
				if (watchOnDevice)
				{
					mGuidePrefs.addFilter(ChannelFilter.LIVE_TV);
				}
				// Hides the empty view and refreshes the badge, then reloads using the unchanged
				// chunk.
				mGuideEmptyView.setVisibility(View.GONE);
				initFilterCount();
				makeGuideDataRequest();
			}
		});

		// This first adapter has no data; each loaded lineup replaces it with a new adapter.
		mGuideAdapter = new LinearGuideAdapter(getActivity().getBaseContext(), mGuideView);
		mGuideAdapter.setSortKey(mGuidePrefs.getSortKey());
		mGuideAdapter.setFilters(mGuidePrefs.getFilters());
		mGuideAdapter.setAccount(SpectrumCache.getInstance().getPersistentCache().createAccountObject());
		mGuideAdapter.setEmptyView(mGuideEmptyView);
		long now = System.currentTimeMillis();
		mGuideView.setAdapter(mGuideAdapter, now, null);
		mGuideView.setOnNowButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On today the grid just scrolls back to its start; on any other day, selecting
				// today fires the date listener, which requests today's chunk.
				if (isOnToday())
				{
					mGuideView.scrollBackToStart();
				}
				else
				{
					mDateSpinner.setSelection(TODAY_INDEX);
				}
				AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW)
				              .withName(EventName.NOW_CLICK)
				              .withAppActionData()
				              .withAppEventPageData(null)
				              .post();
			}
		});

		mGuideView.setOneDirectionScrollLock(true);
		mChannelIndex = (ChannelIndex)v.findViewById(R.id.channel_index);

		setupChannelIndex();

		// Set to -1 so the first onItemSelected after the adapter or selection is set only records
		// the position and sends no request.
		mSelectedDatePosition = UNASSIGNED_POSITION;
		mSelectedWatchOnPosition = UNASSIGNED_POSITION;
		mDateSpinner = (Spinner)v.findViewById(R.id.date_spinner);
		// The spinner holds ten Date items, and index 0 (TODAY_INDEX) is today.
		mDateSpinner.setAdapter(new DateSpinnerAdapter(getActivity(), DateUtils.createDatesForTenDays(), mDateSpinner));
		mDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Check to see if the date was programmatically selected
				if (mDateSpinner.getTag() != GUIDE_PROGRAMMATIC_SPINNER_SELECT)
				{
					// User picks are dropped while a request is in flight and on the first
					// callback, but the position is still recorded below either way.
					if (!mIsRequestingData && mSelectedDatePosition != UNASSIGNED_POSITION)
					{
						// The chunk starts at the selected Date and spans GUIDE_LENGTH_MS; for
						// example, a date at midnight gives 00:00–06:00.
						mRequestedChunk = createChunkFromSpinner(position);
						if (!isOnToday())
						{
							long millisecondAdjustment = 0;
							mRequestedChunk.setStart(mRequestedChunk.getStart() - millisecondAdjustment);
							mRequestedChunk.setEnd(mRequestedChunk.getEnd() - millisecondAdjustment);
						}
						// Resets horizontal scroll to 0 but keeps the vertical offset, so the same
						// channel rows stay in view when the new day loads.
						mSavedStateToApplyAfterData = new ScrollGridLayoutManager.ScrollParcelable(0, mGuideView.getYOffset());
						makeGuideDataRequest();
						AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW)
						              .withName(EventName.DAY_SELECTOR)
						              .withAppActionData()
						              .post();
					}
					mSelectedDatePosition = position;
				}
				else
				{
					// The scroll listener updates mSelectedDatePosition itself and tags the
					// spinner, so exactly one callback is skipped here.
					mDateSpinner.setTag(""); // remember to reset the tag
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Setup Watch On Dropdown
		initWatchSpinner(v);

		return v;
	}

	private void initWatchSpinner(View v)
	{
		mWatchOnSpinner = (Spinner)v.findViewById(R.id.watch_on_spinner);
		mWatchOnSpinner.setAdapter(new WatchOnSpinnerAdapter(getActivity(), mWatchOnSpinner));
		// With university UX the spinner is hidden and no listener is attached, so LIVE_TV comes
		// only from prefs.
		if (UniversityUtil.useUniversityUX())
		{
			mWatchOnSpinner.setVisibility(View.GONE);
		}
		else
		{
			mWatchOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					// While the position is still unassigned, the callback only records it.
					// WATCH_ON_TV drops the LIVE_TV filter; any other position adds it.
					if (mSelectedWatchOnPosition != UNASSIGNED_POSITION)
					{
						if (position == WatchOnSpinnerAdapter.WATCH_ON_TV)
						{
							mGuidePrefs.removeFilter(ChannelFilter.LIVE_TV);
							AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW).withName(EventName.WATCH_ON_TV).post();
						}
						else
						{
							mGuidePrefs.addFilter(ChannelFilter.LIVE_TV);
							AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW).withName(EventName.WATCH_ON_DEVICE).post();
						}
						// Reloads with a swap and jumps to the stored scrubber; on another day the
						// chunk is reset to now, because the date spinner is forced back to today
						// below.
						mShouldJumpToChannelIndex = true;
						mIsRequestingDataForSwap = true;
						if (!isOnToday())
						{
							resetToInitialGuideChunk();
						}
						makeGuideDataRequest();
					}
					// Runs on every callback, the first included, so any watch-on selection also
					// selects today in the date spinner.
					mDateSpinner.setSelection(TODAY_INDEX);
					mSelectedWatchOnPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_filter_and_sort, menu);
		mActionItem = menu.findItem(R.id.action_filter_and_sort);
		// If the menu has no filter item, the badge and button setup are skipped, and onEvent also
		// checks for null before showing it.
		if (mActionItem != null)
		{
			initFilterCount();
			// The action view holds the button; the popup is anchored on it.
			View filterButton = mActionItem.getActionView().findViewById(R.id.filter_and_sort_button);
			filterButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showFilterAndSortModal(filterButton);
					AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW)
					              .withName(EventName.GUIDE_FILTER_MODAL)
					              .post();
				}
			});
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering before the request below lets the GuideLineupEvent it produces reach
		// onEvent.
		EventBus.getDefault().register(this);
		AnalyticsManager.getInstance().setSortFilterPageView(Source.GUIDE_PAGE_VIEW);
		// The result comes back as a FavoritesLoadedEvent.
		mFavoriteChannelsProvider = new FavoriteChannelsProvider();
		mFavoriteChannelsProvider.getFavoriteChannels();
		mShouldJumpToChannelIndex = true;
		// A new provider is created on each resume, built on the memory-cache guide and channel
		// caches, and registered before use.
		mGuideLineupProvider = new GuideLineupProvider(getActivity(), 
				SpectrumCache.getInstance().getMemoryCache().getGuideCache(),
				SpectrumCache.getInstance().getMemoryCache().getChannelCache());
		mGuideLineupProvider.register();
		// Must run before makeGuideDataRequest because it sets mRequestedChunk.
		loadGuideState();
		makeGuideDataRequest();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregisters from the bus and the provider and calls forceStop before saving state, so no
		// onEvent runs while paused.
		hideLoading();
		EventBus.getDefault().unregister(this);
		mGuideLineupProvider.unregister();
		mGuideLineupProvider.forceStop();
		saveGuideState();
		if (mLoadPageTimeEvent != null)
		{
			mLoadPageTimeEvent.cancelPageLoad();
		}
		if (mFilterSortController != null)
		{
			mFilterSortController.stop();
		}
	}

	/**
	 * Sets the counter visibility and number of active filters
	 */
	private void initFilterCount()
	{
		FilterCountHelper.initFilterCount(mActionItem, mGuidePrefs);
	}

	private void saveGuideState()
	{
		// Offsets, spinner positions and the chunk written here are read back by loadGuideState on
		// the next resume.
		mGuidePrefs.setScrollX(mGuideView.getXOffset());
		mGuidePrefs.setScrollY(mGuideView.getYOffset());
		mGuidePrefs.setDateSpinnerSelectedPosition(mDateSpinner.getSelectedItemPosition());
		mGuidePrefs.setWatchOnSpinnerSelectedPosition(mWatchOnSpinner.getSelectedItemPosition());
		// dont allow for guide duration chunk to ever be over GUIDE_LENGTH_MS on restore
		if (mRequestedChunk.duration() > GUIDE_LENGTH_MS)
		{
			long newEnd = mRequestedChunk.getStart() + GUIDE_LENGTH_MS;
			mRequestedChunk.setEnd(newEnd);
		}
		mGuidePrefs.setGuideDataChunk(mRequestedChunk);
	}

	private void loadGuideState()
	{
		// These offsets are applied by the first non-swap load after resume.
		mSavedStateToApplyAfterData = new ScrollGridLayoutManager.ScrollParcelable(mGuidePrefs.getScrollX(), mGuidePrefs.getScrollY());
		mSelectedDatePosition = UNASSIGNED_POSITION;
		mSelectedWatchOnPosition = UNASSIGNED_POSITION;
		mRequestedChunk = mGuidePrefs.getGuideDataChunk();
		long nowFloor = DateUtils.get30MinFloor();
		// A saved chunk is dropped if it is null or starts before get30MinFloor; for example, at
		// 14:10 a saved chunk starting 13:30 is replaced with 14:00–20:00.
		if (mRequestedChunk == null || mRequestedChunk.getStart() < nowFloor)
		{
			resetToInitialGuideChunk();
		}
		// Both listeners still see -1 positions here, so these restored selections are recorded
		// without sending a request.
		mDateSpinner.setSelection(mGuidePrefs.getDateSpinnerSelectedPosition());
		mWatchOnSpinner.setSelection(mGuidePrefs.getWatchOnSpinnerSelectedPosition());
	}

	/**
	 * Used after a failure: goes back to the chunk from now and to today, then saves so the next
	 * resume starts there.
	 */
	private void resetGuideState()
	{
		resetToInitialGuideChunk();
		mDateSpinner.setSelection(TODAY_INDEX);
		saveGuideState();
	}

	private void resetToInitialGuideChunk()
	{
		long now = DateUtils.get30MinFloor();

		// Request GUIDE_LENGTH_MS of data starting at the current half hour.
		mRequestedChunk = new GuideDataChunk(now, (GUIDE_LENGTH_MS + now));
	}

	private void makeGuideDataRequest()
	{
		// The flag is set before the async call; mRequestStart is only used to log how long the
		// cache took.
		mIsRequestingData = true;
		mRequestStart = System.currentTimeMillis();
		mGuideLineupProvider.createLineupAsync(getActivity(), mRequestedChunk);
	}
	
	private void makeGuideDataRequest(int startTimeToScrollTo)
	{
		// Records the target, then takes the same path as the plain request.
		mStartTimeToScrollToDataLoads = startTimeToScrollTo;
		makeGuideDataRequest();
	}

	public void onEvent(GuideLineupEvent event)
	{
		switch (event.getType())
		{
		// Builds a new adapter from the current prefs for every result instead of changing the old
		// one.
		case REQUESTED_LINEUP:
			hideLoading();
			mIsRequestingData = false;
			long now = System.currentTimeMillis();
			Log.d(LOG_TAG, "Guide cache took " + (now-mRequestStart));
			
			// Favorites are applied to the event's channels only once the favorites list has
			// loaded.
			if (mFavoriteChannels != null)
			{
				updateFavorites(event.getChannelSet());
			}
			mGuideAdapter = new LinearGuideAdapter(getActivity().getBaseContext(), mGuideView);
			mGuideAdapter.setAccount(SpectrumCache.getInstance().getPersistentCache().createAccountObject());
			mGuideAdapter.setFilters(mGuidePrefs.getFilters());
			mGuideAdapter.setSortKey(mGuidePrefs.getSortKey());
			mGuideAdapter.setEmptyView(mGuideEmptyView);
			mGuideAdapter.setData(event.getLineup(), mRequestedChunk);
			// Swap reloads keep the user's scroll position; other loads apply the saved offsets
			// once, then drop them.
			if (mIsRequestingDataForSwap)
			{
				mGuideView.swapAdapter(mGuideAdapter, mRequestedChunk.getStart(), mShouldJumpToChannelIndex,
						mShouldUpdateChannelColumn);
				mShouldUpdateChannelColumn = false;
				mIsRequestingDataForSwap = false;
			}
			else
			{
				mGuideView.setAdapter(mGuideAdapter, mRequestedChunk.getStart(), mSavedStateToApplyAfterData);
				mSavedStateToApplyAfterData = null;
				// Counts one page-load event for the page-load timer, on this path only.
				mLoadPageTimeEvent.incrementLoadEvents();
			}
			mChannelIndex.setVisibility(View.VISIBLE);
			// Calls the same listener the channel index uses, so the stored scrubber is written
			// back and the grid scrolls to it.
			if (mShouldJumpToChannelIndex)
			{
                switch (mGuidePrefs.getSortKey())
                {
                    case CHANNEL_NUMBER:
                        mChannelIndexListener.jumpToChannelNumber(mGuidePrefs.getChannelSortSelectedScrubber());
                        break;
                    case ALPHABET:
                        mChannelIndexListener.jumpToChannelNetworkSortNameInitial(mGuidePrefs.getAlphaSortSelectedScrubber());
                        break;
                    case REVERSE_ALPHABET:
                        mChannelIndexListener.jumpToChannelNetworkSortNameInitial(mGuidePrefs.getReverseAlphaSortSelectedScrubber());
                        break;
                    default:
                        break;
                }
				mShouldJumpToChannelIndex = false;
			}
			if (mActionItem != null)
			{
				// The filter/sort item is shown once data has loaded.
				mActionItem.setVisible(true);
			}
			break;
		// On failure a toast is shown and the guide goes back to today from now, and that state is
		// saved.
		case REQUESTED_FAILED:
			hideLoading();
			mIsRequestingData = false;
			showError("Could Not Retrieve Guide Data for Selected Time");
            resetGuideState();
			break;
		}
	}

	public void onEvent(GuideDataService.GuideEvent event)
	{
		// Service failures are acted on only while this fragment is waiting for data.
		if (event.failed() && mIsRequestingData)
		{
			mIsRequestingData = false;
			resetGuideState();
			showError("Error Retrieving Guide Data From the Internet");
		}
	}

	public void onEvent(FavoritesLoadedEvent event)
	{
		// The loaded list replaces the stored one and is applied to the channels already in the
		// adapter, if there is one.
		mFavoriteChannels = event.getFavorites();
		if (mGuideAdapter != null)
		{
			updateFavorites(mGuideAdapter.getSortedChannels());
		}
	}

	public void onEventMainThread(UpdateFavoriteChannelsEvent event)
	{
		// Add and remove events are ignored until favorites have loaded.
		if (mFavoriteChannels == null)
		{
			return;
		}
		if (event.getType().equals(UpdateFavoriteChannelsEvent.Type.ADD))
		{
			// Both the channel id and its SD/HD pair id are stored, so either variant is shown as
			// a favorite; a removal takes out one occurrence of each.
			mFavoriteChannels.add(Integer.toString(event.getChannel().getId()));
			mFavoriteChannels.add(Integer.toString(event.getChannel().getSDHDPairId()));
		}
		else
		{
			mFavoriteChannels.remove(Integer.toString(event.getChannel().getId()));
			mFavoriteChannels.remove(Integer.toString(event.getChannel().getSDHDPairId()));
		}
		updateFavorites(mGuideAdapter.getSortedChannels());
		AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW)
		              .withName(event.getType().equals(UpdateFavoriteChannelsEvent.Type.ADD) ? EventName.ADD_FAVORITES :
				                EventName.REMOVE_FAVORITES)
		              .withAppActionData()
		              .withChannelInfo(event.getChannel())
		              .post();
		// The whole list is saved after each change.
		mFavoriteChannelsProvider.saveAsFavoriteChannel(mFavoriteChannels);
	}

	private void updateFavorites(Collection<Channel> channels)
	{
		if (!Utils.isEmpty(channels))
		{
			for (Channel ch : channels)
			{
				// A channel is marked favorite only if its id is in the list; a null or empty list
				// clears the mark on every channel.
				if (Utils.isEmpty(mFavoriteChannels) || !mFavoriteChannels.contains(Integer.toString(ch.getId())))
				{
					ch.setIsFavorite(false);
					continue;
				}
				if (mFavoriteChannels != null && mFavoriteChannels.contains(Integer.toString(ch.getId())))
				{
					ch.setIsFavorite(true);
				}
			}
		}
	}

	private GuideDataChunk createChunkFromSpinner(int position)
	{
		// Spinner items are Date objects, and the chunk starts at that Date's time.
		long start = ((Date) (mDateSpinner.getItemAtPosition(position))).getTime();
		return new GuideDataChunk(start, (start + GUIDE_LENGTH_MS));
	}

	private GuideDataChunk createChunkFromSelectPosition()
	{
		return createChunkFromSpinner(mDateSpinner.getSelectedItemPosition());
	}

	private void hideLoading()
	{
		ProgressBarUtil.dismissLoading();
	}

	private void showError(String msg)
	{
		hideLoading();
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private void showLoading()
	{
		ProgressBarUtil.showLoadingNoTimer();
	}

	@Override
	public void onItemClick(int index, GridModelBase model)
	{
		// A playing delivery the account can live-stream starts playback; otherwise a series
		// delivery opens series details and anything else opens title details, and a null series
		// or title does nothing.
		if (model instanceof GridModelDelivery)
		{
			Delivery delivery = ((GridModelDelivery)model).getDelivery();
			if (delivery.getIsPlaying() && EntitlementUtil.canLiveStream(SpectrumCache.getInstance().getPersistentCache().createAccountObject(),
					delivery, delivery.getChannel()))
			{
				EventBus.getDefault().post(
						new VideoPlayEvent(delivery, (delivery.getTitle() != null) ? delivery.getTitle().getTitleId()
								: null));
				AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW)
				              .withName(EventName.LAUNCH_PLAYER_GUIDE)
				              .withLaunchPlayerGuideData(delivery.getTitle())
				              .withSearchSelectedData()
				              .post();
			}
			else if (DeliveryUtil.isSeriesDelivery(delivery))
			{
				Series series = DeliveryUtil.getDeliverySeries(delivery);

				if (series != null)
				{
					EventBus.getDefault().post(new AssetDetailEvent(series, delivery.getTitle()));
				}
			}
			else
			{
				Title title = DeliveryUtil.getDeliveryTitle(delivery);
				if (title != null)
				{
					EventBus.getDefault().post(new AssetDetailEvent(title));
				}
			}
		}
		else if (model instanceof GridModelTime)
		{
			// Toast
			String time = FormatTime.format(new Date(((GridModelTime)model).getTime()), true);
			Toast.makeText(getActivity(), "Time Block " + time + " selected.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Used both by the ChannelIndex widget and by the lineup handler; each jump stores the
	 * scrubber in prefs, then scrolls.
	 */
	private ChannelIndex.OnChannelIndexListener mChannelIndexListener = new ChannelIndex.OnChannelIndexListener()
	{
		@Override
		public void jumpToChannelNumber(int channelNumber)
		{
			mGuidePrefs.setChannelSortSelectedScrubber(channelNumber);
			updateGuideFromNumericKey(channelNumber);
		}

		/**
		 * jumpToChannelNetworkSortNameInitial is to update index and header when channelSort updated to Alpha or Reverse Alpha
		 * @param channelAlpha network sort name initial
		 */
		@Override
		public void jumpToChannelNetworkSortNameInitial(String channelAlpha)
		{
			// Any sort key other than ALPHABET writes to the reverse-alpha scrubber.
			if (mGuidePrefs.getSortKey().equals(ChannelSort.ALPHABET))
			{
				mGuidePrefs.setAlphaSortSelectedScrubber(channelAlpha);
			}
			else
			{
				mGuidePrefs.setReverseAlphaSortSelectedScrubber(channelAlpha);
			}
			updateGuideFromAlphaKey(channelAlpha);
		}
	};

	private void setupChannelIndex()
	{
		mChannelIndex.setOnChannelIndexListener(mChannelIndexListener);
		// The scroll listener drives both the channel index updates and the loading of more guide
		// data.
		mGuideView.setOnScrollListener(mGuideScrollistener);
		mChannelIndex.updateSortKey(mGuidePrefs.getSortKey());
	}

	private void updateChannelIndex(int channelAdapterIdx)
	{
		// Maps the first visible row to its channel, shows it in the index and stores the scrubber
		// for the current sort, so a later jump goes back there.
		if (channelAdapterIdx > -1 && mGuideAdapter.getRowCount() >= channelAdapterIdx)
		{
			// Get the current channel in view
			Channel channel = mGuideAdapter.getTitleRowItem(channelAdapterIdx).getChannel();
			mChannelIndex.showCurrentChannel(channel, channel.getLowestChannelNumber());
			if (mGuidePrefs.getSortKey().equals(ChannelSort.CHANNEL_NUMBER))
			{
				mGuidePrefs.setChannelSortSelectedScrubber(channel.getLowestChannelNumber());
			}
			else if (TextUtils.isEmpty(channel.getSortNetworkName()))
			{
				// Channels without a sort network name leave the stored scrubber as it is.
			}
			else if (mGuidePrefs.getSortKey().equals(ChannelSort.ALPHABET))
			{
				mGuidePrefs.setAlphaSortSelectedScrubber(Character.toString(channel.getSortNetworkName().charAt(0)));
			}
			else
			{
				mGuidePrefs.setReverseAlphaSortSelectedScrubber(Character.toString(channel.getSortNetworkName()
						.charAt(0)));
			}

		}
	}

	private void updateGuideFromAlphaKey(String alphaKey)
	{
		// Compares upper-cased first letters; ALPHABET scrolls to the first row at or after the
		// key, and REVERSE_ALPHABET to the first row at or before it. Channels with no sort
		// network name are passed over, and if nothing matches the grid does not scroll.
		char alphaChar = alphaKey.toUpperCase().charAt(0);
		List<Channel> channelSet = mGuideAdapter.getSortedChannels();
		int i = 0; // Row index of channel in channelSet
		for (Channel c : channelSet)
		{
			char cChar = '\0';
			if (!TextUtils.isEmpty(c.getSortNetworkName()))
			{
				cChar = c.getSortNetworkName().toUpperCase().charAt(0);
			}
			else if (!TextUtils.isEmpty(c.getNetworkCode()))
			{
				cChar = c.getNetworkCode().toUpperCase().charAt(0);
			}

			if (!TextUtils.isEmpty(c.getSortNetworkName()) && cChar >= alphaChar
					&& mChannelIndex.getSortKey() == ChannelSort.ALPHABET)
			{
				mGuideView.scrollToRow(i);
				break;
			}
			else if (!TextUtils.isEmpty(c.getSortNetworkName()) && cChar <= alphaChar
					&& mChannelIndex.getSortKey() == ChannelSort.REVERSE_ALPHABET)
			{
				mGuideView.scrollToRow(i);
				break;
			}
			else
			{
				i++;
			}
		}
	}

	private void updateGuideFromNumericKey(int numericKey)
	{
		// Scrolls to the first sorted channel whose lowest number is at or above the key; for
		// example, with a key of 100 and channels 98 then 102, it goes to the row for 102, and if
		// none match it does not scroll.
		List<Channel> channelSet = mGuideAdapter.getSortedChannels();
		int i = 0;
		for (Channel c : channelSet)
		{
			int cNum = c.getLowestChannelNumber();
			if (cNum >= numericKey)
			{
				mGuideView.scrollToRow(i);
				break;
			}
			else
			{
				i++;
			}
		}
	}

	private GuideView.OnScrollListener mGuideScrollistener = new GuideView.OnScrollListener()
	{
		@Override
		public void onScrolled(GuideView scrollGridView, int dx, int dy)
		{
		}

		@Override
		public void onScrollStateChanged(GuideView scrollGridView, int state)
		{
			// When scrolling has stopped (state 0) near the end of the loaded
			// guide, extend the requested chunk and load more data.
			if (state == 0)
			{
				// Example: a 30-minute cell of 300 px, 12 title-column items and a 1200 px view
				// give aboutEnd = 3600 − 1200 = 2400, so stopping at x ≥ 2400 loads more.
				int scrollX = mGuideView.getXOffset();
				int widthOf30MinCell = mGuideView.getColumnWidth() * GuideDataHelper.COLUMNS_IN_30_MIN;
				int aboutEnd = widthOf30MinCell * mGuideAdapter.getTitleColumnItemCount();
				aboutEnd -= mGuideView.getWidth();
				if (scrollX >= aboutEnd)
				{
					mIsRequestingDataForSwap = true;
					// Extends only the end of the chunk, and the swap keeps the user's scroll
					// position.
					mRequestedChunk.setEnd(mRequestedChunk.getEnd() + MORE_GUIDE_TO_LOAD_IN_MS);
					makeGuideDataRequest();
				}
			}

            // Keep the date spinner in step with the day visible in the guide
            Date date[] = DateUtils.createDatesForTenDays();
            Date spinnerDay = null;

            // Skips syncing while the date position is still -1 or out of the ten-day range.
            if(mSelectedDatePosition < date.length && mSelectedDatePosition >= 0)
            {
                spinnerDay = date[mSelectedDatePosition];
            }
            if(spinnerDay != null)
            {
                // The time of the title-column item at the visible cell gives the day the grid is
                // showing.
                int index = scrollGridView.getColumnAdapter().getItemIndexForCell(scrollGridView.getGuideLayoutManager().getVisibleColumn(),scrollGridView.getGuideLayoutManager().getVisibleRow());
                Date guideDay = new Date(mGuideAdapter.getTitleColumnItem(index).getTime());

                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(spinnerDay);
                cal2.setTime(guideDay);
                {
                    // Compares only the day of the year; when it differs, the spinner steps one
                    // day back or forward, tagged so the date listener sends no request.
                    if (cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR))
                    {
                        mDateSpinner.setTag(GUIDE_PROGRAMMATIC_SPINNER_SELECT);
                        if (cal2.compareTo(cal1) == -1)
                        {
                            mSelectedDatePosition = mSelectedDatePosition - 1;
                            mDateSpinner.setSelection(mSelectedDatePosition);
                        }
                        else
                        {
                            mSelectedDatePosition = mSelectedDatePosition + 1;
                            mDateSpinner.setSelection(mSelectedDatePosition);
                        }
                    }
                }
            }
		}

		@Override
		public void onFirstVisibleItemChanged(int idx)
		{
			// Each change of the first visible row updates the channel index and the stored
			// scrubber.
			updateChannelIndex(idx);
		}

	};

	private void showFilterAndSortModal(final View filterButton)
	{
		//get raw lineup
		List<GuideLineupChunk> lineup = mGuideAdapter.getRawLineups();

		//init adapter
		List<Channel> rawChannels = null;
		// The channels for the popup are the keys of the first lineup chunk; they stay null when
		// there is no lineup.
		if (!(lineup == null || lineup.isEmpty()))
		{
			rawChannels = new ArrayList<>(lineup.get(0).getGuideLineup().keySet());
		}
		ChannelFilterSortAdapter adapter = ChannelFilterSortAdapterFactory
				.create(getActivity(), mGuidePrefs, rawChannels);

		//init popup
		FilterSortPopupWindow popupWindow = new FilterSortPopupWindow(getActivity(), adapter);

		//start controller
		if (mFilterSortController != null)
		{
			mFilterSortController.stop();
		}
		// The controller reports back through filterSortDone on this fragment.
		mFilterSortController = new ChannelFilterSortController(this, mGuidePrefs, adapter);

		//show popup
		popupWindow.show(filterButton);
	}

    private boolean isOnToday()
    {
        return mDateSpinner.getSelectedItemPosition() == TODAY_INDEX;
    }

	@Override
	public void onPageLoadAnalyticEvent()
	{
		// Starts timing the page load, which finishes after LOAD_EVENT_COUNT load events.
		mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.GUIDE_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);
	}

	@Override
	public void filterSortDone()
	{
		// After a filter or sort change: refresh the badge and the index sort key, then reload
		// with a swap that also updates the channel column and jumps to the stored scrubber.
		initFilterCount();
		if (mChannelIndex != null)
		{
			mChannelIndex.updateSortKey(mGuidePrefs.getSortKey());
		}
		mIsRequestingDataForSwap = true;
		mShouldUpdateChannelColumn = true;
		mShouldJumpToChannelIndex = true;
		makeGuideDataRequest();
	}
}
