/*
 * Subclass of RecordModalEvent whose constructor only sets the inherited protected mType.
 */
package com.lanrofen.tv.event;

public class RecordDeliveryModalEvent extends RecordModalEvent {
    public RecordDeliveryModalEvent(RecordModalEvent.Type type) {
        mType = type;
    }
}
