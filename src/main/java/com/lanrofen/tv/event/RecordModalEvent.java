/*
 * Abstract base class holding a SHOW or DISMISS Type; subclasses assign the protected field
 * directly in their constructors.
 */
package com.lanrofen.tv.event;

public abstract class RecordModalEvent {
    protected Type mType;

    public Type getType() {
        return mType;
    }

    public enum Type {
        SHOW, DISMISS
    }

}
