/*
 * Declares the two-column Genre table, an auto-incremented integer _id and a TEXT name, and its
 * CREATE statement.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Genre</code> table of the local database
 */
public class GenreTable extends Table {
    public static final String TABLE_NAME = "Genre";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME = "name";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_NAME = DATA_TYPE_TEXT;

    /**
     * PK_AUTOINCREMENT_NOT_NULL makes _id INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that
     * leaves _id out gets a new id that SQLite does not reuse after deletes.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_AUTOINCREMENT_NOT_NULL + ", " +
                                                        COLUMN_NAME_NAME + ' ' + COLUMN_TYPE_NAME +
                                                        ");";
}
