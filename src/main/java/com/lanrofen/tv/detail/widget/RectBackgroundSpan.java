package com.lanrofen.tv.detail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text inside a thin rounded frame of the text's own color, as for the "HD",
 * "CC" and "SAP" badges. The span is widened by the padding on both sides so the frame does not
 * touch the text.
 */
public class RectBackgroundSpan extends ReplacementSpan {
    private final float mPadding;
    private final float mCornerRadius;
    private final float mStrokeWidth;

    /**
     * @param paddingDp      Space between the text and the frame on the left and right, in dp
     * @param cornerRadiusDp Radius of the frame's corners, in dp
     */
    public RectBackgroundSpan(Context context, int paddingDp, int cornerRadiusDp) {
        final float density = context.getResources().getDisplayMetrics().density;
        mPadding = paddingDp * density;
        mCornerRadius = cornerRadiusDp * density;
        mStrokeWidth = density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end) + 2 * mPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        final float textWidth = paint.measureText(text, start, end);
        final Paint.Style style = paint.getStyle();
        final float strokeWidth = paint.getStrokeWidth();

        // The frame spans the text's ascent and descent around the baseline y.
        final RectF frame = new RectF(x + mStrokeWidth / 2, y + paint.ascent(),
                x + textWidth + 2 * mPadding - mStrokeWidth / 2, y + paint.descent());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        canvas.drawRoundRect(frame, mCornerRadius, mCornerRadius, paint);

        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawText(text, start, end, x + mPadding, y, paint);
    }
}
