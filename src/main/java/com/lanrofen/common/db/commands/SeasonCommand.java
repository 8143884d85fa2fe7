/*
 * Reads and writes seasons, each keyed by its series id joined with its season number and linked
 * to a content row by id. The query loads every season of one series and fills each with titles
 * through a nested TitleCommand query. Unless the filter is IncludeAll, it drops seasons left
 * empty. The upsert resolves the content id from the stored season while it is still 0, upserts
 * the content row, caches the season's titles and then replaces the Season row.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.cache.GlobalTitlesCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Title;

public class SeasonCommand {

    public static QueryCommand<Season> querySeasonsBySeriesId(final String seriesId, final Title.Filter filter) {
        return new QueryCommand<Season>() {
            @Override
            protected Cursor createCursor() {
                return mDatabase.query("Season", new String[] { "_id", "seriesId", "seasonNumber", "associatedContentId" },
                                                            "seriesId=?", new String[] { seriesId },
                                                            null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                long retVal = 0;

                String cursorSerisId;
                int seasonNumber;
                // No ordering is requested, so seasons come back in whatever order SQLite returns
                // them.
                while (cursor.moveToNext()) {
                    cursorSerisId = cursor.getString(cursor.getColumnIndex("seriesId"));
                    assert seriesId.equals(cursorSerisId);

                    seasonNumber = cursor.getInt(cursor.getColumnIndex("seasonNumber"));

                    Season currSeason = new Season(seriesId, seasonNumber);
                    currSeason.setId(cursor.getLong(cursor.getColumnIndex("associatedContentId")));

                    // Each season triggers its own nested title query on the same handle, so a
                    // series with 5 seasons runs 5 extra queries.
                    QueryCommand<Title> calculatedTitles = TitleCommand.query(currSeason, filter);
                    CommandDatabase.getInstance().executeRecursive(mDatabase, calculatedTitles);
                    for (Title title : calculatedTitles.getOutputItems()) {
                        currSeason.addTitle(title);
                    }

                    // With any filter other than IncludeAll, a season left without children is
                    // skipped and not counted; with IncludeAll it is kept even when empty.
                    if (!Title.Filter.IncludeAll.equals(filter) && currSeason.getChildren().isEmpty()) {
                        continue;
                    } else {
                        mOutputItems.add(currSeason);
                        ++retVal;
                    }
                }
                return retVal;
            }

        };
    }

    public static UpsertCommand upsert(final Season season) {
        return new UpsertCommand() {
            @Override
            protected ContentValues createContentValues() {
                CommandDatabase instance = CommandDatabase.getInstance();

                //Season id has not been set yet, look it up
                if (season.getId() == 0 && season.getSeriesId() != null) {
                    // This runs only while the id is 0 and a series id exists. It copies the
                    // stored row's associatedContentId into the season so the content upsert below
                    // receives that id; if no row matches, the id stays 0.
                    instance.executeRecursive(mDatabase, new QueryCommand<Season>() {
                        @Override
                        protected Cursor createCursor() {
                            // The key is plain string concatenation: series id "s1" with season 3
                            // gives "s13", the same form the row is written with below.
                            return mDatabase.query("Season", new String[]{"associatedContentId"},
                                    "_id=?", new String[] {season.getSeriesId() + season.getSeasonNumber()},
                                    null, null, null);
                        }

                        @Override
                        protected long executeCursor(Cursor cursor) {
                            if (cursor.moveToFirst()) {
                                season.setId(cursor.getInt(0));

                                mOutputItems.add(season);
                            }
                            return mOutputItems.size();
                        }
                    });
                }

                // The content row is upserted first; season.getId() is read only after this call,
                // so the Season row records the id as it stands then.
                instance.executeRecursive(mDatabase, ContentCommand.upsert(season));

                ContentValues retVal = new ContentValues();
                retVal.put("_id", season.getSeriesId() + season.getSeasonNumber());
                retVal.put("seasonNumber", season.getSeasonNumber());
                retVal.put("associatedContentId", season.getId());
                retVal.put("seriesId", season.getSeriesId());

                // Titles are only cached here; this command does not write them to the database.
                for (Title title : season.getTitles()) {
                    GlobalTitlesCache.getInstance().put(title);
                }

                return retVal;
            }

            @Override
            protected long upsert(ContentValues cv) {
                // A row that clashes on a unique key is replaced, so saving a season again
                // overwrites it rather than adding a second row.
                long retVal = mDatabase.insertWithOnConflict("Season", null, cv,
                                                                                            SQLiteDatabase.CONFLICT_REPLACE);

                return retVal;
            }
        };
    }

}
