/*
 * Locks Kid Zone through its lock button on a 360dp by 900dp screen. After sign-in it opens Kid
 * Zone from the drawer with MainActivityDrawerTest's helpers and dismisses the Got It dialog. It
 * then confirms in the lock modal. Finally it checks both the button's content description and the
 * ParentalControlsMediator state.
 */
package com.lanrofen.tv.kidzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
public class KidZoneLockTest {

    @Test
    public void theLockButtonLocksKidZone() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        MainActivityDrawerTest.openDrawerItem(main, "Kid Zone");
        AppHost.idle();
        AppHost.clickInDialog("Got It");
        TextView lock = (TextView) main.findViewById(R.id.kidZone_lock_button);
        lock.performClick();
        AppHost.idle();
        // The modal is taken as the latest dialog, so no other dialog may open between the click
        // and this lookup.
        View modal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(MainActivityDrawerTest.withText(modal, "Your account password unlocks Kid Zone."));
        MainActivityDrawerTest.withText(modal, "Lock").performClick();
        AppHost.idle();
        assertEquals("Kid Zone locked", lock.getContentDescription());
        // The lock is checked in the mediator as well, not only in the button's description.
        assertTrue(ParentalControlsMediator.getInstance().isLocked());
    }
}
