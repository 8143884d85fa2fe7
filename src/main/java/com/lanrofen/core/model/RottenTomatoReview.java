/*
 * Holds one critic review as plain mutable strings: author, publication, text, freshness label and
 * link. Each field stays null until its setter is called, and nothing is validated.
 */
package com.lanrofen.core.model;

public class RottenTomatoReview {
    private String mAuthor;
    private String mFreshness;
    private String mPublication;
    private String mText;
    private String mURL;

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getPublication() {
        return mPublication;
    }

    public void setPublication(String publication) {
        mPublication = publication;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getFreshness() {
        return mFreshness;
    }

    public void setFreshness(String freshness) {
        mFreshness = freshness;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
    }
}
