/*
 * Carries a playback offset, fixed at construction, optionally with the delivery and title it
 * belongs to; the title id and delivery can also be filled in later through setters.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Delivery;

public class BookmarkEvent {
    private int mOffset;
    private String mTitleId;

    private Delivery mDelivery;

    /**
     * Offset-only form; the delivery and title id stay null until their setters run.
     */
    public BookmarkEvent(int offset) {
        mOffset = offset;
    }

    public BookmarkEvent(Delivery delivery, String titleId, int offset) {
        mDelivery = delivery;
        mOffset = offset;
        mTitleId = titleId;
    }

    public int getOffset() {
        return mOffset;
    }

    public String getTitleId() {
        return mTitleId;
    }

    public void setTitleId(String id) {
        mTitleId = id;
    }

    public Delivery getDelivery() {
        return mDelivery;
    }

    public void setDelivery(Delivery delivery) {
        mDelivery = delivery;
    }
}
