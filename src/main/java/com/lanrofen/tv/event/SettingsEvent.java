/*
 * Type defaults to SETTINGS_EVENT; with no constructor argument or setter, only direct writes to
 * the protected field can change it.
 */
package com.lanrofen.tv.event;

public class SettingsEvent {
    protected Type mType = Type.SETTINGS_EVENT;

    public Type getType() {
        return mType;
    }

    public enum Type {
        SETTINGS_EVENT, SETTINGS_RECEIVER_EVENT, SETTINGS_DEVICE_EVENT, SETTINGS_CC_EVENT, SETTINGS_UNIVERSITY_EVENT
    }


}
