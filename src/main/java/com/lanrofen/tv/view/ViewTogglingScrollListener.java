/*
 * Shows a given view while a RecyclerView is being dragged and hides it one second after scrolling
 * stops, with a fade in both directions. onScrollStateChanged calls toggleView directly when
 * dragging starts and through a delayed Runnable on mHandler when scrolling goes idle. mTimer
 * holds the one pending hide, so a newer scroll can cancel it.
 */
package com.lanrofen.tv.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanrofen.tv.R;

public class ViewTogglingScrollListener extends RecyclerView.OnScrollListener {
    private static final int TIMER_DURATION = 1000;

    private View mToggleView;
    private Context mContext;

    private Runnable mTimer;

    /**
     * Bound to the looper of the constructing thread, so the listener must be built on a thread
     * that has one, such as the main thread.
     */
    final Handler mHandler = new Handler();

    public ViewTogglingScrollListener(Context context, View view) {
        mContext = context;
        mToggleView = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The settling state is ignored, so a fling keeps the current visibility until scrolling
        // goes idle.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            toggleView(true);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Cancels an earlier pending hide so that only the newest idle event schedules one.
            if (mTimer != null) {
                mHandler.removeCallbacks(mTimer);
            }

            mTimer = new Runnable() {
                @Override
                public void run() {
                    toggleView(false);
                }
            };

            mHandler.postDelayed(mTimer, TIMER_DURATION);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Toggles the visibility of a view.
     *
     * @param isVisible true to fade the view in, false to fade it out
     */
    private void toggleView(boolean isVisible) {
        if (mTimer != null) {
            mHandler.removeCallbacks(mTimer);
        }

        // Animates only on a real change: showing requires GONE, so an INVISIBLE view stays
        // invisible, and hiding requires VISIBLE.
        if ((isVisible && mToggleView.getVisibility() == View.GONE) ||
                (!isVisible && mToggleView.getVisibility() == View.VISIBLE)) {
            Animation animation;
            if (isVisible) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            }

            animation.reset();
            mToggleView.setAnimation(animation);
            mToggleView.startAnimation(animation);
            mToggleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
