package com.lanrofen.tv.sportzone.filter;

import com.lanrofen.core.model.SportsGame;

import java.util.Comparator;

/**
 * Comparator to sort {@link SportsGame} by it's starts date (ascending).
 */
public class StartDateComparator implements Comparator<SportsGame> {
    @Override
    public int compare(SportsGame lhs, SportsGame rhs) {
        long lhsStartDate = lhs.getStartDate();
        long rhsStartDate = rhs.getStartDate();

        // Compares explicitly instead of subtracting, because a long difference cast to int can
        // overflow. Equal start dates return 0.
        return lhsStartDate < rhsStartDate ? -1 : lhsStartDate > rhsStartDate ? 1 : 0;
    }
}
