/*
 * Binds PersonDetailViewHolder's poster and title by id. Both are required, so a layout lacking
 * either fails with that field named, and reset clears both.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

public class PersonDetailViewHolder$$ViewInjector<T extends PersonDetailViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView also fails, naming the field, when the found view is not of the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.asset_details_poster, "field 'poster'");
    target.poster = finder.castView(view, R.id.asset_details_poster, "field 'poster'");
    view = finder.findRequiredView(source, R.id.asset_details_title, "field 'title'");
    target.title = finder.castView(view, R.id.asset_details_title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.poster = null;
    target.title = null;
  }
}
