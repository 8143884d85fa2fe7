/*
 * Caches the views the adapter fills for the first guide row, looking them up once per holder so
 * that binding never searches the layout again. The adapter wires the poster, the play view and
 * the three action buttons to the current title's data.
 */
package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrofen.tv.R;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.RemoteImageView;

public class NetworkGuideFirstViewHolder extends RecyclerView.ViewHolder
{
   private static final String LOG_TAG = NetworkGuideFirstViewHolder.class.getSimpleName();

   public CardView cardView;
   public View playButton;

   public RemoteImageView poster;
   /**
    * The adapter changes this container's width when the poster falls back to the 2x3 image.
    */
   public RelativeLayout posterContainer;

   public CustomFontTextView titleDetail;
   public CustomFontTextView title;
   public CustomFontTextView time;
   public CustomFontTextView description;

   public CustomFontTextView moreButton;

   public CustomIconCheckedButton recordButton;
   public CustomIconCheckedButton downloadButton;
   public CustomIconCheckedButton sendToTvButton;


   public NetworkGuideFirstViewHolder(View itemView)
   {
      super(itemView);
      // Any root other than a CardView is only logged, and every field stays null.
      if (itemView instanceof CardView)
      {
         cardView = (CardView) itemView;
         // Stops CardView from adding inner padding to keep content clear of its rounded corners.
         cardView.setPreventCornerOverlap(false);

         posterContainer = (RelativeLayout)cardView.findViewById(R.id.network_details_poster_container);
         poster = (RemoteImageView)cardView.findViewById(R.id.network_details_movies_poster);
         title = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title);
         titleDetail = (CustomFontTextView)cardView.findViewById(R.id.asset_details_title_detail);
         time = (CustomFontTextView)cardView.findViewById(R.id.asset_details_time);
         description = (CustomFontTextView)cardView.findViewById(R.id.asset_details_description);
         moreButton = (CustomFontTextView)cardView.findViewById(R.id.asset_details_more);
         // findViewById returns null for ids missing from the layout; the adapter's record,
         // download and send-to-TV setup skips null buttons.
         recordButton = (CustomIconCheckedButton)cardView.findViewById(R.id.asset_details_record);
         downloadButton = (CustomIconCheckedButton)cardView.findViewById(R.id.asset_details_download);
         sendToTvButton = (CustomIconCheckedButton)cardView.findViewById(R.id.asset_details_sendtv);
         playButton = cardView.findViewById(R.id.network_details_poster_play);

      } else
      {
         Log.d(LOG_TAG, "Unknown type");
      }
   }
}
