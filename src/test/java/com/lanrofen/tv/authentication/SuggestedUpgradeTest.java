/*
 * With server versions 2.5.0 and 2.4.5, the signed-in app must show a cancelable upgrade modal
 * with the suggested title. Its upgrade button must start a view intent.
 */
package com.lanrofen.tv.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SuggestedUpgradeTest {

    @Test
    public void aNewerVersionOnTheServerSuggestsAnUpgradeThatOpensTheStore() {
        // Compared with the 3.0.0 pair in ForcedUpgradeTest, these values must lead to a
        // suggestion the user can dismiss.
        AppHost.server().setAppVersions("2.5.0", "2.4.5");
        MainActivity main = AppHost.signIn("demo", "password");
        DialogFragment modal = (DialogFragment) main.getFragmentManager().findFragmentByTag("upgradeModal");
        assertTrue(modal.isCancelable());
        assertTrue(AppHost.screen(main).contains(main.getString(R.string.app_upgrade_suggested_title)));
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text without regard to case, so it can also catch
        // labels. Only the clickable matches are pressed.
        modal.getDialog().getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.app_upgrade_button), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isClickable()) {
                view.performClick();
            }
        }
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }
}
