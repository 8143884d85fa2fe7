package com.lanrofen.tv.kidzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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
    public void onlyTheAccountPasswordUnlocksKidZone() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        ParentalControlsMediator.getInstance().lock();
        MainActivityDrawerTest.openDrawerItem(main, "Kid Zone");
        AppHost.idle();
        AppHost.clickInDialog("Got It");
        TextView lock = (TextView) main.findViewById(R.id.kidZone_lock_button);

        unlockWith(lock, "wrong");
        assertTrue(ParentalControlsMediator.getInstance().isLocked());
        assertEquals("Kid Zone locked", lock.getContentDescription());

        unlockWith(lock, "password");
        assertFalse(ParentalControlsMediator.getInstance().isLocked());
        assertEquals("Kid Zone unlocked", lock.getContentDescription());
    }

    private static void unlockWith(TextView lock, String password) {
        lock.performClick();
        AppHost.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(password);
        MainActivityDrawerTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unlock").performClick();
        AppHost.idle();
    }
}
