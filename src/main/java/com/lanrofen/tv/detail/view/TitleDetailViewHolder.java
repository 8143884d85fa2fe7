/*
 * Holds typed references to the views of a title detail screen so the controller can fill them
 * without repeated lookups. ButterKnife sets each @InjectView field from the view with that id
 * when injection runs on the root view. Fields marked @Optional are left null if their view is
 * absent, while the rest are required. The six CustomIconCheckedButton fields carry no annotation
 * and stay null until other code assigns them.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.InjectView;
import butterknife.Optional;

import com.lanrofen.tv.R;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;
import com.lanrofen.widget.image.ParallaxImageView;
import com.lanrofen.widget.image.RemoteImageView;
import com.lanrofen.widget.view.HorizontalShelf;

public class TitleDetailViewHolder extends AssetDetailViewHolder {

    /**
     * RemoteImageView, so the poster is filled from a remote image rather than a local resource.
     */
    @InjectView(R.id.asset_details_movies_poster)
    public RemoteImageView poster;
    @InjectView(R.id.asset_details_offnet_container)
    public LinearLayout offnetworkContainer;
    @InjectView(R.id.title_network_bar_title)
    public CustomFontTextView title;
    @InjectView(R.id.title_network_bar_logo)
    public NetworkLogoView networkLogo;
    /**
     * Critic rating group: the container plus the image and rating text bound inside it.
     */
    @InjectView(R.id.tomatoes_critic_rating_bar_container)
    public RelativeLayout tomatoesCriticContainer;
    @InjectView(R.id.tomatoes_critic_rating_tomato_image)
    public ImageView tomatoCriticImage;
    @InjectView(R.id.tomatoes_critic_rating_tomato_rating)
    public CustomFontTextView tomatoCriticRating;
    /**
     * Common Sense group: container, rating image and age text.
     */
    @InjectView(R.id.common_sense_container)
    public RelativeLayout commonSenseContainer;
    @InjectView(R.id.common_sense_rating)
    public ImageView commonSenseImage;
    @InjectView(R.id.common_sense_age_rating)
    public CustomFontTextView commonSenseAge;
    @InjectView(R.id.asset_details_description)
    public CustomFontTextView titleDescription;
    @InjectView(R.id.asset_details_content_title_description)
    public CustomFontTextView titleContent;
    /**
     * Ratings container followed by the MPAA, advisory, TV advisory, TV rating, captions, quality,
     * SAP and expiration text views, each bound by its own id.
     */
    @InjectView(R.id.asset_details_movie_ratings_container)
    public LinearLayout movieRatingsContainer;
    @InjectView(R.id.asset_details_title_mpaa)
    public CustomFontTextView titleRatingsMpaa;
    @InjectView(R.id.asset_details_title_advisory)
    public CustomFontTextView titleRatingsAdvisory;
    @InjectView(R.id.asset_details_title_tv_advisory)
    public CustomFontTextView titleRatingsTvAdvisory;
    @InjectView(R.id.asset_details_title_tv_rating)
    public CustomFontTextView titleRatingsTvRatings;
    @InjectView(R.id.asset_details_title_cc)
    public CustomFontTextView titleClosedCaption;
    @InjectView(R.id.asset_details_title_quality)
    public CustomFontTextView titleQuality;
    @InjectView(R.id.asset_details_title_sap)
    public CustomFontTextView titleSap;
    @InjectView(R.id.asset_details_title_expiration)
    public CustomFontTextView titleExpiration;
    /**
     * The entitlement icon is bound as a CustomFontTextView, so it is set as text, not as an
     * image.
     */
    @InjectView(R.id.asset_detail_entitlement_icon)
    public CustomFontTextView titleEntitlementIcon;
    @InjectView(R.id.asset_detail_entitlement_description)
    public CustomFontTextView titleEntitlementDescription;
    /**
     * Three horizontal shelves, for cast, photos and similar titles.
     */
    @InjectView(R.id.asset_details_cast)
    public HorizontalShelf castShelf;
    @InjectView(R.id.asset_details_photos)
    public HorizontalShelf photosShelf;
    @InjectView(R.id.asset_details_more_like_this)
    public HorizontalShelf moreLikeThisShelf;
    /**
     * Optional, so it is null in layouts without dynamic_buttons_container and callers must check
     * before use.
     */
    @InjectView(R.id.dynamic_buttons_container)
    @Optional
    public LinearLayout dynamicButtonContainer;
    @InjectView(R.id.asset_details_poster_play_container)
    public ImageView posterPlayButton;
    @InjectView(R.id.scrollView)
    public ScrollView scrollView;
    /**
     * Also optional; null when the layout has no iconic_image view.
     */
    @InjectView(R.id.iconic_image)
    @Optional
    public ParallaxImageView iconicImage;

    public CustomIconCheckedButton watchlist;
    public CustomIconCheckedButton reminderButton;
    public CustomIconCheckedButton recordButton;
    public CustomIconCheckedButton sendTvButton;
    public CustomIconCheckedButton upgradeButton;
    public CustomIconCheckedButton downloadButton;

    /**
     * Hands the root view to AssetDetailViewHolder; this class adds no setup of its own.
     */
    public TitleDetailViewHolder(View view) {
        super(view);
    }
}
