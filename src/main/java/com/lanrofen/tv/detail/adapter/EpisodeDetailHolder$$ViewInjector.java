/*
 * Binds the extra views of an episode detail row onto an EpisodeDetailHolder and clears them
 * again. inject first lets the base row injector fill the shared row fields, then looks up each
 * detail view by id inside source and casts it into the matching holder field. reset undoes both
 * steps, base fields first. Every lookup here is required, so a layout missing any of these ids
 * makes inject fail at once instead of leaving a null field for later code to trip on.
 */
package com.lanrofen.tv.detail.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class EpisodeDetailHolder$$ViewInjector<T extends com.lanrofen.tv.detail.adapter.EpisodeDetailHolder> extends EpisodeRowHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Fills number, name, episodeLength, indicator and episodePlay from the same source before the
    // detail-only fields below.
    super.inject(finder, target, source);
    View view;
    // The description string names the field in the error thrown when this id is not found in
    // source.
    view = finder.findRequiredView(source, R.id.dynamic_buttons_container, "field 'buttonsContainer'");
    // castView casts the found view to the declared field type, here LinearLayout, so a layout
    // that uses a different view class for this id fails during inject.
    target.buttonsContainer = finder.castView(view, R.id.dynamic_buttons_container, "field 'buttonsContainer'");
    view = finder.findRequiredView(source, R.id.episode_cc, "field 'closedCaptionText'");
    target.closedCaptionText = finder.castView(view, R.id.episode_cc, "field 'closedCaptionText'");
    view = finder.findRequiredView(source, R.id.episode_sap, "field 'sapText'");
    target.sapText = finder.castView(view, R.id.episode_sap, "field 'sapText'");
    view = finder.findRequiredView(source, R.id.episode_quality, "field 'videoQualityText'");
    target.videoQualityText = finder.castView(view, R.id.episode_quality, "field 'videoQualityText'");
    view = finder.findRequiredView(source, R.id.episode_expiration, "field 'expiresText'");
    target.expiresText = finder.castView(view, R.id.episode_expiration, "field 'expiresText'");
    view = finder.findRequiredView(source, R.id.episode_tv_rating, "field 'tvRatings'");
    target.tvRatings = finder.castView(view, R.id.episode_tv_rating, "field 'tvRatings'");
    view = finder.findRequiredView(source, R.id.episode_tv_advisory, "field 'tvAdvisory'");
    target.tvAdvisory = finder.castView(view, R.id.episode_tv_advisory, "field 'tvAdvisory'");
    view = finder.findRequiredView(source, R.id.episode_content_flags, "field 'contentFlagText'");
    target.contentFlagText = finder.castView(view, R.id.episode_content_flags, "field 'contentFlagText'");
    view = finder.findRequiredView(source, R.id.episode_description, "field 'description'");
    target.description = finder.castView(view, R.id.episode_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.episode_limitation_container, "field 'limitationContainer'");
    target.limitationContainer = finder.castView(view, R.id.episode_limitation_container, "field 'limitationContainer'");
    // limitationIcon is declared as a text view, so the layout must use a text view for this id or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.episode_limitation_icon, "field 'limitationIcon'");
    target.limitationIcon = finder.castView(view, R.id.episode_limitation_icon, "field 'limitationIcon'");
    view = finder.findRequiredView(source, R.id.episode_limitation_description, "field 'limitationDescription'");
    target.limitationDescription = finder.castView(view, R.id.episode_limitation_description, "field 'limitationDescription'");
  }

  @Override public void reset(T target) {
    // Clears the base row fields, then the detail fields below, so the holder keeps no references
    // to the row's views after reset.
    super.reset(target);
    target.buttonsContainer = null;
    target.closedCaptionText = null;
    target.sapText = null;
    target.videoQualityText = null;
    target.expiresText = null;
    target.tvRatings = null;
    target.tvAdvisory = null;
    target.contentFlagText = null;
    target.description = null;
    target.limitationContainer = null;
    target.limitationIcon = null;
    target.limitationDescription = null;
  }
}
