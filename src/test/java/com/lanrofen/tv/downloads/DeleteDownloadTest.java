/*
 * On a device set up with Wi-Fi and free space, downloads MOV1 and opens the downloads screen from
 * drawer position 4. It deletes the download through its overflow menu and a confirmation dialog,
 * then expects the title to be gone from the screen. The clickable helper finds a view whose text
 * equals the given string exactly and climbs to its nearest clickable ancestor.
 */
package com.lanrofen.tv.downloads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DeleteDownloadTest {

    @Test
    public void deleteACompletedDownloadFromTheDownloadsScreen() {
        // Shared setup from DownloadTitleTest, which signs in with Wi-Fi and storage ready so the
        // download is allowed.
        MainActivity main = DownloadTitleTest.signInOnWifiWithSpace();
        Title movie = new Title();
        movie.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(movie));
        AppHost.idle();
        clickable(main.getWindow().getDecorView(), "Download").performClick();
        AppHost.idle();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list_view);
        // Drawer position 4 is used for the downloads entry; getChildAt(4) needs at least five
        // rows laid out.
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        AppHost.idle();
        assertTrue(AppHost.screen(main).contains("The Long Orbit"));

        clickable(main.getWindow().getDecorView(), "\u22ee").performClick();
        // The menu is a PopupWindow rather than a dialog, so it is read from the application's
        // shadow.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) menu.getContentView().findViewById(R.id.popupWindowList);
        // Options are matched by label rather than position; performItemClick with a null view
        // still calls the list's item listener.
        for (int i = 0; i < options.getCount(); i++) {
            if ("Delete".equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
            }
        }
        AppHost.idle();
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        AppHost.idle();
        String screen = AppHost.screen(main);
        assertFalse(screen, screen.contains("The Long Orbit"));
    }
    private static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches substrings, ignoring case, so only exact matches are
        // kept. Each match is cast to TextView.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        View view = found.get(0);
        // A label often sits inside a clickable container, so the climb stops at the first
        // clickable view.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
