package com.lanrofen.common.analytics;

/**
 * Interface used to define the commonly used interface of tracking pages.
 */
public interface ITrackingPage {
    /**
     * Return the page tag.
     */
    String tag();
}
