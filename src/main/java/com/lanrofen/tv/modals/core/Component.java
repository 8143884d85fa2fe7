/*
 * Base for parcelable modal parts, holding a gravity field that subclasses set and write
 * themselves when they use it.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcelable;

public abstract class Component implements Parcelable {
    protected Gravity mGravity;

    public enum Gravity {
        START,
        END,
        CENTER
    }

    public Gravity getGravity() {
        return mGravity;
    }

    public int describeContents() {
        return 0;
    }

}
