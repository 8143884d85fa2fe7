/*
 * Time helpers built on millisecond constants and Calendar: week-length checks, flooring times to
 * the half hour or to midnight, and building lists of day starts. Every Calendar comes from
 * Calendar.getInstance(), so floors follow the JVM's default time zone, except getGmtMidnight,
 * which uses GMT.
 */
package com.lanrofen.core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Millisecond constants chain from one another: one hour is 3,600,000 ms, one day 86,400,000
     * ms, one week 604,800,000 ms.
     */
    public static final long ONE_MINUTE = 60 * 1000;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_WEEK = ONE_DAY * 7;
    public static final long TWO_WEEKS = ONE_WEEK * 2;
    /**
     * These two are plain counts, not milliseconds.
     */
    public static final long HOURS_IN_DAY = 24;
    public static final long DAYS_IN_WEEK = 7;

    public static boolean greaterThanWeekLong(long timeInMillis) {
        // Both divisions truncate, so an input of 8 days minus 1 ms counts as 7 days and returns
        // false; at least 8 whole days are needed for true, and negative input is always false.
        long timeInHours = timeInMillis / ONE_HOUR;
        long timeInDays = timeInHours / HOURS_IN_DAY;
        System.out.println("Days: " + timeInDays);

        return timeInDays > DAYS_IN_WEEK;
    }

    public static boolean greaterThanWeekLong(Date d) {
        long now = System.currentTimeMillis();
        // Measures from now to the given date, so a date in the past gives a negative span and
        // false.
        long dateTime = d.getTime() - now;
        return greaterThanWeekLong(dateTime);
    }

    public static long get30MinFloor() {
        return get30MinCalendarFloor(System.currentTimeMillis()).getTimeInMillis();
    }

    public static long get30MinFloor(long time) {
        return get30MinCalendarFloor(time).getTimeInMillis();
    }

    public static Calendar get30MinCalendarFloor() {
        return get30MinCalendarFloor(System.currentTimeMillis());
    }

    public static Calendar get30MinCalendarFloor(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Clearing seconds and millis first makes the result an exact boundary; for example,
        // 14:47:12.345 becomes 14:30:00.000 and 14:29:59 becomes 14:00:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.get(Calendar.MINUTE) >= 30) {
            calendar.set(Calendar.MINUTE, 30);
        } else {
            calendar.set(Calendar.MINUTE, 0);
        }
        return calendar;
    }

    public static Calendar getDayCalendarFloor(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getDayCalendarFloor() {
        return getDayCalendarFloor(System.currentTimeMillis());
    }

    public static Calendar getDayCalendarFloorWithOffset(int offset) {
        Calendar calendar = getDayCalendarFloor();
        // A negative offset moves back; add rolls across month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return calendar;
    }

    public static float getPercentageThrough30MinFloor(long nearest30, long now) {
        // Elapsed time is divided into whole minutes before the float conversion. For example, a
        // floor of 14:30 and now at 14:45:40 give 15/30 = 0.5; a now before the floor clamps to 0,
        // and 45 minutes after clamps to 1.
        final float percentage = (float) ((now - nearest30) / ONE_MINUTE) / 30.0f;
        final float percent = Math.max(0.0f, Math.min(1.0f, percentage));
        return percent;
    }

    /**
     * @return the time in milliseconds of the current day's midnight in GMT
     */
    public static long getGmtMidnight() {
        // The calendar starts at the current instant in GMT, so the midnight it yields is that of
        // today's GMT date, which can differ from the local date.
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // reset hour, minutes, seconds and millis
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        return date.getTimeInMillis();
    }

    public static Date[] createDatesForTenDays() {
        final Date[] dates = new Date[10];

        final Calendar cal = getDayCalendarFloor();
        for (int i = 0; i < dates.length; i++) {
            if (i == 0) {
                // Index 0 is the current half-hour floor, not midnight, so it starts at the
                // present slot; indexes 1 to 9 are the local midnights of the next nine days.
                dates[i] = new Date(get30MinFloor(System.currentTimeMillis()));
            } else {
                dates[i] = cal.getTime();
            }
            // The step happens on every pass, including index 0, so index 1 is tomorrow. A lenient
            // Calendar rolls a day-of-year past the year's end into the next year.
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
        }

        return dates;
    }

    public static Date getDate7DaysAway()  {
        // Adds exactly 7 × 24 hours, so local clock time can shift across a daylight-saving
        // change.
        return new Date(System.currentTimeMillis() + ONE_WEEK);
    }
}
