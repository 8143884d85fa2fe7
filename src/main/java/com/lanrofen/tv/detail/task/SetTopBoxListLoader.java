/*
 * Supplies LoaderManager callbacks that load the list of set-top boxes and broadcast it on
 * EventBus. The loader built in onCreateLoader reads the memory cache first and calls the device
 * list service only when that cache has nothing. Before caching a fetched list, it marks as
 * default the box whose MAC address matches the persisted primary receiver. onLoadFinished then
 * wraps a non-null list in a GET_LIST SetTopBoxEvent.
 */
package com.lanrofen.tv.detail.task;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.service.DeviceRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.SetTopBoxEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * SetTopBoxListLoader
 * <p/>
 * Loads a list of devices
 */
public class SetTopBoxListLoader implements LoaderManager.LoaderCallbacks<List<Device>> {
    private static final String LOG_TAG = SetTopBoxListLoader.class.getSimpleName();

    public static final int LOADER_SET_TOP_BOX = 5;

    private Context mContext;

    public SetTopBoxListLoader(Context context) {
        mContext = context;
    }

    @Override
    public Loader<List<Device>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<List<Device>>(mContext) {
            @Override
            public List<Device> loadInBackground() {
                List<Device> setTopBoxes = SpectrumCache.getInstance().getMemoryCache().getSetTopBoxes();
                // A null and an empty cached list both trigger a fetch, so an account with no
                // boxes reaches the service on every load.
                if (null == setTopBoxes || setTopBoxes.isEmpty()) {
                    DeviceRequest request = new DeviceRequest(ServiceHelper
                            .getSetTopBoxUrl());
                    DeviceRequest.DeviceListResult result = request.executeList();
                    setTopBoxes = result.getDeviceList();

                    // The default flag is set only when a primary MAC is stored and the service
                    // returned a list; if no MAC matches, no device is marked default.
                    if (SpectrumCache.getInstance().getPersistentCache().getPrimaryReceiverMacAddress() != null
                            && null != setTopBoxes) {
                        for (Device d : setTopBoxes) {
                            if (d.getMacAddress().equals(SpectrumCache.getInstance().getPersistentCache().getPrimaryReceiverMacAddress())) {
                                d.setIsDefaultDevice(true);
                            }
                        }
                    }

                    // Storing the list lets the next load take the cache branch, as long as the
                    // list is non-empty.
                    SpectrumCache.getInstance().getMemoryCache().cacheSetTopBoxes(setTopBoxes);
                } else {
                    Log.d(LOG_TAG, "Found set tops in cache.");
                }

                return setTopBoxes;
            }

            @Override
            protected void onStartLoading() {
                Log.d(LOG_TAG, "onStartLoading()");
                // Loads on every start, relying on the cache check in loadInBackground rather than
                // on a result delivered earlier.
                forceLoad();
            }

            /**
             * Handles a request to cancel a load.
             */
            @Override
            protected void onStopLoading() {
                // Attempt to cancel the current load task if possible.
                Log.d(LOG_TAG, "Loading canceled");
                cancelLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Device>> setTopBoxLoader, List<Device> setTopBoxes) {
        Log.d(LOG_TAG, "onLoaderFinished()");

        if (setTopBoxes != null) {
            SetTopBoxEvent stbEvent = new SetTopBoxEvent(null, SetTopBoxEvent.Action.GET_LIST);
            stbEvent.setDevices(setTopBoxes);
            EventBus.getDefault().post(stbEvent);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Device>> loader) {
        Log.d(LOG_TAG, "onLoaderReset()");
    }
}
