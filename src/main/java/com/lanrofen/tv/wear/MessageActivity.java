/*
 * Displays a single text message on the watch. create builds the launch intent with the message
 * under MSG_KEY. onCreate reads it back from the intent extras or, failing that, from the saved
 * state, and shows it once the stub's layout is inflated. onSaveInstanceState writes it under the
 * same key so a recreated instance can restore it.
 */
package com.lanrofen.tv.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.widget.TextView;

import com.lanrofen.tv.R;

/**
 * Shows a simple text message.
 *
 * The message is passed in through the intent and kept through onSaveInstanceState.
 */
public class MessageActivity extends Activity {

    private static final String LOGGING_TAG = MessageActivity.class.getSimpleName();
    private static final String MSG_KEY = "msg_key";
    protected String mMessage;

    public static Intent create(Context context, String msg) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MSG_KEY, msg);
        return intent;
    }

    protected void extractExtras(Bundle extras) {
        mMessage = extras.getString(MSG_KEY);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Intent extras take priority and saved state is read only when the intent has no extras;
        // if neither exists the error is logged and mMessage stays null.
        Bundle extras = this.getIntent().getExtras();
        if ( extras != null ) {
            extractExtras(extras);
        }
        else if (savedInstanceState != null) {
            extractExtras(savedInstanceState);
        }
        else {
            Log.e(LOGGING_TAG, "Somehow this activity got created without the correct data");
        }


        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // The text view is looked up inside the stub callback because the round or square
                // layout exists only after inflation.
                TextView messageTextView = (TextView) findViewById(R.id.message_text);
                messageTextView.setText(mMessage);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putString(MSG_KEY, mMessage);
    }

}
