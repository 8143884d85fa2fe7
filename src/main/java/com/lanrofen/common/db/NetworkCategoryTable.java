/*
 * Declares two tables: NetworkCategory, an auto-incremented id with a name, and the
 * ChannelNetworkCategory join table that pairs channel ids with category ids. Each has its own
 * CREATE string.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>NetworkCategory</code> table of the local database
 */
public class NetworkCategoryTable extends Table {
    public static final String TABLE_NAME = "NetworkCategory";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME = "name";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_NAME = DATA_TYPE_TEXT;

    // Channel-NetworkCategory join table
    public static final String JOIN_TABLE_NAME = "ChannelNetworkCategory";
    /**
     * The join table's two INTEGER columns hold a channel id and a network category id; no foreign
     * key clause ties them to other tables.
     */
    public static final String JOIN_COLUMN_NAME_CHANNEL = "channelId";
    public static final String JOIN_COLUMN_NAME_NETWORK_CATEGORY = "networkCategoryId";
    public static final String JOIN_COLUMN_TYPE_CHANNEL = DATA_TYPE_INTEGER;
    public static final String JOIN_COLUMN_TYPE_NETWORK_CATEGORY = DATA_TYPE_INTEGER;

    /**
     * The table name is written out literally here instead of using TABLE_NAME, so renaming
     * TABLE_NAME does not change this string. There is no IF NOT EXISTS, so this statement must
     * run only while NetworkCategory does not exist; SQLite rejects a CREATE TABLE for a name
     * already in use.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE NetworkCategory"  +
                                                   '(' +
                                                        COLUMN_NAME_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_AUTOINCREMENT_NOT_NULL + ", " +
                                                        COLUMN_NAME_NAME + ' ' + COLUMN_TYPE_NAME +
                                                        ");";

    /**
     * The composite primary key on (channelId, networkCategoryId) lets a channel belong to many
     * categories but stores each pair only once. The string then holds a second statement creating
     * ChannelIndex on channelId, which comes after the CREATE TABLE because the index needs the
     * table to exist.
     */
    public static final String CREATE_JOIN_TABLE_STATEMENT =
            "CREATE TABLE IF NOT EXISTS " + JOIN_TABLE_NAME +
                    '(' +
                    JOIN_COLUMN_NAME_CHANNEL + ' ' + JOIN_COLUMN_TYPE_CHANNEL + ", " +
                    JOIN_COLUMN_NAME_NETWORK_CATEGORY  + ' ' + JOIN_COLUMN_TYPE_NETWORK_CATEGORY + ", " +
                    "PRIMARY KEY(" + JOIN_COLUMN_NAME_CHANNEL + ", " + JOIN_COLUMN_NAME_NETWORK_CATEGORY + ")" +
                    ");" +
                    "CREATE INDEX IF NOT EXISTS ChannelIndex "    +
                    "ON " + JOIN_TABLE_NAME + '(' + JOIN_COLUMN_NAME_CHANNEL + ");";
}
