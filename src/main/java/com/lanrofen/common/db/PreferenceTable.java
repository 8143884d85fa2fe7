/*
 * Declares the Preferences table, a name-to-value store in which both columns are TEXT, with its
 * CREATE statement and a two-column projection.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Preferences</code> table of the local database
 */
public class PreferenceTable extends Table {
    public static final String TABLE_NAME = "Preferences";
    /**
     * name is the primary key, so each preference name holds at most one row; storing a name again
     * needs an update or replace rather than a plain insert.
     */
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_VALUE = "value";

    public static final String COLUMN_TYPE_NAME = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_VALUE = DATA_TYPE_TEXT;

    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_NAME + ' ' + COLUMN_TYPE_NAME + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_VALUE + ' ' + COLUMN_TYPE_VALUE +
                                                        ");";

    public static final String[] ALL_COLUMNS = new String[] {
        COLUMN_NAME_NAME,
        COLUMN_NAME_VALUE
    };
}
