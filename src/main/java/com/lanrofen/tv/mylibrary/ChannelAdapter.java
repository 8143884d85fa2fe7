package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.R;

import java.util.List;

/**
 * Adapter used to display Channel logos in Recycler View
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    private static final String LOG_TAG = ChannelAdapter.class.getSimpleName(); // used for logging
    private Context mContext;
    private List<Channel> mChannels; // list of channels that will be presented
    private View.OnClickListener mOnCardClickListener;
    private int mDefaultItemEndMargin; // end margin of an item as inflated from its layout

    /**
     * @param channels list of channels to be presented
     * @param context
     */
    public ChannelAdapter(Context context, List<Channel> channels) {
        // Null is rejected so getItemCount and binding can call size and get unchecked. An empty
        // list is allowed and shows nothing. The list is kept by reference, so the adapter sees
        // any change the caller makes to it.
        if (channels == null) {
            throw new IllegalArgumentException("channels must not be null");
        }

        mChannels = channels;
        mContext = context;
    }

    /**
     * Allows setting of a custom OnClick listener
     *
     * @param onCardClickListener
     */
    public void setOnCardClickListener(View.OnClickListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
    }

    /**
     * Called when RecyclerView needs a new {@link ChannelViewHolder} to represent a list member.
     */
    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // parameterize the inflation with:
        //      app_res   - our R.layout attribute for our individual list item layout
        //      viewGroup - our given ViewGroup, that this new list member should be added to later on
        //      false     - do not immediately add newly inflated list member to the parent
        View listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_shelf_item, viewGroup, false);
        mDefaultItemEndMargin = ((ViewGroup.MarginLayoutParams) listItemView.getLayoutParams()).getMarginEnd();

        // construct our custom ViewHolder to cache references to areas within our list member
        ChannelViewHolder channelViewHolder = new ChannelViewHolder(listItemView);
        return channelViewHolder;
    }

    /**
     * Called when RecyclerView wants a Channel List Member represented with ViewHolder to display it.
     */
    @Override
    public void onBindViewHolder(final ChannelViewHolder viewHolder, int i) {
        Channel channel = mChannels.get(i);

        setLastSwimLaneItemEndMargin(viewHolder, i);

        // Relies on the item layout root being a CardView, since the holder only looks up the logo
        // in that case.
        viewHolder.channelLogo.setNetwork(channel);

        // The card tag carries the Channel so one shared listener can tell which channel was
        // clicked. A listener set after binding reaches existing cards only when they are bound
        // again.
        if ((mOnCardClickListener != null) &&
                (viewHolder.cardView != null)) {
            viewHolder.cardView.setTag(channel);
            viewHolder.cardView.setOnClickListener(mOnCardClickListener);
        }
    }

    /**
     * Return 0 if the list has only one kind of member. Use this method if different kinds of
     * members need different inflation methods in a ViewHolder.
     */
    @Override
    public int getItemViewType(final int position) {
        // A single view type, so any recycled holder can show any channel.
        return 0;
    }

    /**
     * Returns the number of members that will be represented in the RecyclerView
     *
     * @return {@link int} number of list members
     */
    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    /**
     * Add an extra end margin to the last swimlane item, based on its position and the item count,
     * so that the end of the last card is visible to the user.
     *
     * @param viewHolder {@link ChannelViewHolder} for a content card
     * @param pos        the adapter position of the provided card
     */
    public void setLastSwimLaneItemEndMargin(final ChannelViewHolder viewHolder, int pos) {
        int itemCount = mChannels.size();
        if (itemCount - 1 == pos) {
            // The cast holds because RecyclerView item layout params extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            int marginDPValue = 8;
            float screenDensity = mContext.getResources().getDisplayMetrics().density;
            // The dp value is turned into pixels and truncated, e.g. 8 dp at density 2.0 gives 16
            // px, and at 1.33 gives 10.64, stored as 10 px.
            int marginPXValue = (int) (marginDPValue * screenDensity);
            marginParams.setMarginEnd(marginPXValue);
        } else {
            ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).setMarginEnd(mDefaultItemEndMargin);
        }
    }
}
