package com.lanrofen.tv.detail.operation;

import android.content.Context;
import android.widget.Toast;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.model.Title;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.controller.AssetDetailUtil;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.event.DownloadOperationEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the download flow as a chain of steps. Each step either calls the next one or posts a
 * DownloadOperationEvent and stops. The public steps let a caller resume the chain after an event.
 */
public class DownloadOperation extends BaseOperation {

	/** {@link Context}. */
	protected Context mContext;
	/** {@link Title}. */
	protected Title mTitle;
	/** Is high quality enabled. */
	protected boolean mHighVideoQuality;
	/** The {@link DrmDownload} being performed. */
	protected DrmDownload mDrmDownload;

	/**
	 * Creates a new {@link DownloadOperation}.
	 *
	 * @param context Parent {@link Context}.
	 * @param title Parent {@link Title}.
	 */
	public DownloadOperation(Context context, Title title) {
		mContext = context;
		mTitle = title;
	}

	/**
	 * Gets the {@link Title} associated to the operation.
	 *
	 * @return Parent {@link Title}.
	 */
	public Title getTitle() {
		return mTitle;
	}

	/**
	 * Gets the list of video qualities that are available.
	 *
	 * @return List of available video quality values.
	 */
	public ArrayList<String> getVideoQualityValues() {
		// Depends on mDelivery, so this only has values after selectQuality or setDelivery has
		// chosen a delivery.
		return DeliveryUtil.getAvailableFileDeliveries(mContext, mDelivery);
	}

	/**
	 * Sets if high quality is to be used.
	 *
	 * @param highQuality Boolean indicator if high quality is to be used.
	 */
	public void setHighQuality(boolean highQuality) {
		mHighVideoQuality = highQuality;
	}

	/**
	 * Main kick off for requesting a download.
	 */
	public void requestDownload() {
		// Check if we have a DrmDownload
		mDrmDownload = DrmDownloadManager.getInstance().getDownloadForContent(mTitle);
		// An existing download for this title is launched instead of checking entitlement again or
		// queuing a second copy.
		if (mDrmDownload == null) {
			checkEntitlement();
		} else {
			EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.LAUNCH_DOWNLOAD));
		}
	}

	/**
	 * Checks that the device is entitled to perform a download.
	 */
	public void checkEntitlement() {
		DrmManager drm = DrmManager.getInstance();
		// The listener is registered before checkDeviceEntitlement starts the check.
		// checkForEntitlementMismatch registers its own listener on the same DrmManager.
		drm.setOnCheckDeviceEntitledCompleteListener(new DrmManager.OnCheckDeviceEntitledCompleteListener() {
			@Override
			public void onSuccess(boolean isEntitled) {
				// Check network
				if (isEntitled) {
					checkNetwork();
				} else {
					// Device is not entitled
					EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.SHOW_REGISTER));
				}
			}
			@Override
			public void onError(int error) {
				// Error checking entitlement
				EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.SERVICE_ERROR));
			}
		});
		drm.checkDeviceEntitlement(Entitlement.DOWNLOAD_TO_GO, false);
	}

	/**
	 * Checks that the there isn't an entitlement mismatch.
	 */
	public void checkForEntitlementMismatch() {
		DrmManager drm = DrmManager.getInstance();
		// Only a definite "not entitled" result posts an event; success with entitlement and
		// errors both stay silent.
		drm.setOnCheckDeviceEntitledCompleteListener(new DrmManager.OnCheckDeviceEntitledCompleteListener() {
			@Override
			public void onSuccess(boolean isEntitled) {
				// Device is not entitled
				if (!isEntitled) {
					EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.SHOW_UNENTITLED));
				}
			}
			@Override
			public void onError(int error) {
				// Error checking entitlement is ignored
			}
		});
		drm.checkDeviceEntitlement(Entitlement.DOWNLOAD_TO_GO, false);
	}
	
	/**
	 * Check the device is connected to the WiFi otherwise display
	 * a warning.
	 */
	protected void checkNetwork() {
		// Goes straight to quality selection when not on a mobile connection, or when the cellular
		// message was already shown. Otherwise the CELLULAR_MESSAGE event stops the chain here.
		if (!AssetDetailUtil.isConnectedMobile(mContext)
				|| SpectrumCache.getInstance().getPersistentCache().getCellularQueueShown()) {
			selectQuality();
		} else {
			EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.CELLULAR_MESSAGE));
		}
	}

	/**
	 * Begins the downloading of the asset, first selecting a quality.
	 */
	public void selectQuality() {
		// Retrieve downloadable deliveries
		List<Delivery> deliveries = DeliveryUtil.getDownloadableDeliveries(mTitle);
		DrmDownloadManager drm = DrmDownloadManager.getInstance();

		// An empty or null delivery list and a manager that cannot download both end in the same
		// generic error.
		if ((deliveries == null || deliveries.size() <= 0) || !drm.canDownload()) {
			// There are no deliveries to download
			EventBus.getDefault().post(new DownloadOperationEvent(
					DownloadOperationEvent.Action.VIDEO_ERROR,
					mContext.getString(R.string.asset_details_modal_error_title),
					mContext.getString(R.string.asset_details_generic_error)
				));
		} else {
			// Use first delivery, check memory
			mDelivery = deliveries.get(0);
			// Memory is checked only against the first downloadable delivery.
			if (drm.haveEnoughMemoryToDownload(mDelivery)) {
				EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.VIDEO_QUALITY));
			} else {
				EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.MEMORY));
			}
		}
	}

	/**
	 * Starts the downloading of the selected {@link Delivery}.
	 */
	public void startDownload() {
		DrmDownloadManager drm = DrmDownloadManager.getInstance();
		// Expects mDelivery to be chosen already. The title is attached when missing so the queued
		// delivery carries it.
		if (mDelivery.getTitle() == null) {
			mDelivery.setTitle(mTitle);
		}
		// canDownload is checked here as well as in selectQuality.
		if (drm.canDownload()) {
			callToastBasedOnWifi();
			drm.queueDownload(mContext, mDelivery, mHighVideoQuality);

			EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.DOWNLOAD_QUEUED));

			AnalyticsManager.getInstance().addDownload(mDelivery.getDeliveryId());
			AnalyticsEvent.newEvent(Source.Download)
					.withName(EventName.DOWNLOAD_START)
					.withTitle(mTitle, Key.DOWNLOAD_PAUSE_RESULT.tag(), mDelivery)
					.withSearchSelectedData()
					.post();
		} else {
			EventBus.getDefault().post(new DownloadOperationEvent(
					DownloadOperationEvent.Action.VIDEO_ERROR,
					mContext.getString(R.string.asset_details_modal_error_title),
					mContext.getString(R.string.asset_details_generic_error)
				));
		}
	}

	/**
	 * Used to display toasts based on WiFi connectivity.
	 */
	public void callToastBasedOnWifi() {
		if (AssetDetailUtil.isConnectedWifi(mContext)) {
			Toast.makeText(mContext, mContext.getString(R.string.asset_details_modal_wifi_title),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.asset_details_modal_mobile_title),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resets the download, restarting the download.
	 */
	public void resetDownload() {
		requestDownload();
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		// Setting a device or delivery restarts the whole request, beginning with the
		// existing-download lookup.
		requestDownload();
	}

	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// No-op
	}

	/**
	 * Handles a state change of a {@link DrmDownload}.
	 *
	 * @param drmDownload {@link DrmDownload}.
	 * @param oldState Old state.
	 * @param newState New state.
	 */
	public void downloadStateChanged(DrmDownload drmDownload, DrmDownload.State oldState, DrmDownload.State newState) {
		// Only transitions out of BOOKING are handled; every other state change is ignored.
		if (oldState.getDownloadState() == DrmDownload.DownloadState.BOOKING) {
			if (newState.getDownloadState() == DrmDownload.DownloadState.BOOKING_FAILED) {
				// A failed booking may mean the device is no longer entitled
				checkForEntitlementMismatch();

				AnalyticsEvent.newEvent(Source.ASSET_DETAILS)
						.withName(EventName.ADD_TO_FAILURE)
						.withTitle(mTitle, Key.DOWNLOAD_PAUSE_RESULT.tag(), mDelivery)
						.post();
			} else if (newState.getDownloadState() == DrmDownload.DownloadState.QUEUED) {
				// QUEUE_MESSAGE is posted only while on a mobile connection.
				if (AssetDetailUtil.isConnectedMobile(mContext)) {
					EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.QUEUE_MESSAGE));
				}
			}
		}
	}

	/**
	 * Registers the device for download to go.
	 */
	public void entitleDeviceForDownload2Go() {
		AnalyticsEvent.newEvent(Source.Download)
				.withName(EventName.REGISTER_DEVICE_SUBMIT)
				.withDeviceRegistration()
				.post();

		DrmManager drm = DrmManager.getInstance();
		drm.setOnAddDeviceEntitlementCompleteListener(new DrmManager.OnAddDeviceEntitlementCompleteListener() {
			// After a successful registration the flow resumes at checkNetwork, skipping the
			// entitlement check.
			@Override
			public void onSuccess() {
				AnalyticsEvent.newEvent(Source.Settings)
						.withName(EventName.REGISTER_DEVICE_SUCCESS)
						.withDeviceRegistration()
						.post();

				// Proceed with showing post device registration modals
				checkNetwork();
			}
			@Override
			public void onError(int error) {
				// Error code 6 means the device limit has been reached
				if (error == DrmManager.ACCOUNT_EXCEEDS_MAX_D2G_ENTITLEMENTS) {
					EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.DEVICE_LIMIT));
				} else {
					EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.MANUAL_REGISTER));
				}

				AnalyticsEvent.newEvent(Source.Settings)
						.withName(EventName.REGISTER_DEVICE_FAILURE)
						.withDeviceRegistration()
						.post();
			}
		});
		// The listener above is set before the registration request starts.
		DrmManager.getInstance().addDeviceEntitlement(Entitlement.DOWNLOAD_TO_GO);
	}

}
