/*
 * Carries one Series, set at construction and returned by getSeries.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Series;

public class SeriesDetailEvent {

    private Series mSeries;

    public SeriesDetailEvent(Series series) {
        mSeries = series;
    }

    public Series getSeries() {
        return mSeries;
    }
}
