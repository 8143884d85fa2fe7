package com.lanrofen.tv.detail.adapter;

import com.lanrofen.core.model.Delivery;

import java.util.Comparator;

/**
 * Orders HD deliveries before SD ones. Within the same format, the earlier start time comes first.
 */
public class RecordDeliveryComparator implements Comparator<Delivery> {
    @Override
    public int compare(final Delivery delivery1, final Delivery delivery2) {
        int compareResult;
        final Boolean hasHd1 = delivery1.hasHDFormat();
        final Boolean hasHd2 = delivery2.hasHDFormat();

        // HD channels take precedence.  If one delivery has an HD channel while
        // the other has only an SD, then the one with the HD channel should
        // be first.
        if (hasHd1 != hasHd2) {
            // Boolean ordering puts false before true. Comparing hasHd2 to hasHd1 reverses that,
            // so HD sorts first.
            compareResult = hasHd2.compareTo(hasHd1);
        } else {
            final Long startTime1 = delivery1.getStartDate().getTime();
            final Long startTime2 = delivery2.getStartDate().getTime();

            compareResult = startTime1.compareTo(startTime2);
        }

        return compareResult;
    }
}
