/*
 * Holds the series detail page's views: poster, description, season picker, horizontal shelves for
 * cast, photos and more-like-this, the title bar, genre and year text, and rating views. The base
 * constructor binds every annotated field. watchlist and record carry no annotation and are not
 * bound here.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.InjectView;
import butterknife.Optional;

import com.lanrofen.tv.R;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;
import com.lanrofen.widget.image.ParallaxImageView;
import com.lanrofen.widget.image.RemoteImageView;
import com.lanrofen.widget.view.HorizontalShelf;

public class SeriesDetailViewHolder extends AssetDetailViewHolder {

    @InjectView(R.id.asset_details_poster)
    public RemoteImageView poster;

    @InjectView(R.id.asset_details_description)
    public CustomFontTextView titleDescription;

    @InjectView(R.id.asset_details_season_spinner)
    public Spinner seasonSpinner;

    @InjectView(R.id.asset_details_season_container)
    public LinearLayout seasonContainer;

    @InjectView(R.id.asset_details_cast)
    public HorizontalShelf castShelf;

    @InjectView(R.id.asset_details_photos)
    public HorizontalShelf photosShelf;

    @InjectView(R.id.asset_details_more_like_this)
    public HorizontalShelf moreLikeThisShelf;

    @InjectView(R.id.scrollView)
    public ScrollView scrollView;

    @InjectView(R.id.title_network_bar_title)
    public CustomFontTextView title;

    @InjectView(R.id.title_network_bar_logo)
    public NetworkLogoView networkLogo;

    @InjectView(R.id.content_genre)
    public CustomFontTextView contentGenre;

    @InjectView(R.id.content_year_range)
    public CustomFontTextView contentYearRange;

    @InjectView(R.id.tomatoes_critic_rating_bar_container)
    public RelativeLayout tomatoes_container;

    @InjectView(R.id.common_sense_container)
    public RelativeLayout commonSenseContainer;

    @InjectView(R.id.common_sense_rating)
    public ImageView commonSenseImage;

    @InjectView(R.id.common_sense_age_rating)
    public CustomFontTextView commonSenseAge;

    /**
     * May be null when the inflated layout has no iconic_image.
     */
    @InjectView(R.id.iconic_image)
    @Optional
    public ParallaxImageView iconicImage;

    public CustomIconCheckedButton watchlist;

    public CustomIconCheckedButton record;

    /**
     * May be null when the layout has no dynamic buttons container.
     */
    @InjectView(R.id.series_dynamic_buttons_container)
    @Optional
    public LinearLayout seriesDynamicButtonsContainer;

    /**
     * The fields are usable as soon as this returns, since binding happens in the base
     * constructor.
     */
    public SeriesDetailViewHolder(View view) {
        super(view);
    }

}
