package com.lanrofen.tv.model;

/**
 * Simple class for grouping SD/HD channel pairs together. This is the
 * most basic usage of this class. Alternative approaches may include
 * implementing Channel within this to bind the details of this class
 * closer to the details of Channels
 */
public class ChannelPair
{
    private int mSdChannelId;   // the ID for the SD version of the content
    private int mHdChannelId;   // the ID for the HD version of the content

    /**
     * Default (and only) constructor for this POJO
     * @param sdChannelId the SD version ID
     * @param hdChannelId the HD version ID
     */
    public ChannelPair(int sdChannelId, int hdChannelId)
    {
        // Any two ints are accepted; nothing checks that the IDs differ, are positive or match
        // real channels. No setters exist, so the pair never changes after construction.
        this.mSdChannelId = sdChannelId;
        this.mHdChannelId = hdChannelId;
    }

    /**
     * @return the HD channel ID
     */
    public int getHdChannelId()
    {
        return mHdChannelId;
    }

    /**
     * @return the SD channel ID
     */
    public int getSdChannelId()
    {
        return mSdChannelId;
    }
}
