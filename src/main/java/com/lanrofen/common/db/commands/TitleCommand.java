/*
 * Builds query and upsert commands that map Title rows, joined to their Content rows, to Title
 * objects. query reads one season's titles through the join and runs a nested DeliveryCommand for
 * each title on the same database before filtering. queryShallow reads a single title, and
 * queryIds lists only ids. upsert first resolves the Content row id when the title lacks one,
 * writes Content through ContentCommand, then the Title row, then each delivery. readTitle reads
 * columns by position, so sTitleAndContentColumns and readTitle must change together.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Title;

import java.util.Date;

/**
 * Builds commands for the Title table. A Title row holds the title id in _id and points to its
 * Content row through associatedContentId.
 */
public class TitleCommand {

    /**
     * The LEFT JOIN keeps a Title row even when no Content row matches; its c columns then come
     * back null, which readTitle's isNull checks guard for the dates and the contentType.
     */
    private static final String TITLE_JOIN_CONTENT = "Title t LEFT JOIN Content c ON c._id=t.associatedContentId";

    /**
     * Columns of "Title t LEFT JOIN Content c", in the order readTitle reads them. Column 0 must
     * stay the title id: DeliveryCommand reads it by position.
     */
    static final String[] sTitleAndContentColumns = {
            "t._id", "t.associatedContentId", "t.duration", "t.episodeName", "t.episodeNumber",
            "t.hasDetails", "t.mpaaRating", "t.tvRating", "t.rottenCriticRating",
            "t.rottenUserRating", "t.genre", "t.seriesId", "t.seasonNumber", "t.advisory",
            "t.isAvailableViaVod", "t.bookmark", "t.lastBookmarkUpdate",
            "c.name", "c.contentDescription", "c.contentType", "c.startDate", "c.endDate",
            "c.image2x3Name", "c.image2x3Uri", "c.image4x3Name", "c.image4x3Uri", "c.isAdult",
            "c.originalDate" };

    /**
     * Reads the titles of one season, each with its deliveries. OnDemand keeps titles available
     * via VOD, Actionable keeps titles that have a delivery, IncludeAll keeps all.
     */
    public static QueryCommand<Title> query(final Season season, final Title.Filter filter) {
        return new QueryCommand<Title>() {
            @Override
            public String toString() {
                return "TitleCommand.query: " + getUniqueId() + " query " + season + " " + filter;
            }

            @Override
            protected Cursor createCursor() {
                // Both arguments are bound as strings; season number 2 is passed as "2".
                return mDatabase.query(TITLE_JOIN_CONTENT, sTitleAndContentColumns,
                        "t.seriesId=? AND t.seasonNumber=?",
                        new String[] { season.getSeriesId(), String.valueOf(season.getSeasonNumber()) },
                        null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                long retVal = 0;

                while (cursor.moveToNext()) {
                    Title title = readTitle(cursor);

                    // Deliveries are loaded before the filters run because the Actionable filter
                    // tests title.getDeliveries(); the nested command runs through
                    // executeRecursive on this command's own mDatabase.
                    QueryCommand<Delivery> deliveries = DeliveryCommand.queryByTitle(title);
                    CommandDatabase.getInstance().executeRecursive(mDatabase, deliveries);
                    title.setDeliveries(deliveries.getOutputItems());

                    // Boolean.TRUE.equals treats null as not available, so under OnDemand a row
                    // stored with isAvailableViaVod 0 is skipped. Under IncludeAll neither check
                    // matches and every row is kept.
                    if (Title.Filter.OnDemand.equals(filter) && !Boolean.TRUE.equals(title.getIsAvailableViaVod())) {
                        continue;
                    }
                    if (Title.Filter.Actionable.equals(filter) && title.getDeliveries().isEmpty()) {
                        continue;
                    }
                    mOutputItems.add(title);
                    // retVal counts only the titles kept by the filter, not every row read.
                    retVal++;
                }
                return retVal;
            }
        };
    }

    /**
     * Returns every title id in the Title table. No order is given.
     */
    public static QueryCommand<String> queryIds() {
        return new QueryCommand<String>() {
            @Override
            protected Cursor createCursor() {
                // No selection, so every row of Title is read; only the _id column is fetched.
                return mDatabase.query("Title", new String[] { "_id" },
                        null, new String[0], null, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                long retVal = 0;

                while (cursor.moveToNext()) {
                    getOutputItems().add(cursor.getString(0));
                    retVal++;
                }

                return retVal;
            }
        };
    }

    /**
     * Reads one title with its Content fields only; deliveries, persons and images are not loaded.
     */
    public static QueryCommand<Title> queryShallow(final String titleId) {
        return new QueryCommand<Title>() {
            @Override
            public String toString() {
                return "TitleCommand.queryShallow: " + getUniqueId() + " query " + titleId;
            }

            @Override
            protected Cursor createCursor() {
                return mDatabase.query(TITLE_JOIN_CONTENT, sTitleAndContentColumns,
                        "t._id=?", new String[] { titleId }, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                long retVal = 0;

                // Only the first matching row is read; with no match the output stays empty and 0
                // is returned.
                if (cursor.moveToFirst()) {
                    mOutputItems.add(readTitle(cursor));
                    retVal++;
                }
                return retVal;
            }
        };
    }

    /**
     * Writes the Content row, then the Title row, then the title's deliveries.
     */
    public static UpsertCommand upsert(final Title title) {
        return new UpsertCommand() {
            @Override
            public String toString() {
                return "TitleCommand.upsert: " + getUniqueId() + " upsert " + title;
            }

            @Override
            protected ContentValues createContentValues() {
                CommandDatabase instance = CommandDatabase.getInstance();

                // Content id has not been set yet, look it up so the stored Content row is replaced
                if (title.getId() == 0 && title.getTitleId() != null) {
                    // If no stored row has this title id, title.getId() stays 0 and the Content
                    // upsert that follows runs with id 0.
                    instance.executeRecursive(mDatabase, new QueryCommand<Title>() {
                        @Override
                        protected Cursor createCursor() {
                            return mDatabase.query("Title", new String[] { "associatedContentId" },
                                    "_id=?", new String[] { title.getTitleId() },
                                    null, null, null);
                        }

                        @Override
                        protected long executeCursor(Cursor cursor) {
                            if (cursor.moveToFirst()) {
                                title.setId(cursor.getLong(0));
                                mOutputItems.add(title);
                            }
                            // Returns 1 when the stored content id was found, 0 otherwise.
                            return mOutputItems.size();
                        }
                    });
                }

                // The Content upsert sets title.getId(), which the Title row points to.
                instance.executeRecursive(mDatabase, ContentCommand.upsert(title));

                ContentValues values = new ContentValues();
                // _id holds the string title id, while associatedContentId holds the numeric
                // Content id set by the Content upsert just above.
                values.put("_id", title.getTitleId());
                values.put("associatedContentId", title.getId());
                values.put("duration", title.getDurationMinutes());
                values.put("episodeName", title.getEpisodeName());
                values.put("episodeNumber", title.getEpisodeNumber());
                // Booleans are stored as 1 or 0, with null stored as 0; readTitle compares with 1,
                // so a null comes back as false.
                values.put("hasDetails", Boolean.TRUE.equals(title.getHasDetails()) ? 1 : 0);
                values.put("mpaaRating", title.getMpaaRating());
                values.put("tvRating", title.getTVRating());
                values.put("rottenCriticRating", title.getRottenCriticRating());
                values.put("rottenUserRating", title.getRottenUserRating());
                // The genre keeps its "|" delimiters.
                values.put("genre", title.getGenreForTracking());
                values.put("seriesId", title.getSeriesId());
                values.put("seasonNumber", title.getSeasonNumber());
                values.put("advisory", title.getAdvisory());
                values.put("isAvailableViaVod", Boolean.TRUE.equals(title.getIsAvailableViaVod()) ? 1 : 0);
                values.put("bookmark", title.getBookmark());
                values.put("lastBookmarkUpdate", title.getLastBookmarkUpdate());

                return values;
            }

            @Override
            protected long upsert(ContentValues values) {
                // CONFLICT_REPLACE deletes any row that conflicts with the new one and inserts it
                // in its place, so writing a title with the same _id again replaces its row rather
                // than failing. insertWithOnConflict returns -1 on failure, and the deliveries are
                // still written afterwards.
                long retVal = mDatabase.insertWithOnConflict("Title", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                CommandDatabase database = CommandDatabase.getInstance();
                for (Delivery delivery : title.getDeliveries()) {
                    // Each delivery goes through its own DeliveryCommand on the same mDatabase,
                    // after the Title row exists.
                    database.executeRecursive(mDatabase, DeliveryCommand.upsert(delivery));
                }

                // This is the row id of the Title insert only.
                return retVal;
            }
        };
    }

    /**
     * Builds a Title from a row of sTitleAndContentColumns. Dates are stored in seconds.
     */
    private static Title readTitle(Cursor cursor) {
        // Column 0 is the string title id and column 1 the numeric Content id, matching the first
        // two entries of sTitleAndContentColumns.
        Title title = new Title(cursor.getString(0));
        title.setId(cursor.getLong(1));
        title.setDuration(cursor.getInt(2));
        title.setEpisodeName(cursor.getString(3));
        title.setEpisodeNumber(cursor.getInt(4));
        title.setHasDetails(cursor.getInt(5) == 1);
        title.setMpaaRating(cursor.getString(6));
        title.setTVRating(cursor.getString(7));
        title.setRottenCriticRating(cursor.getInt(8));
        title.setRottenUserRating(cursor.getInt(9));
        title.setGenre(cursor.getString(10));
        title.setSeriesId(cursor.getString(11));
        title.setSeasonNumber(cursor.getInt(12));
        title.setAdvisory(cursor.getString(13));
        title.setIsAvailableViaVod(cursor.getInt(14) == 1);
        title.setBookmark(cursor.getInt(15));
        title.setLastBookmarkUpdate(cursor.getLong(16));

        // From column 17 on, the values come from the joined Content row.
        title.setName(cursor.getString(17));
        title.setContentDescription(cursor.getString(18));
        // contentType is stored as the enum ordinal.
        if (!cursor.isNull(19)) {
            // Because the stored value is an ordinal, reordering or removing ContentType constants
            // changes what stored rows mean, and an ordinal outside values() throws
            // ArrayIndexOutOfBoundsException.
            title.setContentType(Content.ContentType.values()[cursor.getInt(19)]);
        }
        if (!cursor.isNull(20)) {
            // Seconds are multiplied by 1000 as a long to get milliseconds, e.g. 90 becomes 90000.
            title.setStartDate(new Date(cursor.getLong(20) * 1000));
        }
        if (!cursor.isNull(21)) {
            title.setEndDate(new Date(cursor.getLong(21) * 1000));
        }
        title.setImage2x3Name(cursor.getString(22));
        title.setImage2x3Uri(cursor.getString(23));
        title.setImage4x3Name(cursor.getString(24));
        title.setImage4x3Uri(cursor.getString(25));
        title.setIsAdult(cursor.getInt(26) == 1);
        if (!cursor.isNull(27)) {
            title.setOriginalDate(new Date(cursor.getLong(27) * 1000));
        }
        return title;
    }
}
