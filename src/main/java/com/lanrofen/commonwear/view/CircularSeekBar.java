package com.lanrofen.commonwear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ring of the positions 0..max around the center of the view. The ring shows the progress as an
 * arc from the top, clockwise, and can draw one value (indicator) per position inside it. Touching
 * the ring changes the progress to the position under the finger and tells the listener.
 */
public class CircularSeekBar extends View {

    /**
     * Receives the progress chosen by touch.
     */
    public interface OnSeekChangeListener {
        void onProgressChange(CircularSeekBar view, int newProgress);
    }

    private static final float RING_WIDTH_DIPS = 4f;
    private static final float DEFAULT_TEXT_SIZE_DIPS = 16f;

    private int mMaxProgress = 100;
    private int mProgress;

    /**
     * When true only touches on the ring band (ring and indicators) are taken; touches elsewhere are
     * left to the views below.
     */
    private boolean mLockToProgress;
    /**
     * When true dragging keeps changing the progress; when false a tap picks one position, taken
     * when the finger lifts.
     */
    private boolean mSlidingAllowed = true;
    /**
     * The seek bar is the knob drawn on the ring at the progress position.
     */
    private boolean mShowSeekBar = true;
    /**
     * The circle indication marks the indicator of the current progress with a filled circle.
     */
    private boolean mShowCircleIndication = true;
    /**
     * The tap state marks the position under the finger while it is down.
     */
    private boolean mShowTapState;
    private boolean mDrawProgressIndicators;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextColorFilled;
    private Paint mTextColor;
    private Paint mTapStatePaint;

    private final float mRingWidth;
    private final RectF mRingBounds = new RectF();
    /** Position under the finger while it is down, -1 otherwise. */
    private int mTappedPosition = -1;

    private OnSeekChangeListener mSeekBarChangeListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = getResources().getDisplayMetrics().density;
        mRingWidth = RING_WIDTH_DIPS * density;

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(Color.GRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setColor(Color.WHITE);
        mCirclePaint.setColor(Color.WHITE);

        mTextColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextColor.setTextSize(DEFAULT_TEXT_SIZE_DIPS * density);
        mTextColor.setColor(Color.GRAY);
        mTextColorFilled = new Paint(mTextColor);
        mTextColorFilled.setColor(Color.WHITE);
        mTapStatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTapStatePaint.setColor(Color.DKGRAY);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setLockToProgress(boolean lockToProgress) {
        mLockToProgress = lockToProgress;
    }

    public void setSlidingAllowed(boolean slidingAllowed) {
        mSlidingAllowed = slidingAllowed;
    }

    /**
     * Stops drawing the knob at the progress position.
     */
    public void hideSeekBar() {
        mShowSeekBar = false;
        invalidate();
    }

    public void setShowCircleIndication(boolean showCircleIndication) {
        mShowCircleIndication = showCircleIndication;
        invalidate();
    }

    public void setShowTapState(boolean showTapState) {
        mShowTapState = showTapState;
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        mCirclePaint.setColor(color);
        invalidate();
    }

    public void setRingBackgroundColor(int color) {
        mRingPaint.setColor(color);
        invalidate();
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mSeekBarChangeListener = listener;
    }

    /**
     * Draws the value of every position inside the ring, with the filled paint up to the progress
     * and the unfilled paint after it.
     */
    public void setDrawProgressIndicators(boolean drawProgressIndicators) {
        mDrawProgressIndicators = drawProgressIndicators;
        invalidate();
    }

    public void setTextColorFilled(Paint textColorFilled) {
        mTextColorFilled = textColorFilled;
        invalidate();
    }

    public void setTextColor(Paint textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setTapStatePaint(Paint tapStatePaint) {
        mTapStatePaint = tapStatePaint;
    }

    /**
     * Computes where a text view showing the value would have its top-left corner to cover the
     * value drawn by this view, in the coordinates of this view's parent.
     *
     * @param progressValue position 0..max
     * @return the top-left point for such a view
     */
    public PointF computeViewTopLeftPointValue(int progressValue) {
        final PointF center = getIndicatorCenter(progressValue);
        final String text = String.valueOf(progressValue);
        final Paint.FontMetrics fm = mTextColor.getFontMetrics();
        final float baseline = center.y - (fm.ascent + fm.descent) / 2;
        // A text view places its first baseline at -top below its top edge.
        return new PointF(getX() + center.x - mTextColor.measureText(text) / 2, getY() + baseline + fm.top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float radius = getOuterRadius() - mRingWidth / 2;
        mRingBounds.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(mRingBounds, mRingPaint);
        canvas.drawArc(mRingBounds, -90, mProgress * getStepAngle(), false, mProgressPaint);

        if (mShowSeekBar) {
            final double angle = Math.toRadians(mProgress * getStepAngle());
            final float radius = mRingBounds.width() / 2;
            canvas.drawCircle(getWidth() / 2f + (float) (radius * Math.sin(angle)),
                    getHeight() / 2f - (float) (radius * Math.cos(angle)), mRingWidth * 1.5f, mCirclePaint);
        }
        if (mShowCircleIndication) {
            final PointF center = getIndicatorCenter(mProgress);
            canvas.drawCircle(center.x, center.y, mTextColor.getTextSize() * 0.9f, mCirclePaint);
        }
        if (mShowTapState && mTappedPosition >= 0) {
            final PointF center = getIndicatorCenter(mTappedPosition);
            canvas.drawCircle(center.x, center.y, mTextColor.getTextSize() * 0.9f, mTapStatePaint);
        }
        if (mDrawProgressIndicators) {
            for (int value = 0; value <= mMaxProgress; value++) {
                final Paint paint = value <= mProgress ? mTextColorFilled : mTextColor;
                final PointF center = getIndicatorCenter(value);
                final String text = String.valueOf(value);
                final Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(text, center.x - paint.measureText(text) / 2,
                        center.y - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float dx = event.getX() - getWidth() / 2f;
        final float dy = event.getY() - getHeight() / 2f;
        final int position = getPositionAt(dx, dy);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mLockToProgress && !isOnRingBand(dx, dy)) {
                    return false;
                }
                mTappedPosition = position;
                if (mSlidingAllowed) {
                    changeProgress(position);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mSlidingAllowed && position != mProgress) {
                    mTappedPosition = position;
                    changeProgress(position);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Without sliding the position tapped at the start is taken, once.
                if (!mSlidingAllowed && mTappedPosition >= 0) {
                    changeProgress(mTappedPosition);
                }
                mTappedPosition = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTappedPosition = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void changeProgress(int progress) {
        setProgress(progress);
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onProgressChange(this, mProgress);
        }
    }

    /**
     * Positions are spread evenly over the whole ring, so 0 and max do not meet at the top.
     */
    private float getStepAngle() {
        return 360f / (mMaxProgress + 1);
    }

    private float getOuterRadius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /**
     * Indicators sit inside the ring, one text height away from it.
     */
    private float getIndicatorRadius() {
        return getOuterRadius() - mRingWidth - mTextColor.getTextSize();
    }

    private PointF getIndicatorCenter(int value) {
        final double angle = Math.toRadians(value * getStepAngle());
        final float radius = getIndicatorRadius();
        return new PointF(getWidth() / 2f + (float) (radius * Math.sin(angle)),
                getHeight() / 2f - (float) (radius * Math.cos(angle)));
    }

    /**
     * @return the position nearest to the angle of the point, measured clockwise from the top
     */
    private int getPositionAt(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360;
        }
        return (int) Math.round(angle / getStepAngle()) % (mMaxProgress + 1);
    }

    private boolean isOnRingBand(float dx, float dy) {
        final double distance = Math.hypot(dx, dy);
        return distance >= getIndicatorRadius() - mTextColor.getTextSize() && distance <= getOuterRadius();
    }
}
