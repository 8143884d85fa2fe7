/*
 * Declares the Qualifier table, an auto-incremented integer _id with a TEXT code, and its CREATE
 * statement.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Qualifier</code> table of the local database
 */
public class QualifierTable extends Table {
    public static final String TABLE_NAME = "Qualifier";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CODE = "code";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_CODE = DATA_TYPE_TEXT;

    /**
     * Running this when Qualifier already exists leaves the table unchanged; _id is assigned by
     * AUTOINCREMENT when an insert leaves it out.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_AUTOINCREMENT_NOT_NULL + ", " +
                                                        COLUMN_NAME_CODE + ' ' + COLUMN_TYPE_CODE +
                                                        ");";
}
