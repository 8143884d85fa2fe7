/*
 * Holds the shared number-pad logic. Digits entered by a subclass build up in mChannelNumber, at
 * most three of them. After each change the number is matched exactly against the channel list
 * loaded from WearPreferences, which shows the channel code as a hint and enables sending.
 * Subclasses must assign the protected view fields and mEmptyChannelHint before any digit is
 * entered, and attach the two listeners built in create. Sending starts the tune activity,
 * messages the phone and logs analytics; the entered number is cleared on the following onPause.
 */
package com.lanrofen.tv.wear;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.tv.wear.analytics.WearAnalytic;
import com.lanrofen.tv.wear.util.Util;

import java.util.List;

/**
 * The base for all Wearable Activities that implement a number pad.
 *
 * All that we have at this point is some logic around where the channel list is pulled down
 * from and basic operation of digits.
 */
public class NumberPadActivity extends WearBaseActivity {

    private static final String LOG_TAG = NumberPadActivity.class.getSimpleName();
    private static final int MAX_NUMBER_OF_DIGITS = 3;
    private static final int HINT_START_SIZE = 26;

    protected View.OnClickListener mSendToTvClickListener;
    protected View.OnClickListener mDeleteClickListener;
    protected List<WearChannel> mChannelList;
    protected String mEmptyChannelHint;
    protected float mHintTextScaleFactor = 1;
    protected TextView mChannelHint;
    protected View mSendToTV;
    protected View mDelete;
    protected TextView mChannelNumber;

    private boolean mIsSendingToTv;

    /**
     * Both onCreate variants end in create, so a subclass can use either one and still get the
     * listeners and channel list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String eventPage) {
        super.onCreate(savedInstanceState, eventPage);
        create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create();
    }

    private void create() {
        mIsSendingToTv = false;
        mChannelList = WearPreferences.getInstance().getChannelList();

        mSendToTvClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send view is enabled only after updateChannelHint finds a channel whose
                // number equals the text exactly.
                WearChannel channel = Util.channelForNumber(mChannelList, mChannelNumber
                        .getText().toString());
                startActivity(Util.createTuneActivity(NumberPadActivity.this, channel));
                // Set after starting the tune screen so that the onPause it causes clears the pad.
                mIsSendingToTv = true;

                sendMessage("/request/watch", channel.getChannelNumber());
                new WearAnalytic("Wearable Send to TV", mEventPage).add(channel).send(mClient);
            }
        };

        mDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDigit();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();

        // The pad is cleared only after a send, so a half-typed number survives other pauses.
        // updateChannelHint then disables send and delete and restores the empty hint.
        if (mIsSendingToTv) {
            mChannelNumber.setText("");
            updateChannelHint();
            mIsSendingToTv = false;
        }
    }

    protected void appendDigit(String digitToAppend) {
        String newNum = mChannelNumber.getText().toString() + digitToAppend;
        // A leading zero is refused: 0 on an empty pad gives "0" and vibrates, while "10" is
        // accepted. With three digits shown, a fourth press gives length 4, vibrates and leaves
        // the text unchanged.
        if (newNum.length() > MAX_NUMBER_OF_DIGITS || newNum.equals("0")) {
            Util.vibrate(this);
            return;
        }
        mChannelNumber.setText(newNum);
        updateChannelHint();
    }

    protected void removeDigit() {
        String oldNum = mChannelNumber.getText().toString();
        String newNum = "";
        // Deleting from an empty pad leaves it empty but still refreshes the hint and buttons.
        if (oldNum.length() > 0) {
            newNum = oldNum.substring(0, oldNum.length() - 1);
        }
        mChannelNumber.setText(newNum);
        updateChannelHint();
    }

    private void updateChannelHint() {
        String fullChannelNum = mChannelNumber.getText().toString();
        setDeleteEnabled(fullChannelNum.length() > 0);
        // Matching is exact string equality, and the first match in list order wins, so "5" does
        // not match a channel numbered "05".
        for (WearChannel c : mChannelList) {
            if (c.getChannelNumber().equals(fullChannelNum)) {
                setSendToTvEnabled(true);
                String channelCode = c.getChannelCode();
                mChannelHint.setText(channelCode);
                // For example, a 4-character code with scale factor 1 gives 26 - 4 = 22 sp. With a
                // factor of 0.5 the product 2.0 is truncated to 2, giving 24 sp.
                int textSize = HINT_START_SIZE -
                        (int)(c.getChannelCode().length() * mHintTextScaleFactor);
                mChannelHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return;
            }
        }
        setSendToTvEnabled(false);
        resetChannelHint();
    }

    private void resetChannelHint() {
        // The empty hint shrinks by one sp per character, so a 3-character hint is shown at 23 sp.
        mChannelHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, HINT_START_SIZE -
                mEmptyChannelHint.length());
        mChannelHint.setText(mEmptyChannelHint);
    }

    /**
     * Subclasses override this and the delete toggle to add visuals, calling super to keep the
     * enabled state.
     */
    protected void setSendToTvEnabled(boolean enabled) {
        mSendToTV.setEnabled(enabled);
    }

    protected void setDeleteEnabled(boolean enabled) {
        mDelete.setEnabled(enabled);
    }
}
