/*
 * Lets the user dial a channel number on a ring of digits: each tap on the circular seek bar
 * passes its digit to the inherited appendDigit, while the send and delete buttons start disabled.
 * The views are wired once the watch stub inflates. On the first visit, a full-screen tip is
 * layered over the screen, with arrows pointing at a sample digit and the send button. Dismissing
 * the tip records it in WearPreferences, so later launches skip it.
 */
package com.lanrofen.tv.wear;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrofen.commonwear.view.CircularSeekBar;
import com.lanrofen.commonwear.view.UxTipView;
import com.lanrofen.tv.R;
import com.lanrofen.tv.wear.view.text.WearTexViewLight;
import com.lanrofen.tv.wear.view.text.WearTexViewRegular;

public class RotaryTunerActivity extends NumberPadActivity {

    private static final String LOGGING_TAG = RotaryTunerActivity.class.getSimpleName();
    /**
     * When true, the tip is shown on every launch regardless of the stored preference.
     */
    private static final boolean DEBUG_ALWAYS_FIRST_LOAD = false;

    /**
     * Anchor points for the tip arrows, each paired with a view in the addArrow calls in
     * showUxTip.
     */
    private static final PointF TOP_RIGHT = new PointF(2, 0);
    private static final PointF TOP_CENTER = new PointF(.5f, -0.2f);
    private static final PointF TOP_LEFT = new PointF(.2f, -0.1f);
    private static final PointF BOTTOM_LEFT = new PointF(-1, 1);


    private CircularSeekBar mCircularSeekBar;
    private ViewGroup mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Wearable Rotary Tuner");
        setContentView(R.layout.activity_rotary_tuner_watch);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mRootView = (ViewGroup) findViewById(R.id.root_view);
                // mChannelHint, mSendToTV, mChannelNumber and mDelete are inherited fields; they
                // are filled here because the views exist only after inflation.
                mChannelHint = (TextView) findViewById(R.id.channel_hint);

                mSendToTV = findViewById(R.id.send_to_tv);
                mSendToTV.setOnClickListener(mSendToTvClickListener);
                // Sending and deleting start disabled because no digit has been entered yet.
                mSendToTV.setEnabled(false);

                mChannelNumber = (TextView) findViewById(R.id.channel_number);
                mDelete = findViewById(R.id.delete_button);
                mDelete.setOnClickListener(mDeleteClickListener);

                setDeleteEnabled(false);
                // The seek bar lives inside the inflated layout, so it is configured here and not
                // in onCreate.
                setupSeekBar();

                // The tip needs mRootView and the seek bar, so it is started only after inflation.
                if(DEBUG_ALWAYS_FIRST_LOAD || !WearPreferences.getInstance().haveShownRotaryTunerActivityTip()) {
                    showUxTip();
                }
            }
        });

        mEmptyChannelHint = getString(R.string.dashes);

        mChannelList = WearPreferences.getInstance().getChannelList();
    }

    private void setupSeekBar() {
        mCircularSeekBar = (CircularSeekBar) findViewById(R.id.circular_seekbar);

        // Progress starts at 0 with a maximum of 9, so the values the bar reports line up with the
        // digits 0 to 9.
        mCircularSeekBar.setMaxProgress(9);
        mCircularSeekBar.setProgress(0);

        mCircularSeekBar.setLockToProgress(true);
        // With sliding turned off and the bar hidden, the ring shows a tapped state instead of a
        // draggable handle.
        mCircularSeekBar.setSlidingAllowed(false);
        mCircularSeekBar.hideSeekBar();
        mCircularSeekBar.setShowCircleIndication(false);
        mCircularSeekBar.setShowTapState(true);

        mCircularSeekBar.setProgressColor(getResources().getColor(R.color.rotary_selected_progress));
        mCircularSeekBar.setRingBackgroundColor(getResources().getColor(R.color.rotary_unselected_progress));

        mCircularSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {

            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
                // Each change passes the bar's current value as text, so tapping 1 and then 2
                // calls appendDigit with "1" and then "2".
                appendDigit(String.valueOf(view.getProgress()));
            }
        });


        // The filled and unfilled digit paints share this light typeface and size, and differ only
        // in color.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

        Paint filledText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        filledText.setTypeface(tf);
        filledText.setTextSize(getResources().getDimensionPixelSize(R.dimen.rotary_input_digit));
        filledText.setColor(getResources().getColor(R.color.rotary_selected_text));

        Paint unfilledText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        unfilledText.setTypeface(tf);
        unfilledText.setTextSize(getResources().getDimensionPixelSize(R.dimen.rotary_input_digit));
        unfilledText.setColor(getResources().getColor(R.color.rotary_unselected_text));

        Paint tapStatePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        tapStatePaint.setColor(getResources().getColor(R.color.rotary_tapped_state));

        mCircularSeekBar.setDrawProgressIndicators(true);
        mCircularSeekBar.setTextColorFilled(filledText);
        mCircularSeekBar.setTextColor(unfilledText);
        mCircularSeekBar.setTapStatePaint(tapStatePaint);
    }

    private void showUxTip() {
        // Waits for a layout pass so the seek bar has its final size before the digit position for
        // the overlay is computed.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed straight away so the tip is built only once, even though later layouts
                // would fire this listener again.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final UxTipView uxTipView = new UxTipView(RotaryTunerActivity.this);


                final WearTexViewLight digitHint = new WearTexViewLight(RotaryTunerActivity.this);

                uxTipView.getMessageView().setTypeface(WearTexViewRegular.getTypeface(RotaryTunerActivity.this));

                uxTipView.setMessage(getString(R.string.rotatry_tuner_tip));
                uxTipView.setMessageOnBottom();
                uxTipView.setPadding(0, 0, 0, getResources().
                        getDimensionPixelOffset(R.dimen.round_bottom_large_margin));

                uxTipView.setBackgroundResource(R.color.ux_tip_view_background);
                // Turned on while the tip is up so it is highlighted in its enabled look; the
                // dismiss handler turns it back off.
                mSendToTV.setEnabled(true);
                uxTipView.addViewToHighlight(mSendToTV);

                // A copy of digit 9 is drawn at the position the seek bar computes for progress 9.
                // It uses the ring's digit size and unselected color, so the arrows can point at
                // it.
                int tipDigit = 9;
                digitHint.setText(String.valueOf(tipDigit));
                digitHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.rotary_input_digit));
                digitHint.setTextColor(RotaryTunerActivity.this.getResources().getColor(R.color.rotary_unselected_text));

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                PointF topLeftXy = mCircularSeekBar.computeViewTopLeftPointValue(tipDigit);
                // The computed point becomes the left and top margins, truncated to whole pixels.
                lp.setMargins((int)topLeftXy.x, (int)topLeftXy.y, 0, 0);
                mRootView.addView(digitHint, lp);

                uxTipView.addArrow(digitHint, TOP_RIGHT, mSendToTV, TOP_CENTER);
                uxTipView.addViewToHighlight(digitHint);
                uxTipView.addArrow(TOP_LEFT, digitHint, BOTTOM_LEFT);

                // Any tap on the tip dismisses it. It stores that the tip was shown, disables send
                // again and removes both overlay views.
                uxTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WearPreferences.getInstance().setHaveShownRotaryTunerActivityTip(true);
                        mSendToTV.setEnabled(false);
                        mRootView.removeView(digitHint);
                        mRootView.removeView(uxTipView);
                    }
                });

                // Added last and at full size, so it sits above everything, including the digit
                // copy, and catches taps anywhere on screen.
                mRootView.addView(uxTipView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

}
