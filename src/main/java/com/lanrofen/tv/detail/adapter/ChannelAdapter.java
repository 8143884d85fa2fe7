package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the channels a series can be recorded from. The selected position is kept
 * here, set by the spinner's listener, and starts at the first channel.
 */
public class ChannelAdapter extends ArrayAdapter<ChannelDeliveryItem> {
    private int mSelectedPosition;

    public ChannelAdapter(Context context, List<ChannelDeliveryItem> channels) {
        super(context, android.R.layout.simple_spinner_item, channels);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setSelected(int position) {
        mSelectedPosition = position;
    }

    public int getSelected() {
        return mSelectedPosition;
    }
}
