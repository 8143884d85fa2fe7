/*
 * Adds an adult-content agreement to the server, then opens settings as demo and checks the
 * account name, A100 and the version text. It opens the privacy and warnings dialogs and checks
 * their text. It then taps the version label: developer mode in the persistent cache must still be
 * off after five taps and on after the sixth.
 */
package com.lanrofen.tv.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsShowTheAccountVersionAgreementsAndTheSixthVersionTapUnlocksDeveloperMode() {
        MainActivity main = openSettings();
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("demo") && screen.contains("A100") && screen.contains("Version 2.4.5"));

        main.findViewById(R.id.view_privacy_btn).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).contains("How the stand-in service keeps account data."));
        // The privacy dialog is closed before the warnings button is clicked.
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.view_warnings_btn).performClick();
        AppHost.idle();
        assertTrue(AppHost.screen(main).contains("Some titles are meant for adults only."));

        View version = main.findViewById(R.id.version);
        // Five taps, one short of the count at which the test expects developer mode to switch on.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertFalse(SpectrumCache.getInstance().getPersistentCache().isDeveloperModeEnabled());
        version.performClick();
        assertTrue(SpectrumCache.getInstance().getPersistentCache().isDeveloperModeEnabled());
    }

    private static MainActivity openSettings() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        // Added before settings open; the warnings dialog later must show exactly this agreement's
        // text.
        AppHost.server().addAgreement("adult", "AdultContent", "1", "Some titles are meant for adults only.");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        return main;
    }
}
