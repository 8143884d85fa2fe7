/*
 * Enumerates the kinds of video being played and maps each to the label trackingName reports; a
 * constant added without its own case would make trackingName return null.
 */
package com.lanrofen.core.model;

public enum CurrentVideoType {
    LIVE,
    VOD,
    DOWNLOAD;

    public String trackingName() {
        String trackingName = null;
        switch (this) {
            case LIVE:
                trackingName = "Linear";
                break;
            case VOD:
                trackingName = "Streaming";
                break;
            case DOWNLOAD:
                trackingName = "Download";
                break;
        }
        return trackingName;
    }
}
