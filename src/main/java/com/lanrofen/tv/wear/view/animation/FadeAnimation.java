/*
 * Fades one view's alpha between two values over a given duration by starting a short inner
 * animation on that view. The outer object only holds the view.
 */
package com.lanrofen.tv.wear.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FadeAnimation extends Animation {

    private View mViewToAnimate;

    /**
     * @param viewToAnimate the view whose alpha is animated.
     */
    public FadeAnimation(View viewToAnimate) {
        this.mViewToAnimate = viewToAnimate;
    }

    public void animate(long dur, final float startAlpha, final float endAlpha) {
        // The view is made visible first so that a fade-in from a hidden or gone state can be
        // seen.
        this.mViewToAnimate.setVisibility(View.VISIBLE);
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // A linear blend: fading from 0 to 1, the alpha at interpolated time 0.25 is 0.25.
                mViewToAnimate.setAlpha(startAlpha + ((endAlpha - startAlpha) * interpolatedTime));
            }

            @Override
            public boolean willChangeBounds() {
                // Only alpha changes, so no relayout is requested.
                return false;
            }
        };
        animation.setDuration(dur);
        mViewToAnimate.startAnimation(animation);
    }
}
