package com.lanrofen.commonwear.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Draws a target view together with a circle "border" around it to highlight it.
 */
public class HighLightView extends View {

    private static final String LOG_TAG = HighLightView.class.getSimpleName();
    /**
     * This must be non-null before drawing, because only the bitmap copy is inside the catch and
     * the circle code below reads it again. Only the constructor that takes a view sets it.
     */
    private View mViewToHighlight;
    private Paint mCirclePaint;

    /**
     * This is subtracted from the circle radius in pixels, and a negative value enlarges the
     * circle.
     */
    private int mRadiusAdjustment;

    /**
     * Get the view to highlight.
     * 
     * @return the View to be highlighted.
     */
    public View getViewToHighlight() {
        return mViewToHighlight;
    }

    /**
     * Set the view to highlight.
     * 
     * @param viewToHighlight
     *            the view to be highlighted.
     */
    public void setViewToHighlight(final View viewToHighlight) {
        mViewToHighlight = viewToHighlight;
    }

    /**
     * Get the value subtracted from the highlight circle's radius.
     * 
     * @return the value subtracted from the high light's radius.
     */
    public int getRadiusAdjustment() {
        return mRadiusAdjustment;
    }

    /**
     * Set the value subtracted from the highlight circle's radius.
     * 
     * @param radiusAdjustment
     *            the value subtracted from the high light's radius.
     */
    public void setRadiusAdjustment(final int radiusAdjustment) {
        mRadiusAdjustment = radiusAdjustment;
    }

    /**
     * Set the color for the circle that will highlight. The transparency should be modified here, if you desire to do
     * so.
     * 
     * @param color
     *            the color of the circle "border".
     */
    public void setColor(final int color) {
        mCirclePaint.setColor(color);
    }

    /**
     * Set the size of the circle stroke.
     * 
     * @param size
     *            the size of the circle stroke.
     * @see Paint.setStrokeWidth(float)
     */
    public void setSize(final float size) {
        mCirclePaint.setStrokeWidth(size);
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public HighLightView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public HighLightView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public HighLightView(final Context context) {
        super(context);
        init();
    }

    /**
     * Default constructor for a {@link HighLightView}. This holds all the information required to properly highlight
     * the circle over a target view.
     * 
     * @param viewToHighlight
     *            the view to be highlighted
     */
    public HighLightView(final Context context, final View viewToHighlight) {
        super(context);
        mViewToHighlight = viewToHighlight;
        init();
    }

    /**
     * Initialize the view to be drawn later.
     */
    private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke only, so the ring does not cover the copy of the target drawn inside it.
        mCirclePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws a copy of the view to highlight at its position, followed by the circle border around it.
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The drawing cache is switched on only to copy the target's pixels and is switched
            // off right after.
            mViewToHighlight.setDrawingCacheEnabled(true);
            final Bitmap viewBitmap = Bitmap.createBitmap(mViewToHighlight.getDrawingCache());
            mViewToHighlight.setDrawingCacheEnabled(false);
            // The copy is drawn at the target's getX/getY, so the target must share this view's
            // coordinate origin for the copy to line up.
            canvas.drawBitmap(viewBitmap, mViewToHighlight.getX(), mViewToHighlight.getY(), new Paint(
                    Paint.ANTI_ALIAS_FLAG));
        } catch (final NullPointerException e) {
            // getDrawingCache gives null before the target has a size, which makes createBitmap
            // throw. The circle is still drawn after logging.
            Log.e(LOG_TAG,
                    "View cannot be drawn, because it has not been measured or been laid out yet\n" + e.getMessage());
        }
        final float halfWidth = mViewToHighlight.getWidth() * 0.5f;
        final float halfHeight = mViewToHighlight.getHeight() * 0.5f;
        // The larger half side makes a circle as wide as the longer side. A 100x40 target gives
        // radius 50, and an adjustment of 10 brings it to 40.
        final float radius = Math.max(halfWidth, halfHeight);
        canvas.drawCircle(mViewToHighlight.getX() + halfWidth, mViewToHighlight.getY() + halfHeight, radius
                - mRadiusAdjustment, mCirclePaint);
    }
}
