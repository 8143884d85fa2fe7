/*
 * Keeps the app's download lists in step with the native VGDrm downloader and local catalog. It
 * rebuilds mDownloads and mCompletedDownloads from the catalog. It books new downloads by getting
 * a VOD session, activating the device first if needed, and handing a request to the OTT
 * downloader. It listens for local broadcasts that report progress and state changes, maps each
 * onto a DrmDownload state and fires the base-class callbacks; a completed download goes through a
 * rights check before it moves to the completed list or is deleted. Failures are posted as
 * ErrorEvents on the default EventBus.
 */
package com.lanrofen.drm.download;

import static com.lanrofen.drm.download.DrmDownload.DownloadState.BOOKING;
import static com.lanrofen.drm.download.DrmDownload.DownloadState.COMPLETE;
import static com.lanrofen.drm.download.DrmDownload.DownloadState.DOWNLOADING;
import static com.lanrofen.drm.download.DrmDownload.DownloadState.INTERRUPTED;
import static com.lanrofen.drm.download.DrmDownload.DownloadState.PAUSED;
import static com.lanrofen.drm.download.DrmDownload.DownloadState.QUEUED;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED;
import static com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
import static com.nds.vgdrm.api.generic.VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM;
import static com.nds.vgdrm.api.generic.VGDrmURLType.VGDRM_URL_TYPE_FULL;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.lrm.LrmDownloadResults;
import com.lanrofen.core.service.drm.vse.VseResult;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.drm.download.DrmDownload.DownloadState;
import com.lanrofen.drm.services.lrm.DownloadRightsValidationAsyncTask;
import com.lanrofen.drm.services.vse.CreateVodSessionAsyncTask;
import com.nds.vgdrm.api.download.VGDrmDownloadAsset;
import com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.nds.vgdrm.api.download.VGDrmDownloadException;
import com.nds.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.nds.vgdrm.api.download.VGDrmOTTDownloader;
import com.nds.vgdrm.api.generic.VGDrmAsset;
import com.nds.vgdrm.api.generic.VGDrmAssetList;
import com.nds.vgdrm.api.generic.VGDrmCatalogException;
import com.nds.vgdrm.api.generic.VGDrmFactory;
import com.nds.vgdrm.api.generic.VGDrmLocalCatalog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class CiscoDownloadManager extends DrmDownloadManager {

	private static final String LOGGING_TAG = "charter.drm." + CiscoDownloadManager.class.getSimpleName();

	/**
	 * The receiver is registered here, so broadcasts can arrive as soon as the manager exists,
	 * even before the first refresh has filled the lists.
	 */
	protected CiscoDownloadManager(Context context) {
		super(context);
		registerForBroadcasts(context);
	}

	/**
	 * Rebuilds both lists from scratch. The list-changed callback fires even when the device is
	 * not activated, so listeners then see two empty lists.
	 */
	@Override
	protected void refreshDownloadsInternal() {
		clearAllDownloads();
		// only if activated
		DrmManager drmManager = DrmManager.getInstance();
		if (drmManager != null && drmManager.isActivated()) {
			fillDownloadsWithCatalog();
		}
		fireDownloadListChangedCallback();
	}

	private void clearAllDownloads() {
		mDownloads.clear();
		mCompletedDownloads.clear();
	}

	/**
	 * The downloader's notifications arrive on the app-local LocalBroadcastManager under one
	 * action. An intent carrying either of the two categories matches this filter, and onReceive
	 * tells them apart.
	 */
	private void registerForBroadcasts(Context context) {
		IntentFilter iFilter = new IntentFilter("com.nds.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		iFilter.addCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
		iFilter.addCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");

		LocalBroadcastManager.getInstance(context).registerReceiver(this, iFilter);
	}

	/**
	 * Walks the whole catalog with next() until it returns null. Each asset is wrapped in a
	 * CiscoDownload and placed in exactly one of the two lists, according to its converted state.
	 */
	private void fillDownloadsWithCatalog() {
		VGDrmAssetList fullList = createFullList();
		VGDrmAsset asset = fullList.next();
		while (asset != null) {
			DrmDownload download = new CiscoDownload(asset);
			convertSavedDownloadState(download, asset);
			if (download.getState().isComplete()) {
				mCompletedDownloads.add(download);
			} else {
				mDownloads.add(download);
			}
			asset = fullList.next();
		}
	}

	/**
	 * Maps the state the SDK persisted for an asset onto a DrmDownload state. Native states not
	 * listed here, such as booking, leave whatever state the CiscoDownload constructor set.
	 */
	private void convertSavedDownloadState(DrmDownload download, VGDrmAsset asset) {
		if (asset instanceof VGDrmDownloadAsset) {
			VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) asset;
			// If downloads were saved in a queued or paused state by the cisco sdk, we'll
			// want to first queue it so that when the user is ready we'll either download or pause depending
			// on the progress it has already downloaded
			VGDrmDownloadState downloadState = downloadAsset.getDownloadState();
			// Native queued and paused are merged: the download starts as QUEUED and becomes
			// PAUSED only if some content is already on disk.
			if (downloadState == VGDRM_DOWNLOAD_QUEUED || downloadState == VGDRM_DOWNLOAD_PAUSED) {
				download.getState().setDownloadState(QUEUED);
				int progress = getProgress(downloadAsset);
				// Example: 45000 of 120000 ms available gives progress 37, so the download becomes
				// PAUSED at 37; with 0 ms it stays QUEUED.
				if (progress > 0) {
					download.getState().setDownloadState(PAUSED);
					download.getState().setProgress(progress);
				}
			} else if (downloadState == VGDRM_DOWNLOAD_FAILED || downloadState == VGDRM_DOWNLOAD_BOOKING_FAILED) {
				// Both native failure kinds become INTERRUPTED, so the user can retry a download
				// that was restored from storage.
				download.getState().setDownloadState(INTERRUPTED);
			} else if (downloadState == VGDRM_DOWNLOAD_COMPLETED) {
				download.getState().setDownloadState(COMPLETE);
				download.getState().setProgress(100);
			} else if (downloadState == VGDRM_DOWNLOADING) {
				download.getState().setDownloadState(DOWNLOADING);
				download.getState().setProgress(getProgress(downloadAsset));
			}
		} else {
			Log.d(LOGGING_TAG, "Download State Changed without being a VGDrmDownloadAsset");
		}
	}

	/**
	 * Requests every asset the local catalog holds, from index 0 up to its reported total.
	 */
	private VGDrmAssetList createFullList() {
		VGDrmLocalCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
		int totalAssets = catalog.getTotalOfAssets();
		return catalog.createList(0, totalAssets);
	}

	private VGDrmAssetList createDownloadsList() {
		VGDrmOTTDownloader downloader = VGDrmFactory.getInstance().getVGDrmOTTDownloader();
		int totalAssets = downloader.getTotalOfDownloadRequests();
		return downloader.createAssetList(0, totalAssets);
	}

	/**
	 * The progress category is tested first, so an intent that carries both categories is handled
	 * only as a progress update.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Set<String> intentCategories = intent.getCategories();
		if (intentCategories.contains("com.nds.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS")) {
			updateDownloadProgress(intent);
		} else if (intentCategories.contains("com.nds.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE")) {
			VGDrmDownloadAsset asset = (VGDrmDownloadAsset) intent.getSerializableExtra("downloadAssetObj");
			int newState = intent.getIntExtra("downloadState", -1);
			Log.d(LOGGING_TAG, "onReceive Download State Changed (" + asset.getRecordId() + "," + newState + ")");
			updateDownloadState(asset, newState, context, true);
		}
	}

	/**
	 * Resolves the DrmDownload for a native asset and applies the new native state value to it.
	 * The isFirstTry flag limits the search to one list refresh followed by a single retry.
	 */
	private void updateDownloadState(VGDrmAsset asset, int newState, Context context, boolean isFirstTry) {
		DrmDownload download = getDownload(asset.getRecordId());
		// If no download matches the record id, the first download whose native object is still
		// unset is used instead. In queueDownload a new download gets its native object only after
		// addDownloadAssetRequest returns.
		if (download == null || download.getNativeObject() == null) {
			download = findDownloadWithNullNativeObj();
			if (download == null) {
				Log.w(LOGGING_TAG, "Cannot find download: " + asset.getAssetId());
				// refreshDownloadList rebuilds the lists, and the recursive call passes false so a
				// second miss ends with an error log rather than another refresh.
				if (isFirstTry) {
					Log.w(LOGGING_TAG, "Trying to refresh downloads.");
					refreshDownloadList();
					updateDownloadState(asset, newState, context, false);
					return;
				} else {
					Log.e(LOGGING_TAG, "Could not find downloads after refresh, giving up.");
					return;
				}
			}
			// Binds the asset to the download picked by the fallback, so later lookups by record
			// id can find it.
			download.setNativeObject(asset);
		}
		// The state is cloned before any change, so the callbacks receive a separate snapshot of
		// the old state.
		DrmDownload.State oldState = download.getState().clone();
		if (newState == VGDRM_DOWNLOADING.getValue()) {
			download.getState().setDownloadState(DOWNLOADING);
			fireStateChangedCallback(download, oldState, download.getState());
			moveDownloadToTopOfList(download);
		} else if (newState == VGDRM_DOWNLOAD_QUEUED.getValue()) {
			// The first native QUEUED after queueDownload set isActuallyBooking means booking has
			// finished. The flag is cleared, and the download is resumed only when nothing is in
			// progress and more than one download is listed.
			if (download.getState().isActuallyBooking()) {
				download.getState().setIsActuallyBooking(false);
				download.getState().setDownloadState(QUEUED);
				if (getDownloadInProgress() == null & mDownloads.size() > 1) {
					resumeDownload(download);
				}
				fireStateChangedCallback(download, oldState, download.getState());
			} else if (oldState.getDownloadState() == DOWNLOADING) {
				// A QUEUED report for a download that was DOWNLOADING means it was stopped, so it
				// is shown as INTERRUPTED rather than waiting in the queue.
				download.getState().setDownloadState(INTERRUPTED);
				fireStateChangedCallback(download, oldState, download.getState());
			}
		} else if (newState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED.getValue()) {
			// A booking failure is only logged, then the download goes through
			// doBookingFailedProcess and is removed.
			onlyLogCiscoError("updateDownloadState", BOOKING_FAILED_VENDOR_CODE, "Booking Failed for: " + download.getName());
			doBookingFailedProcess(download);
		} else if (newState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED.getValue()) {
			// The error event carries the native state value as its code and the download's name
			// as its title.
			handleCiscoErrorWithTitle("updateDownloadState", newState, download);
			// Only an active or still-booking download becomes INTERRUPTED; a download that is
			// already paused or queued keeps its state.
			if (download.getState().getDownloadState() == DOWNLOADING
					|| download.getState().isActuallyBooking()) {
				download.getState().setDownloadState(INTERRUPTED);
				fireStateChangedCallback(download, oldState, download.getState());
			}
		} else if (newState == VGDRM_DOWNLOAD_PAUSED.getValue() || newState == VGDRM_DOWNLOAD_BOOKING.getValue()) {
			// Nothing to do for these states
		} else if (newState == VGDRM_DOWNLOAD_COMPLETED.getValue()) {
			executePostDownloadProcess(download, context);
		} else {
			// Any other value, including the -1 default when the extra is missing, is reported as
			// an error.
			handleCiscoErrorWithTitle("updateDownloadState", newState, download);
		}
	}

	/**
	 * Marks the rights check as running, then validates this delivery on the network executor. If
	 * the result is not SUCCESS, isEntitled keeps its earlier value; either way the completion
	 * step runs afterwards.
	 */
	public void executePostDownloadProcess(final DrmDownload download, final Context context) {
		download.getState().setIsCheckingRights(true);
		new DownloadRightsValidationAsyncTask(Arrays.asList(download.getDeliveryId())) {
			@Override
			public void onPostExecute(LrmDownloadResults result) {
				download.getState().setIsCheckingRights(false);
				if (result.getStatus() == BaseResult.SUCCESS) {
					boolean isValid = false;
					// Only the first entitlement result is read, because the request names a
					// single delivery; an empty result list counts as not valid.
					if (result.getDeliveryEntitlementResults().size() > 0) {
						isValid = result.getDeliveryEntitlementResults().get(0).isValid();
					}
					download.getState().setIsEntitled(isValid);
				}
				checkIfPostDownloadProcessIsComplete(download, context);
			}
		}.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
	}

	/**
	 * Completion waits for isCheckingRights to be false; the callback clears that flag just before
	 * calling here.
	 */
	private void checkIfPostDownloadProcessIsComplete(final DrmDownload download, final Context context) {
		if (!download.getState().isCheckingRights()) {
			transitionToCompletedDownload(download, context);
		}
	}

	/**
	 * Moves a finished download out of the active list, then starts the next download if the top
	 * one is not already downloading.
	 */
	private void transitionToCompletedDownload(DrmDownload download, Context context) {
		VGDrmLocalCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
		// The native object is reloaded from the catalog, so the download holds the asset in its
		// completed form.
		VGDrmAsset newAsset = catalog.getAssetByRecordId(download.getRecordId());
		download.setNativeObject(newAsset);
		DrmDownload.State oldState = download.getState().clone();
		download.getState().setDownloadState(COMPLETE);
		fireStateChangedCallback(download, oldState, download.getState());
		mDownloads.remove(download);
		// A download that is not entitled is deleted from the catalog and dropped from both lists
		// instead of being kept as complete.
		if (download.getState().isEntitled()) {
			mCompletedDownloads.add(download);
		} else {
			removeDownload(download);
		}
		fireDownloadListChangedCallback();

		// getTopPriorityDownload is consulted only when something remains in mDownloads, and
		// resumeDownload is skipped when the top download is already DOWNLOADING.
		if (!mDownloads.isEmpty()) {
			DrmDownload top = getTopPriorityDownload();
			DownloadState topState = top.getState().getDownloadState();
			if (!topState.equals(DOWNLOADING)) {
				resumeDownload(top);
			}
		}
	}

	/**
	 * Progress is the share of the total duration that is available, as a percentage. Example:
	 * 30000 of 120000 ms gives 25.0, stored as 25.
	 */
	private void updateDownloadProgress(Intent intent) {
		long downloadedMS = intent.getLongExtra("availableMilliSec", 0l);
		long totalDurationMS = intent.getLongExtra("duration", 0l);
		float progress = 0.f;
		// A missing or zero duration leaves progress at 0 and avoids a division by zero.
		if (totalDurationMS != 0l) {
			progress = (downloadedMS * 100.f) / totalDurationMS;
		}
		VGDrmDownloadAsset asset = (VGDrmDownloadAsset) intent
				.getSerializableExtra("downloadAssetObj");
		// Here the lookup is only by record id, with no fallback, so updates for downloads that
		// have been deleted are logged and ignored.
		DrmDownload download = getDownload(asset.getRecordId());
		if (download != null) {
			DrmDownload.State oldState = download.getState().clone();
			download.getState().setDownloadState(DrmDownload.DownloadState.DOWNLOADING);
			download.getState().setProgress((int) progress);
			fireStateChangedCallback(download, oldState, download.getState());
			Log.d(LOGGING_TAG, "Download Progress Update to " + progress);
		} else {
			Log.d(LOGGING_TAG, "Could not find download to update progress about, might have been deleted");
		}
	}

	/**
	 * Uses long arithmetic, so the percentage is truncated and not rounded. Example: 59999 of
	 * 60000 ms gives 99. A null asset or a zero duration gives 0.
	 */
	private int getProgress(VGDrmDownloadAsset downloadAsset) {
		long progress = 0l;
		if (downloadAsset != null && downloadAsset.getDuration() > 0) {
			progress = (downloadAsset.getAvailableMilliSec() * 100l) / downloadAsset.getDuration();
		}
		return (int) progress;
	}

	@Override
	public void queueDownload(Context context, Delivery delivery, boolean isHqVersion) {
		queueDownload(context, delivery, isHqVersion, false);
	}

	/**
	 * Books a delivery in the native downloader. When called again for the same delivery it reuses
	 * the existing download instead of adding a second one.
	 */
	public void queueDownload(final Context context, final Delivery delivery, final boolean isHqVersion, boolean secondTimeTrying) {
		DrmDownload download = getDownloadForDeliveryId(delivery.getDeliveryId());
		if (download == null) {
			download = new CiscoDownload(delivery);
			DrmDownload.State oldState = download.getState().clone();
			download.getState().setDownloadState(BOOKING);
			download.setIsHqVersion(isHqVersion);
			mDownloads.add(download);
			fireDownloadListChangedCallback();
			fireStateChangedCallback(download, oldState, download.getState());
			// isActuallyBooking is set after the callbacks have fired, and updateDownloadState
			// clears it on the first native QUEUED report.
			download.getState().setIsActuallyBooking(true);
		}

		// Without activation, the first attempt activates the device and calls back in with
		// secondTimeTrying true. If the second attempt still finds the device not activated, the
		// booking fails rather than looping.
		if (!DrmManager.getInstance().isActivated()) {
			if (secondTimeTrying) {
				Log.e(LOGGING_TAG, "Error queuing download because device is not activated");
				onlyLogCiscoError("queueDownloadSecondAttempt", -35651579, "Failed to queue download due to activation error.");
				doBookingFailedProcess(download);
			} else {
				activateThenQueueDownload(context, delivery, isHqVersion, download);
			}
		} else {
			// The VOD session supplies the URL, DRM token and content id that the native request
			// needs.
			final DrmDownload finalDownload = download;
			new CreateVodSessionAsyncTask(delivery.getDeliveryId(), true, true) {
				@Override
				public void onPostExecute(VseResult result) {
					if (result.getStatus() == BaseResult.SUCCESS) {
						VGDrmFactory factory = VGDrmFactory.getInstance();
						VGDrmOTTDownloadRequest req = factory.createVGDrmOTTDownloadRequest();
						req.setUrl(result.getUrl());
						req.setUrlType(VGDRM_URL_TYPE_FULL);
						req.setDrmToken(result.getDrmToken());
						req.setDrmOfferPacket("00");
						req.setAssetId(result.getContentId());
						req.setProtectionType(VGDRM_PROTECTION_TYPE_CISCO_DRM);
						req.setContentBitrate((int) finalDownload.getFileInfo().getFileBitRate());
						// The serialized download is stored as the asset's metadata in the native
						// request.
						req.setMetadata(finalDownload.serialize().toString());
						VGDrmDownloadAsset nativeAsset = factory.getVGDrmOTTDownloader().addDownloadAssetRequest(req);
						// Until this line runs, the download's native object stays null, which is
						// the case findDownloadWithNullNativeObj looks for.
						finalDownload.setNativeObject(nativeAsset);
					} else {
						// DEVICE_NOT_REGISTERED also marks the device as not entitled locally
						// before the booking fails.
						if (result.getStatus() == VseResult.DEVICE_NOT_REGISTERED) {
							DrmManager.getInstance().setIsDeviceEntitledLocally(false);
						}
						CiscoDownloadManager.this.doBookingFailedProcess(finalDownload);
					}
				}
			}.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
		}

	}

	/**
	 * Publishes BOOKING_FAILED before removeDownload deletes the asset from the catalog and from
	 * both lists.
	 */
	private void doBookingFailedProcess(DrmDownload download) {
		DrmDownload.State oldState = download.getState().clone();
		download.getState().setDownloadState(DownloadState.BOOKING_FAILED);
		fireStateChangedCallback(download, oldState, download.getState());
		removeDownload(download);
	}

	/**
	 * The activation listener is set before activateDevice is called. On success it re-enters
	 * queueDownload as a second attempt; on error the booking fails.
	 */
	private void activateThenQueueDownload(final Context context, final Delivery delivery, final boolean isHqVersion, final DrmDownload download) {
		DrmManager.getInstance().setOnActivationCompleteListener(new DrmManager.OnActivationCompleteListener() {

			@Override
			public void onSuccess() {
				queueDownload(context, delivery, isHqVersion, true);
			}

			@Override
			public void onError(int errorCode) {
				onlyLogCiscoError("activateThenQueueDownload", errorCode, "Failed to activate device for download.");
				doBookingFailedProcess(download);
			}
		});
		DrmManager.getInstance().activateDevice(context);
	}

	/**
	 * Does nothing when the downloader is disabled, so no callback fires in that case. Disabling
	 * the downloader afterwards stops the whole native queue, not only this asset.
	 */
	private void pauseDownload(DrmDownload download, boolean shouldDisableDownloader) {
		VGDrmOTTDownloader downloader = VGDrmFactory.getInstance().getVGDrmOTTDownloader();
		if (downloader.isDownloadEnabled()) {
			DrmDownload.State oldState = download.getState().clone();
			download.getState().setDownloadState(PAUSED);
			fireStateChangedCallback(download, oldState, download.getState());
			pauseAsset(downloader, (VGDrmDownloadAsset) download.getNativeObject());
			if(shouldDisableDownloader){
				downloader.disableDownload();
			}
		}
	}

	@Override
	public void pauseDownload(DrmDownload download) {
		pauseDownload(download, true);
	}

	/**
	 * Resuming one download first pauses the one in progress without disabling the downloader. It
	 * then resumes the asset with retries, raises its native priority, enables the downloader if
	 * it was off, and moves the download to the head of mDownloads.
	 */
	@Override
	public void resumeDownload(final DrmDownload download) {
		// The rights check runs asynchronously, so the resume below goes ahead straight away. An
		// OUT_OF_REGION result pauses the download later.
		checkIfAllowed(download);
		pauseOtherDownloadInProgress(false);
		VGDrmOTTDownloader downloader = VGDrmFactory.getInstance().getVGDrmOTTDownloader();
		VGDrmAsset asset = (VGDrmAsset) download.getNativeObject();
		Log.d(LOGGING_TAG, "Downloader is enabled " + downloader.isDownloadEnabled());
		resumeAsset(downloader, (VGDrmDownloadAsset) asset, 1);
		if (downloader.isDownloadEnabled()) {
			increasePriorityToTop(downloader, asset);
		} else {
			increasePriorityToTop(downloader, asset);
			downloader.enableDownload();
		}

		moveDownloadToTopOfList(download);
	}

	/**
	 * OUT_OF_REGION pauses this download and any other in progress, disabling the downloader.
	 */
	private void checkIfAllowed(final DrmDownload download) {
		// Both pauses go through the public pauseDownload, so the downloader ends up disabled.
		new DownloadRightsValidationAsyncTask(Arrays.asList(download.getDeliveryId())) {
			@Override
			public void onPostExecute(LrmDownloadResults result) {
				if (result.getStatus() == LrmDownloadResults.OUT_OF_REGION) {
					pauseDownload(download);
					pauseOtherDownloadInProgress(true);
					Log.d(LOGGING_TAG, "Download cannot continue outside US");
				}
			}
		}.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
	}

	/**
	 * Tries to resume the asset up to five times, with tryCount starting at 1. Each failure below
	 * 5 schedules the next attempt on a Handler bound to the calling thread's looper.
	 */
	private void resumeAsset(final VGDrmOTTDownloader downloader, final VGDrmDownloadAsset asset, final int tryCount) {
		// The paused check is made on every attempt, before resumeAssetDownload is called.
		boolean isPaused = asset != null && asset.getDownloadState().equals(VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED);
		try {
			downloader.resumeAssetDownload(asset);
		} catch (VGDrmDownloadException e) {
			if (tryCount < 5) {
				final int newCount = tryCount + 1;
				// The delay grows with the attempt: 1000, 1500, 2000 and 2500 ms before attempts 2
				// to 5, about 7 s in all.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.d(LOGGING_TAG, " resuming again. TryCount: " + newCount);
						resumeAsset(downloader, asset, newCount);
					}
				}, newCount * 500);
			}
			// An error is posted only when the fifth attempt also fails and the asset was paused
			// at that attempt.
			if (isPaused && tryCount >= 5) {
				handleCiscoError("resumeAsset", e.getErrorCode());
			}
		} catch (NullPointerException e) {
			Log.e(LOGGING_TAG, "Error resuming because asset was null");
		}
	}

	private void pauseAsset(VGDrmOTTDownloader downloader, VGDrmDownloadAsset asset) {
		try {
			downloader.pauseAssetDownload(asset);
		} catch (VGDrmDownloadException e) {
			handleCiscoError("pauseAsset", e.getErrorCode());
		} catch (NullPointerException e) {
			Log.e(LOGGING_TAG, "Error resuming because asset was null");
		}
	}

	/**
	 * Looks up the download in progress through the base class and pauses it, if there is one.
	 */
	private void pauseOtherDownloadInProgress(boolean shouldDisableDownloader) {
		DrmDownload downloadInProgress = getDownloadInProgress();
		if (downloadInProgress != null) {
			pauseDownload(downloadInProgress, shouldDisableDownloader);
		}
	}

	/**
	 * Uses a swap, not a shift: the download that was at index 0 moves to the resumed download's
	 * old position.
	 */
	private void moveDownloadToTopOfList(DrmDownload download) {
		if (mDownloads.indexOf(download) != 0) {
			Collections.swap(mDownloads, mDownloads.indexOf(download), 0);
			fireDownloadListChangedCallback();
		}
	}

	/**
	 * Calls increaseDownloadPriority repeatedly, at most twice the catalog's asset count. Example:
	 * with 3 assets there are up to 6 calls. An exception thrown by the downloader ends the loop
	 * and is treated as the asset having reached the top.
	 */
	private void increasePriorityToTop(VGDrmOTTDownloader downloader, VGDrmAsset asset) {
		if (asset == null) {
			Log.e(LOGGING_TAG, "Error when calling increasePriorityToTop because asset was null");
		} else if (asset instanceof VGDrmDownloadAsset) {
			// Raise the priority repeatedly until the asset ends up at the top of the queue
			VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) asset;
			try {
				VGDrmLocalCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
				int totalAssets = catalog.getTotalOfAssets();

				int iterations = 0;
				while (iterations < totalAssets * 2) {
					++iterations;
					downloader.increaseDownloadPriority(downloadAsset);
				}
			} catch (VGDrmDownloadException | NullPointerException e) {
				// expected
				Log.d(LOGGING_TAG, "Moved download to top of priority list");
			}
		}
	}

	/**
	 * Deletes the native asset found by record id, then drops the download from both lists. If the
	 * catalog is unavailable, nothing is removed.
	 */
	@Override
	public void removeDownload(DrmDownload download) {
		VGDrmLocalCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
		if (catalog != null) {
			try {
				catalog.deleteAsset(catalog.getAssetByRecordId(download.getRecordId()));
				download.setNativeObject(null);
			} catch (VGDrmCatalogException e) {
				onlyLogCiscoError("removeDownload", e.getErrorCode(), "Failed to remove native objects of download for " + download.getName());
			}
			// The lists are updated even when the native delete failed and was only logged, so the
			// download disappears from the UI either way.
			mDownloads.remove(download);
			mCompletedDownloads.remove(download);
			fireDownloadListChangedCallback();
		}
	}

	/**
	 * Deletes every native asset, then clears both lists. A delete failure is only logged, and the
	 * lists are still cleared.
	 */
	@Override
	public void removeAllDownloads() {
		VGDrmLocalCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
		if (catalog != null) {
			try {
				VGDrmFactory.getInstance().getVGDrmLocalCatalog().deleteAllAssets();
			} catch (VGDrmCatalogException e) {
				onlyLogCiscoError("removeAllDownloads", e.getErrorCode(), "Failed to remove all native objects of downloads");
			}
			clearAllDownloads();
			fireDownloadListChangedCallback();
		}
	}

	@Override
	public void setAllowDownloadingOnCellularNetwork(boolean allow) {
		super.setAllowDownloadingOnCellularNetwork(allow);
	}

	/**
	 * Returns the first download in list order whose native object is unset, or null. Only
	 * mDownloads is searched.
	 */
	private DrmDownload findDownloadWithNullNativeObj() {
		DrmDownload download = null;
		for (DrmDownload tempDownload : mDownloads) {
			if (tempDownload.getNativeObject() == null) {
				download = tempDownload;
				break;
			}
		}
		return download;
	}

	/**
	 * Posts a user-facing DRM error event that carries only the caller's method name and the code.
	 */
	private void handleCiscoError(String method, int code) {
		ErrorEvent errorEvent = getErrorEventBuilder("DRM", code, method)
				.build();
		EventBus.getDefault().post(errorEvent);
	}

	private void handleCiscoErrorWithTitle(String method, int code, DrmDownload download) {
		ErrorEvent errorEvent = getErrorEventBuilder("DRM", code, method)
				.title(download.getName())
				.build();
		EventBus.getDefault().post(errorEvent);
	}

	/**
	 * Marks the event as log-only, so it carries a description but is meant for logging and not
	 * for display.
	 */
	private void onlyLogCiscoError(String method, int code, String errorDescription) {
		ErrorEvent errorEvent = getErrorEventBuilder("DRM", code, method)
				.description(errorDescription)
				.logOnly(true)
				.build();
		EventBus.getDefault().post(errorEvent);
	}

	/**
	 * Every event posted by this manager shares this caller tag, type, code and method name.
	 */
	private ErrorEvent.Builder getErrorEventBuilder(String type, int code, String method) {
		return ErrorEvent.create()
				.caller(LOGGING_TAG)
				.type(type)
				.code(code)
				.method(method);
	}


}
