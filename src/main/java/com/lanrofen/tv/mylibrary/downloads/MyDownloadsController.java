package com.lanrofen.tv.mylibrary.downloads;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.util.Utils;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.drm.download.event.DownloadsInitializedEvent;
import com.lanrofen.tv.R;
import com.lanrofen.tv.contentimage.MyLibraryShelf;
import com.lanrofen.tv.downloads.DownloadsFragment;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.mylibrary.EmptyShelf;
import com.lanrofen.tv.mylibrary.RollupDownloadsModalListAdapter;
import com.lanrofen.tv.util.ContentRollupUtil;
import com.lanrofen.tv.util.TextUtil;
import com.lanrofen.widget.image.GreyscalePainter;
import com.lanrofen.widget.view.HorizontalShelf;
import com.lanrofen.widget.view.ShelfAnimationManager;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * Fills the My Library downloads shelf from DrmDownloadManager and keeps it, and any attached
 * download view holder, in step with list and state changes. Construction registers with the
 * default EventBus, so teardown must be called to release the instance.
 */
public class MyDownloadsController implements
        DrmDownloadManager.OnDownloadListChangedListener, DrmDownload.OnStateChangedListener {

    /**
     * The log tag for this class.
     */
    private static final String LOG_TAG = MyDownloadsController.class.getSimpleName();

    /**
     * The maximum number of items shown on the downloads shelf.
     */
    private static final int MAX_SHELF_NUM = 15;

    /**
     * The adapter to use for populating the downloads shelf.
     */
    private MyDownloadsAdapter mAdapter;

    /**
     * A backing list of contents that are currently downloads for the downloads shelf.
     */
    private List<Content> mContents;

    /**
     * The context for this controller.
     */
    private Context mContext;

    /**
     * The fragment manager to use to launch the download modal.
     */
    private FragmentManager mFragmentManager;

    /**
     * The {@link DownloadsViewHolder} that is being used to display download progress.
     */
    private DownloadsViewHolder mDownloadsViewHolder;

    /**
     * A {@link LargeDownloadsViewHolder} if that's the type of view holder currently being used.
     */
    private LargeDownloadsViewHolder mLargeDownloadsViewHolder;

    /**
     * The instance of the downloads shelf that should be populated.
     */
    private HorizontalShelf mHorizontalShelf;

    /**
     * The download manager to use for retrieving downloads and information about them.
     */
    private DrmDownloadManager mDownloadManager;

    /**
     * The empty shelf to implement and use as a placeholder if no downloads exist.
     */
    private EmptyShelf mEmptyShelf;

    /**
     * The animation manager that is handling animations for the controller
     */
    private ShelfAnimationManager mShelfAnimationManager;

    /**
     * A {@link GreyscalePainter} to apply to an image when counting download progress
     */
    private GreyscalePainter mGreyscalePainter;

    /**
     * Should the painter be configured initially and each time a new download is selected.
     * This will also occur each time if the {@link #mGreyscalePainter} hasn't been initiated yet.
     */
    private boolean mResetPainter = true;

    /**
     * Constructor which accepts the necessary arguments in order to create an instance.
     *
     * @param context The context to populate the downloads shelf adapter/hold for internal use.
     *
     * @param shelf The horizontal shelf instance to display on the my library screen to represent
     *              a downloads shelf.
     *
     * @param emptyShelf The empty shelf to implement and display if no downloads are present.
     *
     * @param fragmentManager The framentManager to use when launching the download modal.
     *
     * @param shelfAnimationManager The shelf animation manager that will be responsible for
     *                              animating this downloads shelf.
     */
    public MyDownloadsController(Context context, HorizontalShelf shelf,
                EmptyShelf emptyShelf, FragmentManager fragmentManager,
                ShelfAnimationManager shelfAnimationManager) {

        mContext = context;
        mFragmentManager = fragmentManager;
        mHorizontalShelf = shelf;
        mDownloadManager = DrmDownloadManager.getInstance();
        mEmptyShelf = emptyShelf;
        mShelfAnimationManager = shelfAnimationManager;

        // Setup the greyscale painter
        mGreyscalePainter = new GreyscalePainter(ContextCompat.getColor(mContext,
                R.color.dark_blue4));

        // Registered here so a DownloadsInitializedEvent that arrives later still reaches onEvent
        // and builds the shelf.
        EventBus.getDefault().register(this);
    }

    /**
     * Initialize the downloads shelf with adapter/listeners and populate it correctly if the
     * downloads have been initialized.
     */
    public void initialize() {

        // Until the manager is initialized nothing is built and mContents stays null; onEvent or
        // onDownloadListChanged calls back in later.
        if (mDownloadManager.areDownloadsInitialized()) {

            mContents = getUpdatedContents();

            // stop the loading animation
            mShelfAnimationManager.stopAnimatingRow(Integer.toString(MyLibraryShelf.DOWNLOADS.
                    getResourceId()));

            // An empty list shows the placeholder and leaves mAdapter and the state listener
            // unset; the list listener brings later changes back through initialize.
            if (mContents.isEmpty()) {
                mHorizontalShelf.setVisibility(View.GONE);
                mEmptyShelf.setVisibility(View.VISIBLE);
                mDownloadManager.removeDownloadListChangedListener(this);
                mDownloadManager.addDownloadListChangedListener(this);

            } else {
                mEmptyShelf.setVisibility(View.GONE);
                mHorizontalShelf.setVisibility(View.VISIBLE);

                // The adapter receives mContents itself, the same list object that
                // onDownloadListChanged later refills in place.
                mAdapter = new MyDownloadsAdapter(mContext, mContents, this);
                mAdapter.setOnImageClickListener(new View.OnClickListener() {
                    // when the user clicks the an image of a download
                    @Override
                    public void onClick(View v) {

                        // The tag is expected to hold the Content bound to the image. A null tag
                        // matches neither instanceof check below, so the click does nothing.
                        Content clicked = (Content) v.getTag();

                        // first see if this is our currently downloading item
                        if (clicked != null) {

                            DrmDownload download = getCurrentDownload();
                            /**
                             * handle the case where this is one of our currently downloading
                             * assets. if the content goes to current, take to fullscreen download fragment
                             */
                            if (download != null) {
                                // The item currently downloading opens the full-screen downloads
                                // screen on the back stack instead of a modal or detail page.
                                if(clicked.equals(download.getDelivery())) {
                                    DownloadsFragment downloadsFragment = DownloadsFragment.newInstance();
                                    mFragmentManager.beginTransaction().replace(R.id.container, downloadsFragment).addToBackStack(null).commit();
                                    return;
                                }
                            }
                        }


                        /**
                         * handle the case of a multi-episode series -- this should launch up the
                         * downloads modal
                         */
                        if(clicked instanceof RollupSeriesFolder) {
                            // A series folder stands for several downloaded episodes, so it opens
                            // a list modal of them.
                            RollupSeriesFolder seriesFolder = (RollupSeriesFolder)clicked;

                            // configure the modal to set to the size of a series and display
                            ModalConfig config = ModalConfig.create()
                                    .title(clicked.getName())

                                    // use a list modal
                                    .withList()

                                    // done button
                                    .append("footerKey", Button.create(R.string.modal_list_done_button,
                                            Button.Size.LARGE, Button.Color.BLUE, false));

                            Modal modal = Modal.newInstance(config);

                            RollupDownloadsModalListAdapter adapter = new RollupDownloadsModalListAdapter(mContext, modal,
                                    seriesFolder);
                            adapter.setFragmentContext(LOG_TAG);
                            adapter.setDownloadManager(mDownloadManager);

                            modal.setAdapter(adapter);

                            modal.show(mFragmentManager, "SeriesModal");

                            /**
                             * this should be a single asset, ensure that this is a Delivery
                             */
                        } else if(clicked instanceof Delivery){
                            // A single asset is opened by posting an event rather than by
                            // navigating here.
                            EventBus.getDefault().post(new AssetDetailEvent(((Delivery) clicked).getTitle()));
                        }
                    }
                });

                // where we can listen for changes to downloads in the download manager; removed
                // first so a repeated initialize never registers twice (teardown removes one).
                mDownloadManager.removeDownloadListChangedListener(this);
                mDownloadManager.addDownloadListChangedListener(this);
                // The state listener is attached only when the shelf has content; while it is
                // empty, updates come back through initialize.
                mDownloadManager.removeStateChangedListener(this);
                mDownloadManager.addStateChangedListener(this);

                mHorizontalShelf.setAdapter(mAdapter);

                // Shows the current download state at once instead of waiting for the first state
                // change.
                setDownloadProgress(getCurrentDownload());
            }
        }
    }

    /**
     * Method to build a new list of updated contents to display on the downloads shelf.
     *
     * @return A list of content to display in the downloads list shelf.
     */
    private List<Content> getUpdatedContents() {

        // A null result is treated the same as having no downloads.
        List<DrmDownload> downloadList = mDownloadManager.getCompletedDownloads();
        List<Content> updatedContents;

        if (downloadList == null) {
            // This empty list is immutable, which is why onDownloadListChanged never adds into an
            // empty mContents.
            updatedContents = Collections.emptyList();

        } else {
            updatedContents = ContentRollupUtil.getDownloadsAsContent(downloadList);
            // Added before the limit, so the current download counts toward MAX_SHELF_NUM: 15
            // completed plus one current gives 16 before limiting.
            addCurrentDownloadIfPresent(updatedContents);

            updatedContents = Utils.limit(MAX_SHELF_NUM, updatedContents);
        }

        return updatedContents;
    }

    /**
     * Method to determine if there is a current download occurring. If so, this should be displayed
     * first in the list of downloads and we'll want to add it to the list of completed downloads
     * to display.
     *
     * @param contents The list of contents that is already present and we need to see if we need
     *                 to add a download to.
     */
    private void addCurrentDownloadIfPresent(List<Content> contents) {
        DrmDownload currentDownload = getCurrentDownload();

        if (currentDownload != null) {
            // Index 0 puts the current download first; the list from getDownloadsAsContent must
            // accept insertion.
            contents.add(0, currentDownload.getDelivery());
        }
    }

    /**
     * Set the downloads view holder and continue to update its progress while the downloads
     * modal is open.
     *
     * @param viewHolder The downloads view holder used to holder reference to a large downloads
     *                   view for displaying download progress in the modal.
     */
    public void setCurrentDownloadViewHolder(DownloadsViewHolder viewHolder) {
        mDownloadsViewHolder = viewHolder;
        // Only a large holder has the secondary info and title views used below; any other holder
        // takes the compact path.
        mLargeDownloadsViewHolder = viewHolder instanceof LargeDownloadsViewHolder ? (LargeDownloadsViewHolder) viewHolder : null;
        // A new holder means a new image, so the painter bitmap is refreshed on the next progress
        // update.
        mResetPainter = true;

        setDownloadProgress(getCurrentDownload());
    }

    /**
     * Returns the current download to display the progress of, null otherwise.
     *
     * @return The download in progress, otherwise the top priority download, or null if there
     *         is neither.
     */
    private DrmDownload getCurrentDownload() {

        // An active download takes precedence; otherwise the top-priority queued one is shown.
        // Null means nothing is pending.
        DrmDownload download = mDownloadManager.getDownloadInProgress();

        if (download == null) {
            download = mDownloadManager.getTopPriorityDownload();
        }

        return download;
    }

    /**
     * When the controller is no longer needing to receive updates about downloads.
     */
    public void teardown() {
        // Undoes the listener registrations from initialize and the EventBus registration from the
        // constructor.
        mDownloadManager.removeDownloadListChangedListener(this);
        mDownloadManager.removeStateChangedListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The state changed for the mContents so update the progress of the downloads.
     * @param download The download who's state has changed.
     * @param oldState The old state.
     * @param newState The new state.
     */
    @Override
    public void stateChanged(DrmDownload download, DrmDownload.State oldState, DrmDownload.State newState) {
        // Skips only transitions out of a booking state that do not enter downloading; every other
        // change refreshes the display.
        if (!oldState.isBooking() || newState.isDownloadInProgress()) {
            setDownloadProgress(download);
        }
    }

    /**
     * Sets the progress to the given download based on its current state.
     *
     * @param download The download to set the progress on.
     */
    private void setDownloadProgress(DrmDownload download) {

        // With nothing pending but items already on the shelf, everything shown has finished.
        if (download == null) {
            // If there are downloads already but no current download, the modal
            // should display the completed label.
            if (!Utils.isEmpty(mContents)) {
                showDownloadComplete(true);
            }

            return;
        }

        // reset the painter when something has changed about the progress to be shown
        if (mResetPainter) {
            // Done once per holder change, not on every progress tick.
            mGreyscalePainter.refreshBitmap();
            mResetPainter = false;
        }

        // grab the progress of the download
        int progress = download.getState().getProgress();

        if (mDownloadsViewHolder != null) {
            /**
             * We have a view holder so lets update the view on the downloads screen.
             */

            // If the download image is present, then update it.
            if(mDownloadsViewHolder.downloadImage != null) {
                mGreyscalePainter.drawPercentGreyscale(progress, mDownloadsViewHolder.downloadImage);
            }

            /**
             * ensure the show download complete is accurate at this point.
             */
            boolean isDownloadComplete = download.getState().isComplete();
            // Applied on every update so a holder reused after completion returns to the
            // in-progress layout.
            showDownloadComplete(isDownloadComplete);

            if(!isDownloadComplete) {
                // update the main info and the secondary info
                String mainInfo;
                if (download.getState().isPaused()) {

                    mainInfo = mContext.getString(R.string.ml_download_paused);
                } else {

                    // For example, progress 40 gives "40" followed by the percent-completed
                    // string. The paused text replaces it.
                    mainInfo = progress + mContext.getString(R.string.ml_download_percent_completed);
                }

                // there are large view options
                if (mLargeDownloadsViewHolder != null) {

                    // Shows the downloaded amount against the total file size, each formatted as
                    // MB or GB.
                    mLargeDownloadsViewHolder.downloadSecondaryInfo.setText(
                            // downloaded so far
                            TextUtil.bytesToMbGbString(download.getState().getDownloadedAmount())
                                    // of
                                    + " of "
                                    // max
                                    + TextUtil.bytesToMbGbString(download.getFileInfo().getFileSize())
                    );
                } else {
                    // there is no large view, so we need to show the download info container
                    mDownloadsViewHolder.infoContainer.setVisibility(View.VISIBLE);
                }

                // set the text to the main details about what is downloading going on at the moment
                mDownloadsViewHolder.downloadMainInfo.setText(mainInfo);

            }

        }

    }

    /**
     * Show or hide the download complete state of the download card.
     *
     * @param isDownloadComplete True if the download is complete.
     */
    private void showDownloadComplete(boolean isDownloadComplete) {
        // The large holder swaps its title and info views; the compact holder only toggles its
        // info container.
        if(mLargeDownloadsViewHolder != null) {
            if(isDownloadComplete) {
                mLargeDownloadsViewHolder.downloadCompleteTitle.setVisibility(View.VISIBLE);
                mLargeDownloadsViewHolder.downloadIncompleteTitleContainer.setVisibility(View.GONE);

                mLargeDownloadsViewHolder.downloadInfoContainer.setVisibility(View.GONE);
            } else  {
                mLargeDownloadsViewHolder.downloadCompleteTitle.setVisibility(View.GONE);
                mLargeDownloadsViewHolder.downloadIncompleteTitleContainer.setVisibility(View.VISIBLE);

                mLargeDownloadsViewHolder.downloadInfoContainer.setVisibility(View.VISIBLE);
            }
        } else if(mDownloadsViewHolder != null){
            mDownloadsViewHolder.infoContainer.setVisibility(isDownloadComplete ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDownloadListChanged(List<DrmDownload> downloads) {

        // still waiting for downloads to be initialized
        if (mContents == null || mAdapter == null) {
            // A null mContents or mAdapter means the shelf was never filled, so a full initialize
            // replaces the incremental update.
            initialize();
            return;
        }

        List<Content> updatedContents = getUpdatedContents();

        // Avoids notifying the adapter when nothing shown has changed.
        if (noChange(updatedContents)) {
            return;
        }

        // both lists are populated so replace the contents, otherwise re-initialize
        if (!mContents.isEmpty() && !updatedContents.isEmpty()) {
            // Both lists are non-empty, so the list is refilled in place. When either is empty,
            // initialize rebuilds visibility and the adapter; an empty mContents may be the
            // immutable empty list.
            mContents.clear();
            mContents.addAll(updatedContents);

        } else {
            initialize();
        }

        mAdapter.notifyDataSetChanged();

        // The current download can change along with the list, so progress is shown again.
        setDownloadProgress(getCurrentDownload());
    }

    /**
     * Checks to see if there are there are any changes between the given list and the already
     * backing list of contents representing gathered and stored downloads for any changes.
     *
     * @param updatedContents The list of updated contents that are intended to update the backing
     *      list of completed downloads. If they're all the same, this logic will tell the calling
     *      method that they don't need to process any more steps, since the updated list is the
     *      same.
     *
     * @return True to designate that the updated list has not change and that no further processing
     *      should occur or false otherwise.
     */
    private boolean noChange(List<Content> updatedContents) {

        // Any difference in list equality or size counts as a change.
        if (!mContents.equals(updatedContents)) {
            return false;
        } else if (mContents.size() != updatedContents.size()) {
            return false;
        }

        if (Utils.isEmpty(mContents) && Utils.isEmpty(updatedContents)) {
            return true;
        }

        // The lists already compare equal here. A series folder's children are also compared, so a
        // newly completed episode still counts as a change.
        for (int i = 0; i < mContents.size(); i++) {

            /**
             * We need to be aware of the fact that a series folder can have more than one
             * completed episode. If the completed episodes have changed since the last
             * change, determine that it has.
             */
            if (mContents.get(i) instanceof RollupSeriesFolder) {

                // this position was a series folder, but is a single item, so the order has changed
                if (!(updatedContents.get(i) instanceof RollupSeriesFolder)) {
                    // A folder replaced by a single item at this position means the order changed.
                    return false;
                }

                RollupSeriesFolder series = (RollupSeriesFolder) mContents.get(i);
                RollupSeriesFolder changedSeries = (RollupSeriesFolder) updatedContents.get(i);

                if (!series.getChildren().equals(changedSeries.getChildren())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * When we have received an event that our {@link DrmDownloadManager} has been initialized
     * then we should initialize our viewport with download information.
     *
     * @param event The downloads initialized event.
     */
    public void onEvent(DownloadsInitializedEvent event) {
        // Builds the shelf once the manager reports that downloads are initialized.
        initialize();
    }

    /**
     * Does the manager currently have a current download.
     */
    public boolean isDownloadInProgress() {

        // Also true when only a queued top-priority download exists, not just an active one.
        return getCurrentDownload() != null;
    }
}
