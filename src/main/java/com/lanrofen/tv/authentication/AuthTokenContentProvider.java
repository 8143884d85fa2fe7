/*
 * Stores a single auth token string in a one-table SQLite database and exposes it as a
 * ContentProvider under the token path of its authority. insert writes the first row and
 * afterwards behaves as an update; update always targets the row with _id 1. delete removes
 * nothing but overwrites the token with a fixed void marker. query reads the table, optionally
 * narrowed to one _id, and registers the cursor for the change notifications that insert and
 * update send.
 */
package com.lanrofen.tv.authentication;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.lanrofen.core.log.Log;

/**
 * This class is responsible to read and write auth token from the database
 */

public class AuthTokenContentProvider extends ContentProvider {

    private static final String LOG_TAG = AuthTokenContentProvider.class.getSimpleName();

    static final String PROVIDER_NAME = "com.lanrofen.tv";
    static final String TOKEN_TABLE_NAME = "token";
    static final String URL = "content://" + PROVIDER_NAME + "/" + TOKEN_TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse(URL);
    public static final String TOKEN = "token";
    static final String _ID = "_id";
    static final String DATABASE_NAME = "STVA";
    /**
     * With AUTOINCREMENT, the first row inserted into the fresh table gets _id 1, which update
     * relies on.
     */
    static final String CREATE_DB_TABLE = " CREATE TABLE " + TOKEN_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,  token TEXT NOT NULL);";
    private static final String VOID_TOKEN = "VOID";
    /**
     * Raising this triggers onUpgrade, which drops the table and with it the stored token.
     */
    static final int DATABASE_VERSION = 1;
    static final int TOKEN_ID = 1;
    static final int TOKENS = 2;

    static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "#" matches a numeric segment, so token/5 maps to TOKEN_ID while token alone maps to
        // TOKENS.
        uriMatcher.addURI(PROVIDER_NAME, TOKEN_TABLE_NAME + "/#", TOKEN_ID);
        uriMatcher.addURI(PROVIDER_NAME, TOKEN_TABLE_NAME, TOKENS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Opened once and held for the provider's lifetime; on first run the helper's onCreate
        // creates the table.
        db = dbHelper.getWritableDatabase();

        return (db!=null);
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        // Unknown URIs yield null instead of an exception.
        if (match == UriMatcher.NO_MATCH) {
            Log.w(LOG_TAG, "Unknown URI " + uri);
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TOKEN_TABLE_NAME);
        if (match == TOKEN_ID) {
            qb.appendWhere( _ID + "=");
            // Path segment 1 is the id that follows "token"; it is quoted and escaped before being
            // appended to the WHERE clause.
            qb.appendWhereEscapeString(uri.getPathSegments().get(1));
        }
        // SQLiteQueryBuilder combines the caller's selection with the id restriction using AND.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        Uri _uri = null;
        // Once a row exists, every insert updates row 1 and returns null instead of a row Uri,
        // because _uri is set only on the insert path.
        if(tokenExists()) {
            update(uri, contentValues, null, null);
            Log.d(LOG_TAG, "Record Exists - updating entry");
        } else {
            // A failed insert returns -1, for example when no token value is supplied for the NOT
            // NULL column, and that becomes the SQLException below.
            long rowID = db.insert(TOKEN_TABLE_NAME, "", contentValues);

            if (rowID > 0) {
                _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(_uri, null);
                Log.d(LOG_TAG, "Token inserted successfully.  Uri = " + uri);
            } else {
                throw new SQLException("Failed to add a record into " + uri);
            }
        }
        return _uri;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Overwrites the token with the void marker instead of removing the row, so row 1 stays in
        // place for later updates. The selection arguments are ignored.
        ContentValues values = new ContentValues();
        values.put(TOKEN, VOID_TOKEN);

        return update(uri, values, null, null);
    }

    /**
     * Only the row with _id 1 is changed and the selection string is ignored, so the count is 0 or
     * 1. Notification goes to the caller's URI, not to a row-specific one.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // The single token always lives in row 1
        int count = db.update(TOKEN_TABLE_NAME, contentValues, _ID + "=" + 1, strings);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TOKEN_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * Counts any row, not only row 1. Every insert runs this query first to choose between
     * inserting and updating.
     */
    public boolean tokenExists() {
        String query = "Select * from " + TOKEN_TABLE_NAME;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
