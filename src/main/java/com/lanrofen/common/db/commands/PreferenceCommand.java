/*
 * Stores and reads name/value user preferences in the Preferences table. The two queries turn rows
 * into UserPreference objects: one looks a preference up by name, the other returns every row. The
 * upsert replaces a row whose key clashes with the new one. Each command uses the database handle
 * it is executed with.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.db.PreferenceTable;
import com.lanrofen.common.model.UserPreference;

public class PreferenceCommand
{

    private static final String LOGGING_TAG = "PreferenceCommand";

    public static QueryCommand<UserPreference> queryByPreferenceName(String preferenceName)
    {
        final String name = preferenceName;

        return new QueryCommand<UserPreference>()
        {
            @Override
            protected Cursor createCursor()
            {
                return mDatabase.query("Preferences", PreferenceTable.ALL_COLUMNS, "name=?", new String[] { name }, null, null, null, null);
            }

            @Override
            protected long executeCursor(final Cursor cursor)
            {
                // The assert only fires when assertions are enabled, but QueryCommand.execute
                // already rejects a null cursor before calling this.
                assert cursor != null;

                // At most one preference is read: a name match yields 1, no match yields 0.
                boolean success = cursor.moveToFirst();
                if (success)
                {
                    UserPreference pref = new UserPreference();
                    pref.setName(cursor.getString(cursor.getColumnIndex("name")));
                    pref.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    mOutputItems.add(pref);
                }

                return (success) ? 1 : 0;
            }
        };
    }

    public static QueryCommand<UserPreference> getAllPreferences()
    {
        return new QueryCommand<UserPreference>()
        {
            @Override
            protected Cursor createCursor()
            {
                return mDatabase.query("Preferences", PreferenceTable.ALL_COLUMNS, null, null, null, null, null, null);
            }

            @Override
            protected long executeCursor(final Cursor cursor)
            {
                assert cursor != null;
                long rowCount = 0;

                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and 0 is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    UserPreference pref = new UserPreference();
                    pref.setName(cursor.getString(cursor.getColumnIndex("name")));
                    pref.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    mOutputItems.add(pref);
                    cursor.moveToNext();
                    rowCount++;
                }

                return rowCount;
            }

            @Override
            public String toString()
            {
                return "PreferenceCommand getAllPreferences";
            }
        };
    }

    public static UpsertCommand upsert(final UserPreference preference)
    {
        return new UpsertCommand()
        {
            @Override
            protected ContentValues createContentValues()
            {
                ContentValues values = new ContentValues();

                // A missing name is only logged; the row is still built with a null name and
                // passed on to the insert.
                if (preference.getName() == null)
                {
                    Log.e(LOGGING_TAG, "Missing preference name");
                }

                values.put("name", preference.getName());
                values.put("value", preference.getValue());

                return values;
            }

            @Override
            protected long upsert(ContentValues cv)
            {
                // Returns the new row id or -1; a row that clashes on a unique key is replaced
                // rather than duplicated.
                return mDatabase.insertWithOnConflict("Preferences", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }

            @Override
            public String toString()
            {
                return "PreferenceCommand upsert";
            }
        };
    }
}
