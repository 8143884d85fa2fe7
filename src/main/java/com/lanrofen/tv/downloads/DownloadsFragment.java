/*
 * Drives the downloads screen: a panel for the current or top-priority download with its poster,
 * progress and pause/cancel controls, an expandable queue of incomplete downloads, a grid of
 * completed downloads, and empty and no-connection states. onResume gets the DrmDownloadManager
 * singleton, builds the three sections, and registers with EventBus and with the manager's state
 * and list listeners. onPause removes all of them, so callbacks only arrive while the fragment is
 * resumed. Manager callbacks, connectivity events and the downloads-initialized event all end in
 * syncViewsToState. That method chooses what is visible from whether completed, current and queued
 * downloads exist, combined with the mIsOnline and mIsCellular flags. The queue's expanded flag is
 * not a field; it is read from and written to the SpectrumCache memory cache.
 */
package com.lanrofen.tv.downloads;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.common.services.NetworkStatus;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.core.util.Utils;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.drm.download.event.DownloadsInitializedEvent;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.event.ConnectionTypeEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.downloads.progress.ProgressWheel;
import com.lanrofen.tv.downloads.queue.DownloadQueueAdapter;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.mylibrary.ContentAdapter;
import com.lanrofen.tv.mylibrary.OnPopupWindowActionListener;
import com.lanrofen.tv.mylibrary.PopupWindowSpawningClickListener;
import com.lanrofen.tv.mylibrary.RollupDownloadsModalListAdapter;
import com.lanrofen.tv.mylibrary.downloads.DownloadsContentAdapter;
import com.lanrofen.tv.mylibrary.downloads.EmptyDownloadsView;
import com.lanrofen.tv.util.ContentRollupUtil;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.util.TextUtil;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.GreyscalePainter;
import com.lanrofen.widget.image.ParallaxImageView;
import com.lanrofen.widget.util.ImageUtil;
import com.lanrofen.widget.view.GridView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Primary controller for the Downloads Page
 */
public class DownloadsFragment extends BaseFragment
                               implements DownloadQueueAdapter.OnDownloadActionListener,
                                          DownloadQueueAdapter.OnDownloadQueueChangeListener,
                                          OnPopupWindowActionListener,
                                          DrmDownload.OnStateChangedListener,
                                          DrmDownloadManager.OnDownloadListChangedListener {
    public static final String FRAGMENT_TAG = "DownloadsFragment";

    private static final String LOG_TAG = "DownloadsFragment";
    /**
     * Passed as the event count to trackPageLoadTime in onPageLoadAnalyticEvent, which then calls
     * incrementLoadEvents once.
     */
    private static final int LOAD_EVENT_COUNT = 1;

    /**
     * These injected fields are package-visible so DownloadsFragment$$ViewInjector can assign
     * them. They are null until onCreateView runs ButterKnife.inject.
     */
    @InjectView(R.id.loading_layout)                LinearLayout       mLoadingView;
    @InjectView(R.id.current_download_poster)       ImageView          mCurrentDownloadPoster;
    @InjectView(R.id.current_download_title)        CustomFontTextView mTitle;
    @InjectView(R.id.current_download_description)  CustomFontTextView mDescription;
    @InjectView(R.id.current_download_percent_complete)
                                                    CustomFontTextView mDownloadPercentComplete;
    @InjectView(R.id.current_download_data_complete)
                                                    CustomFontTextView mDownloadDataComplete;
    @InjectView(R.id.current_download_pause_refresh_icon)
                                                    CustomFontTextView mPauseResumeIcon;
    @InjectView(R.id.current_download_cancel_icon)  CustomFontTextView mCancelIcon;
    @InjectView(R.id.current_progress_wheel)        ProgressWheel      mCurrentProgressWheel;
    @InjectView(R.id.download_queue_list)           ExpandableListView mDownloadQueue;
    @InjectView(R.id.completed_downloads_grid)      GridView           mCompletedDownloadsGrid;
    @InjectView(R.id.current_download_container)    RelativeLayout     mCurrentDownloadContainer;
    @InjectView(R.id.queue_no_connect_container)    RelativeLayout     mNoConnectionView;
    @InjectView(R.id.iconic_image)                  ParallaxImageView  mIconicImage;
    @InjectView(R.id.downloads_content_container)   ScrollView         mDownloadsContentContainer;
    @InjectView(R.id.downloads_empty_state)         EmptyDownloadsView mEmptyStateView;
    @InjectView(R.id.available_storage)             AvailableStorage   mAvailableStorage;
    @InjectView(R.id.network_provider_logo)         ImageView          mNetworkProviderLogo;
    @InjectView(R.id.network_logo_gradient)         View               mNetworkLogoGradient;

    /**
     * Seeded in onResume from NetworkConnectivityChecker, then updated by the connectivity and
     * connection-type EventBus handlers. syncViewsToState reads both: offline takes priority over
     * cellular.
     */
    private boolean                 mIsOnline;
    private boolean                 mIsCellular;
    /**
     * Created in initDownloadQueue on each resume. The queue-height, queue-visibility and
     * syncViewsToState code all read it.
     */
    private DownloadQueueAdapter    mDownloadQueueAdapter;
    private ContentAdapter          mCompletedDownloadsAdapter;
    private DrmDownloadManager      mDownloadManager;

    private GreyscalePainter        mGreyscalePainter;
    /**
     * Progress of the shown download, treated as a percentage. For example, 40 yields the text
     * "40% Completed", a wheel value of 0.4f, and 40 passed to the greyscale painter. It is kept
     * in a field so the asynchronous poster callback paints with the latest value.
     */
    private int                     mCurrentDownloadProgress;
    /**
     * Null until onPageLoadAnalyticEvent creates it. onPause cancels it only when it has been set.
     */
    private AnalyticsEvent          mLoadPageTimeEvent;
    /**
     * Set by the completed grid's more-button listener and read later by onAction when a popup
     * item is chosen. It links the click to the delete or edit action that follows.
     */
    private Content                 mContentClicked;

    // Static DownloadsFragment Constructors

    /**
     * Creates a downloads fragment to show downloads
     * @return New DownloadsFragment to show the downloads page
     */
    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    // Android LifeCycle Events

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The painter is built once per fragment with the dark_blue4 color. It is reused every
        // time the current poster is repainted to reflect progress.
        mGreyscalePainter = new GreyscalePainter(getResources().getColor(R.color.dark_blue4));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
             final ViewGroup container,
             final Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. The inject call must run
        // before onResume, because every init method there dereferences the injected views.
        final View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is fetched first because all three init calls below, and the listener
        // registrations, use mDownloadManager.
        mDownloadManager = DrmDownloadManager.getInstance();

        initCurrentDownload();
        // This call creates mDownloadQueueAdapter, so it must stay ahead of the setActionListener
        // and setChangeListener calls below.
        initDownloadQueue();
        initCompletedDownloadsAdapter(getCompletedDownloadsAsContents());

        // Registers the onEvent and onEventMainThread handlers below. onPause unregisters them, so
        // the two calls must stay paired.
        EventBus.getDefault().register(this);

        final NetworkConnectivityChecker networkConnectivityChecker =
                NetworkConnectivityChecker.getInstance();
        mIsOnline = networkConnectivityChecker.getNetworkStatus() == NetworkStatus.AVAILABLE;
        mIsCellular = networkConnectivityChecker.isConnectionCellular();

        mDownloadQueueAdapter.setActionListener(this);
        mDownloadQueueAdapter.setChangeListener(this);
        mDownloadManager.addStateChangedListener(this);
        mDownloadManager.addDownloadListChangedListener(this);

        // While the manager is still initializing, a loading indicator with no timer is shown. The
        // DownloadsInitializedEvent handler later dismisses it and syncs the views. Otherwise the
        // views are synced right away.
        if (!mDownloadManager.areDownloadsInitialized()) {
            ProgressBarUtil.showLoadingNoTimer();
        } else {
            syncViewsToState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses a loading indicator that may still be showing if initialization had not
        // finished before the pause.
        ProgressBarUtil.dismissLoading();

        EventBus.getDefault().unregister(this);

        // Detaches every listener attached in onResume and the init methods, so neither the
        // adapter, the manager nor the views call back into a paused fragment. onResume rebuilds
        // and reattaches them all.
        mDownloadQueueAdapter.setActionListener(null);
        mDownloadQueueAdapter.setChangeListener(null);
        mDownloadManager.removeStateChangedListener(this);
        mDownloadManager.removeDownloadListChangedListener(this);

        mPauseResumeIcon.setOnClickListener(null);
        mCancelIcon.setOnClickListener(null);
        mCurrentDownloadPoster.setOnClickListener(null);
        mCompletedDownloadsAdapter.setOnMoreClickListener(null);
        mCompletedDownloadsAdapter.setOnImageClickListener(null);
        mCompletedDownloadsGrid.setAdapter(null);
        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.cancelPageLoad();
        }
    }

    /**
     * Wires the pause/resume, cancel and poster clicks. Each handler resolves its target the same
     * way: the download in progress, or the top-priority download when none is running. It then
     * renders the panel once.
     */
    private void initCurrentDownload() {
        mPauseResumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The loading view is visible only during the toggle call. stateChanged also hides
                // it when a pause or resume transition actually arrives.
                showWait();
                DrmDownload drmDownload;
                if (mDownloadManager.getDownloadInProgress() != null) {
                    drmDownload = mDownloadManager.getDownloadInProgress();
                } else {
                    drmDownload = mDownloadManager.getTopPriorityDownload();
                }
                if (drmDownload != null) {
                    onToggleResume(drmDownload);
                }
                hideWait();
            }
        });

        mCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DrmDownload drmDownload =
                        mDownloadManager.getDownloadInProgress() != null ?
                                mDownloadManager.getDownloadInProgress() :
                                mDownloadManager.getTopPriorityDownload();
                createCancelModal(drmDownload);
            }
        });

        mCurrentDownloadPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A poster tap opens asset detail. The title is taken from the download itself, or
                // else from its delivery. Nothing is posted when neither yields a title.
                DrmDownload currentlyDownloading = mDownloadManager.getDownloadInProgress() != null ? mDownloadManager.getDownloadInProgress()
                     : mDownloadManager.getTopPriorityDownload();
                if (currentlyDownloading != null) {
                    Title currentlyDownloadingTitle = null;
                    if (currentlyDownloading.getTitle() != null) {
                        currentlyDownloadingTitle = currentlyDownloading.getTitle();
                    } else if (currentlyDownloading.getDelivery().getTitle() != null) {
                        currentlyDownloadingTitle = currentlyDownloading.getDelivery().getTitle();
                    }
                    if (currentlyDownloadingTitle != null) {
                        // A title with an empty series id opens as a standalone asset. Otherwise a
                        // Series built from that id is posted together with the episode title.
                        if (TextUtils.isEmpty(currentlyDownloadingTitle.getSeriesId())) {
                            EventBus.getDefault().post(new AssetDetailEvent(currentlyDownloadingTitle));
                        } else {
                            EventBus.getDefault().post(new AssetDetailEvent(new Series(currentlyDownloadingTitle.getSeriesId()), currentlyDownloadingTitle));
                        }
                    }
                }
            }
        });

        updateCurrentDownloadUI(mDownloadManager.getTopPriorityDownload());
    }

    /**
     * Null or complete downloads hide the whole current-download panel. Any other download fills
     * the panel's text, icons, provider logo, poster and progress from its title and state.
     */
    private void updateCurrentDownloadUI(final DrmDownload currentlyDownloading) {
        if (currentlyDownloading != null && !currentlyDownloading.getState().isComplete()) {
            final Title title = currentlyDownloading.getTitle();

            // Series episodes show the short episode info as a description. The poster's content
            // description combines the series name with that info. Non-series titles use the
            // download name and hide the description.
            if (title.isPartOfSeries()) {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(TitleUtil.getShortEpisodeInfo(title));
                mCurrentDownloadPoster.setContentDescription(String.format("%s, %s", title.getSeriesName(), TitleUtil.getShortEpisodeInfo(title)));
            } else {
                mCurrentDownloadPoster.setContentDescription(currentlyDownloading.getName());
                mDescription.setVisibility(View.GONE);
            }

            // The provider logo and its gradient are shown only when the title has a non-empty
            // logo URI, which Glide then loads. Otherwise both are hidden. Each injected view is
            // checked for null first.
            if (mNetworkProviderLogo != null && !TextUtils.isEmpty(title.getNetworkProviderImageUri())) {
                mNetworkLogoGradient.setVisibility(View.VISIBLE);
                mNetworkProviderLogo.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(Uri.parse(title.getNetworkProviderImageUri())).into(mNetworkProviderLogo);
            } else {
                if (mNetworkLogoGradient != null) {
                    mNetworkLogoGradient.setVisibility(View.GONE);
                }
                if (mNetworkProviderLogo != null) {
                    mNetworkProviderLogo.setVisibility(View.GONE);
                }
            }

            mCurrentDownloadContainer.setVisibility(View.VISIBLE);
            // All four controls switch on isPaused. When paused, the wheel is visible and the icon
            // shows the resume glyph in green1 with the resume description. When not paused, the
            // wheel is hidden and the icon shows the pause glyph in blue3.
            mCurrentProgressWheel.setVisibility(currentlyDownloading.getState().isPaused() ? View.VISIBLE : View.GONE);
            mPauseResumeIcon.setText(currentlyDownloading.getState().isPaused() ? R.string.icon_ic_download_resume_f : R.string.icon_ic_pause_f);
            mPauseResumeIcon.setContentDescription(getActivity().getResources().getString(currentlyDownloading.getState().isPaused() ? R.string.resume_button : R.string.pause_button));
            mPauseResumeIcon.setTextColor(getResources().getColor(currentlyDownloading.getState().isPaused() ? R.color.green1 : R.color.blue3));
            mCancelIcon.setContentDescription(getString(R.string.cancel_button));

            String posterUrl;
            // Series episodes show the series name and series poster. Other titles show the
            // download name and the 2x3 image.
            if (title.isPartOfSeries()) {
                mTitle.setText(title.getSeriesName());
                posterUrl = title.getSeriesPosterUrl();
            } else {
                mTitle.setText(currentlyDownloading.getName());
                posterUrl = title.getImage2x3Uri();
            }

            mCurrentDownloadProgress = currentlyDownloading.getState().getProgress();

            // When the poster loads asynchronously, it is set on the view and repainted with
            // ignorePaintMemory true. This makes the painter call refreshBitmap before drawing
            // over the new image.
            final SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(final GlideDrawable glideDrawable, final GlideAnimation glideAnimation) {
                    mCurrentDownloadPoster.setImageDrawable(glideDrawable);
                    paintCurrentDownloadProgress(true);
                }
            };
            ImageUtil.loadCenterInside(getActivity(), posterUrl, target);

            mDownloadPercentComplete.setText(mCurrentDownloadProgress + "% Completed");
            // Dividing by 100f keeps the fraction. Integer division would give 0 for every value
            // below 100, for example 40 / 100 = 0 but 40 / 100f = 0.4.
            mCurrentProgressWheel.setInstantProgress(mCurrentDownloadProgress / 100f);
            // Shows the downloaded amount against the total file size, each formatted by
            // bytesToMbGbString, as "X of Y".
            mDownloadDataComplete.setText(
                    TextUtil.bytesToMbGbString(currentlyDownloading.getState().getDownloadedAmount()) +
                    " of " +
                    TextUtil.bytesToMbGbString(currentlyDownloading.getFileInfo().getFileSize()));
            // Paints immediately over whatever drawable the poster holds now, without refreshing
            // the bitmap. The load callback above repaints once the new poster arrives.
            paintCurrentDownloadProgress(false);
        } else {
            // Don't show any current downloads if there isn't one downloading.
            mCurrentDownloadContainer.setVisibility(View.GONE);
        }
    }

    private void paintCurrentDownloadProgress(final boolean ignorePaintMemory) {
        // Only the Glide callback passes true. Ordinary progress updates reuse the painter's
        // current bitmap.
        if (ignorePaintMemory) {
            mGreyscalePainter.refreshBitmap();
        }
        mGreyscalePainter.drawPercentGreyscale(mCurrentDownloadProgress, mCurrentDownloadPoster);
    }

    private void initDownloadQueue() {
        final int downloadQueueLength = mDownloadQueue.getWidth();
        // Places the group indicator in the rightmost 50 pixels of the list's current width.
        mDownloadQueue.setIndicatorBounds(downloadQueueLength - 50, downloadQueueLength);

        // The adapter is built over the manager's incomplete downloads. The same list's size is
        // used below when restoring the expanded state.
        final List<DrmDownload> children = mDownloadManager.getIncompleteDownloads();
        mDownloadQueueAdapter = new DownloadQueueAdapter(getActivity(), children);
        mDownloadQueue.setAdapter(mDownloadQueueAdapter);

        // The expanded flag comes from the memory cache, which the expand and collapse callbacks
        // keep current. It decides both whether to expand and how tall the list becomes.
        final boolean isExpanded = isQueueExpanded();
        if (isExpanded) {
            mDownloadQueue.expandGroup(children.size());
        }

        updateDownloadQueue();
        setDownloadQueueHeight(isExpanded);
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private boolean isQueueExpanded() {
        return SpectrumCache.getInstance().getMemoryCache().isDownloadQueueExpanded();
    }

    /**
     * Refreshes the adapter and hides the list when the adapter reports empty. It does nothing
     * before initDownloadQueue has created the adapter.
     */
    private void updateDownloadQueue() {
        if (mDownloadQueueAdapter != null) {
            mDownloadQueueAdapter.notifyDataSetChanged();
            if (mDownloadQueueAdapter.isEmpty()) {
                mDownloadQueue.setVisibility(View.GONE);
            } else {
                mDownloadQueue.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new adapter and new listeners are created on every call, replacing the previous ones. This
     * happens on resume, in syncViewsToState and on list changes. Null content skips the adapter
     * entirely, but the iconic image and grid visibility are still updated.
     */
    private void initCompletedDownloadsAdapter(final List<Content> content) {
        if (content != null) {
            mCompletedDownloadsAdapter =
                    new DownloadsContentAdapter(getActivity(), content,
                                                true,
                                                ContentAdapter.DisplayOption.PLAY_BUTTON,
                                                ContentAdapter.DisplayOption.FOOTER);
            // Inside the anonymous listener, this would be the listener, so the fragment is
            // captured here. It is passed to the popup listener; the fragment implements
            // OnPopupWindowActionListener, and its onAction handles the chosen item.
            final DownloadsFragment fragment = this;
            mCompletedDownloadsAdapter.setOnMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    // The list is queried again and indexed by the clicked view's Integer tag, so
                    // that tag must be the item's position in the completed-downloads content
                    // list.
                    final List<Content> completeDownloadContent = getCompletedDownloadsAsContents();
                    mContentClicked = completeDownloadContent.get((Integer) clickedView.getTag());
                    // Series rollups offer only Edit and single items offer only Delete. This is
                    // why onAction can cast mContentClicked to RollupSeriesFolder for the edit
                    // case.
                    if (mContentClicked instanceof RollupSeriesFolder) {
                        final PopupWindowSpawningClickListener popupWindowSpawningClickListener =
                                new PopupWindowSpawningClickListener(getActivity(),
                                                                     fragment,
                                                                     new int[] { R.string.popup_edit },
                                                                     new int[] { R.string.popup_edit_content_description });
                        popupWindowSpawningClickListener.onClick(clickedView);
                    } else {
                        final PopupWindowSpawningClickListener popupWindowSpawningClickListener =
                                new PopupWindowSpawningClickListener(getActivity(),
                                                                     fragment,
                                                                     new int[] { R.string.popup_delete },
                                                                     new int[] { R.string.popup_delete_content_description });
                        popupWindowSpawningClickListener.onClick(clickedView);
                    }
                }
            });
            // Image taps go to a static listener that holds the fragment weakly.
            mCompletedDownloadsAdapter.setOnImageClickListener(new CompletedDownloadClickListener(this));
            mCompletedDownloadsGrid.setAdapter(mCompletedDownloadsAdapter);
            adjustCompletedDownloadsViewHeight();
        }
        initIconicImage(content);
        // The grid is hidden for both null and empty content. For example, an empty list skips
        // nothing above but still ends up GONE here.
        mCompletedDownloadsGrid.setVisibility(content == null || content.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the completed downloads grid height to fit its items.
     */
    private void adjustCompletedDownloadsViewHeight() {
        if (mCompletedDownloadsGrid != null) {
            mCompletedDownloadsGrid.updateHeight();
        }
    }

    /**
     * Confirming removes the download and starts the next top-priority one. A download with no
     * name falls back to a default asset name in the body text.
     */
    private void createCancelModal(final DrmDownload download) {
       final String assetName = download.getName() == null ?
            getString(R.string.download_stop_download_default_asset_name) :
            download.getName();

       final Modal modal = Modal.newInstance(ModalConfig.create()
           .title(getString(R.string.download_stop_download_title))
           .body(getString(R.string.download_stop_download_body, assetName))
           .button(R.string.download_stop_download_confirm)
           .cancel());

        modal.addListener(R.string.download_stop_download_confirm, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                AnalyticsManager.getInstance().removeDownload(download.getDeliveryId());
                AnalyticsEvent
                     .newEvent(Source.Download)
                     .withName(EventName.REMOVE_FROM_QUEUE)
                     .withTitle(download.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), download.getDelivery())
                     .post();
                showWait();
                mDownloadManager.removeDownload(download);
                // After the removal, the next top-priority download is resumed so the queue keeps
                // moving. Nothing is resumed when none remains.
                final DrmDownload newDownload = mDownloadManager.getTopPriorityDownload();
                if (newDownload != null) {
                    mDownloadManager.resumeDownload(newDownload);
                }
                hideWait();
            }
        });
        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Shows the loading view.
     * Call {@link #hideWait()} to remove it.
     */
    public void showWait() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading view.
     */
    public void hideWait() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Transitions that start from a booking state are ignored unless they land in progress. For
     * example, booking to paused is skipped, while booking to in progress and paused to in
     * progress are both handled.
     */
    @Override
    public void stateChanged(final DrmDownload drmDownload, final DrmDownload.State oldState, final DrmDownload.State newState) {
        if (!oldState.isBooking() || newState.isDownloadInProgress()) {
            updateCurrentDownloadUI(drmDownload);
            updateDownloadQueue();

            // Only transitions between paused and in progress hide the loading view shown by the
            // pause/resume handlers.
            if ((oldState.isPaused() && newState.isDownloadInProgress()) ||
                (newState.isPaused() && oldState.isDownloadInProgress())) {
                hideWait();
            }

            // Only an in-progress to complete transition drops the download from analytics
            // tracking and posts a completion event.
            if (oldState.isDownloadInProgress() && newState.isComplete()) {
                AnalyticsManager.getInstance().removeDownload(drmDownload.getDeliveryId());
                AnalyticsEvent
                     .newEvent(Source.DOWNLOADS_PAGE_VIEW)
                     .withName(EventName.DOWNLOAD_COMPLETED)
                     .withTitle(drmDownload.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), drmDownload.getDelivery())
                     .post();
            }
            syncViewsToState();
        }
    }

    /**
     * A non-empty completed list rebuilds the grid adapter. When it is empty, an existing adapter
     * is only notified and the grid height refitted. An empty download list hides the
     * current-download panel.
     */
    @Override
    public void onDownloadListChanged(final List<DrmDownload> downloads) {
        updateDownloadQueue();

        final List<Content> completed = getCompletedDownloadsAsContents();
        if (completed.size() > 0) {
            initCompletedDownloadsAdapter(completed);
        } else if (mCompletedDownloadsAdapter != null) {
            mCompletedDownloadsAdapter.notifyDataSetChanged();
            adjustCompletedDownloadsViewHeight();
        }

        if (downloads.size() == 0) {
            updateCurrentDownloadUI(null);
        }

        // The queue height is recomputed from the cached expanded flag, because the number of
        // queue rows may have changed.
        setDownloadQueueHeight(isQueueExpanded());
        syncViewsToState();
    }

    /**
     * The manager's completed downloads are converted into Content items by ContentRollupUtil.
     * Entries of type RollupSeriesFolder in the result get the series modal and the Edit popup
     * elsewhere in this class.
     */
    private List<Content> getCompletedDownloadsAsContents() {
        final List<DrmDownload> completed = mDownloadManager.getCompletedDownloads();
        return ContentRollupUtil.getDownloadsAsContent(completed);
    }

    @Override
    public void onDownloadCancelCalled(final DrmDownload model, final View listItem) {
        createCancelModal(model);
    }

    @Override
    public void onDownloadImmediateCalled(final DrmDownload drmDownload, final View currentView) {
        // The loading view surrounds the synchronous toggle, and the views are synced afterwards.
        showWait();
        onToggleResume(drmDownload);
        hideWait();
        syncViewsToState();
    }

    // Pauses the selected download if it is in progress, otherwise makes it the one downloading
    public void onToggleResume(final DrmDownload selectedDownload) {
        // Three cases. Selecting the active download pauses it and sets the user-paused flag.
        // Selecting another download pauses the active one before resuming the selected one and
        // clears the flag. With nothing active, the selected download resumes and the flag is
        // cleared. A null selection does nothing.
        final DrmDownload downloadInProgress = mDownloadManager.getDownloadInProgress();
        if (downloadInProgress != null && selectedDownload != null) {
            if (downloadInProgress.equals(selectedDownload)) {
                AnalyticsEvent
                     .newEvent(Source.Download)
                     .withName(EventName.DOWNLOAD_PAUSE)
                     .withTitle(selectedDownload.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), selectedDownload.getDelivery())
                     .post();
                mDownloadManager.setUserPausedDownload(true);
                mDownloadManager.pauseDownload(downloadInProgress);

            } else if (!downloadInProgress.equals(selectedDownload)) {

                mDownloadManager.pauseDownload(downloadInProgress);
                AnalyticsEvent
                     .newEvent(Source.Download)
                     .withName(EventName.DOWNLOAD_PAUSE)
                     .withTitle(downloadInProgress.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), downloadInProgress.getDelivery())
                     .post();
                mDownloadManager.resumeDownload(selectedDownload);
                AnalyticsEvent
                     .newEvent(Source.Download)
                     .withName(EventName.DOWNLOAD_RESUME)
                     .withTitle(selectedDownload.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), selectedDownload.getDelivery())
                     .post();
                mDownloadManager.setUserPausedDownload(false);

            }
        } else if (downloadInProgress == null && selectedDownload != null) {
            AnalyticsEvent
                 .newEvent(Source.Download)
                 .withName(EventName.DOWNLOAD_RESUME)
                 .withTitle(selectedDownload.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), selectedDownload.getDelivery())
                 .post();
            mDownloadManager.setUserPausedDownload(false);
            mDownloadManager.resumeDownload(selectedDownload);
        }
    }

    @Override
    public void onDownloadQueueExpanded() {
        // The flag is stored in the memory cache first, because setDownloadQueueHeight and later
        // syncs read it from there. The analytics event is posted only while a download is in
        // progress.
        SpectrumCache.getInstance().getMemoryCache().setDownloadQueueExpanded(true);
        setDownloadQueueHeight(true);
        final DrmDownload currentlyDownloading = mDownloadManager.getDownloadInProgress();

        if (currentlyDownloading != null) {
            AnalyticsEvent
                    .newEvent(Source.Download)
                    .withName(EventName.DOWNLOAD_QUEUE_OPEN)
                    .withTitle(currentlyDownloading.getTitle(), Key.DOWNLOAD_QUEUE_RESULT.tag(), currentlyDownloading.getDelivery())
                    .post();
        }
    }

    @Override
    public void onDownloadQueueCollapsed() {
        SpectrumCache.getInstance().getMemoryCache().setDownloadQueueExpanded(false);
        setDownloadQueueHeight(false);
        final DrmDownload currentlyDownloading = mDownloadManager.getDownloadInProgress();

        if (currentlyDownloading != null) {
            AnalyticsEvent
                 .newEvent(Source.Download)
                 .withName(EventName.DOWNLOAD_QUEUE_CLOSE)
                 .withTitle(currentlyDownloading.getTitle(), Key.DOWNLOAD_QUEUE_RESULT.tag(), currentlyDownloading.getDelivery())
                 .post();
        }
    }

    /**
     * Sets the DownloadQueueAdapter height depending on the number of rows in it
     * and if it's collapsed or expanded.
     * @param isExpanded boolean if the download queue is expanded or collapsed
     */
    private void setDownloadQueueHeight(boolean isExpanded) {
        // The total starts at one row height for the header, which is the whole height when
        // collapsed. When expanded, each child row is built and measured with unspecified specs,
        // and its height is added. For example, a header of h plus three rows of r gives h + 3r.
        int totalHeight = (int)getResources().getDimension(R.dimen.download_queue_row_height);

        Log.d(LOG_TAG, "header height: " + totalHeight);
        if (isExpanded) {
            //Add the height of all the list items
            for(int i = 0; i < mDownloadQueueAdapter.getChildrenCount(1); i++) {
                View childView = mDownloadQueueAdapter.getChildView(0, i, false,null, null);
                childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += childView.getMeasuredHeight();
            }
        }

        // The computed total is set as a fixed height on the list's layout params, then a new
        // layout pass is requested.
        ViewGroup.LayoutParams params = mDownloadQueue.getLayoutParams();
        params.height = totalHeight;

        Log.d(LOG_TAG, "total height: " + totalHeight);
        mDownloadQueue.setLayoutParams(params);
        mDownloadQueue.requestLayout();
    }

    // Online/offline change
    public void onEventMainThread(ConnectivityChangeEvent event) {
        // Both OUT_OF_HOME and IN_HOME count as online, and NO_NETWORK counts as offline. The
        // views are resynced in every case.
        switch(event.getChange()) {
            case OUT_OF_HOME:
            case IN_HOME:
                mIsOnline = true;
                break;
            case NO_NETWORK:
                mIsOnline = false;
                break;
        }
        syncViewsToState();
    }

    // Wifi/Cellular change
    public void onEvent(ConnectionTypeEvent event) {
        // MOBILE marks the connection as cellular and OTHER clears it. syncViewsToState then shows
        // the cellular notice only while online.
        switch(event.getType()) {
            case MOBILE:
                mIsCellular = true;
                break;
            case OTHER:
                mIsCellular = false;
                break;
        }
        syncViewsToState();
    }

    // Downloads finished initializing
    public void onEvent(DownloadsInitializedEvent event) {
        // Dismisses the loading indicator shown by onResume while downloads were still
        // initializing, then syncs the views.
        ProgressBarUtil.dismissLoading();
        syncViewsToState();
    }

    /**
     * The folder must have at least one child, because the series name and the analytics title
     * both come from the first child. The series name stays empty when that child is neither a
     * Title nor a Delivery.
     */
    public void showRollupModal(final RollupSeriesFolder content, final boolean isEditState) {
        String seriesName = "";
        final Content child = content.getChildren().get(0);

        if (child instanceof Title) {
            seriesName = ((Title) child).getSeriesName();
        } else if (child instanceof Delivery) {
            seriesName = ((Delivery) child).getTitle().getSeriesName();
        }

        // Builds a list modal with a large blue Done button stored under the "footerKey" entry.
        ModalConfig config = ModalConfig.create().title(seriesName).withList().append(
                "footerKey", Button.create(R.string.modal_list_done_button,
                        Button.Size.LARGE,
                        Button.Color.BLUE,
                        false));

        Modal modal = Modal.newInstance(config);
        RollupDownloadsModalListAdapter modalListAdapter = new RollupDownloadsModalListAdapter(getActivity(), modal, content);
        modalListAdapter.setDownloadManager(mDownloadManager);
        // Edit state is true when reached from the Edit popup and false when reached from a tap on
        // the grid image.
        modalListAdapter.setEditState(isEditState);
        modal.setAdapter(modalListAdapter);
        final Delivery delivery = (Delivery)content.getChildren().get(0);
        AnalyticsEvent
                .newEvent(Source.Download)
                .withName(EventName.SERIES_DETAIL_MODAL)
                .withTitle(delivery.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), null)
                .post();
        modal.show(getFragmentManager(), "DownloadsFragment");
    }

    @Override
    public void onAction(final int selectedViewIndex, final int stringId) {
        // popup_delete asks for confirmation before removing the clicked item. popup_edit opens
        // the series modal in edit state.
        switch (stringId) {
            case R.string.popup_delete:
                final Modal downloadDeleteModal = DownloadUtil.getDeleteModal(mContentClicked.getName(), getActivity());
                downloadDeleteModal.addListener(R.string.delete, new Modal.ButtonListener() {
                    @Override
                    public void onClick() {
                        mDownloadManager = DrmDownloadManager.getInstance();
                        final DrmDownload download =
                             mDownloadManager.getDownloadForContent(mContentClicked);

                        // For a series rollup, every completed download whose title has the same
                        // series id as the clicked download is removed. Otherwise only the single
                        // download is removed.
                        if (mContentClicked instanceof RollupSeriesFolder
                                && download != null) {
                            final String clickedSeriesId = download.getTitle().getSeriesId();

                            // Create temp array to avoid Concurrent Modification Exception
                            // Deletion of the download removes it from the download manager thus changing the list
                            final DrmDownload[] tempDownloadArray = new DrmDownload[mDownloadManager.getCompletedDownloads().size()];
                            for (final DrmDownload d : mDownloadManager.getCompletedDownloads().toArray(tempDownloadArray)) {
                                if (d != null) {
                                    final Title title = d.getTitle();
                                    final String seriesId = title == null ? "" : title.getSeriesId();

                                    if (clickedSeriesId.equals(seriesId)) {
                                        AnalyticsEvent
                                             .newEvent(Source.Download)
                                             .withName(EventName.DOWNLOAD_DELETE)
                                             .withTitle(d.getTitle(), Key.DOWNLOAD_QUEUE_RESULT.tag(), d.getDelivery())
                                             .post();
                                        mDownloadManager.removeDownload(d);
                                    }
                                }
                            }
                        } else if (download != null) {
                            AnalyticsEvent
                                 .newEvent(Source.Download)
                                 .withName(EventName.DOWNLOAD_DELETE)
                                 .withTitle(download.getTitle(), Key.DOWNLOAD_QUEUE_RESULT.tag(), download.getDelivery())
                                 .post();
                            mDownloadManager.removeDownload(download);
                        }
                        // The adapter is refreshed and the iconic image reset before
                        // syncViewsToState, which then rebuilds the completed adapter from the
                        // manager.
                        mCompletedDownloadsAdapter.notifyDataSetChanged();
                        initIconicImage(mCompletedDownloadsAdapter.getItems());
                        syncViewsToState();
                    }
                });
                downloadDeleteModal.show(getFragmentManager(), "modalTag");
                break;
            case R.string.popup_edit:
                // This cast holds because the Edit popup item is only offered for
                // RollupSeriesFolder items in the more-click listener.
                final RollupSeriesFolder rollUp = (RollupSeriesFolder)mContentClicked;
                showRollupModal(rollUp, true);
                break;
        }
    }

    /**
     * The first completed item drives the iconic image, or null when the list is null or empty.
     */
    private void initIconicImage(final List<Content> items) {
        IconicImageUtil.init(mIconicImage,
                             mDownloadsContentContainer,
                             items != null && items.size() > 0 ? items.get(0) : null,
                             getActivity(),
                             false);

        // The host activity must be MainActivity, or this cast throws.
        mIconicImage.setDrawerListenerCallback((MainActivity) getActivity());
    }

    /**
     * This will update the views to reflect the state of the DrmDownloadManager. All completed downloads,
     * downloads in queue, no connection and all the other combinations are dealt with here.
     */
    @SuppressWarnings("TypeMayBeWeakened")
    public void syncViewsToState() {
        // The page counts as all empty only when there are no completed downloads, no in-progress
        // or top-priority download, and no displayed queue entries.
        final boolean isCompletedDownloadsEmpty = Utils.isEmpty(mDownloadManager.getCompletedDownloads());
        final boolean hasCurrentDownload = mDownloadManager.getDownloadInProgress() != null || mDownloadManager.getTopPriorityDownload() != null;
        final boolean hasQueuedDownloads = mDownloadQueueAdapter != null && !mDownloadQueueAdapter.getDisplayQueue().isEmpty();
        final boolean isAllViewEmpty = isCompletedDownloadsEmpty && !hasCurrentDownload && !hasQueuedDownloads;

        if (isAllViewEmpty) {
            mCurrentDownloadContainer.setVisibility(View.GONE);
            // On an empty page, the online flag alone chooses between the two empty-state
            // variants.
            if (mIsOnline) {
                mEmptyStateView.updateViewState(EmptyDownloadsView.EmptyDownloadState.EMPTY_INTERNET);
            } else {
                mEmptyStateView.updateViewState(EmptyDownloadsView.EmptyDownloadState.EMPTY_NO_INTERNET);
            }
        } else {
            mEmptyStateView.updateViewState(EmptyDownloadsView.EmptyDownloadState.NOT_EMPTY);
            final List<DrmDownload> queue = mDownloadManager.getIncompleteDownloads();

            // Offline takes priority over cellular. Either case hides the current panel and the
            // queue and shows the connection panel, with a header of the queue title plus the
            // incomplete count. For example, three queued downloads give "<title> (3)".
            if (!mIsOnline) {
                // No network connection
                mCurrentDownloadContainer.setVisibility(View.GONE);
                mDownloadQueue.setVisibility(View.GONE);
                mNoConnectionView.setVisibility(View.VISIBLE);

                CustomFontTextView ctfText = (CustomFontTextView)mNoConnectionView.findViewById(R.id.download_queue_header);
                ctfText.setText(String.format("%s (%d)",
                        getString(R.string.download_queue_group_title),
                        queue == null ? 0 : queue.size()));
                // Only the offline branch also sets a content description that adds the cached
                // expanded or collapsed state to the header text.
                ctfText.setContentDescription(
                        String.format(
                                "%s (%d) %s",
                                getString(R.string.download_queue_group_title),
                                queue == null ? 0 : queue.size(),
                                isQueueExpanded() ? getString(R.string.download_queue_expanded) : getString(R.string.download_queue_collapsed)));

                ctfText = (CustomFontTextView)mNoConnectionView.findViewById(R.id.download_queue_connection);
                ctfText.setText(getString(R.string.download_no_internet));

            } else if (mIsCellular) {
                // Only a cellular connection
                mNoConnectionView.setVisibility(View.VISIBLE);
                mCurrentDownloadContainer.setVisibility(View.GONE);
                mDownloadQueue.setVisibility(View.GONE);

                CustomFontTextView ctfText = (CustomFontTextView)mNoConnectionView.findViewById(R.id.download_queue_header);
                ctfText.setText(String.format("%s (%d)",
                        getString(R.string.download_queue_group_title),
                        queue == null ? 0 : queue.size()));

                ctfText = (CustomFontTextView)mNoConnectionView.findViewById(R.id.download_queue_connection);
                ctfText.setText(getString(R.string.download_cellular_internet));

            } else {
                mNoConnectionView.setVisibility(View.GONE);
                updateCurrentDownloadUI(mDownloadManager.getTopPriorityDownload());
                updateDownloadQueue();
            }
        }

        // The available-storage view is shown and updated only when the page is not all empty.
        mAvailableStorage.setVisibility(isAllViewEmpty ? View.GONE : View.VISIBLE);
        if (!isAllViewEmpty) {
            mAvailableStorage.update();
        }
        // The completed grid adapter is rebuilt on every sync. The iconic image follows whether
        // completed downloads exist, independent of the all-empty flag.
        initCompletedDownloadsAdapter(getCompletedDownloadsAsContents());
        mIconicImage.setVisibility(isCompletedDownloadsEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the fragment through a WeakReference, so the adapter's reference to this listener does
     * not keep the fragment reachable. Series taps are silently dropped once the fragment has been
     * collected.
     */
    private static class CompletedDownloadClickListener implements View.OnClickListener {

        private WeakReference<DownloadsFragment> mDownloadsFragment;

        public CompletedDownloadClickListener(final DownloadsFragment downloadsFragment) {
            mDownloadsFragment = new WeakReference<>(downloadsFragment);
        }

        @Override
        public void onClick(final View clickedView) {
            // Here the view tag is the Content item itself, unlike the more-button tag, which is a
            // list position.
            final Content contentClicked = (Content)clickedView.getTag();
            if (contentClicked instanceof RollupSeriesFolder) {
                if (mDownloadsFragment != null && mDownloadsFragment.get() != null) {
                    mDownloadsFragment.get().showRollupModal((RollupSeriesFolder)contentClicked, false);
                }
            } else {
                // Mark the delivery as downloaded before playing it
                Delivery deliveryToPlay = (Delivery)contentClicked;
                deliveryToPlay.setIsDownloaded(true);
                AnalyticsEvent
                     .newEvent(Source.AssetDetail)
                     .withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
                     .withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), deliveryToPlay.getTitle())
                     .withAssetPlayBackType(Key.DOWNLOAD.tag())
                     .post();
                // Playback goes out as an EventBus event carrying the delivery and its title id.
                // This path never touches the fragment.
                EventBus.getDefault().post(new VideoPlayEvent(deliveryToPlay, deliveryToPlay.getTitle().getTitleId()));

            }
        }
    }

    @Override
    public void onPageLoadAnalyticEvent() {
        // Starts timing the downloads page load and counts one load event at once. onPause cancels
        // the timing if the fragment pauses first.
        mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.DOWNLOADS_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);
        mLoadPageTimeEvent.incrementLoadEvents();
    }
}
