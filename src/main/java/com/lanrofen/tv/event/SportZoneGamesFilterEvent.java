package com.lanrofen.tv.event;

import com.lanrofen.core.model.SportsGame;

import java.util.List;

/**
 * Container for filtering aspects of the Sports Zone setting options.
 * <p>
 * A REQUEST carries the selected tab position; the RESPONSE carries the filtered games for that tab position.
 */
public class SportZoneGamesFilterEvent {

    private Action mAction;
    private List<SportsGame> mGames;
    /**
     * Both constructors always overwrite the -1 starting value.
     */
    private int mTabPosition = -1;

    /**
     * Request form: the games list stays null.
     */
    public SportZoneGamesFilterEvent(int tabPosition) {
        mTabPosition = tabPosition;
        mAction = Action.REQUEST;
    }

    public SportZoneGamesFilterEvent(List<SportsGame> games, int tabPosition) {
        mGames = games;
        mTabPosition = tabPosition;
        mAction = Action.RESPONSE;
    }

    public List<SportsGame> getGames() {
        return mGames;
    }

    public Action getAction() {
        return mAction;
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    public enum Action {REQUEST, RESPONSE}
}
