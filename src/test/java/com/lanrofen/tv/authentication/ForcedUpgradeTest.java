/*
 * Sets both server versions to 3.0.0 before sign-in. The upgrade modal must then refuse to be
 * dismissed and must show the forced upgrade title.
 */
package com.lanrofen.tv.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpgradeTest {

    @Test
    public void aMinimumVersionAboveTheAppsForcesAnUpgrade() {
        // Both values are 3.0.0, so the minimum is 3.0.0 whichever argument carries it.
        AppHost.server().setAppVersions("3.0.0", "3.0.0");
        MainActivity main = AppHost.signIn("demo", "password");
        DialogFragment modal = (DialogFragment) main.getFragmentManager().findFragmentByTag("upgradeModal");
        // A modal that is not cancelable cannot be closed with back or an outside tap.
        assertFalse(modal.isCancelable());
        assertTrue(AppHost.screen(main).contains(main.getString(R.string.app_upgrade_forced_title)));
    }
}
