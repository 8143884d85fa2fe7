/*
 * ViewPager that moves forward on its own on a timer. A handler that holds the view weakly
 * receives delayed scroll messages. Each message moves one page in the set direction and then
 * posts the next one after the interval plus the scroller's duration, so at most one message is
 * pending. Reflection swaps the pager's private scroller for a CustomDurationScroller, whose
 * duration factor is set to the auto factor during a timed move and back to the swipe factor after
 * it. A loading adapter is installed at construction. Setting a real adapter jumps to the middle
 * page, or to page 0 under touch exploration, and starts the timer; with the default flags,
 * lifting a finger stops it.
 */
package com.lanrofen.widget.image;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class CarouselView extends ViewPager {

    public static final int SCROLL_WHAT = 0;
    /**
     * Milliseconds of pause, to which the scroller's duration is added before each timed move.
     */
    public static final int DEFAULT_INTERVAL = 8000;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private Handler mHandler;
    private long mInterval = DEFAULT_INTERVAL;
    private int mDirection = RIGHT;
    private boolean mIsCycle = true;

    private boolean mStopScrollWhenTouch = true;
    private boolean mIsBorderAnimation = false;
    /**
     * Handed to the scroller's setScrollDurationFactor around timed moves and after them,
     * respectively.
     */
    private double mAutoScrollFactor = 1.0;
    private double mSwipeScrollFactor = 1.0;

    private boolean mIsStopByTouch = true;
    private CustomDurationScroller mScroller = null;

    public CarouselView(Context context) {
        super(context);
        init(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHandler = new MyHandler(this);
        setViewPagerScroller();
        // super.setAdapter bypasses the override, so the placeholder neither jumps to the middle
        // page nor starts auto scrolling.
        super.setAdapter(new LoadingViewAdapter(context));
        setCurrentItem(0);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Page 500 matches CarouselAdapter's mapping, so the first page shown is folder 0;
            // under touch exploration that adapter counts real pages, so it starts at 0.
            setCurrentItem(am.isTouchExplorationEnabled() ? 0 : CarouselAdapter.PAGE_MIDDLE);
        }
        // Runs even for a null adapter; scrollOnce then returns early on each tick.
        startAutoScroll();
    }

    /**
     * start auto scroll
     */
    public void startAutoScroll() {
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (!am.isTouchExplorationEnabled()) {
            // Division and multiplication bind before addition: with both factors at 1.0 and a
            // scroller duration of 250, the delay is 8000 + 250 = 8250 ms.
            sendScrollMessage((long) (mInterval + mScroller.getDuration() / mAutoScrollFactor * mSwipeScrollFactor));
        }
    }

    /**
     * stop auto scroll
     */
    public void stopAutoScroll() {
        // Removes only the pending message; a move already underway still finishes.
        mHandler.removeMessages(SCROLL_WHAT);
    }

    /**
     * send a scroll message after the given delay
     *
     * @param delayTimeInMills delay time in milliseconds
     */
    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        mHandler.removeMessages(SCROLL_WHAT);
        mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * set ViewPager scroller to change scroll duration
     */
    private void setViewPagerScroller() {
        try {
            // Replaces ViewPager's private scroller by reflection. The names must match the
            // support library's private fields. Any failure is printed, and mScroller falls back
            // to a scroller that is not installed in the pager.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            mScroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
            // Whether construction or the field set failed, mScroller ends non-null, which
            // startAutoScroll and the handler depend on.
            if (mScroller == null) {
                mScroller = new CustomDurationScroller(getContext(), null);
            }
        }
    }

    /**
     * scroll only once
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        // With zero or one page there is nowhere to move; the handler still reposts, so the timer
        // keeps ticking without effect.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }

        // Example: direction RIGHT at item 999 of 1000 gives 1000, which equals totalCount, so
        // with cycling on the pager wraps to 0 without animation, since mIsBorderAnimation is
        // false.
        int nextItem = (mDirection == LEFT) ? --currentItem : ++currentItem;
        if (nextItem < 0) {
            if (mIsCycle) {
                setCurrentItem(totalCount - 1, mIsBorderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (mIsCycle) {
                setCurrentItem(0, mIsBorderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            // With the default flags, lifting a finger ends auto scrolling until startAutoScroll
            // or setAdapter runs again.
            if ((ev.getAction() == MotionEvent.ACTION_UP) && (mIsStopByTouch)) {
                stopAutoScroll();
            }
        }
        // Asks the parents not to intercept, so drags inside a scrolling parent stay with the
        // pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the auto scroll direction.
     *
     * @param direction RIGHT/LEFT
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setProgressVisibility(boolean visible) {
        PagerAdapter adapter = getAdapter();
        // Only the placeholder adapter has a progress indicator; once a real adapter is set, this
        // does nothing.
        if (adapter != null && adapter instanceof LoadingViewAdapter) {
            ((LoadingViewAdapter) adapter).setProgressVisibility(visible);
        }
    }

    private static class MyHandler extends Handler {

        /**
         * The weak reference keeps pending delayed messages from holding the view; once it is
         * collected, the chain of messages stops.
         */
        private final WeakReference<CarouselView> mCarouselView;

        public MyHandler(CarouselView carouselView) {
            mCarouselView = new WeakReference<>(carouselView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CarouselView pager;
            switch (msg.what) {
                case SCROLL_WHAT:
                    pager = mCarouselView.get();
                    if (pager != null) {
                        // The auto factor applies only to this move; the swipe factor is restored
                        // afterwards so user drags use it.
                        pager.mScroller.setScrollDurationFactor(pager.mAutoScrollFactor);
                        pager.scrollOnce();
                        pager.mScroller.setScrollDurationFactor(pager.mSwipeScrollFactor);
                        // Reposting from here keeps the cycle going, with a delay of the interval
                        // plus the scroller's current duration.
                        pager.sendScrollMessage(pager.mInterval + pager.mScroller.getDuration());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
