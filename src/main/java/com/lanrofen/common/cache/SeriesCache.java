/*
 * Keeps Series objects in an in-memory map keyed by series id, backed by the database through
 * CommandDatabase commands. On creation it loads the ids returned by SeriesCommand.queryIds into a
 * key set, and getSeries loads a missing series from the database only when its id is in that set.
 * put stores a series in memory and, when its id was not already there, enqueues an upsert from a
 * background AsyncTask. A list of ids ordered by last access drives eviction: once the map reaches
 * 400 entries, cleanCache drops the least recently used ones until 350 remain. Only put and
 * cleanCache are synchronized; getSeries and the static accessors are not.
 */
package com.lanrofen.common.cache;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.commands.QueryCommand;
import com.lanrofen.common.db.commands.SeriesCommand;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

import java.util.ArrayList;
import java.util.HashMap;

public class SeriesCache {
    private static final String LOGGING_TAG = SeriesCache.class.getSimpleName();
    private static SeriesCache sCache;

    public static void initialize() {
        if (sCache == null) {
            sCache = new SeriesCache();
        }
    }

    public static SeriesCache getInstance() {
        initialize();
        return sCache;
    }

    /**
     * Nulls the old instance's id set and drops the singleton, so the next getInstance builds a
     * new cache and runs saturate's database query again.
     */
    public static void clear() {
        if (sCache != null) {
            sCache.mSeries.clear();
            sCache.mSeriesIds = null;
            sCache = null;
        }
    }

    String mText;

    private final int HIGH_WATER_MARK = 400;
    private final int PARE_DOWN_AMOUNT = 50;

    private final boolean mPrintLogging = false;

    private HashMap<String, Series> mSeries;
    /**
     * Used as a set, since only the keys matter and every value is the logging tag. Membership
     * decides whether a miss in getSeries may query the database.
     */
    private HashMap<String, String> mSeriesIds;
    /**
     * Ids ordered from least to most recently used. Each touch removes the id and re-appends it,
     * so index 0 is always the next one evicted. contains and remove are linear scans over the
     * list.
     */
    private ArrayList<String> mSeriesIdsInOrder;

    private SeriesCache() {
        mSeries = new HashMap<String, Series>();
        mSeriesIds = new HashMap<String, String>();
        mSeriesIdsInOrder = new ArrayList<String>();
        // The id query runs synchronously here, so the first getInstance call blocks until it
        // finishes.
        saturate();
    }

    private void saturate() {
        long profileStart = System.currentTimeMillis();

        QueryCommand<String> ids = SeriesCommand.queryIds();
        CommandDatabase.getInstance().executeCommand(ids);

        for (String id : ids.getOutputItems()) {
            mSeriesIds.put(id, LOGGING_TAG);
        }

        long profileDuration = System.currentTimeMillis() - profileStart;
        // Logs only when loading the ids took more than 100 ms.
        if (profileDuration > 100) {
            Log.d(LOGGING_TAG, "saturate " + profileDuration + "ms");
        }
    }

    public Series getSeries(String seriesId) {
        Series series = mSeries.get(seriesId);
        if (series != null) {
            if (mSeriesIdsInOrder.contains(series.getSeriesId())) {
                mSeriesIdsInOrder.remove(series.getSeriesId());
            }
            mSeriesIdsInOrder.add(series.getSeriesId());
        } else if (mSeriesIds.containsKey(seriesId)) {

            QueryCommand<Series> query = SeriesCommand.queryBySeriesId(seriesId, Title.Filter.IncludeAll);
            CommandDatabase.getInstance().executeCommand(query);
            if (query.getOutputItems().size() > 0) {
                series = query.getOutputItems().get(0);
                mSeries.put(series.getSeriesId(), series);
                if (mSeriesIdsInOrder.contains(series.getSeriesId())) {
                    mSeriesIdsInOrder.remove(series.getSeriesId());
                }
                mSeriesIdsInOrder.add(series.getSeriesId());

                // Trimming happens after the insert. For example, the 400th entry triggers
                // cleanCache, which leaves 350 entries.
                if (mSeries.size() >= HIGH_WATER_MARK) {
                    cleanCache();
                }
            }
        }

        return series;
    }

    /**
     * Reads memory only: it never queries the database and does not update the recency order.
     */
    public Series getSeriesRecursive(String seriesId) {
        Series series = mSeries.get(seriesId);
        return series;
    }

    public synchronized void put(final Series series) {
        // Trims before inserting, so put never leaves more than 400 entries. At 400 entries it
        // trims to 350, and the insert makes 351.
        if (mSeries.size() >= HIGH_WATER_MARK) {
            cleanCache();
        }

        // HashMap.put returns null only when the key had no mapping, so the upsert is enqueued
        // only for ids new to memory. Replacing a series that is already cached updates memory
        // alone.
        if (mSeries.put(series.getSeriesId(), series) == null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void[] params) {
                    CommandDatabase.getInstance().enqueueCommand(SeriesCommand.upsert(series));
                    return null;
                }
            }.execute();
        }
        if (mSeriesIdsInOrder.contains(series.getSeriesId())) {
            mSeriesIdsInOrder.remove(series.getSeriesId());
        }
        mSeriesIdsInOrder.add(series.getSeriesId());
    }

    /**
     * Marks the id as present in the database so later misses in getSeries query for it; it does
     * not load the series itself.
     */
    public void putKeyInPersistenceCache(String key) {
        mSeriesIds.put(key, LOGGING_TAG);
    }

    private synchronized void cleanCache() {
        int cleaned = 0;

        Log.d(LOGGING_TAG, "cleanCache(): size - " + mSeries.size());
        // Starting from 400 entries, this removes the 50 oldest ids and stops at 350. It relies on
        // every id in mSeries also appearing in mSeriesIdsInOrder.
        while (mSeries.size() > HIGH_WATER_MARK - PARE_DOWN_AMOUNT) {
            String seriesid = mSeriesIdsInOrder.remove(0);
            mSeries.remove(seriesid);
            cleaned++;
        }

        Log.d(LOGGING_TAG, "--- Cleaned Series: " + cleaned);
    }
}
