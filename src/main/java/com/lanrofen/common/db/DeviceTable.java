/*
 * Holds the column names, SQL type names and schema text for the Device table, so queries and the
 * CREATE statement share one spelling of each name. Each COLUMN_NAME constant pairs with a
 * COLUMN_TYPE constant drawn from the type strings of Table. CREATE_STATEMENT joins them into a
 * single constant SQL string. ALL_COLUMNS lists the same seventeen columns in the order they
 * appear in that statement, for use as a projection.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Device</code> table of the local database
 */
public class DeviceTable extends Table {
    /**
     * Table name used in the CREATE statement and by query code that references this constant;
     * renaming it changes which table gets created, and a table already stored under the old name
     * is left as it is.
     */
    public static final String TABLE_NAME = "Device";
    /**
     * deviceId is the primary key (TEXT PRIMARY KEY NOT NULL in CREATE_STATEMENT), so the database
     * refuses a null id and a second row with an id already stored.
     */
    public static final String COLUMN_NAME_DEVICE_ID = "deviceId";
    public static final String COLUMN_NAME_ALIAS     = "alias";
    /**
     * The is/can flag columns are all declared INTEGER; the constants say nothing about which
     * numbers count as true.
     */
    public static final String COLUMN_NAME_IS_DEFAULT_DEVICE = "isDefaultDevice";
    public static final String COLUMN_NAME_IS_HD = "isHD";
    public static final String COLUMN_NAME_IS_EBIF_ENABLED = "isEBIFenabled";
    public static final String COLUMN_NAME_IS_DVR = "isDVR";
    public static final String COLUMN_NAME_IS_VOD_ENABLED = "isVODEnabled";
    public static final String COLUMN_NAME_IS_LIVE_ENABLED = "isLiveEnabled";
    public static final String COLUMN_NAME_IS_LIST_RECORDINGS_ENABLED = "isListRecordingsEnabled";
    public static final String COLUMN_NAME_MAC_ADDRESS = "macAddress";
    public static final String COLUMN_NAME_MAKE  = "make";
    public static final String COLUMN_NAME_MODEL = "model";
    /**
     * recordingDaysAhead is an INTEGER count, not a flag, though it is declared among the flag
     * columns.
     */
    public static final String COLUMN_NAME_RECORDING_DAYS_AHEAD = "recordingDaysAhead";
    public static final String COLUMN_NAME_SERIAL_NUMBER = "serialNumber";
    public static final String COLUMN_NAME_IS_SELECTED = "isSelected";
    public static final String COLUMN_NAME_CAN_RECORD = "canRecord";
    public static final String COLUMN_NAME_IS_SEND_MESSAGE_ENABLED = "isSendMessageEnabled";

    /**
     * Each type constant resolves at compile time to a Table type string, e.g.
     * COLUMN_TYPE_DEVICE_ID is "TEXT", so the first column definition reads deviceId TEXT PRIMARY
     * KEY NOT NULL.
     */
    public static final String COLUMN_TYPE_DEVICE_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_ALIAS     = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_IS_DEFAULT_DEVICE = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_HD = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_EBIF_ENABLED = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_DVR = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_VOD_ENABLED = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_LIVE_ENABLED = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_LIST_RECORDINGS_ENABLED = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_MAC_ADDRESS = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_MAKE  = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_MODEL = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_RECORDING_DAYS_AHEAD = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_SERIAL_NUMBER = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_IS_SELECTED = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_CAN_RECORD = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IS_SEND_MESSAGE_ENABLED = DATA_TYPE_INTEGER;

    /**
     * Built by concatenating compile-time constants, so the whole statement is itself a constant.
     * Column definitions are separated by ", " and the last one has none before ");", so adding a
     * column means adding a name, a type and a line here with a separator on every line but the
     * last. IF NOT EXISTS makes a repeated run do nothing when the table exists, so it never
     * changes the columns of an existing table.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                      '(' +
                                                          COLUMN_NAME_DEVICE_ID + ' ' + COLUMN_TYPE_DEVICE_ID + ' ' + PK_NOT_NULL + ", " +
                                                          COLUMN_NAME_ALIAS     + ' ' + COLUMN_TYPE_ALIAS + ", " +
                                                          COLUMN_NAME_IS_DEFAULT_DEVICE + ' ' + COLUMN_TYPE_IS_DEFAULT_DEVICE + ", " +
                                                          COLUMN_NAME_IS_DVR + ' ' + COLUMN_TYPE_IS_DVR + ", " +
                                                          COLUMN_NAME_IS_EBIF_ENABLED + ' ' + COLUMN_TYPE_IS_EBIF_ENABLED + ", " +
                                                          COLUMN_NAME_IS_HD  + ' ' + COLUMN_TYPE_IS_HD + ", " +
                                                          COLUMN_NAME_MAC_ADDRESS + ' ' + COLUMN_TYPE_MAC_ADDRESS + ", " +
                                                          COLUMN_NAME_MAKE  + ' ' + COLUMN_TYPE_MAKE + ", " +
                                                          COLUMN_NAME_MODEL + ' ' + COLUMN_TYPE_MODEL + ", " +
                                                          COLUMN_NAME_RECORDING_DAYS_AHEAD  + ' ' + COLUMN_TYPE_RECORDING_DAYS_AHEAD + ", " +
                                                          COLUMN_NAME_SERIAL_NUMBER  + ' ' + COLUMN_TYPE_SERIAL_NUMBER + ", " +
                                                          COLUMN_NAME_IS_SELECTED  + ' ' + COLUMN_TYPE_IS_SELECTED + ", " +
                                                          COLUMN_NAME_IS_LIST_RECORDINGS_ENABLED  + ' ' + COLUMN_TYPE_IS_LIST_RECORDINGS_ENABLED + ", " +
                                                          COLUMN_NAME_IS_LIVE_ENABLED  + ' ' + COLUMN_TYPE_IS_LIVE_ENABLED + ", " +
                                                          COLUMN_NAME_IS_VOD_ENABLED  + ' ' + COLUMN_TYPE_IS_VOD_ENABLED + ", " +
                                                          COLUMN_NAME_CAN_RECORD  + ' ' + COLUMN_TYPE_CAN_RECORD + ", " +
                                                          COLUMN_NAME_IS_SEND_MESSAGE_ENABLED  + ' ' + COLUMN_TYPE_IS_SEND_MESSAGE_ENABLED +
                                                      ");";

    /**
     * Same seventeen names in the same order as CREATE_STATEMENT; a column added to the statement
     * is not returned by queries that project with this array until it is added here too.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            COLUMN_NAME_DEVICE_ID,
            COLUMN_NAME_ALIAS,
            COLUMN_NAME_IS_DEFAULT_DEVICE,
            COLUMN_NAME_IS_DVR,
            COLUMN_NAME_IS_EBIF_ENABLED,
            COLUMN_NAME_IS_HD,
            COLUMN_NAME_MAC_ADDRESS,
            COLUMN_NAME_MAKE,
            COLUMN_NAME_MODEL,
            COLUMN_NAME_RECORDING_DAYS_AHEAD,
            COLUMN_NAME_SERIAL_NUMBER,
            COLUMN_NAME_IS_SELECTED,
            COLUMN_NAME_IS_LIST_RECORDINGS_ENABLED,
            COLUMN_NAME_IS_LIVE_ENABLED,
            COLUMN_NAME_IS_VOD_ENABLED,
            COLUMN_NAME_CAN_RECORD,
            COLUMN_NAME_IS_SEND_MESSAGE_ENABLED
    };
}
