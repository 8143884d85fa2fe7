/*
 * Defines the SQLite schema of the Account table as pairs of column-name and column-type
 * constants, with a projection array and a CREATE TABLE statement built from them when the class
 * loads. Callers use the name constants in queries and run CREATE_STATEMENT to create the table.
 * Because of IF NOT EXISTS, running the statement against an existing table does nothing.
 */
package com.lanrofen.common.db;

public class AccountTable extends Table {
           
    public static final String TABLE_NAME = "Account";

    /**
     * An INTEGER PRIMARY KEY AUTOINCREMENT column, so SQLite assigns an increasing id when an
     * insert omits it and never reuses the ids of deleted rows.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_TYPE_ID = "INTEGER";
    
    public static final String COLUMN_NAME_ACCOUNT_NUMBER = "accountNumber";
    public static final String COLUMN_TYPE_ACCOUNT_NUMBER = "TEXT";

    public static final String COLUMN_NAME_USERNAME = "username";
    public static final String COLUMN_TYPE_USERNAME = "TEXT";
    
    public static final String COLUMN_NAME_ACCOUNT_TYPE = "accountType";
    public static final String COLUMN_TYPE_ACCOUNT_TYPE = "TEXT";
    
    /**
     * Declared INTEGER like the other has/is columns, because SQLite has no boolean type.
     */
    public static final String COLUMN_NAME_HAS_PHONE = "hasPhone";
    public static final String COLUMN_TYPE_HAS_PHONE = "INTEGER";
    
    public static final String COLUMN_NAME_HAS_INTERNET = "hasInternet";
    public static final String COLUMN_TYPE_HAS_INTERNET = "INTEGER";
    
    public static final String COLUMN_NAME_VIDEO_TYPE = "videoType";
    public static final String COLUMN_TYPE_VIDEO_TYPE = "TEXT";
    
    public static final String COLUMN_NAME_IS_HOH = "isHOH";
    public static final String COLUMN_TYPE_IS_HOH = "INTEGER";
    
    public static final String COLUMN_NAME_HOH_HINT = "hohHint";
    public static final String COLUMN_TYPE_HOH_HINT = "TEXT";
    
    public static final String COLUMN_NAME_IS_ON_NET = "isOnNet";
    public static final String COLUMN_TYPE_IS_ON_NET = "INTEGER";
    
    public static final String COLUMN_NAME_GUEST = "isGuest";
    public static final String COLUMN_TYPE_GUEST = "INTEGER";
    
    /**
     * Lists all 11 columns in the same order as CREATE_STATEMENT, so it serves as a full
     * projection. A column added to the statement must be added here too, or queries using this
     * array will not return it.
     */
    public static final String[] ALL_COLUMNS = {
        COLUMN_NAME_ID, COLUMN_NAME_ACCOUNT_NUMBER, COLUMN_NAME_ACCOUNT_TYPE,
        COLUMN_NAME_HAS_INTERNET, COLUMN_NAME_HAS_PHONE, COLUMN_NAME_HOH_HINT, COLUMN_NAME_IS_HOH,
        COLUMN_NAME_IS_ON_NET, COLUMN_NAME_USERNAME, COLUMN_NAME_VIDEO_TYPE, COLUMN_NAME_GUEST
    };

    /**
     * Each column is written as "name type" followed by ", ", and the last column ends with ");"
     * and no comma. The result begins "CREATE TABLE IF NOT EXISTS Account( _id INTEGER PRIMARY KEY
     * AUTOINCREMENT NOT NULL, accountNumber TEXT, accountType TEXT, ...".
     */
    public static final String CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "( " +
                COLUMN_NAME_ID + " " +
                    COLUMN_TYPE_ID + " PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                
                COLUMN_NAME_ACCOUNT_NUMBER + " " +
                    COLUMN_TYPE_ACCOUNT_NUMBER + ", " +
                
                COLUMN_NAME_ACCOUNT_TYPE + " " +
                    COLUMN_TYPE_ACCOUNT_TYPE + ", " +
                    
                COLUMN_NAME_HAS_INTERNET + " " +
                    COLUMN_TYPE_HAS_INTERNET + ", " +
                    
                COLUMN_NAME_HAS_PHONE + " " +
                    COLUMN_TYPE_HAS_PHONE + ", " +
                    
                COLUMN_NAME_HOH_HINT + " " +
                    COLUMN_TYPE_HOH_HINT + ", " +
                    
                COLUMN_NAME_IS_HOH + " " +
                    COLUMN_TYPE_IS_HOH + ", " +
                    
                COLUMN_NAME_IS_ON_NET + " " +
                    COLUMN_TYPE_IS_ON_NET + ", " +
                    
                COLUMN_NAME_USERNAME + " " +
                    COLUMN_TYPE_USERNAME + ", " +
                    
                COLUMN_NAME_VIDEO_TYPE + " " +
                    COLUMN_TYPE_VIDEO_TYPE + ", " +
                    
               COLUMN_NAME_GUEST + " " +
                   COLUMN_TYPE_GUEST +
            ");";
}
