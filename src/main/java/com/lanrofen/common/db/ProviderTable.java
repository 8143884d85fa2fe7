/*
 * Declares two tables: Provider, with an id, a name, a premium flag and two logo URIs, and the
 * ContentProvider join table that pairs a provider id with a content id. The join table reuses the
 * ProviderId name and type constants from Provider.
 */
package com.lanrofen.common.db;

/**
 * Class to declare constants for the <code>Provider</code> and <code>ContentProvider</code> table of the local database
 */
public class ProviderTable extends Table {
    public static final String TABLE_NAME = "Provider";
    public static final String COLUMN_NAME_PROVIDER_ID = "ProviderId";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_IS_PREMIUM = "IsPremium";
    public static final String COLUMN_NAME_DARK_LOGO_URI = "DarkLogoUri";
    public static final String COLUMN_NAME_LIGHT_LOGO_URI = "LightLogoUri";

    public static final String COLUMN_TYPE_PROVIDER_ID = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_NAME = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_IS_PREMIUM = DATA_TYPE_INTEGER;
    public static final String COLUMN_TYPE_DARK_LOGO_URI = DATA_TYPE_TEXT;
    public static final String COLUMN_TYPE_LIGHT_LOGO_URI = DATA_TYPE_TEXT;

    /**
     * No column here has a primary key or NOT NULL clause, so the schema itself does not stop two
     * rows with the same ProviderId. Definitions are separated by a bare comma with no space.
     */
    public static final String CREATE_TABLE_STATEMENT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    '(' +
                    COLUMN_NAME_PROVIDER_ID + ' ' + COLUMN_TYPE_PROVIDER_ID + "," +
                    COLUMN_NAME_NAME + ' ' + COLUMN_TYPE_NAME + "," +
                    COLUMN_NAME_IS_PREMIUM + ' ' + COLUMN_TYPE_IS_PREMIUM + "," +
                    COLUMN_NAME_DARK_LOGO_URI + ' ' + COLUMN_TYPE_DARK_LOGO_URI + "," +
                    COLUMN_NAME_LIGHT_LOGO_URI + ' ' + COLUMN_TYPE_LIGHT_LOGO_URI +
                    ");";

    // Content-Provider join table
    public static final String TABLE_NAME_JOIN = "ContentProvider";
    /**
     * ContentId is INTEGER, the same type as the ProviderId it is paired with.
     */
    public static final String COLUMN_NAME_CONTENT_ID = "ContentId";
    public static final String COLUMN_TYPE_CONTENT_ID = DATA_TYPE_INTEGER;

    /**
     * With no key on either column, the schema does not stop the same provider and content pair
     * from being stored more than once.
     */
    public static final String CREATE_JOIN_TABLE_STATEMENT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_JOIN +
                    '(' +
                    COLUMN_NAME_PROVIDER_ID + ' ' + COLUMN_TYPE_PROVIDER_ID + "," +
                    COLUMN_NAME_CONTENT_ID  + ' ' + COLUMN_TYPE_CONTENT_ID +
                    ");";
}
