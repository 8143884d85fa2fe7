/*
 * Shows the episodes of a rollup series folder as rows in a modal, sorted by season and then
 * episode, with a season header wherever the season changes. Each row shows the episode number and
 * name, and a watch-progress bar built from cached bookmarks. Tapping the first row's edit label
 * turns on edit mode, which swaps each row's play icon for a trash icon. The trash icon opens a
 * delete confirmation, and the modal's done button leaves edit mode. mItems holds the list
 * returned by getChildren(), and both the sort and the deletes change that list in place.
 * setDownloadManager must be called before a delete is confirmed, because the delete path calls
 * mDownloadManager directly.
 */
package com.lanrofen.tv.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.downloads.DownloadUtil;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.mylibrary.downloads.MyDownloadsController;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * {@code RollupDownloadsModalListAdapter} lists the downloaded episodes of a rollup series folder
 * in a modal, grouped by season.
 */
public class RollupDownloadsModalListAdapter extends BaseAdapter {

    private final Context mContext;
    private final Modal mModal;
    /**
     * Row positions are indices into this list, and views store them as tags for the click
     * listeners. They shift whenever a delete removes an item.
     */
    private final List<Content> mItems;
    private View.OnClickListener mTitleClickListener;
    private View.OnClickListener mPlayClickListener;
    private View.OnClickListener mEditClickListener;
    private View.OnClickListener mTrashClickListener;
    private Modal.ButtonListener mDoneClickListener;
    /**
     * Edit label captured when position 0 is bound. Later binds toggle its visibility, so its
     * state depends on the order in which rows were last bound.
     */
    private CustomFontTextView mEditRowTextView;
    /**
     * Only matters in the title click. If it equals MyDownloadsController's simple name, an online
     * tap opens asset details. With the empty default, a title tap always goes straight to
     * playback.
     */
    private String mFragmentContext = "";
    private DrmDownloadManager mDownloadManager;

    /**
     * Read by checkEditState on every row bind. The edit and done listeners refresh the list after
     * changing it, but setEditState does not.
     */
    private boolean mIsEditState = false;
    /**
     * Filled only inside the delete confirmation and cleared in the same step, so between
     * confirmations it is empty.
     */
    private List<Content> mEditedItems = new ArrayList<>();
    private PersistentCache mPersistentCache = SpectrumCache.getInstance().getPersistentCache();

    /**
     * Separates season from episode in the sort key, so season 2 episode 5 becomes 2005. Episode
     * numbers of 1000 or more would run into the next season's keys.
     */
    private static final int TVE_ROLLUP_NUMBER_MODIFICATION = 1000;

    public RollupDownloadsModalListAdapter(Context context, Modal modal, RollupSeriesFolder itemClicked) {
        super();
        mContext = context;
        mModal = modal;
        mItems = itemClicked.getChildren();

        // Runs before any row is bound, so the season-change checks in getView see an ordered
        // list.
        sortItemsForSeries();
        setTitleClickListener();
        setPlayClickListener();
        setTrashClickListener();
        setEditClickListener();
        setDoneClickListener();
        // Must come after setDoneClickListener(), because the field's current value is passed in.
        // Registering any earlier would pass null.
        mModal.addListener(R.string.modal_list_done_button, mDoneClickListener);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content currentRowContent = mItems.get(position);
        Title currentRowTitle = currentRowContent.getTitle();

        Content previousRowContent = null;
        Title previousRowTitle = null;

        // At position 0 there is no previous row. checkSectionHeader handles that case without
        // reading previousRowTitle.
        if (position > 0) {
            previousRowContent = mItems.get(position - 1);
        }
        if (position > 0 && previousRowContent != null) {
            previousRowTitle = previousRowContent.getTitle();
        }
        View rowView = convertView;

        // A recycled row keeps whatever visibility, tags and colours it had before, so the steps
        // below reset them for the current item.
        if (rowView == null) {
            rowView = View.inflate(mContext, R.layout.modal_list_row, null);
        }

        View currentRowView = rowView.findViewById(R.id.modalListRow);
        View topRow = rowView.findViewById(R.id.topRow);
        View bottomRow = rowView.findViewById(R.id.bottomRow);
        RelativeLayout groupRow = (RelativeLayout) rowView.findViewById(R.id.modalListGroupRow);
        CustomFontTextView groupHeader = (CustomFontTextView) rowView.findViewById(R.id.modalListGroupHeader);
        CustomFontTextView groupEdit = (CustomFontTextView) rowView.findViewById(R.id.modalListGroupEdit);
        CustomFontTextView rowHeader = (CustomFontTextView) rowView.findViewById(R.id.modalListRowHeader);
        CustomFontTextView rowTitle = (CustomFontTextView) rowView.findViewById(R.id.modalListRowTitle);
        ProgressBar rowProgress = (ProgressBar) rowView.findViewById(R.id.modalListProgressBar);
        CustomFontTextView rowTime = (CustomFontTextView) rowView.findViewById(R.id.modalListTime);
        CustomFontTextView groupAction = (CustomFontTextView) rowView.findViewById(R.id.modalListAction);

        checkSectionHeader(position,currentRowTitle,previousRowTitle,groupRow,groupHeader,groupEdit);

        rowHeader.setText(Integer.toString(currentRowTitle.getEpisodeNumber()));

        rowTitle.setText(currentRowTitle.getEpisodeName());
        // The tags give the click listeners the list index of this row's item.
        rowTitle.setTag(position);
        topRow.setTag(position);
        topRow.setOnClickListener(mTitleClickListener);
        bottomRow.setTag(position);
        bottomRow.setOnClickListener(mTitleClickListener);

        // Bookmarks are in milliseconds and keyed by title id. The online value becomes the
        // default passed to the offline lookup.
        int elapsedMillis = mPersistentCache.getBookmark(currentRowTitle.getTitleId());
        if (currentRowContent instanceof Delivery) {
            // A downloaded copy's own offline bookmark comes first.
            elapsedMillis = mPersistentCache.getOfflineBookmark(((Delivery) currentRowContent).getDeliveryId(), elapsedMillis);
        }

        Drawable draw = ContextCompat.getDrawable(mContext,R.drawable.time_elapsed_progress_bar);
        rowProgress.setProgressDrawable(draw);

        // set and display the progress bar (if the progress should be displayed)
        if (currentRowContent instanceof Delivery && ((Delivery)currentRowContent).getGuidePeriodMinutes() > 0) {
            // Integer division truncates, so 150000 ms becomes 2 minutes. With a guide period of
            // 30, the bar shows 2 of 30 and the text is formatted with 2 and 30.
            int ellapsedInMinutes = elapsedMillis / 60 / 1000;
            int duration = ((Delivery)currentRowContent).getGuidePeriodMinutes();

            rowProgress.setMax(duration);
            rowProgress.setProgress(ellapsedInMinutes);
            rowTime.setText(String.format(mContext.getString(R.string.modal_list_progress_time), ellapsedInMinutes, duration));
            rowTime.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the row's layout space. The bar's max and progress
            // are left as they were.
            rowTime.setVisibility(View.INVISIBLE);
        }

        // Applied last so the edit-mode checks override the edit label visibility that
        // checkSectionHeader set.
        checkEditState(currentRowView, groupAction, position);

        return rowView;
    }

    /**
     * Builds a TreeMap keyed by season * 1000 + episode and writes the values back into mItems in
     * ascending key order with set(), so the list size is unchanged. Items with the same season
     * and episode share a key and keep their relative list order.
     */
    private void sortItemsForSeries() {
        Iterator iterator = mItems.iterator();
        TreeMap<Integer, List<Content>> episodeSort = new TreeMap<>();

        while (iterator.hasNext()) {
            Content itemContent = (Content) iterator.next();
            Title itemTitle = itemContent.getTitle();

            int season = itemTitle.getSeasonNumber() * TVE_ROLLUP_NUMBER_MODIFICATION;
            int episode = itemTitle.getEpisodeNumber();
            // Example: season 1 episode 12 gives 1012, which sorts before season 2 episode 1 at
            // 2001.
            int key = season + episode;
            if (!episodeSort.containsKey(key)) {
                episodeSort.put(key, new ArrayList<Content>());
            }
            episodeSort.get(key).add(itemContent);
        }

        Set<Integer> keys = episodeSort.keySet();
        int index = 0;
        for (Integer key : keys) {
            for (Content sortedContent : episodeSort.get(key)) {
                // Every item went into exactly one bucket, so index ends at mItems.size() and
                // every slot is overwritten.
                mItems.set(index, sortedContent);
                index++;
            }
        }
    }

    /**
     * Position 0 always gets the season header plus the edit label, and that label is stored in
     * mEditRowTextView. Any later row gets a header only when its season differs from the previous
     * row's. Because the list is sorted, that is the first row of each season.
     */
    private void checkSectionHeader(int position, Title currentRowTitle, Title previousRowTitle,
                                    RelativeLayout groupRow, CustomFontTextView groupHeader,
                                    CustomFontTextView groupEdit) {
        if (position == 0) {
            groupHeader.setText(String.format(mContext.getString(R.string.modal_list_season_header), Integer.toString(currentRowTitle.getSeasonNumber())));
            groupEdit.setText(mContext.getString(R.string.modal_list_edit_header));
            mEditRowTextView = groupEdit;
            groupRow.setVisibility(View.VISIBLE);
            groupEdit.setOnClickListener(mEditClickListener);
        } else {
            if (currentRowTitle.getSeasonNumber() != previousRowTitle.getSeasonNumber()) {
                groupRow.setVisibility(View.VISIBLE);
                groupHeader.setText(String.format(
                        mContext.getString(R.string.modal_list_season_header),
                        Integer.toString(currentRowTitle.getSeasonNumber())));

                // Hides the stored edit label whenever a later row is bound. In non-edit mode,
                // checkEditState shows it again right after.
                if (mEditRowTextView != null) {
                    mEditRowTextView.setVisibility(View.GONE);
                }
            } else {
                groupRow.setVisibility(View.GONE);
                if (mEditRowTextView != null) {
                    mEditRowTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * In edit mode, rows already in mEditedItems get the gray3 background, and every row's action
     * becomes a red trash icon. Outside edit mode, rows are gray4 with a blue play icon. The
     * modal's done button is shown or hidden on every bind to match.
     */
    private void checkEditState(View currentRowView, CustomFontTextView groupAction, int position) {
        // Both the play and trash listeners read this tag as the index into mItems.
        groupAction.setTag(position);

        if (mIsEditState) {
            if (mEditedItems.contains(mItems.get(position))) {
                currentRowView.setBackgroundColor(mContext.getResources().getColor(R.color.gray3));
            } else {
                currentRowView.setBackgroundColor(mContext.getResources().getColor(R.color.gray4));
            }
            groupAction.setText(mContext.getString(R.string.icon_ic_trash_f));
            groupAction.setTextColor((mContext.getResources().getColor(R.color.red1)));
            groupAction.setOnClickListener(mTrashClickListener);
            groupAction.setContentDescription(mContext.getString(R.string.delete_button));

            if (mEditRowTextView != null) {
                mEditRowTextView.setVisibility(View.GONE);
            }

            mModal.showButton(R.string.modal_list_done_button, true);

        } else {
            currentRowView.setBackgroundColor(mContext.getResources().getColor(R.color.gray4));
            groupAction.setText(mContext.getString(R.string.icon_ic_play_f));
            groupAction.setTextColor(mContext.getResources().getColor(R.color.blue3));
            groupAction.setOnClickListener(mPlayClickListener);
            groupAction.setContentDescription(mContext.getString(R.string.play_button));

            if (mEditRowTextView != null) {
                mEditRowTextView.setVisibility(View.VISIBLE);
            }

            mModal.showButton(R.string.modal_list_done_button, false);
        }
    }

    /**
     * Assumes each item is a Delivery, because the cast runs before any check. The modal is
     * dismissed before any event is posted. The asset-detail event is used only in the
     * MyDownloadsController context while a connection is available. In every other case, a
     * playback analytics event is posted followed by a VideoPlayEvent.
     */
    public void setTitleClickListener() {
        mTitleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModal.dismiss();
                Delivery delivery;

                Content content;
                int tag;

                tag = (int) v.getTag();
                content = mItems.get(tag);
                delivery = (Delivery)content;
                delivery.setIsDownloaded(true);

                Series series =  DeliveryUtil.getDeliverySeries(delivery);
                if (mFragmentContext.equals(MyDownloadsController.class.getSimpleName())) {
                    if (NetworkConnectivityChecker.isConnectionAvailable()) {
                        EventBus.getDefault().post(new AssetDetailEvent(series, delivery.getTitle()));
                    } else {
                        AnalyticsEvent.newEvent(Source.AssetDetail).withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
                                .withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), delivery.getTitle())
                                .withAssetPlayBackType(Key.DOWNLOAD.tag()).post();
                        EventBus.getDefault().post(new VideoPlayEvent(delivery,  delivery.getTitle().getTitleId()));
                    }
                } else {
                    AnalyticsEvent.newEvent(Source.AssetDetail).withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
                            .withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), delivery.getTitle())
                            .withAssetPlayBackType(Key.DOWNLOAD.tag()).post();
                    EventBus.getDefault().post(new VideoPlayEvent(delivery,  delivery.getTitle().getTitleId()));
                }
            }
        };
    }

    /**
     * Same playback path as the title listener, but without the context or connectivity check.
     */
    public void setPlayClickListener() {
        mPlayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModal.dismiss();
                Delivery delivery;

                Content content;
                int tag;

                tag = (int) v.getTag();
                content = mItems.get(tag);
                delivery = (Delivery)content;
                delivery.setIsDownloaded(true);
                AnalyticsEvent.newEvent(Source.AssetDetail).withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
                        .withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), delivery.getTitle())
                        .withAssetPlayBackType(Key.DOWNLOAD.tag()).post();
                EventBus.getDefault().post(new VideoPlayEvent(delivery,  delivery.getTitle().getTitleId()));
            }
        };
    }

    public void setTrashClickListener() {
        mTrashClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag;
                tag = (int) v.getTag();

                getDownloadDeleteModal(tag);
            }
        };
    }

    /**
     * The confirmation text is the series name plus the short episode info of the tapped row. On
     * delete, a row already in mEditedItems is only taken out of it. Otherwise the row is added,
     * and every queued item's download is removed and logged. The items are then dropped from
     * mItems, and the list is refreshed.
     */
    private void getDownloadDeleteModal(final int tag) {
        Modal modal = DownloadUtil.getDeleteModal(mItems.get(tag).getTitle().getSeriesName() + " " + TitleUtil.getShortEpisodeInfo(mItems.get(tag).getTitle()), mContext);
        modal.addListener(R.string.delete, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                if (mEditedItems.contains(mItems.get(tag))) {
                    mEditedItems.remove(mItems.get(tag));
                } else {
                    mEditedItems.add(mItems.get(tag));

                    for (int i = 0; i < mEditedItems.size(); i++) {
                        // indexOf finds the same object that was queued, so this yields the item
                        // itself from mItems.
                        Content contentToDelete = mItems.get(mItems.indexOf(mEditedItems.get(i)));

                        mDownloadManager.removeDownload(mDownloadManager.getDownloadForContent(contentToDelete));
                        AnalyticsEvent.newEvent(Source.Download)
                                .withName(EventName.DOWNLOAD_DELETE)
                                .withTitle(((Delivery) contentToDelete).getTitle(), Key.DOWNLOAD_QUEUE_RESULT.tag(), (Delivery) contentToDelete).post();
                    }

                    // Removal happens after the loop, so mItems keeps its indices while the loop
                    // looks items up.
                    mItems.removeAll(mEditedItems);
                    mEditedItems.clear();

                    // Rebinding reassigns position tags, so rows after the deleted one move up by
                    // one.
                    notifyDataSetChanged();
                }
            }
        });

        // Requires mContext to be an Activity, because of the cast.
        modal.show(((Activity) mContext).getFragmentManager(), "modalTag");
    }

    public void setEditClickListener() {
        mEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsEditState = true;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Leaves edit mode. If deletes have emptied the list, it also closes the modal, since there is
     * nothing left to show.
     */
    public void setDoneClickListener() {
        mDoneClickListener = new Modal.ButtonListener() {
            @Override
            public void onClick() {
                mIsEditState = false;

                notifyDataSetChanged();

                if (mItems.isEmpty()) {
                    mModal.dismiss();
                }
            }
        };
    }

    /**
     * Does not refresh the list. The new state shows on the next bind.
     */
    public void setEditState(boolean isEditState) {
        mIsEditState = isEditState;
    }

    public void setFragmentContext(String fragmentContext) {
        mFragmentContext = fragmentContext;
    }

    public void setDownloadManager(DrmDownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

}
