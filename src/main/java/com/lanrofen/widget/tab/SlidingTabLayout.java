/*
 * Builds a tab row whose titles mirror a ViewPager's pages and keeps both in step. setViewPager
 * clears the strip, subscribes the shared page listener and creates one title per adapter page.
 * Pager scroll callbacks go through onPageMoved, which hands position and offset to TabStrip for
 * drawing, marks the nearest title selected and scrolls it into view. A title tap finds its index,
 * moves the pager there and reports the title text to the optional listener. The pager must
 * already have its adapter when setViewPager is called, or the strip stays empty.
 */
package com.lanrofen.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles over a {@link ViewPager}, one per page. Tapping a title selects its page, and
 * an indicator under the titles follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Used on all four sides of every title, and again as the gap kept to the left of the selected
     * title when scrolling.
     */
    private static final int TAB_PADDING_DIPS = 16;
    /**
     * Turned into pixels once, in the constructor; at a density of 2.0, 3 dp gives 6 px.
     */
    private static final int INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    /**
     * The only child of this scroll view; child i is the title for page i.
     */
    private final TabStrip mTabStrip;
    /**
     * In pixels, from TAB_PADDING_DIPS.
     */
    private final int mTabPadding;
    /**
     * Null until setViewPager is called with a pager.
     */
    private ViewPager mViewPager;
    private OnSlidingTabClickListener mOnSlidingTabClickListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the titles are narrower than the view.
        setFillViewport(true);
        // Pixel sizes need the resources, so they are worked out after super has run.
        mTabPadding = dipsToPixels(TAB_PADDING_DIPS);
        mTabStrip = new TabStrip(context, dipsToPixels(INDICATOR_THICKNESS_DIPS));
        // With fill-viewport set, the strip fills at least the visible width.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnSlidingTabClickListener(OnSlidingTabClickListener listener) {
        mOnSlidingTabClickListener = listener;
    }

    /**
     * Builds one title per page of the pager's adapter and starts following its page changes.
     * Call it again after the pager gets a new adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its scrolling no longer moves this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Old titles are removed even when the new pager is null, which leaves the row empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gives no titles; setViewPager must be called again once it
        // has one.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(mTabPadding, mTabPadding, mTabPadding, mTabPadding);
            // The default PagerAdapter title is null, which leaves the TextView empty.
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(mTabClickListener);
            // Zero width and weight 1 give each title an equal share, e.g. four titles in 1080 px
            // get 270 px each.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Syncs the indicator and selection to the pager's current page at once, before any scroll
        // event.
        onPageMoved(mViewPager.getCurrentItem(), 0);
    }

    /**
     * position is the page at the left edge and positionOffset the fraction, 0 up to 1, of the way
     * to the next page.
     */
    private void onPageMoved(int position, float positionOffset) {
        final int tabCount = mTabStrip.getChildCount();
        // Ignores callbacks for pages that have no title, such as any before the strip is filled.
        if (position < 0 || position >= tabCount) {
            return;
        }
        mTabStrip.setPosition(position, positionOffset);
        for (int i = 0; i < tabCount; i++) {
            // Rounding picks the nearer page: position 1 with offset 0.6 selects title 2, with
            // offset 0.4 it keeps title 1.
            mTabStrip.getChildAt(i).setSelected(i == Math.round(position + positionOffset));
        }
        // Keeps the selected title in view when the titles are wider than the layout.
        View selectedTab = mTabStrip.getChildAt(position);
        // Follows the indicator: left 300, width 200, offset 0.5 gives 400, then scrolls to 400
        // minus the padding; HorizontalScrollView clamps the value to its scroll range.
        int targetScrollX = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth());
        scrollTo(targetScrollX - mTabPadding, 0);
    }

    /**
     * The cast truncates: 16 dp at density 1.33 is 21.28, giving 21 px.
     */
    private int dipsToPixels(int dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                getResources().getDisplayMetrics());
    }

    /**
     * One listener shared by every title; the tapped view is matched by identity to find its page
     * index.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // The indicator and selection are not changed here; they follow through the
                    // pager's page-change callbacks.
                    mViewPager.setCurrentItem(i);
                    if (mOnSlidingTabClickListener != null) {
                        // Receives the title text, not the page index.
                        mOnSlidingTabClickListener.onTabClick(((TextView) v).getText().toString());
                    }
                    return;
                }
            }
        }
    };

    /**
     * Kept in a field so the same instance can be removed from the pager in setViewPager.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fires many times during a drag or settle, moving the indicator smoothly.
            onPageMoved(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Zero offset snaps the indicator fully under the selected title.
            onPageMoved(position, 0);
        }
    };

    /**
     * Holds the titles and draws the indicator line under the selected one, moved part of the way
     * to the next title while the pager is between pages.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context, int indicatorThickness) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the indicator would never be
            // drawn.
            setWillNotDraw(false);
            mIndicatorThickness = indicatorThickness;
            mIndicatorPaint.setColor(DEFAULT_INDICATOR_COLOR);
        }

        void setPosition(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            // Requests a redraw so onDraw uses the new position.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing to draw under an empty strip.
            if (getChildCount() == 0) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // With no offset, or on the last title, the indicator sits exactly under the selected
            // title.
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // Interpolates both edges toward the next title: left 0, next left 270, offset
                // 0.25 gives left 67.5.
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
            }
            // A band as tall as the indicator thickness along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - mIndicatorThickness, right, getHeight(), mIndicatorPaint);
        }
    }
}
