/*
 * Pairs one delivery with the reminder set for it, where a null reminder means none is set.
 * ReminderDeliveryAdapter swaps the reminder in place when the user toggles it.
 */
package com.lanrofen.tv.detail.adapter;

import com.lanrofen.common.model.Reminder;
import com.lanrofen.core.model.Delivery;

public class ReminderDelivery {
    private Delivery mDelivery;
    private Reminder mReminder;

    public ReminderDelivery(Delivery delivery, Reminder reminder) {
        mDelivery = delivery;
        mReminder = reminder;
    }
    public Delivery getDelivery() {
        return mDelivery;
    }
    public void setDelivery(Delivery delivery) {
        mDelivery = delivery;
    }

    public Reminder getReminder() {
        return mReminder;
    }
    public void setReminder(Reminder reminder) {
        mReminder = reminder;
    }
}
