/*
 * Builds the on-demand browse screen for movies or TV shows: a carousel for the featured folder, a
 * networks shelf, and one horizontal shelf for each other subfolder. On the first resume,
 * startLoader either loads the catalog or, when a folder was given, posts that folder back as a
 * hierarchy-navigation OnDemandCatalogLoaded event. The catalog handler then loads the chosen root
 * folder. The FolderLoadedEvent handler lays out the shelves and starts a loader for each child,
 * and each child arrives as a further FolderLoadedEvent. Both handlers receive events only between
 * onStart and onStop. BrowseUtil holds the folder and shelf maps that updateShelf fills and
 * applySortAndFilter replays.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.AssetDetailsClickListener;
import com.lanrofen.tv.event.BrowseAllEvent;
import com.lanrofen.tv.event.OnDemandCatalogLoaded;
import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.Filters;
import com.lanrofen.tv.mylibrary.ContentAdapter;
import com.lanrofen.tv.ondemand.event.FolderLoadedEvent;
import com.lanrofen.tv.util.NavigationUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.CarouselAdapter;
import com.lanrofen.widget.image.CarouselView;
import com.lanrofen.widget.view.HorizontalShelf;
import com.lanrofen.widget.view.ShelfAnimationManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class OnDemandFragment extends OnDemandSortAndFilterFragment {
	private static final String LOG_TAG = OnDemandFragment.class.getSimpleName();

	public static final String FRAGMENT_TAG_MOVIES = LOG_TAG + "_MOVIES";
	public static final String FRAGMENT_TAG_TVSHOWS = LOG_TAG + "_TVSHOWS";

	public static final int CATALOG_DEPTH = 2;

	/**
	 * Child loaders take ids counting up from these bases, so a TV shows root with two children
	 * uses 601 and 602. The fixed ids 5 and 6 belong to the root folder loader and the catalog
	 * loader.
	 */
	public static final int MOVIES_LOADER_ID = 500;
	public static final int TVSHOWS_LOADER_ID = 600;

	private static final String KEY_TITLE = "KEY_TITLE";
	private static final String KEY_START_LOADER = "KEY_START_LOADER";

	private static final int ON_DEMAND_FOLDER_LOADER = 5;
	private static final int ON_DEMAND_CATALOG_LOADER = 6;

	private static final String TYPE_KEY = "TYPE_KEY";
	private static final String FOLDER_ID_KEY = "FOLDER_ID_KEY";

	/**
	 * Result size for every folder request, and also part of the memory-cache key looked up for
	 * each child folder.
	 */
	private static final int MAX_ITEMS = 15;
	private static final int LOAD_EVENT_COUNT = 1;

	private boolean mOutOfHome;
	/**
	 * Root folder ids. FolderLoadedEvent compares each loaded folder against them to tell a root
	 * from a child; in hierarchy navigation both hold the same id.
	 */
	private String mMoviesFolderId;
	private String mTvShowsFolderId;

	private int mStartLoader;
	private String mTitle;
	/**
	 * Set only when the full catalog arrives, with a featured first child removed; it stays null
	 * when the page starts from a given folder.
	 */
	private Folder mNetworksFolder;

	private CarouselView mCarousel;
	private View mEmptyView;
	private BrowseUtil mBrowseUtil;
	private ShelfAnimationManager mShelfAnimationManager;

	private AnalyticsEvent mLoadPageTimeEvent;
	/**
	 * Becomes true after the first resume and is reset in onDestroyView and onDestroy, so a
	 * recreated view loads again.
	 */
	private boolean mLoaderRun = false;
	private CustomFontButton mClearFilters;

	/**
	 * When null, the whole catalog is loaded; otherwise browsing starts from this folder.
	 */
	private Folder mFolder;

	/**
	 * Type and folder are set on fields, not in the arguments. The type and the folder's id are
	 * saved in onSaveInstanceState. Network types get no filter/sort.
	 */
	public static OnDemandFragment newInstance(String title, Type type, int startLoader, Folder folder) {
		OnDemandFragment fragment = new OnDemandFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		args.putInt(KEY_START_LOADER, startLoader);
		args.putBoolean("KEY_FILTER_SORT", hasFilterSort(type));
		fragment.setArguments(args);
		fragment.mType = type;
		fragment.mFolder = folder;
		return fragment;
	}

	/**
	 * Accepts only MOVIES and TV_SHOWS, with the title from resources and no folder, so
	 * startLoader will load the whole catalog; any other type throws IllegalArgumentException.
	 */
	public static OnDemandFragment newInstance(Type type, Context context) {
		OnDemandFragment fragment;
		switch (type) {
			case MOVIES: {
				fragment = OnDemandFragment.newInstance(
						context.getString(R.string.menu_movies), type, MOVIES_LOADER_ID, null);
				break;
			}
			case TV_SHOWS: {
				fragment = OnDemandFragment.newInstance(
						context.getString(R.string.menu_tvshows), type, TVSHOWS_LOADER_ID, null);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown OnDemandFragment.Type: " + type);
			}
		}
		return fragment;
	}
	/**
	 * Also accepts the network types and takes the title from the folder's name, so the folder
	 * must not be null. The start loader id follows the movies or TV branch.
	 */
	public static OnDemandFragment newInstance(Type type, Folder folder) {
		OnDemandFragment fragment;
		switch (type) {
			case MOVIES:
			case MOVIES_NETWORK: {
				fragment = OnDemandFragment.newInstance(
						folder.getName(), type, MOVIES_LOADER_ID, folder);
				break;
			}
			case TV_SHOWS:
			case TV_SHOWS_NETWORK: {
				fragment = OnDemandFragment.newInstance(
						folder.getName(), type, TVSHOWS_LOADER_ID, folder);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown OnDemandFragment.Type: " + type);
			}
		}
		return fragment;
	}

	/**
	 * Network types share the tag of their parent type, so a network page and the movies or TV
	 * shows page use the same tag.
	 */
	public static String getTag(Type type) {
		String s;
		switch (type) {
			case MOVIES:
			case MOVIES_NETWORK: {
				s = FRAGMENT_TAG_MOVIES;
				break;
			}
			case TV_SHOWS:
			case TV_SHOWS_NETWORK: {
				s = FRAGMENT_TAG_TVSHOWS;
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown OnDemandFragment.Type: " + type);
			}
		}
		return s;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		ProgressBarUtil.showLoading();
		setHasOptionsMenu(true);

		// mType and mFolder are not in the arguments, so they have to be restored here after
		// recreation. The folder's id is all that startLoader needs of it.
		if (savedInstanceState != null) {
			mType = (Type) savedInstanceState.getSerializable(TYPE_KEY);
			String folderId = savedInstanceState.getString(FOLDER_ID_KEY);
			if (folderId != null) {
				mFolder = new Folder(folderId);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreateView(): " + (savedInstanceState == null));

		mTitle = getArguments().getString(KEY_TITLE, null);
		// Falls back to 0 when the argument is missing, which would make child loader ids start at
		// 1.
		mStartLoader = getArguments().getInt(KEY_START_LOADER, 0);

		View rootView = inflater.inflate(R.layout.fragment_ondemand, container, false);

		mCarousel = (CarouselView) rootView.findViewById(R.id.ondemand_carousel);
		// The carousel shows its own progress only while the global loading bar is hidden; it is
		// turned on once any FolderLoadedEvent arrives.
		mCarousel.setProgressVisibility(!ProgressBarUtil.isVisible());

		mEmptyView = rootView.findViewById(R.id.ondemand_empty_view);
		mClearFilters = (CustomFontButton) rootView.findViewById(R.id.ondemand_clear_filters_button);
		mClearFilters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing re-renders the recorded shelves with the new filters without reloading
				// anything.
				mFilterSortPrefs.clearFilters();
				applySortAndFilter();
			}
		});

		mShelfAnimationManager = new ShelfAnimationManager();
		// A new BrowseUtil is built for each view and bound to this view's shelf container and
		// shelf height.
		mBrowseUtil = new BrowseUtil(getActivity(),
				mShelfAnimationManager,
				(LinearLayout) rootView.findViewById(R.id.ondemand_container),
				getResources().getDimension(
						R.dimen.ml_shelf_height));
		return rootView;
	}

	@Override
	protected ContentFilterSortPrefs initFilterSortPrefs() {
		return new OnDemandPrefs(getActivity());
	}

	@Override
	public void applySortAndFilter() {
		updateFilterCount();
		// Walks every folder that updateShelf has recorded and rebuilds its adapter with the
		// current filters. Placeholder shelves whose folder has not loaded have no entry and are
		// left as they are.
		if (mBrowseUtil.getFolders() != null) {
			for (Map.Entry<String, Folder> folder : mBrowseUtil.getFolders().entrySet()) {
				updateShelf(folder.getKey(), folder.getValue());
			}
		}

		setEmptyViewVisibility();
	}

	private void setEmptyViewVisibility() {
		// Depends only on whether filtering is enabled and at least one visible filter is
		// selected, not on whether any shelf has content.
		boolean show = mFilterSortEnabled && mFilterSortPrefs.getSelectedVisibleFilters().size()
						> 0;
		mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(LOG_TAG, "onStart()");
		EventBus.getDefault().register(this);

		// The hidden filter is put back on every start if absent, so ordinary shelves are always
		// filtered with it; the check keeps it from being added twice.
		if (!mFilterSortPrefs.getFilters().contains(ContentFilter.INCLUDE_UNSUBSCRIBED_TITLES)) {
			mFilterSortPrefs.addFilter(ContentFilter.INCLUDE_UNSUBSCRIBED_TITLES);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(LOG_TAG, "onResume()");
		setEmptyViewVisibility();
		// Must be set before startLoader below, because each loader takes the on-net flag when it
		// is built and keeps it.
		mOutOfHome = ! SpectrumCache.getInstance().getPersistentCache().isOnNet();

		CustomFontTextView toolbarTitle = (CustomFontTextView) getActivity().findViewById(R.id.toolbar)
				.findViewById(R.id.toolbar_title_text);
		toolbarTitle.setText(mTitle);

		// A new page-load event is made on each resume; setupShelves sets its total and
		// updateShelf and updateCarousel count toward it.
		mLoadPageTimeEvent = AnalyticsEvent.newEvent(getSource()).trackPageLoadTime(LOAD_EVENT_COUNT);
		AnalyticsManager.getInstance().setSortFilterPageView(getSource());

		// Loading runs only on the first resume after onCreate. Later resumes keep the existing
		// shelves.
		if(!mLoaderRun)
			startLoader();

		mLoaderRun = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mLoadPageTimeEvent != null) {
			mLoadPageTimeEvent.cancelPageLoad();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(LOG_TAG, "onStop()");
		// While unregistered, events posted by loaders or startLoader do not reach this fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		Log.d(LOG_TAG, "onDestroyView()");
		if (mCarousel != null) {
			// Adapters and click listeners are detached so the carousel and shelves release their
			// content when the view goes.
			mCarousel.removeAllViews();
			if (mCarousel.getAdapter() != null) {
				if (mCarousel.getAdapter() instanceof CarouselAdapter) {
					((CarouselAdapter) mCarousel.getAdapter()).setOnClickListener(null);
				}
				mCarousel.setAdapter(null);
			}
		}

		if (mBrowseUtil.getShelves() != null) {
			for (HorizontalShelf shelf : mBrowseUtil.getShelves().values()) {
				if (shelf != null) {
					shelf.removeAllViews();
					shelf.setAdapter(null);
				}
			}
			// The shelf map is emptied, so updateShelf finds no shelf for any id until new shelves
			// are created.
			mBrowseUtil.getShelves().clear();
		}
		if( mBrowseUtil.getContainer() != null )
			mBrowseUtil.getContainer().removeAllViews();

		if (mClearFilters != null) {
			mClearFilters.setOnClickListener(null);
		}
		// Lets the next onResume on a new view run startLoader again.
		mLoaderRun = false;

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()");
		// The loaders go with it; the Drawer may add this instance again, which then loads anew.
		mLoaderRun = false;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable(TYPE_KEY, mType);
		if (mFolder != null) {
			savedInstanceState.putString(FOLDER_ID_KEY, mFolder.getFolderId());
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	private void removeFeaturedFromNetworks() {
		// Only the first child is checked; if it is featured it is removed, so the networks shelf
		// lists only the remaining networks.
		if (mNetworksFolder == null || mNetworksFolder.getChildren().isEmpty())
			return;
		Folder f = (Folder) mNetworksFolder.getChildren().get(0);
		if(f.isFeatured())
			mNetworksFolder.removeChild(f);
	}

	public void onEvent(OnDemandCatalogLoaded event) {
		Folder f = null;
		// In the catalog case a root folder is picked only for MOVIES or TV_SHOWS. For a network
		// type f stays null and no folder loader starts.
		if (event.getType().equals(OnDemandCatalogLoaded.Type.ON_DEMAND_CATALOG_AVAILABLE)) {
			if (mType.equals(Type.MOVIES)) {
				f = event.getFolder().getMoviesFolder();
				mMoviesFolderId = f.getFolderId();
			} else if (mType.equals(Type.TV_SHOWS)) {
				f = event.getFolder().getTvShowsFolder();
				mTvShowsFolderId = f.getFolderId();
			}

			mNetworksFolder = event.getFolder().getNetworksFolder();
			removeFeaturedFromNetworks();

			// Placeholder shelves are built only while no folder has been recorded, and they
			// animate until their content is attached.
			if(mBrowseUtil.getFolders().isEmpty() ) {
				if (mNetworksFolder != null)
					createEmptyShelves(mNetworksFolder, true);
				if (f != null)
					createEmptyShelves(f, false);

				mShelfAnimationManager.startAnimatingRows();

			}
		} else if (event.getType().equals(OnDemandCatalogLoaded.Type.ON_DEMAND_CATALOG_HIERARCHY_NAV)) {
			// The given folder becomes the root for both ids, so its own FolderLoadedEvent is
			// treated as a root. The carousel is hidden on this path.
			f = event.getFolder();
			mMoviesFolderId = f.getFolderId();
			mTvShowsFolderId = f.getFolderId();
			mCarousel.setVisibility(View.GONE);
		}

		if (f != null) {
			// restartLoader discards any earlier load under the same id, so a new root folder
			// replaces the previous one.
			getLoaderManager().restartLoader(ON_DEMAND_FOLDER_LOADER,
					null,
					new OnDemandLoader(getActivity(), mTitle, f.getFolderId(), MAX_ITEMS, mOutOfHome));
		}
	}

	public void onEvent(FolderLoadedEvent event) {

		Folder folder = event.getFolder();
		int loaderId = mStartLoader;

		// A root folder is laid out as shelves and its children are loaded. Any other folder fills
		// the shelf already keyed by its id.
		if (folder.getFolderId().equals(mMoviesFolderId) ||
				folder.getFolderId().equals(mTvShowsFolderId)) {
			setupShelves(folder);

			for (Content c : folder.getChildren()) {

				Folder f = (Folder) c;

				loaderId++;
				String folderId = f.getFolderId();
				// The key joins the folder id, the out-of-home flag and MAX_ITEMS; on a hit the
				// shelf is filled at once with no loader.
				Folder cached = SpectrumCache.getInstance().getMemoryCache().getFolder(folderId + "_" + mOutOfHome + MAX_ITEMS);

				if (cached == null) {
					// Featured children are requested two levels deep; all others are requested
					// one level deep.
					int depth = f.isFeatured() ? 2 : 1;
					// initLoader reuses a loader that already exists under the same id instead of
					// starting a new one.
					getLoaderManager().initLoader(
							loaderId, null,
							new OnDemandLoader(getActivity(), f.getName(), f.getFolderId(),
									MAX_ITEMS, depth, mOutOfHome));
				} else {
					updateShelf(folderId, cached);
				}
			}
		} else {
			// A featured child goes to the carousel inside updateShelf; other children go to their
			// own shelf.
			if( mBrowseUtil.getShelves() != null )
				updateShelf(folder.getFolderId(), folder);
		}

		mCarousel.setProgressVisibility(true);
		// Loading is dismissed after any folder event, whether it is the root or a child.
		ProgressBarUtil.dismissLoading();
	}

	//================================= PRIVATES ======================================//

	private void startLoader() {
		if (mFolder == null) {
			getLoaderManager().initLoader(ON_DEMAND_CATALOG_LOADER,
					null,
					new OnDemandCatalogLoader(getActivity(), CATALOG_DEPTH, mOutOfHome));
		} else {
			// Posting through the bus sends the given folder to the same catalog handler as a
			// loaded catalog, but on the hierarchy-navigation path.
			EventBus.getDefault().post(new OnDemandCatalogLoaded(
					mFolder, OnDemandCatalogLoaded.Type.ON_DEMAND_CATALOG_HIERARCHY_NAV));
		}
	}

	private void setupShelves(Folder folder) {
		Log.d(LOG_TAG, "setupShelves(): " + folder.getFolderId());
		// The count is one per child, plus one for the networks shelf. updateShelf and
		// updateCarousel each add one as content arrives.
		mLoadPageTimeEvent.setTotalLoadEventsNumber(folder.getChildren().size()
				+ (mNetworksFolder != null ? 1 : 0));
		// Clearing the container drops any placeholder shelves made by the catalog handler before
		// the real shelves are built.
		mBrowseUtil.getContainer().removeAllViews();
		createNetworksShelf(mNetworksFolder);

		for (Content child : folder.getChildren()) {
			Folder subfolder = (Folder) child;
			if (!subfolder.isFeatured()) {
				createFolderShelf(subfolder);
			} else {
				// A featured child gets a map key with no shelf; updateShelf sends its content to
				// the carousel instead.
				mBrowseUtil.getShelves().put(subfolder.getFolderId(), null);
			}
		}
	}

	private void createNetworksShelf(Folder networksFolder) {
		if (networksFolder != null) {
			createFolderShelf(networksFolder);
			// The networks folder already holds its children, so its shelf is filled at once
			// rather than loaded.
			updateShelf(networksFolder.getFolderId(), networksFolder);
		}
	}

	private void createEmptyShelves(Folder folder, boolean isNetworkFolder) {
		// A networks folder becomes one shelf; a root folder gives one shelf for each non-featured
		// child.
		if(!isNetworkFolder) {
			for (Content child : folder.getChildren()) {
				Folder subfolder = (Folder) child;

				if (!subfolder.isFeatured()) {
					createFolderShelf(subfolder);
				}
			}
		}
		else
			createFolderShelf(folder);
	}

	private void createFolderShelf(Folder subfolder) {

		mBrowseUtil.createFolderShelf(subfolder, mType);
		}

	private Source getSource() {
		// Network types report the same source as their parent type; a null or unmatched type
		// gives UNKNOWN.
		if (mType != null) {
			if (mType.equals(Type.MOVIES) || mType.equals(Type.MOVIES_NETWORK)) {
				return Source.MOVIES_PAGE_VIEW;
			} else if (mType.equals(Type.TV_SHOWS) || mType.equals(Type.TV_SHOWS_NETWORK)) {
				return Source.TV_SHOWS_PAGE_VIEW;
			}
		}
		return Source.UNKNOWN;
	}

	private void updateShelf(String folderId, Folder folder) {
		Log.d(LOG_TAG, "updateShelf(): " + folderId);

		HorizontalShelf shelf = mBrowseUtil.getShelves().get(folderId);
		// Only the first folder recorded under an id is kept. Featured folders are never recorded,
		// so applySortAndFilter never redraws the carousel.
		if (!mBrowseUtil.getFolders().containsKey(folderId) && !folder.isFeatured()) {
			mBrowseUtil.getFolders().put(folderId, folder);
		}

		if (folder.isFeatured()) {
			updateCarousel(folder);
		} else if (shelf != null) {

			List<Content> contents;
			ContentAdapter adapter;
			// The networks shelf ignores the filter preferences. It shows all children and is
			// filtered by on-net status instead.
			if (folder.equals(mNetworksFolder)) {
				contents = folder.getChildren();
				adapter = new ContentAdapter(getActivity(),
						contents, false, ContentAdapter.DisplayOption.NETWORK);

				adapter.setOnImageClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Folder f = (Folder) v.getTag();

						// A network with subfolders opens another on-demand page one level down; a
						// network without subfolders posts a BrowseAllEvent with its name and id.
						if (f.getFolderCount() > 0) {
							NavigationUtil.navigateTo(getActivity(),
									mType == Type.MOVIES ?
											Type.MOVIES_NETWORK : Type.TV_SHOWS_NETWORK, f);
						} else {
							EventBus.getDefault().post(
									new BrowseAllEvent(f.getName(), f.getFolderId(),
											BrowseAllEvent.Type.ON_DEMAND_NETWORK));
						}
					}
				});

				adapter.setFilterByOnNetStatus(true);

			} else {
				// Ordinary shelves apply all active filters, including the hidden one added in
				// onStart.
				contents = Filters.all(folder.getChildren(),
					mFilterSortPrefs.getFilters());
				adapter = new ContentAdapter(getActivity(), contents, false);
				adapter.setShowEntitlementIcon();
				adapter.setOnImageClickListener(new AssetDetailsClickListener());
			}

			//stop animation (if needed) before attaching adapter
			mShelfAnimationManager.stopAnimatingRow(folderId);

			shelf.setAdapter(adapter);
			mLoadPageTimeEvent.incrementLoadEvents();
			// A shelf that is empty after filtering is hidden rather than shown blank.
			shelf.setVisibility(Utils.isEmpty(contents) ? View.GONE : View.VISIBLE);
		}
	}

	private void updateCarousel(Folder folder) {
		// The carousel adapter is given a new parent folder whose only child is the featured
		// folder.
		Folder f = new Folder();
		f.addChild(folder);

		MainActivity mainActivity = (MainActivity) getActivity();
		mCarousel.setAdapter(mainActivity.getCarouselAdapter(f, getSource()));
		mLoadPageTimeEvent.incrementLoadEvents();
	}

	private static boolean hasFilterSort(Type type) {
		// Only the two network types have filtering and sorting turned off.
		return type != Type.TV_SHOWS_NETWORK && type != Type.MOVIES_NETWORK;
	}
}
