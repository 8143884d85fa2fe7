/*
 * Runs the round-watch grid tuner, a ten-button digit pad built on the NumberPadActivity base. The
 * base turns each appended digit into a channel number, matches it against the stored channel
 * list, updates the hint and toggles the send and delete controls. onCreate passes the analytics
 * page name to the base's two-argument onCreate, which builds the click listeners. The views are
 * wired only once the WatchViewStub has inflated its layout, so the base's view fields stay null
 * until then. The two overrides add visual state on top of the base: the send text colour and the
 * delete image's enabled flag.
 */
package com.lanrofen.tv.wear;

import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.TextView;

import com.lanrofen.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This shows the round watch version of the grid tuner journey.
 */
public class GridTunerActivity extends NumberPadActivity {

    private View mDeleteImage;
    private List<View> mDigitButtons;
    private static final String LOG_TAG = GridTunerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Wearable Grid Tuner");       // When on screen, this class shares the base's mEventPage variable.
        setContentView(R.layout.activity_grid_tuner_watch);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mChannelHint = (TextView) findViewById(R.id.channel_hint);
                mSendToTV = findViewById(R.id.send_to_tv);
                mSendToTV.setOnClickListener(mSendToTvClickListener);
                mDelete = findViewById(R.id.delete_button);
                mDelete.setOnClickListener(mDeleteClickListener);
                // mDeleteImage must be assigned before the next line, because the overridden
                // setDeleteEnabled below touches it.
                mDeleteImage = findViewById(R.id.delete_image);

                setDeleteEnabled(false);
                setupDigits();
            }
        });

        // These values are set after the listener is registered but are read only when the hint is
        // updated after a digit or delete press. A scale factor of 1 shrinks the hint by one sp
        // per character of channel code.
        mEmptyChannelHint = getString(R.string.underscores);
        mHintTextScaleFactor = 1;
    }

    private void setupDigits() {
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        // Buttons are added in digit order, so each button's list index is the digit it types;
        // reordering these lines changes what each key enters.
        mDigitButtons = new ArrayList<View>();
        mDigitButtons.add(findViewById(R.id.number0));
        mDigitButtons.add(findViewById(R.id.number1));
        mDigitButtons.add(findViewById(R.id.number2));
        mDigitButtons.add(findViewById(R.id.number3));
        mDigitButtons.add(findViewById(R.id.number4));
        mDigitButtons.add(findViewById(R.id.number5));
        mDigitButtons.add(findViewById(R.id.number6));
        mDigitButtons.add(findViewById(R.id.number7));
        mDigitButtons.add(findViewById(R.id.number8));
        mDigitButtons.add(findViewById(R.id.number9));

        View.OnClickListener digitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns the position of the clicked view, for example 7 for number7,
                // which becomes the string "7".
                GridTunerActivity.this.appendDigit(String.valueOf(mDigitButtons.indexOf(v)));
            }
        };

        for (View digit : mDigitButtons) {
            digit.setOnClickListener(digitClickListener);
        }
    }


    @Override
    protected void setSendToTvEnabled(boolean enabled) {
        super.setSendToTvEnabled(enabled);
        ((TextView) mSendToTV).setTextColor(enabled ? getResources().getColor(R.color
                .keypad_text_send_normal) : getResources().getColor(R.color.keypad_text_disabled));
    }

    @Override
    protected void setDeleteEnabled(boolean enabled) {
        super.setDeleteEnabled(enabled);
        mDeleteImage.setEnabled(enabled);
    }
}
