/*
 * Holds references to the sub-views of one adapter cell. The references are looked up once, when
 * the holder is created, only for CardView roots. Which fields end up non-null depends on which
 * layout was inflated, because findViewById returns null for ids the layout lacks. The adapter
 * null-checks the optional ones before binding.
 */
package com.lanrofen.tv.mylibrary;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrofen.common.Log;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;
import com.lanrofen.widget.image.RemoteImageView;

/**
 * generic ViewHolder for use in our Content adapters
 */
public class ContentViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = ContentViewHolder.class.getSimpleName();

    public CustomFontTextView label;
    public RemoteImageView posterImage;
    public ImageView networkProviderLogo;

    public CustomFontTextView entitlementIcon;
    public View networkLogoGradient;


    public CustomFontTextView moreImage;
    public NetworkLogoView networkLogoView;

    public RelativeLayout contextContainer;
    public CustomFontTextView footerDetail2;


    public CardView cardView;

    public ContentViewHolder(View itemView) {
        super(itemView);

        // A root that is not a CardView leaves every field null and is only logged.
        if (itemView instanceof CardView) {
            cardView = (CardView) itemView;

            label = (CustomFontTextView) itemView.findViewById(R.id.item_title);
            posterImage = (RemoteImageView) itemView.findViewById(R.id.poster_image);
            networkProviderLogo = (ImageView) itemView.findViewById(R.id.network_provider_logo);
            entitlementIcon = (CustomFontTextView) itemView.findViewById(R.id.entitlement_icon);
            networkLogoGradient = itemView.findViewById(R.id.network_logo_gradient);

            moreImage = (CustomFontTextView) itemView.findViewById(R.id.more_context);
            networkLogoView = (NetworkLogoView) itemView.findViewById(R.id.network_logo_view);

            contextContainer = (RelativeLayout) itemView.findViewById(R.id.context_container);
            footerDetail2 = (CustomFontTextView) itemView.findViewById(R.id.footer_detail_2);

        } else {
            Log.d(LOG_TAG, "Unknown type");
        }
    }
}
