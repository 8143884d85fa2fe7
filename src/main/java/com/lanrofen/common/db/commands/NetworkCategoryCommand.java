/*
 * Builds commands for network categories and the table that links them to channels. upsert writes
 * a category and stores the returned row id back on the object. join writes a channel and category
 * id pair, so the category needs its id set first, for example by running upsert before join.
 * queryFromChannel joins the two tables to list a channel's categories and rebuilds each one by
 * name.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.NetworkCategory;

public class NetworkCategoryCommand
{
    public static UpsertCommand upsert(final NetworkCategory networkCategory)
    {
        return new UpsertCommand()
        {
            @Override
            public String toString()
            {
                return "Command " + this.getUniqueId() + " upsert " + networkCategory;
            }

            @Override
            protected ContentValues createContentValues()
            {
                ContentValues values = new ContentValues();

                // An id of 0 or less leaves _id out of the values, so the new row gets whatever id
                // the table assigns.
                if (networkCategory.getId() > 0)
                {
                    values.put("_id", networkCategory.getId());
                }

                values.put("name", networkCategory.getName());

                return (values);
            }

            @Override
            public long upsert(ContentValues values)
            {
                long rc = this.mDatabase.insertWithOnConflict("NetworkCategory",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The id is overwritten with the insert result, which is -1 when the insert fails.
                // A later join would then store -1 as networkCategoryId.
                networkCategory.setId(rc);
                return (rc);
            }
        };
    }

    public static UpsertCommand join(final Channel channel,
            final NetworkCategory networkCategory)
    {
        return new UpsertCommand()
        {
            @Override
            protected ContentValues createContentValues()
            {
                ContentValues values = new ContentValues();

                // Both ids are read when the values are built, so they must already be set by
                // then.
                values.put("channelId", channel.getId());
                values.put("networkCategoryId",
                        networkCategory.getId());

                return (values);
            }

            @Override
            public long upsert(ContentValues values)
            {
                return (this.mDatabase.insertWithOnConflict("ChannelNetworkCategory",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE));
            }

            @Override
            public String toString()
            {
                return "NetworkCategoryCommand join";
            }
        };
    }

    public static QueryCommand<NetworkCategory> queryFromChannel(final Channel channel)
    {
        return new QueryCommand<NetworkCategory>()
        {
            @Override
            public String toString()
            {
                return "Command "
                        + this.getUniqueId()
                        + " query NetworkCategory from "
                        + channel;
            }

            @Override
            protected Cursor createCursor()
            {
                // The comma list of tables plus networkCategoryId=_id forms an inner join, keeping
                // only categories linked to this channel.
                return (this.mDatabase.query("NetworkCategory,ChannelNetworkCategory",
                        new String[] { "_id", "name" },
                        "channelId=? AND networkCategoryId=_id", new String[]
                        { String.valueOf(channel.getId()) }, null, null, null, null));
            }

            @Override
            protected long executeCursor(Cursor cursor)
            {
                while (cursor.moveToNext())
                {
                    // Column 1 is name and column 0 is _id, following the projection order above.
                    String name = cursor.getString(1);
                    // The object comes from getByName rather than a new instance, and its id is
                    // then set from the row.
                    NetworkCategory networkCategory = NetworkCategory.getByName(name);
                    networkCategory.setId(cursor.getLong(0));
                    this.mOutputItems.add(networkCategory);
                }

                return (cursor.getCount());
            }
        };
    }
}
