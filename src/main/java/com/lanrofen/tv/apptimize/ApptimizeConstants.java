/*
 * Keys for the two Apptimize boolean variables that choose the out-of-home message wording.
 */
package com.lanrofen.tv.apptimize;

public class ApptimizeConstants {

    // Out of Home
    public static final String APPTIMIZE_KEY_OOH_WITHOUT_SSID = "OOHWithoutSSID";
    public static final String APPTIMIZE_KEY_OOH_LONG = "OOHLong";

}
