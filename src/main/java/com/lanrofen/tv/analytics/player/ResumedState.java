/*
 * Behaves exactly like BasePlayerState; only the type differs.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

public class ResumedState extends BasePlayerState implements PlayerState{

    public ResumedState(Context context) {
        super(context);
    }
}
