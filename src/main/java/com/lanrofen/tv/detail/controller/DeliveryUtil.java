package com.lanrofen.tv.detail.controller;

import android.content.Context;

import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.StreamableLocation;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.core.util.SeriesUtil;
import com.lanrofen.core.util.Utils;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility to help with delivery context work
 */
public class DeliveryUtil {
    private static final String LOG_TAG = DeliveryUtil.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final int MAX_DAYS_AHEAD_RECORD_AVAILABLE = 7;
    private static final boolean LINEAR_DEBUG = DEBUG && true;
    private static final boolean VOD_DEBUG = DEBUG && true;

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes (200 MiB) of headroom kept free beyond an HQ file. The
     * product fits in int, so no long literal is needed.
     */
    private static final long RESERVED_SPACE_IN_BYTES = 200 * 1024 * 1024;

    /**
     * Get the available delivery qualities that can actually be downloaded
     *
     * @param delivery to get download quality delivery info from
     * @return the list of downloadable delivery qualities
     */
    public static ArrayList<String> getAvailableFileDeliveries(Context context, Delivery delivery) {

        ArrayList<String> returnList = new ArrayList<>();

        if(delivery.getSqFileInfo().getFileSize() > 0) {
            String sqFileSize = MemoryUtil.formatSizeAsDecimalWithOnePrecision(delivery.getSqFileInfo().getFileSize());
            returnList.add(String.format(context.getString(R.string.asset_details_download_quality_standard), sqFileSize));
        }

        // Only the HQ option is checked against free space; SQ is listed whenever its size is
        // positive. For example, a 1,500,000,000-byte HQ file is offered only if at least
        // 1,709,715,200 bytes are free.
        if(delivery.getHqFileInfo().getFileSize() > 0) {
            //Verify there is enough free space available for this download
            long availableInternalSpace = MemoryUtil.getAvailableInternalMemorySizeBytes();
            long totalSpaceBytesNeeded = delivery.getHqFileInfo().getFileSize() +  RESERVED_SPACE_IN_BYTES;

            if(totalSpaceBytesNeeded <= availableInternalSpace) {
                String hqFileSize = MemoryUtil.formatSizeAsDecimalWithOnePrecision(delivery.getHqFileInfo().getFileSize());
                returnList.add(String.format(context.getString(R.string.asset_details_download_quality_high), hqFileSize));
            }
        }

        return returnList;
    }

    /**
     * Returns the Playable delivery if exists else return null
     * that is one of those being 1) linear 2) Is Playing
     * 3) Is Entitled and 4) Matched by location
     *
     * @param title the title to look within
     * @param isOnNet whether we are streaming on the home network
     * @return Playable Delivery
     */
    public static Delivery getPlayableLinear(final Title title, final boolean isOnNet) {
        if(!isTitleEmpty(title)) {
            Delivery returnDelivery = null;
            for (Delivery delivery : title.getDeliveries()) {
                // The first qualifying delivery in the title's own order is returned.
                if(delivery.getIsLinear() && delivery.getIsPlaying() && delivery.getEntitledFlag() && isStreamable(delivery, isOnNet)) {
                    returnDelivery = delivery;
                    break;
                }
            }
            return returnDelivery;
        }
        return null;
    }

    /**
     * Returns deliveries that can be watched on the STB directly.
     *
     * @param title the title to look at
     * @return list of deliveries sourced from a STB
     */
    public static List<Delivery> getStbLinear(final Title title) {
        List<Delivery> deliveries;

        if(isTitleEmpty(title)) {
            // Collections.emptyList() is immutable, so callers must not add to the result.
            deliveries = Collections.emptyList();
        } else {
            deliveries = new ArrayList<>();

            for(Delivery delivery : title.getDeliveries()) {
                // No location check here, unlike getPlayableLinear, since these deliveries play on
                // the STB.
                if(delivery.getIsLinear() && delivery.getIsPlaying() && delivery.getEntitledFlag()) {
                    deliveries.add(delivery);
                }
            }
        }

        return deliveries;
    }

    public static List<Delivery> getRecordableDeliveries(final Series series) {
        if(isSeriesEmpty(series)) {
            // Returns null rather than an empty list, so callers must null-check. isSeriesEmpty
            // inspects every season's titles, and the loop below walks every season's
            // episodes.
            return null;
        } else {
            Calendar tempCal = Calendar.getInstance();
            Map<Integer, Delivery> deliveryMap = new HashMap<>();

            // Set up the future date limit to search for recordable deliveries
            final Calendar limitCalendar = Calendar.getInstance();
            // The limit is exactly seven days from the current moment, not end of day.
            // tempCal.before is strict, so a start at the limit is excluded.
            limitCalendar.add(Calendar.DATE, DeliveryUtil.MAX_DAYS_AHEAD_RECORD_AVAILABLE);
            final long now = System.currentTimeMillis();

            final List<Season> seasons = series.getSeasons();

            for(final Season season : seasons) {
                for(final Title title : season.getEpisodes()) {
                    for(final Delivery delivery : title.getDeliveries()) {
                        // A delivery without a start or end date cannot be recorded.
                        if (delivery.getStartDate() == null || delivery.getEndDate() == null) {
                            continue;
                        }
                        tempCal.setTime(delivery.getStartDate());

                        // For recording purposes, this is a valid delivery if:
                        // 1) it's linear
                        // 2) it hasn't ended yet (but could be playing)
                        // 3) it doesn't start too far in the future
                        // 4) it's entitled
                        // Only one delivery per channel is kept.
                        if(delivery.getIsLinear()
                                && delivery.getEndDate().getTime() > now
                                && tempCal.before(limitCalendar)
                                && delivery.getEntitledFlag()) {
                            // Keyed by channel id, so a later match on the same channel replaces
                            // an earlier one; the last match in season and episode order wins. The
                            // returned list's order follows HashMap iteration and is not
                            // chronological.
                            deliveryMap.put(delivery.getChannelId(), delivery);
                        }
                    }
                }
            }

            return new ArrayList<>(deliveryMap.values());
        }
    }

    /**
     * Returns deliveries that can be recorded.
     *
     * @param title the title to look at
     * @return list of deliveries that can be recorded
     */
    public static List<Delivery> getRecordableDeliveries(final Title title) {
        List<Delivery> deliveries;

        if(isTitleEmpty(title)) {
            // An empty title gives null here, unlike getStbLinear and getStbVod, which return an
            // immutable empty list.
            deliveries = null;
        } else {
            Calendar tempCal = Calendar.getInstance();
            deliveries = new ArrayList<>();

            // Set up the future date limit to search for recordable deliveries
            final Calendar limitCalendar = Calendar.getInstance();
            limitCalendar.add(Calendar.DATE, DeliveryUtil.MAX_DAYS_AHEAD_RECORD_AVAILABLE);
            final long now = System.currentTimeMillis();

            for(final Delivery delivery : title.getDeliveries()) {
                if (delivery.getStartDate() == null || delivery.getEndDate() == null) {
                    continue;
                }
                tempCal.setTime(delivery.getStartDate());

                // For recording purposes, this is a valid delivery if:
                // 1) it's linear
                // 2) it hasn't ended yet (but could be playing)
                // 3) it doesn't start too far in the future
                // 4) it's entitled
                if(delivery.getIsLinear()
                        && delivery.getEndDate().getTime() > now
                        && tempCal.before(limitCalendar)
                        && delivery.getEntitledFlag()) {
                    deliveries.add(delivery);
                }
            }
        }

        return deliveries;
    }

    /**
     * Get all of the future delivery available which can support reminder creation
     */
    public static List<Delivery> getAllReminderEligible(Title title) {
        List<Delivery> deliveryList = Collections.emptyList();

        if(title != null) {
            deliveryList = new ArrayList<>();
            for(Delivery del : title.getDeliveries()) {
                // A delivery already playing, or starting at or before now, cannot take a
                // reminder.
                if(del.getIsLinear() && del.getEntitledFlag() && !del.getIsPlaying() && del.getStartDate().after(new Date())) {
                    deliveryList.add(del);
                }

            }
        }

        return deliveryList;
    }

    /**
     * Get only non-VOD, entitled deliveries whose end date is after now and before
     * today + 7 days.
     */
    public static List<Delivery> getValidDeliveriesWithin7Days(List<Delivery> deliveryList) {
        List<Delivery> validDeliveries = new ArrayList<>();

        if(!Utils.isEmpty(deliveryList)) {
            Date currentDate = new Date();
            Date aboveThreshhold7DaysAway = DateUtils.getDate7DaysAway();
            for (Delivery del : deliveryList) {
                // Both bounds are strict and apply to the end date, so a delivery ending exactly
                // now or exactly at the 7-day mark is dropped.
                if (!del.getIsVOD() && del.getEntitledFlag() && del.getEndDate().before(aboveThreshhold7DaysAway) && del.getEndDate().after(currentDate)) {
                    validDeliveries.add(del);
                }
            }
        }
        return validDeliveries;
    }

    /**
     * Returns the Playable delivery from passed list if found else
     * returns first Playable delivery or null.
     *
     * @param title the title to search within
     * @param isOnNet if we believe we're streaming on the home network
     * @param deliveryIds ordered list of desired delivery Ids (can be empty)
     * @return first delivery found that is available to watch
     */
    public static Delivery getPlayableVod(final Title title, final boolean isOnNet, final String... deliveryIds) {
        if(isTitleEmpty(title)) {
            return null;
        }

        Delivery returnDelivery = null;
        List<String> deliveryIdList = null;

        // If there are delivery ids provided, treat as search parameters
        if(deliveryIds != null && deliveryIds.length > 0) {
            deliveryIdList = Arrays.asList(deliveryIds);
        }

        for(Delivery d : title.getDeliveries()) {
            // QAM deliveries are excluded here and are the only ones getStbVod accepts, so the two
            // methods split VOD deliveries between app streaming and STB.
            if(d.getIsVOD() && !d.getIsExpired() && d.getEntitledFlag() && !d.getIsQAM() && isStreamable(d, isOnNet)) {
                // No delivery ids given, just return with first one found
                if(deliveryIdList == null || deliveryIdList.isEmpty()) {
                    returnDelivery = d;
                    break;
                }
                // Otherwise, ensure matches at least one of the given Ids
                else if(deliveryIdList.contains(d.getDeliveryId())) {
                    returnDelivery = d;
                    break;
                }
            }
        }

        return returnDelivery;
    }

    /**
     * Returns deliveries that can be watched on the STB directly.
     *
     * @param title the title to look at
     * @return list of deliveries sourced from a STB
     */
    public static List<Delivery> getStbVod(final Title title) {
        List<Delivery> deliveries;

        if(isTitleEmpty(title)) {
            deliveries = Collections.emptyList();
        } else {
            deliveries = new ArrayList<>();

            for(Delivery delivery : title.getDeliveries()) {
                if(delivery.getIsVOD() && !delivery.getIsExpired() && delivery.getEntitledFlag() && delivery.getIsQAM()) {
                    deliveries.add(delivery);
                }
            }
        }

        return deliveries;
    }

    /**
     * Returns a Watchlistable Delivery. This is semi-loose API where we ignore location of
     * stream as it is possible that a movie is no longer available to watch but we can
     * still put it on our Watchlist.
     *
     * @param title to look in
     * @return first Watchlistable delivery found in the title
     */
    public static Delivery getWatchlistVod(final Title title) {
        if(isTitleEmpty(title)) {
            return null;
        } else {
            Delivery returnDelivery = null;

            for(Delivery d : title.getDeliveries()) {
                // Location is not checked, so a delivery that cannot be streamed from here can
                // still be returned.
                if(d.getIsVOD() && !d.getIsExpired() && d.getEntitledFlag()) {
                    returnDelivery = d;
                    break;
                }
            }

            return returnDelivery;
        }
    }

    /**
     * Returns the first valid VOD delivery for a series.
     *
     * @param series the series to be watching
     * @return the first delivery that is Watchlistable
     */
    public static Delivery getSeriesWatchlistVod(final Series series) {
        final Map.Entry<Title, Delivery> watchlistableEntry = SeriesUtil.getWatchlistableEntry(series);
        Delivery delivery = null;

        if(watchlistableEntry != null) {
            delivery = watchlistableEntry.getValue();
        }

        return delivery;
    }

    /**
     * Downloadable Deliveries that are not expired and are entitled
     */
    public static List<Delivery> getDownloadableDeliveries(Title title) {
        // A null title gives null, not an empty list.
        List<Delivery> deliveries = null;

        if(title != null) {
            deliveries = new ArrayList<>();

            for(Delivery deliver : title.getDeliveries()) {
                if(deliver.getIsDownloadable() && !deliver.getIsExpired() && deliver.getEntitledFlag()) {
                    deliveries.add(deliver);
                }
            }
        }

        return deliveries;

    }

    /**
     * Returns the delivery that has a completed download, or null.
     */
    public static Delivery getDownloadedDelivery(final List<Delivery> deliveries) {
        // Check the completed downloads
        final List<DrmDownload> downloadedList = DrmDownloadManager.getInstance().getCompletedDownloads();
        return matchDeliveryToDownload(downloadedList, deliveries);
    }

    /**
     * Is there a current incomplete download for this Delivery?
     */
    public static Delivery getIncompleteDownloadedDelivery(final List<Delivery> deliveries) {
        // Check the incomplete downloads
        final List<DrmDownload> incompleteList = DrmDownloadManager.getInstance().getIncompleteDownloads();
        return matchDeliveryToDownload(incompleteList, deliveries);
    }

    /**
     * Downloads are the outer loop, so the download list's order decides which matching delivery
     * is returned. Null download entries are skipped, but each non-null download must have a
     * delivery with an id.
     */
    private static Delivery matchDeliveryToDownload(final List<DrmDownload> downloads, final List<Delivery> deliveries) {
        if(downloads != null && deliveries != null) {
            for (DrmDownload d : downloads) {
                for (Delivery del : deliveries) {
                    if (d != null && d.getDelivery().getDeliveryId().equals(del.getDeliveryId())) {
                        return del;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Handles checking if this {@link Delivery} is available for streaming based
     * on location result.
     *
     * @param delivery the delivery to be checked
     * @param isOnNet particular location of client
     */
    public static boolean isStreamable(final Delivery delivery, final boolean isOnNet) {
        // getStreamable() must be non-null. Any location other than Everywhere or OnNet is never
        // streamable.
        final StreamableLocation streamable = delivery.getStreamable().getStreamableLocation();
        final boolean isStreamable = streamable == StreamableLocation.Everywhere ||
                (streamable == StreamableLocation.OnNet && isOnNet);

        return isStreamable;
    }

    /**
     * Uses explicit comparisons instead of subtracting the long times, which could overflow when
     * cast to int.
     */
    public static int compareStartDate(Delivery del1, Delivery del2) {
        int compareResult;
        if(del1.getStartDate().getTime() < del2.getStartDate().getTime()) {
            compareResult = -1;
        } else if (del1.getStartDate().getTime() > del2.getStartDate().getTime()) {
            compareResult = 1;
        } else {
            compareResult = 0; //same start time
        }

        return compareResult;
    }

    public static boolean isTitleEmpty(final Title title) {
        return title == null || Utils.isEmpty(title.getDeliveries());
    }

    public static boolean isSeriesEmpty(final Series series) {
        // The series is empty only if no season has any titles.
        if(series == null || Utils.isEmpty(series.getSeasons())) {
            return true;
        }
        for(final Season season : series.getSeasons()) {
            if(!Utils.isEmpty(season.getTitles())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSeriesDelivery(final Delivery delivery) {
        return delivery != null && delivery.getTitle() != null && delivery.getTitle().isPartOfSeries();
    }

    public static Series getDeliverySeries(final Delivery delivery) {
        Series series = null;

        if(delivery != null && delivery.getTitle() != null && delivery.getTitle().getSeriesId() != null) {
            // The new Series carries only the id; no other fields are copied from the delivery's
            // title.
            series = new Series(delivery.getTitle().getSeriesId());
        }

        return series;
    }

    public static Title getDeliveryTitle(final Delivery delivery) {
        Title title = null;

        if(delivery != null && delivery.getTitle() != null && delivery.getTitle().getTitleId() != null) {
            title = new Title(delivery.getTitle().getTitleId());
        }

        return title;
    }

    /**
     * The title must be non-null and have a non-null delivery list; there is no guard as in
     * isTitleEmpty.
     */
    public static boolean hasEntitlement(final Title title) {
        boolean ret = false;
        List<Delivery> deliveries = title.getDeliveries();
        for (Delivery delivery : deliveries) {
            if (delivery.getEntitledFlag()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean hasEntitlement(final Series series) {
        boolean ret = false;
        List<Season> seasons = series.getSeasons();
        for (Season season : seasons) {
            for (Title title : season.getEpisodes()) {
                if (hasEntitlement(title)) {
                    ret = true;
                    // This break leaves only the episode loop, so remaining seasons are still
                    // scanned. The result stays true once set.
                    break;
                }
            }
        }
        return ret;
    }

    public static boolean isStreamableTitle(final Title title, final boolean isOnline) {
        if(!isTitleEmpty(title)) {
            for(Delivery delivery : title.getDeliveries()) {
                if(isStreamable(delivery, isOnline)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Will try to enhance each {@link Delivery} of the title with streamable and entitlement
     * info. This method relies on in-memory client storage and as a result may enhance for whatever particular
     * info happens to have already been provided by the backend. Sometimes no delivery will be
     * enhanced and this is ok.
     */
    public static void enhanceEntitlementFlags(final Title title) {
        if(title != null && !Utils.isEmpty(title.getDeliveries())) {
            final MemoryCache memCache = SpectrumCache.getInstance().getMemoryCache();
            final Set<Integer> entitledChannelIds = memCache.getEntitledChannels();
            final Set<Integer> entitledProviderIds = memCache.getEntitledProviders();
            final Map<Channel, Title> streamableChannels = memCache.getStreamableChannelsCache();
            // A missing cache map is treated as no streamable channels.
            final Collection<Channel> streamableChannelList = streamableChannels != null ? streamableChannels.keySet() : Collections.<Channel>emptyList();

            for(Delivery delivery : title.getDeliveries()) {
                if(delivery.getIsLinear()) {
                    final Channel channel = delivery.getChannel();

                    // Find any matching streamable channel in our collection and use their streamable
                    // details rather than the ones currently associated with the delivery.
                    for(Channel streamableChannel : streamableChannelList) {
                        // There is no break, so if several cached channels are equal, the last
                        // one's streamable details win.
                        if(streamableChannel.equals(channel)) {
                            channel.setStreamable(streamableChannel.getStreamable());
                            delivery.setStreamable(streamableChannel.getStreamable());
                        }
                    }

                    // Mark the delivery entitled if any of its channel numbers is entitled
                    if (channel.getChannelNumbers() != null && entitledChannelIds != null) {
                        for(Integer channelNumber : channel.getChannelNumbers()) {
                            if (entitledChannelIds.contains(channelNumber)) {
                                // Entitlement is only ever set to true here, never cleared, so a
                                // delivery already entitled stays entitled.
                                delivery.setIsEntitled(true);
                                break;
                            }
                        }
                    }
                } else if(delivery.getIsVOD() && entitledProviderIds != null) {
                    final Set<Provider> providers = delivery.getProviders();
                    // Go provider by provider, look to see if any of them have entitlement. If so
                    // mark the delivery entitled.
                    if (providers != null) {
                        for(Provider provider : providers) {
                            if (entitledProviderIds.contains(provider.getId())) {
                                delivery.setIsEntitled(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
