/*
 * Inherits all posting behaviour unchanged and adds nothing.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class StoppedState extends BasePlayerState implements PlayerState {

    public StoppedState(Context context) {
        super(context);
    }
}
