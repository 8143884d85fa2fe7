/*
 * Models one error entry: its codes, title, description, explanation, user-facing code, action and
 * source. Entries are either filled through setters, as ErrorFactory does for each catalogue row,
 * or built by the two-argument constructor as a placeholder for a code with no entry. A
 * description may hold a "<Title>" placeholder that updateDescriptionWithTitle fills in later.
 */
package com.lanrofen.core.error;

import com.lanrofen.core.util.TextUtils;

public class Error {
    private static final String TITLE_PLACEHOLDER = "<Title>";

    private static final String OK = "OK";

    public static final String NO_SOURCE = "No Source Given";
    public static final String NO_CODE = "No Code Given";
    public static final String UNKNOWN_ERROR = "Unknown Error";

    private String mErrorCode;
    private String mUserErrorCode;
    private String mErrorCodeExplanation;
    private String mTitle;
    private String mDescription;
    private String mEndUserMessage;
    private String mAction;
    private String mSource;

    private boolean mIsUnknown;

    public Error() {

    }

    /**
     * Copies title, both codes, explanation, description, end-user message and action. In the
     * copy, the source stays null and isUnknown() returns false.
     */
    public Error(Error error) {
        mTitle = error.mTitle;
        mErrorCode = error.mErrorCode;
        mUserErrorCode = error.mUserErrorCode;
        mErrorCodeExplanation = error.mErrorCodeExplanation;
        mDescription = error.mDescription;
        mEndUserMessage = error.mEndUserMessage;
        mAction = error.mAction;
    }

    /**
     * Builds the fallback for an unrecognised code. The title is UNKNOWN_ERROR, and a null or
     * empty source or code is replaced by NO_SOURCE or NO_CODE. For example, (null, "0x1") gives
     * source "No Source Given" and code "0x1".
     */
    public Error(String source, String code) {
        mTitle = UNKNOWN_ERROR;
        mSource = TextUtils.isEmpty(source) ? NO_SOURCE : source;
        mErrorCode = TextUtils.isEmpty(code) ? NO_CODE : code;
        mIsUnknown = true;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getUserErrorCode() {
        return mUserErrorCode;
    }

    public void setUserErrorCode(String userErrorCode) {
        mUserErrorCode = userErrorCode;
    }

    public String getErrorCodeExplanation() {
        return mErrorCodeExplanation;
    }

    public void setErrorCodeExplanation(String errorCodeExplanation) {
        mErrorCodeExplanation = errorCodeExplanation;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Replaces every "<Title>" in the description. Nothing changes if the description is null, has
     * no placeholder, or the title is empty. For example, "Cannot play <Title>." with "News"
     * becomes "Cannot play News.".
     */
    public void updateDescriptionWithTitle(String title) {
        if (mDescription != null && mDescription.contains(TITLE_PLACEHOLDER) && !TextUtils
                .isEmpty(title)) {
            mDescription = mDescription.replace(TITLE_PLACEHOLDER, title);
        }
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    /**
     * True only when the action is "OK" in any letter case; a null action gives false.
     */
    public boolean requiresUserConfirmation() {
        return OK.equalsIgnoreCase(mAction);
    }

    public boolean isUnknown() {
        return mIsUnknown;
    }

    public String getSource() {
        return mSource;
    }
}
