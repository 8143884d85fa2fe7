/*
 * Defines the Capability table, with an auto-increment integer _id and one name text column, and
 * builds the CREATE TABLE IF NOT EXISTS statement that creates the table from those constants.
 */
package com.lanrofen.common.db;

public class CapabilityTable extends Table {
    public static final String TABLE_NAME = "Capability";
 
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_TYPE_ID = "INTEGER";

    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_TYPE_NAME = "TEXT";
     
    public static final String CREATE_STATEMENT = 
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            COLUMN_NAME_ID + " " + COLUMN_TYPE_ID + " PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            COLUMN_NAME_NAME + " " + COLUMN_TYPE_NAME +
        ");";
}
