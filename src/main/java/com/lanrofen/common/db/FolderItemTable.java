/*
 * Declares the FolderItem table, an _id TEXT primary key plus a contentId INTEGER and a folderId
 * TEXT, with the CREATE statement and an ALL_COLUMNS projection built from the same constants.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>FolderItem</code> table of the local database
 */
public class FolderItemTable extends Table {
    public static final String TABLE_NAME = "FolderItem";
    /**
     * _id is TEXT here, not INTEGER, so it is an ordinary primary key and not SQLite's rowid
     * alias.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CONTENT_ID = "contentId";
    public static final String COLUMN_NAME_FOLDER_ID = "folderId";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_CONTENT_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_FOLDER_ID = DATA_TYPE_TEXT;
    
	public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
	                                              '(' +
                                                  COLUMN_NAME_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_NOT_NULL + ", " +
	                                              COLUMN_NAME_CONTENT_ID + ' ' + COLUMN_TYPE_CONTENT_ID + ", " +
	                                              COLUMN_NAME_FOLDER_ID + ' ' + COLUMN_TYPE_FOLDER_ID +
	                                              ");";
	
	/**
	 * Lists the three columns in CREATE_STATEMENT order, key first.
	 */
	public static final String[] ALL_COLUMNS = new String[] {
		COLUMN_NAME_ID,
		COLUMN_NAME_CONTENT_ID,
		COLUMN_NAME_FOLDER_ID
	};
	
}
