/*
 * Event built either from a delivery plus a title id, or from a Title alone. Each constructor
 * leaves the other fields null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;

public class VideoPlayEvent {

    private Delivery mDelivery;
    private String mTitleId;
    private Title mTitle;

    public VideoPlayEvent(Delivery delivery, String titleId) {
        this.mDelivery = delivery;
        this.mTitleId = titleId;
    }

    public VideoPlayEvent(Title title) {
        mTitle = title;
    }

    /**
     * Uses the explicit delivery first, then the title's selected delivery, and returns null when
     * neither is set.
     */
    public Delivery getDelivery() {
        return mDelivery != null ? mDelivery : mTitle != null ? mTitle.getSelectedDelivery() : null;
    }

    public String getTitleId() {
        return mTitleId;
    }

    public Title getTitle() {
        return mTitle;
    }

}
