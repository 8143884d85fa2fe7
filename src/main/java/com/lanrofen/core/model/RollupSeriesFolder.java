/*
 * Groups a flat content list so that each series appears once as a folder, keyed by title name. A
 * title goes into a folder when it is flagged as part of a series or has a non-empty series id. A
 * RollupSeriesFolder already in the input is merged with any folder of the same name. All other
 * content passes through in input order. Folders are collected in a HashMap and appended after
 * every pass-through item, so their relative order follows the map's iteration, not the input.
 * create builds each new folder from its first title.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RollupSeriesFolder extends Folder {
    private static final String LOG_TAG = RollupSeriesFolder.class.getSimpleName();

    public RollupSeriesFolder(String folderId) {
        super(folderId);
    }

    /**
     * Example: [Movie M, Ep1 "X", Ep2 "X"] gives [Movie M, folder "X" holding Ep1 and Ep2]. A
     * folder taken from the input is stored as-is, so titles met later are added to that same
     * object.
     */
    public static List<Content> rollupSeries(List<Content> items) {
        List<Content> rolledUpList = new ArrayList<>();
        Map<String, RollupSeriesFolder> seriesByName = new HashMap<>();

        for (Content content : items) {
            if (content instanceof Title) {
                Title title = (Title) content;
                // Grouping uses the title's name, not its series id, so two series that share a
                // name end up in one folder.
                if (title.isPartOfSeries() || hasSeriesId(title.getSeriesId())) {
                    String seriesName = title.getName();
                    if (seriesByName.containsKey(seriesName)) {
                        seriesByName.get(seriesName).addChild(title);
                    } else {
                        createRollup(seriesByName, title);
                    }
                } else {
                    rolledUpList.add(content);
                }
            } else if (content instanceof RollupSeriesFolder) {
                RollupSeriesFolder rollupSeriesFolder = (RollupSeriesFolder) content;
                String seriesName = rollupSeriesFolder.getName();
                if (seriesByName.containsKey(seriesName)) {
                    // Children are appended straight onto the existing folder's child list, not
                    // through addChild.
                    seriesByName.get(seriesName).getChildren().addAll(rollupSeriesFolder.getChildren());
                } else {
                    seriesByName.put(seriesName, rollupSeriesFolder);
                }
            } else {
                rolledUpList.add(content);
            }
        }

        // Folders are only added after the whole input has been scanned, so each one holds every
        // matching title.
        for (RollupSeriesFolder folder : seriesByName.values()) {
            rolledUpList.add(folder);
        }

        return rolledUpList;
    }

    public static RollupSeriesFolder create(Title title, String folderName) {
        // The folder id is the title's series id, which may be empty when the title is only
        // flagged by isPartOfSeries.
        RollupSeriesFolder folder = new RollupSeriesFolder(title.getSeriesId());
        folder.addChild(title);
        folder.setName(folderName);
        // Uses the series poster when one is set; otherwise falls back to the episode's own 2x3
        // image.
        folder.setImage2x3Uri(TextUtils.isEmpty(title.getSeriesPosterUrl()) ? title.getImage2x3Uri() : title.getSeriesPosterUrl());
        folder.setImage4x3Uri(title.getImage4x3Uri());
        // Where the episodes stream decides where the rollup shows.
        folder.setStreamable(title.getStreamable());
        // The date is copied only when present, so the folder keeps its own default otherwise.
        if (title.getWatchlistAddDate() != null) {
            folder.setWatchlistAddDate(title.getWatchlistAddDate());
        }
	    return folder;
    }

    private static void createRollup(Map<String, RollupSeriesFolder> seriesByName, Title title) {
        String seriesName = title.getName();
        RollupSeriesFolder folder =  RollupSeriesFolder.create(title, seriesName);
        seriesByName.put(seriesName, folder);
    }

	private static boolean hasSeriesId(CharSequence seriesId) {
		return !TextUtils.isEmpty(seriesId);
	}
}
