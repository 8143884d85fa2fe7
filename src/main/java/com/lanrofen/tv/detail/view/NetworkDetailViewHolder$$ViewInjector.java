/*
 * Binds NetworkDetailViewHolder's four view fields from a source view by id, and reset clears them
 * again.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

public class NetworkDetailViewHolder$$ViewInjector<T extends NetworkDetailViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // poster, favorite and iconicImage use optional lookup and stay null when the layout lacks
    // them; list is required, so a missing id fails here with "field 'list'" in the message.
    view = finder.findOptionalView(source, R.id.asset_details_poster, null);
    target.poster = finder.castView(view, R.id.asset_details_poster, "field 'poster'");
    view = finder.findOptionalView(source, R.id.network_detail_favorite_button, null);
    target.favorite = finder.castView(view, R.id.network_detail_favorite_button, "field 'favorite'");
    view = finder.findRequiredView(source, R.id.asset_details_list, "field 'list'");
    target.list = finder.castView(view, R.id.asset_details_list, "field 'list'");
    view = finder.findOptionalView(source, R.id.iconic_image, null);
    target.iconicImage = finder.castView(view, R.id.iconic_image, "field 'iconicImage'");
  }

  /**
   * Nulls every field so the holder keeps no reference to the unbound views.
   */
  @Override public void reset(T target) {
    target.poster = null;
    target.favorite = null;
    target.list = null;
    target.iconicImage = null;
  }
}
