package com.lanrofen.tv.util;

import android.content.Context;

import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Builds spoken descriptions for rating advisory codes and reports whether the build flavor is the
 * accessibility variant.
 */
public class AccessibilityUtil {

    private static final String ACCESSIBILITY = "accessibility";

    /**
     * A helper function to output Content description for child based rating
     * @param rating on which the labels will be made
     * @param context of activity
     * @return Rating Advisories Code Description Output, or null if rating is empty
     */
    public static String getContentDescriptionForAdvisories(String rating, Context context){
        StringBuilder contentDescriptionOutput = null;
        if (TextUtils.isEmpty(rating)) {
            contentDescriptionOutput = null;
        } else {
            // Codes are comma separated and all whitespace is stripped from each code, so "V, L"
            // gives the output " <V text> <L text>", with a leading space.
            List<String> ratingAdvisoriesList = Arrays.asList(rating.split(","));
            String[] ratingAdvisories = context.getResources().getStringArray(R.array.advisories);
            String[] ratingAdvisoriesDescription = context.getResources().getStringArray(R.array.advisory_description);
            HashMap<String, String> ratingAdvisoryDescriptionMap = new HashMap<String, String>();
            // The two arrays are paired by index, so advisory_description needs at least as many
            // entries as advisories.
            for (int i = 0; i < ratingAdvisories.length; i++) {
                ratingAdvisoryDescriptionMap.put(ratingAdvisories[i], ratingAdvisoriesDescription[i]);
            }
            contentDescriptionOutput = new StringBuilder("");
            for (int i = 0; i < ratingAdvisoriesList.size(); i++) {
                String ratingAdvisoryCode = ratingAdvisoriesList.get(i).replaceAll("\\s", "");
                String ratingAdvisoryDescription = ratingAdvisoryDescriptionMap.get(ratingAdvisoryCode);
                // A code with no entry in the map is skipped.
                if (ratingAdvisoryDescription != null) {
                    contentDescriptionOutput.append(" ").append(ratingAdvisoryDescription);
                }
            }
        }
        return contentDescriptionOutput == null ? null : contentDescriptionOutput.toString();
    }

    /**
     * A helper function to check if the build is accessibility or not by looking at the
     * static build flavor name
     * @return boolean true if the build is accessibility, false otherwise
     */
    public static boolean isAccessibilityBuildVariant() {
        // Compares a fixed flavor name against the prefix, so every call returns the same result.
        return "tvProduction".startsWith(ACCESSIBILITY);
    }
}
