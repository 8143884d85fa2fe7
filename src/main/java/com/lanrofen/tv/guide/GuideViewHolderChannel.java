/*
 * Binds one channel row of the guide: the network logo, the channel numbers and HD format, and a
 * favorite or not-entitled icon. It then keeps the row's accessibility description in step with
 * that state. setChannel drives the binding and records the name and favorite flag that
 * setFavorite and updateContentDescription read. Tapping the logo posts an asset detail event.
 * When the resource flag allows it, tapping the icon on an entitled channel flips its favorite
 * state locally and posts an add or remove event on the default EventBus.
 */
package com.lanrofen.tv.guide;

import android.content.Context;
import android.view.View;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.FormatType;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.UpdateFavoriteChannelsEvent;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;

import de.greenrobot.event.EventBus;

/**
 * View switcher for guide channel cells.
 */
public class GuideViewHolderChannel extends GuideViewHolder
{
   public static final int LAYOUT_ID = R.layout.guide_channel_title;
   public static final String LOG_TAG = GuideViewHolderChannel.class.getSimpleName();

   private final int mBlue;
   private final int mRed;
   private final int mOrange;
   private final String mUnentitled;
   private final boolean mCanClickFavorites;

   private final NetworkLogoView mNetworkLogo;
   private final CustomFontTextView mChannelNumbers;
   private final CustomFontTextView mChannelFormat;
   private final CustomFontTextView mFavoriteIcon;
   /**
    * Assigned only in the constructor, so every channel bound to this holder takes the same
    * number-or-name branch.
    */
   private ChannelSort mSortKey;

   private boolean mIsFavorite;
   private String mChannelName;

   public NetworkLogoView getNetworkLogo()
   {
      return mNetworkLogo;
   }

   public GuideViewHolderChannel(View itemView, ChannelSort sortKey)
   {
      super(itemView, ViewType.CHANNEL_VIEW);

      mBlue = itemView.getResources().getColor(R.color.blue3);
      mRed = itemView.getResources().getColor(R.color.red1);
      mOrange = itemView.getResources().getColor(R.color.orange2);

      mUnentitled = itemView.getResources().getString(R.string.icon_ic_key_f);
      mCanClickFavorites = itemView.getResources().getBoolean(R.bool.guide_click_favorites);

      mNetworkLogo = (NetworkLogoView) itemView.findViewById(R.id.guide_channel_logo);
      mChannelNumbers = (CustomFontTextView) itemView.findViewById(R.id.guide_channel_numbers);
      mChannelFormat = (CustomFontTextView) itemView.findViewById(R.id.guide_channel_format);
      mFavoriteIcon = (CustomFontTextView) itemView.findViewById(R.id.guide_channel_favorite);

      mSortKey = sortKey;
   }

   public void setChannel(GridModelChannel channelModel)
   {
      final Channel channel = channelModel.getChannel();

      // set the name for that channel
      mNetworkLogo.setNetwork(channel);
      // The name and favorite flag are stored before setFavorite and updateContentDescription run,
      // since both read these fields rather than the channel.
      mChannelName = channel.getNetworkName();
      mIsFavorite = channel.getIsFavorite();

      // add the channel numbers
      // hide channel number if we're using university
      // show them if sorting by channel number
      if (!UniversityUtil.useUniversityUX() && mSortKey == ChannelSort.CHANNEL_NUMBER)
      {
         // This text is what updateContentDescription reads back under the same condition.
         mChannelNumbers.setText(channel.getChannelNumbersConcat());
         // and set the format (only for HD)
         if (channel.getFormat().equals(FormatType.HD))
         {
            mChannelFormat.setText(channel.getFormat().name());
            mChannelFormat.setVisibility(View.VISIBLE);
         }
         else
         {
            mChannelFormat.setVisibility(View.GONE);
         }
      }
      else
      {
         mChannelNumbers.setVisibility(View.GONE);
         mChannelFormat.setVisibility(View.GONE);
      }

      // Only entitled channels show a favorite state. Unentitled ones get the orange key icon and
      // never reach setFavorite, so mIsFavorite keeps the channel's own value for the description.
      if (channel.getIsEntitled())
      {
         setFavorite(mIsFavorite);
      }
      else
      {
         mFavoriteIcon.setText(mUnentitled);
         mFavoriteIcon.setTextColor(mOrange);
         updateContentDescription();
      }

      // Listeners are set again on each bind, so the captured channel is the one currently shown.
      mNetworkLogo.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            EventBus.getDefault().post(new AssetDetailEvent(channel));
         }
      });

      if (mCanClickFavorites)
      {
         mFavoriteIcon.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               // Reads the channel's own flag, not mIsFavorite, to pick the toggle. The view is
               // updated first, then the model, then the event is posted; e.g. a favorite channel
               // becomes unfavorited and posts REMOVE.
               if (channel.getIsEntitled())
               {
                  if (channel.getIsFavorite())
                  {
                     setFavorite(false);
                     channel.setIsFavorite(false);
                     EventBus.getDefault().post(new UpdateFavoriteChannelsEvent(channel, UpdateFavoriteChannelsEvent.Type.REMOVE));
                  }
                  else
                  {
                     setFavorite(true);
                     channel.setIsFavorite(true);
                     EventBus.getDefault().post(new UpdateFavoriteChannelsEvent(channel, UpdateFavoriteChannelsEvent.Type.ADD));
                  }
               }
            }
         });
      }
   }

   private void setFavorite(boolean value)
   {
      mIsFavorite = value;
      // There are three states. A favorite shows the filled icon in red. A non-favorite shows the
      // outline icon in blue when toggling is enabled, or no icon text when it is not.
      if (mIsFavorite)
      {
         // change the favorite icon
         mFavoriteIcon.setText(R.string.icon_ic_favorites_f);
         mFavoriteIcon.setTextColor(mRed);
         mFavoriteIcon.setContentDescription(mFavoriteIcon.getContext().getString(R.string.guide_favorite_action));

      }
      else if (!mCanClickFavorites)
      {
         // favorites can't be toggled here -- hide the icon
         mFavoriteIcon.setText("");
         mFavoriteIcon.setContentDescription(mFavoriteIcon.getContext().getString(R.string.guide_favorite_select));
      }
      else
      {
         // not a favorite
         mFavoriteIcon.setText(R.string.icon_ic_favorites);
         mFavoriteIcon.setTextColor(mBlue);
         mFavoriteIcon.setContentDescription(mFavoriteIcon.getContext().getString(R.string.guide_favorite_select));
      }

      // Called on every path, so the row's description matches the new favorite state.
      updateContentDescription();
   }

   /**
    * Builds the row's spoken description from the stored fields. Outside the university UX and
    * when sorting by number, it starts with a channel label plus the number text; otherwise it
    * uses the name if known. The favorited phrase is added when mIsFavorite is set. For example,
    * sorted by number with numbers text 7 and favorite true, the result is the guide_channel
    * string, then "7, ", then the guide_favorited string.
    */
   private void updateContentDescription()
   {
      StringBuilder stringSB = new StringBuilder();
      View currentView = getView();
      Context currentContext = currentView.getContext();

      // if using university, or sorting is not via channel numbers
      // use the channel name as the title, otherwise
      // use the channel number/
      //TODO: Bad localization practice
      if (!UniversityUtil.useUniversityUX() && mSortKey == ChannelSort.CHANNEL_NUMBER)
      {
         stringSB.append(currentContext.getString(R.string.guide_channel)).append(mChannelNumbers.getText()).append(", ");
      }
      else
      {
         if (mChannelName != null)
         {
            stringSB.append(mChannelName).append(", ");
         }
      }

      if (mIsFavorite)
      {
         stringSB.append(currentContext.getString(R.string.guide_favorited));
      }

      // Applied to the item view itself, separate from the icon's own content description set in
      // setFavorite.
      currentView.setContentDescription(stringSB.toString());
   }
}
