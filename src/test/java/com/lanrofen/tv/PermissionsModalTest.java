/*
 * Launches LaunchActivity directly and answers its permission request with a refusal. The
 * Permissions Needed modal must appear, and its settings button must open this app's details page
 * in system settings.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.modals.core.Modal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsModalTest {

    @Test
    public void aRefusedPermissionShowsTheModalWhoseSettingsButtonOpensTheAppSettings() {
        // Called only for its side effects before the activity is built; the returned server is
        // dropped.
        AppHost.server();
        // Built here rather than through AppHost.launch, so the controller can pause and resume
        // the activity around the permission result.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        // The request the activity made at startup; its code and permissions are replayed below.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Pausing before the result and resuming after it matches how Android delivers a
        // permission answer while its permission dialog covers the activity.
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        AppHost.idle();

        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("Permissions Needed"));
        ((Modal) activity.getFragmentManager().findFragmentByTag("modalTag"))
                .getButton(R.string.permissions_modal_settings_button).performClick();
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI points the settings screen at this app alone.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
