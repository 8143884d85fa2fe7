/*
 * Persists library state as files in the app's internal files directory: the pending message queue
 * and the bulk map as Java-serialized objects, and configuration JSON as plain text. The
 * constructor takes its Context from the Analytics singleton, so that singleton must already hold
 * a context before an instance is built, while the static JSON helpers take a Context argument
 * instead. Each save rewrites its whole file, and the object loads fall back to a new empty queue
 * or map when reading fails with an IOException, such as when no file exists yet.
 */
package com.torlelor.asset.pipeline;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class LocalStorage {

    private static final String LOG_TAG = LocalStorage.class.getSimpleName();
    private static final String LOCAL_STORAGE_QUEUE_FILE_NAME = "queue.ser";
    private static final String LOCAL_STORAGE_BULKMAP_FILE_NAME = "bulkmap.ser";
    private Context mContext;

    public LocalStorage() {
        mContext = Analytics.getInstance().getContext();
    }

    public synchronized void saveQueueData(AnalyticsQueue queue) {
        try {
            File file = new File(mContext.getFilesDir().getPath() + "/" + LOCAL_STORAGE_QUEUE_FILE_NAME);
            // The existence check comes first so createNewFile runs only when the file is missing;
            // FileOutputStream then truncates, so the file holds just the latest snapshot.
            if (file.exists() || file.createNewFile()){

                try (FileOutputStream fileOut = new FileOutputStream(file);
                     ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                    out.writeObject(queue);
                }
            } else {
                Log.e(LOG_TAG,"Unable to create file");
            }

        } catch (IOException i) {
            Log.e(LOG_TAG, "IOException: " + i.getMessage());
        }catch (ConcurrentModificationException c) {
            // Serializing walks the queue's contents, so a change made by another thread during
            // the write surfaces here; the save is abandoned with only a log entry.
            Log.e(LOG_TAG, "ConcurrentModificationException: "  + c.getMessage());
        }


    }

    public synchronized AnalyticsQueue loadQueueData() {
        AnalyticsQueue queue = null;
        try {
            try (FileInputStream fileIn = new FileInputStream(mContext.getFilesDir().getPath().toString() + "/" + LOCAL_STORAGE_QUEUE_FILE_NAME);
                 ObjectInputStream in = new ObjectInputStream(fileIn)) {
                queue = (AnalyticsQueue) in.readObject();
            }
        } catch (IOException i) {
            Log.e(LOG_TAG, "IOException: " + i.getMessage());
            // A missing or unreadable file yields a fresh empty queue so callers can add to it at
            // once; a ClassNotFoundException instead leaves the result null.
            queue = new AnalyticsQueue();

        } catch (ClassNotFoundException c) {
            Log.e(LOG_TAG, "ClassNotFoundException: " + c.getMessage());
        }
        return queue;
    }

    public synchronized void saveBulkMapData(HashMap<String, Object> bulkMap) {
        try {
            File file = new File(mContext.getFilesDir().getPath() + "/" + LOCAL_STORAGE_BULKMAP_FILE_NAME);
            if(file.exists() || file.createNewFile()){

                try (FileOutputStream fileOut = new FileOutputStream(file);
                     ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                    out.writeObject(bulkMap);
                }
            }else {
                Log.e(LOG_TAG,"Unable to create file");
            }

        } catch (IOException i) {
            Log.e(LOG_TAG, "IOException: " + i.getMessage());
        }
    }

    /**
     * Mirrors loadQueueData: an IOException returns an empty map, a ClassNotFoundException returns
     * null, and the cast to a String-keyed map is unchecked, so entry types are not verified on
     * reading.
     */
    public HashMap<String, Object> loadBulkMapData() {
        HashMap<String, Object> bulkMap = null;
        try {
            try (FileInputStream fileIn = new FileInputStream(mContext.getFilesDir().getPath().toString() + "/" + LOCAL_STORAGE_BULKMAP_FILE_NAME);
                 ObjectInputStream in = new ObjectInputStream(fileIn)) {
                bulkMap = (HashMap<String, Object>) in.readObject();
            }
        } catch (IOException i) {
            Log.e(LOG_TAG, "IOException: " + i.getMessage());
            bulkMap = new HashMap<String, Object>();
        } catch (ClassNotFoundException c) {
            Log.e(LOG_TAG, "ClassNotFoundException: " + c.getMessage());
        }
        return bulkMap;
    }

    private static final String LAST_JSON_CONFIGURATION = "lastConfiguration.ser";

    public static void saveJson(Context context, String json, String name) {
        try {
            // FileWriter replaces any existing file of that name; any exception, including one
            // from a null context, is logged and swallowed, so callers get no signal that the
            // write failed.
            try (FileWriter file = new FileWriter(context.getFilesDir().getPath() + "/" + name)) {
                file.write(json);
                file.flush();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    public static String loadJson(Context context, String name) {
        String json = null;
        if (context != null) {
            try {
                File f = new File(context.getFilesDir().getPath() + "/" + name);
                // Read in the content from the json file
                try (FileInputStream is = new FileInputStream(f)) {
                    // The buffer is sized by available() and filled in one read, then decoded with
                    // the platform default charset; a missing file or a null context leaves the
                    // result null.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    json = new String(buffer);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
        return json;
    }

    /**
     * The last configuration is kept as plain text under a .ser name and read back by
     * loadLastSavedConfigurationJson through the same name.
     */
    public static void saveLastConfigurationJson(Context context, String json) {
        saveJson(context, json, LAST_JSON_CONFIGURATION);
    }

    public static String loadLastSavedConfigurationJson(Context context) {
        return loadJson(context, LAST_JSON_CONFIGURATION);
    }

}
