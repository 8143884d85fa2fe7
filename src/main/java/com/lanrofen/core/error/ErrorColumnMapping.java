/*
 * Holds the CSV column index for each Error field, and ErrorFactory.addSource reads each row
 * through it. Instances come only from Builder, and nothing changes once they are built.
 */
package com.lanrofen.core.error;

public class ErrorColumnMapping {
    private int mErrorCode;
    private int mTitle;
    private int mDescription;
    private int mErrorCodeExplanation;
    private int mUserErrorCode;
    private int mAction;

    /**
     * Private, so instances are made only by Builder.build().
     */
    private ErrorColumnMapping(int errorCode, int title, int description, int errorCodeExplanation,
            int userErrorCode, int action) {
        mErrorCode = errorCode;
        mTitle = title;
        mDescription = description;
        mErrorCodeExplanation = errorCodeExplanation;
        mUserErrorCode = userErrorCode;
        mAction = action;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getTitle() {
        return mTitle;
    }

    public int getDescription() {
        return mDescription;
    }

    public int getErrorCodeExplanation() {
        return mErrorCodeExplanation;
    }

    public int getUserErrorCode() {
        return mUserErrorCode;
    }

    public int getAction() {
        return mAction;
    }

    /**
     * Each setter stores one index and returns this for chaining. build() copies the current
     * values, so one builder can produce several mappings.
     */
    public static class Builder {
        private int mErrorCode;
        private int mTitle;
        private int mDescription;
        private int mErrorCodeExplanation;
        private int mUserErrorCode;
        private int mAction;

        public static Builder create() {
            return new Builder();
        }

        public Builder action(int action) {
            mAction = action;
            return this;
        }

        public Builder errorCode(int errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        public Builder title(int title) {
            mTitle = title;
            return this;
        }

        public Builder description(int description) {
            mDescription = description;
            return this;
        }

        public Builder errorCodeExplanation(int errorCodeExplanation) {
            mErrorCodeExplanation = errorCodeExplanation;
            return this;
        }

        public Builder userErrorCode(int userErrorCode) {
            mUserErrorCode = userErrorCode;
            return this;
        }

        /**
         * An index that was never set stays 0, so that field reads the first column. An index at
         * or past a row's length makes addSource throw ArrayIndexOutOfBoundsException.
         */
        public ErrorColumnMapping build() {
            return new ErrorColumnMapping(mErrorCode, mTitle, mDescription, mErrorCodeExplanation, mUserErrorCode,
                    mAction);
        }
    }
}
