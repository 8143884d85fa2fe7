package com.lanrofen.common.analytics;

/**
 * Interface used to define the commonly used interface of tracking events.
 */
public interface ITrackingEvent {
    /**
     * Return the event tag.
     */
    String tag();
}
