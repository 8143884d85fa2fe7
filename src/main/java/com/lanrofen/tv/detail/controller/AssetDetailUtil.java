/*
 * Static helpers that turn Title, Delivery, Content and Series data into the strings, styled
 * labels, drawable ids and flags shown on an asset detail screen. Most Title helpers scan
 * title.getDeliveries() and stop early once the answer cannot change. The class holds shared
 * static state: three SimpleDateFormat instances used by the formatting methods, and a
 * channel-by-id map that getChannel builds from the channel cache on first successful use and
 * reuses afterwards.
 */
package com.lanrofen.tv.detail.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.FormatType;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.ChannelCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.widget.RectBackgroundSpan;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AssetDetailUtil {

    private final static String LOG_TAG = AssetDetailUtil.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Two spaces placed before and after each framed label, outside the background span, so the
     * drawn rectangles of neighbouring labels are kept apart.
     */
    private static final String DOUBLE_SPACING = "  ";
    private static final String SPACING = " ";

    /**
     * Compared exactly (case-sensitive) against Delivery.getCC() and Delivery.getSAP() by
     * isClosedCaptionEnabled and isSAPEnabled.
     */
    public static final String CLOSED_CAPTIONED = "CC";
    public static final String SAP_ENABLED = "SAP";

    /**
     * Percentage threshold, inclusive: a rating of 60 picks the fresh or popcorn drawable, 59
     * picks the splat or spill drawable.
     */
    public static final int ROTTEN_TOMATO_GOOD_RATING = 60;
    /**
     * Equals 86,400,000 ms; getVODExpirationInDays divides by it, so partial days are dropped.
     */
    public static final long DAYS_IN_MILLI = 24 * 60 * 60 * 1000;
    public static final long MINUTES_IN_MILLI = 60 * 1000;

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Used for movies, where only the release year is shown; the static block below sets it to the
     * device's default time zone.
     */
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    static {
        yearFormat.setTimeZone(TimeZone.getDefault());
    }
    /**
     * No locale is given, so the device's default locale applies; the pattern gives a 12-hour
     * clock with an AM/PM marker.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    /**
     * Lazily filled by getChannel; while null or empty, the next getChannel call tries to rebuild
     * it from the channel cache.
     */
    private static Map<Integer, Channel> mAllChannelsById;

    /**
     * Builds "  text  " with the background span covering only the text. For "HD" the builder is "
     * HD" (length 4), the span covers indices 2 to 4, then two more spaces give length 6.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the trailing spaces out of the span.
     */
    public static SpannableStringBuilder getFramedString(Context context, String framedString) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(DOUBLE_SPACING);
        spanBuilder.append(framedString);
        spanBuilder.setSpan(new RectBackgroundSpan(context, 6, 4),
                spanBuilder.length() - framedString.length(), spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(DOUBLE_SPACING);
        return spanBuilder;
    }

    /**
     * Applies the same framing to each element in the set's iteration order, so adjacent labels
     * end up four spaces apart; an empty set yields an empty builder.
     */
    public static SpannableStringBuilder getFramedStrings(Context context, Set<String> framedStrings) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        for (String current : framedStrings) {
            spanBuilder.append(DOUBLE_SPACING);
            spanBuilder.append(current);
            spanBuilder.setSpan(new RectBackgroundSpan(context, 6, 4),
                    spanBuilder.length() - current.length(), spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.append(DOUBLE_SPACING);
        }
        return spanBuilder;
    }

    /**
     * Produces "start - end" with timeFormat; the delivery and both of its dates must be non-null.
     */
    public static String getTimeInformation(Delivery delivery) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(timeFormat.format(delivery.getStartDate()))
                .append(" - ")
                .append(timeFormat.format(delivery.getEndDate()));
        return stringBuilder.toString();
    }

    /**
     * Obtains a string representing the season/episode information as follows:
     *      S4 Ep. 3 Genius
     *          (S4 from Title.getSeasonNumber())
     *          (Ep. 3 from Title.getEpisodeNumber())
     *          (episode name from Title.getEpisodeName(), when present)
     * @return  The season/episode information
     */
    public static String getEpisodeInformation(Title title) {
        String episodeInformation;
        if (title == null) {
            episodeInformation = "";
        } else if (title.isPartOfSeries()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("S")
                    .append(title.getSeasonNumber())
                    .append(" Ep. ")
                    .append(title.getEpisodeNumber())
                    .append(SPACING);
            // When the episode name is empty the trailing space is kept, giving for example "S4
            // Ep. 3 ".
            if (!TextUtils.isEmpty(title.getEpisodeName())) {
                stringBuilder.append(title.getEpisodeName());
            }
            episodeInformation = stringBuilder.toString();
        } else {
            episodeInformation = "";
        }
        return episodeInformation;
    }

    /**
     * Joins up to three parts with three spaces between them: the year alone for movies or "Air
     * Date: " plus the full day otherwise, the title-cased genre, and the duration. A movie with
     * genre "action comedy" and 95 minutes gives the year, then "Action Comedy", then "95
     * minutes". The title must be non-null.
     */
    public static String getContentDescription(Title title) {
        StringBuilder stringBuilder = new StringBuilder();
        String releaseYearString = "";
        if (title.getOriginalDate() != null) {
            if (title.getIsMovie()) {
                releaseYearString = yearFormat.format(title.getOriginalDate());
            } else {
                releaseYearString = "Air Date: " + dayFormat.format(title.getOriginalDate());
            }
        }

        if (!TextUtils.isEmpty(releaseYearString)) {
            stringBuilder.append(releaseYearString);
        }
        if (!TextUtils.isEmpty(title.getGenre())) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("   ");
            }
            stringBuilder.append(convertToTitleCase(title.getGenre()));
        }
        if (title.getDurationMinutes() > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("   ");
            }
            stringBuilder.append(title.getDurationMinutes());
            stringBuilder.append(" minutes");
        }

        return stringBuilder.toString();
    }

    /**
     * Prefers the short description, falls back to the full one, and returns "" when both are
     * empty or null.
     */
    public static String getDisplayDescription(Content content) {
        if (!TextUtils.isEmpty(content.getContentShortDescription())) {
            return content.getContentShortDescription();
        } else if(!TextUtils.isEmpty(content.getContentDescription())) {
            return content.getContentDescription();
        } else {
            return "";
        }
    }

    /**
     * Title-cases only the first non-space character after each Unicode space separator and leaves
     * every other character as it is. "sci-fi drama" becomes "Sci-fi Drama", while "ACTION" stays
     * "ACTION". A tab does not count as a space here, so the word after it is left unchanged.
     */
    public static String convertToTitleCase(String genre) {
        String titleCaseString;
        if (TextUtils.isEmpty(genre)) {
            titleCaseString = "";
        } else {
            final StringBuilder titleCase = new StringBuilder();
            boolean nextTitleCase = true;

            for (char c : genre.toCharArray()) {
                if (Character.isSpaceChar(c)) {
                    nextTitleCase = true;
                } else if (nextTitleCase) {
                    c = Character.toTitleCase(c);
                    nextTitleCase = false;
                }

                titleCase.append(c);
            }
            titleCaseString = titleCase.toString();
        }
        return titleCaseString;
    }

    public static String getRottenCriticRatingValue(Title title) {
        if (title == null) {
            return "";
        }
        // Appends a percent sign to the raw rating, so 85 becomes "85%"; only a null title gives
        // "".
        return String.valueOf(title.getRottenCriticRating()) + "%";
    }

    public static String getRottenUserRatingValue(Title title) {
        if (title == null) {
            return "";
        }
        return String.valueOf(title.getRottenUserRating()) + "%";
    }

    /**
     * Chooses between the fresh and splat drawables using the inclusive threshold; unlike the
     * value methods above, this method has no null check, so the title must be non-null.
     */
    public static int getRottenCriticRatingImageId(Title title) {
        int resourceId;
        if (title.getRottenCriticRating() >= ROTTEN_TOMATO_GOOD_RATING) {
            resourceId = R.drawable.ic_rotten_fresh_small;
        } else {
            resourceId = R.drawable.ic_rotten_tomato_splat_small;
        }
        return resourceId;
    }

    public static int getRottenUserRatingImageId(Title title) {
        int resourceId;
        if (title.getRottenUserRating() >= ROTTEN_TOMATO_GOOD_RATING) {
            resourceId = R.drawable.ic_rotten_popcorn_small;
        } else {
            resourceId = R.drawable.ic_rotten_popcorn_spill_small;
        }
        return resourceId;
    }

    /**
     * Only the exact lowercase string "fresh" selects the fresh drawable; freshness must be
     * non-null.
     */
    public static int getRottenCriticRatingImageId(String freshness) {
        return freshness.equals("fresh") ? R.drawable.ic_rotten_tomato : R.drawable.ic_rotten_tomato_splat;
    }

    /**
     * Lists the HD price first and then the SD price, joined by " | ". A tag is prefixed only when
     * the price string does not already contain it, so HD "$4.99" and SD "SD $3.99" give "HD $4.99
     * | SD $3.99". When both prices are empty the result is "".
     */
    public static String getPricing(Title title) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(TitleUtil.getHDPrice(title))) {
            if (TitleUtil.getHDPrice(title).contains("HD")) {
                stringBuilder.append(TitleUtil.getHDPrice(title));
            } else {
                stringBuilder.append("HD ").append(TitleUtil.getHDPrice(title));
            }
        }
        if (!TextUtils.isEmpty(TitleUtil.getSDPrice(title))) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" | ");
            }
            if (TitleUtil.getSDPrice(title).contains("SD")) {
                stringBuilder.append(TitleUtil.getSDPrice(title));
            } else {
                stringBuilder.append("SD ").append(TitleUtil.getSDPrice(title));
            }
        }
        return stringBuilder.toString();
    }

    public static boolean isClosedCaptionEnabled(Title title) {
        boolean closedCaptionEnabled = false;
        if (title != null) {
            // The result is true as soon as any delivery reports "CC"; a null title gives false,
            // but a non-null title must have a non-null deliveries list.
            for (Delivery current : title.getDeliveries()) {
                if (current.getCC() != null && current.getCC().equals(CLOSED_CAPTIONED)) {
                    closedCaptionEnabled = true;
                    break;
                }
            }
        }
        return closedCaptionEnabled;
    }

    public static boolean isSAPEnabled(Title title) {
        boolean SAPEnabled = false;
        if (title != null) {
            // Same scan as the closed-caption check, matching "SAP" against each delivery.
            for (Delivery current : title.getDeliveries()) {
                if (current.getSAP() != null && current.getSAP().equals(SAP_ENABLED)) {
                    SAPEnabled = true;
                    break;
                }
            }
        }
        return SAPEnabled;
    }

    /**
     * A null title returns null here, where most other helpers return "". The movie advisory takes
     * precedence over the TV advisories, and when both are null the result is "".
     */
    public static String getAdvisories(Title title) {
        String Advisory = "";
        if (title == null) {
            Advisory = null;
        } else if (title.getAdvisory() != null) {
            Advisory = title.getAdvisory();
        } else if (title.getTVAdvisories() != null) {
            Advisory = title.getTVAdvisories();
        }
        return Advisory;
    }

    /**
     * HD outranks SD: one HD delivery is enough for "HD". The loop stops once both formats have
     * been seen. A null title returns null, and deliveries in neither format give "".
     */
    public static String getQuality(Title title) {
        boolean isSD = false;
        boolean isHD = false;
        if (title != null) {
            for (Delivery current : title.getDeliveries()) {
                if (current.getFormat() == FormatType.HD) {
                    isHD = true;
                } else if (current.getFormat() == FormatType.SD) {
                    isSD = true;
                }
                if (isHD && isSD) {
                    break;
                }
            }
        } else {
            return null;
        }
        String quality = "";
        if (isSD) {
            quality = "SD";
        }
        if (isHD) {
            quality = "HD";
        }
        return quality;
    }

    /**
     * Names are kept in delivery order, and duplicates are kept. Because the VOD branch is checked
     * first, a delivery that is both VOD and linear adds only its provider names. A null title
     * returns null, not an empty list.
     */
    public static List<String> getAllNetworks(Title title) {
        List<String> networks;
        if (title == null) {
            networks = null;
        } else {
            networks = new ArrayList<>();
            for (Delivery current : title.getDeliveries()) {
                Gson gson = new Gson();
                if (current.getIsVOD() && current.getProviders() != null) {
                    for (Provider provider : current.getProviders()) {
                        networks.add(provider.getName());
                    }
                } else if (current.getIsLinear() && current.getChannel() != null) {
                    networks.add(current.getChannel().getNetworkName());
                }
            }
        }
        return networks;
    }

    /**
     * Keyed by provider id, so repeated providers across deliveries collapse and a later name
     * replaces an earlier one; a null title gives an empty map.
     */
    public static Map<Integer, String> getAllVODNetworks(Title title) {
        Map<Integer, String> networks = new HashMap<>();
        if (title != null) {
            for (Delivery current : title.getDeliveries()) {
                if (current.getIsVOD() && current.getProviders() != null) {
                    for (Provider provider : current.getProviders()) {
                        networks.put(provider.getId(), provider.getName());
                    }
                }
            }
        }
        return networks;
    }

    /**
     * Keyed by the delivery's channel id, with the name taken from the delivery's own channel
     * object rather than from getChannel.
     */
    public static Map<Integer, String> getAllLinearNetworks(Title title) {
        Map<Integer, String> networks = new HashMap<>();
        if (title != null) {
            for (Delivery current : title.getDeliveries()) {
                if (current.getIsLinear() && current.getChannel() != null) {
                    networks.put(current.getChannelId(), current.getChannel().getNetworkName());
                }
            }
        }
        return networks;
    }

    /**
     * Obtains the runtime in minutes for the Asset.
     */
    public static long getRunTime(List<Delivery> deliveries) {
        // Takes the first non-zero guide period rather than a sum; a null list, or deliveries that
        // are all zero, give 0.
        long runTime = 0;
        if (deliveries != null) {
            for (Delivery current : deliveries) {
                if (current.getGuidePeriodMinutes() != 0) {
                    runTime = current.getGuidePeriodMinutes();
                    break;
                }
            }
        }
        return runTime;
    }

    /**
     * Uses the latest end date among VOD deliveries, and each VOD delivery must have a non-null
     * end date. Example: 36 hours left is 129,600,000 ms, which divided by DAYS_IN_MILLI gives 1.
     * Past or less-than-a-day expirations give 0, and titles with no VOD delivery give 0.
     */
    public static long getVODExpirationInDays(Title title) {
        long expirationInDays = 0;
        if (title != null && title.getDeliveries() != null) {
            Date expirationDate = null;
            for (Delivery current : title.getDeliveries()) {
                if (current.getIsVOD()) {
                    if (expirationDate == null || expirationDate.getTime() < current.getEndDate().getTime()) {
                        expirationDate = current.getEndDate();
                    }
                }
            }

            if (expirationDate != null) {
                Date currentDate = new Date();
                long expirationCountDownTime = expirationDate.getTime() - currentDate.getTime();
                expirationInDays = (expirationCountDownTime / DAYS_IN_MILLI);
                if (expirationInDays <= 0) {
                    expirationInDays = 0;
                }
            }
        }
        return expirationInDays;
    }

    /**
     * True only when there is an active network, it is connected, and its type is Wi-Fi.
     */
    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected()
                && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same test as isConnectedWifi, but for the mobile network type.
     */
    public static boolean isConnectedMobile(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected()
                && netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static Channel getChannel(int channelId) {
        // If the channel cache is empty, null is returned without building the map, so a later
        // call tries again. Once the map is built it is never rebuilt, so channels added to the
        // cache afterwards are not found. An unknown id returns null.
        if (mAllChannelsById == null || mAllChannelsById.isEmpty()) {
            ChannelCache channelCache = SpectrumCache.getInstance().getMemoryCache().getChannelCache();
            if(channelCache.isChannelListEmpty()) {
                return null;
            }

            Set<Channel> allChannels = channelCache.getAllChannels();
            mAllChannelsById = new HashMap<>();
            for (Channel current : allChannels) {
                mAllChannelsById.put(current.getId(), current);
            }
        }
        return mAllChannelsById.get(channelId);
    }

    /**
     * Takes the first list entry as the start and the last as the end; a one-year list uses the
     * same year for both. An end year equal to the calendar's current year is replaced by the
     * "current" string resource. Both values are then formatted through the running-years
     * resource. An empty list gives "", and the series and its year list must be non-null.
     */
    public static String getYearRange(Series series, Context context) {
        List<Integer> list = series.getAvailableYears();
        String returnString = "";
        if(!list.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            int listSize = list.size();
            int currentYear = calendar.get(Calendar.YEAR);
            String startYear = String.valueOf(list.get(0));
            String endYear;
            if (listSize > 1) {
                if (list.get(listSize - 1) == currentYear) {
                    endYear = context.getResources().getString(R.string.asset_details_years_current);
                } else {
                    endYear = String.valueOf(list.get(list.size() - 1));
                }
            } else if (list.get(0) == currentYear) {
                endYear = context.getResources().getString(R.string.asset_details_years_current);
            } else {
                endYear = String.valueOf(list.get(0));
            }
            if (startYear != null && !startYear.isEmpty() && endYear != null && !endYear.isEmpty()) {
                returnString = context.getResources().getString(R.string.asset_details_running_years, startYear, endYear);
            }
        }
        return returnString;
    }
}
