/*
 * A RecyclerView adapter for a grid of channel logos split up by divider entries, with an edit
 * mode in which tapping cards marks them to be added to or removed from favorites. getItemViewType
 * sorts each position into the divider or card type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder fills only the cards. One click listener is shared by every card: it
 * either posts a detail event or toggles the card in the shared selection set, sends an analytics
 * event, and restyles the card through sync.
 */
package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.mylibrary.favorites.FavoritesFragment;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesGridViewHolder>
{
    private static final String LOG_TAG = FavoritesAdapter.class.getSimpleName();

    private List<Channel>	mChannels;
    private boolean mIsEditMode;
    private Context mContext;
    /**
     * The set holds channels the user has toggled in edit mode. It may be the caller's own set, so
     * changes to it show up on both sides.
     */
    private Set<Channel> mSelectedChannels;

	  /**
	   * modelData must not be null. The list is stored as given, not copied, so later changes to
	   * it by the caller change what the adapter shows.
	   */
	  public FavoritesAdapter(Context context, List<Channel> modelData, Set<Channel> selectedChannels)
	  {
	    if (modelData == null)
	    {
	      throw new IllegalArgumentException("modelData must not be null");
	    }
	    mContext = context;
	    mChannels = modelData;
	    //selectedChannels, if non-null, represents the user's changes.
	    mSelectedChannels = (selectedChannels != null) ? selectedChannels : new HashSet<Channel>();

	  }

	  @Override
	  public FavoritesGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	  {
	    View view = null;
		// The view type is a resource id from getItemViewType. Any type other than the default
		// card gets the header layout, which is what divider entries receive.
		if (i == R.id.view_type_default) {
		  view = LayoutInflater.from(viewGroup.getContext())
		            .inflate(R.layout.favorites_logo_layout, viewGroup, false);
		}
		else {
		  view = LayoutInflater.from(viewGroup.getContext())
		            .inflate(R.layout.favorites_header, viewGroup, false);
		}
	    return new FavoritesGridViewHolder(view);
	  }

	  @Override
	  public void onBindViewHolder(FavoritesGridViewHolder viewHolder, int i)
	  {
	    Log.d(LOG_TAG, "onBindViewHolder(): " + i);
	    boolean isSelectedInEditMode = false;
	    
	    // Do not set cardView fields from a favorites header
	    if (mChannels.get(i).getId() != FavoritesFragment.FAVORITES_DIVIDER_ID) {
		    final Channel c = mChannels.get(i);
		    viewHolder.channelLogo.setNetwork(c);
		    // Each card stores its Channel as its tag, which the shared click listener reads back,
		    // so the tag must be set on every bind, not only when the view holder is created.
		    viewHolder.cardView.setOnClickListener(mCardClickListener);
		    viewHolder.cardView.setTag(c);
		    // A channel only counts as selected while edit mode is on. Outside edit mode every
		    // card is drawn unselected, even if the set still holds entries.
		    if (mIsEditMode && mSelectedChannels != null && mSelectedChannels.contains(c)) {
		    	isSelectedInEditMode = true;
		    }
		    
		    sync(viewHolder.cardView, c, isSelectedInEditMode);
	    }
	  }

	  @Override
	  public int getItemCount()
	  {

	    return mChannels.size();
	  }

	  
	  /**
	   * Switches edit mode; leaving edit mode clears the selected channels.
	   */
	  public void setIsEditMode(boolean editMode) {
		  // Only the flag and the set change here. Cards that are already bound keep their current
		  // look until they are bound again.
		  mIsEditMode = editMode;
		  if (!mIsEditMode && mSelectedChannels != null) {
			  mSelectedChannels.clear();
		  }
	  }

	  /**
	   * Non-favorite channels show the bar only when selected, with the added text, and show the
	   * not-favorite overlay until selected. Favorite channels show the bar whenever edit mode is
	   * on. Selecting a favorite switches its text to removed, hides the remove mark and changes
	   * the heart icon, heart colour and bar background.
	   */
	  private void sync(View v, Channel channel, boolean isSelectedInEditMode)
	  {
		if (!channel.getIsFavorite()) {
	    	v.findViewById(R.id.favorites_bar).setVisibility(isSelectedInEditMode ? View.VISIBLE : View.INVISIBLE);
			((CustomFontTextView)v.findViewById(R.id.favorites_edit_mode_text)).setText(mContext.getString(R.string.favorites_added_text));
			v.findViewById(R.id.not_fave_overlay).setVisibility((isSelectedInEditMode ? View.GONE : View.VISIBLE));
	    }
		else {
	        v.findViewById(R.id.favorites_bar).setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
	        ((CustomFontTextView)v.findViewById(R.id.favorites_edit_mode_text)).setText(mContext.getString(isSelectedInEditMode ? R.string.favorites_removed_text : R.string.favorites_remove_text));
		        
		    v.findViewById(R.id.remove_x).setVisibility((isSelectedInEditMode ? View.INVISIBLE : View.VISIBLE));
	        ((CustomFontTextView)v.findViewById(R.id.favorites_heart)).setText(mContext.getString(isSelectedInEditMode ? R.string.icon_ic_favorites_f : R.string.icon_ic_favorites));
	        ((CustomFontTextView)v.findViewById(R.id.favorites_heart)).setTextColor(mContext.getResources().getColor((isSelectedInEditMode ? R.color.gray4 : R.color.red1)));
	        v.findViewById(R.id.favorites_bar).setBackgroundColor(mContext.getResources().getColor((isSelectedInEditMode ? R.color.red1_opaque80 : R.color.black_opaque80)));
		}
	  }
	  
	  /**
	   * Relies on the Channel that onBindViewHolder stored in the tag.
	   */
	  View.OnClickListener mCardClickListener = new View.OnClickListener()
	  {
		  public void onClick(View v)
		  {
			  final Channel aChannel = (Channel) v.getTag();
		      if (!mIsEditMode) {
					EventBus.getDefault().post(new AssetDetailEvent(aChannel));
				}
				else {
					// A click flips membership: a channel not yet in the set is added and one
					// already in it is removed.
					boolean isSelectedInEditMode = !mSelectedChannels.contains(aChannel);
					if (isSelectedInEditMode) 
					{
						mSelectedChannels.add(aChannel);
						
						// Adding to the set reverses the channel's current state. A favorite being
						// selected is therefore logged as a removal, and a non-favorite as an
						// addition.
						AnalyticsEvent.newEvent(Source.FAVORITES)
				    		.withName(aChannel.getIsFavorite() ? EventName.REMOVE_FAVORITES : EventName.ADD_FAVORITES)
				    		.withChannelInfo(aChannel)
				    		.post();
					}
					else {
						// Removing from the set undoes the earlier toggle, so the analytics name
						// is the reverse of the one sent when the channel was selected.
						mSelectedChannels.remove(aChannel);	
						
						AnalyticsEvent.newEvent(Source.FAVORITES)
						.withName(aChannel.getIsFavorite() ? EventName.ADD_FAVORITES : EventName.REMOVE_FAVORITES)
						.withChannelInfo(aChannel)
						.post();
					}
				    // Only the clicked card is restyled. The adapter itself is not told to rebind.
				    sync(v, aChannel, isSelectedInEditMode);
				}
		  }
	  };
	  
	  /**
	   * Channels toggled in edit mode
	   */
	  public Set<Channel> getSelectedChannels() {
		  // Returns the live set, not a copy, so callers see later toggles and the clearing done
		  // by setIsEditMode(false).
		  return mSelectedChannels;
	  }
	  
	@Override
	public int getItemViewType(int position) {
		// Entries whose id equals the divider id get the full-span type; all others get the
		// default card type.
		return (mChannels.get(position).getId() == FavoritesFragment.FAVORITES_DIVIDER_ID ? R.id.view_type_full_span : R.id.view_type_default);
	}
}
