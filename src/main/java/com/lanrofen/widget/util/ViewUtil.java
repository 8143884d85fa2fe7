package com.lanrofen.widget.util;

import android.view.View;

/**
 * Geometry helpers for views.
 */
public class ViewUtil {

    /**
     * @param view View whose bounds are tested
     * @param x    X-axis position in the coordinates of the view's parent
     * @param y    Y-axis position in the coordinates of the view's parent
     * @return true if the point lies within the view's bounds (left and top edges inclusive)
     */
    public static boolean hasPoint(View view, int x, int y) {
        final float left = view.getX();
        final float top = view.getY();
        return x >= left && x < left + view.getWidth()
                && y >= top && y < top + view.getHeight();
    }
}
