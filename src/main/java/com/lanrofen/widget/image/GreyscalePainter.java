/*
 * Draws an ImageView's bitmap as a progress effect: the left part up to a given percentage stays
 * in full color and the rest turns greyscale, tinted by a background color if one was given. The
 * source bitmap is taken from the view's drawable and cached until refreshBitmap is called. The
 * result is drawn into a reused ARGB_8888 bitmap of the same size, which is then set on the view.
 */
package com.lanrofen.widget.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanrofen.widget.Log;

public class GreyscalePainter {

    private static final String LOG_TAG = GreyscalePainter.class.getSimpleName();

    private Paint mGreyScalePaint;
    private Paint mColorPaint;
    private boolean mRefreshBitmap = true;
    private Bitmap mBitmap;
    private Bitmap mLoadingImage;
    private Canvas mCanvas;

    public GreyscalePainter() {
        init(null);
    }

    /**
     * The tint scales each RGB channel by that color's share of 255; a red of 128, for example,
     * multiplies grey values by about 0.502.
     */
    public GreyscalePainter(int backgroundColor) {
        ColorMatrix secondary = new ColorMatrix();
        secondary.setScale(
                Color.red(backgroundColor) / 255f,
                Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f, 1);
        init(secondary);
    }

    private void init(ColorMatrix secondary) {
        ColorMatrix primary = new ColorMatrix();
        // Set saturation to 0 to remove all color; aka greyscale
        primary.setSaturation(0);
        if (secondary != null) {
            // setConcat(a, b) yields a times b, so when applied to a color the saturation matrix
            // acts first and the tint second.
            primary.setConcat(secondary, primary);
        }
        ColorFilter filter = new ColorMatrixColorFilter(primary);
        mGreyScalePaint = new Paint();
        mGreyScalePaint.setColorFilter(filter);
        // A plain paint draws the original colors.
        mColorPaint = new Paint();
    }

    public void drawPercentGreyscale(int percentage, ImageView imageView) {

        if (imageView != null) {

            Bitmap bitmap = getBitmap(imageView);

            if (bitmap != null) {

                // Example: 40 percent of a 500-pixel-wide bitmap gives colorEnd 200; 0 leaves an
                // empty color strip, so the image is fully grey.
                int colorEnd = (int) ((percentage / 100f) * bitmap.getWidth());

                // Allocated to the source bitmap's size, and reused while later sources match it.
                if (mLoadingImage == null || mLoadingImage.getWidth() != bitmap.getWidth()
                        || mLoadingImage.getHeight() != bitmap.getHeight()) {
                    mLoadingImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mLoadingImage);
                }

                Rect colorImageDrawingArea = new Rect(0, 0, colorEnd, bitmap.getHeight());
                Rect greyScaleDrawingArea = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                // The whole image is drawn in grey first and the colored strip over it; the
                // reverse order would cover the color.
                mCanvas.drawBitmap(bitmap, null, greyScaleDrawingArea, mGreyScalePaint);
                // The same rectangle serves as source and destination, so the strip is copied
                // unscaled.
                mCanvas.drawBitmap(bitmap, colorImageDrawingArea, colorImageDrawingArea, mColorPaint);
                Log.d(LOG_TAG, String.format("Painting background: " + percentage));

                // The same output bitmap is set on each call and redrawn in place.
                imageView.setImageBitmap(mLoadingImage);

            } else {
                Log.d(LOG_TAG, "Cannot paint greyscale because bitmap is null.");
            }
        }

    }

    public void refreshBitmap() {
        mRefreshBitmap = true;
    }

    private Bitmap getBitmap(ImageView imageView) {
        // Reads the drawable only when nothing is cached or a refresh was requested; the refresh
        // flag stays set until a bitmap is found.
        if (imageView != null && (mBitmap == null || mRefreshBitmap)) {
            mBitmap = null;

            // Accepts Glide's bitmap drawable and a plain BitmapDrawable; any other drawable
            // leaves the result null.
            if (imageView.getDrawable() instanceof GlideBitmapDrawable) {
                GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) imageView.getDrawable();
                if (bitmapDrawable != null) {
                    mBitmap = bitmapDrawable.getBitmap();
                }
            } else if (imageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                if (bitmapDrawable != null) {
                    mBitmap = bitmapDrawable.getBitmap();
                }
            }

            if (mBitmap != null) {
                mRefreshBitmap = false;
            }
        }
        return mBitmap;
    }

}
