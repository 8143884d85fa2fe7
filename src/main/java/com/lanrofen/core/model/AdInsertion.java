/*
 * Holds one ad's timing within a break: start, end, duration, ID, trick-mode restriction, pod
 * number and position in the pod. setList copies start, end, duration and ID into a list that
 * getResult returns.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;

import java.util.ArrayList;
import java.util.List;

public class AdInsertion {
    /**
     * The fields are package-private, so classes in the same package can read and write them
     * without the accessors.
     */
    int mCount;

    int mAdInPod;


    int mPodNumber;

    int mStart;
    int mEnd;
    int mDuration;
    String mId;
    String mTrickModeRestricted;

    List<Object> mAdList = new ArrayList<>();


    public int getStart() {
        return mStart;
    }

    public void setStart(int start) {
        mStart = start;
    }

    public int getEnd() {
        return mEnd;
    }

    public void setEnd(int end) {
        mEnd = end;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTrickModeRestricked() {
        return mTrickModeRestricted;
    }

    public void setTrickModeRestricted(String trickModeRestricted) {
        mTrickModeRestricted = trickModeRestricted;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Appends on every call, so calling it twice leaves eight entries. Count, pod and trick mode
     * are not added, and the ints are stored as boxed Integers.
     */
    public void setList() {
        mAdList.add(getStart());
        mAdList.add(getEnd());
        mAdList.add(getDuration());
        mAdList.add(getId());
        Log.d("jdoe ", "mAdlistIs" + mAdList);
    }

    /**
     * Joins with commas in the order start, end, duration, trick mode, ID, which differs from the
     * setList order. For example, "0,30,30,null,ad1".
     */
    @Override
    public String toString() {
        return getStart() + ","
                + getEnd() + ","
                + getDuration() + ","
                + getTrickModeRestricked() + ","
                + getId();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getResult() {
        return mAdList;
    }

    public void setPod(int pod) {
        mPodNumber = pod;
    }

    public int getPod() {
        return mPodNumber;
    }

    public void setAdInPod(int ad) {
        mAdInPod = ad;
    }

    public int getAdInPod() {
        return mAdInPod;
    }

}
