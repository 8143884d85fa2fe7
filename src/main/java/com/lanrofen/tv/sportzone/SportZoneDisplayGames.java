/*
 * Holds one day's games split into completed, in-progress and future lists. SportZoneFragment
 * joins them in the order in-progress, future, completed to build each tab's list with addAll, so
 * all three must be non-null by then. The no-argument constructor leaves every list null until its
 * setter runs; the three-argument constructor stores the given lists as they are.
 */
package com.lanrofen.tv.sportzone;

import com.lanrofen.core.model.SportsGame;

import java.util.List;

public class SportZoneDisplayGames {

    private List<SportsGame> mCompletedGames;

    private List<SportsGame> mInProgressGames;

    private List<SportsGame> mFutureGames;

    public SportZoneDisplayGames() {
        super();
    }

    public SportZoneDisplayGames(List<SportsGame> completedGames, List<SportsGame> inProgressGames, List<SportsGame> futureGames) {
        this.mCompletedGames = completedGames;
        this.mInProgressGames = inProgressGames;
        this.mFutureGames = futureGames;
    }


    public List<SportsGame> getCompletedGames() {
        return mCompletedGames;
    }

    public void setCompletedGames(List<SportsGame> mCompletedGames) {
        this.mCompletedGames = mCompletedGames;
    }


    public List<SportsGame> getInProgressGames() {
        return mInProgressGames;
    }

    public void setInProgressGames(List<SportsGame> mInProgressGames) {
        this.mInProgressGames = mInProgressGames;
    }


    public List<SportsGame> getFutureGames() {
        return mFutureGames;
    }

    public void setFutureGames(List<SportsGame> mFutureGames) {
        this.mFutureGames = mFutureGames;
    }

}
