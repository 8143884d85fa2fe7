/*
 * Declares the Season table, keyed by a TEXT _id and holding the associated content id, the series
 * id and the season number, and builds its CREATE statement.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Season</code> table of the local database
 */
public class SeasonTable extends Table {
    public static final String TABLE_NAME = "Season";
    /**
     * The season id lives in _id as TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias and each
     * season id may appear once.
     */
    public static final String COLUMN_NAME_SEASON_ID = "_id";
    /**
     * The content id constant maps to the INTEGER column associatedContentId, the same column name
     * TitleTable uses.
     */
    public static final String COLUMN_NAME_CONTENT_ID = "associatedContentId";
    public static final String COLUMN_NAME_SERIES_ID = "seriesId";
    public static final String COLUMN_NAME_SEASON_NUMBER = "seasonNumber";

    public static final String COLUMN_TYPE_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_CONTENT_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_SERIES_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_SEASON_NUMBER = DATA_TYPE_INTEGER;

    /**
     * seriesId is TEXT and seasonNumber INTEGER; IF NOT EXISTS leaves an existing Season table
     * unchanged.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME  +
                                                   '(' +
                                                        COLUMN_NAME_SEASON_ID + ' ' + COLUMN_TYPE_ID + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_CONTENT_ID + ' ' + COLUMN_TYPE_CONTENT_ID + ", " +
                                                        COLUMN_NAME_SERIES_ID + ' ' + COLUMN_TYPE_SERIES_ID + ", " +
                                                        COLUMN_NAME_SEASON_NUMBER + ' ' + COLUMN_TYPE_SEASON_NUMBER +
                                                        ");";
}
