/*
 * Declares the Guide table, with an auto-incremented _id, start and end DATE columns and an
 * INTEGER time zone offset, and its CREATE statement.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Guide</code> table of the local database
 */
public class GuideTable extends Table {
    public static final String TABLE_NAME = "Guide";
    /**
     * _id is generated by the database through PRIMARY KEY AUTOINCREMENT, so an insert needs only
     * the other three columns.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_END_DATE = "endDate";
    public static final String COLUMN_NAME_START_DATE = "startDate";
    /**
     * timeZoneOffset is a plain INTEGER; the constants fix no unit for it.
     */
    public static final String COLUMN_NAME_TIME_ZONE_OFFSET = "timeZoneOffset";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_START_DATE = DATA_TYPE_DATE;
    public static final String COLUMN_TYPE_END_DATE = DATA_TYPE_DATE;
    public static final String COLUMN_TYPE_TIME_ZONE_OFFSET = DATA_TYPE_INTEGER;

    /**
     * Columns are created in the order _id, endDate, startDate, timeZoneOffset, which differs from
     * the order the constants are declared in; code that reads columns by position has to follow
     * this order.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_AUTOINCREMENT_NOT_NULL + ", " +
                                                        COLUMN_NAME_END_DATE + ' ' + COLUMN_TYPE_END_DATE + ", " +
                                                        COLUMN_NAME_START_DATE + ' ' + COLUMN_TYPE_START_DATE + ", " +
                                                        COLUMN_NAME_TIME_ZONE_OFFSET + ' ' + COLUMN_TYPE_TIME_ZONE_OFFSET +
                                                        ");";
}
