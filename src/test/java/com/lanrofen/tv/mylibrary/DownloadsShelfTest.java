/*
 * Checks that a downloaded title appears on the downloads shelf in My Library. Sign-in goes
 * through DownloadTitleTest.signInOnWifiWithSpace, and an AssetDetailEvent opens the details of
 * MOV1. The test clicks Download, then the drawer's first row returns to My Library, where the
 * shelf must show The Long Orbit.
 */
package com.lanrofen.tv.mylibrary;

import static org.junit.Assert.assertFalse;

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
public class DownloadsShelfTest {

    @Test
    public void myLibraryShowsTheCompletedDownloadOnItsDownloadsShelf() {
        MainActivity main = com.lanrofen.tv.downloads.DownloadTitleTest.signInOnWifiWithSpace();
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        clickable(main, "Download").performClick();
        AppHost.idle();

        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // getChildAt(0) needs the drawer's first row to be laid out; that row is My Library.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        AppHost.idle();
        View shelf = main.findViewById(R.id.mylibrary_downloads);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the search string, ignoring case, so any
        // view on the shelf that reads the title counts.
        shelf.findViewsWithText(found, "The Long Orbit", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }
    /**
     * Takes the first view whose text contains the given text and climbs to its nearest ancestor
     * that is clickable. It tests isClickable, not whether a listener is attached.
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
