/*
 * Caches the title, time and description views of a regular guide row, so the adapter can fill
 * them on every bind without new lookups.
 */
package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class NetworkGuideViewHolder extends RecyclerView.ViewHolder
{
   private static final String LOG_TAG = NetworkGuideViewHolder.class.getSimpleName();

   public CardView cardView;
   public CustomFontTextView title;
   public CustomFontTextView time;
   public CustomFontTextView description;

   public NetworkGuideViewHolder(View itemView)
   {
      super(itemView);
      // Other root types are only logged, and the fields stay null.
      if (itemView instanceof CardView)
      {
         cardView = (CardView) itemView;
         // Disables the padding CardView adds around rounded corners.
         cardView.setPreventCornerOverlap(false);
         title = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title);
         description = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title_description);
         time = (CustomFontTextView)cardView.findViewById(R.id.asset_details_time);
      } else
      {
         Log.d(LOG_TAG, "Unknown type");
      }
   }
}
