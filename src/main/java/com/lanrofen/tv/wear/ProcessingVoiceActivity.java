/*
 * Shows the words the user spoke, asks the connected handheld to interpret them, then reacts to
 * the reply. The spoken text arrives as an intent extra. It is sent as a "/nlp" message once the
 * Google API client connects, and the answer comes back as a data item on the same path through
 * onData. A WATCH answer opens the tune screen for the matching channel, while a NONE answer swaps
 * the processing view for example phrases. Both outcomes are reported to analytics along with the
 * spoken text.
 */
package com.lanrofen.tv.wear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanrofen.commonwear.model.VoiceActionEnum;
import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.tv.R;
import com.lanrofen.tv.wear.analytics.WearAnalytic;
import com.lanrofen.tv.wear.util.Util;
import com.google.android.gms.wearable.DataMap;

import java.util.List;

public class ProcessingVoiceActivity extends WearBaseActivity {

    private static final String LOGGING_TAG = ProcessingVoiceActivity.class.getSimpleName();
    private static final String SPOKEN_TEXT_KEY = "spoken_text";

    private List<WearChannel> mChannelList;
    private String mSpokenText;
    private TextView mUserMessage;
    private View mProcessingLayout;
    private View mExamplesLayout;

    /**
     * Builds the intent that carries the spoken text; onCreate reads it back under the same key.
     */
    public static Intent create(Context context, String spokenText) {
        Intent intent = new Intent(context, ProcessingVoiceActivity.class);
        intent.putExtra(SPOKEN_TEXT_KEY, spokenText);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Wearable Voice Tuner");
        setContentView(R.layout.activity_processing_voice);

        // Intent extras win over saved state, so a recreated activity still takes its text from
        // the original intent; with neither present, mSpokenText stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSpokenText = extras.getString(SPOKEN_TEXT_KEY);
        } else if (savedInstanceState != null) {
            mSpokenText = savedInstanceState.getString(SPOKEN_TEXT_KEY);
        } else {
            Log.e(LOGGING_TAG, "Somehow this activity got created without the correct data");
        }

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // These views exist only after the stub inflates its round or square layout, so
                // they are looked up here rather than right after setContentView.
                mUserMessage = (TextView) findViewById(R.id.user_message);
                mUserMessage.setText(mSpokenText);
                mProcessingLayout = findViewById(R.id.processing_layout);
                mExamplesLayout = findViewById(R.id.examples_layout);
            }
        });

        // Cached channel list used to turn the channel number in a WATCH reply into a WearChannel.
        mChannelList = WearPreferences.getInstance().getChannelList();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(SPOKEN_TEXT_KEY, mSpokenText);
    }

    @Override
    protected void onData(String path, DataMap dataMap) {
        super.onData(path, dataMap);

        if (path.equals("/nlp")) {
            Log.d(LOGGING_TAG, "With value: " + dataMap);
            readNlpResult(dataMap);
        }
    }

    /**
     * Any action other than NONE or WATCH is ignored, which leaves the processing view on screen.
     */
    private void readNlpResult(DataMap nlpDataMap) {
        Log.d(LOGGING_TAG, "Reading NLP Result");
        VoiceActionEnum voiceAction = VoiceActionEnum.fromValue(nlpDataMap.getString("voice_action"));
        if (voiceAction == VoiceActionEnum.NONE) {
            Log.d(LOGGING_TAG, "No Results");
            mProcessingLayout.setVisibility(View.GONE);
            mExamplesLayout.setVisibility(View.VISIBLE);
            new WearAnalytic("Wearable No Results Found", mEventPage)
                .addVoice(mSpokenText)
                .send(mClient);
        }
        else if (voiceAction == VoiceActionEnum.WATCH) {
            Log.d(LOGGING_TAG, "Watch Result Found");
            // The reply names the channel only by number, so it is matched against the cached list
            // before the tuner is launched.
            String channelNumber = nlpDataMap.getString("wear_channel_number");
            WearChannel channel = Util.channelForNumber(mChannelList, channelNumber);
            startActivity(Util.createTuneActivity(this, channel));
            new WearAnalytic("Wearable Send to TV", mEventPage)
                .add(channel)
                .addVoice(mSpokenText)
                .send(mClient);
        }
    }

    /**
     * Sending waits for the connection because the message goes through mClient. Super runs first
     * so the data listener that receives the "/nlp" reply is registered before the request goes
     * out.
     */
    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        sendMessage("/nlp", mSpokenText);
    }

}
