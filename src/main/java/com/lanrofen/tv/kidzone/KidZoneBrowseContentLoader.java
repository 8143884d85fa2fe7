/*
 * Loads a folder's content on a background loader, first searching the in-memory kid zone folder
 * for a subfolder with the requested id. Only when no such subfolder is found does it fetch the
 * folder content over the network, using the cached headend id. The result goes out on the default
 * EventBus as a KidZoneBrowseContentLoadedEvent rather than back to the caller, and it can be
 * null.
 */
package com.lanrofen.tv.kidzone;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.KidZoneContentRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.kidzone.event.KidZoneBrowseContentLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Loader to load VOD content for a folder
 */
public class KidZoneBrowseContentLoader implements LoaderManager.LoaderCallbacks<Folder> {
    private static final String LOG_TAG = KidZoneBrowseContentLoader.class.getSimpleName();

    private final Context mContext;
    private final String mFolderId;

    public KidZoneBrowseContentLoader(Context context, String folderId) {
        mContext = context;
        mFolderId = folderId;
    }

    @Override
    public Loader<Folder> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Folder>(mContext) {

            @Override
            public Folder loadInBackground() {

                // The memory cache is looked up with a fixed key string; if it returns null, the
                // search is skipped and the network request is made.
                Folder kidZoneFolder = SpectrumCache.getInstance().getMemoryCache().
                        getFolder("KIDZONE_VOD_CONTENT_FOLDER_ID");
                Folder browseFolder = null;

                if (kidZoneFolder != null) {

                    List<Folder> subFolderList = kidZoneFolder.getSubfolders();

                    // get the folder that matches current id
                    for (Folder folder : subFolderList) {
                        if (folder != null) {
                            // Null folders and folders without an id are skipped, and the first
                            // matching subfolder is used.
                            if (folder.getFolderId() != null && folder.getFolderId().equals(mFolderId)) {
                                browseFolder = folder;
                                break;
                            }
                        }
                    }
                }

                // Reached both when nothing is cached and when no cached subfolder matches
                // mFolderId.
                if (browseFolder == null) {
                    KidZoneContentRequest kidZoneContentRequest = new KidZoneContentRequest(
                            ServiceHelper.getKidZoneVodFolderContent(mFolderId));
                    PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();

                    KidZoneContentRequest.KidZoneContentResult result = kidZoneContentRequest.execute(cache.getHeadendId(), mFolderId);
                    // On an error code browseFolder stays null, so subscribers receive an event
                    // carrying null.
                    if (result.getErrorCode() != null) {
                        Log.d(LOG_TAG, "Request failed: " + result.getErrorCode());
                    } else {
                        browseFolder = result.getFolder();
                    }
                }

                return browseFolder;
            }

            @Override
            protected void onStartLoading() {
                // Every start of the loader triggers a fresh load instead of waiting for a content
                // change.
                forceLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Folder> loader, Folder data) {
        // Subscribers to the event receive the data; the loader itself is not read again here.
        EventBus.getDefault().post(new KidZoneBrowseContentLoadedEvent(data));
    }

    @Override
    public void onLoaderReset(Loader<Folder> loader) {
    }
}
