/*
 * Builds commands for the ContentPerson table, which links people to content.
 * queryContentPersonFromContent reads the link rows for one content and runs a nested Person query
 * on the same handle for each row to attach the person. queryTitleOrSeriesContentFromPerson works
 * the other way: it joins a person's links through Content to Title and Series and resolves each
 * hit through GlobalTitlesCache or SeriesCommand. upsert writes one link row with REPLACE, keyed
 * by an id that the ContentPerson derives from the content id.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.cache.GlobalTitlesCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.ContentPersonTable;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Person;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

public class ContentPersonCommand {

    static final String LOGGING_TAG = "ContentPersonCommand";

    public static QueryCommand<ContentPerson> queryContentPersonFromContent(final long contentId) {
        return new QueryCommand<ContentPerson>() {

            @Override
            protected Cursor createCursor() {

                return mDatabase.query(
                        "ContentPerson",
                        ContentPersonTable.ALL_COLUMNS,
                        "contentId=?",
                        new String[] { String.valueOf(contentId) },
                        null, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                // Only checked when Java assertions are enabled.
                assert cursor != null;
                while (cursor.moveToNext()) {

                    ContentPerson result = new ContentPerson();
                    // Columns are looked up by name, so the order of
                    // ContentPersonTable.ALL_COLUMNS does not matter here.
                    result.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    result.setCharacter(cursor.getString(cursor.getColumnIndex("character")));
                    result.setOrdinal(cursor.getInt(cursor.getColumnIndex("ordinal")));
                    result.setRole(cursor.getString(cursor.getColumnIndex("role")));

                    // Get the person related to this ContentPerson
                    int personId = cursor.getInt(cursor.getColumnIndex("personId"));
                    // Runs the Person query at once on the same handle, so each ContentPerson gets
                    // its person before the next row is read.
                    QueryCommand<Person> personQuery = PersonCommand.query(personId, false);
                    CommandDatabase.getInstance().executeRecursive(mDatabase, personQuery);
                    // A missing person is only logged; the ContentPerson is still added, without a
                    // person.
                    if (personQuery.getOutputItems().isEmpty()) {
                        Log.e(LOGGING_TAG, "Content related Person with id " + personId + " not found in local DB");
                    } else {
                        Person relatedPerson = personQuery.getOutputItems().get(0);
                        result.setPerson(relatedPerson);
                    }

                    mOutputItems.add(result);
                }

                // Returns the cursor's row count, which equals the number of ContentPersons added.
                return cursor.getCount();
            }
        };
    }

    public static QueryCommand<Content> queryTitleOrSeriesContentFromPerson(final long personId) {
        return new QueryCommand<Content>() {

            @Override
            protected Cursor createCursor() {

                // The outer joins keep every link row; t._id or s.seriesId is NULL when the
                // content has no matching Title or Series.
                String table = "ContentPerson cp" +
                        " INNER JOIN Content c ON (c._id=cp.contentId)" +
                        " LEFT OUTER JOIN Title t ON (t.associatedContentId=c._id)" +
                        " LEFT OUTER JOIN Series s ON (s._id=c._id)";

                return mDatabase.query(
                        table,
                        new String[]{"cp._id", "c._id", "t._id", "s.seriesId"},
                        "personId=?",
                        new String[] { String.valueOf(personId) },
                        null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                assert cursor != null;

                while (cursor.moveToNext()) {

                    int contentPersonId = cursor.getInt(0);
                    long contentId = cursor.getLong(1);

                    CommandDatabase db = CommandDatabase.getInstance();

                    // First see if we have a title
                    if (!cursor.isNull(2)) {
                        String titleId = cursor.getString(2);
                        Title title = GlobalTitlesCache.getInstance().getTitleByIdRecursive(titleId, mDatabase);
                        if (title != null) {
                            mOutputItems.add(title);
                        }
                    } else {
                        if (!cursor.isNull(3)) {
                            String seriesId = cursor.getString(3);
                            // The query covers the series with Title.Filter.IncludeAll, and its
                            // first result is taken as the series.
                            QueryCommand<Series> seriesQueryCommand = SeriesCommand.queryBySeriesId(seriesId, Title.Filter.IncludeAll, false);
                            db.executeRecursive(mDatabase, seriesQueryCommand);

                            mOutputItems.add(seriesQueryCommand.getOutputItems().get(0));
                        }
                    }
                }

                // Returns the number of joined rows, which can exceed the items added when a row
                // matches neither a title nor a series.
                return cursor.getCount();
            }
        };
    }

    public static DatabaseCommand upsert(final ContentPerson contentPerson, final long contentId) {
        return new UpsertCommand() {

            @Override
            protected ContentValues createContentValues() {
                ContentValues values = new ContentValues();

                // The row key comes from contentPerson.getId(contentId), so the same person link
                // on the same content maps to one row that REPLACE overwrites.
                values.put("_id", contentPerson.getId(contentId));
                values.put("character", contentPerson.getCharacter());
                values.put("ordinal", contentPerson.getOrdinal());
                values.put("role", contentPerson.getRole());
                // Dereferences the person, so a ContentPerson must have its Person set before this
                // command runs.
                values.put("personId", contentPerson.getPerson().getPersonId());
                values.put("contentId", contentId);

                return values;
            }

            // Returns the row id from the insert, or -1 if it failed.
            @Override
            protected long upsert(ContentValues values) {
                // Rely on REPLACE conflict resolution (ON CONFLICT REPLACE)
                return mDatabase.insertWithOnConflict("ContentPerson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        };
    }
}
