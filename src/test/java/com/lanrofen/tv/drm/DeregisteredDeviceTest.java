/*
 * Checks that downloads are removed once the device loses its download entitlement. It reuses the
 * Wi-Fi and storage setup from DownloadTitleTest and downloads a movie. It then removes the
 * entitlement through DrmManager and builds MainActivity afresh. The new activity must show a
 * "Downloads Deleted" notice and leave the full download list empty.
 */
package com.lanrofen.tv.drm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.model.Title;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DeregisteredDeviceTest {

    @Test
    public void downloadsAreDeletedWithANoticeWhenThisDeviceIsNoLongerRegistered() {
        MainActivity main = com.lanrofen.tv.downloads.DownloadTitleTest.signInOnWifiWithSpace();
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        clickable(main, "Download").performClick();
        AppHost.idle();
        // A completed download must exist before the entitlement goes, or the empty list checked
        // at the end would prove nothing.
        assertFalse(DrmDownloadManager.getInstance().getCompletedDownloads().isEmpty());

        // Another of the account's devices removes this one from the download devices.
        DrmManager.getInstance().removeEntitlementForDevice(null, Entitlement.DOWNLOAD_TO_GO);
        AppHost.idle();
        // The app starts again.
        main.finish();
        // The old activity is finished and destroyed before the new one is built, as on a real
        // relaunch.
        new Instrumentation().callActivityOnDestroy(main);
        // setup() takes the new activity through create, start and resume, using the intent from
        // MainActivity.newIntent with the old activity as its context.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(main)).setup().get();
        AppHost.idle();
        assertTrue(AppHost.screen(next).contains("Downloads Deleted"));
        // The full list must be empty, not only the completed list, so no download in any state
        // remains.
        assertTrue(DrmDownloadManager.getInstance().getFullListOfDownloads().isEmpty());
    }
    /**
     * Same lookup as in DownloadTitleTest, whose copy is private: the first view with the text,
     * then its nearest clickable ancestor.
     */
    private static View clickable(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
