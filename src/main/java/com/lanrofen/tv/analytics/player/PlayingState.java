/*
 * Only passes the context to BasePlayerState and adds no behaviour.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class PlayingState extends BasePlayerState implements PlayerState {

    public PlayingState(Context context) {
        super(context);
    }
}
