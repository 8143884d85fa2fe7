/*
 * RecordModalEvent subclass that sets only mType; its class, not its data, separates it from
 * RecordDeliveryModalEvent.
 */
package com.lanrofen.tv.event;

public class RecordStbModalEvent extends RecordModalEvent {
    public RecordStbModalEvent(RecordModalEvent.Type type) {
        mType = type;
    }
}
