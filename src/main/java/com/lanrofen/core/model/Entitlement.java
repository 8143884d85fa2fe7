/*
 * Maps the three streaming entitlements to short names and back: each constant stores its name,
 * toString returns it, and createEntitlement resolves a string to a constant by comparing it with
 * those names.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;

public enum Entitlement
{
    LIVE_STREAMING("live"),
    VOD_STREAMING("vod"),
    DOWNLOAD_TO_GO("d2g");

    private String mName;
    private static final String LOGGING_TAG = "charter.drm." +
            Entitlement.class.getSimpleName();
    public static final String ENTITLEMENT_NAME_KEY = "deviceEntName";

    Entitlement(String name)
    {
        mName = name;
    }

    public static Entitlement createEntitlement(String name)
    {
        Entitlement d2G = Entitlement.DOWNLOAD_TO_GO;
        Entitlement vod = Entitlement.VOD_STREAMING;
        Entitlement live = Entitlement.LIVE_STREAMING;


        Entitlement value;

        // Matching is case-insensitive against toString, so "VOD" and "vod" both give
        // VOD_STREAMING; name must be non-null, or equalsIgnoreCase throws NullPointerException.
        if(name.equalsIgnoreCase(live.toString()))
        {
            value = live;
        }
        else if(name.equalsIgnoreCase(d2G.toString()))
        {
            value = d2G;
        }
        else if(name.equalsIgnoreCase(vod.toString()))
        {
            value = vod;
        }
        else
        {
            // Any name matching none of the three is logged and yields null, so callers must
            // null-check the result.
            Log.e(LOGGING_TAG, "Entitlement is not download to go or live streaming!");
            value = null;
        }

        return value;
    }


    @Override
    public String toString() {
        return mName;
    }
}
