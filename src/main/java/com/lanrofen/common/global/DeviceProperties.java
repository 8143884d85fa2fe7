package com.lanrofen.common.global;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanrofen.common.Log;
import com.lanrofen.common.util.Utils;
import com.lanrofen.core.service.model.DisplayAttributes;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the device the app runs on. getInstance() returns null until initialize() has run.
 */
public class DeviceProperties {

    private static final String LOG_TAG = DeviceProperties.class.getSimpleName();

    private static DeviceProperties sInstance;

    private final Context mContext;
    private final String mDeviceUuid;

    private DeviceProperties(Context context) {
        mContext = context;
        mDeviceUuid = generateDeviceUuid(context);
    }

    public static void initialize(Context context) {
        sInstance = new DeviceProperties(context.getApplicationContext());
    }

    public static DeviceProperties getInstance() {
        return sInstance;
    }

    public String getDeviceUuid() {
        return mDeviceUuid;
    }

    /**
     * The device's name as shown to the user, e.g. "Samsung SM-G920V".
     */
    public static String getThisDeviceNickName() {
        return Utils.capitalize(Build.MANUFACTURER) + " " + Build.MODEL;
    }

    /**
     * Width and height are read at each call, so they follow the current orientation.
     */
    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen diagonal in inches and its pixels per inch, from the physical densities.
     */
    public DisplayAttributes getDisplayAttributes() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        double diagonalPixels = Math.hypot(metrics.widthPixels, metrics.heightPixels);
        double diagonalInches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        return new DisplayAttributes((float) diagonalInches, (int) Math.round(diagonalPixels / diagonalInches));
    }

    /**
     * The first non-loopback address of the device, IPv4 or IPv6 as asked, or "" when there is
     * none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        // IPv6 addresses may end in a zone suffix such as "%wlan0", which is dropped.
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            Log.w(LOG_TAG, "Unable to read network interfaces", e);
        }
        return "";
    }

    /**
     * The Wi-Fi MAC address, or null when Wi-Fi gives none.
     */
    public static String generateMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getMacAddress();
    }

    /**
     * The telephony device id, or ANDROID_ID when the device has none.
     */
    public static String generateDeviceUuid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceUuid = telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUuid;
    }
}
