/*
 * An expandable list adapter with a single group, the download queue header, whose children are
 * every download in the supplied list except the first. getDisplayQueue produces that sublist, and
 * every child count, lookup and header count goes through it. getChildView binds each recycled row
 * to one download and shows its progress state and its series or plain name. Taps on the row, the
 * download button and the cancel button are forwarded to the event bus or to the optional action
 * listener. Expanding and collapsing the group are reported to the optional change listener.
 */
package com.lanrofen.tv.downloads.queue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.tv.R;
import com.lanrofen.tv.downloads.progress.ProgressWheel;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.util.TextUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueueAdapter extends BaseExpandableListAdapter {

    private String LOG_TAG = DownloadQueueAdapter.class.getSimpleName();

    private Context                   mContext;
    private List<DrmDownload>         mDownloads;
    /**
     * Returned in place of a sublist when there is nothing to show, so getDisplayQueue never
     * returns null and needs no new allocation.
     */
    private final ArrayList<DrmDownload> mEmptyList;
    private OnDownloadQueueChangeListener changeListener;
    private OnDownloadActionListener      actionListener;

    public void setActionListener(OnDownloadActionListener actionListener) { this.actionListener = actionListener; }
    public void setChangeListener(OnDownloadQueueChangeListener changeListener) { this.changeListener = changeListener; }

    /**
     * The list itself is stored rather than a copy, so changes the caller makes to it show up on
     * the next bind.
     */
    public DownloadQueueAdapter(Context context, List<DrmDownload> queue) {
        mContext   = context;
        mDownloads = queue;
        mEmptyList = new ArrayList<DrmDownload>();
    }

    /**
     * Both callbacks also receive the row view the button belongs to, so the listener can act on
     * that row directly.
     */
    public interface OnDownloadActionListener {
        public void onDownloadCancelCalled(DrmDownload download, View rowView);
        public void onDownloadImmediateCalled(DrmDownload download, View rowView);
    }

    public interface OnDownloadQueueChangeListener {
        public void onDownloadQueueExpanded();
        public void onDownloadQueueCollapsed();
    }

    /**
     * Download queue view setup
     */
    static class ViewHolder {
        @InjectView(R.id.download_queue_title)       CustomFontTextView title;
        @InjectView(R.id.download_queue_description) CustomFontTextView description;
        @InjectView(R.id.download_queue_completed)   CustomFontTextView complete;
        @InjectView(R.id.download_button_cancel)     View cancel;
        @InjectView(R.id.download_button_download)   CustomFontTextView download;
        @InjectView(R.id.progress_wheel)             ProgressWheel wheel;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Adapter methods
     */

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is only one group. childPosition 0 maps to the
        // second item of the full list.
        return getDisplayQueue().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The delivery id serves as the row id, which hasStableIds promises stays the same for a
        // given download.
        return getDisplayQueue().get(childPosition).getDelivery().getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastChild, View v, ViewGroup parent) {
        final DrmDownload download = getDisplayQueue().get(childPosition);
        final Title title = download.getTitle();

        // row views are recycled
        ViewHolder holder;
        // The holder is stored in the row's tag so that a recycled row skips inflation and view
        // lookups.
        if(v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.download_queue_item, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        // on row tap go to the details view
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a Title post no detail event, so the tap does nothing for them.
                if(title != null)
                    EventBus.getDefault().post(new AssetDetailEvent(title));
            }
        });

        // immediate download state
        final long amount = download.getState().getDownloadedAmount();
        // Any bytes already downloaded mean a partial download. It gets the green resume icon, the
        // progress wheel and an "X of Y" size line.
        if(amount > 0) {
            holder.download.setText(R.string.icon_ic_download_resume_f);
            holder.download.setTextColor(mContext.getResources().getColor(R.color.green1));
            // The wheel takes a 0–1 fraction, so a progress of 45 becomes 0.45.
            holder.wheel.setInstantProgress(download.getState().getProgress() / 100f);
            holder.wheel.setVisibility(View.VISIBLE);
            holder.complete.setText(TextUtil.bytesToMbGbString(download.getState().getDownloadedAmount()) + " of " + TextUtil.bytesToMbGbString(download.getFileInfo().getFileSize()));
        } else {
            holder.download.setText(R.string.icon_ic_download_f);
            holder.download.setTextColor(mContext.getResources().getColor(R.color.blue3));
            // INVISIBLE rather than GONE keeps the wheel's space, so the row layout does not shift
            // between states.
            holder.wheel.setVisibility(View.INVISIBLE);
            holder.complete.setText(TextUtil.bytesToMbGbString(download.getFileInfo().getFileSize()));
        }

        // Series episodes show the series name plus short episode info. Other downloads show the
        // download's own name and hide the description entirely.
        if(title != null && title.isPartOfSeries()) {
            holder.title.setText(download.getTitle().getSeriesName());
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(TitleUtil.getShortEpisodeInfo(title));
        } else {
            holder.title.setText(download.getName());
            holder.description.setVisibility(View.GONE);
        }

        // immediate and cancel callbacks
        final View finalConvertView = v;
        // The listeners are set again on every bind so that a recycled row reports its current
        // download, not the one it showed before.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener != null)
                    actionListener.onDownloadImmediateCalled(download, finalConvertView);
            }
        });

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener != null)
                    actionListener.onDownloadCancelCalled(download, finalConvertView);
            }
        });

        return v;
    }

    @Override
    public boolean isEmpty() {
        // The argument is ignored because getChildrenCount does not use the group position. The
        // adapter counts as empty when the list has at most one download.
        return getChildrenCount(1) == 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getDisplayQueue().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mContext.getString(R.string.download_queue_group_title);
    }

    @Override
    public int getGroupCount() {
        return 1; // only one header element
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 1; // only one header element
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        if(v == null) {
            // Inflated with no parent. The header view is reused whenever the list passes one
            // back.
            v = LayoutInflater.from(mContext).inflate(R.layout.download_queue_header, null);
        }

        CustomFontTextView groupView = (CustomFontTextView) v.findViewById(R.id.download_queue_header);
        groupView.setTypeface(null, Typeface.BOLD);
        // The count in brackets is the number of displayed children, which excludes the first
        // download.
        groupView.setText(mContext.getString(R.string.download_queue_group_title) +" (" +getDisplayQueue().size() +")");

        CustomFontTextView imageView = (CustomFontTextView) v.findViewById(R.id.download_queue_image);
        // The chevron and its content description both follow the expanded state, so the icon and
        // accessibility text stay in agreement.
        imageView.setText(isExpanded ? R.string.icon_ic_chevron_up : R.string.icon_ic_chevron_down);
        imageView.setContentDescription(mContext.getString(isExpanded ? R.string.download_queue_expanded : R.string.download_queue_collapsed));

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true; // child rows are clickable
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The base class is notified first, then the optional listener.
        super.onGroupCollapsed(groupPosition);
        if(changeListener != null) {
            changeListener.onDownloadQueueCollapsed();
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if(changeListener != null) {
            changeListener.onDownloadQueueExpanded();
        }
    }

    /**
     * The downloads shown in the queue: every download except the first one.
     */
    public List<DrmDownload> getDisplayQueue() {
        // subList returns a view backed by mDownloads, not a copy. With downloads [A, B, C] it
        // yields [B, C]. With one or no downloads the shared empty list is returned.
        return mDownloads.size() > 1 ? mDownloads.subList(1, mDownloads.size()) : mEmptyList;
    }
}
