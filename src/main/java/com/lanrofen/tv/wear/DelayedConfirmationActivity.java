package com.lanrofen.tv.wear;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.DelayedConfirmationView;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrofen.tv.R;

/**
 * A generic replacement for the default Wearable confirmation animation.
 * <p>
 * Shows a loading message next to a delayed confirmation timer and closes itself when the timer
 * finishes.
 */
public class DelayedConfirmationActivity extends WearBaseActivity implements DelayedConfirmationView
        .DelayedConfirmationListener {

    /**
     * Timer length for the auto-close: 5000 ms, so the screen shows for five seconds unless a
     * subclass changes the flow.
     */
    private static final String LOGGING_TAG = DelayedConfirmationActivity.class.getSimpleName();
    private static final long DELAYED_LOADING_TIME_IN_MS = 5000;

    /**
     * Protected so subclasses can place their own content in the body once the layout is inflated.
     */
    protected RelativeLayout mBodyContainer;

    private static final String LOADING_MSG_KEY = "loading_msg_key";
    private DelayedConfirmationView mDelayedConfirmationView;
    protected String mLoadingMessage;
    private TextView mLoading;

    /**
     * Callers use this to fill in the intent before starting the activity. The key matches the one
     * read in extractExtras and written in onSaveInstanceState.
     */
    public static void addLoadingMessage(Intent i, String loadingMsg) {
        i.putExtra(LOADING_MSG_KEY, loadingMsg);
    }

    /**
     * Protected so subclasses can read extra keys, usually calling this first. The same method is
     * fed either the intent extras or the saved state.
     */
    protected void extractExtras(Bundle extras) {
        mLoadingMessage = extras.getString(LOADING_MSG_KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delayed_confirmation);

        // Intent extras take priority. Saved state is read only when the intent carries none.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            extractExtras(extras);
        } else if (savedInstanceState != null) {
            extractExtras(savedInstanceState);
        } else {
            Log.e(LOGGING_TAG, "Somehow this activity got created without the correct data");
        }

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mLoading = (TextView) findViewById(R.id.loading_message);
                mLoading.setText(mLoadingMessage);

                mBodyContainer = (RelativeLayout)findViewById(R.id.body_container);

                // Show the loading screen for a few seconds then automatically go away.
                mDelayedConfirmationView =
                        (DelayedConfirmationView) findViewById(R.id.delayed_confirm);
                mDelayedConfirmationView.setTotalTimeMs(DELAYED_LOADING_TIME_IN_MS);
                mDelayedConfirmationView.setListener(DelayedConfirmationActivity.this);
                // The subclass hook runs after the views and listener are set but before the timer
                // starts. This means subclass setup is in place when the countdown begins.
                DelayedConfirmationActivity.this.onLayoutInflated();
                mDelayedConfirmationView.start();
            }
        });

    }

    @Override
    public void onConnected(Bundle connectionHints) {
        super.onConnected(connectionHints);
    }

    protected void onLayoutInflated() {
        //Override in child classes.
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putString(LOADING_MSG_KEY, mLoadingMessage);
    }

    @Override
    public void onTimerFinished(View view) {
        // User didn't do anything so the timer finished and
        // we aren't aborting the activity.  Close the activity.  We're done.
        finish();
    }

    @Override
    public void onTimerSelected(View view) {
        // Nothing to do when the timer is tapped.
    }

}
