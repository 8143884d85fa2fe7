package com.lanrofen.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class VodPlaybackTest {

    @Test
    public void playFromDetailsResumesAtTheServersBookmarkAndSavesThePositionOnCloseAndPlaysAnAdBreakThatAScrubPasses() {
        // A device has an Android id; the DRM device id is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        SpectrumCache.getInstance().getPersistentCache().setDeveloperMode(true); // the overlay shows the stream's URL
        play(main, "SER1S1E1"); // watched to 10:00 (the server's bookmark)

        assertEquals(AppHost.server().baseUrl() + "/media/vod/VSER1S1E1/master.m3u8", text(main, R.id.stream_url));
        assertTrue(text(main, R.id.video_player_elapsed).startsWith("10:0"));

        main.findViewById(R.id.video_player_close).performClick();
        AppHost.idle();
        assertNull(main.getFragmentManager().findFragmentByTag(VideoPlayerFragment.FRAGMENT_TAG));
        assertTrue(SpectrumCache.getInstance().getPersistentCache().getBookmark("SER1S1E1") > 600_000);

        // Ad breaks two minutes in (two ads) and half way (one ad); its network (Kids Net) restricts fast-forward.
        play(main, "MOV3");
        SeekBar seekBar = (SeekBar) main.findViewById(R.id.video_player_seekbar);
        Canvas canvas = new Canvas();
        seekBar.draw(canvas);
        assertEquals(2, Shadows.shadowOf(canvas).getLinePaintHistoryCount());
        assertFalse(seekBar.isEnabled());
        main.findViewById(R.id.video_player_overlay_bottom).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).contains("Fast-forward is not available during ads on Kids Net."));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(121_000 - seekBar.getProgress(), TimeUnit.MILLISECONDS); // to the break
        AppHost.idle();
        assertEquals("Ad 1 of 2", text(main, R.id.video_player_live_stream_text));

        // The same breaks, fast-forward allowed: a drag past an unwatched break plays it, then a drag passes it.
        main.findViewById(R.id.video_player_close).performClick();
        AppHost.idle();
        play(main, "MOV1");
        seekBar = (SeekBar) main.findViewById(R.id.video_player_seekbar);
        drag(seekBar, seekBar.getMax() * 3 / 4);
        assertTrue(text(main, R.id.video_player_elapsed).startsWith("2:0"));
        assertEquals("Ad 1 of 2", text(main, R.id.video_player_live_stream_text));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(14_000, TimeUnit.MILLISECONDS);
        AppHost.idle();
        assertEquals("Ad 2 of 2", text(main, R.id.video_player_live_stream_text));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(16_000, TimeUnit.MILLISECONDS); // past the break
        AppHost.idle();
        assertEquals(View.GONE, main.findViewById(R.id.video_player_overlay_bottom_linear).getVisibility());
        // A drag whose first move stays short of the next break (60:00, one ad) and that ends past it.
        drag(seekBar, seekBar.getMax() * 3 / 4);
        assertFalse(seekBar.isPressed()); // the release past the break lets go of the thumb
        assertEquals(3_600_000, seekBar.getProgress(), 30_000); // the bar follows playback into the break
        assertEquals("Ad 1 of 1", text(main, R.id.video_player_live_stream_text));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(30_000, TimeUnit.MILLISECONDS); // past the break
        AppHost.idle();
        assertEquals(View.GONE, main.findViewById(R.id.video_player_overlay_bottom_linear).getVisibility());
        assertTrue(seekBar.getProgress() > 3_630_000);
        drag(seekBar, 1_800_000);
        assertTrue(text(main, R.id.video_player_elapsed).startsWith("30:0"));
    }

    /** Drags the thumb from where it is to the given position, as a finger would. */
    private static void drag(SeekBar seekBar, int toMs) {
        float y = seekBar.getHeight() / 2f;
        float from = x(seekBar, seekBar.getProgress());
        float to = x(seekBar, toMs);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, to, y, 0));
        AppHost.idle();
    }

    private static float x(SeekBar seekBar, int ms) {
        return seekBar.getPaddingLeft() + seekBar.getProgressDrawable().getBounds().width() * (float) ms / seekBar.getMax();
    }

    private static void play(MainActivity main, String titleId) {
        Title title = new Title();
        title.setTitleId(titleId);
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();
        main.findViewById(R.id.asset_details_poster_play_container).performClick();
        AppHost.idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
