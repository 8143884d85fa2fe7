/*
 * Gathers device facts once, at construction. It takes the form factor from the screen layout, the
 * model and serial from Build, an operating-system label, and free external storage in megabytes,
 * then writes each one into the current visit's device through its persist methods. The Analytics
 * context must be set first, because getType reads the configuration through it.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;

public class DeviceLogic {

    /** Constants. */
    private static final String LOG_TAG = DeviceLogic.class.getSimpleName();

    /* Device type. */
    private String mType;
    /* Device model. */
    private String mModel;
    /* Os system. */
    private String mOperatingSystem;
    /* Device uuid (device serial). */
    private String mUuid;
    /* Device available storage. */
    private String mAvailableStorage;

    /**
     * Every field is filled before persistData runs, so the visit receives all five values
     * together.
     */
    public DeviceLogic(){
        this.mType = getType();
        this.mModel = Build.MODEL;
        this.mUuid = Build.SERIAL;
        this.mOperatingSystem = getOperatingSystem();
        this.mAvailableStorage = getAvailableStorage();
        persistData();
    }

    private void persistData(){
        // Without a current visit the values are still computed but nothing is stored.
        if(Analytics.getInstance().getVisit() != null){
            Analytics.getInstance().getVisit().getDevice().persistType(mType);
            Analytics.getInstance().getVisit().getDevice().persistModel(mModel);
            Analytics.getInstance().getVisit().getDevice().persistOperatingSystem(mOperatingSystem);
            Analytics.getInstance().getVisit().getDevice().persistUuid(mUuid);
            Analytics.getInstance().getVisit().getDevice().persistAvailableStorage(mAvailableStorage);
        }
    }

    private String getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long megAvailable;
        String result;

        // Integer division by 1048576 (2 to the 20th) drops any fraction. For example, 1,572,864
        // bytes gives 1, reported as "1 Mb".
        megAvailable = stat.getAvailableBytes() / 1048576;

        Log.d(LOG_TAG, "Megs :" + megAvailable);
        result = megAvailable + " Mb";
        return result;
    }

    public String getOperatingSystem() {
        String result = "Android ";
        int currentapiVersion = Build.VERSION.SDK_INT;
        String releaseVersionString = Build.VERSION.RELEASE;

        // API levels 21 and 22 are labelled Lollipop; otherwise only the listed levels get a
        // name. E.g. SDK 23 with release "6.0" gives "Android 6.0", and SDK 18 gives
        // "Android " plus the release.
        if (currentapiVersion == 21 || currentapiVersion == 22) {
            result += "Lollipop " + releaseVersionString;
        } else if (currentapiVersion == 19) {
            result += "KitKat " + releaseVersionString;
        } else if (currentapiVersion == 16) {
            result += "Jelly Bean " + releaseVersionString;
        } else if (currentapiVersion == 14) {
            result += "Ice Cream Sandwich " + releaseVersionString;
        } else if (currentapiVersion == 11) {
            result += "Honeycomb " + releaseVersionString;
        } else if (currentapiVersion == 9) {
            result += "Gingerbread " + releaseVersionString;
        } else if (currentapiVersion == 8) {
            result += "Froyo "  + releaseVersionString;
        } else {
            result += releaseVersionString;
        }
        return result;
    }

    private String getType() {
        String result;
        // The size bits are ordered small 1, normal 2, large 3, xlarge 4, so both large and xlarge
        // count as a tablet. A normal screen (2) gives "androidPhone".
        boolean xlarge = ((Analytics.getInstance().getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if(xlarge){
            result = "androidTablet";
        }else{
            result = "androidPhone";
        }
        return result;
    }
}
