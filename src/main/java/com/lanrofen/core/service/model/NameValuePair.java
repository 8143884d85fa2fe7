/*
 * Immutable holder pairing a name string with a value string, both set once in the constructor.
 */
package com.lanrofen.core.service.model;

public class NameValuePair {

    private String mName;
    private String mValue;

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

}
