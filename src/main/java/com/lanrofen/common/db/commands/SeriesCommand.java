/*
 * Reads and writes series, whose data is split between a Content row and a Series row that share
 * the same _id. queryBySeriesId joins the two and reuses a SeriesCache entry when there is one. It
 * fills in persons and seasons through nested commands and caches the result only if it is kept.
 * queryIds lists every stored series id. The upsert resolves the id while it is 0, then writes the
 * Content row, the Series row and every season, and finally records the series in SeriesCache.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.cache.SeriesCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

import java.util.Date;

public class SeriesCommand {

    public static QueryCommand<Series> queryBySeriesId(final String seriesId, final Title.Filter filter,
                                                                            final boolean getAssociatedContentPersons) {

        return new QueryCommand<Series>() {
            @Override
            protected Cursor createCursor() {
                // Column order matters: executeCursor reads by position, 0 through 9 from Content
                // and 10 and 11 from Series.
                return mDatabase.query(
                        "Series JOIN Content ON Series._id=Content._id",
                        new String[] { "Content._id",
                                "Content.name",
                                "Content.contentDescription",
                                "Content.contentType",
                                "Content.image2x3Name",
                                "Content.image2x3Uri",
                                "Content.image4x3Name",
                                "Content.image4x3Uri",
                                "Content.startDate",
                                "Content.endDate",
                                "Series.totalSeasons",
                                "Series.availableSeasons" },
                        "Series.seriesId=?",
                        new String[] { seriesId }, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                long retVal = 0;

                // Only the first row is used; an empty result returns 0 and leaves the cache
                // untouched.
                if (cursor.moveToFirst()) {
                    // When the cache returns a series, that object's fields are overwritten from
                    // the row; otherwise a new Series is built.
                    Series series = SeriesCache.getInstance().getSeriesRecursive(seriesId);
                    if (series == null) {
                        series = new Series(seriesId);
                    }
                    series.setId(cursor.getLong(0));
                    series.setName(cursor.getString(1));
                    series.setContentDescription(cursor.getString(2));
                    // contentType is stored as the enum ordinal, so a stored 0 gives the first
                    // ContentType constant; a value outside the enum's range throws
                    // ArrayIndexOutOfBoundsException.
                    series.setContentType(Content.ContentType.values()[cursor.getInt(3)]);
                    series.setImage2x3Name(cursor.getString(4));
                    series.setImage2x3Uri(cursor.getString(5));
                    series.setImage4x3Name(cursor.getString(6));
                    series.setImage4x3Uri(cursor.getString(7));
                    // Dates are stored in seconds: 1,700,000,000 becomes 1,700,000,000,000 ms.
                    // A NULL date stays unset rather than becoming 1970.
                    if (!cursor.isNull(8)) {
                        series.setStartDate(new Date(cursor.getLong(8) * 1000));
                    }
                    if (!cursor.isNull(9)) {
                        series.setEndDate(new Date(cursor.getLong(9) * 1000));
                    }
                    series.setTotalSeasons(cursor.getInt(10));
                    // availableSeasons is read as raw text; the upsert writes it from
                    // getAvailableSeasonsAsString.
                    series.setAvailableSeasons(cursor.getString(11));

                    //Associate Persons
                    if (getAssociatedContentPersons) {
                        ContentCommand.commandDbRecursiveGetAssociatedContentPersons(series, mDatabase);
                    }

                    // Seasons come from a nested query with the same filter, so empty seasons are
                    // already dropped unless the filter is IncludeAll.
                    QueryCommand<Season> calculatedSeasons = SeasonCommand.querySeasonsBySeriesId(seriesId, filter);
                    CommandDatabase.getInstance().executeRecursive(mDatabase, calculatedSeasons);
                    for (Season season : calculatedSeasons.getOutputItems()) {
                        series.addChild(season);
                    }

                    // With a filter other than IncludeAll, a series left with no children returns
                    // 0 and is neither output nor cached.
                    if ( ! Title.Filter.IncludeAll.equals(filter) && series.getChildren().isEmpty()) {
                        return retVal;
                    } else {
                        mOutputItems.add(series);
                        retVal++;

                        // Only series that are kept are put into the cache.
                        SeriesCache.getInstance().put(series);
                    }

                }
                return retVal;
            }

        };
    }

    public static QueryCommand<Series> queryBySeriesId(final String seriesId, Title.Filter filter) {
        return queryBySeriesId(seriesId, filter, true);
    }

    public static QueryCommand<String> queryIds() {
        return new QueryCommand<String>() {
            @Override
            protected Cursor createCursor() {
                // A null selection with an empty argument array selects every row of Series.
                return mDatabase.query("Series", new String[]{"seriesId"},
                        null, new String[0], null, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                long retVal = 0;

                while(cursor.moveToNext()) {
                    getOutputItems().add(cursor.getString(0));
                    retVal++;
                }

                return retVal;
            }
        };
    }

    public static UpsertCommand upsert(final Series series) {
        return new UpsertCommand() {
            @Override
            protected ContentValues createContentValues() {
                CommandDatabase instance = CommandDatabase.getInstance();

                //Series id has not been set yet, look it up
                if (series.getId() == 0 && series.getSeriesId() != null) {
                    // While the id is 0, this copies the stored Series row's _id into the series
                    // so the Content upsert and the Series row below use that id; with no stored
                    // row it stays 0.
                    instance.executeRecursive(mDatabase, new QueryCommand<Series>() {
                        @Override
                        protected Cursor createCursor() {
                            return mDatabase.query("Series", new String[]{"_id"},
                                    "seriesId=?", new String[]{series.getSeriesId()},
                                    null, null, null);
                        }

                        @Override
                        protected long executeCursor(Cursor cursor) {
                            if (cursor.moveToFirst()) {
                                series.setId(cursor.getInt(0));
                                mOutputItems.add(series);
                            }
                            return mOutputItems.size();
                        }
                    });
                }

                // The Content row is upserted before the Series values are built, and
                // series.getId() is read only after this call.
                instance.executeRecursive(mDatabase, ContentCommand.upsert(series));

                ContentValues retVal = new ContentValues();

                retVal.put("_id", series.getId());
                retVal.put("seriesId", series.getSeriesId());
                retVal.put("totalSeasons", series.getTotalSeasons());
                retVal.put("availableSeasons", series.getAvailableSeasonsAsString());

                return retVal;
            }

            @Override
            protected long upsert(ContentValues cv) {
                // The Series row is replaced first and each season is upserted after it; each
                // season upsert in turn upserts its own Content row.
                long retVal = mDatabase.insertWithOnConflict("Series", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

                CommandDatabase database = CommandDatabase.getInstance();
                for (Season season : series.getSeasons()) {
                    database.executeRecursive(mDatabase, SeasonCommand.upsert(season));
                }

                // The cache is updated only after the database writes: the series id is recorded
                // for persistence and the object itself is stored.
                SeriesCache cache = SeriesCache.getInstance();
                cache.putKeyInPersistenceCache(series.getSeriesId());
                cache.put(series);

                return retVal;
            }
        };
    }

}
