/*
 * Fetches the watchlist folder from the service. A successful result is stored in the in-memory
 * folder cache under its own folder id. A failed request is reported as a SERVICE ErrorEvent on
 * the default EventBus, and no folder is returned. A finished load is broadcast as a
 * WatchlistLoadedEvent.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.Context;
import android.content.Loader;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.WatchlistRequest;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.WatchlistLoadedEvent;

import de.greenrobot.event.EventBus;

public class WatchlistLoader extends CacheFolderLoader {
   private static final String LOG_TAG = WatchlistLoader.class.getSimpleName();

   public WatchlistLoader (Context context) {
      super("WATCHLIST", context);
   }

   @Override
   public void onLoadFinished (Loader<Folder> loader, Folder data) {
      Log.d(LOG_TAG, "onLoadFinished()");

      EventBus.getDefault().post(new WatchlistLoadedEvent(data));
   }

   @Override
   protected Folder requestFolder () {
      Folder folder;

      WatchlistRequest request = new WatchlistRequest (ServiceHelper.getWatchlistUrl());
      WatchlistRequest.WatchlistResult result = request.execute();

      // Both checks must pass: a null error code and SUCCESS status. Either failing takes the
      // error branch.
      if ((result.getErrorCode() == null) && (result.getStatus() == BaseResult.SUCCESS)) {
         // Cached before returning, so later lookups by this folder id find it.
         SpectrumCache.getInstance().getMemoryCache().cacheFolder(result.getFolder().getFolderId(), result.getFolder());

         folder = result.getFolder();
      } else {
         Log.e(LOG_TAG, "request failed: " + result.getErrorCode());

         ErrorEvent errorEvent = ErrorEvent.create().type("SERVICE").code(result.getErrorCode()).caller(LOG_TAG).method("requestFolder").build();
         EventBus.getDefault().post(errorEvent);

         // Null marks the failure. The error has already gone out on the event bus.
         folder = null;
      }

      return folder;
   }
}
