/*
 * Caches the views of a selected guide row once per holder; the adapter sets its title, time and
 * episode description on each bind.
 */
package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;

public class NetworkGuideSelectedViewHolder extends RecyclerView.ViewHolder
{
   private static final String LOG_TAG = NetworkGuideSelectedViewHolder.class.getSimpleName();

   public CardView cardView;
   public CustomFontTextView title;
   public CustomFontTextView time;
   public CustomFontTextView description;
   public CustomFontTextView moreButton;
   public CustomIconCheckedButton recordButton;
   public CustomIconCheckedButton reminderButton;

   public NetworkGuideSelectedViewHolder(View itemView)
   {
      super(itemView);
      // A root that is not a CardView is only logged, which leaves all fields null and unusable at
      // bind.
      if (itemView instanceof CardView)
      {
         cardView = (CardView) itemView;
         // Disables the extra padding CardView adds to keep content clear of rounded corners.
         cardView.setPreventCornerOverlap(false);
         title = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title);
         time = (CustomFontTextView)cardView.findViewById(R.id.asset_details_time);
         // This description id differs from the first row's layout and matches the regular row's
         // layout.
         description = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title_description);
         moreButton = (CustomFontTextView)cardView.findViewById(R.id.asset_details_more);
         recordButton = (CustomIconCheckedButton)cardView.findViewById(R.id.asset_details_record);
         reminderButton = (CustomIconCheckedButton)cardView.findViewById(R.id.asset_details_reminder);
      } else
      {
         Log.d(LOG_TAG, "Unknown type");
      }
   }
}
