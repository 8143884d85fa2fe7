/*
 * Holds direct references to the child views of a network header card so an adapter can fill them
 * without repeated lookups. The constructor resolves the views only when the row view is a
 * CardView. For any other view it logs a debug message and leaves every public field null.
 */
package com.lanrofen.tv.detail.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrofen.tv.R;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;

/**
 *
 * Used to map the fields of the network header card to the appropriate field in the UI.
 *
 */
public class NetworkHeaderViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = NetworkHeaderViewHolder.class.getSimpleName();
    public RelativeLayout posterLayout;
    public NetworkLogoView poster;
    public CustomFontTextView title;
    public CustomFontTextView description;
    public CardView cardView;
    public CustomIconCheckedButton favorite;

    public NetworkHeaderViewHolder (View view) {
        super(view);
        // Callers must pass a CardView, since otherwise cardView, poster, title, description and
        // favorite all stay null.
        if (view instanceof CardView) {
            this.cardView = (CardView) view;
            // Turns off the padding CardView adds to keep content clear of rounded corners and
            // makes the card background transparent before the children are looked up.
            this.cardView.setPreventCornerOverlap(false);
            this.cardView.setCardBackgroundColor(Color.TRANSPARENT);
            this.posterLayout = (RelativeLayout) cardView.findViewById(R.id.network_details_poster_container);
            this.poster = (NetworkLogoView) cardView.findViewById(R.id.asset_details_poster);
            this.title = (CustomFontTextView) cardView.findViewById(R.id.asset_details_title);
            this.description = (CustomFontTextView) cardView.findViewById(R.id.asset_details_description);
            this.favorite = (CustomIconCheckedButton) cardView.findViewById(R.id.network_detail_favorite_button);
        } else {
            Log.d(LOG_TAG, "Unknown type");
        }
    }
}
