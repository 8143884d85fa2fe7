/*
 * Declares the Folder table's eight columns with their SQL types and builds its CREATE statement;
 * no ALL_COLUMNS array is defined here. The primary key column is named _id while its constant is
 * COLUMN_NAME_CONTENT_ID, and folderId is a separate TEXT column.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Folder</code> table of the local database
 */
public class FolderTable extends Table {
    public static final String TABLE_NAME = "Folder";
    /**
     * The key column _id is INTEGER PRIMARY KEY NOT NULL; in SQLite an INTEGER PRIMARY KEY column
     * is an alias for the rowid, so its values are unique integers.
     */
    public static final String COLUMN_NAME_CONTENT_ID = "_id";
    public static final String COLUMN_NAME_LAST_UPDATED_EPOCH_SECONDS = "lastUpdated";
    public static final String COLUMN_NAME_FOLDER_ID = "folderId";
    public static final String COLUMN_NAME_IS_EDITABLE = "isEditable";
    public static final String COLUMN_NAME_IS_VISIBLE = "isVisible";
    public static final String COLUMN_NAME_IS_KIDZONE = "isKidZone";
    public static final String COLUMN_NAME_CONTENT_COUNT = "contentCount";
    public static final String COLUMN_NAME_FOLDER_COUNT = "folderCount";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_INTEGER;
    /**
     * lastUpdated is declared DATE; SQLite has no DATE storage class and gives this type name
     * numeric affinity, so an epoch-seconds number written here is kept as a number.
     */
    public static final String COLUMN_TYPE_LAST_UPDATED_EPOCH_SECONDS = DATA_TYPE_DATE;
    public static final String COLUMN_TYPE_FOLDER_ID = DATA_TYPE_TEXT;
    /**
     * The three is-flags and the two count columns all use INTEGER.
     */
    public static final String COLUMN_TYPE_IS_EDITABLE = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_VISIBLE = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_KIDZONE = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_CONTENT_COUNT = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_FOLDER_COUNT = DATA_TYPE_INTEGER;

    /**
     * The primary key comes first, followed by the other seven columns in declaration order; IF
     * NOT EXISTS leaves an existing Folder table unchanged.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_CONTENT_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_LAST_UPDATED_EPOCH_SECONDS + ' ' + COLUMN_TYPE_LAST_UPDATED_EPOCH_SECONDS + ", " +
                                                        COLUMN_NAME_FOLDER_ID + ' ' + COLUMN_TYPE_FOLDER_ID + ", " +
                                                        COLUMN_NAME_IS_EDITABLE + ' ' + COLUMN_TYPE_IS_EDITABLE + ", " +
                                                        COLUMN_NAME_IS_VISIBLE + ' ' + COLUMN_TYPE_IS_VISIBLE + ", " +
                                                        COLUMN_NAME_IS_KIDZONE + ' ' + COLUMN_TYPE_IS_KIDZONE + ", " +
                                                        COLUMN_NAME_CONTENT_COUNT + ' ' + COLUMN_TYPE_CONTENT_COUNT + ", " +
                                                        COLUMN_NAME_FOLDER_COUNT + ' ' + COLUMN_TYPE_FOLDER_COUNT +
                                                        ");";
}
