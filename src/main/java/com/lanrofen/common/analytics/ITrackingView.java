package com.lanrofen.common.analytics;

/**
 * Interface used to define the commonly used interface of screen views.
 */
public interface ITrackingView {
    /**
     * Return the view tag.
     */
    String tag();
}
