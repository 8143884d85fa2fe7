package com.lanrofen.tv.mylibrary;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrofen.common.Log;
import com.lanrofen.tv.R;
import com.lanrofen.widget.image.NetworkLogoView;

/**
 * ViewHolder used to represent Item logos/shelves
 */
public class ChannelViewHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = ChannelViewHolder.class.getSimpleName(); // used for logging
    CardView cardView; // root card view within Recycler view
    NetworkLogoView channelLogo;

    /**
     * Provided with an android viewgroup this class will find the index references to cache for
     * more efficient usage later
     *
     * @param view the inflated view that will display Item
     */
    public ChannelViewHolder(View view) {
        super(view);

        // Both fields are set only when the root is a CardView; any other root leaves them null.
        // The adapter checks cardView for null before use but not channelLogo.
        if (view instanceof CardView) {
            cardView = (CardView) view;
            channelLogo = (NetworkLogoView) view.findViewById(R.id.channel_logo);
        } else {
            Log.d(LOG_TAG, "Unknown type");
        }
    }
}
