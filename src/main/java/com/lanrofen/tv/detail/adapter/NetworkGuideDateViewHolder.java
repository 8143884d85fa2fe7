/*
 * Holds the single text view of a date separator row, which the adapter fills with the item's
 * title string.
 */
package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class NetworkGuideDateViewHolder extends RecyclerView.ViewHolder
{
   private static final String LOG_TAG = NetworkGuideDateViewHolder.class.getSimpleName();

   public CardView cardView;
   public CustomFontTextView title;

   public NetworkGuideDateViewHolder(View itemView)
   {
      super(itemView);
      // A root that is not a CardView is only logged, which leaves title null.
      if (itemView instanceof CardView)
      {
         cardView = (CardView) itemView;
         cardView.setPreventCornerOverlap(false);

         title = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title);

      } else
      {
         Log.d(LOG_TAG, "Unknown type");
      }
   }
}
