/*
 * Binds each view of a guide row layout to its matching field on a GuideRowViewHolder, and clears
 * those fields again on reset. inject looks up each view by its resource id in the source and
 * casts it to the field's declared type. reset sets all eleven of those fields back to null.
 */
package com.lanrofen.tv.livetv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;
import com.lanrofen.widget.image.RemoteImageView;

/**
 * Generic over T, so the same binding code serves the holder type or any subclass of it.
 */
public class LiveTvGuideFragment$ChannelAdapter$GuideRowViewHolder$$ViewInjector<T extends LiveTvGuideFragment.ChannelAdapter.GuideRowViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here rather than
   * leaving a null field. The quoted string names the target field for the error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch variable that holds each looked-up view before it is cast into its field.
    View view;
    view = finder.findRequiredView(source, R.id.guide_row_container, "field 'guideRowContainer'");
    // castView turns the plain View into the field's type, here the RelativeLayout whose selected
    // state marks the highlighted row.
    target.guideRowContainer = finder.castView(view, R.id.guide_row_container, "field 'guideRowContainer'");
    view = finder.findRequiredView(source, R.id.network_image, "field 'networkLogo'");
    target.networkLogo = finder.castView(view, R.id.network_image, "field 'networkLogo'");
    view = finder.findRequiredView(source, R.id.livetv_guide_title_name, "field 'name'");
    target.name = finder.castView(view, R.id.livetv_guide_title_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.livetv_channel_number, "field 'channelNumber'");
    target.channelNumber = finder.castView(view, R.id.livetv_channel_number, "field 'channelNumber'");
    view = finder.findRequiredView(source, R.id.livetv_guide_episode_contianer, "field 'episodeContainer'");
    target.episodeContainer = finder.castView(view, R.id.livetv_guide_episode_contianer, "field 'episodeContainer'");
    view = finder.findRequiredView(source, R.id.livetv_guide_episode_info, "field 'episodeInfo'");
    target.episodeInfo = finder.castView(view, R.id.livetv_guide_episode_info, "field 'episodeInfo'");
    view = finder.findRequiredView(source, R.id.livetv_guide_episode_title, "field 'episodeTitle'");
    target.episodeTitle = finder.castView(view, R.id.livetv_guide_episode_title, "field 'episodeTitle'");
    view = finder.findRequiredView(source, R.id.livetv_guide_title_time, "field 'showTime'");
    target.showTime = finder.castView(view, R.id.livetv_guide_title_time, "field 'showTime'");
    view = finder.findRequiredView(source, R.id.title_poster_image, "field 'posterImage'");
    target.posterImage = finder.castView(view, R.id.title_poster_image, "field 'posterImage'");
    view = finder.findRequiredView(source, R.id.livetv_guide_title_new, "field 'titleNew'");
    target.titleNew = finder.castView(view, R.id.livetv_guide_title_new, "field 'titleNew'");
    view = finder.findRequiredView(source, R.id.livetv_guide_channel_favorite, "field 'favoriteChannelIcon'");
    target.favoriteChannelIcon = finder.castView(view, R.id.livetv_guide_channel_favorite, "field 'favoriteChannelIcon'");
  }

  /**
   * Drops every view reference so the holder no longer keeps the row's views; the fields stay null
   * until inject runs again.
   */
  @Override public void reset(T target) {
    target.guideRowContainer = null;
    target.networkLogo = null;
    target.name = null;
    target.channelNumber = null;
    target.episodeContainer = null;
    target.episodeInfo = null;
    target.episodeTitle = null;
    target.showTime = null;
    target.posterImage = null;
    target.titleNew = null;
    target.favoriteChannelIcon = null;
  }
}
