/*
 * Builds the off-network message shown to the user from two Apptimize boolean variables and the
 * caller's location. The location chooses between the navigation-drawer strings and the asset
 * strings. The long-text flag chooses long or short wording, and the without-SSID flag chooses a
 * plain string or one formatted with the current Wi-Fi SSID. That gives eight possible resource
 * strings, four of them formatted with the SSID.
 */
package com.lanrofen.tv.apptimize;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.apptimize.ApptimizeVar;
import com.lanrofen.tv.R;

public class ApptimizeUtil {

    /**
     * Both variables default to true, so unless an experiment sets them, the long message without
     * the SSID is used.
     */
    private static ApptimizeVar<Boolean> sOOHIsLongText = ApptimizeVar.createBoolean(ApptimizeConstants.APPTIMIZE_KEY_OOH_LONG, true);
    private static ApptimizeVar<Boolean> sOOHWithoutSSID = ApptimizeVar.createBoolean(ApptimizeConstants.APPTIMIZE_KEY_OOH_WITHOUT_SSID, true);

    public static String apptimizeLimitedProgrammingModal(Context context, String locationCreation) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Read on every call, even when the chosen string does not use it.
        String ssid = info.getSSID();

        String infoMessage = "";

        // Any value other than exactly "inDrawer" selects the asset strings. A null
        // locationCreation throws here.
        if (locationCreation.equals("inDrawer")) {
            if (sOOHIsLongText.value()) {
                if (sOOHWithoutSSID.value()) {
                    infoMessage = context.getString(R.string.offnetwork_modal_msg_nav_long_a);
                } else {
                    // The resource string is expected to contain one format placeholder that
                    // receives the SSID.
                    infoMessage = String.format(context.getString(R.string.offnetwork_modal_msg_nav_long_b), ssid);
                }

            } else {
                if (sOOHWithoutSSID.value()) {
                    infoMessage = context.getString(R.string.offnetwork_modal_msg_nav_short_a);
                } else {
                    infoMessage = String.format(context.getString(R.string.offnetwork_modal_msg_nav_short_b), ssid);
                }
            }
        } else {
            if (sOOHIsLongText.value()) {
                if (sOOHWithoutSSID.value()) {
                    infoMessage = context.getString(R.string.offnetwork_message_from_asset_long_a);
                } else {
                    infoMessage = String.format(context.getString(R.string.offnetwork_message_from_asset_long_b), ssid);
                }
            } else {
                if (sOOHWithoutSSID.value()) {
                    infoMessage = context.getString(R.string.offnetwork_message_from_asset_short_a);
                } else {
                    infoMessage = String.format(context.getString(R.string.offnetwork_message_from_asset_short_b), ssid);
                }
            }
        }

        return infoMessage;
    }
}
