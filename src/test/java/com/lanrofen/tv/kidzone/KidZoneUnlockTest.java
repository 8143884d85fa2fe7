/*
 * Checks that a locked Kid Zone opens only with the account password and keeps the user inside
 * until then. After sign-in the lock is set through the ParentalControlsMediator instance and Kid
 * Zone is opened. A wrong password leaves it locked, and the drawer button and Back each raise a
 * password prompt that is then cancelled. The right password unlocks it, so Settings can be
 * opened. unlockWith drives the lock button's prompt.
 */
package com.lanrofen.tv.kidzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.MainActivityDrawerTest;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class KidZoneUnlockTest {

    @Test
    public void onlyTheAccountPasswordUnlocksKidZoneAndLetsTheUserLeaveIt() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        // The lock is set before Kid Zone opens, so the screen starts in its locked state.
        ParentalControlsMediator.getInstance().lock();
        MainActivityDrawerTest.openDrawerItem(main, "Kid Zone");
        AppHost.idle();
        AppHost.clickInDialog("Got It");
        TextView lock = (TextView) main.findViewById(R.id.kidZone_lock_button);

        unlockWith(lock, "wrong");
        assertTrue(ParentalControlsMediator.getInstance().isLocked());
        assertEquals("Kid Zone locked", lock.getContentDescription());

        // Locked, the toolbar's drawer button and Back ask for the password and Kid Zone stays.
        for (Runnable wayOut : new Runnable[] {toolbarDrawerButton(main)::performClick, main::onBackPressed}) {
            // Comparing against the latest dialog from before the action shows that each way out
            // opens a new prompt, not the leftover intro dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            wayOut.run();
            AppHost.idle();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof KidZoneFragment);
            assertFalse(main.isFinishing());
            // Cancel closes the prompt, so the next way out and the unlock below each start with
            // no prompt open.
            AppHost.clickInDialog("Cancel");
            AppHost.idle();
        }

        unlockWith(lock, "password");
        assertFalse(ParentalControlsMediator.getInstance().isLocked());
        assertEquals("Kid Zone unlocked", lock.getContentDescription());
        MainActivityDrawerTest.openDrawerItem(main, "Settings");
        AppHost.idle();
        assertEquals("SettingsFragment", main.getFragmentManager().findFragmentById(R.id.container).getTag());
    }

    /**
     * Walks the toolbar's children in order and returns the first ImageButton, which the test
     * treats as the drawer button.
     */
    private static View toolbarDrawerButton(MainActivity main) {
        for (int i = 0; ; i++) {
            if (main.getToolbar().getChildAt(i) instanceof ImageButton) {
                return main.getToolbar().getChildAt(i);
            }
        }
    }

    /**
     * Clicks the lock, types the password into the prompt's edit_text field and presses Unlock.
     * Idling after each click lets the prompt appear, and the result take effect, before the
     * caller checks the lock state.
     */
    private static void unlockWith(TextView lock, String password) {
        lock.performClick();
        AppHost.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(password);
        MainActivityDrawerTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unlock").performClick();
        AppHost.idle();
    }
}
