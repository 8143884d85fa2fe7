package com.lanrofen.common.model;

/**
 * One name/value pair of the user's preferences, stored in the Preferences table.
 */
public class UserPreference {

    private String mName;
    private String mValue;

    public UserPreference() {
    }

    public UserPreference(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
