/*
 * Taps each of the three account links on the sign-in screen in turn. Each one must start a
 * browser view intent on the provider's site.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ForgotLinksTest {

    @Test
    public void forgotAndCreateUsernameLinksOpenTheBrowser() {
        LaunchActivity activity = AppHost.launch();
        for (int id : new int[]{R.id.forgot_password, R.id.forgot_username, R.id.create_username}) {
            activity.findViewById(id).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue. Each pass of the
            // loop therefore sees only the intent its own click started.
            Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith("https://www.provider.example/"));
        }
    }
}
