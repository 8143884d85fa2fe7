/*
 * Reads and writes Provider rows and the ContentProvider rows that link providers to content ids.
 * Both queries map each result row through ProviderCache.getFromCache using the id, name and
 * premium flag, then copy any non-null logo URIs onto the returned object. The upsert writes only
 * the fields that are set. disassociateAll removes every link for one content id, while associate
 * inserts a single link and never replaces one.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.cache.ProviderCache;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Provider;

public class ProviderCommand
{
    private static final String LOGGING_TAG = "ProviderCommand";

    public static QueryCommand<Provider> queryAll()
    {
        return new QueryCommand<Provider>()
        {
            @Override
            protected Cursor createCursor()
            {
                // Column order matters: executeCursor reads by position, from 0 for ProviderId
                // through 4 for LightLogoUri.
                return mDatabase.query("Provider", new String[] { "ProviderId", "Name", "IsPremium", "DarkLogoUri", "LightLogoUri" }, null, null, null, null, null);
            }

            @Override
            protected long executeCursor(final Cursor cursor)
            {
                // Starting before the first row, moveToNext visits every row; an empty result adds
                // nothing.
                while (cursor.moveToNext())
                {
                    // IsPremium is stored as an integer and only 1 counts as premium, so 0 or any
                    // other value gives false.
                    Provider provider = ProviderCache.getFromCache(cursor.getInt(0),
                                                                   cursor.getString(1), 
                                                                   cursor.getInt(2) == 1);
                    // A NULL logo column leaves the object's current URI untouched instead of
                    // clearing it.
                    if (!cursor.isNull(3))
                    {
                        provider.setDarkLogoUri(cursor.getString(3));
                    }
                    if (!cursor.isNull(4))
                    {
                        provider.setLightLogoUri(cursor.getString(4));
                    }
                    mOutputItems.add(provider);
                }
                // The count is the size of the output list, not a tally of rows read in this call.
                return mOutputItems.size();
            }
        };
    }

    public static QueryCommand<Provider> queryForContent(final Content content)
    {
        return new QueryCommand<Provider>()
        {
            @Override
            protected Cursor createCursor()
            {
                // Joining on ProviderId keeps only providers linked to this content. The p.
                // columns are in the same order as in queryAll, so the same position-based reading
                // applies.
                return mDatabase.query("Provider p JOIN ContentProvider j ON p.ProviderId=j.ProviderId", 
                                       new String[] { "p.ProviderId", "p.Name", "p.IsPremium", "p.DarkLogoUri", "p.LightLogoUri" },
                                       "j.ContentId=?",
                                       new String[] { String.valueOf(content.getId()) }, null, null, null); }

            @Override
            protected long executeCursor(final Cursor cursor)
            {
                while (cursor.moveToNext())
                {
                    Provider provider = ProviderCache.getFromCache(cursor.getInt(0),
                                                                   cursor.getString(1), 
                                                                   cursor.getInt(2) == 1);
                    if (!cursor.isNull(3))
                    {
                        provider.setDarkLogoUri(cursor.getString(3));
                    }
                    if (!cursor.isNull(4))
                    {
                        provider.setLightLogoUri(cursor.getString(4));
                    }
                    mOutputItems.add(provider);
                }
                return mOutputItems.size();
            }
        };
    }

    public static UpsertCommand upsert(final Provider provider)
    {
        return new UpsertCommand()
        {
            @Override
            protected ContentValues createContentValues()
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ProviderId", provider.getId());
                // Null fields are left out of the values. Because CONFLICT_REPLACE swaps the whole
                // row, a column left out takes its default on an existing provider instead of
                // keeping the stored value.
                if (provider.getName() != null)
                    contentValues.put("Name", provider.getName());
                if (provider.getIsPremium() != null)
                    contentValues.put("IsPremium", provider.getIsPremium());
                if (provider.getDarkLogoUri() != null)
                {
                    contentValues.put("DarkLogoUri", provider.getDarkLogoUri());
                }
                if (provider.getLightLogoUri() != null)
                {
                    contentValues.put("LightLogoUri", provider.getLightLogoUri());
                }
                return contentValues;
            }

            @Override
            protected long upsert(ContentValues contentValues)
            {
                return mDatabase.insertWithOnConflict("Provider", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        };
    }

    public static DeleteCommand disassociateAll(final Content content)
    {
        return new DeleteCommand()
        {
            @Override
            public long executeDelete()
            {
                // Returns the number of link rows removed, which is 0 when the content had none.
                return mDatabase.delete("ContentProvider", "ContentId=?",
                                        new String[] {
                                                String.valueOf(content.getId()) 
                                        });
            }

        };
    }

    public static DatabaseCommand associate(final Content content, final Provider provider)
    {
        return new InsertCommand()
        {
            @Override
            protected ContentValues createContentValues()
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ProviderId", provider.getId());
                // Uncached content is only logged; the link row is still inserted.
                if (content.getIsCached() == false)
                {
                    Log.e(LOGGING_TAG, "Cannot set provider for uncached content");
                }
                contentValues.put("ContentId", content.getId());
                return contentValues;
            }

            @Override
            protected long insert(ContentValues cv)
            {
                // This is a plain insert: on a constraint clash SQLiteDatabase.insert returns -1
                // instead of replacing the row.
                return mDatabase.insert("ContentProvider", null, cv);
            }

        };
    }
}
