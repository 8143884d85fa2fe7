/*
 * Checks what a tap on a programme in the guide does. On channel 2 it must open the video player,
 * and on channel 7 it must put AssetDetailsFragment in the container. Cells are found by matching
 * a channel number's row to programme titles at the same screen height. They are then tapped by
 * sending a touch down and up to the guide itself, not by calling performClick.
 */
package com.lanrofen.tv.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.AssetDetailsFragment;
import com.lanrofen.tv.player.VideoPlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuideProgrammeClickTest {

    @Test
    public void aProgrammeOnNowPlaysAndOneThatCannotPlayAwayFromHomeOpensItsDetails() throws Exception {
        MainActivity main = openGuide();
        View guide = main.findViewById(R.id.guideView);
        tap(guide, onNow(guide, "2"));
        // The player is found by its fragment tag, and the detail screen by the container it
        // fills.
        assertNotNull(main.getFragmentManager().findFragmentByTag(VideoPlayerFragment.FRAGMENT_TAG));

        // Back leaves the player before the second tap on the same guide view.
        main.onBackPressed();
        AppHost.idle();
        tap(guide, onNow(guide, "7"));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof AssetDetailsFragment);
    }

    /** The first programme cell in the row of the channel number: the grid starts at now. */
    private static View onNow(View guide, String channelNumber) {
        List<View> numbers = new ArrayList<>();
        List<View> titles = new ArrayList<>();
        collect(guide, R.id.guide_channel_numbers, numbers);
        collect(guide, R.id.guide_delivery_title_text, titles);
        for (View number : numbers) {
            if (((TextView) number).getText().toString().equals(channelNumber)) {
                for (View title : titles) {
                    // Both sides climb to their nearest ancestors with click listeners and compare
                    // their top edges on screen. The first title in tree order on that line is
                    // taken.
                    if (screenY(clickable(title)) == screenY(clickable(number))) {
                        return clickable(title);
                    }
                }
            }
        }
        // Thrown when no shown row has that number, or when no programme shares its line.
        throw new AssertionError("No programme on channel " + channelNumber);
    }

    /** A finger's tap near the cell's start: the guide takes only taps that come with a touch down. */
    private static void tap(View guide, View cell) {
        int[] at = new int[2];
        int[] origin = new int[2];
        cell.getLocationInWindow(at);
        guide.getLocationInWindow(origin);
        // Coordinates are made relative to the guide, ten pixels in from the cell's start and
        // halfway down. For example, a cell at (310, 520) in the window, a guide at (0, 200) and a
        // height of 80 give x = 320 and y = 360.
        float x = at[0] - origin[0] + 10, y = at[1] - origin[1] + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time. The up comes 50 ms later at the same point, so it reads
        // as a tap rather than a drag.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    /**
     * Climbs to the nearest view with a click listener, so one must exist above the starting view.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Walks depth-first and collects each shown view with the id, skipping hidden ones.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static int screenY(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[1];
    }


    /**
     * Signs in, dismisses the OK dialog, opens the guide from the drawer and runs the services it
     * starts before the grid is read.
     */
    private static MainActivity openGuide() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_guide_cell_text).performClick();
        AppHost.hostStartedServices();
        return main;
    }
}
