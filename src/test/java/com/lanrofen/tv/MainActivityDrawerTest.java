/*
 * Signs in and opens every drawer screen by its label. After each one, the container must hold the
 * fragment with the expected tag and the toolbar title must repeat the label. The tall screen set
 * by the qualifiers gives the ListView room to create all its rows at once. This matters because
 * withText only searches views that exist.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MainActivityDrawerTest {

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity main = AppHost.signIn("demo", "password");
        // Clears the dialog left open after sign-in before the drawer is used; whether a click
        // happened is not checked.
        AppHost.clickInDialog("OK");
        // Each pair is a drawer label and the fragment tag it must produce. The two on-demand
        // screens differ only by the suffix of their tag.
        String[][] items = {{"Live TV", "LiveTvFragment"}, {"Movies", "OnDemandFragment_MOVIES"},
                {"TV Shows", "OnDemandFragment_TVSHOWS"}, {"My Downloads", "DownloadsFragment"},
                {"Sport Zone", "SportZoneFragment"}, {"Kid Zone", "KidZoneFragment"}, {"Guide", "GuideFragment"},
                {"Support", "SupportFragment"}, {"Settings", "SettingsFragment"}, {"My Library", "MyLibraryFragment"}};
        for (String[] item : items) {
            openDrawerItem(main, item[0]);
            AppHost.idle();
            assertEquals(item[1], main.getFragmentManager().findFragmentById(R.id.container).getTag());
            assertEquals(item[0], ((TextView) main.findViewById(R.id.toolbar_title_text)).getText().toString());
        }
    }

    /** Taps the drawer row or footer cell that reads the label. */
    public static void openDrawerItem(MainActivity main, String label) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        AppHost.idle();
        ListView list = (ListView) main.findViewById(R.id.drawer_list_view);
        View view = withText(list, label);
        // The matched view is usually a TextView inside a row. Climbing through its parents stops
        // at the first clickable view or at a direct child of the list, whichever comes first.
        while (!view.isClickable() && view.getParent() != list) {
            view = (View) view.getParent();
        }
        // A list row must go through performItemClick so the list's item click listener runs.
        // Other cells take a plain click.
        if (view.getParent() == list) {
            int position = list.getPositionForView(view);
            // The row's position is passed as both the position and the id.
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
    }

    /** The view under view that reads the text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth first in child order, so the first match in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null when no view in the subtree reads exactly the text. openDrawerItem then throws a
        // NullPointerException on the missing label.
        return null;
    }
}
