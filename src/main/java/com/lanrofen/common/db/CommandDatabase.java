package com.lanrofen.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.lanrofen.common.Log;
import com.lanrofen.common.db.commands.DatabaseCommand;
import com.lanrofen.common.db.commands.QueryCommand;
import com.lanrofen.common.global.CommonFlags;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Class responsible for indirectly retrieving DB manager instance and executing SQL commands.
 */
public class CommandDatabase {
    /**
     * With the journal off, SQLite writes no rollback journal, so a write cut short can leave the
     * file half-updated; the WritingData flag and the clear at startup cover that case.
     */
    private static final String JOURNAL_MODE = "OFF";
    private static final String DB_NAME = "charter.sqlite";
    /**
     * Any change to this number runs onUpgrade, which drops every table and rebuilds the schema,
     * so cached data is lost.
     */
    private static final int VERSION = 55;

    private static final String LOGGING_TAG = CommandDatabase.class.getSimpleName();

    private static CommandDatabase sInstance = null;

    private SharedPreferences mSharedPreferences;

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public static CommandDatabase getInstance() {
        return sInstance;
    }


    /**
     * The first call wins. Later calls ignore both arguments, and getInstance returns null until
     * this has run. The null check has no synchronization.
     */
    public static void initialize(Context context, SharedPreferences sharedPreferences) {
        if (sInstance == null) {
            sInstance = new CommandDatabase(context, sharedPreferences);
        }
    }


    private static final long SLA_MS = 3000;

    private SQLiteManager mDatabaseManager;
    private Executor mExecutor;

    /**
     * Low priority queue of pending write commands.
     */
    private ConcurrentLinkedQueue<DatabaseCommand> mLowPriorityWriteQueue;

    /**
     * High priority queue of pending write commands, drained before the low priority queue.
     */
    private ConcurrentLinkedQueue<DatabaseCommand> mHighPriorityWriteQueue;

    /**
     * Immediate queries that are waiting or running; the writer yields while this is not empty.
     */
    private BlockingQueue<DatabaseCommand> mPendingImmediateQueries;

    /**
     * Lock used to mutually exclude writes from queries.
     */
    private final Object mTransactionMutex = new Object();

    /**
     * Creates the executors and database manager.
     */
    private CommandDatabase(Context context, SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;

        if (CommonFlags.DEBUG_BUILD) {
            // Debug builds only. It affects only a file that already exists, since the helper has
            // not created the database yet.
            File dbFile = context.getDatabasePath(DB_NAME);
            dbFile.setReadable(true, false);
        }

        mDatabaseManager = new SQLiteManager(context, DB_NAME, null, VERSION);
        // Handed out through getExecutor. Queued writes do not run on it.
        mExecutor = Executors.newSingleThreadExecutor();

        mLowPriorityWriteQueue = new ConcurrentLinkedQueue<>();
        mHighPriorityWriteQueue = new ConcurrentLinkedQueue<>();
        mPendingImmediateQueries = new LinkedBlockingDeque<>();

        // the write flag is still set if a previous write did not finish
        if (getIsWritingData()) {
            // A set flag at startup means the last batch may not have finished. Every table is
            // emptied rather than trusting partial data.
            Log.e(LOGGING_TAG, "Clearing possibly inconsistent DB (pending write flag).");
            clear();
        }

        setupExecutor();
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public void clear() {
        DatabaseCommand clearCommand = new DatabaseCommand() {
            @Override
            protected long execute() {
                try {
                    // getWritableDatabase is called again on the next line. The first call only
                    // guards against a null result.
                    if ((mDatabaseManager != null) && (mDatabaseManager.getWritableDatabase() != null)) {
                        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
                        db.delete("Channel", null, null);
                        db.delete("Content", null, null);
                        db.delete("Advisory", null, null);
                        db.delete("Capability", null, null);
                        db.delete("ContentPerson", null, null);
                        db.delete("Delivery", null, null);
                        db.delete("Device", null, null);
                        db.delete("Account", null, null);
                        db.delete("Folder", null, null);
                        db.delete("Genre", null, null);
                        db.delete("Guide", null, null);
                        db.delete("GuidePeriod", null, null);
                        db.delete("Image", null, null);
                        db.delete("NetworkCategory", null, null);
                        db.delete("ChannelNetworkCategory", null, null);
                        db.delete("Person", null, null);
                        db.delete("Preferences", null, null);
                        db.delete("Qualifier", null, null);
                        db.delete("Season", null, null);
                        db.delete("Series", null, null);
                        db.delete("Title", null, null);
                        db.delete("Provider", null, null);
                        db.delete("ContentProvider", null, null);
                        db.delete("FolderItem", null, null);

                        Log.d(LOGGING_TAG, "Database Refreshed.");
                    }
                } catch (IllegalStateException e) {
                    Log.e(LOGGING_TAG, "Could not clear DB.", e);
                }

                return 0;
            }
        };

        // Dropping queued writes and pending-query entries first makes the clear the next command
        // to run, and no earlier queued write lands after it.
        mHighPriorityWriteQueue.clear();
        mPendingImmediateQueries.clear();
        mLowPriorityWriteQueue.clear();
        enqueueCommand(clearCommand, Priority.HIGH);
    }

    /**
     * Gets a {@link android.database.sqlite.SQLiteDatabase} for queries and writes depending on input.
     *
     * @param operation Database command that will determine database type
     * @return SQLiteDatabase to use for desired operations.
     */
    private SQLiteDatabase open(DatabaseCommand operation) {
        SQLiteDatabase db;

        // Only QueryCommand instances get the readable database. Null and every other command get
        // the writable one.
        if ((operation != null) && (operation instanceof QueryCommand)) {
            db = mDatabaseManager.getReadableDatabase();
        } else {
            db = mDatabaseManager.getWritableDatabase();
        }

        db.rawQuery("PRAGMA journal_mode=" + JOURNAL_MODE, null).close();
        return db;
    }

    private SQLiteDatabase openForWrite() {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        return db;
    }

    /**
     * Closes the database to avoid leaks.
     *
     * @param db Database to close.
     */
    private void close(SQLiteDatabase db) {
        // Closing after every operation means each query or batch reopens the database through the
        // helper.
        if (db == null) {
            Log.e(LOGGING_TAG, "close(null)");
        } else {
            try {
                db.close();
            } catch (Exception ex) {
                Log.e(LOGGING_TAG, "Error closing DB", ex);
            }
        }
    }

    private void setupExecutor() {
        final ScheduledExecutorService scheduler = Executors
                .newSingleThreadScheduledExecutor();

        // Runs QueueRunnable once, with no delay. Because run() never returns, this scheduler
        // thread is taken for good by the writer.
        scheduler.schedule(new QueueRunnable(), 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Runnable responsible for processing submitted {@link DatabaseCommand}
     */
    class QueueRunnable implements Runnable {

        @Override
        public void run() {
            SQLiteDatabase db;
            long start;
            long elapsed;
            boolean moreToWrite;
            int numOfInserts;
            // Counts commands run since the writer last went idle. It is reset before each wait.
            int successfulTransactions = 0;
            DatabaseCommand command = null;

            // The single writer thread never leaves this loop. It holds mTransactionMutex for a
            // whole batch and gives it up either by waiting when idle or by ending the batch when
            // an immediate query is pending.
            while (true) {
                synchronized (mTransactionMutex) {
                    // Writes start only while no immediate query is pending and at least one write
                    // queue has work. Otherwise the thread parks on the mutex.
                    if (mPendingImmediateQueries.isEmpty() &&
                        (!mHighPriorityWriteQueue.isEmpty() || !mLowPriorityWriteQueue.isEmpty())) {
                        // no pending queries and items in one of the sync writer queues
                    } else {
                        // no pending queries and no items in sync queues, sleep executor
                        if (mPendingImmediateQueries.isEmpty() && mHighPriorityWriteQueue
                                .isEmpty() && mLowPriorityWriteQueue.isEmpty()) {
                            // The flag is cleared only when every queue is empty, so it stays set
                            // across back-to-back batches and is still set if the process dies
                            // with work queued.
                            clearIsWritingData();
                        }

                        successfulTransactions = 0;
                        // Wait for more objects to be queued
                        try {
                            // Wakeups come from enqueueCommand and executeCommand. An interrupt is
                            // only logged and the loop goes on.
                            mTransactionMutex.wait();
                        } catch (InterruptedException e) {
                            Log.e(LOGGING_TAG, "wait interrupted", e);
                            // will loop around after the wait statement and process
                        }

                        // Going back to the top with a query pending leads straight into another
                        // wait. The query thread notifies once it finishes and writes remain.
                        if (!mPendingImmediateQueries.isEmpty()) {
                            // Actor executor has a pending immediate transaction. Do not process the
                            // queues
                            continue;
                        }
                    }

                    moreToWrite = true;
                    // Set before each transaction opens, so a crash inside a batch leaves the flag
                    // true for the next launch.
                    setIsWritingData();

                    beginSQLiteTransaction:
                    {
                        db = null;
                        numOfInserts = 0;
                        start = System.currentTimeMillis();
                        try {
                            // acquire the resources that are shared with main database actor
                            db = openForWrite();

                            // Start a transaction.
                            db.beginTransaction();

                            // All commands drained in one pass share one transaction. High
                            // priority is polled first on every step, so a high command added
                            // mid-batch runs before the remaining low ones. The batch ends once
                            // both queues are empty or an immediate query is offered.
                            do {
                                // fetch next command from high-priority queue
                                command = mHighPriorityWriteQueue.poll();
                                if (command == null) {
                                    // fetch next command from low-priority queue
                                    command = mLowPriorityWriteQueue.poll();
                                }

                                if (command != null) {
                                    if (CommonFlags.DEBUG_BUILD) {
                                        startMonitoring(command);
                                    }

                                    command.execute(db);
                                    numOfInserts++;
                                    successfulTransactions++;
                                    if (CommonFlags.DEBUG_BUILD) {
                                        stopMonitoring();
                                    }
                                } else {
                                    // break out of writer loop if there are no queued events
                                    moreToWrite = false;
                                }

                            } while (moreToWrite && mPendingImmediateQueries.isEmpty());

                        } catch (Exception e) {
                            Log.e(LOGGING_TAG, "Write command failed: " + command, e);

                            // Leaves the labelled block after a failing command. The finally block
                            // still ends the transaction and closes the database, and the commands
                            // not yet polled stay queued for the next batch.
                            break beginSQLiteTransaction;

                        } finally {
                            // finish transaction and release all resources
                            if (db != null) {
                                db.setTransactionSuccessful();
                                // Runs on every path out of the try, so the transaction is never left
                                // open while the mutex is released.
                                db.endTransaction();
                                close(db);
                            }
                        }
                    }

                    elapsed = System.currentTimeMillis() - start;
                }

            }
        }
    }

    /**
     * Any value other than HIGH goes to the low-priority queue.
     */
    public enum Priority {
        HIGH,
        LOW
    }

    /**
     * Enqueues a command to be processed at a later time by setting it as a low priority.
     *
     * @param command {@link com.lanrofen.common.db.commands.DatabaseCommand} to be executed at a later time.
     */
    public void enqueueCommand(DatabaseCommand command) {
        enqueueCommand(command, Priority.LOW);
    }

    /**
     * Enqueues a command to be processed at a later time by setting it as a low priority.
     *
     * @param commands Array of {@link com.lanrofen.common.db.commands.DatabaseCommand} to be executed at a
     *                 later time.
     */
    public void enqueueCommand(DatabaseCommand... commands) {
        long start = System.currentTimeMillis();

        // Each command is enqueued on its own at low priority, and only the first one that fills
        // an empty queue sends a notify.
        for (DatabaseCommand command : commands) {
            enqueueCommand(command, Priority.LOW);
        }
    }

    /**
     * Enqueues a command to be processed at a later time by setting it as a low priority.
     *
     * @param commands {@link java.util.List} of {@link com.lanrofen.common.db.commands.DatabaseCommand}
     *                 to be executed at a later time.
     */
    public void enqueueCommand(List<DatabaseCommand> commands) {
        // Null and empty lists are ignored, so no wakeup is attempted.
        if ((commands != null) && (commands.size() != 0)) {
            long start = System.currentTimeMillis();
            enqueueCommand(commands, Priority.LOW);
        }
    }

    /**
     * The wake test runs after the add, so a notify is sent when no immediate query is pending and
     * the new command is at the head of its queue. A busy writer picks up later additions in its own loop.
     */
    public void enqueueCommand(DatabaseCommand command, Priority priority) {
        long start = System.currentTimeMillis();

        boolean wakeupQueue;

        switch (priority) {
            case HIGH:
                // wake up the queue if the immediate queue was empty and posting to empty queue
                mHighPriorityWriteQueue.add(command);
                wakeupQueue = (mPendingImmediateQueries.isEmpty() && mHighPriorityWriteQueue.peek() == command);
                break;
            default:
                // wake up the queue if the immediate queue was empty and posting to empty queue
                mLowPriorityWriteQueue.add(command);
                wakeupQueue = (mPendingImmediateQueries.isEmpty() && mLowPriorityWriteQueue.peek() == command);
                break;
        }

        // notify if queue was idle
        if (wakeupQueue) {
            // notify must be called while holding the monitor, or it throws
            // IllegalMonitorStateException.
            synchronized (mTransactionMutex) {
                mTransactionMutex.notify();
            }
        }
    }

    /**
     * Enqueues commands to be processed at a later time with the given priority.
     *
     * @param commands {@link java.util.Collection} of {@link com.lanrofen.common.db.commands.DatabaseCommand}
     *                 to be executed at a later time.
     * @param priority Queue the commands are added to.
     */

    public void enqueueCommand(Collection<DatabaseCommand> commands, Priority priority) {
        long start = System.currentTimeMillis();

        boolean wakeupQueue;

        switch (priority) {
            case HIGH:
                // wake up the queue if no immediate query is pending once the commands are in
                mHighPriorityWriteQueue.addAll(commands);
                wakeupQueue = mPendingImmediateQueries.isEmpty();
                break;
            default:
                // wake up the queue if no immediate query is pending once the commands are in
                mLowPriorityWriteQueue.addAll(commands);
                wakeupQueue = mPendingImmediateQueries.isEmpty();
                break;
        }

        // notify if queue was idle
        if (wakeupQueue) {
            synchronized (mTransactionMutex) {
                mTransactionMutex.notify();
            }
        }
    }

    /**
     * Logs whether an immediate query runs alone or is blocked, along with the queue sizes.
     *
     * @param immediate Immediate query being logged.
     */
    private void logImmediate(Object immediate) {
        // A query counts as running alone only when it is the single pending entry and at the
        // head. Anything else is logged as blocked, with the queue sizes.
        if ((mPendingImmediateQueries.size() == 1) && (mPendingImmediateQueries.element() == immediate)) {

            Log.v(LOGGING_TAG, "Immediate: " + immediate + ", queue high pri:"
                    + mHighPriorityWriteQueue.size() +
                    ", low pri:" + mLowPriorityWriteQueue.size()
            );
        } else {
            Log.w(LOGGING_TAG, "Immediate blocked: " + immediate + ", pending: " + mPendingImmediateQueries
                            + ", queue high pri:" + mHighPriorityWriteQueue.size() +
                            ", low pri:" + mLowPriorityWriteQueue.size()
            );
        }

    }

    /**
     * Executes the desired command on a database and closes all open resources before returning a result.
     *
     * @param immediateQuery Query command to be executed.
     *
     * @return A Database request result such as a RowID or Row Count depending on the type of query
     *          input.
     */
    public long executeCommand(QueryCommand immediateQuery) {
        long start = System.currentTimeMillis();

        long ret = 0;
        // Offered before taking the mutex so the writer sees a non-empty pending queue, ends its
        // batch after the current command, and releases the lock.
        mPendingImmediateQueries.offer(immediateQuery);

        synchronized (mTransactionMutex) {
            if (CommonFlags.DEBUG_BUILD) {
                startMonitoring(immediateQuery);
            }
            SQLiteDatabase db = null;

            try {
                db = open(immediateQuery);
                ret = immediateQuery.execute(db);
            } catch (Exception ex) {
                Log.e(LOGGING_TAG, "executeCommand execute failed", ex);
            } finally {
                close(db);
                if (CommonFlags.DEBUG_BUILD) {
                    stopMonitoring();
                }
            }

            // Removed only after the query has run and the database is closed. The writer can
            // resume only after that.
            mPendingImmediateQueries.remove(immediateQuery);

            // if we  have operations waiting on the query to finish then the executor thread
            // should wakeup if it finds its idle
            if (mPendingImmediateQueries.isEmpty() && (!mHighPriorityWriteQueue.isEmpty() ||
                            (!mLowPriorityWriteQueue.isEmpty()))) {
                // notify if queue was idle
                mTransactionMutex.notify();
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        return ret;
    }

    /**
     * Execute an immediate query
     *
     * @param immediateQueries Array of database queries to open the database once for all query iterations.
     */
    public long executeCommand(QueryCommand... immediateQueries) {
        long start = System.currentTimeMillis();
        long ret = 0;
        // An empty array returns 0 without touching the queues or the lock.
        if (immediateQueries.length > 0) {
            for (QueryCommand immediate : immediateQueries) {
                // Every query in the batch is marked pending before the first one runs, so the
                // writer stays out until the whole batch is done.
                mPendingImmediateQueries.offer(immediate);
            }

            for (QueryCommand query : immediateQueries) {

                synchronized (mTransactionMutex) {
                    SQLiteDatabase db = null;

                    try {
                        db = open(query);
                        if (CommonFlags.DEBUG_BUILD) {
                            startMonitoring(query);
                        }

                        ret += query.execute(db);

                    } catch (Exception ex) {
                        // a failed query adds nothing to the result
                    } finally {
                        close(db);
                        if (CommonFlags.DEBUG_BUILD) {
                            stopMonitoring();
                        }
                    }

                    // it has to be removed from the queue so as not to block any other
                    // operations in this batch
                    mPendingImmediateQueries.remove(query);
                }
            }

            // if we  have operations waiting on the query to finish then the executor thread
            // should wakeup if it finds its idle
            if (mPendingImmediateQueries.isEmpty() && (!mHighPriorityWriteQueue.isEmpty() ||
                            (!mLowPriorityWriteQueue.isEmpty()))) {
                // notify if queue was idle
                synchronized (mTransactionMutex) {
                    mTransactionMutex.notify();
                }
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        return ret;
    }

    /**
     * Executes the desired queries on a database and closes all open resources before returning a result.
     *
     * @param immediateQueries {@link List} of {@link QueryCommand}
     */
    public long executeCommand(List<QueryCommand> immediateQueries) {
        // A null list throws NullPointerException here. An empty list returns 0.
        return executeCommand(immediateQueries.toArray(new QueryCommand[immediateQueries.size()]));
    }

    private Deque<DatabaseCommand> recursiveCommands = new ArrayDeque<>();
    private DatabaseCommand mCommand;
    private long mStartTime;

    /**
     * A monitoring method best called before a transaction.
     *
     * @param command Command about to be executed.
     */
    public synchronized void startMonitoring(DatabaseCommand command) {
        // The first command becomes the root and sets the start time. Commands started while a
        // root is active are pushed as nested children.
        if (mCommand == null) {
            mStartTime = System.currentTimeMillis();
            mCommand = command;
        } else {
            Log.d(LOGGING_TAG, "monitor recursive command with root " + mCommand +
                            ". Sub command: " + command
            );
            recursiveCommands.push(command);
        }
    }

    /**
     * A monitoring method best called after a transaction.
     *
     */
    public synchronized void stopMonitoring() {
        long stopTime = System.currentTimeMillis();

        // Duration is always measured from the root's start. For example, a root started at 0 ms
        // with a child stopping at 150 ms reports 150 ms for that child, even if the child itself
        // took 20 ms.
        long duration = stopTime - mStartTime;

        if (recursiveCommands.isEmpty()) {
            mCommand = null;
        } else {
            // Only children whose measured duration exceeds 100 ms are logged. The root is cleared
            // once no children remain.
            if (duration > 100) {
               Log.v(LOGGING_TAG, "monitor recursive child "
                               + recursiveCommands.element() + " from root " + mCommand + ", "
                               + duration + "ms"
                );
            }
            recursiveCommands.pop();
        }

    }

    /**
     * Java monitors are reentrant, so a command already running under mTransactionMutex, on the
     * writer or inside executeCommand, can nest commands on the same db without deadlock. Any
     * other thread blocks until the current batch or query ends.
     */
    public long executeRecursive(SQLiteDatabase db, DatabaseCommand command) {
        synchronized (mTransactionMutex) {
            return command.execute(db);
        }
    }

    public long executeRecursive(SQLiteDatabase db, Collection<DatabaseCommand> commands) {
        long ret = 0;

        synchronized (mTransactionMutex) {
            for (DatabaseCommand command : commands) {
                ret += command.execute(db);
            }
        }

        return ret;
    }

    public void setIsWritingData() {
        mSharedPreferences.edit().putBoolean("WritingData", true).apply();
    }

    /**
     * Defaults to false, so a first launch never triggers the startup clear.
     */
    public boolean getIsWritingData() {
        return mSharedPreferences.getBoolean("WritingData", false);
    }

    public void clearIsWritingData() {
        mSharedPreferences.edit().putBoolean("WritingData", false).apply();
    }

    private class SQLiteManager extends SQLiteOpenHelper implements BaseColumns {
        public SQLiteManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file has no schema yet. Later schema changes reach existing
         * installs only through a VERSION bump and onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Channel(_id INTEGER PRIMARY KEY NOT NULL, channelNumbers TEXT, darkLogoUri TEXT, format INTEGER, isAdult INTEGER, isEntitled INTEGER, isFavorite INTEGER, streamableLocation TEXT, lightLogoUri TEXT, networkCode TEXT, networkName TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Content(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, contentDescription TEXT, contentType INTEGER, endDate DATE, image2x3Name TEXT, image2x3Uri TEXT, image4x3Name TEXT, image4x3Uri TEXT, isAdult INTEGER, name TEXT, ordinal INTEGER, originalDate DATE, startDate DATE, userRating REAL, watchlistAddDate DATE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Advisory(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, code TEXT, name TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Capability(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ContentPerson(_id TEXT PRIMARY KEY NOT NULL, role TEXT, ordinal INTEGER, contentId INTEGER, personId INTEGER, character TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Delivery(deliveryId TEXT PRIMARY KEY NOT NULL, deliveryType TEXT, titleId TEXT, channelId INTEGER, endDate DATE, cc TEXT, sap TEXT, surroundSound TEXT, format INTEGER, guidePeriodMinutes INTEGER, ipStreamURI TEXT, isIPStream INTEGER, isNew INTEGER, isOnDemand INTEGER, isQAM INTEGER, startDate DATE, entitled INTEGER,price REAL,isDownload INTEGER,sqFileSize INTEGER,sqFileBitRate INTEGER,hqFileSize INTEGER,hqFileBitRate INTEGER,streamableLocation TEXT,downloadMaxOffNetSeconds INTEGER,rentalPeriod INTEGER,trickModeRestricted TEXT);CREATE INDEX IF NOT EXISTS TitleIndex ON Delivery(titleId);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Device(deviceId TEXT PRIMARY KEY NOT NULL, alias TEXT, isDefaultDevice INTEGER, isDVR INTEGER, isEBIFenabled INTEGER, isHD INTEGER, macAddress TEXT, make TEXT, model TEXT, recordingDaysAhead INTEGER, serialNumber TEXT, isSelected INTEGER, isListRecordingsEnabled INTEGER, isLiveEnabled INTEGER, isVODEnabled INTEGER, canRecord INTEGER, isSendMessageEnabled INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Account( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, accountNumber TEXT, accountType TEXT, hasInternet INTEGER, hasPhone INTEGER, hohHint TEXT, isHOH INTEGER, isOnNet INTEGER, username TEXT, videoType TEXT, isGuest INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Folder(_id INTEGER PRIMARY KEY NOT NULL, lastUpdated DATE, folderId TEXT, isEditable INTEGER, isVisible INTEGER, isKidZone INTEGER, contentCount INTEGER, folderCount INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Genre(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Guide(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, endDate DATE, startDate DATE, timeZoneOffset INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS GuidePeriod(_id DATE PRIMARY KEY NOT NULL, endDate DATE, downloadDate DATE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Image(contentId TEXT, caption TEXT, filename TEXT, height INTEGER, imageType INTEGER, imageUri TEXT PRIMARY KEY NOT NULL, referenceType INTEGER, width INTEGER);");
            db.execSQL("CREATE TABLE NetworkCategory(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ChannelNetworkCategory(channelId INTEGER, networkCategoryId INTEGER, PRIMARY KEY(channelId, networkCategoryId));CREATE INDEX IF NOT EXISTS ChannelIndex ON ChannelNetworkCategory(channelId);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Person(personId INTEGER PRIMARY KEY NOT NULL, fullName TEXT, dateOfBirth DATE, placeOfBirth TEXT, imageURI TEXT, headshotWidth INTEGER, headshotHeight INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Preferences(name TEXT PRIMARY KEY NOT NULL, value TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Qualifier(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, code TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Season(_id TEXT PRIMARY KEY NOT NULL, associatedContentId INTEGER, seriesId TEXT, seasonNumber INTEGER);");
            db.execSQL("CREATE TABLE Series(_id INTEGER PRIMARY KEY NOT NULL, totalSeasons INTEGER, availableSeasons TEXT, seriesId TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Title(_id TEXT, associatedContentId INTEGER PRIMARY KEY NOT NULL, duration INTEGER, episodeName TEXT, episodeNumber INTEGER, hasDetails INTEGER, mpaaRating TEXT, tvRating TEXT, rottenCriticRating INTEGER, rottenUserRating INTEGER, genre TEXT, seriesId TEXT, seasonNumber INTEGER, advisory TEXT, isAvailableViaVod INTEGER, bookmark INTEGER, lastBookmarkUpdate INTEGER);CREATE UNIQUE INDEX IF NOT EXISTS TitleIndex ON Title(_id);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Provider(ProviderId INTEGER,Name TEXT,IsPremium INTEGER,DarkLogoUri TEXT,LightLogoUri TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ContentProvider(ProviderId INTEGER,ContentId INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS FolderItem(_id TEXT PRIMARY KEY NOT NULL, contentId INTEGER, folderId TEXT);");
        }

        /**
         * Every upgrade drops all tables and recreates them rather than migrating, whatever the
         * old and new versions are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS Advisory");
            db.execSQL("DROP TABLE IF EXISTS Capability");
            db.execSQL("DROP TABLE IF EXISTS Channel");
            db.execSQL("DROP TABLE IF EXISTS Content");
            db.execSQL("DROP TABLE IF EXISTS ContentPerson");
            db.execSQL("DROP TABLE IF EXISTS Delivery");
            db.execSQL("DROP TABLE IF EXISTS Device");
            db.execSQL("DROP TABLE IF EXISTS Account");
            db.execSQL("DROP TABLE IF EXISTS Folder");
            db.execSQL("DROP TABLE IF EXISTS Genre");
            db.execSQL("DROP TABLE IF EXISTS Guide");
            db.execSQL("DROP TABLE IF EXISTS GuidePeriod");
            db.execSQL("DROP TABLE IF EXISTS Image");
            db.execSQL("DROP TABLE IF EXISTS NetworkCategory");
            db.execSQL("DROP TABLE IF EXISTS ChannelNetworkCategory");
            db.execSQL("DROP TABLE IF EXISTS Person");
            db.execSQL("DROP TABLE IF EXISTS Preferences");
            db.execSQL("DROP TABLE IF EXISTS Qualifier");
            db.execSQL("DROP TABLE IF EXISTS Season");
            db.execSQL("DROP TABLE IF EXISTS Series");
            db.execSQL("DROP TABLE IF EXISTS Title");
            db.execSQL("DROP TABLE IF EXISTS Provider");
            db.execSQL("DROP TABLE IF EXISTS ContentProvider");
            db.execSQL("DROP TABLE IF EXISTS FolderItem");

            onCreate(db);
        }
    }
}
