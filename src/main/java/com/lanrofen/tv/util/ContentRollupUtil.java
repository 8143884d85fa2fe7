/*
 * Turns a list of downloads into content for display, grouping episodes of the same series into
 * one rollup folder per series and leaving other downloads as single items. Every item is inserted
 * at the front, so the result runs newest-first compared with the input order. For example,
 * downloads A (series S), B (no series) and C (series S) give [S(A), then B] after B, and [S(A,
 * C), B] after C.
 */
package com.lanrofen.tv.util;

import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Title;
import com.lanrofen.drm.download.DrmDownload;

import java.util.ArrayList;
import java.util.List;

public class ContentRollupUtil {

    public static List<Content> getDownloadsAsContent(List<DrmDownload> downloads) {
        List<Content> returnList = new ArrayList<>();
        // One probe folder is reused for every lookup. Only its folder id changes, and contains
        // and indexOf then find an existing folder through RollupSeriesFolder's equality with the
        // probe.
        RollupSeriesFolder rollupAccessor = new RollupSeriesFolder("");
        for (DrmDownload drmDownload : downloads) {
            Title title = drmDownload.getDelivery().getTitle();
            // Each delivery is renamed to its title's name whether or not it ends up inside a
            // series folder.
            drmDownload.getDelivery().setName(title.getName());

            if (title.isPartOfSeries()) {
                String seriesId = title.getSeriesId();
                String seriesName = title.getSeriesName();

                rollupAccessor.setFolderId(seriesId);
                if (!returnList.contains(rollupAccessor)) {
                    RollupSeriesFolder newRollupFolder = new RollupSeriesFolder(seriesId);
                    newRollupFolder.setName(seriesName);
                    newRollupFolder.setImage2x3Uri(title.getSeriesPosterUrl());
                    newRollupFolder.setImage4x3Uri(title.getImage4x3Uri());
                    newRollupFolder.addChild(drmDownload.getDelivery());
                    returnList.add(0, newRollupFolder);
                } else {
                    int index = returnList.indexOf(rollupAccessor);
                    // The matching folder is taken out and put back at index 0, so a series moves
                    // to the front each time it gains an episode.
                    RollupSeriesFolder receivingRollupFolder = (RollupSeriesFolder) returnList.remove(index);
                    receivingRollupFolder.addChild(drmDownload.getDelivery());
                    returnList.add(0, receivingRollupFolder);
                }
            } else {
                returnList.add(0, drmDownload.getDelivery());
            }
        }

        return returnList;
    }
}
