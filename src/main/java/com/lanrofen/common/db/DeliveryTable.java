/*
 * Defines the Delivery table through a column-index enum, column-name and type constants, a
 * projection array and a CREATE_STATEMENT string. The string creates the table and also an index
 * on titleId. The enum's ordinals line up with the positions in ALL_COLUMNS, so a cursor from a
 * query that projects ALL_COLUMNS can be read with COLUMN_INDICES values. The table statement
 * orders its columns differently, so those ordinals do not match column positions from a SELECT *.
 */
package com.lanrofen.common.db;

public class DeliveryTable extends Table {
    /**
     * The 27 constants, ordinals 0 to 26, follow ALL_COLUMNS exactly. For example, TITLE_ID has
     * ordinal 15 and ALL_COLUMNS[15] is titleId. A new column must go into both at the same
     * position, or every later ordinal will point at the wrong column.
     */
    public static enum COLUMN_INDICES {
        DELIVERY_ID,
        DELIVERY_TYPE,
        CHANNEL_ID,
        END_DATE_EPOCH_SECONDS,
        CC,
        SAP,
        SURROUND_SOUND,
        FORMAT,
        GUIDE_PERIOD_MINUTES,
        IP_STREAM_URI,
        IS_IP_STREAM,
        IS_NEW,
        IS_ON_DEMAND,
        IS_QAM,
        START_DATE_EPOCH_SECONDS,
        TITLE_ID,
        ENTITLED,
        PRICE,
        IS_DOWNLOAD,
        SQ_FILE_SIZE,
        SQ_FILE_BIT_RATE,
        HQ_FILE_SIZE,
        HQ_FILE_BIT_RATE,
        STREAMABLE_LOCATION,
        DOWNLOAD_MAX_OFF_NET_SECONDS,
        RENTAL_PERIOD,
        TRICK_MODE_RESTRICTED
    };

    public static final String TABLE_NAME = "Delivery";

    /**
     * A TEXT primary key with no generated value, so each delivery row must supply a unique,
     * non-null deliveryId.
     */
    public static final String COLUMN_NAME_DELIVERY_ID = "deliveryId";
    public static final String COLUMN_TYPE_DELIVERY_ID = "TEXT";

    public static final String COLUMN_NAME_DELIVERY_TYPE = "deliveryType";
    public static final String COLUMN_TYPE_DELIVERY_TYPE = "TEXT";

    /**
     * Lookups by title can use the TitleIndex that CREATE_STATEMENT builds on this column instead
     * of scanning the table. In the table statement this is the third column, while TITLE_ID's
     * ordinal is 15.
     */
    public static final String COLUMN_NAME_TITLE_ID = "titleId";
    public static final String COLUMN_TYPE_TITLE_ID = "TEXT";

    public static final String COLUMN_NAME_CHANNEL_ID = "channelId";
    public static final String COLUMN_TYPE_CHANNEL_ID = "INTEGER";

    /**
     * Declared DATE, which SQLite gives numeric affinity, so epoch seconds are stored as integers.
     * The start date column works the same way.
     */
    public static final String COLUMN_NAME_END_DATE_EPOCH_SECONDS = "endDate";
    public static final String COLUMN_TYPE_END_DATE = "DATE";

    public static final String COLUMN_NAME_CC = "cc";
    public static final String COLUMN_TYPE_CC = "TEXT";

    public static final String COLUMN_NAME_SAP = "sap";
    public static final String COLUMN_TYPE_SAP = "TEXT";

    public static final String COLUMN_NAME_SURROUND_SOUND = "surroundSound";
    public static final String COLUMN_TYPE_SURROUND_SOUND = "TEXT";

    public static final String COLUMN_NAME_FORMAT = "format";
    public static final String COLUMN_TYPE_FORMAT = "INTEGER";

    public static final String COLUMN_NAME_GUIDE_PERIOD_MINUTES = "guidePeriodMinutes";
    public static final String COLUMN_TYPE_GUIDE_PERIOD_MINUTES = "INTEGER";

    public static final String COLUMN_NAME_IP_STREAM_URI = "ipStreamURI";
    public static final String COLUMN_TYPE_IP_STREAM_URI = "TEXT";

    /**
     * This flag and the other is/entitled columns are INTEGER, since SQLite has no boolean type.
     */
    public static final String COLUMN_NAME_IS_IP_STREAM = "isIPStream";
    public static final String COLUMN_TYPE_IS_IP_STREAM = "INTEGER";

    public static final String COLUMN_NAME_IS_NEW = "isNew";
    public static final String COLUMN_TYPE_IS_NEW = "INTEGER";

    public static final String COLUMN_NAME_IS_ON_DEMAND = "isOnDemand";
    public static final String COLUMN_TYPE_IS_ON_DEMAND = "INTEGER";

    /**
     * Price is REAL, a floating-point value, not an exact decimal.
     */
    public static final String COLUMN_NAME_PRICE = "price";
    public static final String COLUMN_TYPE_PRICE = "REAL";

    public static final String COLUMN_NAME_IS_QAM = "isQAM";
    public static final String COLUMN_TYPE_IS_QAM = "INTEGER";

    public static final String COLUMN_NAME_START_DATE_EPOCH_SECONDS = "startDate";
    public static final String COLUMN_TYPE_START_DATE_EPOCH_SECONDS = "DATE";

    public static final String COLUMN_NAME_ENTITLED = "entitled";
    public static final String COLUMN_TYPE_ENTITLED = "INTEGER";

    public static final String COLUMN_NAME_IS_DOWNLOAD = "isDownload";
    public static final String COLUMN_TYPE_IS_DOWNLOAD = "INTEGER";

    /**
     * SQLite INTEGER values take up to 8 bytes, so file sizes above 2 GB fit in these columns.
     */
    public static final String COLUMN_NAME_SQ_FILE_SIZE = "sqFileSize";
    public static final String COLUMN_TYPE_SQ_FILE_SIZE = "INTEGER";

    public static final String COLUMN_NAME_SQ_FILE_BIT_RATE = "sqFileBitRate";
    public static final String COLUMN_TYPE_SQ_FILE_BIT_RATE = "INTEGER";

    public static final String COLUMN_NAME_HQ_FILE_SIZE = "hqFileSize";
    public static final String COLUMN_TYPE_HQ_FILE_SIZE = "INTEGER";

    public static final String COLUMN_NAME_HQ_FILE_BIT_RATE = "hqFileBitRate";
    public static final String COLUMN_TYPE_HQ_FILE_BIT_RATE = "INTEGER";

    public static final String COLUMN_NAME_STREAMABLE_LOCATION = "streamableLocation";
    public static final String COLUMN_TYPE_STREAMABLE_LOCATION = "TEXT";

    public static final String COLUMN_NAME_DOWNLOAD_MAX_OFF_NET_SECONDS = "downloadMaxOffNetSeconds";
    public static final String COLUMN_TYPE_DOWNLOAD_MAX_OFF_NET_SECONDS = "INTEGER";

    public static final String COLUMN_NAME_RENTAL_PERIOD = "rentalPeriod";
    public static final String COLUMN_TYPE_RENTAL_PERIOD = "INTEGER";

    public static final String COLUMN_NAME_TRICK_MODE_RESTRICTED = "trickModeRestricted";
    public static final String COLUMN_TYPE_TRICK_MODE_RESTRICTED = "TEXT";

    /**
     * Holds all 27 column names in enum order, unlike CREATE_STATEMENT, which places titleId
     * third.
     */
    public static final String[] ALL_COLUMNS = {
        COLUMN_NAME_DELIVERY_ID, COLUMN_NAME_DELIVERY_TYPE, COLUMN_NAME_CHANNEL_ID,
        COLUMN_NAME_END_DATE_EPOCH_SECONDS, COLUMN_NAME_CC, COLUMN_NAME_SAP,
        COLUMN_NAME_SURROUND_SOUND, COLUMN_NAME_FORMAT, COLUMN_NAME_GUIDE_PERIOD_MINUTES,
        COLUMN_NAME_IP_STREAM_URI, COLUMN_NAME_IS_IP_STREAM, COLUMN_NAME_IS_NEW,
        COLUMN_NAME_IS_ON_DEMAND, COLUMN_NAME_IS_QAM, COLUMN_NAME_START_DATE_EPOCH_SECONDS,
        COLUMN_NAME_TITLE_ID, COLUMN_NAME_ENTITLED, COLUMN_NAME_PRICE, COLUMN_NAME_IS_DOWNLOAD,
        COLUMN_NAME_SQ_FILE_SIZE, COLUMN_NAME_SQ_FILE_BIT_RATE, COLUMN_NAME_HQ_FILE_SIZE,
        COLUMN_NAME_HQ_FILE_BIT_RATE, COLUMN_NAME_STREAMABLE_LOCATION,
        COLUMN_NAME_DOWNLOAD_MAX_OFF_NET_SECONDS, COLUMN_NAME_RENTAL_PERIOD,
        COLUMN_NAME_TRICK_MODE_RESTRICTED
        };

    /**
     * The string holds two statements, the table definition followed by "CREATE INDEX IF NOT
     * EXISTS TitleIndex ON Delivery(titleId);". Both use IF NOT EXISTS, so running them again
     * against existing objects does not fail. From entitled onward the columns are separated by
     * "," with no space, which SQL treats the same as ", ".
     */
    public static final String CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        "(" +
            COLUMN_NAME_DELIVERY_ID + " " +
                COLUMN_TYPE_DELIVERY_ID + " PRIMARY KEY NOT NULL, " +

            COLUMN_NAME_DELIVERY_TYPE + " " +
                COLUMN_TYPE_DELIVERY_TYPE + ", " +

            COLUMN_NAME_TITLE_ID + " " +
                COLUMN_TYPE_TITLE_ID + ", " +

            COLUMN_NAME_CHANNEL_ID + " " +
                COLUMN_TYPE_CHANNEL_ID + ", " +

            COLUMN_NAME_END_DATE_EPOCH_SECONDS + " " +
                COLUMN_TYPE_END_DATE + ", " +

            COLUMN_NAME_CC + " " +
                COLUMN_TYPE_CC + ", " +

            COLUMN_NAME_SAP + " " +
                COLUMN_TYPE_SAP + ", " +

            COLUMN_NAME_SURROUND_SOUND + " " +
                COLUMN_TYPE_SURROUND_SOUND + ", " +

            COLUMN_NAME_FORMAT + " " +
                COLUMN_TYPE_FORMAT + ", " +

            COLUMN_NAME_GUIDE_PERIOD_MINUTES + " " +
                COLUMN_TYPE_GUIDE_PERIOD_MINUTES + ", " +

            COLUMN_NAME_IP_STREAM_URI + " " +
                COLUMN_TYPE_IP_STREAM_URI + ", " +

            COLUMN_NAME_IS_IP_STREAM + " " +
                COLUMN_TYPE_IS_IP_STREAM + ", " +

            COLUMN_NAME_IS_NEW + " " +
                COLUMN_TYPE_IS_NEW + ", " +

            COLUMN_NAME_IS_ON_DEMAND + " " +
                COLUMN_TYPE_IS_ON_DEMAND + ", " +

            COLUMN_NAME_IS_QAM + " " +
                COLUMN_TYPE_IS_QAM + ", " +

            COLUMN_NAME_START_DATE_EPOCH_SECONDS + " " +
                COLUMN_TYPE_START_DATE_EPOCH_SECONDS + ", " +

            COLUMN_NAME_ENTITLED + " " +
                COLUMN_TYPE_ENTITLED + "," +

            COLUMN_NAME_PRICE + " " +
                COLUMN_TYPE_PRICE + "," +

            COLUMN_NAME_IS_DOWNLOAD + " " +
                COLUMN_TYPE_IS_DOWNLOAD + "," +

            COLUMN_NAME_SQ_FILE_SIZE + " " +
                COLUMN_TYPE_SQ_FILE_SIZE + "," +

            COLUMN_NAME_SQ_FILE_BIT_RATE + " " +
                COLUMN_TYPE_SQ_FILE_BIT_RATE + "," +

            COLUMN_NAME_HQ_FILE_SIZE + " " +
                COLUMN_TYPE_HQ_FILE_SIZE + "," +

            COLUMN_NAME_HQ_FILE_BIT_RATE + " " +
                COLUMN_TYPE_HQ_FILE_BIT_RATE + "," +

            COLUMN_NAME_STREAMABLE_LOCATION + " " +
                    COLUMN_TYPE_STREAMABLE_LOCATION + "," +

            COLUMN_NAME_DOWNLOAD_MAX_OFF_NET_SECONDS + " " +
                    COLUMN_TYPE_DOWNLOAD_MAX_OFF_NET_SECONDS + "," +

            COLUMN_NAME_RENTAL_PERIOD + " " +
                    COLUMN_TYPE_RENTAL_PERIOD + "," +

            COLUMN_NAME_TRICK_MODE_RESTRICTED + " " +
                    COLUMN_TYPE_TRICK_MODE_RESTRICTED +

        ");" +
        "CREATE INDEX IF NOT EXISTS TitleIndex ON " + TABLE_NAME + "(" + COLUMN_NAME_TITLE_ID + ");";
}
