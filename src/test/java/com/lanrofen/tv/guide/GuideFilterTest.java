/*
 * Opens the programme guide and checks its channel filter. Picking local channels in the filter
 * popup must leave one channel, WLNF, in the grid. Adding Include Unsubscribed on top must keep it
 * at that one. The popup is reached as the application's latest popup window, and the grid is read
 * by walking the view tree for shown channel-logo views and joining their texts.
 */
package com.lanrofen.tv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuideFilterTest {

    @Test
    public void filteringOnLocalChannelsLeavesOnlyTheLocalChannelInTheGrid() throws Exception {
        MainActivity main = openGuide();
        main.findViewById(R.id.filter_and_sort_button).performClick();
        AppHost.idle();
        // The popup is not in the activity's view tree, so its content comes from the application
        // shadow's latest popup window.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(popup, main.getString(R.string.filter_channel_local_channels));
        popup.findViewById(R.id.accept).performClick();
        // Runs the services started by accepting, so the filtered grid is in place before it is
        // read.
        AppHost.hostStartedServices();

        List<View> logos = new ArrayList<>();
        collect(main.findViewById(R.id.guideView), R.id.guide_channel_logo, logos);
        assertEquals(1, logos.size());
        assertTrue(texts(logos.get(0)).contains("WLNF"));

        // Local channels stays ticked; also ticking "Include Unsubscribed" must not let every channel in.
        main.findViewById(R.id.filter_and_sort_button).performClick();
        AppHost.idle();
        // The popup is fetched again, because reopening gives a new latest window and the old
        // content view belongs to the first one.
        popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(popup, main.getString(R.string.filter_include_unsubscribed));
        popup.findViewById(R.id.accept).performClick();
        AppHost.hostStartedServices();

        // Clears the list so the count covers only the second pass.
        logos.clear();
        collect(main.findViewById(R.id.guideView), R.id.guide_channel_logo, logos);
        assertEquals(1, logos.size());
        assertTrue(texts(logos.get(0)).contains("WLNF"));
    }

    /**
     * Climbs from the first view with the text to the nearest view with a click listener, so a
     * label inside a row clicks the row. The text must be present, or found.get(0) throws.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Walks depth-first and adds each shown view with the id. Views that are not shown are left
     * out, and the children of a match are still searched.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Joins the text of every TextView beneath the view, one per line, in tree order. A view that
     * is neither a TextView nor a ViewGroup adds nothing. For a group holding TextViews "A" and
     * "B", the result is "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Signs in, dismisses the OK dialog, opens the guide from the drawer and runs the services
     * this starts, so the grid is filled before the test reads it.
     */
    private static MainActivity openGuide() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_guide_cell_text).performClick();
        AppHost.hostStartedServices();
        return main;
    }
}
