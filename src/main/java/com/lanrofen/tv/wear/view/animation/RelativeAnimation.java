/*
 * Animates a view's height and top position inside a RelativeLayout by rewriting its layout params
 * on each frame. animate first removes the view's BELOW rule and pins it to the parent's top with
 * a top margin. An inner animation then interpolates the height and margin, and the optional
 * listener is told when it ends. The view must already carry RelativeLayout params when this
 * object is built.
 */
package com.lanrofen.tv.wear.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class RelativeAnimation extends Animation {

    /**
     * Notified when the animation is complete.
     */
    private OnAnimationCompleteListener mAnimationCompleteListener;

    /**
     * The listener is read only when the animation ends, so it can be set before a run or while
     * one is running.
     */
    public void setOnAnimationCompleteListener(OnAnimationCompleteListener listener) {
        this.mAnimationCompleteListener = listener;
    }

    public interface OnAnimationCompleteListener {
        public void onComplete();
    }

    private View mViewToAnimate;

    /**
     * @param viewToAnimate needs to be the direct descendant 
     * of a relative layout used for aligning bottom elements.
     */
    public RelativeAnimation(View viewToAnimate) {
        // Checked once here, because adjustMenu and unhookBottomLayout cast the params without
        // checking again.
        if(!(viewToAnimate.getLayoutParams() instanceof RelativeLayout.LayoutParams))
        {
            throw new IllegalStateException("View must be in a RelativeLayout to animate correctly");
        }
        this.mViewToAnimate = viewToAnimate;
    }

    public void animate(long dur, final int startY, final int endY, final int startH, final int endH) {
        // This must run before the first frame: while the BELOW rule is set, the top margin would
        // be measured from the sibling view instead of the parent's top.
        unhookBottomLayout(startY);
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, startH 100 and endH 200 at interpolated time 0.5 give 150; rounding
                // keeps the values in whole pixels.
                int newH = Math.round(startH + ((endH - startH) * interpolatedTime));
                int newY = Math.round(startY + ((endY - startY) * interpolatedTime));
                adjustMenu(newH, newY);
            }

            @Override
            public boolean willChangeBounds() {
                // The layout bounds really change on each frame.
                return true;
            }
        };

        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(mAnimationCompleteListener != null)
                {
                    mAnimationCompleteListener.onComplete();
                }
            }
        });
        animation.setDuration(dur);
        mViewToAnimate.startAnimation(animation);
    }

    private void adjustMenu(int height, int topMargin) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mViewToAnimate.getLayoutParams();
        rlp.height = height;
        // Only the top margin is kept; the left, right and bottom margins are reset to zero.
        rlp.setMargins(0, topMargin, 0, 0);
        mViewToAnimate.setLayoutParams(rlp);
    }

    private void unhookBottomLayout(int startingMargin) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mViewToAnimate.getLayoutParams();
        rlp.removeRule(RelativeLayout.BELOW);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.setMargins(0, startingMargin, 0, 0);
        mViewToAnimate.setLayoutParams(rlp);
    }

    public boolean isRunning() {
        // Reports whether any animation is attached to the view, not only one started by this
        // class.
        return this.mViewToAnimate.getAnimation() != null;
    }
}
