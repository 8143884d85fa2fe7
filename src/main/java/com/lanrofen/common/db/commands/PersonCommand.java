/*
 * Reads and writes people in the Person table through commands that run on the database handle
 * they are executed with. The query reads the first matching row into a Person and turns the birth
 * date from seconds into a Date. If asked, it also runs a nested content query to fill the
 * filmography. The upsert first runs that same query to fetch the stored person and keeps stored
 * values wherever the incoming ones are empty. It then links each Title or Series in the
 * filmography through nested commands and finally replaces the row. Nested commands go through
 * CommandDatabase.executeRecursive with the same mDatabase, so they share the caller's handle.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanrofen.common.cache.GlobalTitlesCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.PersonTable;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Person;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

import java.util.Date;
import java.util.List;

public class PersonCommand {
    static final String LOGGING_TAG = "PersonCommand";

    /**
     * Defaults to also loading the filmography, so this overload always pays for the extra
     * related-content query; upsert below calls it too.
     */
    public static QueryCommand<Person> query(final int personId) {
        return query(personId, true);
    }

    public static QueryCommand<Person> query(final int personId, final boolean getAssociatedContent) {
        return new QueryCommand<Person>() {

            @Override
            public String toString() {
                return "PersonCommand.query(personId, getAssocContent): " + getUniqueId();
            }

            @Override
            protected Cursor createCursor() {
                return mDatabase.query("Person", PersonTable.ALL_COLUMNS,
                        "personId=?", new String[] { String.valueOf(personId) },
                        null, null, null, null);
            }

            @Override
            protected long executeCursor(final Cursor cursor) {
                long retVal = 0;

                // Only the first row is read; a null or empty cursor yields no person and a count
                // of 0.
                if ((cursor != null) && cursor.moveToFirst()) {
                    Person cachedPerson = new Person();

                    cachedPerson.setPersonId(personId);
                    cachedPerson.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                    cachedPerson.setPlaceOfBirth(cursor.getString(cursor.getColumnIndex("placeOfBirth")));

                    // Stored in seconds
                    int dateOfBirthIndex = cursor.getColumnIndex("dateOfBirth");
                    if (!cursor.isNull(dateOfBirthIndex)) {
                        // Seconds are widened to milliseconds, so 1,700,000,000 becomes
                        // 1,700,000,000,000. A NULL column leaves the birth date unset instead of
                        // reading as 0 and turning into 1970.
                        cachedPerson.setDateOfBirth(new Date(cursor.getLong(dateOfBirthIndex) * 1000L));
                    }

                    cachedPerson.setHeadshotImageHeight(cursor.getInt(cursor.getColumnIndex("headshotHeight")));
                    cachedPerson.setHeadshotImageWidth(cursor.getInt(cursor.getColumnIndex("headshotWidth")));
                    cachedPerson.setHeadshotImageURI(cursor.getString(cursor.getColumnIndex("imageURI")));

                    if (getAssociatedContent) {
                        // The filmography query runs on this command's own database handle, so it
                        // reads through the same connection as the person row.
                        QueryCommand<Content> command = ContentPersonCommand.queryTitleOrSeriesContentFromPerson(personId);
                        CommandDatabase.getInstance().executeRecursive(mDatabase, command);
                        List<Content> relatedContent = command.getOutputItems();
                        cachedPerson.setFilmography(relatedContent);
                    }

                    mOutputItems.add(cachedPerson);
                    ++retVal;
                }

                return retVal;
            }

        };
    }

    public static DatabaseCommand upsert(final Person person) {
        return new UpsertCommand() {
            @Override
            public String toString() {
                return "PersonCommand.upsert(Person): " + getUniqueId();
            }

            @Override
            protected ContentValues createContentValues() {
                Person existingPerson = null;

                // query(personId) loads the filmography as well, so this fetch also runs the
                // related-content query, although only the scalar fields are reused below.
                QueryCommand<Person> existingPersonFetcher = query(person.getPersonId());
                CommandDatabase.getInstance().executeRecursive(mDatabase, existingPersonFetcher);
                List<Person> existingPeople = existingPersonFetcher.getOutputItems();
                if (existingPeople != null && existingPeople.size() > 0) {
                    existingPerson = existingPeople.get(0);
                }

                ContentValues retVal = new ContentValues();
                retVal.put("personId", person.getPersonId());
                // Merge rule: an empty or null incoming value keeps the stored one. For example,
                // an incoming "" with a stored name writes the stored name. With no stored person,
                // the incoming value is written as is.
                retVal.put("fullName", (TextUtils.isEmpty(person.getFullName()) && existingPerson != null)? existingPerson.getFullName() : person.getFullName());
                retVal.put("placeOfBirth", (TextUtils.isEmpty(person.getPlaceOfBirth()) && existingPerson != null)? existingPerson.getPlaceOfBirth() : person.getPlaceOfBirth());
                Date dob = (person.getDateOfBirth() == null && existingPerson != null)? existingPerson.getDateOfBirth() : person.getDateOfBirth();
                // Milliseconds are cut to whole seconds to match how query reads the column, so
                // 1,700,000,000,999 ms is stored as 1,700,000,000. A null date writes NULL.
                retVal.put("dateOfBirth", (dob != null) ? dob.getTime() / 1000 : null);
                // Height, width and URI are taken together from one source, chosen by whether the
                // incoming URI is empty, so stored image dimensions are never paired with an
                // incoming URI.
                if (TextUtils.isEmpty(person.getHeadshotImageURI()) && existingPerson != null) {
                    retVal.put("headshotHeight", existingPerson.getHeadshotImageHeight());
                    retVal.put("headshotWidth", existingPerson.getHeadshotImageWidth());
                    retVal.put("imageURI", existingPerson.getHeadshotImageURI());
                } else {
                    retVal.put("headshotHeight", person.getHeadshotImageHeight());
                    retVal.put("headshotWidth", person.getHeadshotImageWidth());
                    retVal.put("imageURI", person.getHeadshotImageURI());
                }

                List<Content> contentList = person.getFilmography();
                // These writes happen while the values are still being built. Content that is
                // neither a Title nor a Series is skipped.
                if (contentList != null) {
                    CommandDatabase database = CommandDatabase.getInstance();
                    for (Content content : contentList) {
                        if (content instanceof Title) {
                            //Add title to cache
                            GlobalTitlesCache.getInstance().put((Title)content);

                            ContentPerson contentPerson = new ContentPerson();
                            contentPerson.setContent(content);
                            contentPerson.setPerson(person);

                            database.executeRecursive(mDatabase, ContentPersonCommand.upsert(contentPerson, content.getId()));
                        } else if (content instanceof Series) {
                            // The Series itself is upserted before its link is written, whereas a
                            // Title is only put in the cache and linked, never written here.
                            database.executeRecursive(mDatabase, SeriesCommand.upsert((Series) content));

                            ContentPerson contentPerson = new ContentPerson();
                            contentPerson.setContent(content);
                            contentPerson.setPerson(person);

                            database.executeRecursive(mDatabase, ContentPersonCommand.upsert(contentPerson, content.getId()));
                        }
                    }
                }

                return retVal;
            }

            @Override
            protected long upsert(ContentValues cv) {
                // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts the
                // new one; the result is the new row id, or -1 on failure.
                long retVal = mDatabase.insertWithOnConflict("Person", null, cv,
                                                                                        SQLiteDatabase.CONFLICT_REPLACE);

                return retVal;
            }

        };
    }

}
