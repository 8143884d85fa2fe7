/*
 * Carries either a title or a series, depending on which constructor is used; the getter for the
 * other one then returns null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

public class CommonSenseEvent {
    Title mTitle;
    Series mSeries;

    public CommonSenseEvent(Title title) {
        mTitle = title;
    }

    public CommonSenseEvent(Series series) {
        mSeries = series;
    }

    public Title getTitle() {
        return mTitle;
    }

    public Series getSeries() {
        return mSeries;
    }


}
