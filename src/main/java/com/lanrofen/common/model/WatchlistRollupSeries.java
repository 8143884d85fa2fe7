package com.lanrofen.common.model;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class mimics a series tag, containing title references, but presents a rolled up view
 * of the series. That means multiple season references will be grouped so that only one tile
 * is shown for the entire series.
 * 
 */
public class WatchlistRollupSeries extends Series {

    private static final String LOGGING_TAG = "WatchlistRollupSeries";

    private Series mSeries;

    public WatchlistRollupSeries(Series seriesToWrap) {
        // The parent is built with a prefixed id. getSeriesId is overridden below to return the
        // wrapped series' id, so callers never see the prefix.
        super("WatchlistRollup:" + seriesToWrap.getSeriesId());
        mSeries = seriesToWrap;
    }

    /**
     * Add a title to this rollup series. Will automatically create a season if necessary
     * @param episode
     */
    public void addEpisode(Title episode) {
        Season rollupSeason = null;
        // find a season that matches the season number of the title
        for (Season season : getSeasons()) {
            // Seasons are matched by number only, and the first match wins. Titles with no season
            // number set all land in the same season.
            if (season.getSeasonNumber() == episode.getSeasonNumber()) {
                rollupSeason = season;
                break;
            }
        }
        if (rollupSeason == null) {
            // getSeriesId() returns the wrapped id here, so every new season carries the
            // unprefixed series id.
            rollupSeason = new Season(getSeriesId(), episode.getSeasonNumber());
            addChild(rollupSeason);
        }
        rollupSeason.addTitle(episode);
    }

    /**
     * Returns the number of days until the series ends, looks at the series and title end dates
     * within this rollup to calculate the days.
     */
    @Override
    public float getDaysUntilEnd() {
        // start from the series end date, if we have that information
        float daysUntilEnd;
        if (mSeries.getEndDate() == null) {
            // this series doesn't have an end date.
            Log.e(LOGGING_TAG, mSeries.toString() + " has no end date. Not clear "
                    + "how many days until end.");
            // -1 means "unknown". The loop below replaces it with the first title's value.
            daysUntilEnd = -1f;
        } else {
            daysUntilEnd = mSeries.getDaysUntilEnd();
        }
        for (Season season : getSeasons()) {
            for (Title title : season.getTitles()) {
                // if the end date has not yet been set or if this episode ends
                // sooner, then use this end date 
                float titleDaysUntilEnd = title.getDaysUntilEnd();
                // The result is the smallest value across the series and all titles. For example,
                // series 10 with titles 7 and 4 gives 4. A negative running value counts as unset,
                // so any later title replaces it. With no end date and no titles the result stays
                // -1.
                if (daysUntilEnd < 0 || titleDaysUntilEnd < daysUntilEnd) {
                    daysUntilEnd = titleDaysUntilEnd;
                }
            }
        }
        return daysUntilEnd;
    }

    /**
     * Return the date that the user added this series to the watchlist
     */
    @Override
    public Date getWatchlistAddDate() {
        Date myAddDate = null;
        // find the most recent date that an episode of this series was added to the watchlist
        for (Season season : getSeasons()) {
            for (Title title : season.getTitles()) {
                // The first title always sets the value, even when its date is null. After that,
                // null dates are skipped. The result is the latest non-null date, or null if there
                // are no titles or every date is null.
                if (myAddDate == null || (title.getWatchlistAddDate() != null &&
                        title.getWatchlistAddDate().after(myAddDate))) {
                    myAddDate = title.getWatchlistAddDate();
                }
            }
        }
        return myAddDate;
    }

    @Override
    public String getName() {
        return mSeries.getName();
    }

    @Override
    public String getSeriesId() {
        return mSeries.getSeriesId();
    }

    @Override
    public String getSymphonyContentId() {
        return mSeries.getSymphonyContentId();
    }

    @Override
    public String getContentDescription() {
        return mSeries.getContentDescription();
    }

    @Override
    public ArrayList<ContentPerson> getContentPersonList() {
        return mSeries.getContentPersonList();
    }

    @Override
    public Date getStartDate() {
        return mSeries.getStartDate();
    }

    @Override
    public Date getEndDate() {
        return mSeries.getEndDate();
    }

    @Override
    public Date getOriginalDate() {
        return mSeries.getOriginalDate();
    }

    @Override
    public String getImage2x3Uri() {
        return mSeries.getImage2x3Uri();
    }

    @Override
    public int getTotalSeasons() {
        // Counts only the seasons built through addEpisode, not the wrapped series' own season
        // count.
        return getSeasons().size();
    }

}
