/*
 * On a round screen, opens Channel Tuner and switches to the dial by tapping its tip text. It taps
 * digit 7 on the dial and sends, then expects Changing channel on the next screen and a first
 * server command that tunes channel 7 on the default box.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
public class WatchRotaryTunerTest {

    @Test
    public void aNumberPickedOnTheDialTunesTheDefaultBox() {
        Activity tuner = WatchStart.menu(WatchStart.launch("demo", "password"), "Channel Tuner");
        WatchStart.tap(tuner, tuner.getString(R.string.rotatry_tuner_tip));

        tapDigit(tuner.findViewById(R.id.circular_seekbar), 7);
        tuner.findViewById(R.id.send_to_tv).performClick();
        WatchStart.idle();

        assertTrue(AppHost.screen(WatchStart.next(tuner)).contains("Changing channel"));
        JsonObject tune = AppHost.server().commands().get(0);
        assertEquals("tune 7 00:1A:2B:3C:4D:01", tune.get("Action").getAsString() + " " + tune.get("Channel")
                + " " + tune.get("MacAddress").getAsString());
    }

    /** A tap on the dial's ring of digits (ten, clockwise from the top), three quarters out from its centre. */
    private static void tapDigit(View dial, int digit) {
        // Digits are 36 degrees apart (360 / 10). Digit 7 gives 252 degrees, where sin is about
        // -0.951 and cos about -0.309, so the tap lands left of centre and slightly below it.
        double angle = Math.toRadians(digit * 36);
        // The radius is three quarters of half the smaller padded side. For example, a 200 by 200
        // dial with 10 px padding on every side gives min(180, 180) * 0.75 / 2 = 67.5.
        float radius = Math.min(dial.getWidth() - dial.getPaddingLeft() - dial.getPaddingRight(),
                dial.getHeight() - dial.getPaddingTop() - dial.getPaddingBottom()) * 0.75f / 2;
        float x = dial.getWidth() / 2f + (float) (radius * Math.sin(angle));
        // Screen y grows downwards, so the cosine is subtracted to put 0 degrees at the top.
        float y = dial.getHeight() / 2f - (float) (radius * Math.cos(angle));
        // A down event at time 0 and an up event at 10 ms, at the same point, make one tap. Both
        // are dispatched straight to the dial rather than through the window.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
