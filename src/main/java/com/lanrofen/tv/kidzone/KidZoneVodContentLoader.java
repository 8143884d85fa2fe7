/*
 * Fetches the KidZone on-demand folder and broadcasts it as a KidZoneContentLoadedEvent.
 * requestFolder performs the network request. onLoadFinished posts whatever folder arrives, null
 * included, unchanged.
 */
package com.lanrofen.tv.kidzone;

import android.content.Context;
import android.content.Loader;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.KidZoneContentRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.kidzone.event.KidZoneContentLoadedEvent;
import com.lanrofen.tv.mylibrary.loader.CacheFolderLoader;

import de.greenrobot.event.EventBus;

public class KidZoneVodContentLoader extends CacheFolderLoader {

    public final static String KIDZONE_VOD_CONTENT_FOLDER_ID = "KIDZONE_VOD_CONTENT_FOLDER_ID";

    private static final String LOG_TAG = KidZoneVodContentLoader.class.getSimpleName();

    public KidZoneVodContentLoader(Context context) {
        // The fixed folder id constant goes to the parent, so every instance shares the same
        // identifier.
        super(KIDZONE_VOD_CONTENT_FOLDER_ID, context);
    }

    @Override
    public void onLoadFinished(Loader<Folder> loader, Folder data) {
        Log.d(LOG_TAG, "onLoaderFinished()" + data);
        EventBus.getDefault().post(new KidZoneContentLoadedEvent(data));
    }

    @Override
    protected Folder requestFolder() {
        KidZoneContentRequest request = new KidZoneContentRequest(ServiceHelper.getKidZoneVodUrl());
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        // The request is keyed to the headend id held in the persistent cache, so the folder
        // returned follows whichever headend is stored there.
        KidZoneContentRequest.KidZoneContentResult result = request.execute(persistentCache.getHeadendId());
        return result.getFolder();
    }

}
