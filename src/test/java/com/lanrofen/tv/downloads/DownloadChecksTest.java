/*
 * Runs without the Wi-Fi setup the other download tests use, so the device stays on mobile data.
 * Pressing Download on MOV1's page must show a Wi-Fi Required message and leave the download
 * manager's full list empty.
 */
package com.lanrofen.tv.downloads;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.lanrofen.core.model.Title;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DownloadChecksTest {

    @Test
    public void onMobileDataADownloadAsksForWifiAndIsNotQueued() {
        // A device with an Android id, on the host's mobile network.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text contains Download, ignoring case, and clicks its nearest
        // clickable ancestor.
        main.getWindow().getDecorView().findViewsWithText(found, "Download", View.FIND_VIEWS_WITH_TEXT);
        View download = found.get(0);
        while (!download.isClickable()) {
            download = (View) download.getParent();
        }
        download.performClick();
        AppHost.idle();

        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("Wi-Fi Required"));
        // An empty full list means the download was neither queued nor started.
        assertTrue(DrmDownloadManager.getInstance().getFullListOfDownloads().isEmpty());
    }
}
