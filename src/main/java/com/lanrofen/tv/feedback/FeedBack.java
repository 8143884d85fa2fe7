/*
 * Immutable holder for one feedback submission: a category, an email and a message, all set only
 * by the constructor.
 */
package com.lanrofen.tv.feedback;

public class FeedBack {
    private String mCategory;
    private String mEmail;
    private String mMessage;

    public FeedBack(String category, String email, String message) {
        mCategory = category;
        mEmail = email;
        mMessage = message;
    }

    public String geCategory() {
        return mCategory;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getMessage() {
        return mMessage;
    }
}
