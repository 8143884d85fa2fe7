/*
 * Builds display strings and yes/no answers for a Title: season and episode labels, HD and SD VOD
 * price labels, and checks over the title's deliveries for unexpired VOD or linear availability,
 * entitlement, shared folder providers and an end date inside a day window. Every method is static
 * and reads only its arguments, a few helpers and the clock, so calls can come in any order.
 * Delivery scans walk getDeliveries() in list order, and all but the folder-provider method stop
 * at the first match, so delivery order decides which price or delivery is returned.
 */
package com.lanrofen.core.util;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Title;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TitleUtil
{
    /**
     * Prefix before a season number, as in "S2"; getShortEpisodeInfo prints seasons above 1000
     * without it.
     */
    public static final String SEASON_ABBREVIATION = "S";
    public static final String EPISODE_ABBREVIATION = "E";
    private static final String SPACE = " ";

    /**
     * Returns an empty string when the title has no episode name, whatever its numbers. Otherwise
     * it returns the prefix from getSeasonAndEpisodeNumber, which is empty unless both numbers are
     * positive, followed by the name. Example: season 1, episode 4, divider ": " and name "Pilot"
     * give "S1 E4: Pilot".
     */
    public static String getFormattedSeasonName(Title title, String divider)
    {
        StringBuilder episodeInfo = new StringBuilder();
        if (!TextUtils.isEmpty(title.getEpisodeName()))
        {
            episodeInfo.append(getSeasonAndEpisodeNumber(title, divider));
            episodeInfo.append(title.getEpisodeName());
        }
        return episodeInfo.toString();
    }

    /**
     * Returns an empty string for titles that are not part of a series. Seasons above 1000 are
     * printed bare, while seasons 1 to 1000 get the S prefix; the episode is added only with a
     * positive season, and a non-empty episode name is appended after a space. Examples: season
     * 2015, episode 3 gives "2015 E3"; season 2, episode 5 and name "Pilot" give "S2 E5 Pilot".
     */
    public static String getShortEpisodeInfo(Title title)
    {
        String episodeInfo = "";
        if (title.isPartOfSeries())
        {
            int season = title.getSeasonNumber();
            int episode = title.getEpisodeNumber();
            StringBuilder episodeInfoBuilder = new StringBuilder();
            // The above-1000 tests must come before the plain positive tests, because any season
            // above 1000 also passes season > 0.
            if (season > 1000 && episode > 0)
            {
                episodeInfoBuilder.append(season).append(SPACE).append(EPISODE_ABBREVIATION).append(episode);
            }
            else if (season > 0 && episode > 0)
            {
                episodeInfoBuilder.append(SEASON_ABBREVIATION).append(season).append(SPACE).append(EPISODE_ABBREVIATION).append(episode);
            }
            else if (season > 1000)
            {
                episodeInfoBuilder.append(season);
            }
            else if (season > 0)
            {
                episodeInfoBuilder.append(SEASON_ABBREVIATION).append(season);
            }
            if (!TextUtils.isEmpty(title.getEpisodeName()))
            {
                episodeInfoBuilder.append(SPACE).append(title.getEpisodeName());
            }
            episodeInfo = episodeInfoBuilder.toString();
        }
        return episodeInfo;
    }

    /**
     * Emits "S<season> E<episode>" plus the divider only when both numbers are positive, otherwise
     * an empty string, so getFormattedSeasonName can prepend it without checking.
     */
    public static String getSeasonAndEpisodeNumber(Title title, String divider)
    {
        StringBuilder builder = new StringBuilder();
        if (title.getSeasonNumber() > 0 && title.getEpisodeNumber() > 0)
        {
            builder.append(SEASON_ABBREVIATION).append(title.getSeasonNumber()).append(" ").append(EPISODE_ABBREVIATION)
                    .append(title.getEpisodeNumber()).append(divider);
        }
        return builder.toString();
    }

    /**
     * Returns the label for the first VOD delivery with an HD format, or null when t is null, has
     * no deliveries, or none match. A null or zero price gives "HD FREE"; any other price is
     * prefixed with a dollar sign using its own string form, so 4.99 becomes "$4.99".
     */
    public static String getHDPrice(Title t)
    {
        String hdPrice = null;
        if (t != null && !t.getDeliveries().isEmpty())
        {
            for (Delivery delivery : t.getDeliveries())
            {
                if (delivery.getIsVOD() && delivery.hasHDFormat())
                {
                    // signum ignores scale, so 0, 0.0 and 0.00 are all free.
                    if (delivery.getPrice() == null || delivery.getPrice().signum() == 0)
                    {
                        hdPrice = "HD FREE";
                    }
                    else
                    {
                        hdPrice = "$" + delivery.getPrice();
                    }
                    // Later HD deliveries are ignored, even if their price differs.
                    break;
                }
            }
        }
        return hdPrice;
    }

    /**
     * Mirror of getHDPrice for VOD deliveries without an HD format; a null or zero price gives "SD
     * FREE".
     */
    public static String getSDPrice(Title t)
    {
        String sdPrice = null;
        if (t != null && !t.getDeliveries().isEmpty())
        {
            for (Delivery delivery : t.getDeliveries())
            {
                if (delivery.getIsVOD() && !delivery.hasHDFormat())
                {
                    if (delivery.getPrice() == null || delivery.getPrice().signum() == 0)
                    {
                        sdPrice = "SD FREE";
                    }
                    else
                    {
                        sdPrice = "$" + delivery.getPrice();
                    }
                    break;
                }
            }
        }
        return sdPrice;
    }

    /**
     * Returns true as soon as one delivery reports getIsVODAndIsUnexpired, and false for a title
     * with no deliveries.
     */
    public static boolean getHasUnexpiredVODDelivery(Title t)
    {
        boolean hasUnexpiredlVODDelivery = false;
        if (!t.getDeliveries().isEmpty())
        {
            for (Delivery delivery : t.getDeliveries())
            {
                if (delivery.getIsVODAndIsUnexpired())
                {
                    hasUnexpiredlVODDelivery = true;
                    break;
                }
            }
        }
        return hasUnexpiredlVODDelivery;
    }

    /**
     * A linear delivery counts only while its end date is strictly later than now, so a delivery
     * ending at this exact millisecond counts as expired.
     */
    public static boolean getHasUnexpiredLinearDelivery(Title t)
    {
        boolean hasUnexpiredDelivery = false;
        if (!t.getDeliveries().isEmpty())
        {
            for (Delivery delivery : t.getDeliveries())
            {
                if (delivery.getIsLinear() && delivery.getEndDate().getTime() > System.currentTimeMillis())
                {
                    hasUnexpiredDelivery = true;
                    break;
                }
            }
        }
        return hasUnexpiredDelivery;
    }

    /**
     * Returns null, not an empty list, when the folder's provider set is null. Otherwise it builds
     * a new list of the title's deliveries that share at least one provider with the folder by
     * equals, kept in delivery order. Deliveries with a null provider set are skipped, and the
     * double break adds each delivery at most once even when several providers match.
     */
    public static List<Delivery> getDeliveriesWithMatchingProvidersInFolder(Title t, Folder folder)
    {
        List<Delivery> validDeliveries = null;
        Set<Provider> folderProviders = folder.getProviders();
        if (folderProviders != null)
        {
            validDeliveries = new ArrayList<Delivery>();
            for (Delivery delivery : t.getDeliveries())
            {
                Set<Provider> deliveryProviders = delivery.getProviders();
                if (deliveryProviders != null)
                {
                    boolean foundSharedProvider = false;
                    for (Provider deliveryProvider : deliveryProviders)
                    {
                        for (Provider p : folderProviders)
                        {
                            if (deliveryProvider.equals(p))
                            {
                                validDeliveries.add(delivery);
                                foundSharedProvider = true;
                                break;
                            }
                        }
                        if (foundSharedProvider)
                        {
                            break;
                        }
                    }
                }
            }
        }
        return validDeliveries;
    }

    /**
     * Returns the first delivery that is both unexpired VOD and entitled, or null when there is
     * none.
     */
    public static Delivery getUnexpiredEntitledVodDelivery(Title t)
    {
        Delivery delivery = null;
        if (!t.getDeliveries().isEmpty())
        {
            for (Delivery d : t.getDeliveries())
            {
                if (d.getIsVODAndIsUnexpired() && d.getEntitledFlag())
                {
                    delivery = d;
                    break;
                }
            }
        }
        return delivery;
    }

    /**
     * Accepts a window of 1 to 14 days and throws IllegalArgumentException outside that range.
     * Returns true when any delivery ends strictly after now and strictly before now plus the
     * window; for 2 days the window is 172,800,000 ms. Deliveries that have already ended, or that
     * end past the window, do not count.
     */
    public static boolean hasDeliveriesInTimeBounds(Title t, int withinXDays)
    {
        if (withinXDays < 1 || withinXDays > 14)
        {
            throw new IllegalArgumentException("Time frame in days must be between 1 - 14");
        }
        boolean hasDeliveriesAvailableSoon = false;
        if (!Utils.isEmpty(t.getDeliveries()))
        {
            for (Delivery delivery : t.getDeliveries())
            {
                long deliveryEndDateMs = delivery.getEndDate().getTime();
                // The clock is read again for each delivery, so the window shifts slightly during
                // a long scan.
                long currentTime = System.currentTimeMillis();
                if (deliveryEndDateMs > currentTime
                        && deliveryEndDateMs < currentTime + TimeUnit.MILLISECONDS.convert(withinXDays, TimeUnit.DAYS))
                {
                    hasDeliveriesAvailableSoon = true;
                    break;
                }
            }
        }
        return hasDeliveriesAvailableSoon;
    }
}
