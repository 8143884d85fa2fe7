package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;

import java.util.List;

/**
 * Adapter used to display Channel logos in Recycler View
 */
public class ChannelGridAdapter extends RecyclerView.Adapter<ChannelGridViewHolder> {
    private static final String LOG_TAG = ChannelGridAdapter.class.getSimpleName(); // used for logging
    private List<Channel> mItems; // list of Items that will be presented
    private View.OnClickListener mOnCardViewClickedListener;
    private View.OnClickListener mOnMoreClickListener;
    private PlayingNowLineup mPlayingNow;
    Context mContext;

    /**
     * @param data the list of Items to represent
     */
    public ChannelGridAdapter(Context context, List<Channel> data, PlayingNowLineup playingNow) {
        // Null is rejected so binding and getItemCount need no checks; the list is kept by
        // reference, not copied. playingNow may be null, and then cards show only the logo.
        mContext = context;
        if (data == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        mItems = data;
        mPlayingNow = playingNow;
    }

    public void setOnCardClickListener(View.OnClickListener listener) {
        mOnCardViewClickedListener = listener;
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        mOnMoreClickListener = listener;
    }

    /**
     * Called when RecyclerView needs a new {@link ChannelGridViewHolder} to represent a list member.
     */
    @Override
    public ChannelGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // parameterize the inflation with:
        //      app_res   - our R.layout attribute for our individual list item layout
        //      viewGroup - our given ViewGroup, that this new list member should be added to later on
        //      false     - do not immediately add newly inflated list member to the parent
        View listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_logo_layout, viewGroup, false);

        // construct our custom ViewHolder to cache references to areas within our list member
        ChannelGridViewHolder modelViewHolder = new ChannelGridViewHolder(listItemView);
        return modelViewHolder;
    }

    /**
     * Called when RecyclerView wants a list member represented with ViewHolder to display it.
     */
    @Override
    public void onBindViewHolder(final ChannelGridViewHolder viewHolder, int i) {
        Log.d(LOG_TAG, "onBindViewHolder(): " + i);
        Channel model = mItems.get(i);
        viewHolder.channelLogo.setNetwork(model);

        if (mPlayingNow != null) {
            Delivery d = mPlayingNow.get(model);
                // A channel with no current delivery has its title views cleared and hidden.
                if (d != null) {
                    // Assumes every delivery returned from the lineup has a non-null title.
                    Title t = d.getTitle();
                    viewHolder.currentlyPlayingTitle.setText(t.getName());
                    viewHolder.currentlyPlayingTitle.setVisibility(View.VISIBLE);
                    String subtext = getSubtext(t);
                    if (subtext != null) {
                        viewHolder.currentEpisodeDetails.setText(subtext);
                        viewHolder.currentEpisodeDetails.setVisibility(View.VISIBLE);
                        // A recycled card may have been centred below; restore the layout default.
                        viewHolder.currentlyPlayingTitle.setGravity(Gravity.TOP | Gravity.START);
                    } else {
                        // Without subtext the episode details view is cleared and hidden and
                        // the title is centred.
                        viewHolder.currentEpisodeDetails.setText("");
                        viewHolder.currentEpisodeDetails.setVisibility(View.GONE);
                        viewHolder.currentlyPlayingTitle.setGravity(Gravity.CENTER);
                    }
                } else {
                    viewHolder.currentlyPlayingTitle.setText("");
                    viewHolder.currentlyPlayingTitle.setVisibility(View.GONE);
                    viewHolder.currentEpisodeDetails.setText("");
                    viewHolder.currentEpisodeDetails.setVisibility(View.GONE);
                }
        }

        if ((mOnMoreClickListener != null) &&
                (viewHolder.moreIcon != null)) {
            // The more icon is tagged with the adapter position as an Integer, while the card is
            // tagged with the Channel, so each listener must cast its tag differently.
            viewHolder.moreIcon.setTag(i);
            viewHolder.moreIcon.setOnClickListener(mOnMoreClickListener);
        }

        if ((mOnCardViewClickedListener != null) &&
                (viewHolder.cardView != null)) {
            viewHolder.cardView.setTag(model);
            viewHolder.cardView.setOnClickListener(mOnCardViewClickedListener);
        }
    }

    /**
     * Returns the number of members that will be represented in the RecyclerView
     * @return {@link int} number of list members
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Builds "episode | S<season> E<episode>" from whichever parts exist, e.g. "Pilot", season 2,
     * episode 5 gives "Pilot | S2 E5". Returns null when nothing was added, so the caller can tell
     * there is no subtext.
     */
    private String getSubtext(Title title) {
        StringBuilder builder = new StringBuilder();

        // Add episode details if they exist.
        if (title.getEpisodeName() != null) {
            builder.append(title.getEpisodeName());
        }

        // Any non-zero season is shown, including negative values; the episode check below uses >
        // 0 instead.
        if (title.getSeasonNumber() != 0) {

            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append("S").append(title.getSeasonNumber());
        }

        // The episode is appended with a leading space even without a season, e.g. season 0,
        // episode 3 gives " E3".
        if (title.getEpisodeNumber() > 0) {
            builder.append(" E").append(title.getEpisodeNumber());
        }

        return builder.length() > 0 ? builder.toString() : null;
    }
    public List<Channel> getmItems() {
        return mItems;
    }
}
