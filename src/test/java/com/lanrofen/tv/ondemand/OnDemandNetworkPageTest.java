/*
 * Checks that an On Demand network page shows its folder shelves again after the system destroys
 * and rebuilds the activity. The test navigates to the Movies folder page and checks the New
 * Releases shelf. It then drives pause, stop, save state and destroy, and builds a new
 * MainActivity from the same intent and the saved bundle.
 */
package com.lanrofen.tv.ondemand;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;

import com.lanrofen.core.model.Folder;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.util.NavigationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.test.platform.app.InstrumentationRegistry;

@RunWith(RobolectricTestRunner.class)
public class OnDemandNetworkPageTest {

    @Test
    public void aNetworkPageShowsItsFoldersShelvesAgainWhenTheSystemRecreatesIt() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Folder folder = new Folder("FMOVIES");
        folder.setName("Movies");
        NavigationUtil.navigateTo(main, OnDemandSortAndFilterFragment.Type.MOVIES_NETWORK, folder);
        AppHost.idle();
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("New Releases\nSee All\nThe Long Orbit\n"));

        // The system stops the screen, keeps its state and destroys it, then builds it anew.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Bundle saved = new Bundle();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        // State is saved after stop and before destroy, the order the system uses, and the bundle
        // is kept for the rebuild.
        instrumentation.callActivityOnSaveInstanceState(main, saved);
        instrumentation.callActivityOnDestroy(main);
        // setup(saved) hands the bundle to create and restore, so the page has to come back from
        // saved state, with no new navigation.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
        AppHost.idle();
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("New Releases\nSee All\nThe Long Orbit\n"));
    }
}
