/*
 * Settings event tagged SETTINGS_UNIVERSITY_EVENT that wraps a settings result fixed at
 * construction; SettingsProvider posts it on the event bus for both cached and freshly fetched
 * results.
 */
package com.lanrofen.tv.settings.event;

import com.lanrofen.core.service.SettingsRequest;
import com.lanrofen.tv.event.SettingsEvent;

public class SettingsUniversityEvent extends SettingsEvent
{
    SettingsRequest.SettingsResult result;

    public SettingsUniversityEvent(SettingsRequest.SettingsResult result)
    {
        mType = SettingsEvent.Type.SETTINGS_UNIVERSITY_EVENT;
        this.result = result;
    }

    public SettingsRequest.SettingsResult getSettingsUniversityResult()
    {
        return result;
    }
}
