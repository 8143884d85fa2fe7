/*
 * Holds a delivery's name, subtitle and end time, filled either through the setters by the
 * deserializer or through the three-argument constructor.
 */
package com.lanrofen.commonwear.model;

public class WearDelivery {

    private String mName;
    private long mEndTime;
    private String mSubtitle;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public WearDelivery() {
        // Default constructor
    }

    /**
     * Arguments come in the order name, subtitle, endTime, which differs from the field order.
     */
    public WearDelivery(String name, String subtitle, long endTime) {
        mName = name;
        mEndTime = endTime;
        mSubtitle = subtitle;
    }

    @Override
    public String toString() {
        // The subtitle is left out of this text form.
        return String.format("{Name=%s, EndTime=%s}", mName, mEndTime);
    }
}
