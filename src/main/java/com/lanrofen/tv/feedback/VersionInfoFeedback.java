/*
 * Works out at construction whether the app was installed from one of two known store installers
 * and whether the device maker matches a fixed manufacturer string. getAppStoreUri uses only the
 * device flag to pick a store URI string resource.
 */
package com.lanrofen.tv.feedback;

import android.os.Build;
import android.support.annotation.StringRes;

import com.lanrofen.tv.Application;
import com.lanrofen.tv.R;

public class VersionInfoFeedback {
    String mAppPackageName;
    boolean mDownloadedFromAmazon;
    boolean mAmazonDevice;

    /**
     * Default Constructor.
     */
    public VersionInfoFeedback() {
        mAppPackageName = Application.getInstance().getPackageName();
        String Installer = Application.getInstance().getPackageManager().getInstallerPackageName(mAppPackageName);

        mAmazonDevice = false;
        // An installer matching neither name, including the null returned for sideloaded installs,
        // leaves the download flag at its default false. Calling equals on the literal avoids
        // dereferencing that null.
        if ("com.amazon.venezia".equals(Installer)) {
            mDownloadedFromAmazon = true;
        } else if ("com.android.vending".equals(Installer)) {
            mDownloadedFromAmazon = false;
        }
        // This check runs after the installer checks, so on a matching device both flags end up
        // true whatever the installer was.
        if ("Amazon".equals(Build.MANUFACTURER)) {
            mDownloadedFromAmazon = true;
            mAmazonDevice = true;
        }
    }

    public boolean isAmazonDevice() {
        return this.mAmazonDevice;
    }
    public String getAppPackageName() {
        return this.mAppPackageName;
    }
    public boolean downloadedFromAmazon() {
        return this.mDownloadedFromAmazon;
    }

    @StringRes
    public static int getAppStoreUri(){
        // Each call builds a fresh instance and repeats the package manager lookup. Only the
        // device flag decides the result; the installer does not.
        return new VersionInfoFeedback().isAmazonDevice()
                ?R.string.uri_amazonappstore
                :R.string.uri_googleplay;
    }
}
