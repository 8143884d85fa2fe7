package com.lanrofen.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrofen.common.global.DeviceProperties;

/**
 * FrameLayout that exposes the width and height values.
 */
public class ResizableFrameLayout extends FrameLayout {


    public ResizableFrameLayout(Context context) {
        super(context);
    }

    public ResizableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Get the width of the instance as a percentage of the width of the screen
     *
     * @return percentage, from 0.0 to 1.0, of the width of the screen
     */
    public float getWidthFraction() {
        int childWidth = getWidth();
        int maxWidth = DeviceProperties.getInstance().getScreenWidth();

        // Gives 0 when the view has no width yet, for example before layout. For example, 540 px
        // on a 1920 px screen is 0.28125.
        return (childWidth == 0) ? 0.0f : (float) childWidth / maxWidth;
    }

    /**
     * Set the width of the instance as a percentage of the width of the screen
     *
     * @param fraction percentage, from 0.0 to 1.0, of the width of the screen
     */
    public void setWidthFraction(float fraction) {
        int maxWidth = DeviceProperties.getInstance().getScreenWidth();
        // The cast truncates: 1920 * 0.3333 = 639.936 becomes 639.
        float width = maxWidth * fraction;

        setWidthInteger((int)width);
    }

    /**
     * Get the width of the instance as a float
     *
     * @return width, in pixels, as a float
     */
    public float getWidthFloat() {
        return (float)getWidth();
    }

    /**
     * Set the width of the instance by passing a float
     *
     * @param width width, in pixels, as a float
     */
    public void setWidthFloat(float width) {
        // The view needs layout params already, which usually means it has been added to a parent.
        // With null params this throws NullPointerException.
        ViewGroup.LayoutParams lp = getLayoutParams();
        // This rounds, while the fraction setters truncate: 639.5 gives 640 here.
        lp.width = Math.round(width);

        setLayoutParams(lp);
    }

    /**
     * Get the width of the instance as an integer
     *
     * @return width, in pixels, as an integer
     */
    public int getWidthInteger() {
        // getWidth is 0 until layout. The setters change only layout params, so the getters show a
        // new size only after the next layout pass.
        return getWidth();
    }

    /**
     * Set the width of the instance by passing an integer
     *
     * @param width width, in pixels, as an integer
     */
    public void setWidthInteger(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;

        setLayoutParams(lp);
    }

    /**
     * Get the height of the instance as a percentage of the height of the screen
     *
     * @return percentage, from 0.0 to 1.0, of the height of the screen
     */
    public float getHeightFraction() {
        int maxHeight = DeviceProperties.getInstance().getScreenHeight();
        int childHeight = getHeight();

        // Gives 0 before layout. For example, 270 px of a 1080 px screen is 0.25.
        return (childHeight == 0) ? 0.0f : (float) childHeight / maxHeight;
    }

    /**
     * Get the height of the instance as a float
     *
     * @return height, in pixels, as a float
     */
    public float getHeightFloat() {
        return (float)getHeight();
    }

    /**
     * Set the height of the instance by passing a float
     *
     * @param height height, in pixels, as a float
     */
    public void setHeightFloat(float height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.round(height);

        setLayoutParams(lp);
    }

    /**
     * Set the height of the instance as a percentage of the height of the screen
     *
     * @param fraction percentage, from 0.0 to 1.0, of the height of the screen
     */
    public void setHeightFraction(float fraction) {
        int maxHeight = DeviceProperties.getInstance().getScreenHeight();
        // The cast truncates toward zero: 1080 * 0.333 = 359.64 becomes 359.
        float height = maxHeight * fraction;

        setHeightInteger((int)height);
    }

    /**
     * Get the height of the instance as an integer
     *
     * @return height, in pixels, as an integer
     */
    public int getHeightInteger() {
        int childHeight = getHeight();

        return childHeight;
    }

    /**
     * Set the height of the instance by passing an integer
     *
     * @param height height, in pixels, as an integer
     */
    public void setHeightInteger(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;

        setLayoutParams(lp);
    }
}
