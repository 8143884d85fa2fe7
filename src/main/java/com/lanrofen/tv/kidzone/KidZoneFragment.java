/*
 * Builds the KidZone screen: a featured carousel, one shelf per non-featured subfolder that has
 * entitled on-demand content, and a shelf of live streams playing now. Each resume restarts two
 * loaders, and their results come back as KidZoneEvent posts on EventBus. They reach this fragment
 * only between registration in onStart and unregistration in onStop. A shared
 * ParentalControlsMediator, fetched in onStart and dropped in onStop, drives the lock button and
 * the intro, lock and unlock modals. The carousel, each content shelf and the streamable shelf add
 * load events to the page-load timer created by onPageLoadAnalyticEvent.
 */
package com.lanrofen.tv.kidzone;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.LoginManager;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.AssetDetailsClickListener;
import com.lanrofen.tv.event.BrowseAllEvent;
import com.lanrofen.tv.event.EntitlementEvent;
import com.lanrofen.tv.event.ProgressBarEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.kidzone.event.KidZoneContentLoadedEvent;
import com.lanrofen.tv.kidzone.event.KidZoneEvent;
import com.lanrofen.tv.kidzone.event.KidZoneLiveStreamLoadedEvent;
import com.lanrofen.tv.kidzone.event.ParentalControlsEvent;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.mylibrary.ContentAdapter;
import com.lanrofen.tv.util.FolderUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.CarouselAdapter;
import com.lanrofen.widget.image.CarouselView;
import com.lanrofen.widget.view.HorizontalShelf;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class represents the KidZone Fragment that the user will see when he launches KidZone
 *
 */
public class KidZoneFragment extends BaseFragment
{
   /** The fragment tag. */
   @SuppressWarnings("hiding")
   public static final String FRAGMENT_TAG = KidZoneFragment.class.getSimpleName();
   /**
    * Loader ids for this fragment's LoaderManager; KidZoneStreamableBrowseAllFragment reuses the
    * streaming id for the same loader.
    */
   public static final int LOADER_CONTENT_ID = 1;
   public static final int LOADER_STREAMABLE_ID = 2;

   private static final String LOG_TAG = KidZoneFragment.class.getSimpleName();
   /**
    * Count handed to trackPageLoadTime; the carousel, each content shelf added and the streamable
    * shelf report toward it through incrementLoadEvents.
    */
   private static final int LOAD_EVENT_COUNT = 4;

   private LinearLayout mContentShelfContainer;
   private CarouselView mCarousel = null;

   private HorizontalShelf mStreamingShelf;
   /**
    * Last folder delivered by the streaming loader; null until then and cleared in onDestroyView.
    */
   private Folder mStreamable;
   private CustomFontTextView mLockButton;

   /**
    * Set in onStart and nulled in onStop; the click and modal listeners below read it at the
    * moment they fire.
    */
   private ParentalControlsMediator mParentalControlsMediator;

   /**
    * Timer created in onPageLoadAnalyticEvent and cancelled in onPause when it exists.
    */
   private AnalyticsEvent mLoadPageTimeEvent;

   public static KidZoneFragment newInstance()
   {
      return new KidZoneFragment();
   }

   @Override public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Without this, onCreateOptionsMenu is never called and the lock action never appears.
      setHasOptionsMenu(true);
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      Log.d(LOG_TAG, "onCreateView()");

      View rootView = inflater.inflate(R.layout.fragment_kid_zone, container, false);
      mStreamingShelf = (HorizontalShelf) rootView.findViewById(R.id.kidZone_streamables_shelf);
      mContentShelfContainer = (LinearLayout) rootView.findViewById(R.id.kidZone_content_container);
      mCarousel = (CarouselView) rootView.findViewById(R.id.kidZone_carousel);
      mCarousel.setOffscreenPageLimit(2);
      // The carousel shows its own progress only while the global progress bar is hidden;
      // onEvent(ProgressBarEvent) keeps this in step later.
      mCarousel.setProgressVisibility(!ProgressBarUtil.isVisible());

      initStreamingShelf();

      return rootView;
   }

   @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.menu_kidzone, menu);

      MenuItem lockActionItem = menu.findItem(R.id.kidZone_lock_action);

      // Only when menu_kidzone provides the lock action is the button wired and its icon set.
      if (lockActionItem != null)
      {
         mLockButton = (CustomFontTextView) lockActionItem.getActionView().findViewById(R.id.kidZone_lock_button);

         // Remove Lock button if in Auto Auth mode
         if (LoginManager.getInstance(getActivity().getApplicationContext()).isInAutoAuthState())
         {
            mLockButton.setVisibility(View.GONE);
         }

         mLockButton.setOnClickListener(new View.OnClickListener()
         {
            @Override public void onClick(View v)
            {
               // Unlocked means a tap offers to lock; locked means a tap asks for the password,
               // passing true so the modal also gets the accessibility dismiss listener tied to
               // this button.
               if (!mParentalControlsMediator.isLocked())
               {
                  showLockModal();

                  // Lock button tap
                  AnalyticsEvent.newEvent(Source.Settings).withName(EventName.LOCK_MODAL).withAppActionData().post();
               }
               else
               {
                  showUnlockModal(true);
               }
            }
         });

         // The icon is refreshed from the mediator each time the menu is built.
         setLockIcon(mParentalControlsMediator.isLocked());
      }
   }

   @Override public void onStart()
   {
      // Pairs with the unregister in onStop; loader results posted between the two reach the
      // onEvent methods below.
      EventBus.getDefault().register(this);
      mParentalControlsMediator = ParentalControlsMediator.getInstance();
      super.onStart();
   }

   @Override public void onResume()
   {
      super.onResume();

      // restartLoader discards any earlier result, so content is reloaded on every resume; the
      // streaming loader may still answer from the memory cache.
      initLoaders();

      // The mediator decides whether the first-time intro is due; its Got it button switches it
      // off.
      if (mParentalControlsMediator.showIntroModal())
      {
         showIntroModal();
      }
   }

   @Override public void onPause()
   {
      super.onPause();
      if (null != mLoadPageTimeEvent)
      {
         mLoadPageTimeEvent.cancelPageLoad();
      }
   }

   @Override public void onStop()
   {
      super.onStop();
      EventBus.getDefault().unregister(this);
      mParentalControlsMediator = null;
   }

   @Override public void onDestroyView()
   {
      if (mStreamingShelf != null)
      {
         mStreamingShelf.removeAllViews();
         mStreamingShelf.setAdapter(null);
         mStreamable = null;
      }

      if (mContentShelfContainer != null)
      {
         mContentShelfContainer.removeAllViews();
         mContentShelfContainer = null;
      }

      // The carousel's adapter and its click listener are detached before the carousel reference
      // is dropped.
      if (mCarousel != null)
      {
         mCarousel.removeAllViews();
         if (mCarousel.getAdapter() != null)
         {
            if (mCarousel.getAdapter() instanceof CarouselAdapter)
            {
               ((CarouselAdapter) mCarousel.getAdapter()).setOnClickListener(null);
            }
            mCarousel.setAdapter(null);
         }
         mCarousel = null;
      }

      super.onDestroyView();
   }

   @Override public void onDestroy()
   {
      super.onDestroy();
      // Drops the cached streamable folder, so the next KidZone visit fetches the live lineup
      // again.
      SpectrumCache.getInstance().getMemoryCache().clearFolder(KidZoneStreamingLoader.KIDZONE_STREAMABLE_FOLDER_ID);
   }

   private void initStreamingShelf()
   {
      mStreamingShelf.setLabelVisibility(false);
      mStreamingShelf.setTitle(getString(R.string.kid_zone_streamable_title));
   }

   private void initLoaders()
   {
      // Runs on every resume and needs mCarousel, which onCreateView sets.
      mCarousel.startAutoScroll();

      LoaderManager loaderManager = getLoaderManager();
      loaderManager.restartLoader(LOADER_CONTENT_ID, null, new KidZoneVodContentLoader(getActivity()));
      loaderManager.restartLoader(LOADER_STREAMABLE_ID, null, new KidZoneStreamingLoader(getActivity()));
   }

   /**
    * Handles the KidZone content, live stream and access locked events.
    *
    * @param event The KidZone event.
    */
   public void onEvent(KidZoneEvent event)
   {
      Log.d(LOG_TAG, "KidZoneEvent() " + event.getType());
      // The type tag selects the cast below, so it must match the event's class.
      switch (event.getType())
      {
         case KidZoneVodContentLoadedEvent:
            Folder folder = ((KidZoneContentLoadedEvent) event).getFolder();
            // Example: subfolders F (featured), A and B give a carousel over a wrapper holding
            // only F, plus shelves for A and B.
            Folder featuredFolder = folder.getFeaturedSubfolder();

            /** Create a new Folder containing the featured content because a Folder
             * is required by the {@link CarouselAdapter} */
            if (featuredFolder != null)
            {
               Folder f = new Folder();
               f.addChild(featuredFolder);
               updateCarousel(f);
               // One load event for the carousel.
               mLoadPageTimeEvent.incrementLoadEvents();
            }

            // Runs even without a featured subfolder, so shelves can appear with no carousel.
            setupContentShelves(folder);
            break;
         case KidZoneLiveStreamLoadedEvent:
            // Stored even when null, which the loader returns on request failure or an empty
            // lineup; setupStreamableShelf then hides the shelf.
            mStreamable = ((KidZoneLiveStreamLoadedEvent) event).getFolder();
            setupStreamableShelf(mStreamable);
            break;
         case KidZoneAccessLockedEvent:
            // Passing false leaves out the lock-button accessibility listener.
            showUnlockModal(false);
            break;
         default:
            Log.d(LOG_TAG, "Unknown event type: " + event.getType());
            break;
      }
   }

   public void onEvent(ParentalControlsEvent event)
   {
      // Only unlocking is applied here; the locked icon is set by the lock modal's button.
      if (!event.isLocked())
      {
         setLockIcon(false);
      }
   }

   /**
    * EventBus delivers this on the main thread. Moving into or out of home clears the cached
    * folder, so the restarted loader fetches a fresh lineup instead of reusing the cached one.
    */
   @SuppressWarnings("static-method")
   public void onEventMainThread(ConnectivityChangeEvent event)
   {
      switch (event.getChange())
      {
         case OUT_OF_HOME:
         case IN_HOME:
            SpectrumCache.getInstance().getMemoryCache().clearFolder(KidZoneStreamingLoader.KIDZONE_STREAMABLE_FOLDER_ID);
            getLoaderManager().restartLoader(LOADER_STREAMABLE_ID, null, new KidZoneStreamingLoader(getActivity()));
            break;

         default:
            break;
      }
   }

   public void onEvent(EntitlementEvent event)
   {
      if (event.getType().equals(EntitlementEvent.Type.ENTITLEMENTS_AVAILABLE))
      {
         // re-run the streaming loader since it relies on entitlement data
         LoaderManager loaderManager = getLoaderManager();
         loaderManager.restartLoader(LOADER_STREAMABLE_ID, null,
                                     new KidZoneStreamingLoader(getActivity()));
      }
   }

   public void onEvent(ProgressBarEvent event)
   {
      if (null != mCarousel)
      {
         // The carousel progress shows only when the event dismisses the global bar; every other
         // type hides it, matching the check in onCreateView.
         mCarousel.setProgressVisibility(ProgressBarEvent.Type.DISMISS_PROGRESS_BAR.equals(event.getType()));
      }
   }

   private void setupContentShelves(final Folder folder)
   {
      // A null folder, or one with no non-featured subfolders, only logs and leaves any existing
      // shelves in place.
      if (folder != null && folder.getNonFeaturedSubfolders().size() != 0)
      {
         if (mContentShelfContainer != null)
         {
            // Old shelves are removed first, since content reloads on every resume and would
            // otherwise be added twice.
            mContentShelfContainer.removeAllViews();

            for (final Folder content : folder.getNonFeaturedSubfolders())
            {
               List<Content> filteredContent = FolderUtil.getEntitledVodContent(content);
               // Subfolders with no entitled VOD content get no shelf and no load event; three
               // subfolders with one empty give two shelves and two increments.
               if (!Utils.isEmpty(filteredContent))
               {
                  HorizontalShelf shelf = new HorizontalShelf(getActivity(), null);
                  shelf.setTitle(content.getName());
                  ContentAdapter adapter = new ContentAdapter(getActivity(), FolderUtil.getEntitledVodContent(content), false);
                  adapter.setOnImageClickListener(new AssetDetailsClickListener());
                  shelf.setAdapter(adapter);
                  insertShelf(shelf);

                  shelf.setLabelText(getString(R.string.ml_button_text));
                  shelf.setTitleOnClickListener(new View.OnClickListener()
                  {
                     @Override
                     public void onClick(View v)
                     {
                        // A title tap opens Browse All for this subfolder by its name and id.
                        EventBus.getDefault().post(new BrowseAllEvent(content.getName(), content.getFolderId(),
                                                                      BrowseAllEvent.Type.KID_ZONE_VOD));
                     }
                  });
                  mLoadPageTimeEvent.incrementLoadEvents();
               }
            }
         }
      }
      else
      {
         Log.d(LOG_TAG, "No non-featured content in Folder");
      }
   }

   private void updateCarousel(Folder folder)
   {
      MainActivity mainActivity = (MainActivity) getActivity();

      // The cast requires the host to be MainActivity, which builds the adapter tagged with the
      // KidZone page source.
      mCarousel.setAdapter(mainActivity.getCarouselAdapter(folder, Source.KID_ZONE_PAGE_VIEW));
   }

   private void setupStreamableShelf(Folder folder)
   {
      final int STREAMABLE_TITLES_INITIAL_SIZE = 1;

      // With a threshold of 1, the shelf is hidden when the folder is null or has no children.
      if (folder == null || folder.getChildren().size() < STREAMABLE_TITLES_INITIAL_SIZE)
      {
         Log.d(LOG_TAG, "No data in the Streamable titles list");
         mStreamingShelf.setVisibility(View.GONE);
      }
      else
      {
         ContentAdapter adapter = new ContentAdapter(getActivity(), folder.getChildren(), false);
         // Unlike the VOD shelves, which open details, taps here start playback.
         adapter.setOnImageClickListener(new VideoPlayingClickListener(getActivity()));
         mStreamingShelf.setAdapter(adapter);
         mStreamingShelf.setVisibility(View.VISIBLE);

         mLoadPageTimeEvent.incrementLoadEvents();
      }
   }

   private void insertShelf(HorizontalShelf hs)
   {
      // Each shelf spans the full width at the fixed height ml_shelf_height.
      int shelfHeight = getResources().getDimensionPixelSize(R.dimen.ml_shelf_height);

      LinearLayout.LayoutParams horizontalShelvesLP = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, shelfHeight);
      horizontalShelvesLP.setMargins(0, 0, 0, 0);
      hs.setLayoutParams(horizontalShelvesLP);

      mContentShelfContainer.addView(hs);
   }

   public void showIntroModal()
   {
      Modal modal = Modal.newInstance(ModalConfig.create().title(getString(R.string.parental_controls))
                                                           .body(getString(R.string.kid_zone_intro_msg))
                                                           .button(R.string.got_it).isCancelable(false));
      // The modal cannot be cancelled, so Got it is the only way out; it tells the mediator not to
      // show the intro again.
      modal.addListener(R.string.got_it, new Modal.ButtonListener()
      {
         @Override public void onClick()
         {
            mParentalControlsMediator.showIntroModal(false);
         }
      });
      modal.show(getFragmentManager(), "modalTagIntro");
   }

   private void showLockModal()
   {
      final Modal modal = Modal.newInstance(ModalConfig.create().title(getString(R.string.kid_zone_lock_title))
                                                       .body(getString(R.string.kid_zone_lock_msg))
                                                       .button(R.string.lock).cancel());
      modal.addListener(R.string.lock, new Modal.ButtonListener()
      {
         @Override public void onClick()
         {
            // The icon is set here at once because onEvent(ParentalControlsEvent) handles only
            // unlocking.
            mParentalControlsMediator.lock();
            setLockIcon(true);
         }
      });
      modal.addAccessibilityDismissListener(mLockButton);
      modal.show(getFragmentManager(), "modalTag");
   }

   private void showUnlockModal(boolean sourceIsLockButton)
   {
      final Modal modal = UnlockModalUtil.getUnlockModal(getString(R.string.kid_zone_unlock_title),
                                                         getString(R.string.kid_zone_unlock_msg),
                                                         getString(R.string.modal_kid_zone_password_hint),
                                                         R.string.kid_zone_unlock);
      modal.addListener(R.string.kid_zone_unlock, new Modal.ButtonListener()
      {
         @Override public void onClick()
         {
            // Empty input shows a toast and skips attemptUnlock; the result is not read here, and
            // the icon changes when an unlocked ParentalControlsEvent arrives.
            String password = modal.getEnteredText(R.id.edit_text);
            if (!TextUtils.isEmpty(password))
            {
               mParentalControlsMediator.attemptUnlock(password);
            }
            else
            {
               Toast.makeText(getActivity(), getString(R.string.kid_zone_password_msg), Toast.LENGTH_SHORT).show();
            }
         }
      });
      if (sourceIsLockButton)
      {
         modal.addAccessibilityDismissListener(mLockButton);
      }
      modal.show(getFragmentManager(), "modalTag");

      // Unlock modal appears
      AnalyticsEvent.newEvent(Source.Settings).withName(EventName.UNLOCK_MODAL).withAppActionData().post();
   }

   /**
    * Glyph and spoken description change together so screen readers match the icon; needs
    * mLockButton, which onCreateOptionsMenu sets.
    */
   private void setLockIcon(boolean isLock)
   {
      if (isLock)
      {
         mLockButton.setText(R.string.icon_ic_lock_f);
         mLockButton.setContentDescription(getString(R.string.kid_zone_locked));
      }
      else
      {
         mLockButton.setText(R.string.icon_ic_lock_unlock_f);
         mLockButton.setContentDescription(getString(R.string.kid_zone_unlocked));
      }
   }

   /**
    * Plays a live title when its view is tapped; it holds the context weakly so the listener does
    * not keep it alive, and it skips the toast once the context is gone.
    */
   private static class VideoPlayingClickListener implements View.OnClickListener
   {
      WeakReference<Context> mContext;

      public VideoPlayingClickListener(Context context)
      {
         mContext = new WeakReference<>(context);
      }

      @Override public void onClick(View v)
      {
         Delivery delivery = null;
         // The tapped view's tag must be a Title; its first delivery is the one played.
         Title title = (Title) v.getTag();
         if (title.getDeliveries() != null && title.getDeliveries().size() > 0)
         {
            delivery = title.getDeliveries().get(0);
         }
         // A title with no deliveries shows an unavailable toast instead of posting
         // VideoPlayEvent.
         if (null != delivery)
         {
            title.setSelectedDelivery(delivery);
            EventBus.getDefault().post(new VideoPlayEvent(title));

            // launch player KidZone
            AnalyticsEvent.newEvent(Source.KID_ZONE_PAGE_VIEW)
                          .withName(EventName.LAUNCH_PLAYER_KID_ZONE)
                          .withLaunchPlayerGuideData(delivery.getTitle())
                          .withSearchSelectedData().post();
         }
         else if (mContext != null && mContext.get() != null)
         {
            Toast.makeText(mContext.get(), "Live video is unavailable.", Toast.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * Creates the timer that the load paths above increment toward LOAD_EVENT_COUNT.
    */
   @Override public void onPageLoadAnalyticEvent()
   {
      mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.KID_ZONE_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);
   }
}
