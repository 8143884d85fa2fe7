/*
 * Declares the Title table's seventeen columns with their SQL types and builds one string that
 * creates the table and a unique index on its _id column. The primary key is the associated
 * content id, while _id holds the title id and gets its uniqueness from the index instead. No
 * ALL_COLUMNS array is defined here.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Title</code> table of the local database
 */
public class TitleTable extends Table {
    public static final String TABLE_NAME = "Title";
    /**
     * _id is TEXT with no key clause of its own in CREATE_STATEMENT; the TitleIndex unique index
     * keeps each non-null title id to one row, while SQLite unique indexes still allow several
     * rows with a null _id.
     */
    public static final String COLUMN_NAME_TITLE_ID = "_id";
    /**
     * associatedContentId is the primary key; as INTEGER PRIMARY KEY it aliases the rowid, so each
     * content id has at most one title row.
     */
    public static final String COLUMN_NAME_CONTENT_ID = "associatedContentId";
    public static final String COLUMN_NAME_DURATION = "duration";
    public static final String COLUMN_NAME_EPISODE_NAME = "episodeName";
    public static final String COLUMN_NAME_EPISODE_NUMBER = "episodeNumber";
    public static final String COLUMN_NAME_HAS_DETAILS = "hasDetails";
    /**
     * mpaaRating and tvRating are TEXT, while rottenCriticRating and rottenUserRating are INTEGER
     * scores.
     */
    public static final String COLUMN_NAME_MPAA_RATING  = "mpaaRating";
    public static final String COLUMN_NAME_TV_RATING  = "tvRating";
    public static final String COLUMN_NAME_ROTTEN_CRITIC_RATING = "rottenCriticRating";
    public static final String COLUMN_NAME_ROTTEN_USER_RATING = "rottenUserRating";
    /**
     * genre is a TEXT value kept in the row itself; this schema has no link from it to the Genre
     * table's integer ids.
     */
    public static final String COLUMN_NAME_GENRE = "genre";
    public static final String COLUMN_NAME_SERIES_ID = "seriesId";
    /**
     * seriesId TEXT and seasonNumber INTEGER use the same names and types as the Season table's
     * columns, which lets rows be matched on those columns.
     */
    public static final String COLUMN_NAME_SEASON_NUMBER = "seasonNumber";
    public static final String COLUMN_NAME_ADVISORY = "advisory";
    public static final String COLUMN_NAME_IS_AVAILABLE_VIA_VOD = "isAvailableViaVod";
    /**
     * bookmark and lastBookmarkUpdate are both INTEGER; the constants set no unit for either.
     */
    public static final String COLUMN_NAME_BOOKMARK = "bookmark";
    public static final String COLUMN_NAME_LAST_BOOKMARK_UPDATE = "lastBookmarkUpdate";

    /**
     * Type constants mostly mirror the column names, but the content id's type is
     * COLUMN_TYPE_ASSOCIATED_CONTENT_ID and the title id's is COLUMN_TYPE_ID.
     */
    public static final String COLUMN_TYPE_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_ASSOCIATED_CONTENT_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_DURATION = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_EPISODE_NAME = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_EPISODE_NUMBER = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_HAS_DETAILS = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_MPAA_RATING = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_TV_RATING = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_ROTTEN_CRITIC_RATING = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_ROTTEN_USER_RATING = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_GENRE = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_SERIES_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_SEASON_NUMBER = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_ADVISORY = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_IS_AVAILABLE_VIA_VOD = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_BOOKMARK = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_LAST_BOOKMARK_UPDATE = DATA_TYPE_INTEGER;

    /**
     * The string holds two statements: the CREATE TABLE, then after its ");" a CREATE UNIQUE INDEX
     * TitleIndex on _id. The index has to come second because it refers to the table, and both use
     * IF NOT EXISTS, so running the string again leaves an existing table and index unchanged.
     * Column definitions follow the declaration order of the name constants.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME  +
                                                        '(' +
                                                            COLUMN_NAME_TITLE_ID + ' ' + COLUMN_TYPE_ID + ", " +
                                                            COLUMN_NAME_CONTENT_ID + ' ' + COLUMN_TYPE_ASSOCIATED_CONTENT_ID  + ' ' + PK_NOT_NULL + ", " +
                                                            COLUMN_NAME_DURATION  + ' ' + COLUMN_TYPE_DURATION + ", " +
                                                            COLUMN_NAME_EPISODE_NAME + ' ' + COLUMN_TYPE_EPISODE_NAME + ", " +
                                                            COLUMN_NAME_EPISODE_NUMBER  + ' ' + COLUMN_TYPE_EPISODE_NUMBER+ ", " +
                                                            COLUMN_NAME_HAS_DETAILS + ' ' + COLUMN_TYPE_HAS_DETAILS + ", " +
                                                            COLUMN_NAME_MPAA_RATING + ' ' + COLUMN_TYPE_MPAA_RATING + ", " +
                                                            COLUMN_NAME_TV_RATING + ' ' + COLUMN_TYPE_TV_RATING + ", " +
                                                            COLUMN_NAME_ROTTEN_CRITIC_RATING  + ' ' + COLUMN_TYPE_ROTTEN_CRITIC_RATING + ", " +
                                                            COLUMN_NAME_ROTTEN_USER_RATING + ' ' + COLUMN_TYPE_ROTTEN_USER_RATING + ", " +
                                                            COLUMN_NAME_GENRE + ' ' + COLUMN_TYPE_GENRE + ", " +
                                                            COLUMN_NAME_SERIES_ID + ' ' + COLUMN_TYPE_SERIES_ID + ", " +
                                                            COLUMN_NAME_SEASON_NUMBER + ' ' + COLUMN_TYPE_SEASON_NUMBER + ", " +
                                                            COLUMN_NAME_ADVISORY + ' ' + COLUMN_TYPE_ADVISORY + ", " +
                                                            COLUMN_NAME_IS_AVAILABLE_VIA_VOD + ' ' + COLUMN_TYPE_IS_AVAILABLE_VIA_VOD  + ", " +
                                                            COLUMN_NAME_BOOKMARK + ' ' + COLUMN_TYPE_BOOKMARK + ", " +
                                                            COLUMN_NAME_LAST_BOOKMARK_UPDATE + ' ' + COLUMN_TYPE_LAST_BOOKMARK_UPDATE +
                                                        ");" +
                                                        // Unique index on the title id, in the same statement string
                                                        "CREATE UNIQUE INDEX IF NOT EXISTS TitleIndex " +
                                                        "ON " + TABLE_NAME + '(' + COLUMN_NAME_TITLE_ID + ");";
}
