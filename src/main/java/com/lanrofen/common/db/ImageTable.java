/*
 * Declares the Image table, which ties each image row to a contentId and keys it by the image URI.
 * CREATE_STATEMENT and ALL_COLUMNS are built from the same name constants and list the eight
 * columns in the same order.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Image</code> table of the local database
 */
public class ImageTable extends Table {
    public static final String TABLE_NAME = "Image";
    public static final String COLUMN_NAME_CAPTION = "caption";
    public static final String COLUMN_NAME_CONTENT_ID = "contentId";
    public static final String COLUMN_NAME_FILENAME = "filename";
    public static final String COLUMN_NAME_HEIGHT = "height";
    public static final String COLUMN_NAME_IMAGE_TYPE = "imageType";
    /**
     * imageUri, not contentId, carries PRIMARY KEY NOT NULL, so one URI maps to one row while
     * several rows may share a contentId.
     */
    public static final String COLUMN_NAME_IMAGE_URI = "imageUri";
    public static final String COLUMN_NAME_REFERENCE_TYPE = "referenceType";
    public static final String COLUMN_NAME_WIDTH = "width";

    public static final String COLUMN_TYPE_CAPTION = DATA_TYPE_TEXT;
    /**
     * contentId is declared TEXT in this table.
     */
    public static final String COLUMN_TYPE_CONTENT_ID = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_FILENAME = DATA_TYPE_TEXT;
    /**
     * height, width, imageType and referenceType are INTEGER; the constants give no meaning to the
     * type codes.
     */
    public static final String COLUMN_TYPE_HEIGHT = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IMAGE_TYPE = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_IMAGE_URI = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_REFERENCE_TYPE = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_WIDTH = DATA_TYPE_INTEGER;

    /**
     * The primary key clause sits on the sixth column, imageUri, not the first; reordering lines
     * here keeps imageUri as the key only as long as PK_NOT_NULL stays on its line.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                                                   '(' +
                                                        COLUMN_NAME_CONTENT_ID + ' ' + COLUMN_TYPE_CONTENT_ID + ", " +
                                                        COLUMN_NAME_CAPTION  + ' ' + COLUMN_TYPE_CAPTION + ", " +
                                                        COLUMN_NAME_FILENAME  + ' ' + COLUMN_TYPE_FILENAME + ", " +
                                                        COLUMN_NAME_HEIGHT + ' ' + COLUMN_TYPE_HEIGHT + ", " +
                                                        COLUMN_NAME_IMAGE_TYPE + ' ' + COLUMN_TYPE_IMAGE_TYPE + ", " +
                                                        COLUMN_NAME_IMAGE_URI + ' ' + COLUMN_TYPE_IMAGE_URI + ' ' + PK_NOT_NULL + ", " +
                                                        COLUMN_NAME_REFERENCE_TYPE + ' ' + COLUMN_TYPE_REFERENCE_TYPE + ", " +
                                                        COLUMN_NAME_WIDTH + ' ' + COLUMN_TYPE_WIDTH +
                                                        ");";
    
    /**
     * Projection with the columns in CREATE_STATEMENT order, contentId first and imageUri sixth.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            COLUMN_NAME_CONTENT_ID,
            COLUMN_NAME_CAPTION,
            COLUMN_NAME_FILENAME,
            COLUMN_NAME_HEIGHT,
            COLUMN_NAME_IMAGE_TYPE,
            COLUMN_NAME_IMAGE_URI,
            COLUMN_NAME_REFERENCE_TYPE,
            COLUMN_NAME_WIDTH
    };
}
