package com.lanrofen.common.db.commands;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of all commands. Each instance takes the next value of a shared counter as its ID, starting
 * at 1.
 */
public abstract class DatabaseCommand {

    private static int sUniqueId = 0;

    private int mUniqueId;
    protected SQLiteDatabase mDatabase;

    public DatabaseCommand() {
        mUniqueId = nextStaticUniqueId();
    }

    public int getUniqueId() {
        return mUniqueId;
    }

    private static int nextStaticUniqueId() {
        sUniqueId++;
        return sUniqueId;
    }

    protected abstract long execute();

    /*
     * Runs the command against the given database; the database is only set for the duration of the call.
     */
    public final long execute(SQLiteDatabase database) {
        mDatabase = database;
        final long retVal = execute();
        mDatabase = null;
        return retVal;
    }
}
