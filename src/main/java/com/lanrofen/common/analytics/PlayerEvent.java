package com.lanrofen.common.analytics;

/**
 * The enum that specifies the values of each player event.
 */
public enum PlayerEvent {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    MEDIA_OPEN,
    START_PLAY,
    STOP_PLAY,
    CLOSE,
    PLAY_COMPLETED
}
