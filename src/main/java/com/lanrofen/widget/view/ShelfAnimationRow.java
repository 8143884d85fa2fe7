package com.lanrofen.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.lanrofen.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal Shelf loading placeholder
 * <p>
 * This view consists of a horizontal line of rectangles meant to represent tiles While a media
 * tile shelf's contents are loading. It will handle the animation, and provide 2 public methods
 * to start/stop its animation, and hide/show its view
 */
public class ShelfAnimationRow extends LinearLayout {

  /**
   * All durations and offsets are in milliseconds.
   */
  private static final int FADE_IN = 500;
	private static final int FADE_OUT = 500;
	private static final int NEXT_TILE_OFFSET = 500;
	private static final int NEXT_ROW_OFFSET = 1000;

	private List<View> mTiles;

	/**
	 * Constructor
	 */
	public ShelfAnimationRow(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor
	 */
	public ShelfAnimationRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor
	 */
	public ShelfAnimationRow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Initialization
	 */
	private void init() {
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.horizontal_shelf_loading_animation, this, true);

		// List order sets the stagger: the first tile starts first, each later tile 500 ms after
		// the one before.
		mTiles = new ArrayList<>(5);
		mTiles.add(findViewById(R.id.horizontal_animation_first_tile));
		mTiles.add(findViewById(R.id.horizontal_animation_second_tile));
		mTiles.add(findViewById(R.id.horizontal_animation_third_tile));
		mTiles.add(findViewById(R.id.horizontal_animation_fourth_tile));
		mTiles.add(findViewById(R.id.horizontal_animation_fifth_tile));
	}

	/**
	 * Starts the fading in/out animations of this shelf's tiles. Each subsequent row waits
	 * NEXT_ROW_OFFSET (1s) before it starts it's animation Each tile that is animated waits
	 * NEXT_TILE_OFFSET (0.5s) before it starts to animate relative to the previous tile
	 * 
	 * @param emptyRowIndex Indicates how many rows back the animation has to start waiting for
	 * @param tileType Indicates the tile types for this Shelf
	 */
	public void show(final int emptyRowIndex, final ShelfAnimationTileType tileType) {

		setVisibility(View.VISIBLE);

		for(int i = 0; i < mTiles.size(); i++) {

			if(tileType == ShelfAnimationTileType.NETWORK) {
				mTiles.get(i).getLayoutParams().height =
						(int) getResources().getDimension(R.dimen.horizontal_animation_network_tile_height);
				mTiles.get(i).getLayoutParams().width =
						(int) getResources().getDimension(R.dimen.horizontal_animation_network_tile_width);
			}

			// Start delay for one tile. Example: row position 2, third tile (i = 2): 2 * 500 + 2 *
			// 1000 = 3000 ms.
			animate(mTiles.get(i), (i * NEXT_TILE_OFFSET) + (emptyRowIndex * NEXT_ROW_OFFSET));
		}

	}

	/**
	 * Hides it's current view
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Sets animation for setTransparency 0.8f to 1f and goes back from 1f to 0.8f
	 * Runs fade out animation after the fade in is complete because we cannot fade in then out
	 * without setting separate offsets using one animation object
	 * 
	 * @param tile The tile view to animate
	 * @param offSet Delay in milliseconds before the first fade in starts
	 */
	private void animate(final View tile, final int offSet) {

		// Tiles pulse between 80% and full opacity and never fully disappear.
		final AlphaAnimation fadeIn = new AlphaAnimation(0.80f, 1.00f);
		fadeIn.setDuration(FADE_IN);
		// Fill-after holds full opacity until the fade-out takes over, so the tile does not snap
		// back to 0.8 in between.
		fadeIn.setFillAfter(true);
		fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
		final AnimationSet fadeInSet = new AnimationSet(false);
		fadeInSet.addAnimation(fadeIn);
		// The offset is set on the set, so the whole fade-in waits for it.
		fadeInSet.setStartOffset(offSet);

		final AlphaAnimation fadeOut = new AlphaAnimation(1.00f, 0.80f);
		fadeOut.setDuration(FADE_OUT);
		fadeOut.setFillAfter(false);
		fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
		final AnimationSet fadeOutSet = new AnimationSet(false);
		fadeOutSet.addAnimation(fadeOut);

		fadeInSet.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(final Animation animation) {
						// Nothing to do
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						// Fade-out starts only after the fade-in ends, because one animation
						// object cannot fade in and then out with separate offsets.
						tile.startAnimation(fadeOutSet);
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
						// Nothing to do
					}
				});

		fadeOutSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
				// Nothing to do
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// Later cycles drop the row offset and wait 5 * 500 = 2500 ms instead. Every tile
				// then repeats every 500 + 500 + 2500 = 3500 ms, so the first-cycle stagger
				// between tiles persists.
				fadeInSet.setStartOffset(mTiles.size() * NEXT_TILE_OFFSET);
				// The two listeners restart each other, so the pulse keeps looping.
				tile.startAnimation(fadeInSet);
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
				// Nothing to do
			}
		});

		tile.startAnimation(fadeInSet);
	}

}
