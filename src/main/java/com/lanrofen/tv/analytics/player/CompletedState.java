/*
 * Adds no behaviour and posts events exactly as BasePlayerState does.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class CompletedState extends BasePlayerState implements PlayerState {

    public CompletedState(Context context) {
        super(context);
    }
}
