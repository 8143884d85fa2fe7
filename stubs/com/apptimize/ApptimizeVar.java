/*
 * Stand-in for com.apptimize.ApptimizeVar of the Apptimize A/B testing SDK (not served by any registry here). With
 * no remote experiments, each variable answers the default it was created with.
 */
package com.apptimize;

public class ApptimizeVar<T> {
    private final T mDefaultValue;

    private ApptimizeVar(T defaultValue) {
        mDefaultValue = defaultValue;
    }

    public static ApptimizeVar<Boolean> createBoolean(String name, boolean defaultValue) {
        return new ApptimizeVar<Boolean>(defaultValue);
    }

    public T value() {
        return mDefaultValue;
    }
}
