/*
 * Template for read commands: execute builds a cursor through createCursor, hands it to
 * executeCursor to fill mOutputItems and return a count, and closes the cursor even when
 * executeCursor throws.
 */
package com.lanrofen.common.db.commands;

import android.database.Cursor;

import com.lanrofen.common.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryCommand<T> extends DatabaseCommand
{
    private static final String LOGGING_TAG = "QueryCommand";

    /**
     * Results accumulate here. execute never clears the list, so running the same command twice
     * appends a second set.
     */
    protected List<T> mOutputItems = new ArrayList<T>();

    public List<T> getOutputItems()
    {
        return mOutputItems;
    }

    @Override
    public final long execute()
    {
        long rowsUpdated = 0;

        Cursor cursor = createCursor();

        if (cursor == null)
        {
            Log.e(LOGGING_TAG, "execute() failed to create cursor");
            // A null cursor is treated as an error, not as an empty result.
            throw new NullPointerException("createCursor() returned null");
        }

        try
        {
            // Step 1: Execute the query
            rowsUpdated = executeCursor(cursor);
        } finally
        {
            // Step 2: Close the cursor since we're done
            cursor.close();
        }

        return rowsUpdated;
    }

    protected abstract Cursor createCursor();

    protected abstract long executeCursor(Cursor cursor);

}
