/*
 * The shared contract: set the event name, offset and time played, then call doAction to post the
 * event.
 */
package com.lanrofen.tv.analytics.player;

import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.definitions.EventName;

public interface PlayerState {
    void doAction(Title title);
    void setEventName(EventName eventName);
    void setPlayerOffset(int percentage);
    void setTimePlayed(int timePlayed);
}
