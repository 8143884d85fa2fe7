/*
 * Checks that tapping a finished download plays it from its file on the device and resumes at the
 * offline bookmark, not the streaming one. The setup signs in on Wi-Fi with space, opens a movie's
 * details through the event bus, starts the download and opens the downloads page from drawer row
 * 4. Both bookmarks are then written to the PersistentCache. The offline one is keyed by the
 * delivery id taken from the download view's tag. The player's URL and elapsed time are read from
 * the developer overlay.
 */
package com.lanrofen.tv.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.core.model.Delivery;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PlayDownloadTest {

    @Test
    public void aCompletedDownloadPlaysFromItsFileOnTheDeviceAtItsOfflineBookmark() {
        MainActivity main = com.lanrofen.tv.downloads.DownloadTitleTest.signInOnWifiWithSpace();
        SpectrumCache.getInstance().getPersistentCache().setDeveloperMode(true); // the overlay shows the stream's URL
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        clickable(main, "Download").performClick();
        AppHost.idle();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        AppHost.idle();

        // Watched offline to 1:30; the streaming bookmark has since gone back to the start.
        View copy = downloaded(main.findViewById(R.id.container));
        // 90,000 ms is 1:30. Setting the streaming bookmark to 0 makes a resume from the wrong
        // bookmark show a different time.
        SpectrumCache.getInstance().getPersistentCache().setOfflineBookmark(((Delivery) copy.getTag()).getDeliveryId(), "MOV1", 90_000);
        SpectrumCache.getInstance().getPersistentCache().setBookmark("MOV1", 0);
        copy.performClick();
        AppHost.idle();
        String url = ((TextView) main.findViewById(R.id.stream_url)).getText().toString();
        // A local path passes isFile, while a streamed URL would not name a file on disk.
        assertTrue(url, new File(url).isFile());
        String elapsed = ((TextView) main.findViewById(R.id.video_player_elapsed)).getText().toString();
        // A prefix of 1:3 accepts any elapsed time from 1:30 to 1:39.
        assertTrue(elapsed, elapsed.startsWith("1:3"));
    }

    /** The completed download's view: its tag is the downloaded delivery. */
    private static View downloaded(View view) {
        // Searches depth-first and returns the first clickable view tagged with a Delivery, or
        // null; the caller reads its tag as that Delivery.
        if (view.getTag() instanceof Delivery && view.isClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = downloaded(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    private static View clickable(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // The text match itself is returned if it is clickable; otherwise the nearest clickable
        // ancestor is returned.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
