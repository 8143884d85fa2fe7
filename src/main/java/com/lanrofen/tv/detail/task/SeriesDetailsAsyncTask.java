/*
 * Builds a Series with its seasons and playable episodes on a background thread, then reports to
 * an OnSeriesDetailsCallback on the main thread. The memory cache is checked first. On a miss, the
 * series details are fetched, followed by one season request per available season number or, if
 * there are none, per available year. Each season keeps only episodes that have a usable delivery,
 * fills in missing numbers and names, is sorted, and is added to the series. A success caches the
 * series before calling back; a null result, a non-success status or cancellation reports failure
 * with a Series holding only the id.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.SeasonDetailsRequest;
import com.lanrofen.core.service.SeriesDetailsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.util.UniversityUtil;

import java.util.Collections;
import java.util.List;

public class SeriesDetailsAsyncTask extends
        AsyncTask<Void, Void, SeriesDetailsRequest.SeriesDetailsResult> {

    private static final String LOG_TAG = SeriesDetailsAsyncTask.class
            .getSimpleName();

    private static final boolean DEBUG = false;

    private String mSeriesId;
    private String mHeadend;
    private String mChannelLineup;
    /**
     * AsyncTask calls either onPostExecute or onCancelled, so exactly one callback method runs per
     * task.
     */
    private OnSeriesDetailsCallback mCallback;

    public SeriesDetailsAsyncTask(String seriesId, String headend,
            String channelLineup, OnSeriesDetailsCallback callback) {
        this.mSeriesId = seriesId;
        this.mHeadend = headend;
        this.mChannelLineup = channelLineup;
        this.mCallback = callback;
    }

    @Override
    protected SeriesDetailsRequest.SeriesDetailsResult doInBackground(Void... params) {

        Series series = SpectrumCache.getInstance().getMemoryCache().getSeriesDetail(mSeriesId);

        SeriesDetailsRequest.SeriesDetailsResult seriesResults = null;
        if (series == null) {
            // not contained in the memory cache, get series details from the
            // server
            String url = ServiceHelper.getSeriesDetailsUrl(
                    mSeriesId, mHeadend, mChannelLineup);

            SeriesDetailsRequest request = new SeriesDetailsRequest(url);
            seriesResults = request.execute();

            // A response without a series is returned unchanged, and onPostExecute then decides
            // success or failure by its status.
            if (seriesResults != null && seriesResults.getSeries() != null) {
                series = seriesResults.getSeries();

                if (series.getAvailableSeasons() != null && !series.getAvailableSeasons().isEmpty()) {
                    // get seasons by season number
                    List<Integer> sortedSeasonList = getSortedAvailableSeasons(
                            series.getAvailableSeasons());

                    // Seasons are requested one after another, highest number first; non-empty
                    // seasons are added to the series in that order.
                    for (Integer seasonNumber : sortedSeasonList) {
                        String seriesUrl = ServiceHelper.getSeriesSeasonUrl(mSeriesId,
                                String.valueOf(seasonNumber), mHeadend, mChannelLineup);

                        // A year of 0 leaves the season number to the response, falling back to 0.
                        getSeasons(series, seriesUrl, 0);
                    }

                } else if (series.getAvailableYears() != null
                        && !series.getAvailableYears().isEmpty()) {

                    List<Integer> sortedYearsList = getSortedAvailableYears(
                            series.getAvailableYears());

                    for (int seasonYear : sortedYearsList) {
                        String seriesUrl = ServiceHelper.getSeriesSeasonByYearUrl(mSeriesId,
                                String.valueOf(seasonYear), mHeadend, mChannelLineup);
                        // The year doubles as the season number when the response carries none.
                        getSeasons(series, seriesUrl, seasonYear);
                    }
                }
            }
        } else {
            // series already in memory cache
            seriesResults = new SeriesDetailsRequest.SeriesDetailsResult(BaseResult.SUCCESS);
            seriesResults.setSeries(series);
        }
        return seriesResults;
    }

    /**
     * Fetches one season and adds a filtered copy to the series. Example: a response with season
     * number 3 gives 3; a response with 0 and a non-zero seasonYear takes the year; otherwise the
     * number is 0.
     */
    private void getSeasons(Series series, String seriesUrl, int seasonYear) {

        SeasonDetailsRequest seasonRequest = new SeasonDetailsRequest(
                seriesUrl);
        SeasonDetailsRequest.SeasonDetailsResult seasonResults = seasonRequest.execute();

        if (seasonResults != null && seasonResults.getSeason() != null) {
            Season season = seasonResults.getSeason();
            int seasonNumber = 0;

            if (season.getSeasonNumber() > 0) {
                seasonNumber = season.getSeasonNumber();
            } else if (seasonYear > 0) {
                seasonNumber = seasonYear;
            }

            // Only episodes that pass the filter go into this new Season. Fields are set on the
            // fetched episode objects themselves.
            Season tempSeason = new Season(series.getSeriesId(), seasonNumber);

            // Counts only episodes that pass the filter, so filled-in numbers are positions among
            // those kept. Example: if the first of three titles has no delivery and the second has
            // episode number 0, the second becomes episode 1.
            int tempEpisodeCount = 0;

            PersistentCache persistentCache = SpectrumCache.getInstance()
                    .getPersistentCache();
            persistentCache.getChannelLineupId();
            persistentCache.getHeadendId();

            for (Title episode : season.getTitles()) {
                if (hasAvailableDelivery(episode)) {

                    // increment the temporary episode count
                    tempEpisodeCount++;

                    // set the episodes locally in case they are null for future
                    // sort methods
                    if (episode.getEpisodeNumber() == 0) {
                        episode.setEpisodeNumber(tempEpisodeCount);
                    }

                    if (episode.getSeasonNumber() == 0) {
                        episode.setSeasonNumber(seasonNumber);
                    }

                    if (TextUtils.isEmpty(episode.getEpisodeName())) {
                        episode.setEpisodeName(series.getName());
                    }

                    episode.setSeriesName(series.getName());
                    episode.setSeriesPosterUrl(series.getImage2x3Uri());

                    // Only add content to children list if it has an available delivery
                    tempSeason.addChild(episode);
                }
            }

            // Empty seasons are dropped, so a series can end up with no seasons when no episode
            // has a delivery.
            if (!tempSeason.getChildren().isEmpty()) {
                Season.sort(tempSeason);
                series.addChild(tempSeason);
            }
        }
    }

    @Override
    protected void onPostExecute(SeriesDetailsRequest.SeriesDetailsResult result) {
        super.onPostExecute(result);

        if (result == null) {
            mCallback.onSeriesDetailsFailure(new Series(mSeriesId));
        } else {
            if (result.getStatus() == BaseResult.SUCCESS) {
                // The series is cached before the callback runs, so a later request for the same
                // id is served from memory.
                SpectrumCache.getInstance().getMemoryCache().cacheSeriesDetails(result.getSeries());
                mCallback.onSeriesDetailsSuccess(result.getSeries());

            } else {
                mCallback.onSeriesDetailsFailure(new Series(mSeriesId));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation counts as failure, so the caller is not left waiting.
        mCallback.onSeriesDetailsFailure(new Series(mSeriesId));
    }

    /**
     * Sorts the given list in place and then reverses it, giving descending order: [2, 5, 1]
     * becomes [5, 2, 1].
     */
    private List<Integer> getSortedAvailableSeasons(List<Integer> seasonsList) {
        Collections.sort(seasonsList);
        Collections.reverse(seasonsList);
        return seasonsList;
    }

    private List<Integer> getSortedAvailableYears(List<Integer> yearsList) {
        Collections.sort(yearsList);
        Collections.reverse(yearsList);
        return yearsList;
    }

    /**
     * With university login, an episode needs an unexpired linear delivery and deliveries within
     * TIME_BOUNDS, whose unit TitleUtil defines. Otherwise any unexpired VOD or linear delivery is
     * enough.
     */
    private boolean hasAvailableDelivery(Title episode) {

        boolean hasDelivery = false;
        if (UniversityUtil.useUniversityLogin()) {
            final int TIME_BOUNDS = 10;
            hasDelivery = TitleUtil.getHasUnexpiredLinearDelivery(episode)
                    && TitleUtil.hasDeliveriesInTimeBounds(episode, TIME_BOUNDS);
        } else {
            hasDelivery = TitleUtil.getHasUnexpiredVODDelivery(episode)
                    || TitleUtil.getHasUnexpiredLinearDelivery(episode);
        }
        return hasDelivery;
    }

    public interface OnSeriesDetailsCallback {

        void onSeriesDetailsSuccess(Series series);

        void onSeriesDetailsFailure(Series series);
    }
}
