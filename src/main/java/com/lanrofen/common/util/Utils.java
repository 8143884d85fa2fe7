/*
 * Gathers stateless static helpers for several jobs: reading an asset file as text, hex and
 * byte-list conversion, string tidying, a QA-only toast, and removing nulls from a list. It also
 * holds Comparator fields for sorting channels, deliveries, content and titles, plus formatting
 * for durations, remaining time and dates. Only the delivery comparator reads shared state: it
 * looks up channels in GlobalChannelCache, so those channels must be cached before deliveries are
 * sorted. The time helpers share the millisecond constants ONE_MINUTE and ONE_HOUR.
 */
package com.lanrofen.common.util;

import android.content.Context;
import android.widget.Toast;

import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.common.global.CommonFlags;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Indexed by a nibble value from 0 to 15 in bytesToHex.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    private final static long ONE_MINUTE = 1000 * 60;
    private final static long ONE_HOUR = ONE_MINUTE * 60;
    private final static long HOURS_IN_DAY = 24;
    private final static long DAYS_IN_WEEK = 7;

    /**
     * Each line is appended with '\n', so non-empty results end in a newline whether or not the
     * file does. A missing file or any read error gives an empty string, because partial text is
     * cleared. The reader is closed in finally on both paths.
     */
    public static String readAssetFile(Context context, String filename) {
        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));

            // do reading, usually loop until end of file reading
            String mLine = reader.readLine();
            while (mLine != null) {
                sb.append(mLine).append("\n");
                mLine = reader.readLine();
            }
        }
        catch (IOException e) {
            // Reset to blank
            if(sb.length() > 0) {
                sb.delete(0, sb.length());
            }
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException ignored) {
                }
            }
        }

        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];

        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte into 0–255 before the shift reads the high
            // nibble. For example, -1 → 255 → "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * Expects text like "[1, -2, 127]": it drops the first and last characters, splits on commas
     * and trims each piece. Every value must lie in -128..127, or parseByte throws
     * NumberFormatException.
     */
    public static byte[] byteStringToByteArray(String bytesResponse) {
        String[] bytes = bytesResponse.substring(1, bytesResponse.length() - 1).split(",");

        byte[] thumb = new byte[bytes.length];

        for (int i = 0, len = thumb.length; i < len; i++) {
            thumb[i] = Byte.parseByte(bytes[i].trim());
        }

        return thumb;
    }

    /**
     * Null or empty input gives "", not null. toUpperCase uses the default locale.
     */
    public static String capitalize(String s) {
        String retVal = "";

        if(s != null && s.length() > 0) {
            retVal = s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
        }

        return retVal;
    }

    /**
     * Removes every occurrence of remove. A null base becomes "", so the result is never null.
     */
    public static String strip(String baseString, String remove) {
        if (baseString == null) {
            baseString = "";
        }
        if (baseString.contains(remove)) {
            baseString = baseString.replace(remove, "");
        }
        return baseString;
    }

    public static void showDebugToast(Context context, String msg) {
        // The toast shows only when the QA build flag is set. Otherwise the call does nothing.
        if (CommonFlags.BUILD_FLAGS.QA_MODE) {
            Toast mToast = Toast.makeText(context, (msg  ), Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    /**
     * Removes the first null it finds, then rescans from the start through a recursive call, until
     * a full pass finds none. Each removed null adds one call level, and the list must be
     * modifiable.
     */
    public static void cullNulls(List<?> list) {
        for( int i = 0; i < list.size(); i++) {
            if(list.get(i) == null) {
                list.remove(i);
                cullNulls(list);
                break;
            }
        }
    }

    /**
     * Compares sort network names case-insensitively through toUpperCase. A null name sorts before
     * any non-null name, and two null names are equal.
     */
    public static Comparator<Channel> ChannelNameComparator = new Comparator<Channel>() {

        public int compare(Channel ch1, Channel ch2) {
            String name1 = ch1.getSortNetworkName();
            String name2 = ch2.getSortNetworkName();

            if (name1 == null && name2 == null) return 0;
            if (name1 == null && name2 != null) return -1;
            if (name1 != null && name2 == null) return 1;
            return name1.toUpperCase().compareTo(name2.toUpperCase());
        }
    };
    /**
     * Resolves both deliveries' channels by id in GlobalChannelCache, then orders them like
     * ChannelNameComparator. Both channels must be found, since getSortNetworkName is called on
     * each result.
     */
    public static Comparator<Delivery> DeliveryChannelNameComparator = new Comparator<Delivery>() {

        public int compare(Delivery del1, Delivery del2) {

            Channel ch1 = GlobalChannelCache.getInstance().getChannelById(del1.getChannelId());
            Channel ch2 = GlobalChannelCache.getInstance().getChannelById(del2.getChannelId());

            String name1 = ch1.getSortNetworkName();
            String name2 = ch2.getSortNetworkName();

            if (name1 == null && name2 == null) return 0;
            if (name1 == null && name2 != null) return -1;
            if (name1 != null && name2 == null) return 1;
            return name1.toUpperCase().compareTo(name2.toUpperCase());
        }
    };
    /**
     * A Delivery is named by its Title's sort name, and other Content by its own, so mixed lists
     * sort on one name field. Null names sort first.
     */
    public static Comparator<Content> ContentNameComparator = new Comparator<Content>() {

        public int compare(Content content, Content content2) {

            String name1;
            String name2;

            if (content instanceof Delivery) {
                name1 = content.getTitle().getSortName();
            }
            else {
                name1 = content.getSortName();
            }

            if (content2 instanceof Delivery) {
                name2 = content2.getTitle().getSortName();
            }
            else {
                name2 = content2.getSortName();
            }

            if (name1 == null && name2 == null) return 0;

            if (name1 == null && name2 != null) return -1;

            if (name1 != null && name2 == null) return 1;

            return name1.toUpperCase().compareTo(name2.toUpperCase());
        }
    };

    /**
     * Ascending by days until end, so the content ending soonest comes first.
     */
    public static Comparator<Content> ExpiresInComparator = new Comparator<Content>() {
        @Override
        public int compare(Content content, Content content2) {

            float val1 = content.getDaysUntilEnd();
            float val2 = content2.getDaysUntilEnd();

            if (val1 < val2) {
                return -1;
            }

            if (val1 > val2) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * Ascending by original date, oldest first. Content without a date sorts before all dated
     * content.
     */
    public static Comparator<Content> ContentReleaseDateComparator = new Comparator<Content>() {

        public int compare(Content content, Content content2) {
            if (content.getOriginalDate() == null && content2.getOriginalDate() == null) {
                return 0;
            }
            if (content.getOriginalDate() == null) {
                return -1;
            }
            if (content2.getOriginalDate() == null) {
                return 1;
            }

            long val1 = content.getOriginalDate().getTime();
            long val2 = content2.getOriginalDate().getTime();
            if (val1 < val2) {
                return -1;
            }

            if (val1 > val2) {
                return 1;
            }

            return 0;

        }
    };

    /**
     * Same rule by watchlist add date: earliest first, and missing dates first.
     */
    public static Comparator<Content> ContentDateAddedComparator = new Comparator<Content>() {

        public int compare(Content content, Content content2) {
            if (content.getWatchlistAddDate() == null && content2.getWatchlistAddDate() == null) {
                return 0;
            }
            if (content.getWatchlistAddDate() == null) {
                return -1;
            }
            if (content2.getWatchlistAddDate() == null) {
                return 1;
            }

            long val1 = content.getWatchlistAddDate().getTime();
            long val2 = content2.getWatchlistAddDate().getTime();
            if (val1 < val2) {
                return -1;
            }

            if (val1 > val2) {
                return 1;
            }

            return 0;

        }
    };


    // Orders by episode number, highest first
    public static Comparator<Title> EpisodeNumberComparator = new Comparator<Title>() {

        // Null titles sort before any title. For two non-null titles the result is inverted:
        // episodes 3 and 7 give 1, so episode 7 comes before episode 3.
        public int compare(Title title1, Title title2) {

            if (title1 == null && title2 == null) {
                return 0;
            }
            if (title1 == null) {
                return -1;
            }
            if (title2 == null) {
                return 1;
            }

            int val1 = title1.getEpisodeNumber();
            int val2 = title2.getEpisodeNumber();
            if (val1 < val2) {
                return 1;
            }

            if (val1 > val2) {
                return -1;
            }

            return 0;

        }
    };

    /**
     * Under an hour, prints MM:SS with zero-padded minutes, e.g. 65,000 ms → "01:05". From an hour
     * up, prints H:MM:SS with unpadded hours: 3,725,000 ms → 1 h, 62 − 60 = 2 min, 3,725 − (120 +
     * 3,600) = 5 s → "1:02:05". Leftover milliseconds are truncated.
     */
    public static String convertMillisecondsToDuration(long duration) {
        StringBuilder sb = new StringBuilder();

        if(duration < ONE_HOUR) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            sb.append(String.format((minutes < 10) ? "0%d" : "%d", minutes));
            sb.append(":");

            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes);
            sb.append(String.format((seconds < 10) ? "0%d" : "%d", seconds));
        }
        else {
            long hours = TimeUnit.MILLISECONDS.toHours(duration);
            sb.append(String.format("%d", hours));
            sb.append(":");

            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(hours);
            sb.append(String.format((minutes < 10) ? "0%d" : "%d", minutes));
            sb.append(":");

            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - (TimeUnit.MINUTES.toSeconds(minutes) + TimeUnit.HOURS.toSeconds(hours));
            sb.append(String.format((seconds < 10) ? "0%d" : "%d", seconds));
        }

        return sb.toString();
    }

    /**
     * Counts whole days by truncating division, so true needs at least 8 full days. For example,
     * 7.9 days counts as 7 and gives false.
     */
    public static boolean greaterThanWeekLong(long millis) {
        long numDays = (millis / ONE_HOUR / HOURS_IN_DAY);
        return (numDays > DAYS_IN_WEEK) ? true : false;
    }

    /**
     * Uses the largest unit with at least one whole count, truncating the rest. For example,
     * 90,000,000 ms is 25 h, which gives 1 day → "1 Day". Anything under a minute gives "0
     * Minutes".
     */
    public static String getTimeRemainingString(long millis) {
        String timeRemaining = "";

        long days = millis / ONE_HOUR / HOURS_IN_DAY;

        if (days >= 1) {
            timeRemaining = days == 1 ? String.format("%d Day", days) : String.format("%d Days", days);
        }
        else {
            long hours = millis / ONE_HOUR;

            if (hours >= 1) {
                timeRemaining = hours == 1 ? String.format("%d Hour", hours) : String.format("%d Hours", hours);
            }
            else {
                long minutes = millis / ONE_MINUTE;
                timeRemaining = minutes == 1 ? String.format("%d Minute", minutes) : String.format("%d Minutes", minutes);
            }
        }

        return timeRemaining;
    }


    /**
     * Building a new SimpleDateFormat on each call means no instance is shared between threads. It
     * formats in the default locale and time zone.
     */
    public static String getShortDateString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        return dateFormat.format(date);
    }

    /**
     * Month names follow the default locale.
     */
    public static String getLongDateString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        return dateFormat.format(date);
    }

    /**
     * Truncates, so 119 minutes gives 1.
     */
    public static int convertMinutesToHours(int minutes) {
        return minutes / 60;
    }

    /**
     * Compares YEAR and DAY_OF_YEAR in the default time zone. Tomorrow is found by adding one day
     * to now, so Calendar handles month and year rollover: on 31 December it resolves to 1 January
     * of the next year. Other dates, past or future, print as MM/dd with no year.
     */
    public static String getDayStringForDate(Date date) {
        Calendar currentCalendar = Calendar.getInstance();

        Date now = new Date();
        currentCalendar.setTime(now);

        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.setTime(now);
        tomorrowCalendar.add(Calendar.DATE, 1);
        tomorrowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowCalendar.set(Calendar.MINUTE, 0);
        tomorrowCalendar.set(Calendar.SECOND, 0);
        tomorrowCalendar.set(Calendar.MILLISECOND, 0);

        Calendar deliveryCalendar = Calendar.getInstance();
        deliveryCalendar.setTime(date);

        String dateString;

        if (currentCalendar.get(Calendar.YEAR) == deliveryCalendar.get(Calendar.YEAR)
                && currentCalendar.get(Calendar.DAY_OF_YEAR) == deliveryCalendar.get(Calendar.DAY_OF_YEAR)) {
            dateString = "Today";
        } else if (tomorrowCalendar.get(Calendar.YEAR) == deliveryCalendar.get(Calendar.YEAR)
                && tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == deliveryCalendar.get(Calendar.DAY_OF_YEAR)) {
            dateString = "Tomorrow";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
            dateString = dateFormat.format(date);
        }

        return dateString;
    }
}
