/*
 * Describes one error occurrence: a code of any type, a type label, the calling class and method,
 * a description, a title and a log-only flag. Instances are built only through create() and
 * Builder, and they have no setters. The Object code fits ErrorFactory.create, which accepts any
 * object as a lookup key.
 */
package com.lanrofen.core.error;

public class ErrorEvent {
    /**
     * String labels that can be passed to Builder.type(); neither the builder nor build() checks
     * mType against them.
     */
    public static final String DRM_OR_NEX = "DRM_OR_NEX";
    public static final String DRM = "DRM";
    public static final String NEX = "NEX";
    public static final String SYMPHONY = "SYMPHONY";
    public static final String SERVICE = "SERVICE";
    public static final String STVA = "STVA";
    public static final String UNSPECIFIED = "UNSPECIFIED";

    /**
     * Any object. ErrorFactory.toString renders an Integer as 0x-prefixed hex, a String as-is, and
     * anything else through toString().
     */
    private Object mCode;
    private String mType;
    private String mCaller;
    private String mMethod;
    private String mDescription;
    private String mTitle;
    /**
     * Only stored and returned here; this class attaches no behaviour to it.
     */
    private boolean mLogOnly;

    private ErrorEvent(Object code, String type, String caller, String method,
            String description, String title, boolean logOnly) {
        mCode = code;
        mType = type;
        mCaller = caller;
        mMethod = method;
        mDescription = description;
        mTitle = title;
        mLogOnly = logOnly;
    }

    /**
     * Returns a fresh Builder whose fields are all null and whose logOnly is false.
     */
    public static Builder create() {
        return new Builder();
    }

    public Object getCode() {
        return mCode;
    }

    public String getType() {
        return mType;
    }

    public String getCaller() {
        return mCaller;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isLogOnly() {
        return mLogOnly;
    }

    /**
     * Lists every field. All but mCode are quoted, so a flag prints as 'true' or 'false'.
     */
    @Override
    public String toString() {
        return "ErrorEvent{" +
                "mCode=" + mCode +
                ", mType='" + mType + '\'' +
                ", mCaller='" + mCaller + '\'' +
                ", mMethod='" + mMethod + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mLogOnly='" + mLogOnly + '\'' +
                '}';
    }

    /**
     * Each setter stores one value and returns this. build() does no validation, so any field that
     * was never set reaches the ErrorEvent as null or false.
     */
    public static class Builder {
        private Object mCode;
        private String mType;
        private String mCaller;
        private String mMethod;
        private String mDescription;
        private String mTitle;
        private boolean mLogOnly;

        public Builder code(Object code) {
            mCode = code;
            return this;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }

        public Builder caller(String caller) {
            mCaller = caller;
            return this;
        }

        public Builder method(String method) {
            mMethod = method;
            return this;
        }

        public Builder description(String description) {
            mDescription = description;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder logOnly(boolean logOnly) {
            mLogOnly = logOnly;
            return this;
        }

        public ErrorEvent build() {
            return new ErrorEvent(mCode, mType, mCaller, mMethod, mDescription, mTitle, mLogOnly);
        }
    }
}
