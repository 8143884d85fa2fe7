package com.lanrofen.drm.util;

import android.os.Build;

import com.lanrofen.common.Inject;
import com.lanrofen.common.util.Utils;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.drm.R;

import java.util.List;

public class DrmDeviceUtils {

    /**
     * need to find out if there is any device with same name so that we can append a count so that the nickname is unique
     */
    public static String getUniqueNickName(List<DrmDevice> devicesToShow) {

        String thisDeviceNickName = Utils.capitalize(Build.MANUFACTURER) + " " + Build.MODEL;
        StringBuffer sb = new StringBuffer().append(thisDeviceNickName);
        int deviceWithSameName = 0;
        // A null list is treated as empty and yields the base name.
        if (devicesToShow != null) {
            for (DrmDevice device : devicesToShow) {
                // Every nickname starting with the base name counts, including already-suffixed
                // ones. Each nickname must be non-null.
                if (device.getNickName().startsWith(thisDeviceNickName)) {
                    deviceWithSameName++;
                }
            }
        }
        // Example: "Maker X1" with existing "Maker X1" and "Maker X1 <appender> 1" gives "Maker X1
        // <appender> 2".
        if (deviceWithSameName > 0) {
            sb.append(" ").append(Inject.getString(R.string.device_name_appender)).append(" ").append(deviceWithSameName);
        }

        return sb.toString();
    }
}
