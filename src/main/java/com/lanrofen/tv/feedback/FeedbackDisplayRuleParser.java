/*
 * Turns a Parse object holding feedback display settings into a FeedBackDisplayRule by reading
 * each field under a fixed key. A null input gives null. Otherwise a rule is always returned, even
 * if reading fails partway.
 */
package com.lanrofen.tv.feedback;

import com.lanrofen.common.Log;
import com.parse.ParseObject;

public class FeedbackDisplayRuleParser {

    private static final String LOG_TAG = FeedbackDisplayRuleParser.class.getSimpleName();


    /**
     * Field names looked up on the ParseObject. A name that doesn't match a stored field leaves
     * that value at the getter's default.
     */
    public static final String ENABLED_FOR_MONDAY = "enabledForMonday";
    private static final String ENABLED_FOR_TUESDAY = "enabledForTuesday";
    private static final String ENABLED_FOR_WEDNESDAY = "enabledForWednesday";
    private static final String ENABLED_FOR_THURSDAY = "enabledForThursday";
    private static final String ENABLED_FOR_FRIDAY = "enabledForFriday";
    private static final String ENABLED_FOR_SATURDAY = "enabledForSaturday";
    private static final String ENABLED_FOR_SUNDAY = "enabledForSunday";
    private static final String ENABLED_FOR_STARTING_HOUR = "enabledStartingHour";
    private static final String ENABLED_FOR_STARTING_MINUTE = "enabledStartingMinute";
    private static final String ENABLED_FOR_ENDING_HOUR = "enabledEndingHour";
    private static final String ENABLED_FOR_ENDING_MINUTE = "enabledEndingMinute";

    public static final String MODAL_SHOW_IF_USER_SELECTED_LATER_DAYS = "modalShowIfUserSelectedLaterDays";
    public static final String MODAL_SHOW_IF_USER_SENT_FEEDBACK_DAYS = "modalShowIfUserSentFeedbackDays";
    public static final String FREQUENCY = "frequency";

    /**
     * Reads the fields in a set order: weekday flags, then window times, then day offsets, then
     * frequency. That order decides which values are already set if an exception stops the
     * reading.
     */
    public static FeedBackDisplayRule getRule(ParseObject displayRule) {
        // Returns null only when there is no Parse object at all. Callers must check for null
        // before using the rule.
        if (displayRule == null) {
            return null;
        }

        FeedBackDisplayRule feedBackDisplayRule = new FeedBackDisplayRule();

        // One try block covers all reads, so the first exception skips every field after it.
        try {
            feedBackDisplayRule.setEnabledForMonday(displayRule.getBoolean(ENABLED_FOR_MONDAY));
            feedBackDisplayRule.setEnabledForTuesday(displayRule.getBoolean(ENABLED_FOR_TUESDAY));
            feedBackDisplayRule.setEnabledForWednesday(displayRule.getBoolean(ENABLED_FOR_WEDNESDAY));
            feedBackDisplayRule.setEnabledForThursday(displayRule.getBoolean(ENABLED_FOR_THURSDAY));
            feedBackDisplayRule.setEnabledForFriday(displayRule.getBoolean(ENABLED_FOR_FRIDAY));
            feedBackDisplayRule.setEnabledForSaturday(displayRule.getBoolean(ENABLED_FOR_SATURDAY));
            feedBackDisplayRule.setEnabledForSunday(displayRule.getBoolean(ENABLED_FOR_SUNDAY));

            feedBackDisplayRule.setEnabledStartingHour(displayRule.getInt(ENABLED_FOR_STARTING_HOUR));
            feedBackDisplayRule.setEnabledStartingMinute(displayRule.getInt(ENABLED_FOR_STARTING_MINUTE));
            feedBackDisplayRule.setEnabledEndingHour(displayRule.getInt(ENABLED_FOR_ENDING_HOUR));
            feedBackDisplayRule.setEnabledEndingMinute(displayRule.getInt(ENABLED_FOR_ENDING_MINUTE));

            feedBackDisplayRule.setModalShowIfUserSelectedLaterDays(displayRule.getInt(MODAL_SHOW_IF_USER_SELECTED_LATER_DAYS));
            feedBackDisplayRule.setModalShowIfUserSentFeedbackDays(displayRule.getInt(MODAL_SHOW_IF_USER_SENT_FEEDBACK_DAYS));

            feedBackDisplayRule.setFrequency(displayRule.getInt(FREQUENCY));
        } catch (Exception e) {
            // The error is logged and swallowed. The partly filled rule is still returned, with
            // unread fields left at false or 0.
            Log.w(LOG_TAG, "getDisplayRule Error ", e);
        }

        // Returned in both the success and failure cases. Callers can't tell from the result
        // whether every field was read.
        return feedBackDisplayRule;
    }
}
