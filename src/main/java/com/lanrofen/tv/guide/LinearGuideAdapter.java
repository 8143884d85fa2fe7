/*
 * Feeds a GuideView with a grid of channel rows against time columns. setData filters and sorts
 * the channel lineup, and updateGuideData builds the time headers, channel headers and per-row
 * lists of program cells through GuideDataHelper. All cells share one flat index space, and
 * mFastItemIndexMap holds each row's first index so getItem, getItemCount and getItemIndexForCell
 * can convert between flat indices and cells. setFilters and setEmptyView must be called before
 * setData, which reads mFilters, and updateGuideData, which uses mEmptyView, both without null
 * checks. getStepSize speeds up key navigation while a key is held down.
 */
package com.lanrofen.tv.guide;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.tv.R;
import com.lanrofen.tv.ReminderReceiver;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.util.GuideUtil;
import com.lanrofen.widget.grid.GridFillPosition;
import com.lanrofen.widget.grid.GridModel;
import com.lanrofen.widget.grid.GuideAdapter;
import com.lanrofen.widget.grid.GuideView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class LinearGuideAdapter extends GuideAdapter<GridModelTime, GridModelChannel, GridModelDelivery, GuideViewHolder> {
    private static final String LOG_TAG = LinearGuideAdapter.class.getCanonicalName();
    /**
     * Applied first, with the flag true, when LIVE_TV is among the selected filters; LIVE_TV is
     * then dropped from the filters applied afterwards.
     */
    private static final Collection<ChannelFilter> LIVE_TV_PRE_FILTERS = new ArrayList<>(2);
    static {
        LIVE_TV_PRE_FILTERS.add(ChannelFilter.LIVE_TV);
        LIVE_TV_PRE_FILTERS.add(ChannelFilter.INCLUDE_UNSUBSCRIBED_TITLES);
    }

    private Account mAccount;
    private GuideView mGuideView;

    /**
     * The number of columns
     */
    private int mColumnCount = 0;
    /**
     * The number of rows
     */
    private int mRowCount = 0;
    /**
     * This is your column header title objects
     */
    private List<GridModelTime> mColumnTitle = new ArrayList<>();
    /**
     * This is your Row TITLE list to draw the header
     */
    private final List<GridModelChannel> mRowTitle = new ArrayList<>();

    /**
     * This is all of your actual GridModelDelivery grid job to draw
     */
    private List<List<GridModelDelivery>> mGuideRowData = new ArrayList<>();
    /**
     * Defaults to CHANNEL_NUMBER. setData reads it to pick the sort, and it is handed to each
     * channel header holder when that holder is created.
     */
    private ChannelSort mSortKey;

    /**
     * This is the index of every row starting index in a smashed list
     */
    private int[] mFastItemIndexMap;


    /**
     * mChannels is the filtered list; mSortedChannels is that list after consolidation or
     * expansion and sorting, and it is the one that becomes the grid rows.
     */
    private List<Channel> mChannels;
    private List<Channel> mSortedChannels;

    private Collection<ChannelFilter> mFilters;

    /**
     * Kept from the last setData so updateGuideData can build cells from them and callers can
     * fetch them back.
     */
    private List<GuideLineupChunk> mRawLineups;
    private GuideDataChunk mRawDataChunk;

    /**
     * Made visible when updateGuideData ends with zero rows and hidden when there are rows.
     */
    private View mEmptyView;

    public void setAccount(Account account) {
        mAccount = account;
    }

    public LinearGuideAdapter(Context context, GuideView guideView) {
        super(context);
        mGuideView = guideView;
        mSortKey = ChannelSort.CHANNEL_NUMBER;
    }

    public List<Channel> getChannels() {
        return mChannels;
    }

    public List<Channel> getSortedChannels() {
        return mSortedChannels;
    }

    protected List<GridModelTime> getColumnTitleList() {
        return mColumnTitle;
    }

    protected List<GridModelChannel> getRowTitleList() {
        return mRowTitle;
    }

    public List<GuideLineupChunk> getRawLineups() {
        return mRawLineups;
    }

    public GuideDataChunk getRawDataChunk() {
        return mRawDataChunk;
    }

    public void setSortKey(ChannelSort key) {
        mSortKey = key;
    }

    public void setFilters(Collection<ChannelFilter> filters) {
        mFilters = filters;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * Leaves mFastItemIndexMap and mRowCount as they were, but getItemCount still returns 0
     * because the row list is empty. updateGuideData only appends to mRowTitle, which is why
     * setData clears first.
     */
    public void clear() {
        mGuideRowData.clear();
        mColumnTitle.clear();
        mRowTitle.clear();
    }

    public void setData(List<GuideLineupChunk> channelLineup, GuideDataChunk data) {
        clear();

        mRawLineups = channelLineup;
        mRawDataChunk = data;
        // Only the first lineup chunk's channel keys define the channel set, so channelLineup
        // needs at least one chunk.
        List<Channel> unfilteredCopy = new ArrayList(channelLineup.get(0).getGuideLineup().keySet());

        Collection<ChannelFilter> actionableFilters;
        // mFilters must be non-null here.
        if(mFilters.contains(ChannelFilter.LIVE_TV)) {
            unfilteredCopy = ChannelFilter.filter(new ArrayList(unfilteredCopy), true, LIVE_TV_PRE_FILTERS);
            // A new set is filled so that removing LIVE_TV leaves the collection held in mFilters
            // unchanged.
            actionableFilters = new HashSet<>();
            actionableFilters.addAll(mFilters);
            actionableFilters.remove(ChannelFilter.LIVE_TV);
        }
        else {
            actionableFilters = mFilters;
        }

        mChannels = ChannelFilter.filter(unfilteredCopy, false, actionableFilters);

        // The two alphabetical keys consolidate the list through
        // GuideUtil.consolidateChannelListBySDHDPair. Every other key, CHANNEL_NUMBER included,
        // expands the list and sorts it by channel number.
        if(mSortKey == ChannelSort.ALPHABET) {
            mSortedChannels = GuideUtil.consolidateChannelListBySDHDPair(mChannels);
            Collections.sort(mSortedChannels, new ChannelSort.Alphabet());
        }
        else if(mSortKey == ChannelSort.REVERSE_ALPHABET) {
            mSortedChannels = GuideUtil.consolidateChannelListBySDHDPair(mChannels);
            Collections.sort(mSortedChannels, new ChannelSort.ReverseAlphabet());
        }
        else {
            mSortedChannels = GuideUtil.expandChannelList(mChannels);
            Collections.sort(mSortedChannels, new ChannelSort.ChannelNumber());
        }

        updateGuideData(mSortedChannels);
    }

    public void updateGuideData(List<Channel> channelList) {
        // our initial "empty" measure is to determine zero rows
        mRowCount = channelList.size();
        if(mRowCount > 0) {
            mEmptyView.setVisibility(View.GONE);
        }

        // columns are 5 minute slots
        mColumnCount = GuideDataHelper.getColumnsWidth(mRawDataChunk.getStart(), mRawDataChunk.getEnd(), GuideDataHelper.COLUMN_IN_MS);
        // The header list is replaced with a new one on each call, unlike mRowTitle, which is
        // appended to.
        mColumnTitle = GuideDataHelper.createTimeColumns(mRawDataChunk.getStart(), mColumnCount, GuideDataHelper.COLUMN_IN_MS, GuideDataHelper.MINUTES_TO_DISPLAY_TIME_CELL);

        // This will find and stretch our requested cells to fill the holes, combine the content for this minimized GUI
        mGuideRowData = GuideDataHelper.minimizeLineup(channelList, mRawLineups, ReminderReceiver.loadReminderList(getContext()), mRawDataChunk, mAccount, GuideDataHelper.COLUMN_IN_MS, mColumnCount);

        // calculate the map of our rows to our index
        int startIndex = 0;
        int index = 0;
        // The map holds a running total of row sizes. For example, rows of 3, 1 and 4 cells give
        // {0, 3, 4}. mGuideRowData needs one list per channel, in the same order, or get(index)
        // fails.
        mFastItemIndexMap = new int[channelList.size()];
        for (Channel c : channelList) {
            mRowTitle.add(new GridModelChannel(c, mAccount, 0, index, 1 , 1));
            mFastItemIndexMap[index] = startIndex;
            startIndex += mGuideRowData.get(index).size();
            index++;
        }

        // no rows means an empty view
        if(mRowCount == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // Called only after every structure is rebuilt, so the view reads counts and items that
        // agree.
        notifyDataSetChanged();
    }

    @Override
    public View createCellView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(GuideViewHolderDelivery.LAYOUT_ID, parent, false);
    }

    @Override
    public View createTitleColumnView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(GuideViewHolderTime.LAYOUT_ID, parent, false);
    }

    @Override
    public View createTitleRowView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.guide_channel_title, parent, false);
    }

    /**
     * Each holder created here matches the layout inflated by the paired create*View method, and
     * the update*View casts below depend on that pairing.
     */
    @Override
    public GuideViewHolder createViewHolder(View cellView) {
        return new GuideViewHolderDelivery(cellView);
    }

    @Override
    public GuideViewHolder createTitleColumnViewHolder(View view) {
        return new GuideViewHolderTime(view);
    }

    @Override
    public GuideViewHolder createTitleRowViewHolder(View view) {
        // The sort key is passed once, when the holder is created, not on each bind.
        return new GuideViewHolderChannel(view, mSortKey);
    }

    @Override
    public int getItemCount() {
        // A null map means updateGuideData has not run yet, and an empty row list covers both
        // clear() and zero channels.
        if(mFastItemIndexMap == null || mGuideRowData.size() == 0) {
            return 0;
        }

        int lastIdx = mGuideRowData.size() - 1;
        // The last row's start plus its size; with the map {0, 3, 4} and a last row of 4 cells
        // this gives 8.
        return mFastItemIndexMap[lastIdx] + mGuideRowData.get(lastIdx).size();
    }

    @Override
    public int getTitleColumnItemCount() {
        return mColumnTitle.size();
    }

    @Override
    public int getTitleRowItemCount() {
        return mRowTitle.size();
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getRowCount() {
        return mRowCount;
    }

    @Override
    public GridModelDelivery getItem(int itemArrayIndex) {
        // Finds the row, then subtracts that row's start index. For item 5 with map {0, 3, 4}, the
        // row is 2 and the position in it is 5 - 4 = 1.
        int index = getRowForItemIndex(itemArrayIndex);
        List<GridModelDelivery> row = mGuideRowData.get(index);
        int idx = itemArrayIndex - mFastItemIndexMap[index];
        return row.get(idx);
    }

    /**
     * Linear search over the row start map.
     *
     * @param itemArrayIndex is what we need to find a row for
     * @return the row index for the generated map that must be consistent with whatever row data you create
     */
    private int getRowForItemIndex(int itemArrayIndex) {
        // An exact match with a row start returns that row. The first start greater than the
        // target returns the row before it, and running off the end returns the last row. For
        // example, with {0, 3, 4}, item 3 gives row 1 and item 2 gives row 0.
        int index = 0;
        for(int countUpToRow : mFastItemIndexMap) {
            if(countUpToRow == itemArrayIndex) {
                 return index;
            }
            else if(countUpToRow > itemArrayIndex) {
                return --index;
            }
            ++index;
        }

        return --index;
    }

    @Override
    public GridModelTime getTitleColumnItem(int column) {
        return mColumnTitle.get(column);
    }

    @Override
    public GridModelChannel getTitleRowItem(int row) {
        return mRowTitle.get(row);
    }

    @Override
    public int getItemIndexForCell(int columnArrayIndex, int rowArrayIndex) {
        // Out-of-range rows and negative columns give INDEX_NOT_FOUND. A column past the last cell
        // also ends as INDEX_NOT_FOUND after the scan.
        if(rowArrayIndex >= mFastItemIndexMap.length || rowArrayIndex < 0 || columnArrayIndex < 0) {
            return INDEX_NOT_FOUND;
        }

        // Scans only this row's cells and returns the first one whose column span [mColumn,
        // mColumn + mWide) and row span [mRow, mRow + mTall) both hold the requested cell. A cell
        // at column 6 that is 3 wide covers columns 6 to 8, so column 9 does not match it.
        int startRowItemIndex = mFastItemIndexMap[rowArrayIndex];
        int endRowItemIndex = mFastItemIndexMap[rowArrayIndex] + mGuideRowData.get(rowArrayIndex).size();

        GridModel model;

        for (int idx = startRowItemIndex; idx < endRowItemIndex; idx++) {
            // Each getItem call repeats the linear row search, so this scan costs the row length
            // times the number of rows.
            model = getItem(idx);
            GridFillPosition fillPosition = model.getFillPosition();
            if (fillPosition.mColumn <= columnArrayIndex
                    && fillPosition.mColumn + fillPosition.mWide > columnArrayIndex) {
                if (fillPosition.mRow <= rowArrayIndex
                        && fillPosition.mRow + fillPosition.mTall > rowArrayIndex) {
                    return idx;
                }
            }
        }
        return INDEX_NOT_FOUND;
    }

    @Override
    public int getTitleColumnItemIndex(int columnArrayIndex) {
        // A linear scan of the time headers by their column spans. It returns -1 when no header
        // covers the column.
        GridModel model;
        GridFillPosition fillPosition;
        int i = 0;
        for (; i < mColumnTitle.size(); ++i) {
            model = getTitleColumnItem(i);
            fillPosition = model.getFillPosition();
            if (fillPosition.mColumn <= columnArrayIndex
                    && fillPosition.mColumn + fillPosition.mWide > columnArrayIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getTitleRowItemIndex(int rowArrayIndex) {
        // A linear scan of the channel headers by their row spans. It returns -1 when no header
        // covers the row.
        GridModel model;
        GridFillPosition fillPosition;

        int i = 0;
        for (; i < mRowTitle.size(); ++i) {
            model = getTitleRowItem(i);
            fillPosition = model.getFillPosition();
            if (fillPosition.mRow <= rowArrayIndex
                    && fillPosition.mRow + fillPosition.mTall > rowArrayIndex) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The casts hold only when the holder came from the matching create method above.
     */
    @Override
    public void updateCellView(GuideViewHolder holder, GridModel model) {
        ((GuideViewHolderDelivery) holder).setGridModelDelivery((GridModelDelivery) model);
    }

    @Override
    public void updateTitleColumnView(GuideViewHolder holder, GridModelTime model) {
        ((GuideViewHolderTime) holder).setTime(model);
    }

    @Override
    public void updateTitleRowView(GuideViewHolder holder, GridModelChannel model) {
        ((GuideViewHolderChannel) holder).setChannel(model);
    }

    /**
     * Forward and back use a fixed step. Left, right, up and down scale with the key repeat count:
     * 0 to 4 repeats give 1x, 5 to 8 give 2x, 9 and more give 4x. Any other direction returns 0.
     */
    @Override
    public int getStepSize(int direction, KeyEvent event) {
        int stepSize = 0;

        switch(direction) {
            case View.FOCUS_BACKWARD:
            case View.FOCUS_FORWARD:
                stepSize = mGuideView.getStepSizeForwardBack();
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // speed up while the key is held down
                stepSize = (event.getRepeatCount() > 8 ? mGuideView.getStepSizeHorizontal() * 4 : (event.getRepeatCount() > 4 ? mGuideView.getStepSizeHorizontal() * 2 : mGuideView.getStepSizeHorizontal()));
                break;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                stepSize = (event.getRepeatCount() > 8 ? mGuideView.getStepSizeVertical() * 4 : (event.getRepeatCount() > 4 ? mGuideView.getStepSizeVertical() * 2 : mGuideView.getStepSizeVertical()));
                break;
        }

        return stepSize;
    }
}
