package com.lanrofen.tv.mylibrary;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrofen.common.Log;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;

/**
 * ViewHolder used to represent Item logos/shelves
 */
public class ChannelGridViewHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = ChannelGridViewHolder.class.getSimpleName(); // used for logging
    public CardView cardView; // root card view within Recycler view
    public CustomFontTextView currentlyPlayingTitle;
    public CustomFontTextView currentEpisodeDetails;
    public CustomFontTextView moreIcon;
    public NetworkLogoView channelLogo;
    public RelativeLayout contextContainer;

    /**
     * Provided with an android viewgroup this class will find the index references to cache for
     * more efficient usage later
     *
     * @param view the inflated view that will display Item
     */
    public ChannelGridViewHolder(View view) {
        super(view);

        // Every field is set only when the root is a CardView; any other root leaves them all
        // null. The adapter checks cardView and moreIcon for null but not the other fields.
        if (view instanceof CardView) {
            cardView = (CardView) view;
            // findViewById returns null when the id is missing from the inflated layout, and the
            // cast passes null through.
            currentlyPlayingTitle = (CustomFontTextView) view.findViewById(R.id.currently_playing_title);
            channelLogo = (NetworkLogoView) view.findViewById(R.id.channel_logo);
            contextContainer = (RelativeLayout) view.findViewById(R.id.context_container);
            currentEpisodeDetails = (CustomFontTextView) view.findViewById(R.id.current_episode_details);
            moreIcon = (CustomFontTextView) view.findViewById(R.id.more_context);
        } else {
            Log.d(LOG_TAG, "Unknown type");
        }
    }
}
