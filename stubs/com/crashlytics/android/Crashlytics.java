/*
 * Stand-in for com.crashlytics.android.Crashlytics of the Fabric SDK (not served by any registry here): the crash
 * reporting kit the app hands to Fabric.with. It reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
