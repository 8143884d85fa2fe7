/*
 * Checks that the limited-programming modal appears right after sign-in and does not appear on the
 * next start once don't-show-again is ticked. restart destroys the activity and builds a new
 * MainActivity, so the choice has to outlast the first instance.
 */
package com.lanrofen.tv.modals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LimitedProgrammingAtStartTest {

    @Test
    public void awayFromHomeTheStartShowsLimitedProgrammingUntilDontShowAgainIsChecked() {
        MainActivity main = AppHost.signIn("demo", "password");
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.offnetwork_modal_title)));
        // The box is ticked first, then OK closes the modal; both clicks act on the same dialog.
        AppHost.clickInDialog(main.getString(R.string.modal_checkbox_do_not_show_again_long));
        AppHost.clickInDialog(main.getString(R.string.ok));
        AppHost.idle();

        restart(main);
        // The latest dialog stays the closed modal unless the new start shows another one, so a
        // false isShowing means no new one was shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The app's next start: the previous screen is destroyed, a new MainActivity opens. */
    private static MainActivity restart(MainActivity previous) {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(previous);
        // setup drives the new activity through create, start and resume, so any start dialog is
        // raised before the idle.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        return next;
    }
}
