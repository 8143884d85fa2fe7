/*
 * Builds command objects that write, read and clear rows of the Channel table. upsert turns a
 * Channel into column values and inserts them with REPLACE conflict resolution, so a row with the
 * same _id is overwritten. queryAll copies each row onto the shared channel object that
 * GlobalChannelCache holds for that id. It also enqueues a follow-up query that attaches the
 * channel's network categories once that query runs. clearChannels empties the table, and every
 * command uses mDatabase, which DatabaseCommand.execute(SQLiteDatabase) sets only for the length
 * of the call.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.FormatType;
import com.lanrofen.core.model.NetworkCategory;
import com.lanrofen.core.model.Streamable;

public class ChannelCommand {

    private static final String LOGGING_TAG = "ChannelCommand";

    /**
     * Returns an UpsertCommand whose createContentValues maps the channel's fields to columns and
     * whose upsert writes them in one insert.
     */
    public static UpsertCommand upsert(final Channel channel) {
        return new UpsertCommand() {

            @Override
            public String toString() {
                return "Command " + getUniqueId() +  " upsert " + channel;
            }

            @Override
            protected ContentValues createContentValues() {
                ContentValues values = new ContentValues();

                // An id of 0 is only logged; the row is still written, keyed by _id 0.
                if (channel.getId() == 0) {
                    Log.e(LOGGING_TAG, "Missing channel ID: :" + channel);
                }

                values.put("_id", channel.getId());
                values.put("channelNumbers", channel.getChannelNumbersConcat());
                values.put("darkLogoUri", channel.getDarkLogoUri());
                // With no format the column is left out of the insert, so the replaced row gets
                // the column's default instead of an old value.
                if (channel.getFormat() != null) {
                    // Stored as the enum ordinal and read back through FormatType.values() in
                    // queryAll, so reordering the constants changes what stored rows mean.
                    values.put("format", channel.getFormat().ordinal());
                }
                // Booleans are stored as 1 or 0; queryAll treats only 1 as true.
                values.put("isEntitled", (channel.getIsEntitled()) ? 1 : 0);
                values.put("isFavorite", (channel.getIsFavorite()) ? 1 : 0);
                // Stored by enum name and rebuilt in queryAll with new Streamable(String).
                values.put("streamableLocation", channel.getStreamable().getStreamableLocation().name());
                values.put("lightLogoUri", channel.getLightLogoUri());
                values.put("networkCode", channel.getNetworkCode());
                values.put("networkName", channel.getNetworkName());
                return values;
            }

            // Returns the row id from insertWithOnConflict, which is -1 if the insert failed.
            @Override
            protected long upsert(ContentValues values) {
                // Rely on REPLACE conflict resolution (ON CONFLICT REPLACE)
                long channelId = mDatabase.insertWithOnConflict("Channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                return channelId;
            }
        };
    }

    public static QueryCommand<Channel> queryAll() {
        return new QueryCommand<Channel>() {

            @Override
            public String toString() {
                return "ChannelCommand - queryAll";
            }

            @Override
            protected Cursor createCursor() {

                // The order of this column array fixes the indices 0 to 9 that executeCursor
                // reads, so the two must change together.
                return mDatabase.query(
                        "Channel",
                        new String[]{"_id", "channelNumbers", "networkCode",
                        "darkLogoUri", "streamableLocation", "isFavorite",
                        "isEntitled", "networkName", "format", "lightLogoUri"}, null, null, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    // Rows are applied to the cached Channel object instead of a new one, so every
                    // holder of that cached object sees the updated fields.
                    final Channel channel = GlobalChannelCache.getInstance().getChannelById(id);

                    // update the cached channel's properties from the database row
                    channel.setChannelNumbersFromConcat(cursor.getString(1));
                    channel.setNetworkCode(cursor.getString(2));
                    channel.setDarkLogoUri(cursor.getString(3));
                    channel.setStreamable(new Streamable(cursor.getString(4)));
                    channel.setIsFavorite(cursor.getInt(5) == 1);
                    channel.setIsEntitled(cursor.getInt(6) == 1);
                    channel.setNetworkName(cursor.getString(7));
                    // The stored ordinal must lie within FormatType.values(), or the array lookup
                    // throws.
                    channel.setFormat(FormatType.values()[cursor.getInt(8)]);
                    channel.setLightLogoUri(cursor.getString(9));
                    // The category query is enqueued, not run here, so the channel is added to the
                    // output before its network categories are linked; they appear once the queued
                    // command and its post action have run.
                    final QueryCommand<NetworkCategory> networkCategoryQuery = NetworkCategoryCommand.queryFromChannel(channel);
                    CommandDatabase.getInstance().enqueueCommand(new QueuedCommand(networkCategoryQuery, new QueuedCommand.PostAction() {
                        @Override
                        public void executeAfterCommand() {
                            // Link the queried network categories to the channel
                            for (NetworkCategory networkCategory : networkCategoryQuery.getOutputItems()) {
                                channel.addNetworkCategory(networkCategory);
                            }
                        }
                    }));
                    mOutputItems.add(channel);


                }

                // Returns the size of the output list.
                return mOutputItems.size();
            }
        };
    }

    public static DeleteCommand clearChannels() {
        return new DeleteCommand() {
            @Override
            public long executeDelete() {
                // A null where clause deletes every row; the return value is the number of rows
                // removed.
                return mDatabase.delete("Channel", null, null);
            }

            @Override
            public String toString() {
                return "ChannelCommand clearChannels";
            }
        };
    }
}
