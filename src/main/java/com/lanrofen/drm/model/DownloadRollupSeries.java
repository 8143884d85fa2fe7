/*
 * Extends a watchlist series rollup with a list of downloaded episodes, created on the first add.
 */
package com.lanrofen.drm.model;

import com.lanrofen.common.model.WatchlistRollupSeries;
import com.lanrofen.core.model.Series;
import com.lanrofen.drm.download.DrmDownload;

import java.util.ArrayList;
import java.util.List;

public class DownloadRollupSeries extends WatchlistRollupSeries {

    private List<DrmDownload> mDownloadedEpisodes;

    public DownloadRollupSeries(Series series) {
        super(series);
    }

    /**
     * Null until addDownloadedEpisode has been called; returns the stored list itself, so changes
     * made through it affect this object.
     */
    public List<DrmDownload> getDownloadedEpisodes() {
        return mDownloadedEpisodes;
    }

    public void addDownloadedEpisode(DrmDownload downloadedEpisode) {
        if (mDownloadedEpisodes == null) {
            mDownloadedEpisodes = new ArrayList<>();
        }

        mDownloadedEpisodes.add(downloadedEpisode);
    }
}
