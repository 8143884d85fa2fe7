/*
 * Declares the Person table's seven columns, keyed by an integer personId, with its CREATE
 * statement and an ALL_COLUMNS projection in the same column order.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Person</code> table of the local database
 */
public class PersonTable extends Table {
    public static final String TABLE_NAME = "Person";
    /**
     * personId is INTEGER PRIMARY KEY NOT NULL, which in SQLite makes it the rowid alias, so each
     * person id appears at most once.
     */
    public static final String COLUMN_NAME_PERSON_ID = "personId";
    public static final String COLUMN_NAME_FULL_NAME = "fullName";
    /**
     * dateOfBirth is declared DATE, which SQLite treats with numeric affinity.
     */
    public static final String COLUMN_NAME_DATE_OF_BIRTH = "dateOfBirth";
    public static final String COLUMN_NAME_HEADSHOT_HEIGHT = "headshotHeight";
    public static final String COLUMN_NAME_HEADSHOT_WIDTH = "headshotWidth";
    /**
     * The headshot URI constant maps to a column named imageURI; queries must use this constant or
     * that exact name.
     */
    public static final String COLUMN_NAME_HEADSHOT_URI = "imageURI";
    public static final String COLUMN_NAME_PLACE_OF_BIRTH = "placeOfBirth";

    public static final String COLUMN_TYPE_PERSON_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_FULL_NAME = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_DATE_OF_BIRTH = DATA_TYPE_DATE;
    public static final String COLUMN_TYPE_PLACE_OF_BIRTH = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_HEADSHOT_WIDTH = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_HEADSHOT_HEIGHT = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_HEADSHOT_URI = DATA_TYPE_TEXT;

    /**
     * The headshot URI is created before width and height, an order that differs from the constant
     * declarations; ALL_COLUMNS follows this statement's order.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_PERSON_ID + ' ' + COLUMN_TYPE_PERSON_ID + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_FULL_NAME + ' ' + COLUMN_TYPE_FULL_NAME + ", " +
                                                        COLUMN_NAME_DATE_OF_BIRTH + ' ' + COLUMN_TYPE_DATE_OF_BIRTH + ", " +
                                                        COLUMN_NAME_PLACE_OF_BIRTH + ' ' + COLUMN_TYPE_PLACE_OF_BIRTH + ", " +
                                                        COLUMN_NAME_HEADSHOT_URI + ' ' + COLUMN_TYPE_HEADSHOT_URI + ", " +
                                                        COLUMN_NAME_HEADSHOT_WIDTH + ' ' + COLUMN_TYPE_HEADSHOT_WIDTH + ", " +
                                                        COLUMN_NAME_HEADSHOT_HEIGHT + ' ' + COLUMN_TYPE_HEADSHOT_HEIGHT +
                                                        ");";
    
    /**
     * Same seven columns as the CREATE statement, personId first.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            COLUMN_NAME_PERSON_ID,
            COLUMN_NAME_FULL_NAME,
            COLUMN_NAME_DATE_OF_BIRTH,
            COLUMN_NAME_PLACE_OF_BIRTH,
            COLUMN_NAME_HEADSHOT_URI,
            COLUMN_NAME_HEADSHOT_WIDTH,
            COLUMN_NAME_HEADSHOT_HEIGHT
    };
}
