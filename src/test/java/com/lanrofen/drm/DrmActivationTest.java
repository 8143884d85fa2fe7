/*
 * Gives the device an Android id, launches the app and checks the DRM manager is not activated
 * yet. After signing in as demo it must be both initialized and activated.
 */
package com.lanrofen.drm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrmActivationTest {

    @Test
    public void signingInActivatesTheDeviceWithTheServersToken() {
        // A device has an Android id; the DRM device id is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppHost.launch();
        // Launching alone must not activate the device.
        assertFalse(DrmManager.getInstance().isActivated());
        AppHost.signIn("demo", "password");
        assertTrue(DrmManager.getInstance().isInitialized());
        assertTrue(DrmManager.getInstance().isActivated());
    }
}
