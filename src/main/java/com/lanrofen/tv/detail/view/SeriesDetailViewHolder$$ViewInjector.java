/*
 * Binds the series detail views in SeriesDetailViewHolder from a source view by id, and reset
 * clears them. Sixteen of the eighteen bound fields are required: a missing id stops the bind with
 * an error naming the field, and a view of the wrong type fails the cast the same way. iconicImage
 * and seriesDynamicButtonsContainer are optional and stay null when absent. The watchlist and
 * record fields are never touched here.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

public class SeriesDetailViewHolder$$ViewInjector<T extends SeriesDetailViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the view by id, then casts it to the field's declared type, and the
    // description string names the field in any error from either step.
    view = finder.findRequiredView(source, R.id.asset_details_poster, "field 'poster'");
    target.poster = finder.castView(view, R.id.asset_details_poster, "field 'poster'");
    view = finder.findRequiredView(source, R.id.asset_details_description, "field 'titleDescription'");
    target.titleDescription = finder.castView(view, R.id.asset_details_description, "field 'titleDescription'");
    view = finder.findRequiredView(source, R.id.asset_details_season_spinner, "field 'seasonSpinner'");
    target.seasonSpinner = finder.castView(view, R.id.asset_details_season_spinner, "field 'seasonSpinner'");
    view = finder.findRequiredView(source, R.id.asset_details_season_container, "field 'seasonContainer'");
    target.seasonContainer = finder.castView(view, R.id.asset_details_season_container, "field 'seasonContainer'");
    view = finder.findRequiredView(source, R.id.asset_details_cast, "field 'castShelf'");
    target.castShelf = finder.castView(view, R.id.asset_details_cast, "field 'castShelf'");
    view = finder.findRequiredView(source, R.id.asset_details_photos, "field 'photosShelf'");
    target.photosShelf = finder.castView(view, R.id.asset_details_photos, "field 'photosShelf'");
    view = finder.findRequiredView(source, R.id.asset_details_more_like_this, "field 'moreLikeThisShelf'");
    target.moreLikeThisShelf = finder.castView(view, R.id.asset_details_more_like_this, "field 'moreLikeThisShelf'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // title and networkLogo come from the title_network_bar ids rather than the asset_details
    // ones, so the layout must include that bar.
    view = finder.findRequiredView(source, R.id.title_network_bar_title, "field 'title'");
    target.title = finder.castView(view, R.id.title_network_bar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title_network_bar_logo, "field 'networkLogo'");
    target.networkLogo = finder.castView(view, R.id.title_network_bar_logo, "field 'networkLogo'");
    view = finder.findRequiredView(source, R.id.content_genre, "field 'contentGenre'");
    target.contentGenre = finder.castView(view, R.id.content_genre, "field 'contentGenre'");
    view = finder.findRequiredView(source, R.id.content_year_range, "field 'contentYearRange'");
    target.contentYearRange = finder.castView(view, R.id.content_year_range, "field 'contentYearRange'");
    // The rating area needs four ids present: tomatoes_critic_rating_bar_container,
    // common_sense_container, common_sense_rating and common_sense_age_rating.
    view = finder.findRequiredView(source, R.id.tomatoes_critic_rating_bar_container, "field 'tomatoes_container'");
    target.tomatoes_container = finder.castView(view, R.id.tomatoes_critic_rating_bar_container, "field 'tomatoes_container'");
    view = finder.findRequiredView(source, R.id.common_sense_container, "field 'commonSenseContainer'");
    target.commonSenseContainer = finder.castView(view, R.id.common_sense_container, "field 'commonSenseContainer'");
    view = finder.findRequiredView(source, R.id.common_sense_rating, "field 'commonSenseImage'");
    target.commonSenseImage = finder.castView(view, R.id.common_sense_rating, "field 'commonSenseImage'");
    view = finder.findRequiredView(source, R.id.common_sense_age_rating, "field 'commonSenseAge'");
    target.commonSenseAge = finder.castView(view, R.id.common_sense_age_rating, "field 'commonSenseAge'");
    // findOptionalView returns null for a missing id and castView passes null through, so these
    // two fields may be null afterwards.
    view = finder.findOptionalView(source, R.id.iconic_image, null);
    target.iconicImage = finder.castView(view, R.id.iconic_image, "field 'iconicImage'");
    view = finder.findOptionalView(source, R.id.series_dynamic_buttons_container, null);
    target.seriesDynamicButtonsContainer = finder.castView(view, R.id.series_dynamic_buttons_container, "field 'seriesDynamicButtonsContainer'");
  }

  /**
   * Nulls all eighteen bound fields; watchlist and record, which inject never sets, keep whatever
   * value they already hold.
   */
  @Override public void reset(T target) {
    target.poster = null;
    target.titleDescription = null;
    target.seasonSpinner = null;
    target.seasonContainer = null;
    target.castShelf = null;
    target.photosShelf = null;
    target.moreLikeThisShelf = null;
    target.scrollView = null;
    target.title = null;
    target.networkLogo = null;
    target.contentGenre = null;
    target.contentYearRange = null;
    target.tomatoes_container = null;
    target.commonSenseContainer = null;
    target.commonSenseImage = null;
    target.commonSenseAge = null;
    target.iconicImage = null;
    target.seriesDynamicButtonsContainer = null;
  }
}
