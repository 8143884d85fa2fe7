/*
 * Checks search from the main toolbar. The search action starts SearchActivity for a result, a
 * typed query lists matching titles under the ALL, TITLES and NETWORKS tabs, and tapping a row
 * finishes the search with a result that opens that title's details. Robolectric only records the
 * started activity, so the test builds SearchActivity from the recorded intent and hands its
 * result back to the main activity itself. A second search, with no query typed, must list the
 * chosen title under Recent Searches. tapListRow and withText find a visible row by exact text and
 * click it through its ListView.
 */
package com.lanrofen.tv.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.AssetDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchFromTheToolbarOpensTheChosenResultsDetails() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Shadows.shadowOf(main).clickMenuItem(R.id.search_action);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // setup takes the activity through create, start and resume, so its views exist before
        // text is typed.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        AppHost.idle();
        ((EditText) search.findViewById(R.id.search_src_text)).setText("orbit");
        // Idling after the text is set lets the query run and the results list fill.
        AppHost.idle();
        assertTrue(AppHost.screen(search).contains("ALL\nTITLES\nNETWORKS\nThe Long Orbit\nMovie\n"));
        tapListRow(search, "The Long Orbit");
        assertTrue(search.isFinishing());
        // The search's result code and intent are fed back to the main activity with
        // receiveResult, as the system would do when the search finishes.
        Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(search).getResultCode(),
                Shadows.shadowOf(search).getResultIntent());
        AppHost.idle();
        // The main container now holds the details fragment, showing the chosen title and its
        // genre.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof AssetDetailsFragment);
        assertTrue(AppHost.screen(main).startsWith("The Long Orbit\nScience Fiction"));

        // The chosen result is kept as a recent search, offered while the query is empty.
        Shadows.shadowOf(main).clickMenuItem(R.id.search_action);
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class,
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppHost.idle();
        assertTrue(AppHost.screen(again).contains("Recent Searches\nThe Long Orbit\n"));
    }

    private static void tapListRow(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs to the ListView's direct child, because getPositionForView and performItemClick
        // take the row view.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        // The item id passed is the adapter's id for that position.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    private static View withText(View view, String text) {
        // Matches only visible TextViews, by exact and case-sensitive text, taking the first in
        // depth-first order; returns null if there is no match.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
