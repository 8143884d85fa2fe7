/*
 * Settings event tagged SETTINGS_RECEIVER_EVENT that carries one name string: setDeviceName stores
 * it in receiverName, and getNameOfDevice returns it, or null until it is set.
 */
package com.lanrofen.tv.settings.event;

import com.lanrofen.tv.event.SettingsEvent;

public class SettingsReceiverEvent extends SettingsEvent
{
    private String receiverName;

    public SettingsReceiverEvent()
    {
        mType = SettingsEvent.Type.SETTINGS_RECEIVER_EVENT;
    }

    public void setDeviceName(String name)
    {
        this.receiverName = name;
    }

    public String getNameOfDevice() { return receiverName; }
}
