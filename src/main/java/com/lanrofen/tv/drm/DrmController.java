/*
 * Keeps downloaded content and the download queue in step with this device's registration and
 * network state. register() subscribes to the default EventBus, asks for the registered-device
 * list and listens to download state changes, while unregister() drops the bus and listener
 * subscriptions. The device-list reply and the downloads-initialized event can come in either
 * order, so both call superviseDownloads(), which acts only once both have arrived. Connectivity
 * events pause or resume the queue, and a booking failure raises an error modal. The context is
 * cast to Activity for every modal, so it must be one.
 */
package com.lanrofen.tv.drm;

import android.app.Activity;
import android.content.Context;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.drm.download.event.DownloadsInitializedEvent;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.RegisteredDevicesEvent;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.ModalTitle;
import com.lanrofen.tv.modals.core.Text;
import com.lanrofen.tv.settings.DevicesFragment;
import com.lanrofen.tv.util.NavigationUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DrmController implements DrmDownload.OnStateChangedListener {

    private static final String LOG_TAG = DrmController.class.getSimpleName();
    private static final String BOOKING_FAILED_MODAL_TAG = LOG_TAG + "BookingFailedModal";
    private static final String UNREGISTERED_DEVICE_MODAL_TAG = LOG_TAG + "UnregisteredDeviceModal";

    /**
     * Must be an Activity, because its fragment manager is used to find and show modals.
     */
    private final Context mContext;
    private DrmDownloadManager mDownloadManager;
    /**
     * Null until the first GET_DEVICES reply, which keeps superviseDownloads() idle until then.
     */
    private List<DrmDevice> mDevices;

    public DrmController(Context context) {
        mContext = context;
        mDownloadManager = DrmDownloadManager.getInstance();
    }

    public void register() {
        EventBus.getDefault().register(this);
        // Bus registration comes first so the RegisteredDevicesEvent posted by the reply finds
        // this subscriber; in university mode without demo the request returns early and no reply
        // ever comes.
        DrmDeviceUtil.getRegisteredDeviceList(RegisteredDevicesEvent.Type.GET_DEVICES);
        mDownloadManager.addStateChangedListener(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        mDownloadManager.removeStateChangedListener(this);
    }

    /**
     * In case the device wasn't already registered with some previous install or not in the list of Spectrum registered device
     * we need to delete all downloaded content, unless we have already shown a deletion modal for this
     */
    public void onEvent(RegisteredDevicesEvent event) {
        // REMOVE_DEVICE events posted by DrmDeviceUtil.removeRegistration are ignored here.
        if (RegisteredDevicesEvent.Type.GET_DEVICES.equals(event.getType())) {
            mDevices = event.getDevices();
            superviseDownloads();
        }
    }

    private void superviseDownloads() {
        // Both gates are needed: with downloads initialized but mDevices still null, nothing runs
        // until the device event arrives, and the reverse holds too.
        if (mDownloadManager.areDownloadsInitialized() && mDevices != null) {
            if (DrmDeviceUtil.getThisDevice(mDevices) == null) {
                // Worked out before removal, so the modal decision reflects what was on the device
                // at the time.
                boolean downloadsFound = mDownloadManager.getFullListOfDownloads() != null && !mDownloadManager.getFullListOfDownloads().isEmpty();
                if (downloadsFound) {
                    mDownloadManager.removeAllDownloads();
                }
                final PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();

                // show error modal
                if (downloadsFound || !cache.downloadDeletionAcknowledged()) {

                    // superviseDownloads() can run twice (device list and downloads-initialized),
                    // so the tag lookup keeps a second copy of the modal from stacking on the
                    // first.
                    if (((Activity) mContext).getFragmentManager().findFragmentByTag(UNREGISTERED_DEVICE_MODAL_TAG) == null) {
                        // The flag stays false unless a button is pressed; the modal is
                        // cancelable, so if it is dismissed with back, the next run shows it again
                        // even when no downloads remain.
                        cache.setDownloadDeletionAcknowledged(false);

                        final Modal unentitledModal = Modal.newInstance(
                                ModalConfig.create().title(mContext.getString(R.string.device_unentitled_downloads_deleted_modal_title))
                                        .body(mContext.getString(R.string.device_unentitled_downloads_deleted_modal_body))
                                        .append("footerKey", Button.create(R.string.settings_register_btn_label, Button.Size.LARGE, Button.Color.BLUE, false))
                                        .button(R.string.ok, Button.Color.WHITE)
                        );
                        // The completion listener is installed before addDeviceEntitlement is
                        // called, so the result is delivered to it; only the
                        // ACCOUNT_EXCEEDS_MAX_D2G_ENTITLEMENTS error sends the user to the devices
                        // screen.
                        unentitledModal.addListener(R.string.settings_register_btn_label, new Modal.ButtonListener() {
                            @Override
                            public void onClick() {
                                cache.setDownloadDeletionAcknowledged(true);
                                DrmManager.getInstance().setOnAddDeviceEntitlementCompleteListener(new DrmManager.OnAddDeviceEntitlementCompleteListener() {
                                    @Override
                                    public void onSuccess() {
                                        unentitledModal.dismiss();
                                    }

                                    @Override
                                    public void onError(int statusCode) {
                                        unentitledModal.dismiss();
                                        if (statusCode == DrmManager.ACCOUNT_EXCEEDS_MAX_D2G_ENTITLEMENTS) {
                                            NavigationUtil.navigateTo(mContext, DevicesFragment.newInstance(), DevicesFragment.FRAGMENT_TAG, R.string.registered_devices);
                                        }
                                    }
                                });
                                DrmManager.getInstance().addDeviceEntitlement(Entitlement.DOWNLOAD_TO_GO);
                            }
                        });
                        unentitledModal.addListener(R.string.ok, new Modal.ButtonListener() {
                            @Override
                            public void onClick() {
                                cache.setDownloadDeletionAcknowledged(true);
                                unentitledModal.dismiss();
                            }
                        });
                        unentitledModal.setCancelable(true);
                        unentitledModal.show(((Activity) mContext).getFragmentManager(), UNREGISTERED_DEVICE_MODAL_TAG);
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Both in-home and out-of-home mean a network is available, so
     * both try to resume, but only the top-priority download, only when it is not already running
     * and only when the user has not paused downloads.
     */
    public void onEventMainThread(ConnectivityChangeEvent event) {
        switch(event.getChange()) {
            case OUT_OF_HOME:
                // falls through
            case IN_HOME:
                Log.d(LOG_TAG, "Connected to network, resuming downloads");
                DrmDownload topPriorityDownload = mDownloadManager.getTopPriorityDownload();
                if (topPriorityDownload != null && !topPriorityDownload.getState().isDownloadInProgress() && !mDownloadManager.isPausedByUser()) {
                    mDownloadManager.resumeDownload(topPriorityDownload);
                }
                break;
            case NO_NETWORK:
                Log.d(LOG_TAG, "Disconnected from network, pausing downloads");
                // Only the one download currently in progress is paused; the rest stay queued.
                DrmDownload downloadInProgress = mDownloadManager.getDownloadInProgress();
                if (downloadInProgress != null) {
                    mDownloadManager.pauseDownload(downloadInProgress);
                }
                break;
            default:
                break;
        }
    }

    public void onEvent(DownloadsInitializedEvent event) {
        superviseDownloads();
    }

    @Override
    public void stateChanged(DrmDownload download, DrmDownload.State oldState, DrmDownload.State newState) {
        // Only the BOOKING to BOOKING_FAILED transition counts; failures from any other state
        // raise no modal.
        if (oldState.getDownloadState() == DrmDownload.DownloadState.BOOKING && newState.getDownloadState() == DrmDownload.DownloadState.BOOKING_FAILED) {
            // Keeps repeated booking failures from stacking several error modals.
            if (((Activity) mContext).getFragmentManager().findFragmentByTag(BOOKING_FAILED_MODAL_TAG) == null) {
                Modal modal = Modal.newInstance(
                        ModalConfig.create().title(mContext.getString(R.string.unable_to_download_title), ModalTitle.Severity.ERROR)
                                .append("bodyKey", new Text(mContext.getString(R.string.unable_to_download_message), Text.Size.SMALL, true))
                                .ok()
                );
                modal.show(((Activity) mContext).getFragmentManager(), BOOKING_FAILED_MODAL_TAG);

                // Drop the failed download from analytics tracking
                AnalyticsManager.getInstance().removeDownload(download.getDeliveryId());
            }
        }
    }
}
