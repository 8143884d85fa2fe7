/*
 * Key and value pair tagged with a parser version number; the constructor sets all three values
 * and only getters expose them, so an instance never changes.
 */
package com.lanrofen.core.model;

public class Endpoint {
    private String mKey;
    private String mValue;
    private int mParserVersion;

    public Endpoint(String endpointKey, String endpointValue, int parserVersion) {
        mKey = endpointKey;
        mValue = endpointValue;
        mParserVersion = parserVersion;
    }

    public String getKey() {
        return mKey;
    }

    public int getParserVersion() {
        return mParserVersion;
    }

    public String getValue() {
        return mValue;
    }
}
