/*
 * Opens the watch as demo, taps the mic tip, presses the mic, and answers the speech request with
 * "watch toons". After the processing screen, the next screen must say Changing channel, and the
 * first server command must tune channel 22 on the default box.
 */
package com.lanrofen.tv.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.host.WatchStart;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WatchVoiceTuneTest {

    @Test
    public void aSpokenChannelNameIsMatchedOnThePhoneAndTunesTheDefaultBox() {
        WearMainActivity watch = WatchStart.launch("demo", "password");
        WatchStart.tap(watch, watch.getString(R.string.main_wear_activity_tip));

        watch.findViewById(R.id.mic_button).performClick();
        // The speech recognizer answers with what the user said.
        ShadowActivity shadow = Shadows.shadowOf(watch);
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("watch toons")));
        // The intent the mic button started for a result is answered with RESULT_OK and the heard
        // phrase, as a speech app would. If nothing was started for a result, the call returns
        // null and .intent throws.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, heard);
        // Two next() steps: the first reaches the processing activity that the result leads to,
        // and the second reaches the screen it then moves to.
        Activity processing = WatchStart.next(watch);

        assertTrue(AppHost.screen(WatchStart.next(processing)).contains("Changing channel"));
        JsonObject tune = AppHost.server().commands().get(0);
        assertEquals("tune 22 00:1A:2B:3C:4D:01", tune.get("Action").getAsString() + " " + tune.get("Channel")
                + " " + tune.get("MacAddress").getAsString());
    }
}
