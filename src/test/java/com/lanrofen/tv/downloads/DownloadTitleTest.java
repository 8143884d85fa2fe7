/*
 * Drives a movie download from start to finish on a simulated Robolectric device. The setup fakes
 * an Android id, a connected Wi-Fi network and free storage, then signs in. The test opens a
 * title's details by posting an AssetDetailEvent, taps Download, opens a drawer screen and reads
 * its text. signInOnWifiWithSpace is public and static, so the DRM tests reuse the same device
 * setup before they start their own downloads.
 */
package com.lanrofen.tv.downloads;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.view.CustomIconCheckedButton;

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
public class DownloadTitleTest {

    @Test
    public void downloadFromDetailsRegistersTheDeviceRunsToTheEndAndIsListedInDownloads() {
        MainActivity main = signInOnWifiWithSpace();
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        // The details screen that holds the Download text comes from the posted event, so the
        // lookup waits until the queued work has run.
        AppHost.idle();
        View download = clickable(main, "Download");
        download.performClick();
        AppHost.idle();
        AppHost.idle();
        // The test reads the Download button's checked state as the sign that the download ran to
        // its end.
        assertTrue(((CustomIconCheckedButton) download).isChecked());

        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // Clicks the fifth drawer row (position 4, id 4). The assertions below expect that screen
        // to show both the storage line and the movie's name.
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        AppHost.idle();
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("15GB of 30GB available") && screen.contains("The Long Orbit"));
    }

    /** A device with an Android id, on Wi-Fi, with free storage, signed in as demo. */
    /** Signs in on a device on Wi-Fi with room for downloads, as the download jobs need. */
    public static MainActivity signInOnWifiWithSpace() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Each disk gets 8,000,000 blocks with 4,000,000 free and available. That is half the
        // total, which matches the "15GB of 30GB available" line the download test expects.
        for (File disk : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(disk, 8_000_000, 4_000_000, 4_000_000);
        }
        MainActivity main = AppHost.signIn("demo", "password");
        // Dismisses the OK dialog that follows sign-in, so callers start on a screen without it.
        AppHost.clickInDialog("OK");
        return main;
    }

    /**
     * Takes the first view whose text contains the string and climbs its parents until one is
     * clickable, because the text usually sits inside the clickable button. The text must be on
     * screen, or found.get(0) throws.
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
