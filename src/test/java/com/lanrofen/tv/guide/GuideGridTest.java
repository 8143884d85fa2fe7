/*
 * Checks that the guide grid is filled from saved guide chunk files. After the guide opens, the
 * app's file list must hold a guidechunks_ file. The channel column must list six networks in a
 * fixed order, and six programmes must show. Choosing the next date in the spinner must bring a
 * 12:00 AM label, again with six programmes.
 */
package com.lanrofen.tv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuideGridTest {

    @Test
    public void theGuideShowsEachChannelsProgrammesFromTheDownloadedChunksByDay() throws Exception {
        MainActivity main = openGuide();
        // fileList lists the app's private files, so a name containing guidechunks_ shows the
        // chunks were written to storage.
        assertTrue(Arrays.toString(main.fileList()).contains("guidechunks_"));
        View guide = main.findViewById(R.id.guideView);
        // Order matters here, so the logos are sorted by screen position rather than taken in
        // view-tree order.
        assertEquals(Arrays.asList("WLNF", "NEWS24", "SPORT1", "KIDS", "MMAX", "TOONS"), channelsTopDown(guide));
        assertEquals(6, programmes(guide).size());

        ((Spinner) main.findViewById(R.id.date_spinner)).setSelection(1);
        AppHost.hostStartedServices();
        assertTrue(texts(guide).contains("12:00 AM"));
        assertEquals(6, programmes(guide).size());
    }

    /** The network names of the channel column, top to bottom. */
    private static List<String> channelsTopDown(View guide) {
        List<View> logos = new ArrayList<>();
        collect(guide, R.id.guide_channel_logo, logos);
        // The tree order of the rows need not match their place on screen, so the screen Y
        // decides. Each name is the trimmed text of its logo.
        logos.sort((a, b) -> Integer.compare(screenY(a), screenY(b)));
        List<String> names = new ArrayList<>();
        logos.forEach(logo -> names.add(texts(logo).trim()));
        return names;
    }

    /** The programme names the grid shows. */
    private static List<String> programmes(View guide) {
        List<View> titles = new ArrayList<>();
        collect(guide, R.id.guide_delivery_title_text, titles);
        List<String> names = new ArrayList<>();
        titles.forEach(title -> names.add(((TextView) title).getText().toString()));
        // Empty titles are dropped, so only cells that show a programme name count toward the six.
        names.removeIf(String::isEmpty);
        return names;
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Returns the top edge on screen, which views on the same line share.
     */
    private static int screenY(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[1];
    }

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

    private static MainActivity openGuide() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_guide_cell_text).performClick();
        AppHost.hostStartedServices();
        return main;
    }
}
