/*
 * Persists the sport zone filter choices (hide scores, show unsubscribed and the competition
 * filter) in a private SharedPreferences file, and reads them back with fixed defaults. Each save
 * uses apply(), so the disk write happens in the background while later reads from the same
 * preferences already see the new value. The competition filter is stored as display text from
 * resources, not as an id.
 */
package com.lanrofen.tv.sportzone;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrofen.tv.R;

public class SportZonePrefs {
    private SharedPreferences mSavedPrefs;
    private String mDefaultView;
    /**
     * Display text of the all-sports option. It is the filter value when none is saved, and the
     * reference that defaultsAreSelected compares against.
     */
    private final String DEFAULT_COMPETITION;

    private static final String HIDE_SCORES_KEY = "SPORTZONE_HIDE_SCORES";

    private static final String COMPETITION_FILTER_KEY = "SPORTZONE_COMPETITION_FILTER";
    private static final String CURRENT_VIEW_KEY = "SPORTZONE_CURRENT_VIEW";
    private static final String SPORTZONE_SHOW_UNSUBSCRIBED = "SPORTZONE_SHOW_UNSUBSCRIBED";

    public static final String PREFS_KEY = "SportZonePrefsKey";

    public SportZonePrefs(Context context) {
        mSavedPrefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        mDefaultView = context.getString(R.string.sportzone_view_current);
        DEFAULT_COMPETITION = context.getString(R.string.sports_option_sport_all);
    }

    public Boolean getHideScores() {
        return mSavedPrefs.getBoolean(HIDE_SCORES_KEY, false);
    }

    public void saveHideScores(boolean hideScores) {
        mSavedPrefs.edit().putBoolean(HIDE_SCORES_KEY, hideScores).apply();
    }

    public void saveCompetitionFilter(String competitionFilter) {
        mSavedPrefs.edit().putString(COMPETITION_FILTER_KEY, competitionFilter).apply();
    }

    public String getCompetitionFilter() {
        return mSavedPrefs.getString(COMPETITION_FILTER_KEY, DEFAULT_COMPETITION);
    }

    public boolean getShowUnsubscribed() {
        return mSavedPrefs.getBoolean(SPORTZONE_SHOW_UNSUBSCRIBED, false);
    }

    public void saveShowUnsubscribed(boolean show){
        mSavedPrefs.edit().putBoolean(SPORTZONE_SHOW_UNSUBSCRIBED, show).apply();
    }

    /**
     * True only when both toggles are off and the saved filter equals the all-sports text.
     */
    public boolean defaultsAreSelected(){
        return !getShowUnsubscribed()
                && !getHideScores()
                && DEFAULT_COMPETITION.equals(getCompetitionFilter());
    }
}
