/*
 * Loads the KidZone streamable folder in the background and posts it as a
 * KidZoneLiveStreamLoadedEvent. The loader first looks in the memory cache. On a miss, it requests
 * the streamable channel lineup for the stored headend and channel lineup ids and passes the
 * result to process. process keeps the titles playing now on entitled channels that allow live
 * streaming for the account, and caches the folder. Request errors and empty lineups yield a null
 * folder, which is still posted.
 */
package com.lanrofen.tv.kidzone;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.StreamableChannelsRequest;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.entitlement.EntitlementProvider;
import com.lanrofen.tv.kidzone.event.KidZoneLiveStreamLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The kid zone loader for streaming content
 *
 */
public class KidZoneStreamingLoader implements LoaderManager.LoaderCallbacks<Folder>
{
   private static final String LOG_TAG = KidZoneStreamingLoader.class.getSimpleName();
   /**
    * Cache key shared with KidZoneFragment, which clears it on destroy and on home connectivity
    * changes.
    */
   public static final String KIDZONE_STREAMABLE_FOLDER_ID = "KidZoneStreamableFolder";
   private Context mContext;

   public KidZoneStreamingLoader(Context context)
   {
      this.mContext = context;
   }

   @Override public Loader<Folder> onCreateLoader(int id, Bundle args)
   {
      return new AsyncTaskLoader<Folder>(mContext)
      {
         @Override
         public Folder loadInBackground()
         {
            // A hit skips the request and process until the entry is cleared or expires.
            Folder streamable = SpectrumCache.getInstance().getMemoryCache().getFolder(KIDZONE_STREAMABLE_FOLDER_ID);
            if (streamable != null)
            {
               Log.d(LOG_TAG, "Found streamable KidZone titles in cache.");
            }
            else
            {
               StreamableChannelsRequest streamableChannelsRequest = new StreamableChannelsRequest(ServiceHelper.getKidZoneStreamUrl());
               PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
               StreamableChannelsRequest.StreamableChannelsResult result = streamableChannelsRequest.execute(persistentCache.getHeadendId(),
                                                                                   persistentCache.getChannelLineupId());
               // Both failure paths return null without caching, so the next load retries the
               // request.
               if (result.getErrorCode() != null)
               {
                  Log.d(LOG_TAG, "KidZoneStreaming request failed: " + result.getErrorCode());
                  return null;
               }
               else if (Utils.isEmpty(result.getChannelLineup()))
               {
                  Log.d(LOG_TAG, "Channel Map contains no data");
                  return null;
               }
               else
               {
                  streamable = process(result.getChannelLineup());
               }
            }

            return streamable;
         }

         @Override
         protected void onStartLoading()
         {
            Log.method(LOG_TAG, "KidZoneStreaming-Start loading");
            // Every start forces a fresh background load; quick answers come only from the memory
            // cache.
            forceLoad();
         }

         @Override
         protected void onStopLoading()
         {
            Log.method(LOG_TAG, "KidZoneStreaming-loading canceled");
            cancelLoad();
         }
      };
   }

   @Override public void onLoadFinished(Loader<Folder> listLoader, Folder folder)
   {
      Log.d(LOG_TAG, "KidZoneStreaming-onLoaderFinished()");
      // A null folder is posted too; subscribers decide how to show it.
      EventBus.getDefault().post(new KidZoneLiveStreamLoadedEvent(folder));
   }

   @Override public void onLoaderReset(Loader<Folder> loader)
   {
      Log.d(LOG_TAG, "KidZoneStreaming-onLoaderReset()");
   }

   @Nullable
   private Delivery getNowPlayingDelivery(Title title)
   {
      // Returns the first delivery flagged as playing, or null when none is playing or the list is
      // empty.
      if (!Utils.isEmpty(title.getDeliveries()))
      {
         for (Delivery delivery : title.getDeliveries())
         {
            if (delivery.getIsPlaying())
            {
               return delivery;
            }
         }
      }
      return null;
   }

   /**
    * Builds the KidZone streamable Folder from the channel lineup, keeping only titles that are playing now
    * on entitled channels that allow live streaming, and caches it.
    *
    * @param lineupTitles Map of {@link Channel} data with their corresponding Linear {@link Title} data
    * @return Returns a kidzone {@link Folder} to be displayed
    */
   private Folder process(Map<Channel, Title> lineupTitles)
   {
      // Both lists come from the same map, so index i pairs each title with its channel.
      List<Title> lineups = new ArrayList<Title>(lineupTitles.values());
      List<Channel> channels = new ArrayList<Channel>(lineupTitles.keySet());
      Account account = SpectrumCache.getInstance().getPersistentCache().createAccountObject();

      Date earliestEndDate = null;
      Folder folder;

      Set<Integer> entitledChannels = SpectrumCache.getInstance().getMemoryCache().getEntitledChannels();
      // Without entitled channels no title passes the check below, so the folder stays empty and
      // is not cached.
      if (entitledChannels == null)
      {
         // run entitlements loader if we haven't done it yet
         EntitlementProvider entitlementsProvider = EntitlementProvider.getInstance();
         entitlementsProvider.runEntitlementsRequest();
      }

      folder = new Folder();
      folder.setName(mContext.getString(R.string.kid_zone_streamable_title));
      folder.setFolderId(KIDZONE_STREAMABLE_FOLDER_ID);

      int i = 0; // index of corresponding Channel
      for (Content content : lineups)
      {
         Title title = content.getTitle();
         Delivery delivery = getNowPlayingDelivery(title);

         // Titles with nothing playing, and all titles while entitlements are unknown, are
         // skipped, but i still advances to keep the pairing.
         if (delivery != null && entitledChannels != null)
         {
            Channel channel = channels.get(i);
            // The channel counts as entitled if any of its numbers is in the set; the first match
            // ends the scan.
            for (Integer number : channel.getChannelNumbers())
            {
               if (entitledChannels.contains(number))
               {
                  channel.setIsEntitled(true);
                  // merge the Channel data with our returned delivery from our lineup Map
                  delivery.setChannel(channel);

                  // determine the earliest end date amongst the end dates returned in deliveries
                  Date endDate = delivery.getEndDate();
                  // Example: entitled end dates 10:30 then 10:15 leave 10:15, and a null first
                  // date is replaced by the next one. The date is taken before the live-stream
                  // check, so titles that allowLiveStream rejects still count.
                  if (earliestEndDate == null || (endDate != null && endDate.before(earliestEndDate)))
                  {
                     earliestEndDate = endDate;
                  }
                  break;
               }
            }

            // Only a delivery whose channel is entitled and allows live streaming for this account
            // puts its title in the folder.
            if (delivery.getChannel() != null && delivery.getChannel().getIsEntitled()
                  && delivery.getChannel().allowLiveStream(account))
            {
               folder.addChild(content);
            }
         }
         i++;
      }

      // cache the data
      if (earliestEndDate != null)
      {
         // only expire the data based on the folder end date
         SpectrumCache.getInstance().getMemoryCache().cacheFolder(folder.getFolderId(), folder,
                                                                  earliestEndDate.getTime());
      }
      else if (entitledChannels != null)
      {
         // Reached when entitlements are known but no end date was found, as when no title
         // qualified; the folder is then cached without expiry, while the branch above expires it
         // at the earliest end time.
         SpectrumCache.getInstance().getMemoryCache().cacheFolder(folder.getFolderId(), folder);
      }

      return folder;
   }
}
