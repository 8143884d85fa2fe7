/*
 * With a fixed Android id written to secure settings, the demo user opens registered devices and
 * sees 0 of 5. The user registers this device, confirms, and sees 1 of 5. The device is then
 * removed through a confirmation dialog, after which the screen must show 0 of 5 again and the
 * Register button must be back.
 */
package com.lanrofen.tv.settings;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RegisteredDevicesTest {

    @Test
    public void registerThisDeviceThenRemoveIt() {
        // A device has an Android id; the DRM device id is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.registered_devices_instruction).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).contains("0 of 5 devices registered"));
        clickable(root(main), "Register").performClick();
        AppHost.idle();
        AppHost.clickInDialog("OK");
        assertTrue(AppHost.screen(main).contains("1 of 5 devices registered"));

        clickable(root(main), "Remove").performClick();
        AppHost.idle();
        // The confirmation dialog has its own window, so its Remove button is searched under the
        // latest dialog's decor view, not under the activity's.
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove").performClick();
        AppHost.idle();
        String screen = AppHost.screen(main);
        // The rendered screen text is the assertion message, so a failure shows what was on
        // screen.
        assertTrue(screen, screen.contains("0 of 5 devices registered") && screen.contains("[Register]"));
    }

    private static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    /**
     * findViewsWithText matches any view whose text contains the given text, ignoring case, so the
     * filter keeps exact matches only. The first exact match is then climbed to its nearest
     * clickable ancestor, because a label often sits inside a clickable row. If nothing matches
     * exactly, found.get(0) throws. The cast assumes every match is a TextView.
     */
    private static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !((android.widget.TextView) v).getText().toString().equals(text));
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
