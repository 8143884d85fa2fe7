/*
 * Stand-in for com.stericson.RootTools.RootTools of the RootTools library (not served by any registry here). It
 * never reports root.
 */
package com.stericson.RootTools;

public class RootTools {

    /**
     * Always false: this stand-in has no shell access to look for a working su.
     */
    public static boolean isRootAvailable() {
        return false;
    }
}
