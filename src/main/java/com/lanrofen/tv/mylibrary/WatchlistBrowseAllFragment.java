/*
 * Shows the watchlist in a grid once every series roll-up in it has been filled in with series
 * details, and updates the grid when items are removed. A WatchlistLoadedEvent resets the per-load
 * maps and counters. It keeps one roll-up per series and requests details for each of them. Each
 * SeriesDetailEvent reply copies the series name and 2x3 image into the waiting roll-up and lowers
 * its pending count. trySetAdapter runs after both kinds of event. It builds the grid only when
 * loading has finished and no requests are outstanding. Removals from the popup go through
 * WatchlistUtil, and the WatchlistActionEvent that results is handled here.
 */
package com.lanrofen.tv.mylibrary;

import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.task.SeriesDetailsProvider;
import com.lanrofen.tv.event.SeriesDetailEvent;
import com.lanrofen.tv.event.WatchlistActionEvent;
import com.lanrofen.tv.mylibrary.event.WatchlistLoadedEvent;
import com.lanrofen.tv.mylibrary.loader.WatchlistLoader;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.util.WatchlistUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles displaying the contents of the watch list and processes remove actions.
 */
public class WatchlistBrowseAllFragment extends BrowseAllFragment implements OnPopupWindowActionListener {
	/**
	 * The simple class name, which doubles as the fragment tag below.
	 */
	private static final String LOG_TAG = WatchlistBrowseAllFragment.class.getSimpleName();
	
	public static final String FRAGMENT_TAG = LOG_TAG;
	
	/**
	 * Titles keyed by series id whose series name and poster URL are copied in from series details
	 * replies; rebuilt on every load.
	 */
	private Map<String, Title> mTitlesBySeries;
	/**
	 * Roll-up folders keyed by series id that still wait for series details; a roll-up leaves this
	 * map if a plain Series entry with the same id follows it.
	 */
	private Map<String, RollupSeriesFolder> mFoldersBySeries;
	/**
	 * Episodes removed during the current popup remove action; replaced by an empty list each time
	 * remove is chosen.
	 */
	private List<Title> mDeletedEpisodes;
	/**
	 * Tracks the series that still need poster URL info.
	 */
	private AtomicInteger mTitlePendingCount;
	/**
	 * Number of roll-ups still waiting for series details: raised once per request and lowered on
	 * a matching reply or when a later Series entry shares the id.
	 */
	private AtomicInteger mFolderPendingCount;
	/**
	 * Created true at the start of each load and set false once the watchlist has been walked;
	 * trySetAdapter builds nothing while it is true.
	 */
	private AtomicBoolean mIsLoadingSeriesData;
	private List<Content> mContent;
	/**
	 * The provider of the latest load; finished before the next load replaces it and at destroy.
	 */
	private SeriesDetailsProvider mSeriesDetailsProvider;
	
	/**
	 * Packs the title, folder id and sortable flag into the argument bundle, which Android keeps
	 * when it recreates the fragment.
	 */
	public static WatchlistBrowseAllFragment newInstance(String title, String folderId, boolean sortable) {
		WatchlistBrowseAllFragment fragment = new WatchlistBrowseAllFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("KEY_TITLE", title);
		arguments.putString("KEY_FOLDER_ID", folderId);
		arguments.putBoolean("KEY_FILTER_SORT", sortable);
		
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	@Override
	public void onDestroy() {
		// Finishes the current provider and drops the reference before the base class tears down.
		if (mSeriesDetailsProvider != null) {
			mSeriesDetailsProvider.finish();
			mSeriesDetailsProvider = null;
		}
		super.onDestroy();
	}

	@Override
	public void initLoad() {
		// initLoader with id 3 reattaches to an existing loader with that id rather than starting
		// a new one.
		getLoaderManager().initLoader(3, null, new WatchlistLoader(getActivity()));
	}

	@Override
	public void onAction(int position, int resId) {
        switch (resId) {
            case R.string.popup_remove:
				List<Content> items = mGridAdapter.getItems();
                Content item = items.get(position);
				// A fresh list means REMOVED_EPISODE_FROM_WATCHLIST events count only the episodes
				// of this removal.
				mDeletedEpisodes = new ArrayList<>();
	
                // A roll-up passes its titles so that each episode is removed; any other item
                // passes null.
                if (item instanceof RollupSeriesFolder) {
					RollupSeriesFolder rollup = (RollupSeriesFolder) item;
					WatchlistUtil.updateWatchlist(getActivity(), item, true, rollup.getTitles());
                } else {
					WatchlistUtil.updateWatchlist(getActivity(), item, true, null);
				}
                break;
            default:
                break;
        }

	}
	

	/**
	 * Initiates the series details data request. Collects all the series
	 * represented by the folder items and issues a request for series data.
	 */
	public void onEvent(WatchlistLoadedEvent event) {
		Log.d(LOG_TAG, "received WatchlistLoadedEvent");
		Folder folder = event.getFolder();
		// A null folder means nothing was loaded, so the grid is built from empty content.
		if (folder != null) {
			if (mSeriesDetailsProvider != null) {
				mSeriesDetailsProvider.finish();
			}
			mSeriesDetailsProvider = new SeriesDetailsProvider(getActivity());
			mContent = new ArrayList<>();
			mTitlesBySeries = new HashMap<>();
			mFoldersBySeries = new HashMap<>();
			// All per-load state is replaced, so replies and counts from an earlier load do not
			// mix with this one.
			mIsLoadingSeriesData = new AtomicBoolean(true);
			mTitlePendingCount = new AtomicInteger();
			mFolderPendingCount = new AtomicInteger();
			List<String> series = new ArrayList<>();
			for (Content content : folder.getChildren()) {
				if (content instanceof RollupSeriesFolder) {
					RollupSeriesFolder rollUp = (RollupSeriesFolder) content;
					// Only the first child is read to find the series id, and it is cast to Title.
					// With two roll-ups for series S1, the first raises the count to 1 and is
					// kept, and the second is skipped entirely.
					if (!Utils.isEmpty(rollUp.getChildren())) {
						Title title =
								(Title) rollUp.getChildren().get(0);
						String seriesId = title.getSeriesId();
						if (!series.contains(seriesId)) {
							mFolderPendingCount.incrementAndGet();
							mSeriesDetailsProvider.requestSeriesDetails(seriesId);
							mContent.add(rollUp);
							mFoldersBySeries.put(seriesId, rollUp);
							series.add(seriesId);
						}
					}
					// roll-up folders are only added once per series, above
					continue;
				} else if (content instanceof Series) {
					Series s = (Series) content;
					// Order matters here. With [roll-up S1, Series S1], the count goes to 1 and
					// then back to 0, and the roll-up stays in mContent without waiting for
					// details. With [Series S1, roll-up S1], the roll-up is skipped because S1 is
					// already listed.
					if (this.mFoldersBySeries.containsKey(s.getSeriesId())) {
						this.mFoldersBySeries.remove(s.getSeriesId());
						mFolderPendingCount.decrementAndGet();
					}
					if (!series.contains(s.getSeriesId())) {
						series.add(s.getSeriesId());
					}
				}
				// Each child that is not a roll-up, Series included, is kept in its loaded order.
				mContent.add(content);
			}
		} else {
			// The counters are created only when no load has run before, so that trySetAdapter can
			// read them.
			mContent = Collections.emptyList();
			if (mIsLoadingSeriesData == null) {
				mIsLoadingSeriesData = new AtomicBoolean(true);
				mTitlePendingCount = new AtomicInteger();
				mFolderPendingCount = new AtomicInteger();
			}
		}
		// Setting this false here lets trySetAdapter build the grid at once when no details
		// requests are pending.
		mIsLoadingSeriesData.set(false);
		trySetAdapter();
	}

	/**
	 * Updates each {@link RollupSeriesFolder} for its underlying series folder
	 * with series details data.
	 */
	public void onEvent(SeriesDetailEvent seriesDetailEvent) {
		Series series = seriesDetailEvent.getSeries();
		// A null series changes nothing, but trySetAdapter still runs.
		if(series != null) {
			Title title = mTitlesBySeries.get(series.getSeriesId());
			if (title != null) {
				if (series.getName() != null) {
					title.setSeriesName(series.getName());
				}
				title.setSeriesPosterUrl(series.getImage2x3Uri());
				// Each matching reply lowers its count once.
				mTitlePendingCount.decrementAndGet();
			}
			// A roll-up that was dropped from the map because a Series entry shares its id is
			// neither updated nor counted.
			RollupSeriesFolder rollUp = mFoldersBySeries.get(series.getSeriesId());
			if (rollUp != null) {
				if (series.getName() != null) {
					rollUp.setName(series.getName());
				}
				rollUp.setImage2x3Uri(series.getImage2x3Uri());
				mFolderPendingCount.decrementAndGet();
			}
		}
		trySetAdapter();
	}


	/** Sets the adapter once the series data is loaded. */
	private void trySetAdapter() {
		//only complete setting adapter when watchlist is loaded, and all the shows have been found.
		if (!mIsLoadingSeriesData.get() && mTitlePendingCount.get() <= 0 && mFolderPendingCount.get() <= 0) {
			// mContent is null only when no load has set it, and then an empty folder is shown.
			if (mContent != null) {
				// Roll up series folders by series and sort them by date added descending
				List<Content> rollupFolders = RollupSeriesFolder.rollupSeries(mContent);
				// Sorts by watchlist add date, newest first, and puts null items and undated items
				// last. For example, dates 1, 3 and none sort to 3, 1, none.
				Collections.sort(rollupFolders, new Comparator<Content>() {
					@Override
					public int compare(Content lhs, Content rhs) {
						if (rhs != null && rhs.getWatchlistAddDate() != null) {
							if (lhs != null && lhs.getWatchlistAddDate() != null) {
								return rhs.getWatchlistAddDate().compareTo(lhs.getWatchlistAddDate());
							} else {
								return 1;
							}
						} else if (lhs != null && lhs.getWatchlistAddDate() != null) {
							return -1;
						} else {
							return 0;
						}
					}
				});
				mFolder = new Folder(true);
				for (Content c : rollupFolders) {
                    mFolder.addChild(c);
                }
			} else {
				mFolder = new Folder(true);
			}
			// mGridAdapter may still be null after this call, so the listener setup below is
			// guarded.
			setGridAdapter(mFolder, false);
			if (mGridAdapter != null) {
				// The popup offers only remove, and the chosen string resource comes back through
				// onAction.
				mGridAdapter.setOnMoreClickListener(new PopupWindowSpawningClickListener(getActivity(),
						this, new int[]{R.string.popup_remove}, new int[]{R.string.popup_remove_content_description}));
				mGridAdapter.setSuppressBadge(true);
			}
			ProgressBarUtil.dismissLoading();
		}
	}

	/**
	 * Updates the display when an item has been removed from watchlist.
	 */
	public void onEvent(WatchlistActionEvent event) {
		Log.d(LOG_TAG, "WatchlistActionEvent: " + event.toString());
		switch(event.getAction()) {
			case REMOVED_EPISODE_FROM_WATCHLIST:
				// Relies on onAction having set mDeletedEpisodes and on the episode's roll-up
				// being in mFoldersBySeries.
				Title title = (Title) event.getContent();
				mDeletedEpisodes.add(title);
				RollupSeriesFolder rollup = mFoldersBySeries.get(title.getSeriesId());
				// When every episode of the roll-up has been removed, the roll-up is uncached and
				// a REMOVED_FROM_WATCHLIST event is posted for it, which this handler then
				// receives. For example, a roll-up of 3 episodes is posted on the third event.
				if (mDeletedEpisodes.size() == rollup.getChildren().size()) {
					mDeletedEpisodes.clear();
					WatchlistUtil.uncache(rollup);
					EventBus.getDefault().post(new WatchlistActionEvent(rollup,
							WatchlistActionEvent.Action.REMOVED_FROM_WATCHLIST));
				}
				break;
			case REMOVED_FROM_WATCHLIST:
				// Removes the item from the adapter's own list by equality and then refreshes the
				// grid.
				List<Content> contents = mGridAdapter.getItems();
				contents.remove(event.getContent());
				mGridAdapter.notifyDataSetChanged();
				updateIconicImage(false);
				break;
			default:
				break;
		}
	}
}
