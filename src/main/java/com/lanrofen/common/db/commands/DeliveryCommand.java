/*
 * Builds the commands that read and write the Delivery table, each as an anonymous subclass of
 * QueryCommand or UpsertCommand that works through the inherited mDatabase. The two queries pair a
 * createCursor, which opens a cursor, with an executeCursor, which walks it, turns each row into a
 * Delivery and appends it to the inherited mOutputItems. The upsert goes the other way and
 * flattens a Delivery into ContentValues. Dates are kept in the table as whole epoch seconds and
 * flags as integers, so the readers and the writer must agree on those encodings.
 */
package com.lanrofen.common.db.commands;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.cache.GlobalTitlesCache;
import com.lanrofen.common.db.DeliveryTable;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.FileInfo;
import com.lanrofen.core.model.Streamable;
import com.lanrofen.core.model.Title;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Gives access to all of the data queries that use the Delivery table.
 */
public class DeliveryCommand
{
    /**
     * Tag used for logging.
     */
    private static final String LOGGING_TAG = "DeliveryCommand";

    /**
     * Gives access to a list of deliveries given a <code>Title</code>.
     * 
     * @param title A <code>Title</code> object.
     * 
     * @return The <code>QueryCommand</code> that can be used to execute the
     *         query.
     */
    public static QueryCommand<Delivery> queryByTitle(final Title title)
    {
        // Every delivery built here shares the Title passed in; no title data is read from the
        // cursor.
        return new QueryCommand<Delivery>()
        {
            @Override
            public String toString()
            {
                return "DeliveryCommand.queryByTitle: " + this.getUniqueId() + " query " + title;
            }

            @Override
            protected Cursor createCursor()
            {
                // The reads below find columns by DeliveryTable.COLUMN_INDICES ordinals, so they
                // rely on ALL_COLUMNS listing the columns in that same order.
                return this.mDatabase.query("Delivery", DeliveryTable.ALL_COLUMNS,
                        "titleId=?", new String[] { title.getTitleId() },
                        null, null, null, null);
            }

            @Override
            protected long executeCursor(Cursor cursor)
            {
                // The assert only runs when assertions are enabled; otherwise a null cursor fails
                // at moveToNext with a NullPointerException.
                assert (cursor != null);

                // Counts only the rows turned into deliveries by this call, and that count is the
                // return value.
                long count = 0;

                // An empty result never enters the loop, so the method returns 0 and adds nothing.
                while (cursor.moveToNext())
                {
                    Delivery delivery = new Delivery();

                    delivery.setDeliveryId(cursor.getString(DeliveryTable.COLUMN_INDICES.DELIVERY_ID
                            .ordinal()));
                    delivery.setDeliveryType(cursor
                            .getString(DeliveryTable.COLUMN_INDICES.DELIVERY_TYPE.ordinal()));
                    delivery.setChannelId(cursor.getInt(DeliveryTable.COLUMN_INDICES.CHANNEL_ID
                            .ordinal()));
                    // Stored seconds become Date milliseconds; getLong returns a long, so the
                    // product does not overflow an int. For example, 3600 becomes 3,600,000 ms,
                    // one hour after the epoch.
                    delivery.setEndDate(new Date(1000 * cursor
                            .getLong(DeliveryTable.COLUMN_INDICES.END_DATE_EPOCH_SECONDS.ordinal())));
                    delivery.setGuidePeriodMinutes(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.GUIDE_PERIOD_MINUTES.ordinal()));
                    delivery.setIpStreamURI(cursor
                            .getString(DeliveryTable.COLUMN_INDICES.IP_STREAM_URI.ordinal()));
                    // Any positive integer counts as true; 0 or a negative value is false.
                    delivery.setIsIPStream(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.IS_IP_STREAM.ordinal()) > 0);
                    int isnew = cursor.getInt(DeliveryTable.COLUMN_INDICES.IS_NEW.ordinal());
                    // Only exactly 1 counts as new here, unlike the > 0 tests around it, so a
                    // stored 2 reads as false.
                    delivery.setIsNew(isnew == 1 ? true : false);

                    // The raw integer is handed over, and the setter decides how it is
                    // interpreted.
                    delivery.setIsOnDemand(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.IS_ON_DEMAND.ordinal()));
                    delivery.setIsQAM(cursor.getInt(DeliveryTable.COLUMN_INDICES.IS_QAM.ordinal()));
                    delivery.setIsDownloadable(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.IS_DOWNLOAD.ordinal()) > 0);
                    // FileInfo takes the size first and the bit rate second; the HQ pair below
                    // follows the same order.
                    delivery.setSqFileInfo(new FileInfo(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.SQ_FILE_SIZE.ordinal()), cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.SQ_FILE_BIT_RATE.ordinal())));
                    delivery.setHqFileInfo(new FileInfo(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.HQ_FILE_SIZE.ordinal()), cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.HQ_FILE_BIT_RATE.ordinal())));

                    // The stored string is what upsert writes from
                    // getStreamableLocation().toString().
                    delivery.setStreamable(new Streamable(cursor
                            .getString(DeliveryTable.COLUMN_INDICES.STREAMABLE_LOCATION.ordinal())));

                    delivery.setStartDate(new Date(1000 * cursor
                            .getLong(DeliveryTable.COLUMN_INDICES.START_DATE_EPOCH_SECONDS
                                    .ordinal())));
                    delivery.setCC(cursor.getString(DeliveryTable.COLUMN_INDICES.CC.ordinal()));
                    delivery.setSAP(cursor.getString(DeliveryTable.COLUMN_INDICES.SAP.ordinal()));
                    delivery.setSurroundSound(cursor
                            .getString(DeliveryTable.COLUMN_INDICES.SURROUND_SOUND.ordinal()));

                    // Read back from the value that upsert writes from getEntitledFlag().
                    delivery.setIsEntitled(cursor
                            .getInt(DeliveryTable.COLUMN_INDICES.ENTITLED.ordinal()) > 0);

                    // A NULL price skips setPrice altogether, so a missing price stays distinct
                    // from a price of 0.
                    if (!cursor.isNull(DeliveryTable.COLUMN_INDICES.PRICE.ordinal()))
                    {
                        // BigDecimal.valueOf goes through Double.toString, so a stored 9.99
                        // becomes 9.99 rather than the long binary expansion of the double.
                        BigDecimal price = BigDecimal.valueOf(cursor.getDouble(DeliveryTable.COLUMN_INDICES.PRICE.ordinal()));
                        delivery.setPrice(price);
                    }

                    delivery.setDownloadMaxOffNetSeconds(cursor.getLong(DeliveryTable.COLUMN_INDICES.DOWNLOAD_MAX_OFF_NET_SECONDS.ordinal()));
                    delivery.setRentalPeriod(cursor.getInt(DeliveryTable.COLUMN_INDICES.RENTAL_PERIOD.ordinal()));
                    delivery.setTrickModeRestricted(cursor.getString(DeliveryTable.COLUMN_INDICES.TRICK_MODE_RESTRICTED.ordinal()));

                    delivery.setTitle(title);

                    this.mOutputItems.add(delivery);

                    count++;
                }

                // Equals the number of deliveries this call added to mOutputItems.
                return (count);
            }
        };
    }

    /**
     * Gives access to a <code>Delivery</code> objects for the given channel id
     * and start and end dates.
     * 
     * @param channelId The channel.
     * @param start The start time.
     * @param end The end time.
     * 
     * @return The <code>QueryCommand</code> that can be used to execute the
     *         query.
     */
    public static QueryCommand<Delivery> queryByChannelAndTime(final int channelId,
            final Date start, final Date end)
    {
        // Selects deliveries on one channel whose interval overlaps the window from start to end,
        // joined with their title and content rows.
        return new QueryCommand<Delivery>()
        {
            @Override
            public String toString()
            {
                return "DeliveryCommand.queryByChannelAndTime: "
                        + this.getUniqueId()
                        + " query channel "
                        + channelId
                        + ", time "
                        + start
                        + " - " + end;
            }

            @Override
            public Cursor createCursor()
            {
                // Title and content columns come first, followed by the delivery columns.
                // executeCursor reads the delivery columns at offset plus a COLUMN_INDICES
                // ordinal, so the delivery entries must stay in that enum's order.
                List<String> projection = new ArrayList<String>();
                Collections.addAll(projection, TitleCommand.sTitleAndContentColumns);
                projection.add("d.deliveryId");
                projection.add("d.deliveryType");
                projection.add("d.channelId");
                projection.add("d.endDate");
                projection.add("d.cc");
                projection.add("d.sap");
                projection.add("d.surroundSound");
                projection.add("d.format");
                projection.add("d.guidePeriodMinutes");
                projection.add("d.ipStreamURI");
                projection.add("d.isIPStream");
                projection.add("d.isNew");
                projection.add("d.isOnDemand");
                projection.add("d.isQAM");
                projection.add("d.startDate");
                projection.add("d.titleId");
                projection.add("d.entitled");
                projection.add("d.price");
                projection.add("d.isDownload");
                projection.add("d.sqFileSize");
                projection.add("d.sqFileBitRate");
                projection.add("d.hqFileSize");
                projection.add("d.hqFileBitRate");
                projection.add("d.streamableLocation");
                projection.add("d.downloadMaxOffNetSeconds");
                projection.add("d.rentalPeriod");
                projection.add("d.trickModeRestricted");
                // The overlap test is startDate <= end and endDate > start. For a 10:00–11:00
                // window, a delivery from 10:30 to 12:00 matches, one ending exactly at 10:00 does
                // not, and one starting exactly at 11:00 does. Because the WHERE clause tests d
                // columns, titles with no delivery drop out despite the LEFT JOIN. Dividing
                // milliseconds by 1000 truncates them to the stored seconds. Note that end fills
                // the startDate placeholder and start fills the endDate one.
                return (this.mDatabase
                        .query("Title t LEFT JOIN Content c ON c._id=t.associatedContentId "
                                + "LEFT JOIN Delivery d ON d.titleId=t._id",
                                projection.toArray(new String[0]),
                                "d.channelId=? AND d.startDate<=? AND d.endDate>?",
                                new String[] { String.valueOf(channelId),
                                        Long.toString(end.getTime() / 1000),
                                        Long.toString(start.getTime() / 1000) }, null, null, null,
                                null));
            }

            @Override
            public long executeCursor(Cursor cursor)
            {
                // The number of title and content columns ahead of the delivery columns in the
                // projection.
                final int offset = TitleCommand.sTitleAndContentColumns.length;
                while (cursor.moveToNext())
                {
                    Delivery delivery = new Delivery();
                    // Column 0 is the first entry of TitleCommand.sTitleAndContentColumns, and its
                    // value is the id passed to getTitleByIdRecursive together with this command's
                    // database.
                    delivery.setTitle(GlobalTitlesCache.getInstance().getTitleByIdRecursive(
                            cursor.getString(0), this.mDatabase));

                    delivery.setDeliveryId(cursor.getString(offset
                            + DeliveryTable.COLUMN_INDICES.DELIVERY_ID.ordinal()));
                    delivery.setDeliveryType(cursor.getString(offset
                            + DeliveryTable.COLUMN_INDICES.DELIVERY_TYPE.ordinal()));
                    delivery.setChannelId(cursor.getInt(offset
                            + DeliveryTable.COLUMN_INDICES.CHANNEL_ID.ordinal()));

                    delivery.setEndDate(new Date(1000 * cursor.getLong(offset
                            + DeliveryTable.COLUMN_INDICES.END_DATE_EPOCH_SECONDS.ordinal())));
                    delivery.setCC(cursor.getString(offset
                            + DeliveryTable.COLUMN_INDICES.CC.ordinal()));
                    delivery.setSAP(cursor.getString(offset
                            + DeliveryTable.COLUMN_INDICES.SAP.ordinal()));
                    delivery.setSurroundSound(cursor.getString(offset
                            + DeliveryTable.COLUMN_INDICES.SURROUND_SOUND.ordinal()));
                    delivery.setGuidePeriodMinutes(cursor.getInt(offset
                            + DeliveryTable.COLUMN_INDICES.GUIDE_PERIOD_MINUTES.ordinal()));
                    delivery.setIpStreamURI(cursor.getString(offset
                            + DeliveryTable.COLUMN_INDICES.IP_STREAM_URI.ordinal()));
                    delivery.setIsIPStream(cursor.getInt(offset
                            + DeliveryTable.COLUMN_INDICES.IS_IP_STREAM.ordinal()) > 0);
                    // Passes the raw integer, unlike the == 1 test in queryByTitle.
                    delivery.setIsNew(cursor.getInt(offset
                            + DeliveryTable.COLUMN_INDICES.IS_NEW.ordinal()));
                    delivery.setIsOnDemand(cursor.getInt(offset
                            + DeliveryTable.COLUMN_INDICES.IS_ON_DEMAND.ordinal()));
                    delivery.setIsQAM(cursor.getInt(offset
                            + DeliveryTable.COLUMN_INDICES.IS_QAM.ordinal()));
                    delivery.setStartDate(new Date(1000 * cursor.getLong(offset
                            + DeliveryTable.COLUMN_INDICES.START_DATE_EPOCH_SECONDS.ordinal())));
                    
                    delivery.setIsEntitled(cursor.getInt(offset + DeliveryTable.COLUMN_INDICES.ENTITLED.ordinal()) > 0);
                    
                    // As in queryByTitle, a NULL price leaves setPrice uncalled.
                    if (!cursor.isNull(offset + DeliveryTable.COLUMN_INDICES.PRICE.ordinal()))
                    {
                        BigDecimal price = BigDecimal.valueOf(cursor.getDouble(offset + DeliveryTable.COLUMN_INDICES.PRICE.ordinal()));
                        delivery.setPrice(price);
                    }
                    
                    delivery.setIsDownloadable(cursor.getInt(offset + DeliveryTable.COLUMN_INDICES.IS_DOWNLOAD.ordinal()) > 0);
                    delivery.setSqFileInfo(new FileInfo(cursor.getInt(offset + DeliveryTable.COLUMN_INDICES.SQ_FILE_SIZE.ordinal()), cursor.getInt(offset + DeliveryTable.COLUMN_INDICES.SQ_FILE_BIT_RATE.ordinal())));
                    delivery.setHqFileInfo(new FileInfo(cursor.getInt(offset + DeliveryTable.COLUMN_INDICES.HQ_FILE_SIZE.ordinal()), cursor.getInt(offset + DeliveryTable.COLUMN_INDICES.HQ_FILE_BIT_RATE.ordinal())));
                    
                    // These last columns are found by name rather than by offset, so their place
                    // in the projection does not matter. getColumnIndex returns -1 when no column
                    // has that name.
                    final int streamableLocationColumnIndex = cursor.getColumnIndex("streamableLocation");
                    delivery.setStreamable(new Streamable(cursor.getString(streamableLocationColumnIndex)));
                    delivery.setDownloadMaxOffNetSeconds(cursor.getLong(cursor.getColumnIndex("downloadMaxOffNetSeconds")));
                    delivery.setRentalPeriod(cursor.getInt(cursor.getColumnIndex("rentalPeriod")));
                    delivery.setTrickModeRestricted(cursor.getString(cursor.getColumnIndex("trickModeRestricted")));

                    this.mOutputItems.add(delivery);
                }

                // The size of mOutputItems includes any items that were already in the list before
                // this call, not just the rows read here.
                return (this.mOutputItems.size());
            }
        };
    }

    /**
     * Gives access to <code>Delivery</code> database entries.
     * 
     * @param delivery The <code>Delivery</code> item or an update.
     * 
     * @return The <code>DatabaseCommand</code> that can be used to update the
     *         database.
     */
    public static DatabaseCommand upsert(final Delivery delivery)
    {
        // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts the
        // new one. Columns skipped below (format, null flags, price, titleId) therefore take their
        // defaults in the new row instead of keeping the old values.
        return new UpsertCommand()
        {
            @Override
            public String toString()
            {
                return "DeliveryCommand.upsert: " + this.getUniqueId() + " upsert " + delivery;
            }

            @Override
            protected ContentValues createContentValues()
            {
                ContentValues values = new ContentValues();

                values.put("channelId", delivery.getChannelId());
                values.put("deliveryId", delivery.getDeliveryId());
                values.put("deliveryType", delivery.getDeliveryType());
                // Dividing by 1000 truncates to whole seconds, so 1,500 ms is stored as 1 and
                // reads back as 1,000 ms. A null end or start date throws here.
                values.put("endDate",
                        delivery.getEndDate().getTime() / 1000);
                values.put("startDate",
                        delivery.getStartDate().getTime() / 1000);

                // The format is stored as its enum ordinal, so reordering the enum's constants
                // changes what existing rows mean.
                if (delivery.getFormat() != null)
                {
                    values.put("format",
                            delivery.getFormat().ordinal());
                }

                values.put("guidePeriodMinutes",
                        delivery.getGuidePeriodMinutes());
                values.put("ipStreamURI", delivery.getIpStreamURI());

                // Each nullable Boolean flag is written as 1 or 0 only when it is set; null leaves
                // the column out.
                if (delivery.getIsIPStream() != null)
                {
                    values.put("isIPStream",
                            delivery.getIsIPStream().booleanValue() ? 1 : 0);
                }

                if (delivery.getIsNew() != null)
                {
                    values.put("isNew",
                            delivery.getIsNew().booleanValue() ? 1 : 0);
                }

                if (delivery.getIsOnDemand() != null)
                {
                    values.put("isOnDemand",
                            delivery.getIsOnDemand().booleanValue() ? 1 : 0);
                }

                if (delivery.getIsQAM() != null)
                {
                    values.put("isQAM",
                            delivery.getIsQAM().booleanValue() ? 1 : 0);
                }

                Title title = delivery.getTitle();
                if (title == null)
                {
                    // The row is still written, but with no titleId. titleId=? never matches NULL,
                    // so queryByTitle cannot find it, and the channel query's join cannot reach it
                    // either.
                    Log.w(LOGGING_TAG, "upsert delivery has no title");
                }
                else
                {
                    values.put("titleId", title.getTitleId());
                }
                values.put("cc", delivery.getCC());
                values.put("sap", delivery.getSAP());
                values.put("surroundSound", delivery.getSurroundSound());

                values.put("entitled", delivery.getEntitledFlag());

                if (delivery.getPrice() != null)
                {
                    values.put("price", delivery.getPrice().doubleValue());
                }

                values.put("isDownload",
                        delivery.getIsDownloadable() ? 1 : 0);
                // A null FileInfo or Streamable, or a null location, throws a NullPointerException
                // in these lines.
                values.put("sqFileSize", delivery.getSqFileInfo().getFileSize());
                values.put("sqFileBitRate", delivery.getSqFileInfo().getFileBitRate());
                values.put("hqFileSize", delivery.getHqFileInfo().getFileSize());
                values.put("hqFileBitRate", delivery.getHqFileInfo().getFileBitRate());
                values.put("streamableLocation", delivery.getStreamable().getStreamableLocation().toString());

                values.put("downloadMaxOffNetSeconds", delivery.getDownloadMaxOffNetSeconds());
                values.put("rentalPeriod", delivery.getRentalPeriod());
                values.put("trickModeRestricted", delivery.getTrickModeRestricted());

                return (values);
            }

            @Override
            protected long upsert(ContentValues values)
            {
                // Returns the new row id, or -1 if the insert fails.
                return (this.mDatabase.insertWithOnConflict("Delivery", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE));
            }
        };
    }
}
