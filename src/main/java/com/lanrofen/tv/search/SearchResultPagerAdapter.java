/*
 * Supplies the search page's tabs, three on phones and four on tablets, each backed by a
 * SearchResultTabFragment created with its tab title. addTabView inflates a custom tab header and
 * records its title and count views, so callers can later update a tab's count through getTabView.
 */
package com.lanrofen.tv.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter's child override class that holds the tabs within the search page
 */
public class SearchResultPagerAdapter extends FragmentPagerAdapter {

    public static final String ALL = "ALL";
    public static final String MOVIES = "MOVIES";
    public static final String TV_SHOWS = "TV SHOWS";
    public static final String TITLES = "TITLES";
    public static final String NETWORKS = "NETWORKS";

    /**
     * These strings also act as the fragments' keys: each fragment reacts only to refresh events
     * whose type string equals its title.
     */
    private static final String[] PHONE_TAB_TITLES = {ALL, TITLES, NETWORKS};
    private static final String[] TABLET_TAB_TITLES = {ALL, MOVIES, TV_SHOWS, NETWORKS};

    private int mPageCount = 3;
    private String[] mTabTitles;
    private Context mContext;
    private List<ViewHolder> mTabs = new ArrayList<>();

    /**
     * isPhone picks both the title array and the page count, which stay in step so getItem and
     * getPageTitle never index past the array.
     */
    public SearchResultPagerAdapter(FragmentManager fm, Context context, boolean isPhone) {
        super(fm);
        if (isPhone) {
            mPageCount = 3;
            mTabTitles = PHONE_TAB_TITLES;
        } else {
            mPageCount = 4;
            mTabTitles = TABLET_TAB_TITLES;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchResultTabFragment.newInstance(mTabTitles[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }

    /**
     * Holders are appended in call order, so getTabView(position) finds the right tab only if this
     * is called once per position, starting at 0 and counting up.
     */
    public View addTabView(int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_tab_title, null);

        final CustomFontTextView title = (CustomFontTextView) v.findViewById(R.id.search_tab_title);
        title.setText(getPageTitle(position));

        final CustomFontTextView count = (CustomFontTextView) v.findViewById(R.id.search_tab_count);

        mTabs.add(new ViewHolder(title, count));

        return v;
    }

    public ViewHolder getTabView(int position) {
        return mTabs.get(position);
    }


    /**
     * ViewHolder Class that holds the each of the tab's view
     */
    public class ViewHolder {
        public CustomFontTextView title;
        public CustomFontTextView count;

        public ViewHolder(CustomFontTextView title, CustomFontTextView count) {
            this.title = title;
            this.count = count;
        }
    }
}
