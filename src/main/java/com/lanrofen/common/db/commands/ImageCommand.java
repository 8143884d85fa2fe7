/*
 * Reads and writes Image rows tied to a content id through anonymous QueryCommand and
 * UpsertCommand subclasses. The query rebuilds Image objects from rows into mOutputItems, and the
 * upsert writes one image under a given content id, replacing any row that clashes on a key.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.db.ImageTable;
import com.lanrofen.core.model.Image;

public class ImageCommand
{
    public static QueryCommand<Image> queryFromContent(final long contentId)
    {
        return new QueryCommand<Image>()
        {
            @Override
            protected Cursor createCursor()
            {
                // The long content id is bound as its decimal string.
                return (this.mDatabase.query("Image", ImageTable.ALL_COLUMNS, "contentId=?", new String[] { String.valueOf(contentId) }, null, null, null, null));
            }

            @Override
            protected long executeCursor(Cursor cursor)
            {
                assert (cursor != null);
                while (cursor.moveToNext())
                {
                    final Image result = new Image();
                    // Columns are found by name, so the column order in ImageTable.ALL_COLUMNS
                    // does not matter here.
                    result.setCaption(cursor.getString(cursor.getColumnIndex("caption")));
                    result.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                    result.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                    result.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                    result.setImageType(cursor.getInt(cursor.getColumnIndex("imageType")));
                    result.setImageUri(cursor.getString(cursor.getColumnIndex("imageUri")));
                    result.setReferenceType(cursor.getInt(cursor.getColumnIndex("referenceType")));
                    // The content id is read back as a String, even though the query takes a long.
                    result.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));

                    this.mOutputItems.add(result);
                }

                // getCount is the cursor's total row count, which matches the number added only
                // when walking starts before the first row.
                return cursor.getCount();
            }
        };
    }

    /**
     * The content id is passed in separately rather than taken from the image.
     */
    public static DatabaseCommand upsert(final Image image, final long contentId)
    {
        return new UpsertCommand()
        {
            @Override
            protected ContentValues createContentValues()
            {
                final ContentValues values = new ContentValues();

                values.put("caption", image.getCaption());
                values.put("filename", image.getFilename());
                values.put("height", image.getHeight());
                values.put("width", image.getWidth());
                values.put("imageType", image.getImageType());
                // A null image URI throws here.
                values.put("imageUri", image.getImageUri().toString());
                values.put("referenceType", image.getReferenceType());
                values.put("contentId", contentId);

                return values;
            }

            @Override
            protected long upsert(ContentValues values)
            {
                return this.mDatabase.insertWithOnConflict("Image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        };
    }
}
