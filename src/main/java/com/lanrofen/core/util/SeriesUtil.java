/*
 * Picks from a series the entitled, unexpired VOD episode with the most time left before expiry,
 * and checks whether a numbered season has episodes. Episodes are gathered season by season into a
 * map, and the map's entries are then ranked by remaining time.
 */
package com.lanrofen.core.util;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class SeriesUtil {

    public static Map.Entry<Title, Delivery> getWatchlistableEntry(Series series) {
        Map.Entry<Title, Delivery> entry = null;

        if (series != null && series.getSeasons() != null) {
            // The comparator orders entries by descending time to expiry; ties compare as 0, so
            // the set keeps only one of the entries that share an expiry.
            SortedSet<Map.Entry<Title, Delivery>> sortedset = new TreeSet<>(new Comparator<Map.Entry<Title, Delivery>>() {
                @Override
                public int compare(Map.Entry<Title, Delivery> e1, Map.Entry<Title, Delivery> e2) {
                    Long expiry1 = e1.getValue().getMillisecondsUntilExpiration();
                    Long expiry2 = e2.getValue().getMillisecondsUntilExpiration();
                    return expiry2.compareTo(expiry1); // most to least
                }
            });

            // A TreeMap with no comparator needs Title to be Comparable. A title that appears in
            // two seasons keeps the delivery put last.
            SortedMap<Title, Delivery> episodes = new TreeMap<>();
            for (Season season : series.getSeasons()) {
                if (season != null && season.getTitles() != null) {
                    for (Title title : season.getTitles()) {
                        Delivery delivery = TitleUtil.getUnexpiredEntitledVodDelivery(title);
                        if (delivery != null) {
                            episodes.put(title, delivery);
                        }
                    }
                }
            }

            // sort by time until expiration and take the first (the one available longest)
            if (!episodes.isEmpty()) {
                sortedset.addAll(episodes.entrySet());
                // For example, deliveries expiring in 3, 10 and 1 days yield the 10-day entry; an
                // empty map leaves entry null.
                entry = sortedset.first();
            }
        }

        return entry;
    }

    public static Title getWatchlistableEpisode(Series series) {
        // the episode whose delivery has the most time left before expiring
        Map.Entry<Title, Delivery> entry = getWatchlistableEntry(series);
        return (entry != null) ? entry.getKey() : null;
    }

    public static boolean hasEpisodes(Series series, int seasonNumber) {
        boolean result = false;

        // The series and its seasons list must be non-null here. Only the first season with the
        // number decides, because the loop breaks whether or not it has episodes.
        for (Season s : series.getSeasons()) {
            if (s.getSeasonNumber() == seasonNumber) {
                if (!Utils.isEmpty(s.getEpisodes())) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }
}
