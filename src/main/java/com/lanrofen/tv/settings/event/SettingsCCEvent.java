/*
 * Settings event with no payload, tagged with the SETTINGS_CC_EVENT type when constructed.
 */
package com.lanrofen.tv.settings.event;

import com.lanrofen.tv.event.SettingsEvent;

public class SettingsCCEvent extends SettingsEvent
{
    public SettingsCCEvent()
    {
        mType = SettingsEvent.Type.SETTINGS_CC_EVENT;
    }
}
