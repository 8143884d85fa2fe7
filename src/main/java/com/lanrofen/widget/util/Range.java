package com.lanrofen.widget.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bounds are floats, and an infinite bound means unbounded on that side. Min is not checked
 * against max.
 */
public class Range implements Parcelable {
    private float mMin, mMax;

    private Range(float min, float max) {
        mMin = min;
        mMax = max;
    }

    private Range(Parcel in) {

        // readFloatArray throws if the written length differs, so this size must match
        // writeToParcel.
        float[] range = new float[2];
        in.readFloatArray(range);

        mMin = range[0];
        mMax = range[1];

    }

    /**
     * Create an open range.
     *
     * @return An unbound number line representation point of view.
     */
    public static Range create() {
        return create(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    public static Range create(float min, float max) {
        return new Range(min, max);
    }

    public static Range createWithMin(float min) {
        return new Range(min, Float.POSITIVE_INFINITY);
    }

    public static Range createWithMax(float max) {
        return new Range(Float.NEGATIVE_INFINITY, max);
    }

    public float getMin() {
        return mMin;
    }

    public void setMin(float min) {
        mMin = min;
    }

    public float getMax() {
        return mMax;
    }

    public void setMax(float max) {
        mMax = max;
    }

    /**
     * Absolute difference. For example, min 2 and max 5 give 3, and any infinite bound gives
     * infinity.
     */
    public float getSize() {
        return Math.abs(mMax - mMin);
    }

    /**
     * @return true if this range has a maximum value, otherwise false.
     */
    public boolean hasMax() {
        return Float.POSITIVE_INFINITY != mMax;
    }

    /**
     * @return true if this range has a minimum value, otherwise false.
     */
    public boolean hasMin() {
        return Float.NEGATIVE_INFINITY != mMin;
    }

    /**
     * Clamps inclusively. On [0, 10], -3 gives 0, 12 gives 10 and 10 stays 10. NaN comes back
     * unchanged because both comparisons are false.
     */
    public float limit(float value) {
        float boundedValue = value;
        if (value < mMin) {
            boundedValue = mMin;
        } else if (value > mMax) {
            boundedValue = mMax;
        }
        return boundedValue;
    }

    /**
     * Uses the exclusive contains, so ranges that meet only at a shared endpoint, such as [0, 5]
     * and [5, 9], do not count as overlapping.
     */
    public boolean overlaps(Range otherRange) {
        return otherRange.contains(mMin)
                || otherRange.contains(mMax)
                || contains(otherRange.mMin)
                || contains(otherRange.mMax)
                || (mMin == otherRange.mMin && mMax == otherRange.mMax && mMin < mMax);
    }

    /**
     * @param value - A number to see if it resides within this range.
     * @return If the value resides in this range.
     */
    public boolean contains(float value) {
        // Both ends are excluded, so on [0, 10] both 0 and 10 return false.
        return value > mMin && value < mMax;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Min is written before max; the parcel constructor reads the same length in the same
        // order.
        float[] range = new float[]{mMin, mMax};

        dest.writeFloatArray(range);

    }

    public static final Parcelable.Creator<Range> CREATOR
            = new Parcelable.Creator<Range>() {
        public Range createFromParcel(Parcel in) {
            return new Range(in);
        }

        public Range[] newArray(int size) {
            return new Range[size];
        }
    };
}
