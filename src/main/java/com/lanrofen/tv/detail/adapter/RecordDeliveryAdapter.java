/*
 * Backs a single-choice list of deliveries. Each row shows the network name, the day and time
 * span, the network code with channel number, and a checked or unchecked marker. The selected
 * index lives in the adapter. Tapping a row stores it and redraws every row, and callers preset
 * the index with setSelection or read it with getSelected.
 */
package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.widget.font.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordDeliveryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Delivery> mDeliveryList;
    /**
     * -1 means nothing is selected, so no row shows the checked marker.
     */
    private int mSelectedPosition = -1;

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled convertView skips
     * the findViewById calls.
     */
    private static class ViewHolder {
        ViewGroup viewGroup;
        CustomFontTextView channelName;
        CustomFontTextView channelDateTime;
        CustomFontTextView channelInfo;
        CustomFontTextView checked;
        CustomFontTextView unChecked;
    }

    public RecordDeliveryAdapter(Context context, List<Delivery> values) {
        mDeliveryList = values;
        mContext = context;
    }

    public void setSelection(int i){
        mSelectedPosition = i;
    }

    @Override
    public int getCount() {
        return mDeliveryList.size();
    }

    @Override
    public Delivery getItem(int i) {
        return mDeliveryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids do not follow an item when the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String channelInfo;
        String channelName;
        String channelWithHd;
        // This is a 12-hour clock with an AM/PM marker in the default locale. For example, 20:00
        // formats as "08:00 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.asset_detail_record_elements, parent, false);
            viewHolder.channelName = (CustomFontTextView) convertView.findViewById(R.id.title_record_movie_format);
            viewHolder.channelDateTime = (CustomFontTextView) convertView.findViewById(R.id.title_record_time);
            viewHolder.channelInfo = (CustomFontTextView) convertView.findViewById(R.id.title_record_date);
            viewHolder.checked = (CustomFontTextView) convertView.findViewById(R.id.selected_record);
            viewHolder.unChecked = (CustomFontTextView) convertView.findViewById(R.id.unselected_record);
            viewHolder.viewGroup =(ViewGroup) convertView.findViewById(R.id.parent_radio_container_record);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();
        // Exactly one of the two marker views is visible, chosen by comparing this row with the
        // stored selection.
        if(position == mSelectedPosition) {
            viewHolder.checked.setVisibility(View.VISIBLE);
            viewHolder.unChecked.setVisibility(View.GONE);
        } else {
            viewHolder.checked.setVisibility(View.GONE);
            viewHolder.unChecked.setVisibility(View.VISIBLE);
        }
        // The network name is shown the same way for HD and non-HD deliveries, and HD is marked in
        // the channel info line.
        if(mDeliveryList.get(position).hasHDFormat()){
            channelName = mDeliveryList.get(position).getChannel().getNetworkName();
            viewHolder.channelName.setText(channelName);
        }else {
            channelName = mDeliveryList.get(position).getChannel().getNetworkName();
            viewHolder.channelName.setText(channelName);
        }
        Delivery delivery = mDeliveryList.get(position);
        Channel channel = delivery.getChannel();
        String time = sdf.format(delivery.getStartDate());
        String endTime = sdf.format(delivery.getEndDate());
        channelInfo = channel.getNetworkCode();
        channelWithHd = delivery.hasHDFormat() ? " HD" : "";
        String day = FormatTime.formatTodayTomorrow(delivery.getStartDate(),
                mContext.getString(R.string.guide_date_picker_today),
                mContext.getString(R.string.guide_date_picker_tomorrow));
        // The day label comes from FormatTime, which is given the localized today and tomorrow
        // strings. The time part reads like "08:00 PM - 09:00 PM".
        viewHolder.channelDateTime.setText(day + ", " + time + " - "+ endTime);

        // Only the first channel number is used, so network code XYZ on channel 7 in HD reads "XYZ
        // - CH. 7 HD". With no channel numbers the line is cleared, which also removes text left
        // by a recycled row.
        if(!Utils.isEmpty(channel.getChannelNumbers())) {
            viewHolder.channelInfo.setTextColor(ContextCompat.getColor(mContext, R.color.gray1));
            viewHolder.channelInfo.setText(String.valueOf(channelInfo + " - CH. " + String.valueOf(channel.getChannelNumbers().get(0)) + channelWithHd));
        } else {
            viewHolder.channelInfo.setText("");
        }
        // A new listener is set on every bind so that it captures this row's position.
        // notifyDataSetChanged then rebinds the rows so the old selection's marker turns off.
        viewHolder.viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    /**
     * Returns the stored index, or -1 if nothing was chosen.
     */
    public int getSelected(){
        return mSelectedPosition;
    }
}
