package com.lanrofen.common.services;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrofen.common.Inject;

import java.util.HashMap;

/**
 * Starts and tracks application-wide asynchronous service tasks.
 */
public class ServiceManager {
	// logging tag
	private static final String LOGGING_TAG = "ServiceManager";

	// singleton instance
	private static ServiceManager sSingletonInstance = null;

	// application context
	private Context mAppContext;

	// use this to track all active async task calls.
	protected final HashMap<String, AsyncTask<?, ?, ?>> mActiveTasks;
	
	/**
	 * Return our singleton instance
	 */
	public static synchronized ServiceManager initialize(Context context) {
		// The first call wins, and contexts passed later are ignored.
		if (sSingletonInstance == null) {
			sSingletonInstance = new ServiceManager(context);
		}

		return sSingletonInstance;
	}
	
	/**
	 * Initializes the global reference to the given class instance.
	 * <p>
	 * @param instance The initializing class instance
	 * @return The global reference to the initializing class instance
	 */
	public static synchronized ServiceManager initialize(ServiceManager instance) {
	  // Replaces the singleton unconditionally, so a subclass instance can be installed. Passing
	  // null makes the next initialize(Context) build a fresh one.
	  sSingletonInstance = instance;
	  return sSingletonInstance;
	}

	/**
	 * Protected constructor for the object (Singleton!)
	 * @param context 	The invoking context for this constructor
	 */
	protected ServiceManager(Context context) {
		// Keeps the application context so the singleton never holds an Activity.
		mAppContext = context.getApplicationContext();

		// we're using this to prevent multiple concurrent network queries
		mActiveTasks = new HashMap<String, AsyncTask<?, ?, ?>>();
	}
	
  /**
   * Uploads the full favorite-channel list. The task also writes all in-memory preferences to the
   * local database.
   */
  public void doAsyncPutFavoriteChannels() {
     String taskKey = PutUserPreferencesAsyncTask
         .getTaskKey(GetUserPreferencesAsyncTask.PreferenceName.FavoriteChannels);
     if (isTaskExecuting(taskKey)) {
     }
     new PutUserPreferencesAsyncTask(mAppContext).executeOnExecutor(
         Inject.get(ExecutorManager.class).getFifoNetworkExecutor(),
         GetUserPreferencesAsyncTask.PreferenceName.FavoriteChannels);
  }

	/**
	 * Determines whether there is existing call for given task key.
	 *
	 * @param taskKey
	 */
	private synchronized boolean isTaskExecuting(String taskKey) {
		// Keys come from PutUserPreferencesAsyncTask.getTaskKey. Access is synchronized on this
		// instance because HashMap is not thread-safe.
		return mActiveTasks.containsKey(taskKey);
	}

}
