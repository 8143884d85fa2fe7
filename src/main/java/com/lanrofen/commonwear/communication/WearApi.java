/*
 * Static helpers that push data to paired wearable nodes through the Google Play services Wearable
 * API, either as data items (DataApi) or as messages sent to each connected node (MessageApi).
 * Overloads that take a Context build their own GoogleApiClient, connect it, and on onConnected
 * call a private overload with shouldDisconnect set to true, so that client is disconnected once
 * the send's result callback runs. Overloads that take a GoogleApiClient leave connecting and
 * disconnecting to the caller. Every data item built here carries a current-time value under
 * FORCE_DATA_EXCHANGE_KEY, and toMap strips that key back out on the receiving side.
 */
package com.lanrofen.commonwear.communication;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.lanrofen.commonwear.model.VoiceActionEnum;
import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.commonwear.model.serialize.WearChannelSerializer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages basic communication functionality
 */
public class WearApi {
    private static final String LOGGING_TAG = WearApi.class.getSimpleName();

    //Data key values for use in messages
    public static final String NO_DATA_MESSAGE = "";
    /**
     * Key for the millisecond timestamp written into every data item built in this class, so two
     * puts with otherwise identical content still differ; toMap skips it.
     */
    public static final String FORCE_DATA_EXCHANGE_KEY = "force_exchange";
    public static final String WEAR_FAVORITES_KEY = "wear_favorites";
    public static final String WEAR_CHANNELS_KEY = "wear_channels";
    public static final String WEAR_CHANNEL_NUMBER_KEY = "wear_channel_number";
    public static final String WEAR_VOICE_ACTION_KEY = "voice_action";

    /**
     * Written by sendRequestFailed under whatever path its caller passes, holding the caller's
     * error code.
     */
    public static final String REQUEST_FAILED_KEY = "failed";

    public static final String SIGNED_IN_KEY = "signed_in";

    public static final String LOGO_IMAGE_KEY = "image";

    //WearApi paths
    public static final String DATA_REQUEST_CHANNELS_PATH = "/request/channels";
    public static final String DATA_REQUEST_FAVORITES_PATH = "/request/favorites";
    public static final String DATA_REQUEST_IS_SIGNED_IN_PATH = "/request/issignedin";
    public static final String DATA_REQUEST_SEND_TO_TV_PATH = "/sendtotv";
    public static final String DATA_UPDATE_ANALYTICS_META_DATA_PATH = "/analytics/metadata";
    public static final String DATA_SEND_ANALYTIC_PATH = "/analytics/send";
    public static final String DATA_SEND_CRASH_ANALYTIC_PATH = "/crashanalytics/send";
    public static final String DATA_NLP_PATH = "/nlp";
    public static final String DATA_CHANNEL_LOGO_PATH = "/logo";

    /**
     * Several message paths share their string with a data path, such as "/request/channels"; they
     * are told apart only by whether they travel as a message or as a data item.
     */
    public static final String MSG_REQUEST_CHANNELS_PATH = "/request/channels";
    public static final String MSG_REQUEST_IS_SIGNED_IN_PATH = "/request/issignedin";
    public static final String MSG_REQUEST_FAVORITES_PATH = "/request/favorites";
    public static final String MSG_OPEN_INTENT_LAUNCHER_PATH = "/open/launcher";
    public static final String MSG_REQUEST_CHANNEL_LOGOS_PATH = "/request/logos";
    public static final String MSG_NLP_PATH = "/nlp";
    public static final String MSG_REQUEST_WATCH_CHANNEL = "/request/watch";

    private static final boolean FORCE_DATA_EXCHANGE = true;

    /**
     * Sends an update message to data apis and forces a disconnect after sending the message
     *
     * @param context A context to use to connect to the data API with
     * @param req     The request to send
     */
    public static void sendDataUpdate(Context context, final PutDataRequest req) {
        // This client belongs to this call alone, and the onConnected callback below is what later
        // disconnects it.
        final GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();

        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                // Passing true makes the client disconnect after putDataItem reports back, so each
                // call opens and closes its own connection.
                sendDataUpdate(client, req, true);
            }

            // A suspended connection is ignored and nothing is retried.
            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        client.connect();
    }

    /**
     * The caller owns this client, so it is never disconnected here, and it must already be
     * connected for the put to go through.
     */
    public static void sendDataUpdate(final GoogleApiClient client, final PutDataRequest req) {
        sendDataUpdate(client, req, false);
    }

    private static void sendDataUpdate(final GoogleApiClient client, final PutDataRequest req, final boolean shouldDisconnect) {
        Log.d(LOGGING_TAG, "Starting data send");
        // putDataItem is asynchronous. The callback only logs completion and does not look at the
        // result's status, so with shouldDisconnect it disconnects whether the put succeeded or
        // failed.
        Wearable.DataApi.putDataItem(
                client,
                req).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(final DataApi.DataItemResult dataItemResult) {
                Log.d(LOGGING_TAG, "Data send complete");

                if(shouldDisconnect) {
                    client.disconnect();
                }
            }
        });
    }

    public static void sendMessage(final GoogleApiClient client, final String path, final String msg) {
        sendMessage(client, path, msg, false);
    }

    /**
     * Looks up the connected nodes, sends the same payload to each one, and when shouldDisconnect
     * is set, disconnects only after the last send result has come back.
     */
    private static void sendMessage(final GoogleApiClient client, final String path, final String msg, final boolean shouldDisconnect) {
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                Log.d(LOGGING_TAG, "Nodes received for path " + path);
                // If the client has disconnected by the time the node list arrives, nothing is
                // sent; an owned client is still disconnected in the else branch.
                if (client != null && client.isConnected()) {
                    final List<Node> nodeList = nodes.getNodes();
                    // Counts the sends still pending and is shared by all of their callbacks. With
                    // 3 nodes it starts at 3, the third result brings it to 0, and only that
                    // callback disconnects.
                    final AtomicInteger remaining = new AtomicInteger(nodeList.size());
                    // With no nodes no send callback will ever run, so the owned client has to be
                    // disconnected here or it would stay connected.
                    if (shouldDisconnect && nodeList.isEmpty()) {
                        client.disconnect();
                    }
                    for (Node node : nodeList) {
                        Wearable.MessageApi.sendMessage(
                                client,
                                node.getId(),
                                path,
                                msg.getBytes()).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                Log.d(LOGGING_TAG, "Message sent to path " + path);
                                if(shouldDisconnect && remaining.decrementAndGet() == 0) {
                                    client.disconnect();
                                }
                            }
                        });
                    }
                } else if (shouldDisconnect && client != null) {
                    client.disconnect();
                }
            }
        });
    }

    /**
     * Sends a message to the connected nodes and forces a disconnect after sending the message
     *
     * @param context A context to use to connect to the message API with
     * @param path    The path to send the message to
     * @param msg     The message to send
     */
    public static void sendMessage(Context context, final String path, final String msg) {
        // Same connect-then-send pattern as the Context overload of sendDataUpdate, but for a
        // message to every connected node.
        final GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();

        client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                sendMessage(client, path, msg, true);
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        client.connect();
    }

    /**
     * Turns each map entry into a string field next to the timestamp. An entry keyed
     * "force_exchange" would replace the timestamp with its string. This goes through the
     * caller-owned client overload, so nothing is disconnected.
     */
    public static void sendDataUpdate(final GoogleApiClient client, final String path, final Map<String, String> data) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(path);

        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());

        for (String key : data.keySet()) {
            dataMap.getDataMap().putString(key, data.get(key));
        }

        sendDataUpdate(client, dataMap.asPutDataRequest());
    }

    /**
     * Each channel is serialized to a JSON string. The whole list and the signed-in flag travel as
     * one data item, so both update together; an empty array gives an empty list.
     */
    public static void updateBootstrapChannels(Context context, final WearChannel[] channels, boolean isSignedIn) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(DATA_REQUEST_CHANNELS_PATH);
        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());

        ArrayList<String> wearChannelStrs = new ArrayList<String>();
        for(WearChannel c : channels) {
            wearChannelStrs.add(WearChannelSerializer.toJson(c).toString());
        }

        // Stored as an ArrayList of JSON strings, so the receiver has to parse each element back
        // into a channel.
        dataMap.getDataMap().putStringArrayList(WEAR_CHANNELS_KEY, wearChannelStrs);

        dataMap.getDataMap().putBoolean(SIGNED_IN_KEY, isSignedIn);

        Log.d(LOGGING_TAG, "Sending updated channels");
        Log.d(LOGGING_TAG, "Channels " + channels);
        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    public static void updateFavoriteChannels(Context context, final ArrayList<String> channelNums) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(DATA_REQUEST_FAVORITES_PATH);
        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());
        // The caller's list is stored as given; each element is a channel number string.
        dataMap.getDataMap().putStringArrayList(WEAR_FAVORITES_KEY, channelNums);

        Log.d(LOGGING_TAG, "Sending updated favorites " + channelNums);
        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    public static void updateIsSignedInStatus(Context context, boolean isSignedIn) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(DATA_REQUEST_IS_SIGNED_IN_PATH);
        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());
        dataMap.getDataMap().putBoolean(SIGNED_IN_KEY, isSignedIn);

        Log.d(LOGGING_TAG, "Updating is signed in status with value " + isSignedIn);
        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    /**
     * Stores the action's string value together with the channel number it applies to, on the same
     * path that notifyVoiceProcessingNoResults uses.
     */
    public static void notifyVoiceProcessingWatchResult(Context context, VoiceActionEnum action, String channelNum) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(DATA_NLP_PATH);
        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());
        dataMap.getDataMap().putString(WEAR_CHANNEL_NUMBER_KEY, channelNum);
        dataMap.getDataMap().putString(WEAR_VOICE_ACTION_KEY, action.getValue());

        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    /**
     * Leaves out WEAR_CHANNEL_NUMBER_KEY, so the receiver gets only the NONE action value on the
     * shared path.
     */
    public static void notifyVoiceProcessingNoResults(Context context) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(DATA_NLP_PATH);
        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());
        dataMap.getDataMap().putString(WEAR_VOICE_ACTION_KEY, VoiceActionEnum.NONE.getValue());

        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    /**
     * The path comes from the caller, so the failure is written to whichever data item path the
     * caller names, with the error code under REQUEST_FAILED_KEY.
     */
    public static void sendRequestFailed(Context context, String path, String errorCode) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(path);

        dataMap.getDataMap().putLong(WearApi.FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());
        dataMap.getDataMap().putString(REQUEST_FAILED_KEY, errorCode);

        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    /**
     * The bitmap becomes a PNG Asset, and the channel number is stored next to it so the receiver
     * can match the image to its channel.
     */
    public static void sendChannelLogoRequest(Context context, Bitmap bitmap, final String channelNumber) {
        Asset bitmapAsset = createAssetFromBitmap(bitmap);

        PutDataMapRequest dataMap = PutDataMapRequest.create(DATA_CHANNEL_LOGO_PATH);

        dataMap.getDataMap().putLong(FORCE_DATA_EXCHANGE_KEY, System.currentTimeMillis());
        dataMap.getDataMap().putAsset(LOGO_IMAGE_KEY, bitmapAsset);
        dataMap.getDataMap().putString(WEAR_CHANNEL_NUMBER_KEY, channelNumber);

        sendDataUpdate(context, dataMap.asPutDataRequest());
    }

    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100; the whole bitmap is held
        // in memory as a byte array before it becomes an Asset.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    /**
     * Copies every entry except the timestamp into a plain map, keeping values as the DataMap
     * returns them (Long, String, Boolean, lists, Asset). For example, an item from
     * updateIsSignedInStatus becomes {signed_in=true}.
     */
    public static Map<String, Object> toMap(DataMap dataMap) {
        Map<String, Object> retVal = new HashMap<String, Object>();

        for (String key : dataMap.keySet()) {
            if (!key.equals(FORCE_DATA_EXCHANGE_KEY)) {
                retVal.put(key, dataMap.get(key));
            }
        }

        return retVal;
    }
}
