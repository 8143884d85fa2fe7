/*
 * Carries guide data in one of four shapes picked by the constructor, with mType recording which:
 * a chunked lineup, a playing-now lineup, a bare channel set, or a failure carrying nothing.
 * Getters for the shapes not chosen return null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.core.model.PlayingNowLineup;

import java.util.List;
import java.util.Set;

/**
 * Event that carries a Channel Lineup or Playing Now Lineup information.
 *
 */
public class GuideLineupEvent {
    private Type mType;
    private List<GuideLineupChunk> mLineup;
    private Set<Channel> mChannelSet;
    private PlayingNowLineup mPlayingNowLineup;

    public Type getType() {
        return mType;
    }

    public PlayingNowLineup getPlayingNowLineup() {
        return mPlayingNowLineup;
    }

    public List<GuideLineupChunk> getLineup() {
        return mLineup;
    }

    /**
     * Merges chunk time ranges into one span from the first chunk's start to the last chunk's end;
     * for example, chunks (0,100), (100,200) and (200,300) give (0,300). It throws if mLineup is
     * null or empty, which it is for every constructor except the list one.
     */
    public GuideDataChunk createTotalSpanChunk() {
        GuideDataChunk firstSpan = mLineup.get(0).getGuideDataChunk();
        GuideDataChunk lastSpan = (mLineup.size() == 1) ? firstSpan : mLineup.get(mLineup.size() - 1).getGuideDataChunk();
        return new GuideDataChunk(firstSpan.getStart(), lastSpan.getEnd());
    }

    public Set<Channel> getChannelSet() {
        return mChannelSet;
    }

    public GuideLineupEvent(List<GuideLineupChunk> chunkedLineup) {
        mLineup = chunkedLineup;
        // The channel set comes from the keys of the first chunk's lineup. For a null or empty
        // list it stays null, while the type is still REQUESTED_LINEUP.
        if (chunkedLineup != null && !chunkedLineup.isEmpty()) {
            mChannelSet = chunkedLineup.get(0).getGuideLineup().keySet();
        }
        mType = Type.REQUESTED_LINEUP;
    }

    public GuideLineupEvent(PlayingNowLineup playingNowLineup) {
        mPlayingNowLineup = playingNowLineup;
        mChannelSet = playingNowLineup.keySet();
        mType = Type.PLAYING_NOW_LINEUP;
    }

    public GuideLineupEvent(Set<Channel> channelSet) {
        mChannelSet = channelSet;
        mType = Type.CHANNELS_LINEUP;
    }

    public GuideLineupEvent() {
        mType = Type.REQUESTED_FAILED;
    }

    public enum Type {
        REQUESTED_FAILED, REQUESTED_LINEUP, PLAYING_NOW_LINEUP, CHANNELS_LINEUP
    }


}
