/*
 * Queues MOV1 then MOV3 while the downloader may deliver only one segment, so the first download
 * stays in progress and the second waits. On the downloads screen it checks the running item's
 * percentage and the queue count. It pauses and resumes through one icon whose content description
 * flips between Pause and Resume. Finally it cancels the running download and expects the queued
 * title to take its place, with the queue list hidden.
 */
package com.lanrofen.tv.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.core.model.Title;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.downloads.progress.ProgressWheel;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.nds.vgdrm.api.download.VGDrmOTTDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    @Test
    public void theRunningDownloadShowsItsProgressPausesResumesAndCancelsAndTheQueueMovesUp() {
        // Shared setup from DownloadTitleTest: signed in with Wi-Fi and storage space, which
        // downloads need.
        MainActivity main = DownloadTitleTest.signInOnWifiWithSpace();
        VGDrmOTTDownloader.allowSegments(1); // the downloader holds after the first of the movie's four segments
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        clickable(main.getWindow().getDecorView(), "Download").performClick();
        AppHost.idle();
        Title next = new Title();
        next.setTitleId("MOV3");
        EventBus.getDefault().post(new AssetDetailEvent(next));
        AppHost.idle();
        // This press is on MOV3's page, now in front, so MOV3 queues behind MOV1.
        clickable(main.getWindow().getDecorView(), "Download").performClick();
        AppHost.idle();
        // A booking that ends while nothing downloads starts at once, so the second download is
        // booked before the first is paused.
        for (int i = 0; i < 20 && DrmDownloadManager.getInstance().getIncompleteDownloads().stream()
                .anyMatch(download -> download.getState().isBooking()); i++) {
            // Idles until no incomplete download is still booking. The 20-round bound ends the
            // loop even if booking never finishes.
            AppHost.idle();
        }
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        AppHost.idle();
        String screen = AppHost.screen(main);
        // One of four segments gives 25%. Download Queue (1) counts only MOV3, which is waiting.
        assertTrue(screen, screen.contains("The Long Orbit") && screen.contains("25% Completed")
                && screen.contains("Download Queue (1)"));

        View pauseResume = main.findViewById(R.id.current_download_pause_refresh_icon);
        pauseResume.performClick();
        AppHost.idle();
        ProgressWheel wheel = (ProgressWheel) main.findViewById(R.id.current_progress_wheel);
        // After the pause the icon offers Resume, and the wheel keeps the paused fraction of 0.25.
        assertEquals("Resume", pauseResume.getContentDescription());
        assertTrue(wheel.isShown());
        assertEquals(0.25f, wheel.getProgress(), 0.001f);

        pauseResume.performClick();
        AppHost.idle();
        assertEquals("Pause", pauseResume.getContentDescription());
        // After the resume the manager reports a download in progress again.
        assertTrue(DrmDownloadManager.getInstance().getDownloadInProgress() != null);

        main.findViewById(R.id.current_download_cancel_icon).performClick();
        AppHost.idle();
        // Cancelling asks for confirmation, and Stop Download confirms it.
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Stop Download").performClick();
        AppHost.idle();
        // The next download moves up into the current download's place; nothing is left queued.
        assertEquals("Robot Garden", ((TextView) main.findViewById(R.id.current_download_title)).getText().toString());
        assertFalse(main.findViewById(R.id.download_queue_list).isShown());
    }
    /**
     * Throws IndexOutOfBoundsException when no view's text equals the string exactly.
     */
    private static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Keeps exact matches only. For example, "Download Queue (1)" contains "Download" and
        // would otherwise be found first on the downloads screen.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        View view = found.get(0);
        // Climbs parents until a clickable one is reached, since a label often sits inside its
        // clickable container.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
