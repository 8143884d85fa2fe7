package com.lanrofen.widget.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Placeholder adapter with a single page holding a centered progress spinner. CarouselView shows
 * it until the real content adapter is set.
 */
public class LoadingViewAdapter extends PagerAdapter {

    private Context mContext;
    private ProgressBar mProgressBar;
    private boolean mProgressVisible = true;

    public LoadingViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows or hides the spinner. The state is kept, so a page created later starts with it.
     */
    public void setProgressVisibility(boolean visible) {
        mProgressVisible = visible;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(mContext);
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(mProgressVisible ? View.VISIBLE : View.GONE);
        page.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mProgressBar = null;
    }
}
