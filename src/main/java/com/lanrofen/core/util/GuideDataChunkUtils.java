/*
 * Operations on guide time chunks, each with a start and end: finding a reusable chunk, testing
 * overlap, continuity and coverage, converting lists, and two comparators that order chunks by
 * start time.
 */
package com.lanrofen.core.util;

import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineupChunk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuideDataChunkUtils {
    /**
     * Returns the first reusable chunk whose data chunk is equal to the given one, or null for a
     * null list or no match.
     */
    public static GuideLineupChunk hasChunk(GuideDataChunk chunk, List<GuideLineupChunk> reusableChunks) {
        if (reusableChunks != null) {
            for (GuideLineupChunk olc : reusableChunks) {
                if (chunk.equals(olc.getGuideDataChunk())) {
                    return olc;
                }
            }
        }
        return null;
    }

    public static boolean isChunkInGoal(GuideDataChunk goal, GuideDataChunk chunk) {
        // && binds tighter than ||. With goal 10–20: chunk 5–15 matches the first overlap, and
        // chunk 10–25 matches the second; chunk 0–10 only touches and gives false.
        return goal.contains(chunk)
                || // overlap at the beginning
                chunk.getEnd() > goal.getStart() && goal.getStart() > chunk.getStart()
                || // overlap at the end
                chunk.getEnd() > goal.getEnd() && goal.getEnd() > chunk.getStart();
    }

    /**
     * Order matters: each start must exactly equal the previous end, so [0–10, 10–20] passes but
     * [0–10, 12–20] fails; sorting with GuideLineupChunkSort first is needed for unordered lists.
     */
    public static boolean isContinuousList(List<GuideLineupChunk> lineup) {
        if (lineup == null || lineup.isEmpty() || lineup.size() == 1) {
            return true;
        }

        GuideLineupChunk previousChunk = null;
        for (GuideLineupChunk lc : lineup) {
            if (previousChunk != null
                    && previousChunk.getGuideDataChunk().getEnd() != lc.getGuideDataChunk().getStart()) {
                return false;
            }
            previousChunk = lc;
        }
        return true;
    }

    public static boolean chunkEncompassesAnother(List<GuideDataChunk> encompasser, GuideDataChunk goal) {
        if (encompasser == null || encompasser.isEmpty()) {
            return false;
        } else if (encompasser.size() == 1) {
            return encompasser.get(0).contains(goal);
        } else {
            // find the bounds of the entire list of the chunk containers
            // it is assumed that the GuideDataChunks are in order
            GuideDataChunk first = encompasser.get(0);
            GuideDataChunk last = encompasser.get(encompasser.size() - 1);
            // Only the first start and last end are used, so gaps between the chunks are not
            // checked; isContinuousList tests that separately.
            GuideDataChunk lineupSpan = new GuideDataChunk(first.getStart(), last.getEnd());
            return lineupSpan.contains(goal);
        }
    }

    public static List<GuideDataChunk> toChunkList(List<GuideLineupChunk> lineupChunks) {
        // Never returns null; a null or empty input gives an empty list, and order is kept.
        List<GuideDataChunk> chunkList = new ArrayList<>();

        if (lineupChunks != null && !lineupChunks.isEmpty()) {
            for (GuideLineupChunk chunk : lineupChunks) {
                chunkList.add(chunk.getGuideDataChunk());
            }
        }

        return chunkList;
    }

    public static class GuideDataChunkSort implements Comparator<GuideDataChunk> {
        @Override
        public int compare(GuideDataChunk lhs, GuideDataChunk rhs) {
            // Sorts ascending by start; chunks with equal starts compare as 0, so a sorted set
            // would keep only one of them.
            return lhs.getStart() > rhs.getStart() ? 1 : lhs.getStart() < rhs.getStart() ? -1 : 0;
        }
    }

    public static class GuideLineupChunkSort implements Comparator<GuideLineupChunk> {
        @Override
        public int compare(GuideLineupChunk lhs, GuideLineupChunk rhs) {
            // Same start-time ordering as GuideDataChunkSort, read through each lineup chunk's
            // data chunk.
            return lhs.getGuideDataChunk().getStart() > rhs.getGuideDataChunk().getStart() ? 1
                    : lhs.getGuideDataChunk().getStart() < rhs.getGuideDataChunk().getStart() ? -1 : 0;
        }
    }
}
