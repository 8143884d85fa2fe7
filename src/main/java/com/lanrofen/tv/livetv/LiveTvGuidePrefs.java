/*
 * Stores live TV guide preferences in the LIVE_TV zone of the channel filter and sort settings:
 * the last chosen channel id, -1 when none is saved, and the filters the guide shows.
 */
package com.lanrofen.tv.livetv;

import android.content.Context;

import com.lanrofen.tv.filtersort.FilterSortPersistenceZone;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link ChannelFilterSortPrefs} for the live TV guide.  Saves the last selected channel.
 */
public class LiveTvGuidePrefs extends ChannelFilterSortPrefs {

    /**
     * Special key signifying no user-selected channel.
     */
    public static final int NO_USER_SELECTED_CHANNEL = -1;

    private static final String LAST_CHANNEL_ID = "LAST_CHANNEL_ID";

    /**
     * Every ChannelFilter except LIVE_TV and INCLUDE_UNSUBSCRIBED_TITLES, in enum order, built
     * once and read-only because all instances share it.
     */
    private static final List<ChannelFilter> SUPPORTED_FILTERS;

    static {
        List<ChannelFilter> filters = new ArrayList<>();
        for (ChannelFilter filter : ChannelFilter.values()) {
            if (filter == ChannelFilter.LIVE_TV || filter == ChannelFilter.INCLUDE_UNSUBSCRIBED_TITLES) {
                continue;
            }

            filters.add(filter);
        }
        SUPPORTED_FILTERS = Collections.unmodifiableList(filters);
    }

    public LiveTvGuidePrefs(Context context) {
        super(context, FilterSortPersistenceZone.LIVE_TV);
    }

    public int getLastChannelId() {
        // Returns NO_USER_SELECTED_CHANNEL when no id has been saved.
        return mSavedPrefs.getInt(LAST_CHANNEL_ID, NO_USER_SELECTED_CHANNEL);
    }

    public void setLastChannelId(int lastChannelId) {
        mSavedPrefs.edit().putInt(LAST_CHANNEL_ID, lastChannelId).apply();
    }

    @Override
    public List<ChannelFilter> getVisibleFilters() {
        return SUPPORTED_FILTERS;
    }
}
