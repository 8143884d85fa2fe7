/*
 * Wraps another DatabaseCommand so it can run on this command's database and then wake a waiting
 * thread. execute runs the wrapped command and, for a query, exposes its results through
 * getOutputItems. It then runs the PostAction while holding that object's monitor and calls notify
 * on it. A thread waiting on the same PostAction object can thus resume once the post action is
 * done. Timing logs flag steps that pass 100 ms.
 */
package com.lanrofen.common.db.commands;

import android.database.sqlite.SQLiteDatabase;

import com.lanrofen.common.Log;
import com.lanrofen.common.global.CommonFlags;

import java.util.ArrayList;
import java.util.List;

public class QueuedCommand extends DatabaseCommand
{

    private static final String LOGGING_TAG = "QueuedCommand";

    public static interface PostAction
    {
        public void executeAfterCommand();
    }

    DatabaseCommand mCommand;

    PostAction mPostAction;
    
    public DatabaseCommand getCommand()
    {
        return mCommand;
    }
    
    public void setPostAction(PostAction action)
    {
        mPostAction = action;
    }
    
    public SQLiteDatabase getDatabase()
    {
        return mDatabase;
    }

    /**
     * After a query runs, this becomes the wrapped query's own list, the same object rather than a
     * copy.
     */
    private List<Object> mQueuedOutputItems = new ArrayList<Object>();

    public QueuedCommand(DatabaseCommand command, PostAction postAction)
    {
        mCommand = command;
        mPostAction = postAction;
    }

    public void setOutputItems(List<Object> items)
    {
        mQueuedOutputItems = items;
    }

    public List<Object> getOutputItems()
    {
        return mQueuedOutputItems;
    }

    public void clearOutputItems()
    {
        mQueuedOutputItems.clear();
    }

    public void addToOutputItems(Object item)
    {
        mQueuedOutputItems.add(item);
    }

    protected long execute()
    {
        long retVal = 0;

        SQLiteDatabase database = mDatabase;
        // The wrapped command is run with this command's database, not its own.
        retVal = mCommand.execute(database);
        
        if ( ( mCommand instanceof QueryCommand) == true )
        {
            QueryCommand command = (QueryCommand)mCommand;
            setOutputItems( command.getOutputItems() );
        }

        // The post action must be non-null, since synchronizing on null throws
        // NullPointerException. All three checks below measure from this one start time, so they
        // are cumulative: 60 ms to lock plus 50 ms to run logs only the second and third messages.
        long startTime = System.currentTimeMillis();
        
        //Synch on the postAction
        synchronized (mPostAction)
        {
            
            long u1 = System.currentTimeMillis();
            if ((u1 - startTime) > 100) {
                Log.d(LOGGING_TAG, "slow to sync on postaction for " + mCommand);
            }
        
            mPostAction.executeAfterCommand();
            long u2 = System.currentTimeMillis();
            if ((u2 - startTime) > 100) {
                Log.d(LOGGING_TAG, "slow to execute postaction for " + mCommand);
            }
            
            // notify must be called while holding the monitor, which is why it sits inside the
            // synchronized block; it wakes at most one thread waiting on this post action.
            mPostAction.notify();
            long u3 = System.currentTimeMillis();
            if ((u3 - startTime) > 100) {
                Log.d(LOGGING_TAG, "slow to notify postaction for " + mCommand);
            }
        }

        if (CommonFlags.DEBUG_BUILD)
        {
            long endTime = System.currentTimeMillis();
            long length = endTime - startTime;
            if (length > 100)
            {
                Log.v(LOGGING_TAG, "Slow to execute postaction for queued command " + database + ", " + length + "ms");
            }
        }

        return retVal;
    }

    public String toString()
    {
        return "QueuedCommand - " + mCommand.toString();
    }
}
