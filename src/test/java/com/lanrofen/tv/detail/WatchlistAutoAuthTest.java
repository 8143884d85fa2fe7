/*
 * Launches the app while the test server reports the device inside the home network, so the
 * session is signed in as the home account without a login. Pressing the watchlist button on
 * MOV3's page must open the login dialog instead of adding the title. The server's watchlist for
 * home must stay empty.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.provider.Settings;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WatchlistAutoAuthTest {

    @Test
    public void signedInByHomeNetworkTheWatchlistButtonAsksToSignIn() {
        // A device has an Android id, which the app sends as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppHost.server().setInHome(true);
        // The launch activity starts MainActivity, so its intent is taken to build MainActivity.
        Intent next = Shadows.shadowOf(AppHost.launch()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.idle();
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV3");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();

        // Reuses WatchlistTest's lookup, which climbs from the My Watchlist label to its checked
        // button.
        WatchlistTest.watchlistButton(main).performClick();
        AppHost.idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag(LoginModal.FRAGMENT_TAG));
        // The whole list must be empty, not just free of MOV3, so no watchlist change reached the
        // server.
        assertEquals(Arrays.asList(), AppHost.server().watchlist("home"));
    }
}
