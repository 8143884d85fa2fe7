/*
 * Shows the channel being sent to the TV inside the delayed-confirmation screen, and reports an
 * error if the handheld replies that the send failed. The channel travels as a JSON string in the
 * intent extra and in saved state. It is parsed in extractExtras and fills the inflated body in
 * onLayoutInflated. Once connected, the screen asks for the channel's logo, which arrives through
 * the base class as onLogoDownloaded.
 */
package com.lanrofen.tv.wear;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.commonwear.model.serialize.WearChannelSerializer;
import com.lanrofen.tv.R;
import com.google.android.gms.wearable.DataMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingChannelActivity extends DelayedConfirmationActivity {

    private static final String WEAR_CHANNEL_KEY = "wear_channel_key";

    private static final String LOG_TAG = SendingChannelActivity.class.getSimpleName();

    private WearChannel mWearChannel;

    private ImageView mNetworkLogo;

    /**
     * The channel is serialized to JSON because the intent carries it as a String; extractExtras
     * reverses this using the same key.
     */
    public static Intent create(Context context, WearChannel wearChannel) {
        Intent intent = new Intent(context, SendingChannelActivity.class);
        intent.putExtra(WEAR_CHANNEL_KEY, serialize(wearChannel));
        addLoadingMessage(intent, context.getString(R.string.changing_channel));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void extractExtras(Bundle extras) {
        super.extractExtras(extras);

        // A malformed string falls back to an empty WearChannel, so onLayoutInflated still has an
        // object to read.
        try {
            String channelJsonString = extras.getString(WEAR_CHANNEL_KEY);
            JSONObject wearChannelJson = new JSONObject(channelJsonString);
            mWearChannel = WearChannelSerializer.fromJson(wearChannelJson);
        }
        catch(JSONException e) {
            mWearChannel = new WearChannel();
            Log.e(LOG_TAG, "Failed to serialize channel, making blank one to avoid crash\n" + e.getMessage());
        }
    }

    @Override
    protected void onLayoutInflated() {
        super.onLayoutInflated();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated straight into mBodyContainer, so the returned view is the container and the
        // lookups below search within it.
        View sendingChannelView = inflater.inflate(R.layout.sending_channel_layout, mBodyContainer);

        ((TextView) sendingChannelView.findViewById(R.id.title)).setText(mWearChannel.getDelivery().getName());
        TextView subtitle = (TextView) sendingChannelView.findViewById(R.id.subtitle);
        subtitle.setText(mWearChannel.getDelivery().getSubtitle());
        // An empty subtitle is collapsed so it takes no space.
        subtitle.setVisibility(mWearChannel.getDelivery().getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) sendingChannelView.findViewById(R.id.network_name)).setText(mWearChannel.getChannelName());
        ((TextView) sendingChannelView.findViewById(R.id.channel_number)).setText(mWearChannel.getChannelNumber());
        mNetworkLogo = (ImageView) sendingChannelView.findViewById(R.id.network_logo);

    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // The logo is requested only after connecting, since the request is a message sent through
        // mClient.
        requestChannelLogos(mWearChannel.getChannelNumber());
    }

    @Override
    protected void onLogoDownloaded(Bitmap bitmap, String channelNumber) {
        // Logo downloads can belong to other channels, so only the one matching this channel's
        // number is shown.
        if (channelNumber.equals(mWearChannel.getChannelNumber())) {
            mNetworkLogo.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onData(String path, DataMap dataMap) {
        super.onData(path, dataMap);

        if(path.equals("/sendtotv")) {
            processSendToTvResponse(dataMap);
        }
    }

    private void processSendToTvResponse(DataMap dataMap) {

        // Only the presence of the "failed" key matters; its value is never read, and a reply
        // without it does nothing here.
        if(dataMap.containsKey("failed")) {
            Log.d(LOG_TAG,"Send to tv failed");
            startActivity(MessageActivity.create(this, getString(R.string.request_failed_message)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved under the same key and in the same JSON form as the intent extra.
        savedInstanceState.putString(WEAR_CHANNEL_KEY, serialize(mWearChannel));
    }

    private static String serialize(WearChannel wearChannel) {
        return WearChannelSerializer.toJson(wearChannel).toString();
    }
}
