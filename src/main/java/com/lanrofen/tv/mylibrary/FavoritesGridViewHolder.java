/*
 * Holds the views of one favorites grid item. Fields are filled only when the item's root view is
 * a CardView.
 */
package com.lanrofen.tv.mylibrary;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrofen.common.Log;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;

public class FavoritesGridViewHolder extends RecyclerView.ViewHolder
{

  private static final String LOG_TAG = FavoritesGridViewHolder.class.getSimpleName();

  public CardView cardView;

  public NetworkLogoView channelLogo;
  public RelativeLayout	contextContainer;
  
  public CustomFontTextView editModeText;
  public View notFaveOverlay;


  public FavoritesGridViewHolder(View view)
  {
    super(view);

    // Header rows are not CardViews, so every field stays null for them. FavoritesAdapter skips
    // divider rows when binding, so these null fields are never used.
    if (view instanceof CardView)
    {
      cardView = (CardView) view;
      channelLogo = (NetworkLogoView) view.findViewById(R.id.channel_logo);
      contextContainer = (RelativeLayout) view.findViewById(R.id.favorites_bar);
      editModeText = (CustomFontTextView) view.findViewById(R.id.favorites_edit_mode_text);
      notFaveOverlay = view.findViewById(R.id.not_fave_overlay);

    }
    else
    {
      Log.d(LOG_TAG, "Unknown type");
    }
  }
}
