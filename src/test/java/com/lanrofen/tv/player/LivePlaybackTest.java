/*
 * Plays live TV from the drawer and checks the player against what the server returns. It checks
 * the stream URL for the current channel, a programme title, a caption toggle that flips a cached
 * setting, the caption text drawn on screen, and a send-to-TV dialog that posts one tune command.
 * The PersistentCache from SpectrumCache is read before and after a click to see the setting
 * change, and developer mode is on so the URL is shown. The caption helper draws the caption view
 * into a Robolectric canvas and reads back the first text drawn.
 */
package com.lanrofen.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {

    @Test
    public void liveTvPlaysTheChannelOnNowFromTheServersSessionWithItsCaptionsAndSendsItToTvFromFullScreen() {
        // A device has an Android id; the DRM device id is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        cache.setDeveloperMode(true); // the developer overlay shows the stream's URL
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // getChildAt takes drawer row 1 as it is already laid out, and clicking it opens live TV.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        AppHost.idle();

        assertEquals(AppHost.server().baseUrl() + "/media/live/101/master.m3u8", text(main, R.id.stream_url));
        // What is on now changes with the hour; the overlay names it.
        assertFalse(text(main, R.id.video_player_title).isEmpty());
        // The starting caption setting is recorded so the check holds whichever state it began in.
        boolean captions = cache.isClosedCaptioningEnabled();
        main.findViewById(R.id.mini_player_caption).performClick();
        AppHost.idle();
        assertNotEquals(captions, cache.isClosedCaptioningEnabled());
        assertEquals("Lanrofen Local", caption(main)); // the stream's caption

        // Resize goes to full screen, where the player has its own caption button and the guide's
        // ON NOW label is no longer on screen.
        main.findViewById(R.id.video_player_resize).performClick();
        AppHost.idle();
        assertTrue(main.findViewById(R.id.video_player_caption).getVisibility() == View.VISIBLE);
        assertFalse(AppHost.screen(main).contains("[ON NOW]"));
        // The full-screen caption button toggles captions back, so the caption view then draws no
        // text.
        main.findViewById(R.id.video_player_caption).performClick();
        AppHost.idle();
        assertEquals("", caption(main));

        assertEquals(View.VISIBLE, main.findViewById(R.id.video_player_sendtv).getVisibility());
        main.findViewById(R.id.video_player_sendtv).performClick();
        AppHost.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Both clicks are made inside the dialog's own decor view, which is separate from the
        // activity's window.
        AppHost.clickLast(dialog, "Bedroom");
        AppHost.clickLast(dialog, "Send");
        List<JsonObject> commands = AppHost.server().commands();
        // Exactly one command must reach the server: a tune to the chosen box's MAC address on the
        // channel's number.
        assertEquals(1, commands.size());
        assertEquals("tune", commands.get(0).get("Action").getAsString());
        assertEquals("00:1A:2B:3C:4D:02", commands.get(0).get("MacAddress").getAsString());
        assertEquals(2, commands.get(0).get("Channel").getAsInt()); // Lanrofen Local's number
        main.findViewById(R.id.video_player_close).performClick();
        AppHost.idle();
        // Closing the full-screen live player turns the phone back to the guide (portrait).
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    /** The text the caption view draws, "" for none. */
    private static String caption(MainActivity main) {
        // Drawing into a plain Canvas lets ShadowCanvas record the drawText calls. Only the first
        // recorded text is returned, so a caption drawn in several calls yields just its first
        // piece.
        Canvas canvas = new Canvas();
        main.findViewById(R.id.caption_view).draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        return drawn.getTextHistoryCount() > 0 ? drawn.getDrawnTextEvent(0).text : "";
    }


    private static String text(MainActivity main, int id) {
        // Throws NullPointerException if the id is not in the layout, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
