/*
 * Defines the ContentPerson table, whose rows carry a role, an ordinal, a character text and
 * integer contentId and personId columns. It also provides a projection array and a CREATE TABLE
 * IF NOT EXISTS statement built from the same constants.
 */
package com.lanrofen.common.db;

public class ContentPersonTable extends Table {
    public static final String TABLE_NAME = "ContentPerson";

    public static final String COLUMN_NAME_ID = "_id";
    /**
     * A TEXT primary key gets no generated value, so each insert must supply a unique, non-null
     * _id.
     */
    public static final String COLUMN_TYPE_ID = "TEXT";

    public static final String COLUMN_NAME_ROLE = "role";
    public static final String COLUMN_TYPE_ROLE = "TEXT";

    public static final String COLUMN_NAME_ORDINAL = "ordinal";
    public static final String COLUMN_TYPE_ORDINAL = "INTEGER";

    public static final String COLUMN_NAME_CONTENT_ID = "contentId";
    public static final String COLUMN_TYPE_CONTENT_ID = "INTEGER";

    public static final String COLUMN_NAME_PERSON_ID = "personId";
    public static final String COLUMN_TYPE_PERSON_ID = "INTEGER";

    public static final String COLUMN_NAME_CHARACTER = "character";
    public static final String COLUMN_TYPE_CHARACTER = "TEXT";

    /**
     * The array's order differs from the table's. In a cursor from a query using this projection,
     * index 1 is character and index 3 is role, while in the table role comes second.
     */
    public static final String[] ALL_COLUMNS = {
        COLUMN_NAME_ID, COLUMN_NAME_CHARACTER,
        COLUMN_NAME_ORDINAL, COLUMN_NAME_ROLE,
        COLUMN_NAME_CONTENT_ID, COLUMN_NAME_PERSON_ID
    };

    public static final String CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        "(" +
            COLUMN_NAME_ID + " " +
                COLUMN_TYPE_ID + " PRIMARY KEY NOT NULL, " +

            COLUMN_NAME_ROLE + " " +
                COLUMN_TYPE_ROLE + ", " +

            COLUMN_NAME_ORDINAL + " " +
                COLUMN_TYPE_ORDINAL + ", " +

            COLUMN_NAME_CONTENT_ID + " " +
                COLUMN_TYPE_CONTENT_ID + ", " +

            COLUMN_NAME_PERSON_ID + " " +
                COLUMN_TYPE_PERSON_ID + ", " +

            COLUMN_NAME_CHARACTER + " " +
                COLUMN_TYPE_CHARACTER +
        ");";
}
