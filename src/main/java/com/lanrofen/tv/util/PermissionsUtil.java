package com.lanrofen.tv.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lanrofen.tv.Application;

public class PermissionsUtil {

    private static final String LOG_TAG = PermissionsUtil.class.getSimpleName();

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * If all the correct permissions are granted initialize the app
     *
     * @return Boolean flag whether all the required permissions have been granted
     */
    public static boolean hasRequiredPermissions(Context context) {
        // Besides checking, this starts the app's services once, the first time all permissions
        // are found granted.
        boolean hasRequiredPermissions = false;

        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // a permission is missing
                return hasRequiredPermissions;
            }
        }
        // initialize app if all permissions were granted
        if (!Application.isInitialized()) {
            Application.getInstance().initializeServices();
        }
        hasRequiredPermissions = true;

        return hasRequiredPermissions;
    }


    /**
     * Request the permissions defined in the REQUIRED_PERMISSIONS list
     *
     * @param activity Activity used to make the request
     */
    public static void requestPermissions(Activity activity) {
        String permissionToRequest = null;

        // loop through all permissions until we find one not granted
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionToRequest = permission;
                // exit loop
                break;
            }
        }

        if (permissionToRequest != null) {
            Log.d(LOG_TAG, String.format("Requesting %s permission from user", permissionToRequest));

            String[] permissionsToRequest = new String[] { permissionToRequest };
            ActivityCompat.requestPermissions(activity, permissionsToRequest, PermissionsUtil.REQUEST_CODE);
        }
    }


    /**
     * Evaluate the result of a permissions request to determine whether all permissions were granted
     * and, if not, whether we will be able to re-request the denied permissions (with a rationale)
     * @param activity      Activity to evaluate the result of the permission request to
     * @param requestCode   Request code the permission request was made with
     * @param permissions   The permissions requested to be granted to the application
     * @param grantResults  The result of the request to grant the permissions
     * @return Permissions result state
     */
    public static PermissionsResult evaluatePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A request code other than REQUEST_CODE returns GRANTED without looking at the results.
        PermissionsResult permissionsResult = PermissionsResult.GRANTED;

        switch (requestCode) {
        case PermissionsUtil.REQUEST_CODE:
            // if grant results array is empty then we didn't get the permission granted
            if (grantResults.length > 0) {
                // The permissions and grantResults arrays are paired by index. The first denied
                // permission decides the result, and the ones after it are not checked.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            // permission not granted, but user has not checked `never ask again` so we can request again
                            permissionsResult = PermissionsResult.NOT_GRANTED;
                        } else {
                            // permission not granted, also user has checked `never ask again`, so permission will not be requested on next attempt
                            permissionsResult = PermissionsResult.NEVER_GRANTED;
                        }
                        break;
                    }
                }
            } else {
                permissionsResult = PermissionsResult.NOT_GRANTED;
            }

            break;
        }

        Log.d(LOG_TAG, "Received permissions request result: " + permissionsResult);
        return permissionsResult;
    }


    /**
     * Request code from permission request
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Indicates the result of a permissions request
     */
    public enum PermissionsResult {
        GRANTED,       // All permissions were granted successfully
        NOT_GRANTED,   // The given permissions were not granted, but can be requested again
        NEVER_GRANTED  // The user had checked the never ask again option for permissions not granted
    }

}
