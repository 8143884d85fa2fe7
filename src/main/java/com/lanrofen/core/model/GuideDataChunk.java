package com.lanrofen.core.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GuideDataChunk {

    /** UTC epoch start time in ms, matching the convention of Date.getTime(). */
    private long mStart;

    /** UTC epoch end time in ms, matching the convention of Date.getTime(). */
    private long mEnd;

    public long getStart() {
        return mStart;
    }

    public void setStart(long start) {
        this.mStart = start;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        this.mEnd = end;
    }

    public GuideDataChunk(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    /**
     * Both ends are inclusive, so a time equal to mEnd is contained.
     */
    public boolean contains(long datetime) {
        return mStart <= datetime && datetime <= mEnd;
    }
    
    /** Return whether the time span of the given {@link GuideDataChunk} is within this one. */
    public boolean contains(GuideDataChunk chunk) {
        return mStart <= chunk.mStart && chunk.mEnd <= mEnd;
    }

    /**
     * For example, start 1000 and end 3000 give 2000. With an odd duration, integer division drops
     * half a millisecond.
     */
    public long mid() {
        return mStart + (duration() / 2);
    }

    public long duration() {
        return mEnd - mStart;
    }

    @Override
    public boolean equals(Object otherObj) {
        boolean result = false;
        if ((otherObj != null) && (otherObj instanceof GuideDataChunk)) {
            GuideDataChunk other = (GuideDataChunk) otherObj;
            result = mStart == other.mStart && mEnd == other.mEnd;
        }
        return result;
    }

    /**
     * Hashes on the start only. This stays consistent with equals, because equal chunks share a
     * start.
     */
    @Override
    public int hashCode() {
        return new Date(mStart).hashCode();
    }

    @Override
    public String toString() {
        // Formats in the default locale and time zone.
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
        return dateFormat.format(new Date(mStart)) + " - " + dateFormat.format(new Date(mEnd));
    }

}
