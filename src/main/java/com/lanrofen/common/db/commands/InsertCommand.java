package com.lanrofen.common.db.commands;

import android.content.ContentValues;

/**
 * Encapsulates the implementation of inserting into the database.
 */
public abstract class InsertCommand extends DatabaseCommand
{
    /**
     * This method is final, so subclasses only supply the values and the insert. The values are
     * always built before the insert, and the insert result is returned unchanged.
     */
    @Override
    public final long execute()
    {
        final ContentValues cv = this.createContentValues();
        final long result = this.insert(cv);
        return result;
    }

    /**
     * Gives access to the <code>ContentValues</code> object to use for
     * inserting.
     * 
     * @return The <code>ContentValues</code> object.
     */
    protected abstract ContentValues createContentValues();

    /**
     * Inserts the <code>ContentValues</code> into the database.
     * 
     * @param values The <code>ContentValues</code> object.
     * 
     * @return The result of the insert.
     */
    protected abstract long insert(ContentValues values);
}
