package com.lanrofen.common.db.commands;

import android.content.ContentValues;

/**
 * Encapsulates the implementation of inserting a row into the database, or replacing the row it
 * conflicts with.
 */
public abstract class UpsertCommand extends DatabaseCommand
{
    /**
     * This method is final, so subclasses only supply the values and the upsert. The values are
     * always built before the upsert, and the upsert result is returned unchanged.
     */
    @Override
    public final long execute()
    {
        final ContentValues cv = this.createContentValues();
        final long result = this.upsert(cv);
        return result;
    }

    /**
     * Gives access to the <code>ContentValues</code> object to use for
     * upserting.
     * 
     * @return The <code>ContentValues</code> object.
     */
    protected abstract ContentValues createContentValues();

    /**
     * Inserts or replaces the <code>ContentValues</code> in the database.
     * 
     * @param values The <code>ContentValues</code> object.
     * 
     * @return The result of the upsert.
     */
    protected abstract long upsert(ContentValues values);
}
