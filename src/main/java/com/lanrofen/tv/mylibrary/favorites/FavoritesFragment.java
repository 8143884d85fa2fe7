/*
 * Shows the favorite channels in a grid, with an edit mode that lists every streamable channel so
 * the user can pick channels to flip into or out of favorites. Two asynchronous loads arrive
 * through EventBus: FavoritesLoadedEvent carries the saved favorite ids and
 * StreamableChannelsLoadedEvent carries the channel lineup. trySetup builds the favorite and
 * non-favorite lists only once both have succeeded. syncState rebuilds the adapter rows, toolbar
 * buttons, empty view and iconic header from mIsEditMode. Leaving edit mode through the toolbar
 * commits the selections through updateFavorites, and GuideLineupEvent supplies what is playing
 * now for the header.
 */
package com.lanrofen.tv.mylibrary.favorites;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.contentimage.MyLibraryEmptyShelf;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.favorite.FavoriteChannelsProvider;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.livetv.StreamableChannelsLoadedEvent;
import com.lanrofen.tv.livetv.StreamableChannelsLoader;
import com.lanrofen.tv.mylibrary.FavoritesAdapter;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.view.ChannelIndex;
import com.lanrofen.tv.view.ViewTogglingScrollListener;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.ParallaxImageView;
import com.lanrofen.widget.view.GridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoritesFragment extends BaseFragment
{
   /**
    * Id of FAVORITES_DIVIDER, the pseudo-channel row placed between favorites and non-favorites in
    * edit mode.
    */
   public static final int FAVORITES_DIVIDER_ID = -1;

   private static final String KEY_IS_EDIT_MODE = "keyIsEditMode";
   private static final String KEY_SELECTED_CHANNEL_IDS = "keySelectedChannelIds";
   private static final String LOG_TAG = FavoritesFragment.class.getSimpleName();
   public static final String FRAGMENT_TAG = LOG_TAG;
   /**
    * This single shared instance is the row that edit mode inserts. The index listener finds it
    * with indexOf because the same object is added.
    */
   private static final Channel FAVORITES_DIVIDER = new Channel(FAVORITES_DIVIDER_ID);
   /**
    * Used to sort both mFavorites and mNotFavorites before every rebuild of the adapter rows.
    */
   private static final Comparator<Channel> CHANNEL_COMPARATOR = new GlobalChannelCache.ChannelNameComparator();

   static
   {
      FAVORITES_DIVIDER.setNetworkName("A");
   }

   private FavoritesAdapter mFavoritesAdapter;
   private GuideLineupProvider mGuideLineupProvider;
   private PlayingNowLineup mPlayingNow;
   private GridView mFavoritesGrid;
   private FavoritesIndex mChannelIndex;
   private LinearLayout mChannelIndexContainer;
   private FavoritesEmptyView mEmptyView;
   private MenuItem mSearchIcon;
   private FavoriteChannelsProvider mFavoriteChannelsProvider;
   private Button mDoneBtn;
   private CustomFontTextView mEditButton;
   /**
    * Ids restored from saved state. trySetup uses them once to re-select matching channels, then
    * clears them.
    */
   private List<Integer> mSelectedChannelIds;
   private List<Channel> mFavorites;
   private List<Channel> mNotFavorites;
   /**
    * The keys of the loaded channel lineup map, meaning every streamable channel.
    */
   private Set<Channel> mAllChannels;
   /**
    * Saved favorites as strings. They can hold both a channel's own id and its getSDHDPairId
    * value.
    */
   private List<String> mFavoriteChannelIds;
   /**
    * The list instance given to the adapter. It is only cleared and refilled in place after
    * creation, so notifyDataSetChanged sees every rebuild.
    */
   private List<Channel> mAdapterChannels;

   /**
    * Set by the first trySetup that has both data sets. Until then, toolbar toggles are ignored
    * and nothing is saved.
    */
   private boolean mInitialized;

   /**
    * Each load event overwrites its own flag, so a failed reload blocks trySetup until the next
    * success.
    */
   private boolean mFavoritesInitialized;
   private boolean mStreamableChannelsInitialized;
   private boolean mIsEditMode;
   /**
    * Last clamped row reported to the index. It stops the same row being re-shown on every scroll
    * callback.
    */
   private int mLastScrollPosition;
   private ChannelIndex.OnChannelIndexListener mChannelIndexListener = new ChannelIndex.OnChannelIndexListener()
   {
      @Override
      public void jumpToChannelNumber(int channelNumber)
      { }

      @Override
      public void jumpToChannelNetworkSortNameInitial(String requestedLetter)
      {
         // Alphabet entry 0 is the favorites icon in FavoritesIndex, and it jumps to the top.
         if (!mChannelIndex.getAlphabet()[0].equals(requestedLetter))
         {
            final char requestedChar = requestedLetter.toUpperCase().charAt(0);
            // Outside edit mode there is no divider, so indexOf gives -1 and the search starts at
            // row 0. In edit mode it starts after the divider: a divider at position 3 gives a
            // start of 4.
            final int start = mAdapterChannels.indexOf(FAVORITES_DIVIDER) + 1;

            // start after favorites divider if present
            for (int i = start; i < mAdapterChannels.size(); i++)
            {
               // Rows without a sort name are passed over, because charAt(0) throws on an empty
               // string.
               final String sortName = mAdapterChannels.get(i).getSortNetworkName();
               if (TextUtils.isEmpty(sortName))
               {
                  continue;
               }
               final char channelChar = sortName.toUpperCase().charAt(0);
               // The first row whose initial is at or past the requested letter wins. With
               // initials A, B and D after the divider, asking for C lands on D.
               if (channelChar >= requestedChar)
               {
                  // scroll to first found channel that is greater than or equal to the requested character
                  mFavoritesGrid.scrollToPosition(i);
                  return;
               }
            }

            // no match found: scroll to the last item
            mFavoritesGrid.scrollToPosition(mAdapterChannels.size() - 1);
         }
         else
         {
            // the favorites symbol scrolls to the top of the list
            mFavoritesGrid.scrollToPosition(0);
         }
      }
   };

   private boolean mIconicInitialized = false;

   private ParallaxImageView mIconicImage;

   public static FavoritesFragment newInstance()
   {
      return new FavoritesFragment();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      inflater.inflate(R.menu.menu_favorites, menu);

      MenuItem editDoneItem = menu.findItem(R.id.favorites_display_action);
      if (editDoneItem != null)
      {
         // The Done and Edit buttons live in one menu item's action view and share the toggle
         // listener. onPrepareOptionsMenu and syncState show exactly one of them depending on
         // mIsEditMode.
         mDoneBtn = (Button) editDoneItem.getActionView().findViewById(R.id.done_btn);
         mDoneBtn.setOnClickListener(mEditModeToggleListener);

         mEditButton = (CustomFontTextView) editDoneItem.getActionView().findViewById(R.id.favorite_edit_button);
         mEditButton.setOnClickListener(mEditModeToggleListener);
      }

      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu)
   {
      super.onPrepareOptionsMenu(menu);

      // Kept as a field so syncState can hide search while editing, even outside menu preparation.
      mSearchIcon = menu.findItem(R.id.search_action);
      mDoneBtn.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
      mEditButton.setVisibility(mIsEditMode ? View.GONE : View.VISIBLE);
      mSearchIcon.setVisible(!mIsEditMode);
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      outState.putBoolean(KEY_IS_EDIT_MODE, mIsEditMode);
      // Only ids fit in the bundle. trySetup maps them back to Channel objects after the lineup
      // reloads.
      final Set<Channel> selectedChannels = mFavoritesAdapter == null ? null : mFavoritesAdapter.getSelectedChannels();
      if (selectedChannels != null)
      {
         final ArrayList<Integer> selectedIds = new ArrayList<Integer>(selectedChannels.size());

         for (Channel channel : selectedChannels)
         {
            selectedIds.add(channel.getId());
         }

         outState.putIntegerArrayList(KEY_SELECTED_CHANNEL_IDS, selectedIds);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);

      if (savedInstanceState != null)
      {
         // Edit mode is restored before any view exists. It takes effect at the first syncState.
         mIsEditMode = savedInstanceState.getBoolean(KEY_IS_EDIT_MODE, false);
         mSelectedChannelIds = savedInstanceState.getIntegerArrayList(KEY_SELECTED_CHANNEL_IDS);
      }

      // Registered once per fragment and unregistered in onDestroy. onResume requests a fresh
      // playing-now lineup from it each time.
      mGuideLineupProvider = new GuideLineupProvider(
            getActivity(),
            SpectrumCache.getInstance().getMemoryCache().getGuideCache(),
            SpectrumCache.getInstance().getMemoryCache().getChannelCache());

      mGuideLineupProvider.register();

      ProgressBarUtil.showLoading();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.fragment_favorites, container, false);

      mFavoritesGrid = (GridView) v.findViewById(R.id.favorites_grid);
      mChannelIndex = (FavoritesIndex) v.findViewById(R.id.favorites_index);
      mChannelIndexContainer = (LinearLayout) v.findViewById(R.id.favorites_index_container);
      // Needs the grid, index and index container found above, because it wires listeners across
      // all three.
      setupChannelIndex();

      mEmptyView = (FavoritesEmptyView) v.findViewById(R.id.favorites_empty_view);
      mEmptyView.setFirstMessage(getString(MyLibraryEmptyShelf.FAVORITES.getFirstMessageId()));
      mEmptyView.setSecondMessage(getString(MyLibraryEmptyShelf.FAVORITES.getSecondMessageId()));
      mEmptyView.setLeftImage(ContextCompat.getDrawable(getActivity(),
            MyLibraryEmptyShelf.FAVORITES.getLeftImageId()));
      mEmptyView.setRightImage(ContextCompat.getDrawable(getActivity(),
            MyLibraryEmptyShelf.FAVORITES.getRightImageId()));
      mEmptyView.setButtons(MyLibraryEmptyShelf.FAVORITES.getType());

      // The empty-view button enters edit mode with a soft sync. No favorites are saved until the
      // user leaves edit mode through the toolbar.
      mEmptyView.setButtonClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            mIsEditMode = true;
            syncState(false, null);
         }
      });

      mIconicImage = (ParallaxImageView) v.findViewById(R.id.iconic_image);

      return v;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Registration lasts from onResume to onPause, so results that arrive while paused are not
      // handled. Calling init on each resume reloads both sources.
      EventBus.getDefault().register(this);
      mGuideLineupProvider.createPlayingNowLineupAsync();

      init();

      AnalyticsEvent.newEvent(Source.FAVORITES)
            .withName(EventName.PAGE_VIEW)
            .withBrowseAllPageViewData("")
            .post();

   }

   @Override
   public void onPause()
   {
      super.onPause();
      EventBus.getDefault().unregister(this);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      mGuideLineupProvider.unregister();
      mGuideLineupProvider.forceStop();
      mChannelIndex.setOnChannelIndexListener(null);
   }

   /**
    * Starts both loads. The fragment only moves on when the matching events arrive. The empty
    * lists let syncState and updateIconicImage run safely if the empty-view button is tapped
    * before trySetup.
    */
   private void init()
   {
      ProgressBarUtil.showLoading();

      if (mFavorites == null)
      {
         mFavorites = new ArrayList<Channel>();
      }

      if (mNotFavorites == null)
      {
         mNotFavorites = new ArrayList<Channel>();
      }

      mFavoriteChannelsProvider = new FavoriteChannelsProvider();
      mFavoriteChannelsProvider.getFavoriteChannels();

      // restartLoader discards any earlier load under id 1000, so each resume fetches the lineup
      // again.
      getLoaderManager().restartLoader(
            1000,
            null,
            new StreamableChannelsLoader(getActivity(), false));
   }

   public void onEvent(final FavoritesLoadedEvent event)
   {
      // A non-empty error code or a null list counts as failure, and then the previous ids are
      // kept but not used.
      mFavoritesInitialized = TextUtils.isEmpty(event.getErrorCode()) && event.getFavorites() != null;

      if (mFavoritesInitialized)
      {
         mFavoriteChannelIds = event.getFavorites();
      }

      ProgressBarUtil.dismissLoading();
      trySetup();
   }

   public void onEvent(final StreamableChannelsLoadedEvent event)
   {
      mStreamableChannelsInitialized = event.getChannelLineup() != null;

      if (mStreamableChannelsInitialized)
      {
         // Only the channels are kept. The map values are not needed here.
         mAllChannels = event.getChannelLineup().keySet();
      }

      trySetup();
   }

   public void onEvent(final GuideLineupEvent event)
   {
      // Other lineup types are ignored. A playing-now update only refreshes the header image.
      if (event.getType().equals(GuideLineupEvent.Type.PLAYING_NOW_LINEUP))
      {
         mPlayingNow = event.getPlayingNowLineup();
         updateIconicImage();
      }
   }

   public void trySetup()
   {
      if (mFavoritesInitialized && mStreamableChannelsInitialized)
      {
         // Only the first successful setup with no saved favorites opens edit mode. Later reloads
         // keep whatever mode is current.
         if (!mInitialized && mFavoriteChannelIds.isEmpty())
         {
            mIsEditMode = true;
         }

         mInitialized = true;
         // Both lists are rebuilt from scratch and replace the ones created in init, so reloads
         // never leave stale entries.
         mFavorites = new ArrayList<>();
         mNotFavorites = new ArrayList<>();
         Set<Channel> selectedChannels = new HashSet<Channel>();

         if (mAllChannels != null)
         {
            for (Channel channel : mAllChannels)
            {
               // Either id matches. Saved ids {"12"} mark both channel 12 and any channel whose
               // getSDHDPairId is 12.
               boolean isFavorite = mFavoriteChannelIds.contains(Integer.toString(channel.getId()))
                     || mFavoriteChannelIds.contains(Integer.toString(channel.getSDHDPairId()));
               if (isFavorite)
               {
                  channel.setIsFavorite(true);
                  mFavorites.add(channel);
               }
               else
               {
                  mNotFavorites.add(channel);
               }

               if (mSelectedChannelIds != null && mSelectedChannelIds.contains(channel.getId()))
               {
                  selectedChannels.add(channel);
               }
            }
         }

         // Cleared so the restored selection is applied only to the first rebuild after
         // recreation.
         mSelectedChannelIds = null;
         // A soft sync: the selection is handed to a new adapter, and nothing is saved.
         syncState(false, selectedChannels);

         ProgressBarUtil.dismissLoading();
      }
   }

   private View.OnClickListener mEditModeToggleListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         // Ignored before the first complete setup, so a toggle can never save from partial lists.
         if (mInitialized)
         {
            mIsEditMode = !mIsEditMode;

            if (mIsEditMode)
            {
               AnalyticsEvent.newEvent(Source.FAVORITES)
                     .withName(EventName.EDIT)
                     .post();
            }

            // A hard sync. When this toggle leaves edit mode, syncState commits the selections.
            syncState(true, null);
         }
      }
   };

   /**
    * hardSync only has an effect when edit mode is off. selectedChannels is only used when the
    * adapter is first created; later calls reuse the existing adapter and its selection.
    */
   private void syncState(boolean hardSync, Set<Channel> selectedChannels)
   {
      if (mDoneBtn != null)
      {
         mDoneBtn.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
      }

      if (mEditButton != null)
      {
         mEditButton.setVisibility(mIsEditMode ? View.GONE : View.VISIBLE);
      }

      if (mSearchIcon != null)
      {
         mSearchIcon.setVisible(!mIsEditMode);
      }

      if (mFavoritesAdapter == null)
      {
         mAdapterChannels = new ArrayList<Channel>();
         mAdapterChannels.addAll(mFavorites);
         mFavoritesAdapter = new FavoritesAdapter(getActivity(), mAdapterChannels, selectedChannels);
      }

      mFavoritesGrid.setAdapter(mFavoritesAdapter);

      // Runs before the sorts, so channels moved between lists end up in name order.
      if (hardSync && !mIsEditMode)
      {
         updateFavorites();
      }

      Collections.sort(mNotFavorites, CHANNEL_COMPARATOR);
      Collections.sort(mFavorites, CHANNEL_COMPARATOR);

      // Edit mode rebuilds the list with the favorites, then the divider and the non-favorites.
      // For example, 3 favorites and 5 others give 9 rows with the divider at position 3.
      if (mIsEditMode)
      {
         // Edit mode rebuilds the list with the favorites, then the divider and the non-favorites.
         // For example, 3 favorites and 5 others give 9 rows with the divider at position 3.
         mAdapterChannels.clear();
         mAdapterChannels.addAll(mFavorites);
         mAdapterChannels.add(FAVORITES_DIVIDER);
         mAdapterChannels.addAll(mNotFavorites);
         mFavoritesAdapter.notifyDataSetChanged();
      }
      else
      {
         mAdapterChannels.clear();
         mAdapterChannels.addAll(mFavorites);
         mFavoritesAdapter.notifyDataSetChanged();
      }

      mFavoritesAdapter.setIsEditMode(mIsEditMode);

      // Outside edit mode the index is hidden. In edit mode its visibility is left to
      // FavoritesScrollListener.
      if (!mIsEditMode)
      {
         mChannelIndexContainer.setVisibility(View.GONE);
      }

      // The empty state only appears outside edit mode when there are no favorites. Edit mode
      // always shows the full channel list instead.
      mEmptyView.setVisibility(!mIsEditMode && mFavorites.isEmpty() ? View.VISIBLE : View.GONE);

      updateIconicImage();
   }

   private void updateFavorites()
   {
      // Each selected channel flips. The saved list starts from the current favorites' own ids,
      // drops both ids of a removed channel and adds both ids of a new one. Favorites [12] plus a
      // selected channel 20 with pair id 21 give ["12", "20", "21"].
      Set<Channel> selectedChannels = mFavoritesAdapter.getSelectedChannels();
      List<String> saveFavorites = toIds(mFavorites);
      if (selectedChannels != null)
      {
         for (Channel channel : selectedChannels)
         {
            if (channel.getIsFavorite())
            {
               mFavorites.remove(channel);
               mNotFavorites.add(channel);
               saveFavorites.remove(Integer.toString(channel.getId()));
               saveFavorites.remove(Integer.toString(channel.getSDHDPairId()));
               channel.setIsFavorite(false);
            }
            else
            {
               mNotFavorites.remove(channel);
               mFavorites.add(channel);
               saveFavorites.add(Integer.toString(channel.getId()));
               saveFavorites.add(Integer.toString(channel.getSDHDPairId()));
               channel.setIsFavorite(true);
            }
         }
      }

      // Saving waits for the first setup, so an uninitialized fragment never overwrites stored
      // favorites.
      if (mInitialized)
      {
         mFavoriteChannelsProvider.saveAsFavoriteChannel(saveFavorites);
      }
   }

   /**
    * Converts channels to their own ids as strings. Pair ids are not included.
    */
   private List<String> toIds(List<Channel> channels)
   {
      List<String> channelIds = new ArrayList<String>(channels.size());
      for (Channel channel : channels)
      {
         channelIds.add(Integer.toString(channel.getId()));
      }
      return channelIds;
   }

   private void setupChannelIndex()
   {
      mChannelIndex.setOnChannelIndexListener(mChannelIndexListener);
      // The favorites index is keyed by letter, matching the name-sorted rows.
      mChannelIndex.updateSortKey(ChannelSort.ALPHABET);
      // The listener shows and hides the index container while scrolling, but only in edit mode.
      mFavoritesGrid.addOnScrollListener(new FavoritesScrollListener(getActivity(), mChannelIndexContainer));
   }

   private void updateIconicImage()
   {
      boolean hasFavorites = mFavorites != null && !mFavorites.isEmpty();
      if (mIsEditMode || hasFavorites)
      {
         Delivery content = null;
         if (hasFavorites && mPlayingNow != null)
         {
            // The header uses whatever is playing now on the first favorite in sort order. Content
            // stays null until a GuideLineupEvent has arrived.
            content = mPlayingNow.get(mFavorites.get(0));
         }

         IconicImageUtil.init(mIconicImage, mFavoritesGrid, content, getActivity(), true);
         // On the first call the title and image are left as init set them. Later calls show the
         // title and show the image only when there is content.
         if (mIconicInitialized)
         {
            mIconicImage.toggleTitle(true);
            mIconicImage.getImageView().setVisibility(content == null ? View.INVISIBLE : View.VISIBLE);
         }

         mIconicInitialized = true;
      }
      else if (mIconicInitialized)
      {
         // With no favorites outside edit mode, an already-set-up header hides its image and
         // title.
         mIconicImage.getImageView().setVisibility(View.INVISIBLE);
         mIconicImage.toggleTitle(false);
      }
   }

   private final class FavoritesScrollListener extends ViewTogglingScrollListener
   {
      public FavoritesScrollListener(final Context context, final View toggleView)
      {
         super(context, toggleView);
      }

      @Override
      public void onScrollStateChanged(final RecyclerView recyclerView, final int newState)
      {
         // Scroll-state changes only toggle the index container in edit mode. Otherwise syncState
         // keeps it hidden.
         if (mIsEditMode)
         {
            super.onScrollStateChanged(recyclerView, newState);
         }
      }

      @Override
      public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy)
      {
         super.onScrolled(recyclerView, dx, dy);
         final int currentScrollPosition = mFavoritesGrid.getCurrentScrollPosition();
         // When the row under the scroll changes, the index highlights that row. FavoritesIndex
         // shows its icon for a favorite and defers to ChannelIndex for the divider and
         // non-favorites.
         if (mLastScrollPosition != currentScrollPosition && !mAdapterChannels.isEmpty())
         {
            mLastScrollPosition = resolve(currentScrollPosition);
            final Channel channel = mAdapterChannels.get(mLastScrollPosition);
            mChannelIndex.showCurrentChannel(channel, -1);
         }
      }

      /**
       * Negative positions, and any position when the list has fewer than two rows, map to 0.
       * Positions at or above the row count map to the last row.
       */
      private int resolve(final int currentScrollPosition)
      {
         if (currentScrollPosition < 0 || mAdapterChannels.size() < 2)
         {
            return 0;
         }
         else if (currentScrollPosition >= mAdapterChannels.size())
         {
            return mAdapterChannels.size() - 1;
         }

         return currentScrollPosition;
      }
   }
}
