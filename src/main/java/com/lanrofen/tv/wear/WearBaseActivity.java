/*
 * Base activity that owns a Google API client for the Wearable API and turns data-item changes
 * into callbacks for subclasses. The client is built in onCreate and connected in onStart. Once
 * connected, it is registered as a data listener, and onStop unregisters and disconnects it.
 * Changed items are handed to the UI thread: logo paths start an asset download that ends in
 * onLogoDownloaded, and every other path goes to onData. Messages to the handheld go through
 * WearApi on the same client.
 */
package com.lanrofen.tv.wear;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrofen.commonwear.communication.WearApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Map;

public class WearBaseActivity extends Activity implements
        DataApi.DataListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String LOGGING_TAG = WearBaseActivity.class.getSimpleName();

    protected GoogleApiClient mClient;
    /**
     * Page name for analytics events; it is null when the one-argument onCreate is used.
     */
    protected String mEventPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(null);
    }

    /**
     * Subclasses call this form to supply the analytics page name. It calls Activity.onCreate
     * directly, so the one-argument override above does not run.
     */
    protected void onCreate(Bundle savedInstanceState, String eventPage) {
        super.onCreate(savedInstanceState);
        create(eventPage);
    }

    private void create(String eventPage) {
        createGoogleApiClient();

        this.mEventPage = eventPage;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOGGING_TAG, "onStart");

        // The client was built in onCreate. Data callbacks only start later, once onConnected adds
        // the listener.
        mClient.connect();
    }

    @Override
    protected void onStop() {
        Log.d(LOGGING_TAG, "onStop");

        // Unregisters the data listener and disconnects, so no data callbacks arrive while the
        // activity is stopped.
        if (null != mClient) {
            Wearable.DataApi.removeListener(mClient, this);
            mClient.disconnect();
        }
        super.onStop();
    }

    private void createGoogleApiClient() {
        mClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
    }

    protected void sendMessage(String path, String msg) {
        WearApi.sendMessage(mClient, path, msg);
    }

    public void sendDataMapUpdate(Map<String, String> data, String path) {
        WearApi.sendDataUpdate(mClient, path, data);
    }

    /**
     * Sends the path with an empty body.
     */
    protected void sendMessage(String path) {
        sendMessage(path, "");
    }

    /* DataApi listener methods */

    /**
     * When a DataItem changes, downloads channel logos for logo paths and passes other data to onData.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(LOGGING_TAG, "onDataChanged");

        for (DataEvent event : dataEvents) {
            // Deleted items are only logged; no subclass callback runs for them.
            if (event.getType() == DataEvent.TYPE_DELETED) {
                Log.d(LOGGING_TAG, "DataItem deleted: " + event.getDataItem().getUri().getPath());
            } else if (event.getType() == DataEvent.TYPE_CHANGED) {
                final String path = event.getDataItem().getUri().getPath();
                Log.d(LOGGING_TAG, "DataItem changed: " + path);

                // The path and DataMap are pulled out of the event here, and only these extracted
                // values are captured by the Runnable, not the event itself.
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                final DataMap dataMap = dataMapItem.getDataMap();

                // Both subclass callbacks update views, so they run on the UI thread.
                runOnUiThread(
                    new Runnable(){
                        @Override
                        public void run() {
                            // Any path containing "/logo" is treated as a logo and must carry
                            // wear_channel_number and an "image" asset.
                            if (path.contains("/logo")) {
                                String channelNumber = dataMap.getString("wear_channel_number");
                                Asset favoriteLogoAsset = dataMap.getAsset("image");
                                updateAsset(favoriteLogoAsset, channelNumber);
                            } else {
                                onData(path, dataMap);
                            }
                        }
                    }
                );
            }
        }
    }

    private void updateAsset(Asset asset, final String channelNumber) {
        Log.d(LOGGING_TAG, "Downloading asset for channel number " + channelNumber);
        // Fetching the asset's file descriptor is asynchronous, so the bitmap is decoded in the
        // result callback.
        Wearable.DataApi.getFdForAsset(mClient, asset)
                .setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
                    @Override
                    public void onResult(final DataApi.GetFdForAssetResult getFdForAssetResult) {
                        Log.d(LOGGING_TAG, "Done downloading asset for channel number " + channelNumber);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(getFdForAssetResult.getInputStream());
                        } finally {
                            getFdForAssetResult.release();
                        }
                        onLogoDownloaded(bitmap, channelNumber);
                    }

                });
    }

    /* GoogleApiClient listener methods */

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(LOGGING_TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(LOGGING_TAG, "onConnected updated: " + connectionHint);

        Wearable.DataApi.addListener(mClient, this);

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(LOGGING_TAG, "onConnectionSuspended: " + cause);
    }

    /**
     * Empty hook; the bitmap is whatever BitmapFactory returned for the asset.
     */
    protected void onLogoDownloaded(Bitmap bitmap, String channelNumber) {
    }

    /**
     * Empty hook that receives every changed non-logo item, so overrides filter by path.
     */
    protected void onData(String path, DataMap dataMap) {
    }

    /**
     * Joins the numbers into one comma-separated body, so "7" and "12" become "7,12", sent on
     * "/request/logos".
     */
    protected void requestChannelLogos(String... channelNumbers) {
        sendMessage("/request/logos", TextUtils.join(",", channelNumbers));
    }

}
