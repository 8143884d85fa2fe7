/*
 * Shows one folder's contents in a grid. The factories pack title, folder id, display options and
 * flags into the arguments, and onCreate turns those into a content type and a grid layout. Each
 * onResume restarts the loader. onEvent(FolderLoadedEvent) stores the folder, then
 * applySortAndFilter filters and sorts it and hands it to setGridAdapter, which builds the adapter
 * and click listeners. The fragment is on the EventBus only between onStart and onStop. onStop
 * drops the adapter, so later code must treat mGridAdapter as possibly null.
 */
package com.lanrofen.tv.ondemand;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.AssetDetailsClickListener;
import com.lanrofen.tv.event.BrowseAllEvent;
import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.ContentSort;
import com.lanrofen.tv.filtersort.operations.Filters;
import com.lanrofen.tv.mylibrary.ContentAdapter;
import com.lanrofen.tv.ondemand.event.FolderLoadedEvent;
import com.lanrofen.tv.util.FolderUtil;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.NavigationUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.view.ChannelIndex;
import com.lanrofen.tv.view.ViewTogglingScrollListener;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.ParallaxImageView;
import com.lanrofen.widget.view.GridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrowseAllFragment extends OnDemandSortAndFilterFragment {

   protected static final String KEY_TITLE = "KEY_TITLE";
   protected static final String KEY_FOLDER_ID = "KEY_FOLDER_ID";
   protected static final String KEY_DISPLAY_OPTIONS = "KEY_DISPLAY_OPTIONS";
   /**
    * Only createInstance writes this key. It is read back through getArguments() when choosing
    * filter prefs and when deciding on on-net filtering.
    */
   private static final String KEY_FROM_NETWORK = "KEY_FROM_NETWORK";

   protected Folder mFolder;
   protected GridView mRecyclerGrid;
   protected ParallaxImageView mIconicImage;
   /**
    * Replaced by the channel grid layout in onCreate when the NETWORK display option is present.
    * It must be set before onCreateView inflates the stub.
    */
   protected int mGridViewLayoutId = R.layout.fragment_browse_all_default_grid;
   /**
    * Kept when the arguments carry no display options. RecentlyWatchedFragment.newInstance, for
    * example, puts only the title, folder id and filter flag.
    */
   protected ContentAdapter.DisplayOption[] mDisplayOptions = {ContentAdapter.DisplayOption.FOOTER};
   protected ContentAdapter mGridAdapter;
   protected String mTitle;
   protected String mFolderId;
   /**
    * Set only in onCreate, under the NETWORK option. It decides whether onCreateView builds
    * mContentIndex and the scrubber.
    */
   private boolean mShowContentIndex;
   private ContentIndexWrapper mContentIndex;
   /**
    * True when the persistent cache says the device is not on net. It is recomputed on each
    * onResume and passed to the loader.
    */
   protected boolean mOutOfHome;

   private static final String LOG_TAG = BrowseAllFragment.class.getSimpleName();
   public static final String FRAGMENT_TAG = LOG_TAG;

   /**
    * The public factories without a display-options argument default to NONE, not the field's
    * FOOTER default.
    */
   public static BrowseAllFragment newInstance(String title, String folderId, boolean allowFilter) {
      return createInstance(title, folderId, new ContentAdapter.DisplayOption[]{ ContentAdapter.DisplayOption.NONE }, allowFilter, false);
   }

   public static BrowseAllFragment newInstance(String title, String folderId, boolean allowFilter, boolean fromNetwork) {
      return createInstance(title, folderId, new ContentAdapter.DisplayOption[]{ ContentAdapter.DisplayOption.NONE }, allowFilter, fromNetwork);
   }

   public static BrowseAllFragment newInstance(String title, String folderId, ContentAdapter.DisplayOption[] displayOptions, boolean allowFilter) {
      return createInstance(title, folderId, displayOptions, allowFilter, false);
   }

   private static BrowseAllFragment createInstance(String title, String folderId, ContentAdapter.DisplayOption[] displayOptions, boolean allowFilter, boolean fromNetwork) {
      BrowseAllFragment fragment = new BrowseAllFragment();

      Bundle args = new Bundle();
      args.putString(KEY_TITLE, title);
      args.putString(KEY_FOLDER_ID, folderId);
      // Stored under a literal key that this class never reads itself.
      args.putBoolean("KEY_FILTER_SORT", allowFilter);
      args.putSerializable(KEY_DISPLAY_OPTIONS, displayOptions);
      args.putBoolean(KEY_FROM_NETWORK, fromNetwork);
      fragment.setArguments(args);

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      mTitle = getArguments().getString(KEY_TITLE, null);
      mFolderId = getArguments().getString(KEY_FOLDER_ID, null);
      ContentAdapter.DisplayOption[] displayOptions = (ContentAdapter.DisplayOption[]) getArguments().getSerializable(KEY_DISPLAY_OPTIONS);
      // A missing or null options array falls back to the field default, {FOOTER}.
      mDisplayOptions = (displayOptions != null) ? displayOptions : mDisplayOptions;

      // The NETWORK option switches to the network type, the channel grid layout and the content
      // index. A breadcrumb containing "_MOVIES" picks the movie variant.
      if (Arrays.asList(mDisplayOptions).contains(ContentAdapter.DisplayOption.NETWORK)) {
         mType = mBreadCrumb.contains("_MOVIES") ? Type.MOVIES_NETWORK : Type.TV_SHOWS_NETWORK;
         mGridViewLayoutId = R.layout.fragment_browse_all_channel_grid;
         mShowContentIndex = true;
      } else {
         // A null breadcrumb, or one without "_MOVIES", gives TV_SHOWS.
         mType = (mBreadCrumb != null && mBreadCrumb.contains("_MOVIES")) ? Type.MOVIES : Type.TV_SHOWS;
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      Log.d(LOG_TAG, "BrowseAllFragment.onCreateView()");

      View v = inflater.inflate(R.layout.fragment_browse_all, parent, false);
      ViewStub gridStub = (ViewStub) v.findViewById(R.id.browse_all_grid_stub);
      // The stub's layout must be set before inflate(). The grid inside it is then looked up by
      // id.
      gridStub.setLayoutResource(mGridViewLayoutId);
      gridStub.inflate();

      mIconicImage = (ParallaxImageView) v.findViewById(R.id.iconic_image);
      mRecyclerGrid = (GridView) v.findViewById(R.id.browse_all_grid);

      if (mShowContentIndex) {
         mContentIndex = new ContentIndexWrapper((ChannelIndex) v.findViewById(R.id.channel_index), mRecyclerGrid);
         RecyclerView.OnScrollListener scrollListener = new ViewTogglingScrollListener(getActivity(), v.findViewById(R.id.index_scrubber_container));
         mRecyclerGrid.addOnScrollListener(scrollListener);
      }

      return v;
   }

   @Override
   public void onStart() {
      super.onStart();
      Log.d(LOG_TAG, "onStart()");

      // Paired with unregister in onStop. Loaded events arriving outside that window are not
      // delivered here.
      EventBus.getDefault().register(this);

      // Update the toolbar title
      CustomFontTextView toolbarTitle = (CustomFontTextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title_text);
      toolbarTitle.setText(mTitle);

      // Dismissed by the FolderLoadedEvent handler, or by a subclass's own loaded-event handler.
      ProgressBarUtil.showLoading();
   }

   @Override
   public void onResume () {
      super.onResume();

      mOutOfHome = !SpectrumCache.getInstance().getPersistentCache().isOnNet();

      // Runs on every resume, so returning to the screen fetches again. Subclasses override
      // initLoad to start their own loader.
      initLoad();

      setUpAnalyticsTracking(mTitle);
   }

   public void setUpAnalyticsTracking(String folderName) {
      if (!TextUtils.isEmpty(folderName)) {
         AnalyticsEvent.newEvent(folderName).withName(EventName.PAGE_VIEW).withBrowseAllPageViewData("").post();
      }
   }

   public void initLoad() {
      // Restarting id 1 discards any earlier loader with that id, so stale results are not reused.
      getLoaderManager().restartLoader(1, null, new OnDemandLoader(this.getActivity(), mTitle, mFolderId, 0, mOutOfHome));
   }

   @Override
   public void onStop() {
      Log.d(LOG_TAG, "onStop()");

      super.onStop();

      // Cleanup
      EventBus.getDefault().unregister(this);

      //Remove the clicklisteners so no clicks get fired
      if (mGridAdapter != null) {
         mGridAdapter.setOnMoreClickListener(null);
         mGridAdapter.setOnImageClickListener(null);
         // Nulling the adapter lets later callbacks, such as delete results, detect that the
         // screen has stopped.
         mGridAdapter = null;
      }

      if (mRecyclerGrid != null) {
         mRecyclerGrid.setAdapter(null);
      }
   }

   public void onEvent(FolderLoadedEvent event) {
      // Stop load progress bar once loader is done loading
      ProgressBarUtil.dismissLoading();

      Log.d(LOG_TAG, "received FolderLoadedEvent");

      mFolder = event.getFolder();

      // The progress bar is dismissed before processing the results.
      applySortAndFilter();
   }

   @Override
   public void applySortAndFilter() {
      updateFilterCount();

      Folder filteredFolder;

      //Don't apply filters for network content
      if (mType.equals(Type.MOVIES_NETWORK) || mType.equals(Type.TV_SHOWS_NETWORK)) {
         filteredFolder = mFolder;
      } else {
         filteredFolder = new Folder();
         filteredFolder.getChildren().addAll(Filters.all(mFolder.getChildren(), mFilterSortPrefs.getFilters()));
      }

      ContentSort sortKey = mFilterSortPrefs.getSortKey();

      // RELEASE_DATE uses the ReleaseDate comparator reversed. Any other key, including null,
      // falls to the last branch and sorts alphabetically.
      if (sortKey == ContentSort.RELEASE_DATE) {
         Collections.sort(filteredFolder.getChildren(), Collections.reverseOrder(new ContentSort.ReleaseDate()));
      } else if (sortKey == ContentSort.REVERSE_ALPHABET) {
         Collections.sort(filteredFolder.getChildren(), new ContentSort.ReverseAlphabet());
      } else {
         Collections.sort(filteredFolder.getChildren(), new ContentSort.Alphabet());
      }

      // Unentitled titles are filtered out unless the INCLUDE_UNSUBSCRIBED_TITLES filter is
      // selected.
      setGridAdapter(filteredFolder, filterUnentitled());
   }

   private boolean filterUnentitled() {
      return !mFilterSortPrefs.getFilters().contains(ContentFilter.INCLUDE_UNSUBSCRIBED_TITLES);
   }

   protected void setGridAdapter(Folder folder, boolean filterNonEntitled) {
      Log.d(LOG_TAG, "setGridAdapter - Folder");

      if (folder != null) {
         Log.d(LOG_TAG, "Results found: " + folder.getChildren().size());

         // A copy, so removing the featured entry below never changes the folder's own list.
         List<Content> filteredContent = new ArrayList<>(filterNonEntitled ? FolderUtil.getEntitledVodContent(folder) : folder.getChildren());

         if (filteredContent.size() > 0) {
            // At most one "__Featured__" entry is dropped: the first item is checked, then the
            // last. [__Featured__, A, B] becomes [A, B]. If both ends are featured, only the first
            // is removed.
            if (filteredContent.get(0).getName().equals("__Featured__")) {
               filteredContent.remove(0);
            } else if (filteredContent.get(filteredContent.size() - 1).getName().equals("__Featured__")) {
               filteredContent.remove(filteredContent.size() - 1);
            }
         }

         mGridAdapter = new ContentAdapter(getActivity(), filteredContent, true, mDisplayOptions);

         boolean useNetworkClick = false;

         if (Arrays.asList(mDisplayOptions).contains(ContentAdapter.DisplayOption.NETWORK)) {
            useNetworkClick = true;

            // mContentIndex exists here because onCreate set mShowContentIndex under this same
            // NETWORK condition.
            mContentIndex.initIndex(filteredContent);
         } else {
            //If not showing the network index, show the entitlement icon
            mGridAdapter.setShowEntitlementIcon();
         }

         // Network grids open a folder browse on click. All other grids open asset details.
         mGridAdapter.setOnImageClickListener(useNetworkClick ? new BrowseNetworkClickListener() : new AssetDetailsClickListener());
         mRecyclerGrid.setAdapter(mGridAdapter);

         // The header image is taken from the adapter's first item.
         updateIconicImage(true);

         if (mShowContentIndex) {
            mContentIndex.updateSortKey(mFilterSortPrefs.getSortKey());
         }

         // On-net filtering applies to network grids and to folders opened from a network.
         if (Arrays.asList(mDisplayOptions).contains(ContentAdapter.DisplayOption.NETWORK) || getArguments().getBoolean(KEY_FROM_NETWORK)) {
            //Network content is filtered by its on net status
            mGridAdapter.setFilterByOnNetStatus(true);
         }
      }
   }

   protected void setGridAdapter(Folder folder) {
      // Uses the entitlement rule from the current filter prefs.
      setGridAdapter(folder, filterUnentitled());
   }

   protected void updateIconicImage (boolean resetTitle) {
      // Passes null as the item when the adapter is gone or has no items.
      IconicImageUtil.init(mIconicImage, mRecyclerGrid, mGridAdapter != null && mGridAdapter.getItems() != null && mGridAdapter.getItems().size() > 0 ? mGridAdapter.getItems().get(0) : null, getActivity(), resetTitle);
   }

   public class BrowseNetworkClickListener implements View.OnClickListener {

      @Override
      public void onClick(View view) {
         // The tag must be a Folder, or the cast fails.
         Folder folder = (Folder) view.getTag();

         // A folder with subfolders navigates to the network-type screen. A folder with none posts
         // a BrowseAllEvent to open another browse-all grid.
         if (folder.getFolderCount() > 0) {
            Type type = mBreadCrumb.contains("_MOVIES") ? Type.MOVIES_NETWORK : Type.TV_SHOWS_NETWORK;

            NavigationUtil.navigateTo(getActivity(), type, folder);
         } else {
            EventBus.getDefault().post(new BrowseAllEvent(folder.getName(), folder.getFolderId(), BrowseAllEvent.Type.ON_DEMAND_NETWORK));
         }
      }
   }

   @Override
   protected ContentFilterSortPrefs initFilterSortPrefs() {
      // Network types get network prefs. Otherwise, folders opened from a network get
      // network-content prefs. TV shows get TV prefs, and everything else gets the superclass
      // default. The choice depends on mType, so it relies on onCreate having set it.
      if (mType == Type.MOVIES_NETWORK || mType == Type.TV_SHOWS_NETWORK) {
         return new NetworkBrowseAllFilterSortPrefs(getActivity());
      } else {
         if (getArguments().getBoolean(KEY_FROM_NETWORK)) {
            return new NetworkContentBrowseAllFilterSortPrefs(getActivity());
         } else {
            return mType == Type.TV_SHOWS ? new TvBrowseAllFilterSortPrefs(getActivity()) : super.initFilterSortPrefs();
         }
      }
   }
}
