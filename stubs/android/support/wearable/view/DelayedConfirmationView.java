/*
 * Stand-in for android.support.wearable.view.DelayedConfirmationView of the wearable support library (not served
 * by any registry here). After start() it draws a ring that fills over the total time, then calls
 * onTimerFinished; a tap on it calls onTimerSelected (the timer keeps running).
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DelayedConfirmationView extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTotalTimeMs;
    private long mStartTime;
    private DelayedConfirmationListener mListener;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mStartTime = 0;
            if (mListener != null) {
                mListener.onTimerFinished(DelayedConfirmationView.this);
            }
        }
    };

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    /**
     * This stub fixes the ring paint at white with a 4 dp stroke, and the layout attributes reach
     * only View. The library class is a CircledImageView, whose circle colours and border width
     * come from those attributes.
     */
    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.WHITE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onTimerSelected(view);
                }
            }
        });
    }

    public void setTotalTimeMs(long totalTimeMs) {
        mTotalTimeMs = totalTimeMs;
    }

    public void setListener(DelayedConfirmationListener listener) {
        mListener = listener;
    }

    public void start() {
        mHandler.removeCallbacks(mFinish);
        mStartTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFinish, mTotalTimeMs);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStartTime == 0 || mTotalTimeMs <= 0) {
            return;
        }
        float done = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mTotalTimeMs);
        float inset = mRingPaint.getStrokeWidth() / 2;
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360 * done, false, mRingPaint);
        postInvalidateOnAnimation();
    }

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }
}
