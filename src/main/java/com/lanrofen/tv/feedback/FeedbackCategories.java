/*
 * Wraps a list of feedback category strings and converts it to and from JSON with Gson.
 */
package com.lanrofen.tv.feedback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FeedbackCategories {

    private List<String> mFeedbackCategories;

    public FeedbackCategories(List<String> categories) {
        mFeedbackCategories = categories;
    }

    /**
     * Builds the list by parsing JSON text into a List.
     */
    public FeedbackCategories(String JSON) {
        Gson gson = new Gson();
        mFeedbackCategories = gson.fromJson(JSON, List.class);

        // Gson returns null for null or empty input, so the list falls back to an empty one. After
        // this constructor the getter never returns null.
        if (mFeedbackCategories == null) {
            mFeedbackCategories = new ArrayList<String>();
        }
    }

    public List<String> getFeedbackCategories() {
        return mFeedbackCategories;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(mFeedbackCategories);
    }
}
