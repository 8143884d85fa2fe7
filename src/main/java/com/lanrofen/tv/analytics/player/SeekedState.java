/*
 * Identical to BasePlayerState apart from its type name.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class SeekedState extends BasePlayerState implements PlayerState {

    public SeekedState(Context context) {
        super(context);
    }
}
