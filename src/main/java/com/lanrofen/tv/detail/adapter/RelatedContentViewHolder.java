package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanrofen.common.Log;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.RemoteImageView;

/**
 *
 * Used to map the fields of a related title or series to the appropriate field in the UI.
 * The values are set via the RelatedContentAdapter
 *
 */
public class RelatedContentViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = RelatedContentViewHolder.class.getSimpleName();
    public RemoteImageView poster;
    public CardView cardView;
    public ImageView networkProviderLogo;
    public View networkLogoGradient;

    /**
     * Fields stay null when the root is not a CardView, and only a debug line is logged.
     */
    public RelatedContentViewHolder (View view) {
        super(view);
        if (view instanceof CardView) {
            this.cardView = (CardView) view;
            this.poster = (RemoteImageView) cardView.findViewById(R.id.poster_image);
            this.networkLogoGradient = cardView.findViewById(R.id.network_logo_gradient);
            this.networkProviderLogo = (ImageView) cardView.findViewById(R.id.network_provider_logo);
            // These lookups are used without a null check, so the card layout must contain
            // R.id.name and R.id.role.
            CustomFontTextView name = (CustomFontTextView) cardView.findViewById(R.id.name);
            // Name and role are not shown for titles and series.
            name.setVisibility(View.GONE);
            CustomFontTextView role = (CustomFontTextView) cardView.findViewById(R.id.role);
            role.setVisibility(View.GONE);
        } else {
            Log.d(LOG_TAG, "Error: type unavailable");
        }
    }
}
