/*
 * Pairs a guide lineup with the time chunk it covers, and takes its identity from the chunk alone.
 */
package com.lanrofen.core.model;

public class GuideLineupChunk {

    private GuideLineup mGuideLineup;

    private GuideDataChunk mGuideDataChunk;

    public GuideLineup getGuideLineup() {
        return mGuideLineup;
    }

    public GuideDataChunk getGuideDataChunk() {
        return mGuideDataChunk;
    }

    public GuideLineupChunk(GuideLineup guideLineup, GuideDataChunk guideDataChunk) {
        mGuideLineup = guideLineup;
        mGuideDataChunk = guideDataChunk;
    }

    /**
     * Equality ignores the lineup contents: two instances with the same chunk start and end are
     * equal, so a hash set keeps only the first lineup added for a given span.
     */
    @Override
    public boolean equals(Object otherObj) {
        if (otherObj instanceof GuideLineupChunk) {
            GuideLineupChunk other = (GuideLineupChunk) otherObj;
            return other.getGuideDataChunk().equals(mGuideDataChunk);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mGuideDataChunk.hashCode();
    }

}
