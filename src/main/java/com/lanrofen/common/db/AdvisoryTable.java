/*
 * Defines the Advisory table, with an auto-increment _id and code and name text columns, and
 * builds its CREATE TABLE IF NOT EXISTS statement from those constants.
 */
package com.lanrofen.common.db;

public class AdvisoryTable extends Table {
    public static final String TABLE_NAME = "Advisory";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_TYPE_ID = "INTEGER";

    public static final String COLUMN_NAME_CODE = "code";
    public static final String COLUMN_TYPE_CODE = "TEXT";

    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_TYPE_NAME = "TEXT";

    /**
     * Builds "CREATE TABLE IF NOT EXISTS Advisory(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
     * code TEXT, name TEXT);".
     */
    public static final String CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        "(" +
            COLUMN_NAME_ID + " " +
                COLUMN_TYPE_ID + " PRIMARY KEY AUTOINCREMENT NOT NULL, " +

            COLUMN_NAME_CODE + " " +
                COLUMN_TYPE_CODE + ", " +

            COLUMN_NAME_NAME + " " +
                COLUMN_TYPE_NAME +
        ");";
}
