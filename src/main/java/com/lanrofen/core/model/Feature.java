/*
 * Holds a feature's name and enabled flag, both set only by the constructor and then read through
 * getters.
 */
package com.lanrofen.core.model;

public class Feature {
    private String mName;
    private boolean mEnabled;

    public Feature(String name, boolean enabled)
    {
        mName = name;
        mEnabled = enabled;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public String getName()
    {
        return mName;
    }
}
