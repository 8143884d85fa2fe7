/*
 * Picks, from a full game list, the games to show for one local calendar day, using the stored
 * competition option and the show-unsubscribed preference. getGamesToDisplay clears three reused
 * status lists, then runs each game through the day-window, start-date, sport and entitlement
 * checks. It puts each game that passes into a list by its status text, sorts each list by start
 * time, and hands the lists to one reused SportZoneDisplayGames holder. Every call clears and
 * refills the same list objects and returns the same holder instance.
 */
package com.lanrofen.tv.sportzone.filter;

import android.content.Context;

import com.lanrofen.core.model.SportsGame;
import com.lanrofen.tv.R;
import com.lanrofen.tv.sportzone.SportZoneDisplayGames;
import com.lanrofen.tv.sportzone.SportZonePrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Returns a list of {@link SportsGame} objects based on prefs settings.
 */
public class SportZoneDisplayFilter {
    /**
     * Each game's status text is compared case-insensitively with these three names; a game whose
     * status matches none of them is left out of every list.
     */
    private static final String NOT_STARTED = SportsGame.Status.NOT_STARTED.getName();
    private static final String IN_PROGRESS = SportsGame.Status.IN_PROGRESS.getName();
    private static final String COMPLETE = SportsGame.Status.COMPLETE.getName();

    // mDisplayGames will be a single instance that holds references to the following
    // lists, so they can't be replaced with new instances.
    private SportZoneDisplayGames mDisplayGames = new SportZoneDisplayGames();
    private List<SportsGame> mCompletedGames = new ArrayList<SportsGame>();
    private List<SportsGame> mInProgressGames = new ArrayList<SportsGame>();
    private List<SportsGame> mFutureGames = new ArrayList<SportsGame>();

    /**
     * Localized labels of the competition options, read once from resources; the stored
     * competition preference is compared against these labels, ignoring case.
     */
    private final String SPORT_ALL;
    private final String SPORT_NFL;
    private final String SPORT_NCAAF;
    private final String SPORT_NBA;
    private final String SPORT_NCAAB;
    private final String SPORT_MLB;
    private final String SPORT_NHL;

    private final Context mContext;
    private final SportZonePrefs mSportZonePrefs;

    public SportZoneDisplayFilter(Context context) {
        mContext = context;
        mSportZonePrefs = new SportZonePrefs(mContext);

        SPORT_ALL = mContext.getString(R.string.sports_option_sport_all);
        SPORT_NFL = mContext.getString(R.string.sports_option_sport_nfl);
        SPORT_NCAAF = mContext.getString(R.string.sports_option_sport_ncaaf);
        SPORT_NBA = mContext.getString(R.string.sports_option_sport_nba);
        SPORT_NCAAB = mContext.getString(R.string.sports_option_sport_ncaab);
        SPORT_MLB = mContext.getString(R.string.sports_option_sport_mlb);
        SPORT_NHL = mContext.getString(R.string.sports_option_sport_nhl);
    }

    /**
     * @param allGames
     *            is the list of all games from which the filtering of games to display will be
     *            performed. This list is not modified.
     *
     * @return a {@link SportZoneDisplayGames} object that contains lists of games to be displayed,
     *         grouped by status.
     */
    public SportZoneDisplayGames getGamesToDisplay(List<SportsGame> allGames, long day) {
        // The lists are reused across calls, so clearing first keeps games from an earlier call
        // out of this result.
        clearGames();
        // Both preferences are read once per call and then used for every game.
        String prefsCompetition = mSportZonePrefs.getCompetitionFilter();
        boolean prefsShowUnsubscribed = mSportZonePrefs.getShowUnsubscribed();

        for (SportsGame game : allGames) {
            if (isDisplayGame(game, day, prefsCompetition, prefsShowUnsubscribed)) {
                String gameStatus = game.getGameStatus();

                if (gameStatus.equalsIgnoreCase(NOT_STARTED)) {
                    mFutureGames.add(game);
                } else if (gameStatus.equalsIgnoreCase(IN_PROGRESS)) {
                    mInProgressGames.add(game);
                } else if (gameStatus.equalsIgnoreCase(COMPLETE)) {
                    mCompletedGames.add(game);
                }
            }
        }
        // Sorting runs only after every game has been placed, so each list ends up in ascending
        // start time.
        sortGames();
        mDisplayGames.setCompletedGames(mCompletedGames);
        mDisplayGames.setInProgressGames(mInProgressGames);
        mDisplayGames.setFutureGames(mFutureGames);

        return mDisplayGames;
    }

    private void sortGames() {
        StartDateComparator comparator = new StartDateComparator();
        Collections.sort(mCompletedGames, comparator);
        Collections.sort(mInProgressGames, comparator);
        Collections.sort(mFutureGames, comparator);
    }

    private void clearGames() {
        mCompletedGames.clear();
        mInProgressGames.clear();
        mFutureGames.clear();
    }

    private boolean isDisplayGame(SportsGame game, long displayDay, String prefsCompetition,
            boolean prefsShowUnsubscribed) {
        // Calendar.getInstance uses the default time zone, so the day bounds are local midnights;
        // a new Calendar is made for every game tested.
        Calendar cal = Calendar.getInstance();

        long dayStart = getDayStartInMillis(cal, displayDay);
        long nextDayStart = getNextDayStartInMillis(cal, dayStart);
        long gameStartDate = game.getStartDate();

        // Example: for a displayDay of 15:30 local time, the window runs from 00:00 that day up
        // to, but not including, 00:00 the next day. A game at 23:59 passes and one at 00:00 the
        // next day does not. A start date of 0 or less is rejected even when it falls inside the
        // window.
        return isSameDay(dayStart, nextDayStart, gameStartDate) && gameStartDate > 0
                && isMatchingSport(game, prefsCompetition)
                && isDisplayGame(game, prefsShowUnsubscribed);
    }

    private boolean isDisplayGame(SportsGame game, boolean prefsShowUnsubscribed) {
        // A game the user is not entitled to is shown only when the show-unsubscribed preference
        // is on.
        return (game.isEntitled() || prefsShowUnsubscribed);
    }

    private boolean isMatchingSport(SportsGame game, String prefsCompetition) {
        // Everything matches All games
        if (prefsCompetition.equalsIgnoreCase(SPORT_ALL)) {
            return true;
        }

        String competition = game.getCompetition();

        // Each option label pairs with one competition name, and the NCAAB label matches games
        // whose competition is the NCAAMB name. A preference equal to no label, or a game from
        // another competition, gives false.
        if (prefsCompetition.equalsIgnoreCase(SPORT_MLB) && isMlb(competition)
                || prefsCompetition.equalsIgnoreCase(SPORT_NBA) && isNba(competition)
                || prefsCompetition.equalsIgnoreCase(SPORT_NFL) && isNfl(competition)
                || prefsCompetition.equalsIgnoreCase(SPORT_NHL) && isNhl(competition)
                || prefsCompetition.equalsIgnoreCase(SPORT_NCAAF) && isNcaaf(competition)
                || prefsCompetition.equalsIgnoreCase(SPORT_NCAAB) && isNcaamb(competition)) {

            return true;
        }
        return false;
    }

    private boolean isMlb(String competition) {
        return SportsGame.Competition.MLB.getName().equalsIgnoreCase(competition);
    }

    private boolean isNba(String competition) {
        return SportsGame.Competition.NBA.getName().equalsIgnoreCase(competition);
    }

    private boolean isNfl(String competition) {
        return SportsGame.Competition.NFL.getName().equalsIgnoreCase(competition);
    }

    private boolean isNhl(String competition) {
        return SportsGame.Competition.NHL.getName().equalsIgnoreCase(competition);
    }

    private boolean isNcaaf(String competition) {
        return SportsGame.Competition.NCAAF.getName().equalsIgnoreCase(competition);
    }

    private boolean isNcaamb(String competition) {
        return SportsGame.Competition.NCAAMB.getName().equalsIgnoreCase(competition);
    }

    /**
     * Truncates the timestamp to local midnight on the shared Calendar, and leaves the Calendar
     * set to that midnight.
     */
    private long getDayStartInMillis(Calendar cal, long day) {
        cal.setTimeInMillis(day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Adding one DAY_OF_YEAR on the Calendar, rather than 24 hours of milliseconds, keeps the
     * bound at midnight on days with 23 or 25 hours, and the addition rolls over into the next
     * year at year end.
     */
    private long getNextDayStartInMillis(Calendar cal, long day) {
        long nextDayStart = getDayStartInMillis(cal, day);
        cal.setTimeInMillis(nextDayStart);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return cal.getTimeInMillis();
    }

    private boolean isSameDay(long filterDayStart, long filterNextDayStart, long gameDay) {
        // The window includes its start and excludes its end, so a game at exactly midnight
        // belongs only to the new day.
        return (gameDay >= filterDayStart) && (gameDay < filterNextDayStart);
    }
}
