package com.lanrofen.core.service.model;

import java.util.Locale;

/**
 * Plain holder for a screen's diagonal size in inches and its pixel density, both zero until set.
 */
public class DisplayAttributes {

    public static final String DISPLAY_ATTRIBUTES_PARAM = "displayAttributes";

    private float mScreenDiagonal;
    private int mScreenPpi;

    private float getScreenDiagonal() {
        return mScreenDiagonal;
    }

    public void setScreenDiagonal(float diagonalInInches) {
        mScreenDiagonal = diagonalInInches;
    }

    private int getScreenDpi() {
        return mScreenPpi;
    }

    public void setScreenDpi(int ppi) {
        mScreenPpi = ppi;
    }

    public DisplayAttributes() {
        // noop
    }

    public DisplayAttributes(float diagonalInInches, int ppi) {
        mScreenDiagonal = diagonalInInches;
        mScreenPpi = ppi;
    }

    @Override
    public String toString() {
        // Formats as "diagonal,density" with two decimals, e.g. 5.5f and 401 give "5.50,401". The
        // decimal point is fixed, so a locale with a decimal comma cannot add a third part.
        return String.format(Locale.US, "%.2f,%d", mScreenDiagonal, mScreenPpi);
    }
}
