/*
 * Checks that a download pauses when the network goes away and finishes once Wi-Fi returns.
 * VGDrmOTTDownloader.allowSegments paces the downloader so the download can be caught part way.
 * setNetwork changes the shadow ConnectivityManager and then broadcasts the change. The same
 * DrmDownload object is followed from in progress to the completed list.
 */
package com.lanrofen.tv.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.lanrofen.core.model.Title;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.nds.vgdrm.api.download.VGDrmOTTDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NetworkPausesDownloadsTest {

    @Test
    public void aDownloadPausesWhileTheNetworkIsGoneAndGoesOnWhenItComesBack() {
        MainActivity main = com.lanrofen.tv.downloads.DownloadTitleTest.signInOnWifiWithSpace();
        VGDrmOTTDownloader.allowSegments(1); // the downloader holds after the first of the movie's four segments
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        // The Download lookup is done inline here: the first view with the text, then up to its
        // nearest clickable ancestor.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Download", View.FIND_VIEWS_WITH_TEXT);
        View download = found.get(0);
        while (!download.isClickable()) {
            download = (View) download.getParent();
        }
        download.performClick();
        AppHost.idle();
        DrmDownloadManager downloads = DrmDownloadManager.getInstance();
        DrmDownload movieDownload = downloads.getDownloadInProgress();
        // One of four segments done gives 1 / 4 = 25 percent.
        assertEquals(25, movieDownload.getState().getProgress());

        // The network is removed while the downloader is still held at one segment, so the pause
        // starts before any further progress.
        setNetwork(null);
        AppHost.idle();
        // The segment allowance changes only after the network is gone. Progress still at 25 below
        // therefore shows that the pause, not the allowance, is holding the download. The later
        // completion needs this setting to let the other three segments through.
        VGDrmOTTDownloader.allowSegments(-1);
        AppHost.idle();
        assertTrue(movieDownload.getState().isPaused());
        assertEquals(25, movieDownload.getState().getProgress());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        AppHost.idle();
        AppHost.idle();
        // The completed list must hold the very download object taken while it was in progress.
        assertTrue(downloads.getCompletedDownloads().contains(movieDownload));
    }

    /** The device's network becomes the given one (null: none) and the system tells the apps. */
    private static void setNetwork(NetworkInfo network) {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
