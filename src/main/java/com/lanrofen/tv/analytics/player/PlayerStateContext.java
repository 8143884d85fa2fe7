/*
 * Forwards every PlayerState call to a swappable current state, so callers switch states with
 * setPlayerState and keep calling one object.
 */
package com.lanrofen.tv.analytics.player;

import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.definitions.EventName;

public class PlayerStateContext implements PlayerState {
    private PlayerState mPlayerState;

    public PlayerStateContext() {}

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    @Override
    public void setEventName(EventName eventName) {
        // setPlayerState must be called first. Until then mPlayerState is null and every
        // forwarding call throws.
        mPlayerState.setEventName(eventName);
    }

    @Override
    public void setPlayerOffset(int offset) {
        mPlayerState.setPlayerOffset(offset);
    }

    @Override
    public void setTimePlayed(int timePlayed) {
        mPlayerState.setTimePlayed(timePlayed);
    }

    public void setPlayerState(PlayerState playerState) {
        mPlayerState = playerState;
    }


    @Override
    public void doAction(Title title) {
        // A null title is dropped, so no event is posted, whereas the setters forward without any
        // check.
        if (title != null) {
            mPlayerState.doAction(title);
        }
    }
}
