/*
 * Stand-in for com.nexstreaming.nexplayerengine.NexEIA708CaptionView of the NexPlayer engine (not served by any
 * registry here): the view that shows CEA-708 captions over the video. It draws the decoded caption text at the
 * bottom of the display area, in the caption window, background and text colours, font, size and edge style the
 * app set. Nothing is drawn until an update is validated.
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class NexEIA708CaptionView extends View {
    private static final float LINES_PER_AREA = 15f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mDisplayArea = new Rect();
    private String mCaption = "";
    private boolean mValidateUpdate;
    private int mTextColor = NexClosedCaption.CaptionColor.WHITE.getARGB(255);
    private int mBackgroundColor = NexClosedCaption.CaptionColor.BLACK.getARGB(255);
    private int mWindowColor = NexClosedCaption.CaptionColor.BLACK.getARGB(0);
    private int mFontSizePercent = 100;
    private Typeface mTypeface;
    /** -1 depressed, 0 none, 1 raised, 2 drop shadow. */
    private int mEdge;

    public NexEIA708CaptionView(Context context) {
        super(context);
    }

    public NexEIA708CaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearCaptionString() {
        mCaption = "";
    }

    /** Whether the next draw shows the current caption. */
    public void setValidateUpdate(boolean validateUpdate) {
        mValidateUpdate = validateUpdate;
    }

    public void setDisplayArea(int x, int y, int width, int height) {
        mDisplayArea.set(x, y, x + width, y + height);
    }

    public void setEIA708CC(NexEIA708Struct caption) {
        mCaption = caption.getText();
    }

    public void setFGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {
        mTextColor = color.getARGB(opacity);
    }

    public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {
        mBackgroundColor = color.getARGB(opacity);
    }

    public void setCaptionWindowColor(NexClosedCaption.CaptionColor color, int opacity) {
        mWindowColor = color.getARGB(opacity);
    }

    /** Font size in percent of the normal size. */
    public void changeFontSize(int percent) {
        mFontSizePercent = percent;
    }

    /** The first typeface given is used for all caption text; null keeps the default. */
    public void setFonts(Typeface normal, Typeface italic, Typeface bold, Typeface boldItalic) {
        mTypeface = normal;
    }

    public void resetEdgeEffect() {
        mEdge = 0;
    }

    public void setRaise(boolean raise) {
        mEdge = raise ? 1 : 0;
    }

    public void setDepressed(boolean depressed) {
        mEdge = depressed ? -1 : 0;
    }

    public void setShadow(boolean shadow) {
        mEdge = shadow ? 2 : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mValidateUpdate || mCaption.length() == 0) {
            return;
        }
        Rect area = mDisplayArea.isEmpty() ? new Rect(0, 0, getWidth(), getHeight()) : mDisplayArea;
        float textSize = area.height() / LINES_PER_AREA * mFontSizePercent / 100f;
        String[] lines = mCaption.split("\n");
        float lineHeight = textSize * 1.2f;
        float top = area.bottom - lineHeight * (lines.length + 1);
        mPaint.setTextSize(textSize);
        mPaint.setTypeface(mTypeface);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, mPaint.measureText(line));
        }
        float left = area.centerX() - width / 2;
        mPaint.setColor(mWindowColor);
        canvas.drawRect(left - textSize, top - textSize / 2, left + width + textSize, top + lineHeight * lines.length
                + textSize / 2, mPaint);
        for (int i = 0; i < lines.length; i++) {
            float baseline = top + lineHeight * (i + 1) - (lineHeight - textSize);
            mPaint.clearShadowLayer();
            mPaint.setColor(mBackgroundColor);
            canvas.drawRect(left, top + lineHeight * i, left + mPaint.measureText(lines[i]), top + lineHeight * (i + 1),
                    mPaint);
            float offset = mEdge == 2 ? textSize / 10 : mEdge * textSize / 20;
            if (mEdge != 0) {
                mPaint.setShadowLayer(1, offset, offset, 0xFF000000);
            }
            mPaint.setColor(mTextColor);
            canvas.drawText(lines[i], left, baseline, mPaint);
        }
    }
}
