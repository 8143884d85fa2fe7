/*
 * Checks that edited favourite channels are saved on the test server. After sign-in and running
 * the started services, See All on the favourites shelf lists KIDS and WLNF. The test enters edit
 * mode, pauses and resumes the activity, removes KIDS, adds NEWS24 and presses Done. It then reads
 * /preferences from the server with the session token and compares the stored channel numbers.
 */
package com.lanrofen.tv.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.MainActivityDrawerTest;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class FavoriteChannelsTest {

    @Test
    public void editedFavoritesAreKeptOnTheServer() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        MyLibraryTest.runStartedServices(main);
        AppHost.idle();
        main.findViewById(R.id.mylibrary_favorites).findViewById(R.id.horizontal_shelf_title_container).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).startsWith("KIDS\n×\nWLNF\n×\n"));
        // Edit: KIDS leaves the favourites, NEWS24 joins them; Done saves.
        main.findViewById(R.id.favorite_edit_button).performClick();
        AppHost.idle();
        // Leave the app and come back while editing: every channel is still listed once.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        // Activity's own performPause and performResume are called by reflection to leave and come
        // back without recreating the activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        AppHost.idle();
        String editing = AppHost.screen(main);
        // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one counts
        // NEWS24 lines. One NEWS24 gives 2 pieces; a duplicate gives 3, and the assertion fails.
        assertEquals(editing, 1, editing.split("\nNEWS24\n", -1).length - 1);
        tapCard(main, "KIDS");
        tapCard(main, "NEWS24");
        main.findViewById(R.id.done_btn).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).startsWith("NEWS24\n×\nWLNF\n×\n"));

        HttpURLConnection preferences = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "/preferences").openConnection();
        // The token from the app's persistent cache goes in the header named by ServiceParams, so
        // the server answers for the signed-in account.
        preferences.setRequestProperty(com.lanrofen.core.service.ServiceParams.SESSION_HEADER, SpectrumCache.getInstance().getPersistentCache().getToken());
        String kept = new String(preferences.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the first Value field of the JSON reply is read; it holds the favourites as
        // comma-separated numbers.
        Matcher value = Pattern.compile("\"Value\":\"([^\"]*)\"").matcher(kept);
        assertTrue(kept, value.find());
        // Comparing sets ignores order and repeats; two numbers are expected, one for each
        // favourite left on screen.
        assertEquals(new HashSet<>(Arrays.asList("101", "102")), new HashSet<>(Arrays.asList(value.group(1).split(","))));
    }

    /**
     * Finds the network's text in the favourites grid and clicks its nearest clickable ancestor,
     * the card that edit mode toggles.
     */
    private static void tapCard(MainActivity main, String network) {
        View view = MainActivityDrawerTest.withText(main.findViewById(R.id.favorites_grid), network);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
