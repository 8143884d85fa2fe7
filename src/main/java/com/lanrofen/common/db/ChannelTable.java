/*
 * Defines the Channel table's column-name and type constants and the CREATE TABLE IF NOT EXISTS
 * statement built from them. The table holds logo URIs, network code and name, format, streamable
 * location and several integer flags per channel. It has no projection array, so the column order
 * callers see comes from CREATE_STATEMENT.
 */
package com.lanrofen.common.db;

public class ChannelTable extends Table {
    
    public static final String TABLE_NAME = "Channel";

    /**
     * The key is INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert can store its own channel
     * id. When the id is omitted SQLite still assigns one, but it may reuse the id of a deleted
     * row.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_TYPE_ID = "INTEGER";
    
    /**
     * All channel numbers for a row go into this single TEXT column.
     */
    public static final String COLUMN_NAME_CHANNEL_NUMBERS = "channelNumbers";
    public static final String COLUMN_TYPE_CHANNEL_NUMBERS = "TEXT";
    
    public static final String COLUMN_NAME_DARK_LOGO_URI = "darkLogoUri";
    public static final String COLUMN_TYPE_DARK_LOGO_URI = "TEXT";
    
    public static final String COLUMN_NAME_FORMAT = "format";
    public static final String COLUMN_TYPE_FORMAT = "INTEGER";
    
    /**
     * Flag columns are declared INTEGER because SQLite has no boolean type.
     */
    public static final String COLUMN_NAME_IS_ADULT = "isAdult";
    public static final String COLUMN_TYPE_IS_ADULT = "INTEGER";
    
    public static final String COLUMN_NAME_LIGHT_LOGO_URI = "lightLogoUri";
    public static final String COLUMN_TYPE_LIGHT_LOGO_URI = "TEXT";
    
    public static final String COLUMN_NAME_NETWORK_CODE = "networkCode";
    public static final String COLUMN_TYPE_NETWORK_CODE = "TEXT";
    
    public static final String COLUMN_NAME_NETWORK_NAME = "networkName";
    public static final String COLUMN_TYPE_NETWORK_NAME = "TEXT";
    
    public static final String COLUMN_NAME_IS_FAVORITE = "isFavorite";
    public static final String COLUMN_TYPE_IS_FAVORITE = "INTEGER";
    
    public static final String COLUMN_NAME_STREAMABLE_LOCATION = "streamableLocation";
    public static final String COLUMN_TYPE_STREAMABLE_LOCATION = "TEXT";
    
    public static final String COLUMN_NAME_IS_ENTITLED = "isEntitled";
    public static final String COLUMN_TYPE_IS_ENTITLED = "INTEGER";

    /**
     * The statement orders the columns differently from the declarations above: isEntitled,
     * isFavorite and streamableLocation come before lightLogoUri. Column positions in a SELECT *
     * therefore follow this statement. For example, position 5 is isEntitled.
     */
    public static final String CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        "(" +
            COLUMN_NAME_ID + " " +
                COLUMN_TYPE_ID + " PRIMARY KEY NOT NULL, " +
                
            COLUMN_NAME_CHANNEL_NUMBERS + " " +
                COLUMN_TYPE_CHANNEL_NUMBERS + ", " +
            
            COLUMN_NAME_DARK_LOGO_URI + " " +
                COLUMN_TYPE_DARK_LOGO_URI + ", " +
                
            COLUMN_NAME_FORMAT + " " +
                COLUMN_TYPE_FORMAT + ", " +
                
            COLUMN_NAME_IS_ADULT + " " +
                COLUMN_TYPE_IS_ADULT + ", " +
                
            COLUMN_NAME_IS_ENTITLED + " " +
                COLUMN_TYPE_IS_ENTITLED + ", " +
                
            COLUMN_NAME_IS_FAVORITE + " " +
                COLUMN_TYPE_IS_FAVORITE + ", " +
                
            COLUMN_NAME_STREAMABLE_LOCATION + " " +
                COLUMN_TYPE_STREAMABLE_LOCATION + ", " +
            
            COLUMN_NAME_LIGHT_LOGO_URI + " " +
                COLUMN_TYPE_LIGHT_LOGO_URI + ", " +
             
            COLUMN_NAME_NETWORK_CODE + " " +
                COLUMN_TYPE_NETWORK_CODE + ", " +
                
            COLUMN_NAME_NETWORK_NAME + " " + 
                COLUMN_TYPE_NETWORK_NAME + 
        ");";
}
