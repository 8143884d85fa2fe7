/*
 * Shows a message with a button that asks the phone to open its launcher. create packs the message
 * and an analytics page name into the intent. onCreate restores both from the intent extras or the
 * saved state, writing the page name into the base's mEventPage. A page-view analytic is sent each
 * time the base reports a connection. Tapping the button sends "/open/launcher", starts the
 * platform ConfirmationActivity with its open-on-phone animation and logs a second analytic with
 * the same page name.
 */
package com.lanrofen.tv.wear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanrofen.tv.R;
import com.lanrofen.tv.wear.analytics.WearAnalytic;

/**
 * A simple screen that shows a message and a button that opens the app on the phone.
 */
public class OpenOnPhoneActivity extends WearBaseActivity {

    private static final String LOG_TAG = OpenOnPhoneActivity.class.getSimpleName();

    private static final String MSG_KEY = "msg_key";
    private static final String ANALYTICS_EVENT_PAGE_KEY = "analytics_event_page_key";

    private String mMessage;

    public static Intent create(Context context, String msg, String analyticsEventPage) {
        Intent intent = new Intent(context, OpenOnPhoneActivity.class);
        intent.putExtra(MSG_KEY, msg);
        intent.putExtra(ANALYTICS_EVENT_PAGE_KEY, analyticsEventPage);
        return intent;
    }

    private void extractExtras(Bundle extras) {
        mMessage = extras.getString(MSG_KEY);
        // Stores the page name in the base's mEventPage, which both analytics events in this class
        // read.
        mEventPage = extras.getString(ANALYTICS_EVENT_PAGE_KEY);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_on_phone);

        // Saved state is used only when the intent carries no extras; with neither, both fields
        // stay null and only an error is logged.
        Bundle extras = this.getIntent().getExtras();
        if ( extras != null ) {
            extractExtras(extras);
        }
        else if (savedInstanceState != null) {
            extractExtras(savedInstanceState);
        }
        else {
            Log.e(LOG_TAG, "Somehow this activity got created without the correct data");
        }


        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                TextView messageTextView = (TextView) findViewById(R.id.message_text);
                messageTextView.setText(mMessage);

                // The button listener is attached inside the stub callback because the button
                // exists only after the layout inflates.
                findViewById(R.id.open_on_phone_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage("/open/launcher");

                        showOpenOnPhoneAnimation();
                    }
                });
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putString(MSG_KEY, mMessage);
        // The page name is saved alongside the message so a restore from saved state also keeps
        // the analytics page.
        b.putString(ANALYTICS_EVENT_PAGE_KEY, mEventPage);
    }

    @Override
    public void onConnected(Bundle connectionHints) {
        super.onConnected(connectionHints);

        // Sent from onConnected rather than onCreate, so the page view goes out with the base's
        // mClient once a connection is reported.
        new WearAnalytic("Wearable View Page", mEventPage).send(mClient);
    }

    private void showOpenOnPhoneAnimation() {
        Intent intent = new Intent(OpenOnPhoneActivity.this, ConfirmationActivity.class);
        // The animation-type extra tells ConfirmationActivity to play its open-on-phone animation
        // instead of the default success one.
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
        startActivity(intent);

        new WearAnalytic("Wearable Open on Phone", mEventPage).send(mClient);
    }

}
