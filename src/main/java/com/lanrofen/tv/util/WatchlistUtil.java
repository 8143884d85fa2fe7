package com.lanrofen.tv.util;

import android.content.Context;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.WatchlistAction;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.task.UpdateWatchlistTask;

import java.util.Date;
import java.util.List;

public class WatchlistUtil {

	private static String LOG_TAG = WatchlistUtil.class.getSimpleName();

	/**
	 * Removes the given content from the memory cached WATCHLIST folder.
	 */
	public static void uncache(Content content){
		// Does nothing if the WATCHLIST folder is not in the memory cache.
		Folder watchlist = SpectrumCache.getInstance().getMemoryCache().getFolder("WATCHLIST");
		if (watchlist != null && watchlist.getChildren().contains(content)) {
			watchlist.removeChild(content);			
		}
	}
	
	/**
	 * Caches the given content to the in-memory WATCHLIST folder.
	 */
	public static void cache(Content content){
		Folder watchlist = SpectrumCache.getInstance().getMemoryCache().getFolder("WATCHLIST");

		// Skipped if already present, so the folder never holds duplicates. New items get the
		// current time as add date and go to position 0, so the newest comes first.
		if (watchlist != null && !watchlist.getChildren().contains(content)) {
			content.setWatchlistAddDate(new Date());
			watchlist.getChildren().add(0, content);
		}
	}
	
	/**
	 * Add or remove the given content from the user's watchlist.
	 * 
	 * @param context
	 * @param content Content to add/remove from the user's watchlist.
	 * @param isWatchlisted TRUE if the user selected the remove action. FALSE for the add action.
	 * @param episodes Watchlisted episodes to remove individually, if any.
	 */
	public static void updateWatchlist(Context context, Content content, boolean isWatchlisted, List<Title> episodes){
		// remove the content from the user's watchlist
		if(isWatchlisted){

			// With episodes, one REMOVE task runs per episode and the parent content itself is not
			// sent. Only this path passes the extra true flag.
			if(!Utils.isEmpty(episodes)){
				Log.d(LOG_TAG, "Delete Watchlisted series : " + episodes.size());
				for(Title t : episodes){
					UpdateWatchlistTask updateWatchlistTask = new UpdateWatchlistTask(context, t, WatchlistAction.REMOVE_FROM_WATCHLIST, true);
					updateWatchlistTask.execute();
				}
			}
			else{
				// delete single episode or series
				Log.d(LOG_TAG, "Delete series/title : " + content.toString());
				// No episodes, so a single remove request covers the whole title or series.
				UpdateWatchlistTask updateWatchlistTask = new UpdateWatchlistTask(context, content, WatchlistAction.REMOVE_FROM_WATCHLIST);
				updateWatchlistTask.execute();
			}

		} else {
			// send request to add content to the user's watchlist
			Log.d(LOG_TAG, "Add series/title : " + content.toString());
			// This method only sends requests, and the memory cache is updated separately through
			// cache and uncache.
			UpdateWatchlistTask updateWatchlistTask = new UpdateWatchlistTask(context, content, WatchlistAction.ADD_TO_WATCHLIST);
			updateWatchlistTask.execute();
		}
	}
}
