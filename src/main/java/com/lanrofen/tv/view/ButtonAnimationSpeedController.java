package com.lanrofen.tv.view;

import android.view.animation.Interpolator;

/**
 * This class provides a custom interpolator to trigger a button highlight animation to reach its full
 * expanse in half the duration of the animation.
 */
public class ButtonAnimationSpeedController implements Interpolator {

	/**
	 * Doubles the animation progress so it reaches its end value at half the duration.
	 * 
	 * @param speed The elapsed fraction of the animation.
	 */
	public float getInterpolation(float speed) {
		float velocity = speed;
		// Output reaches 1.0 at half the elapsed time (0.5 gives 1.0) and keeps growing after
		// that, e.g. 0.75 gives 1.5.
		velocity = (velocity * 2);
		return velocity;
	}

}
