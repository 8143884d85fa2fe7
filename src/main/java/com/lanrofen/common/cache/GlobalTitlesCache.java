/*
 * Keeps Title objects by id in memory with a size limit, backed by a database of titles. Building
 * the single instance synchronously loads every stored title id, so lookup misses can tell whether
 * to query the database or create an empty Title(id). Every title found or created on a miss goes
 * through put(), which orders ids by put time, trims the oldest when full, and writes named titles
 * not yet stored on a background task. The cache also holds the current rentals list.
 */
package com.lanrofen.common.cache;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.commands.QueryCommand;
import com.lanrofen.common.db.commands.TitleCommand;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalTitlesCache {

    private static final String LOGGING_TAG = "GlobalTitlesCache";

    /**
     * Null until initialize() runs.
     */
    private static GlobalTitlesCache sCacheSingleton;

    public static GlobalTitlesCache getInstance() {
        return sCacheSingleton;
    }

    public static void initialize() {
        if (sCacheSingleton == null) {
            sCacheSingleton = new GlobalTitlesCache();
        }
    }

    private Map<String, Title> mTitles;
    /**
     * Used as a set of stored ids: every value is PLACEHOLDER and only the presence of a key
     * matters.
     */
    private HashMap<String, String> mIdsInDatabase;
    /**
     * Oldest first. put() moves an id to the end, but a cache hit in getTitle does not reorder it.
     */
    private ArrayList<String> mTitleIdsInOrder;
    private List<Content> mRentals = new ArrayList<>();

    public List<Content> getRentals() { return mRentals; }
    public void setRentals(List<Content> contents) { this.mRentals = contents; }
    private static final String PLACEHOLDER = "PLACEHOLDER";
    private boolean mEnableLogging = false;
    /**
     * With 2000 titles held, the next put first removes the 500 oldest ids, leaving 1500, and then
     * adds the new one.
     */
    private final int HIGH_WATER_MARK = 2000;
    private final int PARE_DOWN_AMOUNT = 500;

    private GlobalTitlesCache() {
        mTitles = new HashMap<>();
        mIdsInDatabase = new HashMap<>();
        mTitleIdsInOrder = new ArrayList<>();

        // The id query runs synchronously in the constructor, so initialize() waits for the
        // database read.
        saturate();
    }

    private void saturate() {
        long startTime = System.currentTimeMillis();

        QueryCommand<String> queryTitleIds = TitleCommand.queryIds();
        CommandDatabase.getInstance().executeCommand(queryTitleIds);

        List<String> titleIds = queryTitleIds.getOutputItems();

        for (String s : titleIds) {
            mIdsInDatabase.put(s, PLACEHOLDER);
        }
    }

    public synchronized void put(final Title title) {
            if (mTitles.size() >= HIGH_WATER_MARK) {
                for (int i=0; i<PARE_DOWN_AMOUNT; i++) {
                    String titleId = mTitleIdsInOrder.remove(0);
                    mTitles.remove(titleId);
                }

            }
            mTitles.put(title.getTitleId(), title);

        // Putting an id again moves it to the end. contains and remove both scan the list.
        if (mTitleIdsInOrder.contains(title.getTitleId())) {
            mTitleIdsInOrder.remove(title.getTitleId());
        }
        mTitleIdsInOrder.add(title.getTitleId());

        // Titles without a name are not written. The same id put later with a name is written
        // then.
        if (!mIdsInDatabase.containsKey(title.getTitleId()) && title.getName() != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    CommandDatabase.getInstance().enqueueCommand(TitleCommand.upsert(title));

                    // Marked under the cache lock because this runs off the calling thread. Until
                    // it runs, another put of the same id may queue a second upsert.
                    synchronized (GlobalTitlesCache.this) {
                        mIdsInDatabase.put(title.getTitleId(), PLACEHOLDER);
                    }
                    return null;
                }
            }.execute();
        }

        if (mEnableLogging) {
            Log.d(LOGGING_TAG, "Put (" + mTitles.size() + ") : " + title.getName());
        }
    }

    public Title get(String titleId) {
        return getTitle(titleId, null);
    }

    /**
     * Same as get(), but the query goes through executeRecursive on the given database instead of
     * executeCommand.
     */
    public Title getTitleByIdRecursive(String titleId, SQLiteDatabase database) {
        return getTitle(titleId, database);
    }

    private Title getTitle(String titleId, SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();

        Title title;
        boolean inDatabase;
        // Only the map reads hold the lock; the database query below runs outside it.
        synchronized (this) {
            title = mTitles.get(titleId);
            inDatabase = titleId != null && mIdsInDatabase.get(titleId) != null;
        }
        if (title == null) {
            if (inDatabase) {
                QueryCommand<Title> titleQuery = TitleCommand.queryShallow(titleId);

                if (db != null) {
                    CommandDatabase.getInstance().executeRecursive(db, titleQuery);
                } else {
                    CommandDatabase.getInstance().executeCommand(titleQuery);
                }

                // The id was listed as stored but no row came back, so an empty Title is used
                // instead.
                if (titleQuery.getOutputItems().isEmpty()) {
                    Log.e(LOGGING_TAG, "getTitle missing: " + titleId);
                    title = new Title(titleId);
                } else {
                    title = titleQuery.getOutputItems().get(0);
                }
            } else {
                title =  new Title(titleId);
                if (mEnableLogging) {
                    Log.d(LOGGING_TAG, "Get: NEW - " + title.getName());
                }
            }

            // Every miss result is cached, so the next lookup of this id hits memory.
            put(title);
        } else if (mEnableLogging) {
            Log.d(LOGGING_TAG, "Get: CACHE - " + title.getName());
        }

        return title;
    }

    /**
     * Forgetting the stored ids means later misses create new titles instead of querying, and
     * named titles are written again.
     */
    public synchronized void clear() {
        mTitles.clear();
        mIdsInDatabase.clear();
        mTitleIdsInOrder.clear();
        mRentals.clear();
    }

    public boolean removeRental(Content content) {
        return mRentals.remove(content);
    }

}
