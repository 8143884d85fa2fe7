/*
 * Formats dates, times and durations as short strings for display. Clock times use US patterns in
 * the default time zone supplied by getTimeZone. Day labels come from the caller's own today and
 * tomorrow strings, or else from a weekday and month/day label.
 */
package com.lanrofen.tv.util;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatTime {

    private static final String LOG_TAG = FormatTime.class.getSimpleName();

    public String format(Date date) {
        // Delegates to the static form, always with the AM/PM marker.
        return format(date, true);
    }

    public static String format(Date date, boolean amPm) {
        TimeZone tz = getTimeZone();

        String format;
        // For 14:05, amPm gives "2:05 PM", and without it the result is "2:05".
        if (amPm) {
            format = "h:mm a";
        } else {
            format = "h:mm";
        }

        SimpleDateFormat dt = new SimpleDateFormat(format, Locale.US);
        dt.setTimeZone(tz);

        return dt.format(date);
    }

    public static String format(Delivery delivery) {
        StringBuilder b = new StringBuilder();

        // A null delivery yields an empty string. Otherwise the result is "start - end", for
        // example "8:00 PM - 9:00 PM".
        if (delivery != null) {
            String s = format(delivery.getStartDate(), true);
            String e = format(delivery.getEndDate(), true);

            b.append(s).append(" - ").append(e);
        }

        return b.toString();
    }

    protected static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public static String formatTodayTomorrow(Date aDate, String today, String tomorrow) {
        Calendar today30MinCalendar = DateUtils.get30MinCalendarFloor();
        Calendar tomorrowCalendar = (Calendar) today30MinCalendar.clone();
        // Adding one to DAY_OF_YEAR lets Calendar roll over the year, so Dec 31 gives tomorrow as
        // Jan 1 of the next year. This is why both YEAR and DAY_OF_YEAR are compared below.
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(aDate);

        if (cal1.get(Calendar.YEAR) != today30MinCalendar.get(Calendar.YEAR)
                || cal1.get(Calendar.DAY_OF_YEAR) != today30MinCalendar.get(Calendar.DAY_OF_YEAR)) {
            if (cal1.get(Calendar.YEAR) == tomorrowCalendar.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == tomorrowCalendar.get(Calendar.DAY_OF_YEAR)) {
                // The caller's label for today is returned unchanged when the date falls on the
                // same day as the reference calendar.
                today = tomorrow;
            } else {
                DateFormat format = new SimpleDateFormat("M/dd");
                // Dates past tomorrow or in the past become the short weekday name in the default
                // locale plus month/day, for example "Tue 3/05".
                today = cal1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + " "
                        + format.format(aDate);
            }
        }
        return today;
    }

    public static String formatTimeToString(int durationMs) {
        int totalS = durationMs / 1000;

        // For example, 3,725,000 ms gives 3725 s, which is 5 seconds and 62 minutes, and then 1
        // hour and 2 minutes, so the result is "1:02:05". 65,000 ms gives "1:05". Sub-second
        // remainders are dropped by the integer division.
        int seconds = totalS % 60;
        int minutes = (totalS / 60);
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes - (hours * 60);
        }

        String strPaddingM = "";
        // Minutes are zero-padded only when an hour field precedes them. Seconds are always padded
        // to two digits.
        if (minutes < 10 && hours > 0) {
            strPaddingM = "0";
        }
        String strPaddingS = "";
        if (seconds < 10) {
            strPaddingS = "0";
        }
        String strTime;
        if (hours > 0) {
            strTime = hours + ":" + strPaddingM + minutes + ":" + strPaddingS + seconds;
        } else {
            strTime = strPaddingM + minutes + ":" + strPaddingS + seconds;
        }
        return strTime;
    }

    // Strip date of time portion and just return date
    public static Date getDate(Date aDate) {
        Date currentDateWithoutTime = null;
        try {
            // Formatting and then re-parsing with only the date fields, in the default time zone,
            // gives midnight of that day. The method returns null if the parse fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateWithoutTime = sdf.format(aDate);
            currentDateWithoutTime = sdf.parse(dateWithoutTime);
        } catch (ParseException e) {
            Log.d(LOG_TAG, "Parsing exception: " + aDate.toString(), e);
        }
        return currentDateWithoutTime;
    }
}
