/*
 * Carries a list of SportsGame objects, stored as passed and returned by getGames.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.SportsGame;

import java.util.List;

public class SportZoneGamesLoadedEvent {

    private List<SportsGame> mGames;

    public SportZoneGamesLoadedEvent(List<SportsGame> data) {
        mGames = data;
    }

    public List<SportsGame> getGames() {
        return mGames;
    }
}
