/*
 * Stand-in for com.google.android.gms.wearable.DataApi of Google Play services: data items of the in-process data
 * layer described in Wearable.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nothing is stored here, unlike the library, which keeps data items and syncs them.
 */
public class DataApi {
    /** Each listener with the client it was added through. */
    private final Map<DataListener, GoogleApiClient> mListeners = new ConcurrentHashMap<>();

    DataApi() {
    }

    /**
     * Every put fires TYPE_CHANGED here, even with unchanged data, which the library does not
     * report again.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataEventBuffer events = new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, request.getDataItem()));
        Wearable.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<DataListener, GoogleApiClient> entry : mListeners.entrySet()) {
                    if (entry.getValue().isConnected()) {
                        entry.getKey().onDataChanged(events);
                    }
                }
                for (WearableListenerService service : WearableListenerService.sServices) {
                    service.onDataChanged(events);
                }
            }
        });
        return new PendingResult<>(new DataItemResult());
    }

    /**
     * Returns nothing here; the library returns a PendingResult.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
        mListeners.put(listener, client);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        mListeners.remove(listener, client);
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<>(new GetFdForAssetResult(asset));
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static final class DataItemResult {
        DataItemResult() {
        }
    }

    public static final class GetFdForAssetResult {
        private final Asset mAsset;

        GetFdForAssetResult(Asset asset) {
            mAsset = asset;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(mAsset.getData());
        }

        /** The stream is over the asset's bytes in memory, so there is no descriptor to give back. */
        public void release() {
        }
    }
}
