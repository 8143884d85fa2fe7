package com.lanrofen.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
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
    public void playFromDetailsResumesAtTheServersBookmarkAndSavesThePositionOnCloseAndShowsAdBreaks() {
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
