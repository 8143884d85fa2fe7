/*
 * Binds the base episode-row views onto an EpisodeRowHolder and clears them in reset. Four lookups
 * are required and fail inject when their id is missing; the indicator lookup is optional. The
 * detail injector extends this one and calls both methods before handling its own fields, so
 * changes here also affect detail rows.
 */
package com.lanrofen.tv.detail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class EpisodeRowHolder$$ViewInjector<T extends com.lanrofen.tv.detail.adapter.EpisodeRowHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.episode_number, "field 'number'");
    target.number = finder.castView(view, R.id.episode_number, "field 'number'");
    view = finder.findRequiredView(source, R.id.episode_name, "field 'name'");
    target.name = finder.castView(view, R.id.episode_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.episode_length, "field 'episodeLength'");
    target.episodeLength = finder.castView(view, R.id.episode_length, "field 'episodeLength'");
    // Optional lookup: when the layout has no episode_indicator, the view is null and indicator is
    // left null instead of inject failing.
    view = finder.findOptionalView(source, R.id.episode_indicator, null);
    target.indicator = finder.castView(view, R.id.episode_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.episode_play, "field 'episodePlay'");
    // episodePlay is cast to a plain TextView, unlike the other fields.
    target.episodePlay = finder.castView(view, R.id.episode_play, "field 'episodePlay'");
  }

  @Override public void reset(T target) {
    target.number = null;
    target.name = null;
    target.episodeLength = null;
    target.indicator = null;
    target.episodePlay = null;
  }
}
