/*
 * Declares the GuidePeriod table, three DATE columns keyed by the period's start value, and its
 * CREATE statement.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>GuidePeriod</code> table of the local database
 */
public class GuidePeriodTable extends Table {
    public static final String TABLE_NAME = "GuidePeriod";
    /**
     * The start value is stored in the _id column and is the primary key, so two periods with the
     * same start cannot both be stored.
     */
    public static final String COLUMN_NAME_START_EPOCHSECONDS = "_id";
    public static final String COLUMN_NAME_END_EPOCHSECONDS = "endDate";
    public static final String COLUMN_NAME_DOWNLOAD_EPOCHSECONDS = "downloadDate";

    /**
     * The type constants use START/END/DOWNLOAD_DATE names while the column constants use
     * EPOCHSECONDS; both sets refer to the same three columns.
     */
    public static final String COLUMN_TYPE_START_DATE = DATA_TYPE_DATE;
    public static final String COLUMN_TYPE_END_DATE = DATA_TYPE_DATE;
    public static final String COLUMN_TYPE_DOWNLOAD_DATE = DATA_TYPE_DATE;

    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_START_EPOCHSECONDS  + ' ' + COLUMN_TYPE_START_DATE + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_END_EPOCHSECONDS + ' ' + COLUMN_TYPE_END_DATE + ", " +
                                                        COLUMN_NAME_DOWNLOAD_EPOCHSECONDS + ' ' + COLUMN_TYPE_DOWNLOAD_DATE +
                                                        ");";
}
