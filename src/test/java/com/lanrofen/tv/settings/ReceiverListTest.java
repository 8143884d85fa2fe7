/*
 * Signs in, opens settings from the drawer and works the receiver list: Bedroom is made the
 * default and checked on the TV, then renamed to Den through the nickname dialog. The last command
 * the server recorded must be an inform action. After the cached boxes are emptied and settings
 * are built again, the default-receiver field must read Den. Each group of clicks is followed by
 * AppHost.idle() before the next view lookup.
 */
package com.lanrofen.tv.settings;

import static org.junit.Assert.assertEquals;

import android.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverListTest {

    @Test
    public void theReceiverListMakesBedroomPrimaryRenamesItAndShowsItsNameOnTheTv() {
        MainActivity main = openSettings();
        // Opens the list fragment tagged receiverList, which receiverList() looks up below.
        main.findViewById(R.id.default_receiver_area).performClick();
        AppHost.idle();
        View bedroom = row(receiverList(main), "Bedroom");
        bedroom.findViewById(R.id.make_default).performClick();
        bedroom.findViewById(R.id.check_tv).performClick();
        AppHost.idle();
        // The check_tv click is the last one that reaches the server before this read, so the
        // inform command is expected at the end of the list. If no command was recorded, last()
        // throws IndexOutOfBoundsException.
        JsonObject inform = last(AppHost.server().commands());
        assertEquals("inform", inform.get("Action").getAsString());

        // Edit opens a dialog fragment tagged modalTag, and its edit_text is filled before Save is
        // clicked.
        bedroom.findViewById(R.id.edit).performClick();
        AppHost.idle();
        ((EditText) main.getFragmentManager().findFragmentByTag("modalTag").getView().findViewById(R.id.edit_text)).setText("Den");
        AppHost.clickInDialog(main.getString(R.string.settings_nickname_save));
        AppHost.idle();

        // Settings opened afresh asks the server for the receivers again.
        SpectrumCache.getInstance().getMemoryCache().cacheSetTopBoxes(null);
        // Going to support and then back through the user cell makes the settings screen build
        // again. Because the cache was emptied, Den can only show if the rename was kept outside
        // it.
        main.findViewById(R.id.drawer_support_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        assertEquals("Den", ((TextView) main.findViewById(R.id.default_receiver_value)).getText().toString());
    }

    private static MainActivity openSettings() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        return main;
    }

    /**
     * Gives a NullPointerException if no fragment tagged receiverList exists yet.
     */
    private static ViewGroup receiverList(MainActivity main) {
        return ((ListFragment) main.getFragmentManager().findFragmentByTag("receiverList")).getListView();
    }

    /**
     * Scans only the list's current child views, that is, rows that are laid out, and compares
     * receiver_name text exactly. Rows without that view are skipped. A name that is not found
     * fails the test with an AssertionError rather than returning null.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.receiver_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No receiver row " + name);
    }

    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }
}
