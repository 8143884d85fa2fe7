/*
 * Launches the app through AppHost. Checks that the application is initialized and that the
 * sign-in form is up, with its user and password fields shown.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void appStartsOnTheSignInForm() {
        LaunchActivity activity = AppHost.launch();

        assertTrue(Application.isInitialized());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        // isShown also needs every ancestor to be visible, so it is stricter than the
        // getVisibility check above.
        assertTrue(activity.findViewById(R.id.user_field).isShown());
        assertTrue(activity.findViewById(R.id.password_field).isShown());
    }
}
