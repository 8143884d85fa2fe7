/*
 * Holds the settings that decide when the feedback prompt may appear: a flag for each weekday, a
 * start and end time as hour and minute, two day offsets and a frequency.
 * FeedbackDisplayRuleParser fills it through the setters, and unread fields keep Java defaults
 * (false or 0). The two day offsets are turned into concrete dates by adding them to the current
 * date, which gives the earliest date the prompt may show again after a user either answered or
 * chose "later".
 */
package com.lanrofen.tv.feedback;

import com.lanrofen.tv.util.FormatTime;

import java.util.Calendar;
import java.util.Date;

public class FeedBackDisplayRule {

    /**
     * One flag per weekday. The class stores them without applying them to any date itself.
     */
    private boolean mEnabledForMonday;
    private boolean mEnabledForTuesday;
    private boolean mEnabledForWednesday;
    private boolean mEnabledForThursday;
    private boolean mEnabledForFriday;
    private boolean mEnabledForSaturday;
    private boolean mEnabledForSunday;
    /**
     * Start and end of the allowed window, kept as separate hour and minute values exactly as the
     * parser reads them.
     */
    private int mEnabledStartingHour;
    private int mEnabledStartingMinute;
    private int mEnabledEndingHour;
    private int mEnabledEndingMinute;
    /**
     * Number of days added to the current date by getAskFeedbackAfterDateLater.
     */
    private int mModalShowIfUserSelectedLaterDays;
    /**
     * Number of days added to the current date by getAskFeedbackAfterDateYesOrNo.
     */
    private int mModalShowIfUserSentFeedbackDays;
    private int mFrequency;

    public boolean isEnabledForMonday() {
        return mEnabledForMonday;
    }

    public void setEnabledForMonday(boolean enabledForMonday) {
        this.mEnabledForMonday = enabledForMonday;
    }

    public boolean isEnabledForTuesday() {
        return mEnabledForTuesday;
    }

    public void setEnabledForTuesday(boolean enabledForTuesday) {
        this.mEnabledForTuesday = enabledForTuesday;
    }

    public boolean isEnabledForWednesday() {
        return mEnabledForWednesday;
    }

    public void setEnabledForWednesday(boolean enabledForWednesday) {
        this.mEnabledForWednesday = enabledForWednesday;
    }

    public boolean isEnabledForThursday() {
        return mEnabledForThursday;
    }

    public void setEnabledForThursday(boolean enabledForThursday) {
        this.mEnabledForThursday = enabledForThursday;
    }

    public boolean isEnabledForFriday() {
        return mEnabledForFriday;
    }

    public void setEnabledForFriday(boolean enabledForFriday) {
        this.mEnabledForFriday = enabledForFriday;
    }

    public boolean isEnabledForSaturday() {
        return mEnabledForSaturday;
    }

    public void setEnabledForSaturday(boolean enabledForSaturday) {
        this.mEnabledForSaturday = enabledForSaturday;
    }

    public boolean isEnabledForSunday() {
        return mEnabledForSunday;
    }

    public void setEnabledForSunday(boolean enabledForSunday) {
        this.mEnabledForSunday = enabledForSunday;
    }

    public int getEnabledEndingHour() {
        return mEnabledEndingHour;
    }

    public void setEnabledEndingHour(int enabledEndingHour) {
        this.mEnabledEndingHour = enabledEndingHour;
    }

    public int getEnabledEndingMinute() {
        return mEnabledEndingMinute;
    }

    public void setEnabledEndingMinute(int enabledEndingMinute) {
        this.mEnabledEndingMinute = enabledEndingMinute;
    }

    public int getEnabledStartingHour() {
        return mEnabledStartingHour;
    }

    public void setEnabledStartingHour(int enabledStartingHour) {
        this.mEnabledStartingHour = enabledStartingHour;
    }

    public int getEnabledStartingMinute() {
        return mEnabledStartingMinute;
    }

    public void setEnabledStartingMinute(int enabledStartingMinute) {
        this.mEnabledStartingMinute = enabledStartingMinute;
    }

    public int getModalShowIfUserSelectedLaterDays() {
        return mModalShowIfUserSelectedLaterDays;
    }

    public void setModalShowIfUserSelectedLaterDays(int modalShowIfUserSelectedLaterDays) {
        this.mModalShowIfUserSelectedLaterDays = modalShowIfUserSelectedLaterDays;
    }

    public int getModalShowIfUserSentFeedbackDays() {
        return mModalShowIfUserSentFeedbackDays;
    }

    public void setModalShowIfUserSentFeedbackDays(int modalShowIfUserSentFeedbackDays) {
        this.mModalShowIfUserSentFeedbackDays = modalShowIfUserSentFeedbackDays;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int frequency) {
        this.mFrequency = frequency;
    }

    /**
     * Date to ask again after the user sent feedback, based on mModalShowIfUserSentFeedbackDays.
     */
    public Date getAskFeedbackAfterDateYesOrNo() {
        return getAfterDate(mModalShowIfUserSentFeedbackDays);
    }

    /**
     * Date to ask again after the user picked "later", based on mModalShowIfUserSelectedLaterDays.
     */
    public Date getAskFeedbackAfterDateLater() {
        return getAfterDate(mModalShowIfUserSelectedLaterDays);
    }

    private Date getAfterDate(int laterDays) {
        // Starts from the date FormatTime.getDate derives from now, not from the raw current
        // instant.
        Date today = FormatTime.getDate(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Calendar.add carries over month and year boundaries: Jan 30 plus 5 gives Feb 4. A value
        // of 0 returns the start date, and a negative value moves backwards.
        calendar.add(Calendar.DAY_OF_MONTH, laterDays);
        return calendar.getTime();
    }
}
