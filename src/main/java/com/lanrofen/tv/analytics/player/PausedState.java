/*
 * Only forwards the context, so its events match every other state's.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class PausedState extends BasePlayerState implements PlayerState{

    public PausedState(Context context) {
        super(context);
    }
}
