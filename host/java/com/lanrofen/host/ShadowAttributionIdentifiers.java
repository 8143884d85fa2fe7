package com.lanrofen.host;

import android.content.Context;

import com.facebook.internal.AttributionIdentifiers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no Google Play services, so the advertising-id service the Facebook SDK binds to is not
 * there, as on a device without them (Robolectric would otherwise "connect" it with a null binder).
 */
@Implements(className = "com.facebook.internal.AttributionIdentifiers", isInAndroidSdk = false)
public class ShadowAttributionIdentifiers {

    @Implementation
    protected static AttributionIdentifiers getAndroidIdViaService(Context context) {
        return null;
    }
}
