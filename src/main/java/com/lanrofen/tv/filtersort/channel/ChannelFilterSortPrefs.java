/*
 * Defines which channel filters and sorts are offered, choosing between two fixed sets by
 * UniversityUtil.useUniversityUX() on each call, while storage is inherited from FilterSortPrefs.
 * The filter lists are built once in a static block from ChannelFilter.values(). LIVE_TV is left
 * out of both visible lists and is the only hidden filter. The class is abstract, so instances
 * come only from subclasses.
 */
package com.lanrofen.tv.filtersort.channel;

import android.content.Context;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.filtersort.FilterSortPersistenceZone;
import com.lanrofen.tv.filtersort.FilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.util.UniversityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//all access to shared (persistent)preferences for filter and sort
//and abstractions to avoid client to know about where and who owns the filter preferences
public abstract class ChannelFilterSortPrefs
        extends FilterSortPrefs<Channel, ChannelFilter, ChannelSort> {

    /**
     * University-mode visible filters: every ChannelFilter except LIVE_TV, KID_ZONE, PREMIUM and
     * INCLUDE_UNSUBSCRIBED_TITLES, kept in enum order.
     */
    private static final List<ChannelFilter> UNIVERSITY_FILTERS;
    /**
     * Visible filters in the other mode: every ChannelFilter except LIVE_TV, in enum order.
     */
    private static final List<ChannelFilter> STVA_FILTERS;
    private static final List<ChannelFilter> HIDDEN_FILTERS;

    private static final List<ChannelSort> STVA_SORTS = Collections.unmodifiableList(list(ChannelSort.values()));

    static {
        List<ChannelFilter> filters = new ArrayList<>();
        List<ChannelFilter> stvaFilters = new ArrayList<>();
        for (ChannelFilter filter : ChannelFilter.values()) {
            if (filter != ChannelFilter.LIVE_TV) {
                stvaFilters.add(filter);
                if (filter != ChannelFilter.KID_ZONE &&
                        filter != ChannelFilter.PREMIUM &&
                        filter != ChannelFilter.INCLUDE_UNSUBSCRIBED_TITLES) {
                    filters.add(filter);
                }
            }
        }
        UNIVERSITY_FILTERS = Collections.unmodifiableList(filters);
        STVA_FILTERS = Collections.unmodifiableList(stvaFilters);
        List<ChannelFilter> hiddens = new ArrayList<>(1);
        hiddens.add(ChannelFilter.LIVE_TV);
        HIDDEN_FILTERS = Collections.unmodifiableList(hiddens);
    }

    public ChannelFilterSortPrefs(Context context, FilterSortPersistenceZone persistenceZone) {
        super(context, persistenceZone);
    }

    @Override
    public List<ChannelFilter> getVisibleFilters() {
        return UniversityUtil.useUniversityUX() ?
                UNIVERSITY_FILTERS :
                STVA_FILTERS;
    }

    @Override
    public List<ChannelFilter> getHiddenFilters() {
        return HIDDEN_FILTERS;
    }

    @Override
    public final ChannelFilter[] getAllFilters() {
        return ChannelFilter.values();
    }

    @Override
    public List<ChannelSort> getVisibleSorts() {
        // In university mode no sort is visible, so setSortKey ignores every key and getSortKey
        // always returns the default, ChannelSort.values()[1].
        return UniversityUtil.useUniversityUX() ?
                Collections.<ChannelSort>emptyList() :
                STVA_SORTS;
    }

    @Override
    protected final ChannelSort[] getAllSorts() {
        return ChannelSort.values();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    protected int getDefaultSortKey() {
        // The result is an ordinal into ChannelSort.values(): the second sort in university mode,
        // the first otherwise. It is also what resetSortKey writes back.
        if (UniversityUtil.useUniversityUX()) {
            return 1;
        } else {
            return 0;
        }
    }
}
