package com.lanrofen.tv.sportzone;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

/** Generated injection declarations. Do not edit. **/
public class SportZoneFragment$$ViewInjector<T extends com.lanrofen.tv.sportzone.SportZoneFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.sportzone_tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.sportzone_tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.sportzone_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.sportzone_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mSwipeRefreshLayout = null;
  }
}
