package com.lanrofen.commonwear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * This class draws a curved path between the start and end points of the arrow, and an arrow head at the end point
 * following the direction of the curve. The main idea behind this class is to ease arrow creation by just providing
 * the 2 arrow points instead of manually defining all the stroke points.
 * 
 */
public class ConvexArrowView extends View {

    /**
     * The arrow head width, height and half width are derived from the stroke width using these constants.
     */
    private static final float ARROW_HEAD_WIDTH_FACTOR = 4.0f;
    /**
     * Head height is the head width times 1/√2. For a stroke width of 2 this gives width 8, half
     * width 4 and height about 5.66.
     */
    private static final float ONE_OVER_SQRT_OF_TWO = 0.707106781f;

    private Paint mArrowPaint;

    /**
     * Both points must be set before the first draw, because onDraw reads them without a null
     * check. The setters keep the caller's PointF instance, so changing that instance later moves
     * the arrow on the next draw.
     */
    private PointF mStartPoint;
    private PointF mEndPoint;
    private float mConvexity;

    /**
     * These stay 0 until setSize is called, and until then the head collapses to a single point at
     * the end.
     */
    private float mArrowHeadWidth;
    private float mArrowHeadHeight;
    private float mArrowHeadHalfWidth;

    /**
     * Get the 1st parameter of the Bezier quadratic curve, where the curvature will start.
     * 
     * @return the point that will define the start of the curvature.
     */
    public PointF getStartPoint() {
        return mStartPoint;
    }

    /**
     * Set the 1st parameter of the Bezier quadratic curve, where the curvature will start.
     * 
     * @param startPoint
     *            the point that will define the start of the curvature.
     */
    public void setStartPoint(final PointF startPoint) {
        mStartPoint = startPoint;
    }

    /**
     * Get the 3rd parameter of the Bezier quadratic curve, where the curvature will end.
     * 
     * @return the point that will define the end of the curvature.
     */
    public PointF getEndPoint() {
        return mEndPoint;
    }

    /**
     * Set the 3rd parameter of the Bezier quadratic curve, where the curvature will end.
     * 
     * @param endPoint
     *            the point that will define the end of the curvature.
     */
    public void setEndPoint(final PointF endPoint) {
        mEndPoint = endPoint;
    }

    /**
     * Get the convexity of the arrow. The convexity should be defined with a value between -1.0f and 1.0f. Any value
     * outside this won't entirely break everything, but the results may be unpredictable.
     * 
     * @return the convexity of the curvature.
     */
    public float getConvexity() {
        return mConvexity;
    }

    /**
     * Set the convexity of the arrow. The convexity should be defined with a value between -1.0f and 1.0f. Any value
     * outside this won't entirely break everything, but the results may be unpredictable.
     * 
     * @param convexity
     *            the convexity of the curvature.
     */
    public void setConvexity(final float convexity) {
        mConvexity = convexity;
    }

    /**
     * Set the arrow color.
     * 
     * @param color
     *            the arrow color.
     * @see Paint.setColor(int)
     */
    public void setColor(final int color) {
        mArrowPaint.setColor(color);
    }

    /**
     * Set the size of the arrow stroke.
     * 
     * @param size
     *            the size of the arrow stroke.
     * @see Paint.setStrokeWidth(float)
     */
    public void setSize(final float size) {
        mArrowPaint.setStrokeWidth(size);
        // The head is derived from the stroke width the paint reports, so it always scales with
        // the line.
        mArrowHeadWidth = mArrowPaint.getStrokeWidth() * ARROW_HEAD_WIDTH_FACTOR;
        mArrowHeadHalfWidth = mArrowHeadWidth * 0.5f;
        mArrowHeadHeight = mArrowHeadWidth * ONE_OVER_SQRT_OF_TWO;
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public ConvexArrowView(final Context context) {
        super(context);
        init();
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public ConvexArrowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public ConvexArrowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initialize the view, by creating a new paint to draw the arrow.
     */
    private void init() {
        // This is called from every constructor, so the paint exists before setColor or setSize
        // can be used.
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Draw the view.
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final Path arrowLine = new Path();

        // Start at the start point
        arrowLine.moveTo(mStartPoint.x, mStartPoint.y);

        // Take the angle between the start and end points, and subtract 90 degrees from it
        final double tangentalAngle = Math.atan2(mEndPoint.y - mStartPoint.y, mEndPoint.x - mStartPoint.x) - Math.PI
                * 0.5;

        // Take a point in the middle of the arrow line
        final PointF mid = new PointF((mStartPoint.x + mEndPoint.x) * 0.5f, (mStartPoint.y + mEndPoint.y) * 0.5f);

        // We get the distance between the start and end point using the distance formula and multiply it by the
        // convexity
        final double distanceVector = Math.sqrt(Math.pow(mStartPoint.x - mEndPoint.x, 2.0)
                + Math.pow(mStartPoint.y - mEndPoint.y, 2.0));
        // The control point sits this far from the midpoint, perpendicular to the chord. The sign
        // of the convexity picks the side, and 0 gives a straight line. Example: from (0,0) to
        // (100,0) with 0.6 this gives 60 and a control point at (50,-60). The curve itself only
        // reaches half that offset, y = -30, at its middle.
        final double arcingFactor = distanceVector * mConvexity;
        final PointF arcingPoint = new PointF((float) (mid.x + Math.cos(tangentalAngle) * arcingFactor),
                (float) (mid.y + Math.sin(tangentalAngle) * arcingFactor));

        // Create a quadratic Bezier from the start to the end (passing by this new arching point).
        arrowLine.quadTo(arcingPoint.x, arcingPoint.y, mEndPoint.x, mEndPoint.y);

        // Draw it (don't fill it)
        mArrowPaint.setStyle(Paint.Style.STROKE);
        // The same paint draws the head with a fill style, so the style has to be reset here on
        // every draw.
        canvas.drawPath(arrowLine, mArrowPaint);

        // The head is built unrotated, with its tip on the end point and its base above it, so it
        // points down (+y) before the rotation.
        final Path arrowHead = new Path();

        // We need a path that draw a little triangle with the 2 corners of the triangle pointing up.
        arrowHead.moveTo(mEndPoint.x, mEndPoint.y);
        arrowHead.lineTo(mEndPoint.x - mArrowHeadHalfWidth, mEndPoint.y - mArrowHeadHeight);
        arrowHead.lineTo(mEndPoint.x + mArrowHeadHalfWidth, mEndPoint.y - mArrowHeadHeight);
        arrowHead.close();

        // The angle is in degrees, and 90 is taken off because the unrotated head already points
        // along +y. For the example above it is about -40. If all three points coincide,
        // atan2(0,0) is 0 and the head turns by -90.
        final float endAngle = getEndingArrowHeadAngle(mStartPoint, arcingPoint, mEndPoint);

        // Create a new rotation matrix to point the triangle down the right angle.
        final Matrix rotateMatrix = new Matrix();
        // Rotating about the end point keeps the tip exactly on the end of the curve.
        rotateMatrix.setRotate(endAngle, mEndPoint.x, mEndPoint.y);
        arrowHead.transform(rotateMatrix);

        // And finally draw it
        mArrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Filling and stroking makes the head larger than its path by the stroke width, with
        // corners rounded by the join set in init.
        canvas.drawPath(arrowHead, mArrowPaint);
    }

    /**
     * Get the end angle of the arrow. The <code>p3</code> parameter should be the end of the curve. The angle returned
     * will be in degrees, and point to the direction pointed by the arrow.
     * 
     * @param p1
     *            the start point of the arrow
     * @param p2
     *            the arching point (so that the curve is formed)
     * @param p3
     *            the end point of the arrow
     * @return the angle in degrees where the arrow is pointing to.
     */
    private float getEndingArrowHeadAngle(final PointF p1, final PointF p2, final PointF p3) {
        // We only need the B(t) (Bezier) formula at t = 0.99
        final double t = 0.99;
        // A point just before the end approximates the tangent there. For (0,0), (50,-60), (100,0)
        // it gives about (99.0, -1.19), a direction of about 49.9 degrees against the exact 50.2.
        final double x = (1.0 - t) * (1.0 - t) * p1.x + 2.0 * (1.0 - t) * t * p2.x + t * t * p3.x;
        final double y = (1.0 - t) * (1.0 - t) * p1.y + 2.0 * (1.0 - t) * t * p2.y + t * t * p3.y;

        // Basic geometry: the line between the last curve point and the last point is the tangent to the curve. So we
        // need to rotate accordingly.
        return (float) Math.toDegrees(Math.atan2(p3.y - y, p3.x - x) - Math.PI / 2.0);
    }
}
