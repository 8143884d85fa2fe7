/*
 * Event with no fields, whose type alone signals subscribers.
 */
package com.lanrofen.tv.event;

public class VideoPlayerEvent {
    public VideoPlayerEvent() { }
}
