/*
 * Declares the Series table, keyed by an integer _id and holding total and available season
 * columns and a series id, and builds its CREATE statement.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Series</code> table of the local database
 */
public class SeriesTable extends Table {
    public static final String TABLE_NAME = "Series";
    /**
     * The content id is stored in _id as INTEGER PRIMARY KEY, the rowid alias, so each content id
     * has one Series row.
     */
    public static final String COLUMN_NAME_CONTENT_ID = "_id";
    public static final String COLUMN_NAME_TOTAL_SEASONS = "totalSeasons";
    public static final String COLUMN_NAME_AVAILABLE_SEASONS = "availableSeasons";
    public static final String COLUMN_NAME_SERIES_ID = "seriesId";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_TOTAL_SEASONS = DATA_TYPE_INTEGER;
    /**
     * availableSeasons is TEXT while totalSeasons is INTEGER, so whatever the caller writes into
     * availableSeasons is kept as text.
     */
    public static final String COLUMN_TYPE_AVAILABLE_SEASONS = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_SERIES_ID = DATA_TYPE_TEXT;

    /**
     * This statement has no IF NOT EXISTS, so it must run only while no Series table exists;
     * SQLite rejects a CREATE TABLE for a name already in use.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE " + TABLE_NAME  +
                                                   '(' +
                                                        COLUMN_NAME_CONTENT_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_TOTAL_SEASONS + ' ' + COLUMN_TYPE_TOTAL_SEASONS + ", " +
                                                        COLUMN_NAME_AVAILABLE_SEASONS + ' ' + COLUMN_TYPE_AVAILABLE_SEASONS + ", " +
                                                        COLUMN_NAME_SERIES_ID + ' ' + COLUMN_TYPE_SERIES_ID +
                                                        ");";
}
