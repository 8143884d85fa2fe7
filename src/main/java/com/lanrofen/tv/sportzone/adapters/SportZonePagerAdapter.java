/*
 * Provides eight day pages for the sport zone: position 1 is today, position 0 the day before, and
 * positions 2 to 7 the days after. Each page is a GamesFragment built from its position. The title
 * and content description for a position come from the same day offset, position minus
 * TODAY_INDEX, except that today uses a fixed string.
 */
package com.lanrofen.tv.sportzone.adapters;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.lanrofen.core.util.DateUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.sportzone.GamesFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SportZonePagerAdapter extends FragmentPagerAdapter {

    public static final int TOTAL_DAYS = 8;
    public static final int TODAY_INDEX = 1;

    private Context mContext;
    /**
     * Full weekday, full month name and two-digit day in the default locale, shared by all
     * instances.
     */
    private static final DateFormat contentDescriptionDateFormat = new SimpleDateFormat("EEEE, MMMM dd");

    public SportZonePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return TOTAL_DAYS;
    }

    @Override
    public Fragment getItem(int position) {
        return GamesFragment.newInstance(position);
    }

    public CharSequence getPageContentDescription(int position){
        return position == TODAY_INDEX ? mContext.getString(R.string.today) : getContentDescription(position);
    }

    @SuppressLint("DefaultLocale")
    private String getContentDescription(int position) {
        // Example: position 0 gives offset -1, and position 7 gives offset 6.
        Calendar calendar = DateUtils.getDayCalendarFloorWithOffset(position - TODAY_INDEX);
        return contentDescriptionDateFormat.format(calendar.getTime());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == TODAY_INDEX ? mContext.getString(R.string.today) : getTitle(position);
    }

    @SuppressLint("DefaultLocale")
    private String getTitle(int position) {
        Calendar calendar = DateUtils.getDayCalendarFloorWithOffset(position - TODAY_INDEX);
        int day;
        // DAY_OF_WEEK is always one of the seven Calendar constants, so the default branch is not
        // reached.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = R.string.sun;
                break;
            case Calendar.MONDAY:
                day = R.string.mon;
                break;
            case Calendar.TUESDAY:
                day = R.string.tue;
                break;
            case Calendar.WEDNESDAY:
                day = R.string.wed;
                break;
            case Calendar.THURSDAY:
                day = R.string.thu;
                break;
            case Calendar.FRIDAY:
                day = R.string.fri;
                break;
            case Calendar.SATURDAY:
                day = R.string.sat;
                break;
            default:
                day = 0;
        }
        // Short day name, a space and the unpadded day of month. On the fifth this ends in 5,
        // while the content description would show 05.
        return String.format("%s %d",
                mContext.getString(day),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
