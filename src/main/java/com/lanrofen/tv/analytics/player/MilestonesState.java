/*
 * Adds no behaviour of its own and inherits all posting logic unchanged.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class MilestonesState extends BasePlayerState implements PlayerState{

    public MilestonesState(Context context) {
        super(context);
    }
}
