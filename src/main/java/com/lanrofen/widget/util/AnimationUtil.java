package com.lanrofen.widget.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * All fades use the view's single ViewPropertyAnimator, so a later call replaces the listener from
 * an earlier one.
 */
public class AnimationUtil {

    private static final float TRANSPARENT = 0f, OPAQUE = 1f;

    /**
     * Make the target be in a fading in state.
     *
     * @param view     The view that will be faded.
     * @param duration How quickly to fade the view.
     */
    public static void fadeIn(final View view, final long duration) {
        // Alpha is zeroed before the view becomes visible, so it never flashes at full opacity.
        view.setAlpha(TRANSPARENT);
        view.setVisibility(View.VISIBLE);
        // Clearing the listener stops a pending fadeOut from hiding the view when this fade ends.
        view.animate()
                .alpha(OPAQUE)
                .setDuration(duration)
                .setListener(null);
    }

    /**
     * Make the target be in a fading out state.
     *
     * @param view     The view that will be faded.
     * @param duration How quickly to fade the view.
     */
    public static void fadeOut(final View view, final long duration) {
        view.animate()
                .alpha(TRANSPARENT)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE rather than INVISIBLE, so the faded view stops taking layout space
                        // and touches.
                        view.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Let old view fade out and new view fade in.
     *
     * @param from The view that is visible and need to be hidden.
     * @param to   The view that will fade in to take over the visible position.
     */
    public static void crossFade(final View from, final View to, final long duration) {
        // Both fades start together with the same duration, so the two views swap in place.
        to.setAlpha(TRANSPARENT);
        to.setVisibility(View.VISIBLE);
        to.animate()
                .alpha(OPAQUE)
                .setDuration(duration)
                .setListener(null);

        from.animate()
                .alpha(TRANSPARENT)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        from.setVisibility(View.GONE);
                    }
                });

    }
}
