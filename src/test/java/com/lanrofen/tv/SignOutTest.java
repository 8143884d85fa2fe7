/*
 * Signs in, opens Settings from the drawer's user cell, and signs out through the toolbar item.
 * The stored token must then stop counting as valid, and MainActivity must finish and start
 * LaunchActivity. A fresh launch must then show the sign-in form.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signingOutInSettingsClearsTheSessionAndReturnsToTheSignInForm() {
        MainActivity main = AppHost.signIn("demo", "password");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        // For a signed-in user, the same sign_in_out item signs out.
        assertTrue(main.getToolbar().getMenu().performIdentifierAction(R.id.sign_in_out, 0));
        AppHost.idle();

        assertFalse(SpectrumCache.getInstance().getPersistentCache().isValidToken());
        assertTrue(main.isFinishing());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        LaunchActivity launch = AppHost.launch();
        assertTrue(launch.findViewById(R.id.login_layout).isShown());
    }
}
