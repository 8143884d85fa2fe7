/*
 * Fills a title's detail page: poster, name, network logo, rating and feature badges, an
 * off-network banner, weight-sorted action buttons and shelves for cast, photos and
 * recommendations. The title data and view holder come from the base class fields `mTitle` and
 * `mViewHolder`; each `setup*` method returns early while either is null. A non-null
 * `TitleDetailEvent` stores the title, rebuilds the layout through `setupLayout()`, then notifies
 * the optional load callback. Button clicks build operations (record, send to TV, download,
 * watchlist) that run at once. Later EventBus events (download, reminder, send to TV, record,
 * watchlist, connectivity) move those buttons between checked, progress and unchecked states, or
 * refresh the main content.
 */
package com.lanrofen.tv.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.detail.adapter.PersonAdapter;
import com.lanrofen.tv.detail.adapter.PhotoAdapter;
import com.lanrofen.tv.detail.adapter.RelatedContentAdapter;
import com.lanrofen.tv.detail.operation.DownloadOperation;
import com.lanrofen.tv.detail.operation.RecordOperation;
import com.lanrofen.tv.detail.operation.ReminderOperation;
import com.lanrofen.tv.detail.operation.SendTvOperation;
import com.lanrofen.tv.detail.operation.UpgradeOperation;
import com.lanrofen.tv.detail.operation.WatchlistOperation;
import com.lanrofen.tv.detail.view.TitleDetailViewHolder;
import com.lanrofen.tv.detail.widget.ButtonWeight;
import com.lanrofen.tv.detail.widget.WeightedButton;
import com.lanrofen.tv.event.CommonSenseEvent;
import com.lanrofen.tv.event.DownloadEvent;
import com.lanrofen.tv.event.DownloadOperationEvent;
import com.lanrofen.tv.event.RecordDeliveryModalEvent;
import com.lanrofen.tv.event.RecordEvent;
import com.lanrofen.tv.event.RecordModalEvent;
import com.lanrofen.tv.event.RecordResultEvent;
import com.lanrofen.tv.event.RecordStbModalEvent;
import com.lanrofen.tv.event.ReminderOperationEvent;
import com.lanrofen.tv.event.SendTvOperationEvent;
import com.lanrofen.tv.event.TitleDetailEvent;
import com.lanrofen.tv.event.UpgradeEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.event.WatchlistActionEvent;
import com.lanrofen.tv.kidzone.ParentalControlsMediator;
import com.lanrofen.tv.kidzone.UnlockModalUtil;
import com.lanrofen.tv.modals.TVRatingsClickListener;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.util.AccessibilityUtil;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controller for a single title's detail page, built on the shared `AssetDetailController` logic.
 * Its `onEvent` methods follow the greenrobot EventBus naming convention: `onEvent` runs on the
 * posting thread and `onEventMainThread` runs on the main thread.
 */
public class TitleDetailController extends AssetDetailController<TitleDetailViewHolder> {
	
	/**
	 * Tag for the log lines written when a title is missing or the network location changes.
	 */
	private static final String LOG_TAG = TitleDetailController.class.getSimpleName();
	/**
	 * Optional listener that receives the title, query and search results after a
	 * `TitleDetailEvent` has been laid out. It may stay null, and then no one is told. `finish()`
	 * sets it back to null.
	 */
	private TitleDetailLoadedCallback mSetOnTitleDetailLoad;

	/**
	 * CONSTRUCTOR
	 */
	public TitleDetailController(Context context, OnAssetDetailsControllerCallback callback) {
		// Only the context and callback are passed on; the view holder is supplied later through
		// `setTitleViewHolder`, and the setup methods do nothing until it is set.
		super(context, callback);
	}

	/**
	 * Called to configure the search results for the detail page
	 * @param searchResults The search results, can be null
	 */
	public void setSearchResults(String searchResults) {
		// Read once by the VOD play listener built in `setupButtons`, which copies it into a final
		// local; `setupButtons` then resets the field to null, so a value serves one button build.
		mSearchResults = searchResults;
	}

	/**
	 * Called to configure the view holder for the title detail page.
	 * @param viewHolder The view holder that we will use to populate and interact with the ui.
	 */
	public void setTitleViewHolder(TitleDetailViewHolder viewHolder) {
		// Must be called before `finish()`, which reads the holder's fields without a null check
		// on the holder itself.
		mViewHolder = viewHolder;
	}

	@Override
	public void initialize() {
		// Adds nothing to the base initialization.
		super.initialize();
	}

	@Override
	public void finish() {
		// The base teardown runs first. Then both shelves are emptied and their adapters detached,
		// so they keep no views or data from this title. The off-network listener is an anonymous
		// class that refers back to this controller, so it is cleared as well.
		super.finish();
		// The cast and photo shelves may be absent from the layout, so they are null-checked;
		// `offnetworkContainer` has no check and must exist.
		if (mViewHolder.castShelf != null){
			mViewHolder.castShelf.removeAllViews();
			mViewHolder.castShelf.setAdapter(null);
		}

		if (mViewHolder.photosShelf != null){
			mViewHolder.photosShelf.removeAllViews();
			mViewHolder.photosShelf.setAdapter(null);
		}
		mViewHolder.offnetworkContainer.setOnClickListener(null);
		mSetOnTitleDetailLoad = null;
	}
	
	@Override
	protected void setupMainContent() {
		// Without a title or a holder there is nothing to bind, so the method returns silently.
		if (mTitle == null || mViewHolder == null) {
			return;
		}
		
		// Title Image, Description, Content
		if(!TextUtils.isEmpty(mTitle.getImage2x3Uri())) {
			mViewHolder.poster.setImageUrl(mTitle.getImage2x3Uri());
		}

		// Shows the off-network banner when the user is entitled and the title cannot stream at
		// the current network location, but a VOD or linear delivery would play on network (hence
		// `true` as the second argument). Example: an entitled title whose only delivery is
		// in-home VOD, viewed away from home, shows the banner; tapping it asks the callback for
		// the limited-programming message.
		if(DeliveryUtil.hasEntitlement(mTitle) && !DeliveryUtil.isStreamableTitle(mTitle, mLoginManager.isOnNetwork())
				&& (DeliveryUtil.getPlayableVod(mTitle, true) != null || DeliveryUtil.getPlayableLinear(mTitle, true) != null)
		) {
			mViewHolder.offnetworkContainer.setVisibility(View.VISIBLE);
			mViewHolder.offnetworkContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.showLimitedProgrammingMessage();
				}
			});
		} else {
			// Hiding the banner also drops its listener, so a refresh after a connectivity change
			// leaves no stale click target.
			mViewHolder.offnetworkContainer.setVisibility(View.GONE);
			mViewHolder.offnetworkContainer.setOnClickListener(null);
		}

		mViewHolder.title.setText(mTitle.getName());

		// Network Provider Logo
		String networkImageUri = mTitle.getNetworkProviderImageUri();
		// The logo is hidden when the title has no network provider image.
		if( !TextUtils.isEmpty(networkImageUri)) {
			mViewHolder.networkLogo.setUrl(networkImageUri);
		} else {
			mViewHolder.networkLogo.setVisibility(View.GONE);
		}

		// Critic Rating
		if (mTitle.getIsMovie()){
			if (mTitle.getRottenCriticRating() >= 0){
					mViewHolder.tomatoCriticImage.setImageResource(AssetDetailUtil.getRottenCriticRatingImageId(mTitle));
					mViewHolder.tomatoCriticRating.setText(AssetDetailUtil.getRottenCriticRatingValue(mTitle));
			}
		} else {
			mViewHolder.tomatoesCriticContainer.setVisibility(View.GONE);
		}

		mViewHolder.titleDescription.setText(AssetDetailUtil.getDisplayDescription(mTitle));
		mViewHolder.titleContent.setText(AssetDetailUtil.getContentDescription(mTitle));
		
		// The ratings are read once into locals to decide visibility; the click listeners still
		// take their values from `mTitle`.
		String mpaaRating = mTitle.getMpaaRating();
		String tvRating = mTitle.getTVRating();
		String advisoryRating = mTitle.getAdvisory();
		String tvAdvisoryRating = mTitle.getTVAdvisories();
		boolean closedCaptioning = AssetDetailUtil.isClosedCaptionEnabled(mTitle);

		// MPAA Rating
		if(!TextUtils.isEmpty(mpaaRating)) {
			mViewHolder.titleRatingsMpaa.setVisibility(View.VISIBLE);
			mViewHolder.titleRatingsMpaa.setText(mpaaRating);
			mViewHolder.titleRatingsMpaa.setOnClickListener(new TVRatingsClickListener(mContext, mTitle.getName(), mTitle.getMpaaRating(), mTitle.getAdvisory()));
			mViewHolder.titleRatingsMpaa.setContentDescription(String.format(mContext.getResources().getString(R.string.accessibility_ratings), mpaaRating));
		}
		else {
			mViewHolder.titleRatingsMpaa.setVisibility(View.GONE);
		}
		
		// TV Rating
		if(!TextUtils.isEmpty(tvRating)) { 
			// The TV-rating chip is hidden when it matches the MPAA rating ignoring case, so "pg"
			// and "PG" produce a single chip.
			if(tvRating.equalsIgnoreCase(mpaaRating)) {
				mViewHolder.titleRatingsTvRatings.setVisibility(View.GONE);
			} else {
				mViewHolder.titleRatingsTvRatings.setVisibility(View.VISIBLE);
				mViewHolder.titleRatingsTvRatings.setText(tvRating);
				mViewHolder.titleRatingsTvRatings.setOnClickListener(new TVRatingsClickListener(mContext, mTitle.getName(), mTitle.getMpaaRating(), mTitle.getAdvisory()));
            }
		}
		else {
			mViewHolder.titleRatingsTvRatings.setVisibility(View.GONE);
		}

		// Advisory
		if(!TextUtils.isEmpty(advisoryRating)) { 
			// The advisory chip's spoken description is built by `AccessibilityUtil` from the raw
			// advisory string.
			mViewHolder.titleRatingsAdvisory.setVisibility(View.VISIBLE);
			mViewHolder.titleRatingsAdvisory.setText(advisoryRating);
			mViewHolder.titleRatingsAdvisory.setOnClickListener(new TVRatingsClickListener(mContext, mTitle.getName(), mTitle.getMpaaRating(), mTitle.getAdvisory()));
			mViewHolder.titleRatingsAdvisory.setContentDescription(AccessibilityUtil.getContentDescriptionForAdvisories(mTitle.getAdvisory(), mContext));
		} else {
			mViewHolder.titleRatingsAdvisory.setVisibility(View.GONE);
		}

		// TV Advisory
		if(!TextUtils.isEmpty(tvAdvisoryRating)) { 
			mViewHolder.titleRatingsTvAdvisory.setVisibility(View.VISIBLE);
			mViewHolder.titleRatingsTvAdvisory.setText(tvAdvisoryRating);
			mViewHolder.titleRatingsTvAdvisory.setOnClickListener(new TVRatingsClickListener(mContext, mTitle.getName(), mTitle.getMpaaRating(), mTitle.getAdvisory()));
		} else {
			mViewHolder.titleRatingsTvAdvisory.setVisibility(View.GONE);
		}

		// Closed Caption
		if(closedCaptioning) {
			// The closed-caption label text comes from a resource rather than title data.
			mViewHolder.titleClosedCaption.setVisibility(View.VISIBLE);
			String ccText = mContext.getResources().getString(R.string.cc_closed_captioning_label);
			mViewHolder.titleClosedCaption.setText(ccText);
		} else {
			mViewHolder.titleClosedCaption.setVisibility(View.GONE);
		}

		// Iconic Image
		if (mViewHolder.iconicImage != null) {
			// The iconic image view is optional in the layout. The scroll view is passed so the
			// helper can tie the image to scrolling.
			IconicImageUtil.init(mViewHolder.iconicImage, mViewHolder.scrollView, mTitle,mContext, true);
		}
		
		// Quality
		if (!TextUtils.isEmpty(AssetDetailUtil.getQuality(mTitle))) {
			// The quality, SAP and expiration badges are only ever made visible in this method; no
			// branch here hides them.
			mViewHolder.titleQuality.setVisibility(View.VISIBLE);
			mViewHolder.titleQuality.setText(AssetDetailUtil.getQuality(mTitle));
		}
		
		// sap
		if(AssetDetailUtil.isSAPEnabled(mTitle)) {
			mViewHolder.titleSap.setVisibility(View.VISIBLE);
			mViewHolder.titleSap.setText(mContext.getResources().getString(R.string.asset_details_sap_label));
		}
		
		// expiration
		long expiration = AssetDetailUtil.getVODExpirationInDays(mTitle);
		// Expiration is in days. Zero or a negative value shows no badge; 3 fills 3 into the
		// expiration resource string.
		if(expiration > 0) {
			mViewHolder.titleExpiration.setVisibility(View.VISIBLE);
			mViewHolder.titleExpiration.setText(mContext.getResources().getString(R.string.asset_details_expiration, expiration));
		}
		
		// Common Sense
		if(mTitle.getCommonSense() != null && mTitle.getCommonSense().getTargetAge() > 0) {
			// Common Sense needs a non-null rating with a target age above zero. For age 8, the
			// age text is formatted with 8, and a tap posts a `CommonSenseEvent` carrying the
			// title to the default EventBus.
			mViewHolder.commonSenseImage.setVisibility(View.VISIBLE);
			mViewHolder.commonSenseAge.setVisibility(View.VISIBLE);
			mViewHolder.commonSenseAge.setText(String.format(mContext.getString(R.string.common_sense_age),mTitle.getCommonSense().getTargetAge()));
			mViewHolder.commonSenseContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new CommonSenseEvent(mTitle));
				}
			});
		}
	}

	@Override
	public void setupButtons() {
		// Same guard as the other setup methods: with no title or holder, no buttons are built.
		if (mTitle == null || mViewHolder == null) {
			return;
		}

		// button rows:
		final boolean isOnNet = mLoginManager.isOnNetwork();
		List<WeightedButton> weightedButtonList = new ArrayList<>();

		// The set-top boxes are split by capability and the title's deliveries by kind. All are
		// final so the click listeners can capture them; they are snapshots taken when the buttons
		// are built.
		final List<Device> vodStbList = StbUtil.getVodStbList(mSetTopBoxList);
		final List<Device> linearStbList = StbUtil.getLinearStbList(mSetTopBoxList);
		final List<Device> dvrStbList = StbUtil.getDvrStbList(mSetTopBoxList);
		final List<Delivery> recordableDeliveries = DeliveryUtil.getRecordableDeliveries(mTitle);
		final List<Delivery> downloadableDeliveries = DeliveryUtil.getDownloadableDeliveries(mTitle);
		final List<Delivery> titleVodStbDeliveries = DeliveryUtil.getStbVod(mTitle);
		final List<Delivery> titleLinearStbDeliveries = DeliveryUtil.getStbLinear(mTitle);
		final Delivery playableVod = DeliveryUtil.getPlayableVod(mTitle, isOnNet);
		final Delivery playableLinear = DeliveryUtil.getPlayableLinear(mTitle, isOnNet);

		// A downloaded copy, when one exists, takes priority for the poster play button below.
		final Delivery downloadedDelivery = DeliveryUtil.getDownloadedDelivery(downloadableDeliveries);
		
		CustomIconCheckedButton recordButton = new CustomIconCheckedButton(mContext);
		// Each action button is created fresh. Only when its `init*` call returns true is it
		// stored in the holder, given a listener and added to the weighted list.
		if( mButtonController.initRecordButton(recordButton, dvrStbList, recordableDeliveries) ) {
			mViewHolder.recordButton = recordButton;
			mViewHolder.recordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks act only while the button is unchecked; during a record flow the
					// record events keep it in progress. The new operation replaces whatever the
					// shared `mOperation` held, analytics is posted, and then the operation runs.
					if (!mViewHolder.recordButton.isChecked()){
						mOperation = new RecordOperation(false, dvrStbList, recordableDeliveries, mChannelPairings);
						mOperation.setAssetName(mTitle.getName());
						AnalyticsEvent.newEvent(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW)
								.withName(EventName.RECORD_CLICK)
								.withAppActionData()
								.withSearchSelectedData()
								.withRecordData(mTitle)
								.post();
						mOperation.run();
					}
				}
			});
			weightedButtonList.add(new WeightedButton(mViewHolder.recordButton, ButtonWeight.RECORD));
		}
		
		CustomIconCheckedButton button = new CustomIconCheckedButton(mContext);
		
		// Send to TV first tries VOD-capable boxes with the VOD deliveries. If that button does
		// not apply, the same button instance is tried with linear boxes and deliveries. The two
		// listeners differ only in their lists and the numeric argument to `withSendTVData`.
		if( mButtonController.initSendToTVButtonTitles(button,vodStbList, titleVodStbDeliveries) ) {
			mViewHolder.sendTvButton = button;
			mViewHolder.sendTvButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// As with recording, a checked button means a send is already running, so the
					// click is ignored.
					if (!mViewHolder.sendTvButton.isChecked()){
						mOperation = new SendTvOperation(vodStbList, titleVodStbDeliveries);
						mOperation.setAssetName(mTitle.getName());
						AnalyticsEvent.newEvent(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW)
								.withName(EventName.SEND_TO_TV)
								.withAppActionData()
								.withSearchSelectedData()
								.withSendTVData(mTitle, 0, 0)
								.post();
						mOperation.run();
					}
				}
			});
			weightedButtonList.add(new WeightedButton(mViewHolder.sendTvButton,ButtonWeight.SENDTV));
		} else if( mButtonController.initSendToTVButtonTitles(button,linearStbList, titleLinearStbDeliveries) ) {
			mViewHolder.sendTvButton = button;
			mViewHolder.sendTvButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mViewHolder.sendTvButton.isChecked()){
						mOperation = new SendTvOperation(linearStbList, titleLinearStbDeliveries);
						mOperation.setAssetName(mTitle.getName());
						AnalyticsEvent.newEvent(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW)
								.withName(EventName.SEND_TO_TV)
								.withAppActionData()
								.withSearchSelectedData()
								.withSendTVData(mTitle, 2, 0)
								.post();
						mOperation.run();
					}
				}
			});
			weightedButtonList.add(new WeightedButton(mViewHolder.sendTvButton,ButtonWeight.SENDTV));
		}
		
		// The play target is chosen in order: downloaded copy, then playable VOD, then playable
		// linear. Example: a title that is downloaded and also on VOD plays the downloaded copy.
		// Each listener sets the chosen delivery on the title before posting `VideoPlayEvent`, so
		// the player receives that delivery.
		if( mButtonController.initPlayButton(mViewHolder.posterPlayButton, downloadedDelivery) ) {
			mViewHolder.posterPlayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitle.setSelectedDelivery(downloadedDelivery);
					EventBus.getDefault().post(new VideoPlayEvent(mTitle));
					AnalyticsEvent.newEvent(Source.AssetDetail)
						.withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
						.withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), mTitle)
						.withSearchSelectedData()
						.post();	
				}
			});
		} else if (mButtonController.initPlayButton(mViewHolder.posterPlayButton, playableVod)) {
			// The query and search results are copied into finals because the fields are cleared
			// right after the buttons are wired.
			final String queryValue = mQuery;
			final String searchValue = mSearchResults;
			mViewHolder.posterPlayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitle.setSelectedDelivery(playableVod);
					EventBus.getDefault().post(new VideoPlayEvent(mTitle));
					AnalyticsEvent.newEvent(Source.AssetDetail)
						.withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
						.withTitleDetailPageData(mTitle, queryValue, searchValue)
						.withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), mTitle)
						.withSearchSelectedData()
						.post();
				}
			});
		} else if( mButtonController.initPlayButton(mViewHolder.posterPlayButton, playableLinear) ) {
			mViewHolder.posterPlayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitle.setSelectedDelivery(playableLinear);
					EventBus.getDefault().post(new VideoPlayEvent(mTitle));

					// Linear playback is logged as a guide launch, or as a sport-zone launch when
					// the analytics manager's current sort/filter page view is
					// `SPORT_ZONE_PAGE_VIEW`.
					EventName eventName = EventName.LAUNCH_PLAYER_GUIDE;
					Source source = AnalyticsManager.getInstance().getSortFilterPageView();
					if(source != null && source == Source.SPORT_ZONE_PAGE_VIEW) {
						eventName = EventName.LAUNCH_PLAYER_SPORT_ZONE;
					}
					AnalyticsEvent.newEvent(Source.AssetDetail)
							.withName(eventName)
							.withLaunchPlayerGuideData(mTitle)
							.withSearchSelectedData()
							.post();
				}
			});
		}

		// Clearing these means a later rebuild of the buttons does not reuse this page's search
		// context.
		mQuery = null;
		mSearchResults = null;

		CustomIconCheckedButton downloadButton = new CustomIconCheckedButton(mContext);
		if( mButtonController.initDownloadButton(downloadButton, mTitle) ) {
			mViewHolder.downloadButton = downloadButton;
			mViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					// The first click, while the button is neither animating nor checked, logs
					// analytics and starts a new `DownloadOperation`, kept in its own field rather
					// than `mOperation`. Any later click opens downloads through `DownloadEvent`.
					// When parental controls are locked, it instead records `DOWNLOADS` as the
					// unlock target and shows the unlock modal.
					if(!mViewHolder.downloadButton.isAnimating() && !mViewHolder.downloadButton.isChecked()) {
						AnalyticsEvent.newEvent(Source.Download)
							.withName(EventName.ADD_TO_QUEUE)
							.withTitle(mTitle, Key.DOWNLOAD_PAUSE_RESULT.tag(), mTitle.getDeliveries().get(0))
							.withSearchSelectedData()
							.withSearchSelectedData()
							.post();
						mDownloadOperation = new DownloadOperation(mContext, mTitle);	
						mDownloadOperation.run();
					} else {
						if (!ParentalControlsMediator.getInstance().isLocked()) {
							EventBus.getDefault().post(new DownloadEvent());
						} else {
							final Modal modal = UnlockModalUtil.getUnlockModal(
									mContext.getString(R.string.kid_zone_unlock_title),
									mContext.getString(R.string.kid_zone_unlock_downloads_msg),
									mContext.getString(R.string.modal_kid_zone_password_hint),
									R.string.kid_zone_unlock_downloads);

							ParentalControlsMediator.getInstance().setUnlockTarget(ParentalControlsMediator.UnlockTarget.DOWNLOADS);
							// The cast requires `mContext` to be an `Activity`.
							modal.show(((Activity) mContext).getFragmentManager(), "modalTag");
						}
					}
				}
			});		
			weightedButtonList.add(new WeightedButton(mViewHolder.downloadButton, ButtonWeight.DOWNLOAD));
		}

		CustomIconCheckedButton watchListButton = new CustomIconCheckedButton(mContext);
		// The watchlist button is based on the title's watchlist VOD delivery. Its initial checked
		// state and spoken description come from the operation's `getIsWatchlisted()`.
		final Delivery watchlistDelivery = DeliveryUtil.getWatchlistVod(mTitle);
		if( mButtonController.initWatchlistButton(watchListButton, watchlistDelivery)) {
			mViewHolder.watchlist = watchListButton;
			// This local is kept apart from the shared mOperation field. The watchlist listener
			// keeps its own operation, so the record, send-to-TV or upgrade flows can replace the
			// field without affecting it.
			final WatchlistOperation watchlistOperation = new WatchlistOperation(mContext, mTitle);
			if ( watchlistOperation.getIsWatchlisted() ) {
				mViewHolder.watchlist.setChecked();
			} else {
				mViewHolder.watchlist.setUnchecked();
			}
			
			mViewHolder.watchlist.setContentDescription(String.format(mContext.getString(R.string.accessibility_watch_list_button),(watchlistOperation.getIsWatchlisted() ? mContext.getString(R.string.selected) : mContext.getResources().getString(R.string.unselected))));
			mViewHolder.watchlist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the auto-auth state the user is shown the login modal instead. Otherwise
					// the current checked state is passed to the operation before it runs. Reading
					// the state afterwards, unchecked maps to `ADD_WATCHLIST` and checked to
					// `REMOVE_WATCHLIST`; `onEvent(WatchlistActionEvent)` sets the final checked
					// state.
					if(!mLoginManager.isInAutoAuthState()) {
						watchlistOperation.click(mViewHolder.watchlist.isChecked());
						watchlistOperation.run();
						mViewHolder.watchlist.setContentDescription(String.format(mContext.getString(R.string.accessibility_watch_list_button),(mViewHolder.watchlist.isChecked()?mContext.getString(R.string.unselected):mContext.getResources().getString(R.string.selected))));
						EventName eventName = (!mViewHolder.watchlist.isChecked())? EventName.ADD_WATCHLIST:EventName.REMOVE_WATCHLIST;
						AnalyticsEvent.newEvent(Source.AssetDetail)
								.withName(eventName)
								.withAppActionData()
								.withTitle(mTitle, eventName.tag(), watchlistDelivery)
								.withAssetDetails(mTitle, eventName.tag(), 0)
								.withSearchSelectedData()
								.post();
					} else {
						LoginModal modal = LoginModal.newInstance(mTitle);
						modal.show(((Activity)mContext).getFragmentManager(), LoginModal.FRAGMENT_TAG);
					}
				}
			});
			
			weightedButtonList.add(new WeightedButton(mViewHolder.watchlist, ButtonWeight.WATCHLIST));
		}



		CustomIconCheckedButton reminderButton = new CustomIconCheckedButton(mContext);
		// No click listener is attached to the reminder button here. Its checked state is
		// refreshed in `onEvent(ReminderOperationEvent)`.
		final List<Delivery> reminderEligibleDeliveries = DeliveryUtil.getAllReminderEligible(mTitle);
		if( mButtonController.initReminderButtonTitle(reminderButton, mTitle, reminderEligibleDeliveries) ) {
			mViewHolder.reminderButton = reminderButton;
			weightedButtonList.add(new WeightedButton(mViewHolder.reminderButton, ButtonWeight.REMIND));
		}

		
        CustomIconCheckedButton upgradeButton = new CustomIconCheckedButton(mContext);
        // The entitlement icon and description are visible exactly when the upgrade button applies
        // to this title.
        if (mButtonController.initUpgradeButton(upgradeButton, mTitle)) {
            mViewHolder.titleEntitlementIcon.setVisibility(View.VISIBLE);
            mViewHolder.titleEntitlementDescription.setVisibility(View.VISIBLE);
            mViewHolder.upgradeButton = upgradeButton;
            weightedButtonList.add(new WeightedButton(mViewHolder.upgradeButton, ButtonWeight.UPGRADE));
        } else {
        	mViewHolder.titleEntitlementIcon.setVisibility(View.GONE);
        	mViewHolder.titleEntitlementDescription.setVisibility(View.GONE);
        }


		// Sorting by weight decides the final button order, so the order in which buttons were
		// added above does not matter; the sorted list is then split into rows.
		Collections.sort(weightedButtonList);
		List<LinearLayout> buttonLayoutList = mButtonController.createButtonRows(weightedButtonList);
		
        insertDynamicButtons(buttonLayoutList);
	}

	/**
	 * Nothing is inserted when the layout has no dynamic container. Old rows are removed first, so
	 * rebuilding after a new title does not duplicate buttons. Every button in every row gets one
	 * `LayoutParams` instance, built from the small action-button width and the standard height.
	 */
	private void insertDynamicButtons(List<LinearLayout> buttonLayoutList) {
		if (mViewHolder.dynamicButtonContainer != null) {
		    // if the button layout is being re-used, clear it out first
		    if (mViewHolder.dynamicButtonContainer.getChildCount() > 0) {
                mViewHolder.dynamicButtonContainer.removeAllViews();
		    }

		    int buttonWidth = (int)mContext.getResources().getDimension(R.dimen.asset_details_action_button_width_small);
		    int buttonHeight = (int)mContext.getResources().getDimension(R.dimen.asset_details_action_button_height);
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
			for (int index = 0; index < buttonLayoutList.size(); index++ ) {
				LinearLayout layout = buttonLayoutList.get(index);
				for(int buttonIndex = 0; buttonIndex<layout.getChildCount(); buttonIndex++) {
					View v = layout.getChildAt(buttonIndex);
					v.setLayoutParams(layoutParams);
				}
				mViewHolder.dynamicButtonContainer.addView(buttonLayoutList.get(index));
			}
		}
	}

	@Override
	protected void setupAdapter() {

    }

	@Override
	protected void setupShelves() {
		// The guard matches the other setup methods. Scrolling back to the top makes a newly
		// loaded title start at its header.
		if (mTitle == null || mViewHolder == null) {
			return;
		}
		// Scroll fixed content to the top
		mViewHolder.scrollView.smoothScrollTo(0, 0);
		
		// Cast
		if(mTitle.getContentPersonList() != null && !mTitle.getContentPersonList().isEmpty()){
			mViewHolder.castShelf.setVisibility(View.VISIBLE);
			mViewHolder.castShelf.setTitle(mContext.getString(R.string.asset_details_cast_title));
			mViewHolder.castShelf.setAdapter(new PersonAdapter(mTitle.getContentPersonList()));        	
			mViewHolder.castShelf.setLabelVisibility(false);
		} else {
			mViewHolder.castShelf.setVisibility(View.GONE);
		}

		if(mTitle.getRelatedImages() != null && !mTitle.getRelatedImages().isEmpty()){
			mViewHolder.photosShelf.setVisibility(View.VISIBLE);
			mViewHolder.photosShelf.setTitle(mContext.getString(R.string.asset_details_photos_title));
			mViewHolder.photosShelf.setAdapter(new PhotoAdapter( mTitle.getRelatedImages(), mTitle ));
			mViewHolder.photosShelf.setLabelVisibility(false);
		} else {
			mViewHolder.photosShelf.setVisibility(View.GONE);
		}
		
		if(mRecommendationFolder != null && 
				( mRecommendationFolder.getChildren() != null && !mRecommendationFolder.getChildren().isEmpty()) ) {
			mViewHolder.moreLikeThisShelf.setVisibility(View.VISIBLE);
			
			mViewHolder.moreLikeThisShelf.setTitle(mContext.getString(R.string.asset_details_recommendations_title));
			mViewHolder.moreLikeThisShelf.setAdapter(new RelatedContentAdapter(mContext, mRecommendationFolder.getChildren()));
			mViewHolder.moreLikeThisShelf.setLabelVisibility(false);
		} else{
			mViewHolder.moreLikeThisShelf.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates the download button as the download operation reports progress or completion.
	 */
	public void onEvent(DownloadOperationEvent event) {
		switch (event.getAction()) {
		case DOWNLOAD_COMPLETE:
			// Completion marks the button only for this title's id. DOWNLOAD_QUEUED carries no
			// title; it comes only from this page's own DownloadOperation while it is resumed.
			if (mTitle.getTitleId().equals(event.getTitle().getTitleId())) {
				mViewHolder.downloadButton.setChecked();
			}
			break;
		case DOWNLOAD_QUEUED:
			mViewHolder.downloadButton.setProgress();
			break;
		default:
			break;
		}		
	}

	public void onEvent(ReminderOperationEvent event) {
		// The event's content is not read. A new `ReminderOperation` over the title's current
		// reminder-eligible deliveries decides whether the button shows as checked.
		ReminderOperation reminderOperation = new ReminderOperation(mContext, mTitle, DeliveryUtil.getAllReminderEligible(mTitle));
		if(reminderOperation.hasReminder()) {
			mViewHolder.reminderButton.setChecked();
		}
		else {
			mViewHolder.reminderButton.setUnchecked();
		}
	}


	/**
	 * Progress shows the spinner. Completion or an error returns the button to unchecked, which
	 * makes it clickable again, since its listener acts only when unchecked.
	 */
	public void onEvent(SendTvOperationEvent event) {
		switch (event.getAction()) {
			case IN_PROGRESS:
				mViewHolder.sendTvButton.setProgress();
				break;
			case COMPLETE:
			case ERROR:
				mViewHolder.sendTvButton.setUnchecked();
				break; 
			default:
				break;
		}		
	}

	/**
	 * Returns the record button to unchecked so it accepts clicks again.
	 */
	private void resetRecordButton() {
		mViewHolder.recordButton.setUnchecked();
	}

	@Override
	public void cancelDownload(){
		mViewHolder.downloadButton.setUnchecked();
	}


	/**
	 * Runs an upgrade against the linear-capable set-top boxes, replacing the shared `mOperation`.
	 */
	public void onEvent(UpgradeEvent event) {
		mOperation = new UpgradeOperation(mContext, StbUtil.getLinearStbList(mSetTopBoxList));
		mOperation.run();
    }
	
	public void onEvent(TitleDetailEvent event) {
		// A non-null title replaces `mTitle`, sets the page title through the callback, rebuilds
		// the whole layout, then dismisses the loading spinner and notifies the load listener. A
		// null title logs an error, pops the back stack and shows a "not found" toast. That path
		// requires `mContext` to be a `MainActivity`.
		if (event.getTitle() != null) {
			mTitle = event.getTitle();
			mCallback.setTitle(mTitle.getName());
			setupLayout();
			ProgressBarUtil.dismissLoading();

			if(mSetOnTitleDetailLoad != null) {
				mSetOnTitleDetailLoad.onLoaded(mTitle, mQuery, mSearchResults);
			}
		} else {
			Log.e(LOG_TAG, "Title not found ");
			((MainActivity)mContext).getFragmentManager().popBackStack();
			Toast.makeText(mContext, mContext.getString(R.string.asset_title_not_found), Toast.LENGTH_LONG).show();
		}
	}

	public void onEvent(RecordResultEvent event) {
		// The button is reset whatever the outcome; only the logged event name depends on success.
		resetRecordButton();
		EventName eventName = event.getSuccessResult() ? EventName.RECORD_ACTION_SUCCESS : EventName.RECORD_ACTION_FAILURE;
		AnalyticsEvent.newEvent(Source.AssetDetail)
				.withName(eventName)
				.withAppActionData()
				.withRecordData(mTitle)
				.withSearchSelectedData()
				.post();
	}

	/**
	 * Both record-modal events pass through `changeRecordButtonState`, which accepts their common
	 * `RecordModalEvent` type.
	 */
	public void onEvent(RecordStbModalEvent event) {
		changeRecordButtonState(event);
	}

	private void changeRecordButtonState(RecordModalEvent event) {
		// `SHOW` puts the record button into progress; any other type resets it.
		if (event.getType().equals(RecordModalEvent.Type.SHOW)) {
			mViewHolder.recordButton.setProgress();
		} else {
			resetRecordButton();
		}
	}
	
	public void onEvent(RecordDeliveryModalEvent event) {
		changeRecordButtonState(event);
	}

	public void onEvent(RecordEvent event) {
		// Starting a recording puts the button into progress and logs a `RECORD` event under the
		// asset-details source.
		mViewHolder.recordButton.setProgress();
			AnalyticsEvent.newEvent(Source.ASSET_DETAILS)
					.withName(EventName.RECORD)
					.withAppActionData()
					.withSearchSelectedData()
					.withRecordData(mTitle)
					.post();
	}
	
	public void onEvent(WatchlistActionEvent event) {
		// The button follows the operation's confirmed result, not the click itself.
		switch (event.getAction()) {
			case REMOVED_FROM_WATCHLIST:
				mViewHolder.watchlist.setUnchecked();
				break;
			case ADDED_TO_WATCHLIST:
				mViewHolder.watchlist.setChecked();
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on the main thread because it touches views. Moving in or out of home re-runs
	 * `setupMainContent`, which re-evaluates the off-network banner. Buttons are not rebuilt here,
	 * so play targets chosen earlier stay as they were.
	 */
	public void onEventMainThread(ConnectivityChangeEvent event) {
		switch (event.getChange()) {
			case OUT_OF_HOME:
			case IN_HOME:
				Log.d(LOG_TAG, "Calling network in home or out of home");
				setupMainContent();
				break;
			default:
				break;
		}
	}
	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnLoadedCallback(TitleDetailLoadedCallback setOnLoad) {
		mSetOnTitleDetailLoad = setOnLoad;
	}

	/**
	 * Receives the loaded title together with the query and search results held when the title
	 * event was handled.
	 */
	public interface TitleDetailLoadedCallback {
		void onLoaded (Title title, String query, String searchResults);
	}
}
