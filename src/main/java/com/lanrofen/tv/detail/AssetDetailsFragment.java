/*
 * Abstract fragment for asset detail screens that turns controller callbacks and EventBus events
 * into modals, snackbars and controller calls. The static newInstance factories choose the
 * concrete subclass (title, series or network) and put the asset ids into its arguments.
 * initialize registers for events, starts the set-top box loader, attaches a DRM download listener
 * and relaunches any modal recorded in currentModal; onPause undoes each of these and finishes the
 * controller. Download-flow modals record themselves in currentModal and set it back to NONE when
 * a button is pressed. Upgrade events chain from an upgrade prompt to a set-top box picker that
 * tunes the chosen box.
 */
package com.lanrofen.tv.detail;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.adapter.ListSelectionAdapter;
import com.lanrofen.tv.detail.adapter.RecordDeliveryAdapter;
import com.lanrofen.tv.detail.adapter.RecordDeliveryComparator;
import com.lanrofen.tv.detail.controller.AssetDetailController;
import com.lanrofen.tv.detail.controller.NetworkDetailController;
import com.lanrofen.tv.detail.controller.SeriesDetailController;
import com.lanrofen.tv.detail.controller.TitleDetailController;
import com.lanrofen.tv.detail.task.SetTopBoxListLoader;
import com.lanrofen.tv.detail.task.SetTopBoxTuneLinearAsyncTask;
import com.lanrofen.tv.detail.view.NetworkAssetDetails;
import com.lanrofen.tv.detail.view.SeriesDetailsFragment;
import com.lanrofen.tv.detail.view.TitleDetailsFragment;
import com.lanrofen.tv.event.CommonSenseEvent;
import com.lanrofen.tv.event.DownloadEvent;
import com.lanrofen.tv.event.DownloadOperationEvent;
import com.lanrofen.tv.event.OperationRequestEvent;
import com.lanrofen.tv.event.RecordDeliveryModalEvent;
import com.lanrofen.tv.event.RecordEvent;
import com.lanrofen.tv.event.RecordModalEvent;
import com.lanrofen.tv.event.RecordStbModalEvent;
import com.lanrofen.tv.event.RottenTomatoesEvent;
import com.lanrofen.tv.event.SendTvOperationEvent;
import com.lanrofen.tv.event.SetTopBoxResultEvent;
import com.lanrofen.tv.event.UpgradeOperationEvent;
import com.lanrofen.tv.kidzone.ParentalControlsMediator;
import com.lanrofen.tv.kidzone.UnlockModalUtil;
import com.lanrofen.tv.modals.CommonSenseModal;
import com.lanrofen.tv.modals.RecordAllModal;
import com.lanrofen.tv.modals.RottenTomatoesModal;
import com.lanrofen.tv.modals.SelectStbModal;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.ModalTitle;
import com.lanrofen.tv.modals.core.ModalUtil;
import com.lanrofen.tv.modals.core.RecordModal;
import com.lanrofen.tv.modals.core.Text;
import com.lanrofen.tv.settings.DevicesFragment;
import com.lanrofen.tv.settings.event.SettingsDeviceEvent;
import com.lanrofen.tv.util.NavigationUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generic over the controller type so subclasses get a typed mController. The fragment is also the
 * controller's callback target, so every show* method below can be reached either from the
 * controller or from a DownloadOperationEvent.
 */
public abstract class AssetDetailsFragment<DetailsController extends AssetDetailController>
        extends BaseFragment implements AssetDetailController.OnAssetDetailsControllerCallback
{
    private static final String LOG_TAG = AssetDetailsFragment.class.getSimpleName();
    /**
     * Equal to the class simple name, so it is also the tag passed to modal.show for the Common
     * Sense, upgrade and having-trouble modals.
     */
    public static final String FRAGMENT_TAG = LOG_TAG;

    /**
     * Argument keys shared by the factories and subclasses. MODAL_KEY is the key under which
     * onSaveInstanceState stores currentModal.
     */
    protected static final String TITLE_ID = "KeyTitleId";
    protected static final String SERIES_ID = "KeySeriesId";
    protected static final String SEASON_NUMBER = "KeySeasonNumber";
    protected static final String EPISODE_NUMBER = "KeyEpisodeNumber";
    protected static final String CHANNEL_ID = "KeyChannelId";
    protected static final String SEARCH_RESULTS = "KeySearchResults";
    protected static final String QUERY = "KeyQuery";
    protected static final String MODAL_KEY = "KeyModalKey";
    protected static final String PERSON = "KeyPerson";

    // Channel the set-top box is tuned to during the upgrade flow
    private static final int UPGRADE_CHANNEL = 2495;

    /**
     * Only REGISTER_DEVICE, CELLULAR, WIFI, OUT_OF_MEMORY and REGISTER_MANUALLY are handled by
     * relaunchModal; any other value is kept but brings nothing back.
     */
    public enum ModalPresent //Tracks which modal is currently present so it can be relaunched after backgrounding.
    {
        NONE,
        REGISTER_DEVICE,
        CELLULAR,
        WIFI,
        OUT_OF_MEMORY,
        VIDEO_QUALITY,
        UPGRADE,
        VIDEO_ERROR,
        SERVICE_ERROR,
        REGISTER_MANUALLY
    }

    /**
     * Set by each download-flow modal before it is shown and reset to NONE by its buttons. A
     * button that leaves the state unchanged, such as go-to-settings in the cellular modal, lets
     * the modal be relaunched when initialize runs again.
     */
    protected ModalPresent currentModal = ModalPresent.NONE;



    /**
     * Set to null in onPause after finish(), so each method below that calls it depends on a
     * controller being present while the fragment is active.
     */
    protected DetailsController mController;

    /**
     * Held as a field so unregisterDownloadsListeners can remove the same instance that
     * registerDownloadsListeners added.
     */
    private DrmDownload.OnStateChangedListener mDrmStateChangedListener;

    /**
     * Title opened from search: the query and search-results strings travel with the title id so
     * the detail screen can keep that context.
     */
    public static AssetDetailsFragment newInstance(Title title, String query, String searchResults)
    {
        AssetDetailsFragment fragment = new TitleDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ID, title.getTitleId());
        arguments.putString(QUERY, query);
        arguments.putString(SEARCH_RESULTS, searchResults);
        fragment.setArguments(arguments);

        return fragment;
    }

    public static AssetDetailsFragment newInstance(Title title)
    {
        AssetDetailsFragment fragment = new TitleDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ID, title.getTitleId());
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * A null episode opens the series without a preselected episode; otherwise season, episode
     * number and the episode's title id are all stored so the subclass can open that episode.
     */
    public static AssetDetailsFragment newInstance(Series series, Title episode)
    {
        AssetDetailsFragment fragment = new SeriesDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SERIES_ID, series.getSeriesId());
        if(episode!=null)
        {
            arguments.putInt(SEASON_NUMBER,episode.getSeasonNumber());
            arguments.putInt(EPISODE_NUMBER,episode.getEpisodeNumber());
            arguments.putString(TITLE_ID,episode.getTitleId());
        }

        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * Channels are keyed by their int id, unlike titles and series, which use string ids.
     */
    public static AssetDetailsFragment newInstance(Channel channel, String query, String searchResults)
    {
        AssetDetailsFragment fragment = new NetworkAssetDetails();
        Bundle arguments = new Bundle();
        arguments.putInt(CHANNEL_ID,channel.getId());
        arguments.putString(QUERY, query);
        arguments.putString(SEARCH_RESULTS, searchResults);
        fragment.setArguments(arguments);

        return fragment;
    }


    public static AssetDetailsFragment newInstance(Channel channel)
    {
        AssetDetailsFragment fragment = new NetworkAssetDetails();
        Bundle arguments = new Bundle();
        arguments.putInt(CHANNEL_ID,channel.getId());
        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * Must run while the host activity is a MainActivity, because the toolbar is read through that
     * cast. The order matters: events are registered first so the loader, the download listener
     * and any relaunched modal can deliver results to this fragment's handlers.
     */
    protected void initialize()
    {
        EventBus.getDefault().register(this);


        Toolbar toolbar = ((MainActivity)getActivity()).getToolbar();
        toolbar.setNavigationContentDescription(getString(R.string.back_content_description));

        // The double negation reduces to "university login not in use"; only then is the set-top
        // box list loader started.
        if(!UniversityUtil.useUniversityLogin()!=false)
        {
            getLoaderManager().initLoader(SetTopBoxListLoader.LOADER_SET_TOP_BOX, null, new SetTopBoxListLoader(getActivity()));
        }
        registerDownloadsListeners();
        // currentModal keeps its value across onPause, so a modal open when the app went to the
        // background is rebuilt here through relaunchModal.
        if(currentModal!=ModalPresent.NONE) //If there was a modal present when the app entered the background, re-launch it to recreate user flow
        {
            relaunchModal(currentModal);
        }

        ProgressBarUtil.showLoading();
    }

    /**
     * Tears down in roughly the reverse order of initialize.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // Unregistering first stops event handlers from running against a controller that is
        // finished and cleared just below.
        EventBus.getDefault().unregister(this);

        if(mController!=null)
        {
            mController.finish();
            mController = null;
        }

        unregisterDownloadsListeners();

        // Closes any open "modalTag" dialog without resetting currentModal, so the same modal can
        // be relaunched when initialize runs again.
        dismissDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Enums are Serializable, so the value can go straight into the bundle.
        outState.putSerializable(MODAL_KEY, currentModal);
    }

    private void registerDownloadsListeners()
    {
        // Every state change is forwarded to the controller. Only a move from an in-progress state
        // to a complete state also posts DOWNLOAD_COMPLETE and a completion analytics event, so a
        // paused-to-complete or already-complete update posts neither.
        mDrmStateChangedListener = new DrmDownload.OnStateChangedListener()
        {
            @Override
            public void stateChanged(DrmDownload download, DrmDownload.State oldState,
                    DrmDownload.State newState)
            {
                mController.downloadStateChanged(download, oldState, newState);

                if(oldState.isDownloadInProgress() && newState.isComplete())
                {
                    EventBus.getDefault().post(new DownloadOperationEvent(DownloadOperationEvent.Action.DOWNLOAD_COMPLETE, download.getTitle()));
                    AnalyticsEvent.newEvent(Source.AssetDetail)
                            .withName(EventName.DOWNLOAD_COMPLETED)
                            .withTitle(download.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), download.getDelivery())
                            .post();
                }
            }
        };

        // A process-wide manager; the listener stays attached until unregisterDownloadsListeners
        // runs, which onPause does.
        DrmDownloadManager manager = DrmDownloadManager.getInstance();

        manager.addStateChangedListener(mDrmStateChangedListener);

    }

    private void unregisterDownloadsListeners()
    {
        DrmDownloadManager manager = DrmDownloadManager.getInstance();

        manager.removeStateChangedListener(mDrmStateChangedListener);

        mDrmStateChangedListener = null;
    }



    @Override
    public void setTitle(String title)
    {
        // Writes to the custom title view in the activity layout rather than to the Toolbar's own
        // title.
        CustomFontTextView toolbarTitle = (CustomFontTextView) getActivity().findViewById(R.id.toolbar_title_text);
        toolbarTitle.setText(title);
    }


    @Override
    public void launchDownload()
    {
        // The download itself is started by whatever subscriber handles DownloadEvent; this
        // fragment only posts the request.
        EventBus.getDefault().post(new DownloadEvent());
    }


    /**
     * No modal is shown here despite the name: the previous dialog is dismissed, the modal state
     * is cleared and the controller goes on to entitle this device. relaunchModal reaches this
     * method for REGISTER_DEVICE, which showExceedDeviceLimit and showUnentitled both set.
     */
    @Override
    public void showRegisterDevice()
    {
        dismissDialog();
        AnalyticsEvent.newEvent(com.lanrofen.tv.analytics.definitions.Source.Settings)
                .withName(EventName.REGISTER_DEVICE_MODAL)
                .withDeviceRegistration()
                .post();

        currentModal = ModalPresent.NONE;
        mController.entitleDeviceForDownload2Go();
    }

    /**
     * Cancels the pending download before showing the modal, so the cancel button below repeats an
     * already-made cancellation.
     */
    @Override
    public void showExceedDeviceLimit()
    {
        dismissDialog();
        mController.cancelDownload();

        currentModal = ModalPresent.REGISTER_DEVICE;
        final Modal modal;
        // With parental controls locked, the modal asks for the password and unlocks toward
        // settings. Without the lock, it offers a direct settings button that posts
        // SettingsDeviceEvent.
        if (ParentalControlsMediator.getInstance().isLocked())
        {
            modal = UnlockModalUtil.getUnlockModal(
                getString(R.string.asset_details_modal_exceed_limit_title),
                    getString(R.string.asset_details_modal_exceed_limit_body) + "\n\n" +
                    getString(R.string.kid_zone_unlock_settings_msg),
                    getString(R.string.modal_kid_zone_password_hint),
                    R.string.kid_zone_unlock_settings);

            modal.addListener(R.string.kid_zone_unlock_settings, new Modal.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    currentModal = ModalPresent.NONE;
                    // Passes the text typed into the modal's edit field; whether the unlock
                    // succeeds is decided by the mediator.
                    ParentalControlsMediator.getInstance().
                            attemptUnlock(modal.getEnteredText(R.id.edit_text));
                }
            });

            // Set before the modal is shown, so a successful unlock from the button above is
            // already pointed at settings.
            ParentalControlsMediator.getInstance().setUnlockTarget(ParentalControlsMediator.UnlockTarget.SETTINGS);
        }
        else
        {
            modal = Modal.newInstance(
                    ModalConfig.create()
                            .title(getString(R.string.asset_details_modal_exceed_limit_title))
                            .body(getString(R.string.asset_details_modal_exceed_limit_body))
                            .button(R.string.asset_details_modal_settings_button)
                            .button(R.string.cancel, Button.Color.WHITE));

            modal.addListener(R.string.asset_details_modal_settings_button, new Modal.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    currentModal = ModalPresent.NONE;
                    EventBus.getDefault().post(new SettingsDeviceEvent());
                }
            });
        }


        // Registered for both branches; the locked modal is expected to carry a cancel button from
        // UnlockModalUtil.
        modal.addListener(R.string.cancel, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                mController.cancelDownload();
            }
        });

        modal.show(getFragmentManager(), "modalTag");
    }

    @Override
    public void showUnentitled()
    {
        dismissDialog();
        mController.cancelDownload();

        currentModal = ModalPresent.REGISTER_DEVICE;
        Modal modal = Modal.newInstance(
                ModalConfig.create()
                        .title(getActivity().getString(R.string.device_unentitled_downloads_deleted_modal_title))
                        .body(getActivity().getString(R.string.device_unentitled_downloads_deleted_modal_body))
                        .ok());

        // OK resets the download state rather than just cancelling it, after the unentitled
        // notice.
        modal.addListener(R.string.ok, new Modal.ButtonListener()
        {

            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                mController.resetDownload();
            }

        });

        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Records in the persistent cache that the cellular notice was shown. The go-to-settings
     * button leaves currentModal as CELLULAR, so returning from system settings relaunches this
     * modal; only OK clears it and goes on to quality selection.
     */
    @Override
    public void showCellularMessage()
    {
        dismissDialog();
        SpectrumCache.getInstance().getPersistentCache().setCellularQueueShown(true);
        currentModal = ModalPresent.CELLULAR;
        Modal confirmation = Modal.newInstance(ModalConfig.create()
                .title(getString(R.string.asset_details_modal_mobile_title))
                .body(getString(R.string.asset_details_modal_mobile_body))
                .button(R.string.asset_details_modal_go_to_settings)
                .button(R.string.ok, Button.Color.WHITE));

        confirmation.addListener(R.string.asset_details_modal_go_to_settings, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        confirmation.addListener(R.string.ok, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                mController.selectQuality();
            }
        });

        confirmation.show(getFragmentManager(), "modalTag");
    }

    /**
     * No modal appears on Wi-Fi: the WIFI mark only lasts for the selectQuality call and is then
     * cleared.
     */
    @Override
    public void showWifiMessage()
    {
        dismissDialog();
        currentModal = ModalPresent.WIFI;
        mController.selectQuality();
        currentModal = ModalPresent.NONE;
    }

    /**
     * Recorded as CELLULAR, so a relaunch after backgrounding runs showCellularMessage rather than
     * rebuilding this queue modal.
     */
    @Override
    public void showQueueMessage()
    {
        dismissDialog();
        currentModal = ModalPresent.CELLULAR;
        Modal modal = Modal.newInstance(
                ModalConfig.create()
                        .title(getString(R.string.asset_details_modal_queue_title))
                        .body(getString(R.string.asset_details_modal_queue_body))
                        .ok());

        modal.addListener(R.string.ok, defaultAction);
        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * With exactly one quality, the download starts at once, in high quality when the delivery has
     * an HD format. With two or more, a picker is shown; with an empty list nothing happens and
     * currentModal is left as it was.
     */
    @Override
    public void showVideoQualityMessage()
    {
        dismissDialog();
        ArrayList<String> qualities = mController.getVideoQualityValues();

        if (qualities.size() == 1)
        {
            if (mController.getDownloadDelivery().hasHDFormat())
            {
                mController.setHighVideoQuality(true);
            }

            mController.startDownload();
        }
        else if (qualities.size() > 1)
        {
            // The last argument preselects index 1. The download button treats index 1 as high
            // quality, so with two entries the second one is both the default and the high-quality
            // choice.
            final ListSelectionAdapter videoQualityAdapter = new ListSelectionAdapter(getActivity(), qualities, 1);
            // The available-space text is computed with the bytes still pending in the download
            // manager, then formatted with the total size into the footer.
            String availableMemorySpace = MemoryUtil.getAvailableInternalMemorySize(DrmDownloadManager.getInstance().getPendingDownloadBytes());
            String totalMemorySpace = MemoryUtil.getTotalInternalMemorySize();
            String footer = String.format(getString(R.string.asset_details_modal_quality_footer), availableMemorySpace, totalMemorySpace);

            currentModal = ModalPresent.VIDEO_QUALITY;
            Modal modal = Modal.newInstance(ModalConfig.create()
                    .title(getString(R.string.asset_details_modal_quality_title))
                    .withList()
                    .append("footerKey", new Text(footer))
                    .button(R.string.asset_details_modal_download_button)
                    .cancel());

            modal.setAdapter(videoQualityAdapter);

            modal.addListener(R.string.asset_details_modal_download_button, new Modal.ButtonListener()
            {

                @Override
                public void onClick()
                {
                    currentModal = ModalPresent.NONE;
                    mController.setHighVideoQuality(videoQualityAdapter.getSelected() == 1);
                    mController.startDownload();
                }

            });

            modal.addListener(R.string.cancel, new Modal.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    // Analytics failures are logged and swallowed so the cancellation below still
                    // runs.
                    try
                    {
                        AnalyticsEvent.newEvent(Source.AssetDetail)
                                .withName(EventName.VIDEO_QUALITY_CANCEL)
                                .withTitle(mController.getDownloadTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), mController.getDownloadDelivery())
                                .withSearchSelectedData()
                                .post();
                    } catch (Exception ex)
                    {
                        Log.d(LOG_TAG,"Analytics called with error: " + ex.getMessage());
                    }

                    currentModal = ModalPresent.NONE;
                    mController.cancelDownload();
                }
            });

            modal.show(getFragmentManager(), "modalTag");

            // Logged after show() and only in the multi-quality branch; the single-quality path
            // records no modal view.
            AnalyticsEvent.newEvent(Source.AssetDetail)
                    .withName(EventName.VIDEO_QUALITY_MODAL)
                    .withTitle(mController.getDownloadTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), mController.getDownloadDelivery())
                    .withSearchSelectedData()
                    .post();
        }
    }

    /**
     * Cancels first; the modal only informs and offers storage settings.
     */
    @Override
    public void showOutOfMemoryMessage()
    {
        dismissDialog();
        mController.cancelDownload();
        currentModal = ModalPresent.OUT_OF_MEMORY;
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(getString(R.string.asset_details_modal_memory_title))
                .body(getString(R.string.asset_details_modal_memory_body1))
                .button(R.string.asset_details_modal_manage_download_button)
                .button(R.string.cancel, Button.Color.WHITE));

        modal.addListener(R.string.asset_details_modal_manage_download_button, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                // A negative request code means no result comes back to onActivityResult, so this
                // acts like startActivity.
                startActivityForResult(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), -1);
            }
        });

        modal.addListener(R.string.cancel, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                mController.cancelDownload();
            }
        });

        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Delegated to ModalUtil; currentModal is not changed, so this modal is not relaunched.
     */
    @Override
    public void showLimitedProgrammingMessage()
    {
        dismissDialog();
        ModalUtil.createLimitedProgrammingModal(getActivity(), "inAssetDetails", Source.AssetDetail);
    }

    @Override
    public void showVideoError(String title, String message)
    {
        dismissDialog();
        mController.cancelDownload();

        // VIDEO_ERROR and SERVICE_ERROR are recorded but relaunchModal has no case for them, so
        // after backgrounding they are not shown again.
        currentModal = ModalPresent.VIDEO_ERROR;
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(title, ModalTitle.Severity.ERROR)
                .body(message)
                .ok());

        modal.addListener(R.string.ok, defaultAction);

        modal.show(getFragmentManager(), "modalTag");
    }

    @Override
    public void showServiceError()
    {
        dismissDialog();
        mController.cancelDownload();
        currentModal = ModalPresent.SERVICE_ERROR;

        Modal modal = Modal.newInstance(ModalConfig.create()
            .title(getString(R.string.asset_details_modal_service_error_title), ModalTitle.Severity.ERROR)
            .body(getString(R.string.asset_details_modal_service_error_body))
            .ok());

        modal.addListener(R.string.ok, defaultAction);
        modal.show(getFragmentManager(), "modalTag");

    }

    @Override
    public void showRegisterManually()
    {
        dismissDialog();
        mController.cancelDownload();
        currentModal = ModalPresent.REGISTER_MANUALLY;

        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(getString(R.string.asset_details_modal_register_manually_title))
                .body(getString(R.string.asset_details_modal_register_manually_body))
                .button(R.string.asset_details_modal_register_button)
                .button(R.string.cancel, Button.Color.WHITE));

        // Navigates to the registered devices screen; the download was already cancelled above.
        modal.addListener(R.string.asset_details_modal_register_button, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                NavigationUtil.navigateTo(getActivity(), DevicesFragment.newInstance(), DevicesFragment.FRAGMENT_TAG, R.string.registered_devices);
            }
        });

        modal.addListener(R.string.cancel, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                currentModal = ModalPresent.NONE;
                mController.cancelDownload();
            }
        });

        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Reports the result of a send-to-TV or record request. On error it shows an error modal
     * titled by operation type and posts ERROR; otherwise it shows a snackbar with a learn-more
     * action.
     */
    @Override
    public void showStbMessage(final String stbName, final String asset, final SetTopBoxResultEvent.Action action, boolean error, SendTvOperationEvent.Type type)
    {
        if (error)
        {
            Modal MSGModal = Modal.newInstance(ModalConfig.create()
                    .title(getString(type.equals(SendTvOperationEvent.Type.RECORD)?R.string.notification_action_unable_to_record :R.string.notification_action_unable_to_send_to_tv)
                            , ModalTitle.Severity.ERROR )
                    .body(getString(R.string.unable_to_record_msg))
                    .ok());

            MSGModal.show(getFragmentManager(),"modalTag");


            EventBus.getDefault().post(new SendTvOperationEvent(SendTvOperationEvent.Action.ERROR));
        }
        else
        {
            Snackbar snackbar = null;
            switch (action)
            {
                // Linear and VOD sends post COMPLETE, while a record request shows the same
                // snackbar without posting any event. An action not listed here leaves snackbar
                // null, so nothing is shown.
                case ACTION_LINEAR:
                case ACTION_VOD:
                    snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), String.format(getString(R.string.asset_details_set_top_box_description), asset, stbName), Snackbar.LENGTH_LONG);
                    EventBus.getDefault().post(new SendTvOperationEvent(SendTvOperationEvent.Action.COMPLETE));
                 break;
                 case ACTION_RECORD:
                     snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), String.format(getString(R.string.asset_details_set_top_box_description), asset, stbName), Snackbar.LENGTH_LONG);
                     break;
            }

            if(snackbar!=null)
            {
                snackbar.setAction(R.string.asset_details_learnmore, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The learn-more body is chosen by action and formatted with the asset
                        // name first and the set-top box name second, matching the snackbar's
                        // argument order.
                        String message = action.equals(SetTopBoxResultEvent.Action.ACTION_RECORD) ?
                                AssetDetailsFragment.this.getString(R.string.asset_details_modal_record_body) :
                                AssetDetailsFragment.this.getString(R.string.asset_details_modal_sendtv_body);

                        Modal modal = Modal.newInstance(ModalConfig.create()
                                .title(AssetDetailsFragment.this.getString(R.string.asset_details_learnmore_header))
                                .body(String.format(message, asset, stbName))
                                .ok());

                        modal.show(getFragmentManager(), "modalTag");
                    }
                });

                snackbar.show();
            }
        }
    }

    /**
     * Shared listener for modals whose only button just ends the tracked modal state.
     */
    Modal.ButtonListener defaultAction = new Modal.ButtonListener()
    {
        @Override
        public void onClick()
        {
            currentModal = ModalPresent.NONE;
        }
    };

    /**
     * Only finds dialogs shown under "modalTag"; modals shown under LOG_TAG or
     * RecordAllModal.FRAGMENT_TAG are left open. The cast assumes whatever holds that tag is a
     * DialogFragment.
     */
    protected void dismissDialog()
    {
        Fragment existingFrag = getFragmentManager().findFragmentByTag("modalTag");

        if (existingFrag != null)
        {
            DialogFragment df = (DialogFragment) existingFrag;

            df.dismiss();
        }
    }

    /**
     * Reuses the normal show* methods, so relaunching repeats their side effects, such as
     * cancelling the download again or marking the cellular notice as shown. Unlisted values do
     * nothing.
     */
    protected void relaunchModal(ModalPresent modalType)
    {
        switch(modalType)
        {
            case REGISTER_DEVICE:
                showRegisterDevice();
                break;
            case CELLULAR:
                showCellularMessage();
                break;
            case WIFI:
                showWifiMessage();
                break;
            case OUT_OF_MEMORY:
                showOutOfMemoryMessage();
                break;
            case REGISTER_MANUALLY:
                showRegisterManually();
                break;
        }
    }

    /**
     * Reads the token from the persistent cache each time it is called rather than caching it in
     * the fragment.
     */
    protected String getToken()
    {
        return SpectrumCache.getInstance().getPersistentCache().getToken();
    }

    /**
     * Called by EventBus only between initialize and onPause. Actions without a case here,
     * including the DOWNLOAD_COMPLETE this fragment posts itself, are ignored.
     */
    public void onEvent(DownloadOperationEvent event)
    {
        switch (event.getAction())
        {
            case LAUNCH_DOWNLOAD:
                launchDownload();
                break;
            case SHOW_REGISTER:
                showRegisterDevice();
                break;
            case SHOW_UNENTITLED:
                showUnentitled();
                break;
            case DEVICE_LIMIT:
                showExceedDeviceLimit();
                break;
            case CELLULAR_MESSAGE:
                showCellularMessage();
                break;
            case VIDEO_QUALITY:
                showVideoQualityMessage();
                break;
            case MEMORY:
                showOutOfMemoryMessage();
                break;
            case VIDEO_ERROR:
                showVideoError(event.getErrorTitle(), event.getErrorMessage());
                break;
            case SERVICE_ERROR:
                showServiceError();
                break;
            case QUEUE_MESSAGE:
                showQueueMessage();
                break;
            case MANUAL_REGISTER:
                showRegisterManually();
                break;
        }
    }

    /**
     * Each case runs only if the controller supplies a non-empty list, except SELECT_STB_CHANNEL,
     * which always shows the record-all modal.
     */
    public void onEvent(OperationRequestEvent event)
    {
        switch (event.getAction())
        {
            case SELECT_DELIVERY:
            {
                final List<Delivery> deliveries = mController.getDeliverySelectionList();

                if (!Utils.isEmpty(deliveries))
                {
                    final RecordModal modal = RecordModal.newInstance(ModalConfig.create().title(getString(R.string.asset_details_record_header)).withList().button(R.string.modal_button_record));

                    // Sorts the returned list in place before building the adapter, so adapter
                    // index i matches deliveries.get(i) in the record listener, and selection 0
                    // picks the first delivery after sorting.
                    Collections.sort(deliveries, new RecordDeliveryComparator());

                    final RecordDeliveryAdapter adapter = new RecordDeliveryAdapter(getActivity(), deliveries);
                    adapter.setSelection(0);

                    modal.setAdapter(adapter);

                    modal.addListener(R.string.modal_button_record, new Modal.ButtonListener()
                    {
                        @Override
                        public void onClick()
                        {
                            // Stores the chosen delivery and marks the modal's button checked
                            // before posting RecordEvent, so handlers of that event find the
                            // delivery already set.
                            mController.setSelectedDelivery(deliveries.get(adapter.getSelected()));
                            modal.setButtonChecked(true);
                            EventBus.getDefault().post(new RecordEvent());
                        }
                    });

                    modal.setDismissListener(new RecordModal.DismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            EventBus.getDefault().post(new RecordDeliveryModalEvent(RecordModalEvent.Type.DISMISS));
                        }
                    });

                    // SHOW is posted before the modal is shown and DISMISS from its dismiss
                    // listener, so subscribers can follow whether the modal is open.
                    EventBus.getDefault().post(new RecordDeliveryModalEvent(RecordModalEvent.Type.SHOW));
                    modal.show(getFragmentManager(), "modalTag");

                    AnalyticsEvent.newEvent(EventName.AVAILABLE_TO_RECORD_MODAL.tag())
                            .withName(EventName.MODEL_VIEW)
                            .post();
                }
                break;
            }
            case SELECT_STB_FOR_WATCH_ON_TV:
            {
                final List<Device> devices = mController.getSTBSelectionList();

                if (!Utils.isEmpty(devices))
                {
                    Modal modal = SelectStbModal.newInstance(getActivity(), devices);

                    // Relies on SelectStbModal having installed a ListSelectionAdapter in the same
                    // order as devices, so the selected index maps back to a Device.
                    final ListSelectionAdapter adapter = (ListSelectionAdapter) modal.getAdapter();

                    modal.addListener(R.string.feed_back_send, new Modal.ButtonListener()
                    {
                        @Override
                        public void onClick()
                        {
                            mController.setSelectedSetTopBox(devices.get(adapter.getSelected()));
                        }
                    });

                    modal.show(getFragmentManager(), "modalTag");
                }
                break;
            }
            case SELECT_STB_FOR_RECORD:
            {
                final List<Device> devices = mController.getSTBSelectionList();

                if (!Utils.isEmpty(devices))
                {
                    List<String> stbAliases = new ArrayList<>(devices.size());
                    String defaultAlias = null;

                    // If several devices are flagged default, the last one's alias wins. Example:
                    // devices A, B (default), C give aliases [A, B, C] and preselect index 1.
                    for (Device device : devices)
                    {
                        stbAliases.add(device.getAlias());

                        if (device.getIsDefaultDevice())
                        {
                            defaultAlias = device.getAlias();
                        }
                    }

                    // indexOf returns the first matching alias, so when two devices share an alias
                    // the preselected row may be a different device from the flagged one. Without
                    // any default, row 0 is selected.
                    final ListSelectionAdapter adapter = new ListSelectionAdapter(getActivity(), stbAliases, defaultAlias == null ? 0 : stbAliases.indexOf(defaultAlias));

                    // The header text starts with a line break and differs depending on whether
                    // the controller is a series controller.
                    String body = System.getProperty("line.separator")+ (mController instanceof SeriesDetailController ? getString(R.string.asset_details_series_message) : getString(R.string.asset_details_title_message));
                    ModalConfig config = ModalConfig.create().title(getString(R.string.asset_details_device_header));

                    final RecordModal modal = RecordModal.newInstance(config
                            .append("headerKey", new Text(body))
                            .withList()
                            .button(R.string.string_continue));

                    modal.setAdapter(adapter);

                    modal.addListener(R.string.string_continue, new Modal.ButtonListener()
                    {
                        @Override
                        public void onClick()
                        {
                            mController.setSelectedSetTopBox(devices.get(adapter.getSelected()));
                            modal.setButtonChecked(true);
                        }
                    });

                    modal.setDismissListener(new RecordModal.DismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            EventBus.getDefault().post(new RecordStbModalEvent(RecordModalEvent.Type.DISMISS));
                        }
                    });

                    EventBus.getDefault().post(new RecordStbModalEvent(RecordModalEvent.Type.SHOW));
                    modal.show(getFragmentManager(), "modalTag");

                    AnalyticsEvent.newEvent(EventName.SELECT_DEVICE_MODAL.tag())
                            .withName(EventName.MODEL_VIEW)
                            .post();
                }
                break;
            }

            case SELECT_STB_CHANNEL:
            {
                // The modal receives both the set-top box list and the delivery map and reports
                // one device and one delivery together when record is pressed.
                final RecordAllModal recordAllModal = RecordAllModal.newInstance();
                recordAllModal.setSetTopBoxList(mController.getSTBSelectionList());
                recordAllModal.setDeliveries(mController.getDeliverySelectionMap());
                recordAllModal.setRecordButtonListener(new RecordAllModal.OnRecordAllInformationSelectedListener()
                {
                    @Override
                    public void onRecordAllInfoSelected(Device device, Delivery delivery)
                    {
                        mController.setSelectedSetTopBox(device);
                        mController.setSelectedDelivery(delivery);

                        // Analytics are posted after both selections are stored on the controller;
                        // null is passed as the record data.
                        AnalyticsEvent.newEvent(Source.ASSET_DETAILS)
                                .withName(EventName.RECORD)
                                .withAppActionData()
                                .withSearchSelectedData()
                                .withRecordData(null)
                                .post();
                    }
                });

                EventBus.getDefault().post(new RecordStbModalEvent(RecordModalEvent.Type.SHOW));
                // Shown under its own tag, so dismissDialog does not close it.
                recordAllModal.show(getFragmentManager(), RecordAllModal.FRAGMENT_TAG);
                break;
            }
        }
    }


    /********** Rotten Tomatoes, Common Sense ************/
    public void onEvent(CommonSenseEvent event){
        // A title takes precedence; the series is used only when the event has no title. Shown
        // under LOG_TAG, so dismissDialog does not close it.
        CommonSenseModal modal = CommonSenseModal.newInstance();
        if(event.getTitle()!=null) {
            modal.setTitle(event.getTitle());
        } else {
            modal.setSeries((event.getSeries()));
        }
        modal.show(getFragmentManager(),LOG_TAG);
    }

    public void onEvent(RottenTomatoesEvent event){
        // Without a title the modal is still shown, with nothing set on it.
        RottenTomatoesModal modal = RottenTomatoesModal.newInstance();
        if(event.getTitle()!=null) {
            modal.setTitle(event.getTitle());
        }
        modal.show(getFragmentManager(),"modalTag");
    }


    /************** Upgrade Modals **************/

    public void onEvent(UpgradeOperationEvent event)
    {
        // Dispatch for the upgrade flow. The STB modals lead to SELECT_STB_MODAL, which leads to
        // the picker, whose snackbar can lead to HAVING_TROUBLE; these handlers all post back
        // through EventBus.
        switch (event.getAction())
        {
            case STB_TABLET_MODAL:
            case STB_PHONE_MODAL:
            {
                showSTBUpgradeModal(event, event.getDeviceList());
                break;
            }
            case TABLET_MODAL:
            case PHONE_MODAL:
            {
                showUpgradeModal(event);
                break;
            }
            case SELECT_STB_MODAL:
            {
                showSelectSTBModal(event.getDeviceList());
                break;
            }
            case HAVING_TROUBLE:
            {
                showHavingTroubleModal();
                break;
            }
        }
    }

    /**
     * The phone variant puts cancel and call buttons in the footer and wires call to the dialer;
     * the tablet variant has a plain cancel. In both, the upgrade button re-posts the device list
     * as SELECT_STB_MODAL, which returns here through onEvent to showSelectSTBModal.
     */
    public void showSTBUpgradeModal(UpgradeOperationEvent event, final List<Device> deviceList)
    {
        Modal modal;
        if (event.getAction().equals(UpgradeOperationEvent.Action.STB_PHONE_MODAL))
        {
            modal = Modal.newInstance(ModalConfig.create()
                    .title(getString(R.string.upgrade_title))
                    .append("bodyKey", new Text(getString(R.string.upgrade_message_stb), Text.Size.SMALL, true))
                    .button(R.string.upgrade_button)
                    .append("footerKey", Button.create(R.string.cancel, Button.Size.SMALL, Button.Color.WHITE, true))
                    .append("footerKey", Button.create(R.string.upgrade_call, Button.Size.SMALL, Button.Color.WHITE, true)));

            modal.addListener(R.string.upgrade_call, getCallClickListener());
        }
        else
        {
            modal = Modal.newInstance(ModalConfig.create()
                    .title(getString(R.string.upgrade_title))
                    .append("bodyKey", new Text(getString(R.string.upgrade_message_stb), Text.Size.SMALL, true))
                    .button(R.string.upgrade_button)
                    .cancel());
        }
        modal.addListener(R.string.upgrade_button, new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                EventBus.getDefault().post(new UpgradeOperationEvent(UpgradeOperationEvent.Action.SELECT_STB_MODAL, deviceList));
            }
        });

        modal.show(getFragmentManager(), LOG_TAG);
    }

    /**
     * Phone users get a call button that opens the dialer; any other action gets an OK-only
     * notice.
     */
    public void showUpgradeModal(UpgradeOperationEvent event)
    {
        if (event.getAction().equals(UpgradeOperationEvent.Action.PHONE_MODAL))
        {
            Modal upgradeModal = Modal.newInstance(ModalConfig.create()
                    .title(getString(R.string.upgrade_title))
                    .append("bodyKey", new Text(getString(R.string.upgrade_message), Text.Size.SMALL, true))
                    .button(R.string.upgrade_call)
                    .cancel());

            upgradeModal.addListener(R.string.upgrade_call, getCallClickListener());

            upgradeModal.show(getFragmentManager(), LOG_TAG);
        }
        else
        {
            Modal upgradeModal = Modal.newInstance(ModalConfig.create()
                    .title(getString(R.string.upgrade_title))
                    .append("bodyKey", new Text(getString(R.string.upgrade_message), Text.Size.SMALL, true))
                    .ok());

            upgradeModal.show(getFragmentManager(), LOG_TAG);
        }
    }

    /**
     * An empty or missing list shows nothing. The adapter rows follow the list order, so the
     * selected index maps back to the same Device.
     */
    public void showSelectSTBModal(final List<Device> list)
    {
        if (!Utils.isEmpty(list))
        {
            List<String> stbAliases = new ArrayList<>(list.size());

            for (Device device : list)
            {
                stbAliases.add(device.getAlias());
            }

            final ListSelectionAdapter adapter = new ListSelectionAdapter(getActivity(), stbAliases);

            Modal upgradeModal = Modal.newInstance(ModalConfig.create()
                    .append("headerKey", new Text(getString(R.string.upgrade_process_message) +
                                    System.getProperty("line.separator") +
                                    System.getProperty("line.separator") +
                                    getString(R.string.upgrade_process_message2)
                    ))
                    .withList()
                    .button(R.string.upgrade_select));

            upgradeModal.setAdapter(adapter);

            upgradeModal.addListener(R.string.upgrade_select, new Modal.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    // The snackbar is shown before the tune task starts, and its action opens the
                    // having-trouble help through HAVING_TROUBLE.
                    final Device device = list.get(adapter.getSelected());

                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getString(R.string.upgrade_instructions) + " " + device.getAlias(), Snackbar.LENGTH_LONG);

                    snackbar.setAction(getString(R.string.upgrade_having_trouble), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            EventBus.getDefault().post(new UpgradeOperationEvent(UpgradeOperationEvent.Action.HAVING_TROUBLE));
                        }
                    });

                    snackbar.setActionTextColor(getActivity().getResources().getColor(R.color.blue3));
                    snackbar.show();

                    // The box is addressed by its MAC address and tuned to UPGRADE_CHANNEL in the
                    // background through the async task.
                    SetTopBoxTuneLinearAsyncTask stbTuneTask = new SetTopBoxTuneLinearAsyncTask(device.getMacAddress(), UPGRADE_CHANNEL);
                    stbTuneTask.execute();
                }
            });

            upgradeModal.show(getFragmentManager(), "modalTag");
        }
    }

    public void showHavingTroubleModal()
    {
        Modal modal = Modal.newInstance(ModalConfig.create()
            .title(getString(R.string.upgrade_not_showing))
            .body(getString(R.string.upgrade_not_showing_message))
            .ok());

        modal.show(getFragmentManager(), LOG_TAG);
    }

    /**
     * A new listener on each call. ACTION_DIAL only opens the dialer with the support number
     * filled in; the user still has to place the call.
     */
    public Modal.ButtonListener getCallClickListener()
    {
        return new Modal.ButtonListener()
        {
            @Override
            public void onClick()
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.support_phone_prod)));
                startActivity(intent);
            }
        };
    }
}
