/*
 * Defines the Content table's column names and the CREATE TABLE IF NOT EXISTS statement for it.
 * Most column types are written directly in the statement rather than held in type constants. The
 * table has date columns for start, end, original and watchlist-add times, image names and URIs in
 * two aspect ratios, a real-valued user rating and an ordinal.
 */
package com.lanrofen.common.db;

public class ContentTable extends Table {
    // Table Name
    public static final String TABLE_NAME = "Content";

    // Identifier that is unique to the Content table
    public static final String COLUMN_NAME_ID = "_id";
    /**
     * Used with PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids when an insert omits
     * _id.
     */
    public static final String COLUMN_TYPE_ID = "INTEGER";

    public static final String COLUMN_NAME_CONTENT_DESCRIPTION = "contentDescription";
    public static final String COLUMN_NAME_CONTENT_TYPE = "contentType";
    /**
     * The constant name says epoch seconds while the column is "endDate" and is declared DATE.
     * SQLite gives DATE numeric affinity, so integer seconds are stored as integers.
     */
    public static final String COLUMN_NAME_END_DATE_EPOCH_SECONDS = "endDate";
    public static final String COLUMN_NAME_IMAGE2X3_NAME = "image2x3Name";
    public static final String COLUMN_NAME_IMAGE2X3_URI = "image2x3Uri";
    public static final String COLUMN_NAME_IMAGE4X3_NAME = "image4x3Name";
    public static final String COLUMN_NAME_IMAGE4X3_URI = "image4x3Uri";
    public static final String COLUMN_NAME_IS_ADULT = "isAdult";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ORDINAL= "ordinal";
    public static final String COLUMN_NAME_ORIGINAL_DATE_EPOCH_SECONDS = "originalDate";
    public static final String COLUMN_NAME_START_DATE_EPOCH_SECONDS = "startDate";
    /**
     * Stored as REAL, a floating-point value.
     */
    public static final String COLUMN_NAME_USER_RATING = "userRating";
    public static final String COLUMN_NAME_WATCHLIST_ADD_DATE = "watchlistAddDate";

    /**
     * There is no projection array for this table, so a new column needs a name constant here and
     * an entry in this statement.
     */
    public static final String CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        "(" +
            COLUMN_NAME_ID + " " +
                COLUMN_TYPE_ID + " PRIMARY KEY AUTOINCREMENT NOT NULL, " +

            COLUMN_NAME_CONTENT_DESCRIPTION + " TEXT, " +
            COLUMN_NAME_CONTENT_TYPE + " INTEGER, " +
            COLUMN_NAME_END_DATE_EPOCH_SECONDS + " DATE, " +
            COLUMN_NAME_IMAGE2X3_NAME + " TEXT, " +
            COLUMN_NAME_IMAGE2X3_URI + " TEXT, " +
            COLUMN_NAME_IMAGE4X3_NAME + " TEXT, " +
            COLUMN_NAME_IMAGE4X3_URI + " TEXT, " +
            COLUMN_NAME_IS_ADULT + " INTEGER, " +
            COLUMN_NAME_NAME + " TEXT, " +
            COLUMN_NAME_ORDINAL + " INTEGER, " +
            COLUMN_NAME_ORIGINAL_DATE_EPOCH_SECONDS + " DATE, " +
            COLUMN_NAME_START_DATE_EPOCH_SECONDS + " DATE, " +
            COLUMN_NAME_USER_RATING + " REAL, " +
            COLUMN_NAME_WATCHLIST_ADD_DATE + " DATE" +
        ");";
}
