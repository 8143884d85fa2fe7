/*
 * Contract for adding and removing DrawerLayout drawer listeners through an implementer.
 */
package com.lanrofen.widget.util;

import android.support.v4.widget.DrawerLayout;

public interface DrawerListenerCallback {
    void register(DrawerLayout.DrawerListener listener);
    void unregister(DrawerLayout.DrawerListener listener);
}
