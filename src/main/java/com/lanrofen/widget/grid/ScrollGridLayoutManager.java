package com.lanrofen.widget.grid;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.widget.Log;

import java.util.HashMap;
import java.util.Random;

/**
 * Layout Manager for ScrollGridView. This layout manager supports a grid of items and configurable
 * forward/backward behavior. A GridModel object handles the fill attributes of each item and a GridAdapter
 * as the wrapper Adapter extension for ScrollGridView.
 * <p/>
 * Item indexes begin at 0 in the upper left corner and increment left to right. When items run out of space in
 * a row it flows into the next row. Non-filled positions in the grid return NO_POSITION.
 */
public class ScrollGridLayoutManager extends RecyclerView.LayoutManager {
    private final static String LOG_TAG = ScrollGridLayoutManager.class.getSimpleName();
    private final static boolean DEBUG = false;

    /**
     * In milliseconds.
     */
    private static final int RENDER_DURATION = 200; // delay before restoring the saved scroll position
    private final ScrollGridView mScrollGridView;

    public static int FOCUS_CHILD_SET = 0;
    public static int FOCUS_CHILD_NOT_SET = -1;

    private ScrollParcelable mLastSavedScrollPosition;

    /**
     * When this differs from FOCUS_CHILD_SET, the next fill gives focus to the child covering the
     * focused cell.
     */
    private int mSetFocus = FOCUS_CHILD_SET;

    /**
     * Child view id to adapter item index, rebuilt on every fillGrid. Ids must be unique among the
     * attached children; fillGrid assigns ids to keep that true.
     */
    private SparseArray<Integer> mViewIdToItemIndex = new SparseArray<>();

    /**
     * Set by scrollToPosition and cleared after onLayoutChildren uses it.
     */
    private boolean mForceClearOffsets = false;

    private Handler mMainHandler;

    private Random mRand = new Random();

    private boolean mJumpLayoutToFocusPosition = true;

    private int mLeftPixel = 0;
    private int mTopPixel = 0;
    private ScrollGridPosition mFocusPosition = null;

    public ScrollGridLayoutManager(ScrollGridView view) {
        mScrollGridView = view;
        // The Handler is bound to the constructing thread's looper, and the delayed scroll restore
        // runs there.
        mMainHandler = new Handler();
    }

    /**
     * Modify the automatic scrolling of the grid when the focused column widget changes.
     * default is true
     *
     * @param jumpLayoutToFocusPosition
     */
    public void setJumpLayoutToFocusPosition(boolean jumpLayoutToFocusPosition) {
        mJumpLayoutToFocusPosition = jumpLayoutToFocusPosition;
    }

    /**
     * Return the x pixel offset.
     *
     * @return the x offset pixels
     */
    public int getOffsetX() {
        return mLeftPixel;
    }

    /**
     * Set the x offset pixels. Cannot scroll past column 0. Cannot scroll beyond getSingleColumnWidth() * columns in
     * the grid - ScrollGridLayoutManager.getHorizontalSpace()
     *
     * @param x the new x offset pixels
     */
    public void setOffsetX(int x) {
        // Largest left offset. Example: 10 columns of 100px in a 600px space give 1000 - 600 =
        // 400. A grid narrower than the view gives a negative value, which is clamped to 0.
        int maxLeft = (getTotalColumnCount() * getSingleColumnWidth() - getHorizontalSpace());

        // don't scroll past the right edge
        if (maxLeft < 0) maxLeft = 0;
        if (x > maxLeft) mLeftPixel = maxLeft;
            // don't scroll past the left edge
        else if (x > 0) mLeftPixel = x;
        else mLeftPixel = 0;
    }

    /**
     * Gets the last visible column of the grid based on the left scroll position.
     *
     * @return
     */
    public int getLastVisibleColumn() {
        // Example: first visible column 2 and 8 visible columns give column 9.
        return getVisibleColumn() + getVisibleColumnCount() - 1;
    }

    /**
     * Gets the first visible column of the grid based on the left scroll position
     *
     * @return
     */
    public int getVisibleColumn() {
        // Integer division. Example: offset 250 with 100px columns gives column 2.
        return getOffsetX() / getSingleColumnWidth();
    }

    /**
     * Set the visible column of the grid based on the left scroll position
     */
    public void setVisibleColumn(int visibleColumn) {
        if (visibleColumn < 0) visibleColumn = 0;
        // Goes through setOffsetX, so a column past the last page is clamped to the largest
        // offset.
        setOffsetX(visibleColumn * getSingleColumnWidth());
    }

    /**
     * Return the y pixel offset.
     *
     * @return the y offset pixels
     */
    public int getOffsetY() {
        return mTopPixel;
    }

    /**
     * Set the y offset pixels. Cannot scroll past row 0. Cannot scroll beyond getSingleRowHeight() * rows - ScrollGridLayoutManager.getVerticalSpace()
     *
     * @param y the new y offset pixels
     */
    public void setOffsetY(int y) {
        // Largest top offset, worked like maxLeft. A grid shorter than the view is clamped to 0.
        int maxTop = (getTotalRowCount() * getSingleRowHeight() - getVerticalSpace());

        // don't scroll past the bottom edge
        if (maxTop < 0) maxTop = 0;
        if (y > maxTop) mTopPixel = maxTop;
            // don't scroll past the top edge
        else if (y > 0) mTopPixel = y;
        else mTopPixel = 0;
    }

    /**
     * Gets the first visible row of the grid based on the top scroll position
     *
     * @return
     */
    public int getVisibleRow() {
        return getOffsetY() / getSingleRowHeight();
    }

    /**
     * Gets the last visible row of the grid based on the top scroll position.
     *
     * @return
     */
    private int getLastVisibleRow() {
        return getVisibleRow() + getVisibleRowCount() - 1;
    }

    /**
     * Set the visible row of the grid based on the top scroll position
     */
    public void setVisibleRow(int visibleRow) {
        if (visibleRow < 0) visibleRow = 0;
        setOffsetY(visibleRow * getSingleRowHeight());
    }

    /**
     * Sets the focus position to null.
     * <p/>
     * {@link com.lanrofen.widget.grid.ScrollGridLayoutManager#getFocusedPosition()} will return null until
     * a new focus position is set.
     */
    public void clearFocusedPosition() {
        mFocusPosition = null;
    }

    /**
     * Return the indexed grid position of the focused child.
     *
     * @return a copy of the ScrollGridPosition with the position of the focused child, or null if nothing
     * is focused.
     */
    public ScrollGridPosition getFocusedPosition() {
        // Returns a copy. moveFocus changes its copy freely, and the stored focus changes only
        // through the setters.
        return (mFocusPosition != null) ? new ScrollGridPosition(mFocusPosition) : null;
    }

    /**
     * Set the position to focus on within the grid layout.
     *
     * @param column the new column focus position.
     * @param row    the new row focus position.
     */
    public void setFocusedPosition(int column, int row) {
        // An invalid request is logged and ignored, and the previous focus stays.
        if (column < 0 || row < 0) {
            Log.e(LOG_TAG, "Unable to set the focused position to less than (0, 0). Request for (" + column + ", " + row + ").");
            return;
        }

        if (column > getTotalColumnCount() || row > getTotalRowCount()) {
            Log.e(LOG_TAG, "Unable to set the focused position to more than (" + getTotalColumnCount() + ", " + getTotalRowCount() + "). Request for (" + column + ", " + row + ").");
            return;
        }

        if (mFocusPosition == null) {
            mFocusPosition = new ScrollGridPosition();
        }

        mFocusPosition.set(column, row);
    }

    /**
     * Set the position to focus on within the grid layout.
     *
     * @param pos the new column/row focus position.
     */
    public void setFocusedPosition(ScrollGridPosition pos) {
        // A null position clears the focus.
        if (pos == null) clearFocusedPosition();
        else setFocusedPosition(pos.getColumn(), pos.getRow());
    }

    /**
     * Set the column to focus on within the grid layout.
     *
     * @param column the new column focus position.
     */
    public void setFocusedColumn(int column) {
        if (column < 0) {
            Log.e(LOG_TAG, "Unable to set the focused column to less than 0. Request for " + column + ".");
            return;
        }

        // Valid columns are 0 to count - 1. An invalid request is logged and the column stays as
        // it was.
        if (column > getTotalColumnCount() - 1) {
            Log.e(LOG_TAG, "Unable to set the focused column to more than " + (getTotalColumnCount() - 1) + ". Request for " + column + ".");
            return;
        }

        if (mFocusPosition == null) {
            mFocusPosition = new ScrollGridPosition();
        }

        mFocusPosition.setColumn(column);
    }

    /**
     * Set the row to focus on within the grid layout.
     *
     * @param row the new row focus position.
     */
    public void setFocusedRow(int row) {
        if (row < 0) {
            Log.e(LOG_TAG, "Unable to set the focused row to less than 0. Request for " + row + ".");
            return;
        }

        // Valid rows are 0 to count - 1. An invalid request is logged and the row stays as it was.
        if (row > getTotalRowCount() - 1) {
            Log.e(LOG_TAG, "Unable to set the focused column to more than " + (getTotalRowCount() - 1) + ". Request for " + row + ".");
            return;
        }

        if (mFocusPosition == null) {
            mFocusPosition = new ScrollGridPosition();
        }

        mFocusPosition.setRow(row);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Utility to get the Adapter.
     *
     * @return ScrollGridAdapter object or null if no Adapter object.
     */
    public ScrollGridAdapter getAdapter() {
        return (ScrollGridAdapter) mScrollGridView.getAdapter();
    }

    /**
     * Retrieve the model object at index. Calls ScrollGridAdapter.getItem(index).
     *
     * @param index Item index
     * @return GridModel object from the ScrollGridAdapter.
     */
    public GridModel getItem(int index) {
        return getAdapter().getItem(index);
    }

    /**
     * Gets the index for the specified grid position.
     *
     * @param column column to return index for
     * @param row    row to return index for
     * @return index or NO_POSITION if not found in grid.
     */
    public int getIndexForCell(int column, int row) {
        return getAdapter().getItemIndexForCell(column, row);
    }

    /**
     * Get the grid square column width.
     *
     * @return the square column width from the ScrollGridView
     */
    public int getSingleColumnWidth() {
        return mScrollGridView.getColumnWidth();
    }

    /**
     * Get the grid square row height.
     *
     * @return the square row height from the ScrollGridView
     */
    public int getSingleRowHeight() {
        return mScrollGridView.getRowHeight();
    }

    /**
     * Get the total number of grid columns.
     *
     * @return the number of grid columns.
     */
    public int getTotalColumnCount() {
        return getAdapter().getColumnCount();
    }

    /**
     * Get the total number of grid rows.
     *
     * @return the number of grid rows.
     */
    public int getTotalRowCount() {
        return getAdapter().getRowCount();
    }

    /**
     * Get the wrapForwardBack attribute. If wrapping is set then moving forward past the right column
     * of a row continues at the left column of the next row. Vice versa for moving backwards.
     *
     * @return
     */
    public boolean getWrapForwardBack() {
        return mScrollGridView.getWrapForwardBackward();
    }

    /**
     * Utility to get the item index based on the position.
     *
     * @param pos the position to find the item for.
     * @return
     */
    public int getItemIndexForGridPosition(ScrollGridPosition pos) {
        return getItemIndexForGridPosition(pos.getColumn(), pos.getRow());
    }

    /**
     * Utility to get the item index based on the column and row.
     *
     * @param column the column to find the item for.
     * @param row    the row to find the item for.
     * @return
     */
    public int getItemIndexForGridPosition(int column, int row) {
        return getAdapter().getItemIndexForCell(column, row);
    }

    /**
     * Get the width of the visible grid space.
     *
     * @return view width minus padding.
     */
    private int getHorizontalSpace() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    /**
     * Get the height of the visible grid space.
     *
     * @return view height minus padding.
     */
    private int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Show the count of total visible views.
     *
     * @return count of visible columns multiplied by count of visible rows
     */
    public int getVisibleChildCount() {
        return getVisibleColumnCount() * getVisibleRowCount();
    }

    /**
     * Get the visible number of grid columns that should be available to the user. Caps the visible
     * columns to the total number of columns available.
     *
     * @return the visible number of grid columns available to the user.
     */
    public int getVisibleColumnCount() {
        // add 2 to make sure we have half item showing on each side
        int columnCount = (getHorizontalSpace() / getSingleColumnWidth()) + 2;

        // cap to total number of columns
        if (columnCount > getTotalColumnCount()) columnCount = getTotalColumnCount();

        // Two extra columns cover partly shown items on each edge. Example: 600px space and 100px
        // columns give 6 + 2 = 8, capped at the total column count.
        return columnCount;
    }

    /**
     * Get the visible number of grid rows that should be available to the user. Caps the visible
     * rows to the total number of rows available.
     *
     * @return the visible number of grid rows available to the user.
     */
    public int getVisibleRowCount() {
        // add 2 to make sure we have half item showing on each side
        int rowCount = (getVerticalSpace() / getSingleRowHeight()) + 2;

        // cap to total number of rows
        if (rowCount > getTotalRowCount()) rowCount = getTotalRowCount();

        // Same rule as columns. Example: 500px space and 100px rows give 7, capped at the total
        // row count.
        return rowCount;
    }

    /**
     * Return the fill position of the focused child.
     *
     * @return GridFillPosition of the focused item or null of nothing is focused.
     */
    public GridFillPosition getFocusedFillPosition() {
        int itemIndex = getFocusedIndex();
        // No focus, or a focused cell with no item, gives null.
        if (itemIndex == RecyclerView.NO_POSITION) return null;

        GridModel model = getItem(itemIndex);
        GridFillPosition fillPosition = model.getFillPosition();

        return fillPosition;
    }

    /**
     * If focused, find the index of the model focused on.
     *
     * @return the index of the focused item or RecyclerView.NO_POSITION if nothing is focused.
     */
    public int getFocusedIndex() {
        ScrollGridPosition focus = getFocusedPosition();
        if (focus == null) return RecyclerView.NO_POSITION;

        int itemIndex = getItemIndexForGridPosition(focus);

        return itemIndex;
    }

    /**
     * Set the focused item based on the index.
     *
     * @param index
     */
    public void setFocusedIndex(int index) {
        // Focuses the top-left cell of the item's span.
        GridModel model = getItem(index);
        GridFillPosition pos = model.getFillPosition();
        setFocusedPosition(pos.mColumn, pos.mRow);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children are sized in layoutDecorated from their grid span, not from these params.
        return new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Given the item index find the view that was displayed the last time this index was the one.
     * This method returns null if the view represented by this index is not currently filling the
     * grid.
     *
     * @param itemIndex the index of the item you are requesting a View for.
     * @return the View used to fill the grid and represent the model at the given index or null
     * if the view at the item index is not currently visible.
     */
    @Override
    public View findViewByPosition(int itemIndex) {
        // Linear scan over the children, matched by view id through mViewIdToItemIndex. Only
        // children placed by fillGrid can be found.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer index = mViewIdToItemIndex.get(child.getId());

            if (index != null && index == itemIndex) {
                return child;
            }
        }

        return null;
    }

    /**
     * Get update focus based on the direction specified.
     *
     * @param focused          Currently focused view.
     * @param direction        FOCUS_* value for the intended focus movement.
     * @param numberOfChildren number of cells to move the focus by.
     * @return the View that should be focused on.
     */
    protected View moveFocus(View focused, int direction, int numberOfChildren) {
        ScrollGridPosition next;
        // This is a copy. The stored focus changes only in the early-return branches, through the
        // setters, or later in updateFocus.
        next = getFocusedPosition();

        if (next == null) {
            setFocusedPosition(0, 0);
            next = getFocusedPosition();
        }

        switch (direction) {
            case View.FOCUS_FORWARD: {
                // A null return means no view inside this grid takes the focus. The stored focus
                // is only clamped to the last cell.
                if (next.getColumn() >= getTotalColumnCount() - 1 && next.getRow() >= getTotalRowCount() - 1) {
                    // adjust position to last column/row
                    setFocusedPosition(getTotalColumnCount() - 1, getTotalRowCount() - 1);
                    return null;
                }
                if (next.getColumn() + numberOfChildren <= getTotalColumnCount() - 1) {
                    // move same number of columns
                    next.setColumn(next.getColumn() + numberOfChildren);
                } else if (next.getRow() >= getTotalRowCount() - 1) {
                    // can't wrap and can't move over any further so go to the last column
                    next.set(getTotalColumnCount() - 1, getTotalRowCount() - 1);
                } else if (getWrapForwardBack()) {
                    // wrap to beginning of the next row
                    int remainingChildren = numberOfChildren - (getTotalColumnCount() - next.getColumn());
                    // Focus is stored before recursing, because the recursive call reads its start
                    // from getFocusedPosition. Example: 5 columns, column 3, a move of 4:
                    // remainingChildren = 4 - (5 - 3) = 2, so the move resumes at column 0 of the
                    // next row and ends at column 2.
                    setFocusedPosition(0, next.getRow() + 1);
                    return moveFocus(focused, View.FOCUS_FORWARD, remainingChildren);
                } else {
                    // the next row doesn't have it so go to last column in current row
                    next.setColumn(getTotalColumnCount() - 1);
                }
                break;
            }
            case View.FOCUS_BACKWARD: {
                // A null return at the first cell. The stored focus is reset to (0, 0).
                if (next.getColumn() <= 0 && next.getRow() <= 0) {
                    // adjust position to first column/first row
                    setFocusedPosition(0, 0);
                    return null;
                }
                if (next.getColumn() - numberOfChildren >= 0) {
                    // move same number of columns
                    next.setColumn(next.getColumn() - numberOfChildren);
                } else if (next.getRow() <= 0) {
                    // can't wrap and can't move over any further so go to the first column
                    next.set(0, 0);
                } else if (getWrapForwardBack()) {
                    // wrap to the end of the previous row
                    int remainingChildren = numberOfChildren - next.getColumn() - 1;
                    // Stored first so the recursive call starts from the last column of the
                    // previous row.
                    setFocusedPosition(getTotalColumnCount() - 1, next.getRow() - 1);
                    return moveFocus(focused, View.FOCUS_BACKWARD, remainingChildren);
                } else {
                    // the previous row doesn't have it so go to first column in current row
                    next.setColumn(0);
                }
                break;
            }
            case View.FOCUS_RIGHT: {
                if (next.getColumn() >= getTotalColumnCount() - 1) {
                    setFocusedColumn(getTotalColumnCount() - 1);
                    return null;
                }
                if (next.getColumn() + numberOfChildren <= getTotalColumnCount() - 1) {
                    // move same number of columns
                    next.setColumn(next.getColumn() + numberOfChildren);
                } else {
                    // can't wrap and can't move over any further so go to the last column
                    next.setColumn(getTotalColumnCount() - 1);
                }
                break;
            }
            case View.FOCUS_LEFT: {
                if (next.getColumn() <= 0) {
                    setFocusedColumn(0);
                    return null;
                } else if (next.getColumn() - numberOfChildren >= 0) {
                    // move number of columns
                    next.setColumn(next.getColumn() - numberOfChildren);
                } else {
                    // can't wrap and can't move over any more so go to the first column
                    next.setColumn(0);
                }
                break;
            }
            case View.FOCUS_UP: {
                if (next.getRow() <= 0) {
                    setFocusedRow(0);
                    return null;
                } else if (next.getRow() - numberOfChildren >= 0) {
                    // move number of rows
                    next.setRow(next.getRow() - numberOfChildren);
                } else {
                    // can't move up any more so go to the first row
                    next.setRow(0);
                }
                break;
            }
            case View.FOCUS_DOWN: {
                if (next.getRow() >= getTotalRowCount() - 1) {
                    setFocusedRow(getTotalRowCount() - 1);
                    return null;
                }
                if (next.getRow() + numberOfChildren <= getTotalRowCount() - 1) {
                    // move same number of rows
                    next.setRow(next.getRow() + numberOfChildren);
                } else {
                    // can't move down any further so go to the last row
                    next.setRow(getTotalRowCount() - 1);
                }
                break;
            }
        }

        return updateFocus(focused, next);
    }

    /**
     * Pass focus calculates the move based on the root position. You might not have a root position if
     * the pass focus direction is from the other component. This will cause this component to layout
     * then attempt to pass focus in the specified direction. Otherwise we calculate the model position
     * given the root position then attempt to get the view for that model position then possibly we move
     * off to another container
     *
     * @param focused   the currently focused view.
     * @param direction the direction focus is going.
     * @return the view to focus on.
     */
    protected View passFocus(View focused, int direction) {
        // Steps are taken from the focused item's span, not from the focused cell. Forward, right
        // and down step past the whole item; backward, left and up step one cell from its top-left
        // corner. Example: an item at column 2 that is 3 wide moves right to column 5.
        GridFillPosition thisPosition = getFocusedFillPosition();
        if (thisPosition == null) {
            // With no focused item, the edge cell is chosen and a layout is requested. The
            // currently focused view is returned unchanged.
            passInFocus(direction);
        } else {

            ScrollGridPosition next = new ScrollGridPosition(thisPosition.mColumn, thisPosition.mRow);

            switch (direction) {
                case View.FOCUS_FORWARD: {
                    next.set(thisPosition.mColumn + thisPosition.mWide, thisPosition.mRow);

                    // check to see if we are past the grid limit
                    if (next.getColumn() >= getTotalColumnCount()) {
                        if (getWrapForwardBack()) {
                            // When wrapping, the next row starts below the item's full height.
                            next.set(0, thisPosition.mRow + thisPosition.mTall);
                            if (next.getRow() >= getTotalRowCount()) return null;
                        } else {
                            return null;
                        }
                    }
                    break;
                }
                case View.FOCUS_BACKWARD: {
                    next.set(thisPosition.mColumn - 1, thisPosition.mRow);

                    // check to see if we are past the grid limit
                    if (next.getColumn() < 0) {
                        if (getWrapForwardBack()) {
                            next.set(getTotalColumnCount() - 1, thisPosition.mRow - 1);
                            if (next.getRow() < 0) return null;
                        } else {
                            return null;
                        }
                    }
                    break;
                }
                case View.FOCUS_RIGHT: {

                    next.set(thisPosition.mColumn + thisPosition.mWide, thisPosition.mRow);
                    // check to see if we are past the grid limit
                    if (next.getColumn() >= getTotalColumnCount()) {
                        return null;
                    }
                    break;
                }
                case View.FOCUS_LEFT: {

                    next.set(thisPosition.mColumn - 1, thisPosition.mRow);
                    // check to see if we are past the grid limit
                    if (next.getColumn() < 0) {
                        return null;
                    }
                    break;
                }
                case View.FOCUS_UP: {

                    next.set(thisPosition.mColumn, thisPosition.mRow - 1);
                    // check to see if we are past the grid limit
                    if (next.getRow() < 0) {
                        return null;
                    }
                    break;
                }
                case View.FOCUS_DOWN: {

                    next.set(thisPosition.mColumn, thisPosition.mRow + thisPosition.mTall);
                    // check to see if we are past the grid limit
                    if (next.getRow() >= getTotalRowCount()) {
                        return null;
                    }
                    break;
                }
            }

            return updateFocus(focused, next);
        }

        return focused;
    }

    /**
     * Moves the visible area and the focus to the grid edge that focus enters from, based on the
     * direction passed in, and requests a new layout.
     *
     * @param direction View.FOCUS_* direction movement. Will make absolute movement to the column/row
     *                  based on the direction passed.
     */
    protected void passInFocus(int direction) {
        Log.method(LOG_TAG, "passInFocus(" + direction + ")");

        if (direction == View.FOCUS_RIGHT) {
            // from left
            setVisibleColumn(0);
            setFocusedColumn(0);
        } else if (direction == View.FOCUS_LEFT) {
            // from right
            setVisibleColumn(getTotalColumnCount() - 1);
            setFocusedColumn(getTotalColumnCount() - 1);
        } else if (direction == View.FOCUS_DOWN) {
            // from top
            setVisibleRow(0);
            setFocusedRow(0);
        } else if (direction == View.FOCUS_UP) {
            // from bottom
            setVisibleRow(getTotalRowCount() - 1);
            setFocusedRow(getTotalRowCount() - 1);
        } else {
            // Any other direction enters at the top-left cell.
            setVisibleColumn(0);
            setVisibleRow(0);
            setFocusedPosition(0, 0);
        }

        // On the next fill, the child covering the focused cell calls requestFocus, and the flag
        // is reset to FOCUS_CHILD_SET.
        mSetFocus = ScrollGridLayoutManager.FOCUS_CHILD_NOT_SET;
        requestLayout();
    }

    /**
     * Moves the focus position to the given grid position. If the view for that position is not laid
     * out yet, a layout is requested that will focus it.
     *
     * @param focused       the currently focused view.
     * @param focusPosition the new focus position.
     * @return the view to focus on.
     */
    protected View updateFocus(View focused, ScrollGridPosition focusPosition) {
        Integer index = getItemIndexForGridPosition(focusPosition);
        if (index != null) {
            setFocusedPosition(focusPosition);

            View nextView = findViewByPosition(index);
            if (nextView == null) {
                // The target cell has no attached view yet. The layout puts one there and gives it
                // focus. The view returned meanwhile is the one that was focused before.
                mSetFocus = ScrollGridLayoutManager.FOCUS_CHILD_NOT_SET;
                requestLayout();
            } else {
                // put focus on the new view and scroll if needed
                focused = nextView;
            }
        } else {
            focused = null;
        }

        return focused;
    }

    /**
     * Layout the grid for the first time or on scroll.
     *
     * @param recycler The Recycler used to populate the LayoutManager. This method repositions/rebinds the contents
     *                 of all children views of the RecyclerView on scroll events.
     */
    protected void layoutGrid(RecyclerView.Recycler recycler) {
        boolean didScroll = false;

        // scroll to focused view if focused position is not on display
        GridFillPosition focusPosition = getFocusedFillPosition();

        // for moving between grids, this allows the incoming grid to not jump focus to a new position
        if (focusPosition != null && mJumpLayoutToFocusPosition) {
            Log.d(LOG_TAG, "focusPosition is " + focusPosition);

            // check the left/right direction
            int displayLeftPixel = getOffsetX();
            int displayRightPixel = getOffsetX() + getHorizontalSpace();
            int focusLeftPixel = focusPosition.mColumn * getSingleColumnWidth();
            int focusRightPixed = focusLeftPixel + (focusPosition.mWide * getSingleColumnWidth());
            // A scroll happens only when the item is wholly outside the view. An item that is
            // partly visible leaves the offset as it is.
            if (focusLeftPixel >= displayRightPixel) {
                // focused column is off to the right side so scroll forward
                // offset right the view cell widget size to the focus column offset pixels
                int dx = (focusPosition.mColumn * getSingleColumnWidth());

                // don't scroll more than the width of the grid
                int wide = focusPosition.mWide * getSingleColumnWidth();
                if (wide > getHorizontalSpace()) {
                    wide = getHorizontalSpace();
                }

                // Right-aligns the item with the view's right edge. Example: column 12, 100px
                // columns, 2 wide, view 0..600: dx = 1200 + 200 - 600 = 800, so the item lands at
                // 400..600. An item wider than the view is capped, which left-aligns it instead.
                dx = dx + wide - displayRightPixel;
                // The scroll methods here do not read the state, so a fresh State is passed.
                scrollHorizontallyBy(dx, recycler, new RecyclerView.State());
                didScroll = true;
            } else if (focusRightPixed <= displayLeftPixel) {
                // focused column is off to the left side so scroll backward

                // scroll focused left edge to the left edge of the view
                // offset (-dx) the view cell widget size to the focus column
                int dx = -(getOffsetX() - (focusPosition.mColumn * getSingleColumnWidth()));
                scrollHorizontallyBy(dx, recycler, new RecyclerView.State());
                didScroll = true;
            }

            // check the up/down direction
            int displayTopPixel = getOffsetY();
            int displayBottomPixel = getOffsetY() + getVerticalSpace();
            int focusTopPixel = focusPosition.mRow * getSingleRowHeight();
            int focusBottomPixel = focusTopPixel + (focusPosition.mTall * getSingleRowHeight());

            if (focusTopPixel >= displayBottomPixel) {
                // focused row is below the display so scroll down

                // don't scroll more than the height of the grid
                int tall = focusPosition.mTall * getSingleRowHeight();
                if (tall > getVerticalSpace()) {
                    tall = getVerticalSpace();
                }

                int dy = (focusPosition.mRow * getSingleRowHeight()) + tall - displayBottomPixel;
                scrollVerticallyBy(dy, recycler, new RecyclerView.State());

                didScroll = true;
            } else if (focusBottomPixel <= displayTopPixel) {
                // focused row is above the display so scroll up

                // scroll focused top edge to the top edge of the view
                int dy = (focusPosition.mRow * getSingleRowHeight()) - displayTopPixel;
                scrollVerticallyBy(dy, recycler, new RecyclerView.State());
                didScroll = true;
            }
        }
        // When a scroll happened, the scroll methods already refilled if the first visible column
        // or row changed.
        if (!didScroll) fillGrid(recycler);
    }

    /**
     * Fill the grid space available with position based views, re-using attached views that stay in
     * range and getting new views from the recycler for the remaining cells.
     *
     * @param recycler The Recycler used to populate the LayoutManager. This method repositions/rebinds the contents
     *                 of all children views of the RecyclerView on scroll events.
     */
    private void fillGrid(RecyclerView.Recycler recycler) {

        final int scrollX, scrollY;

        int childCount = getChildCount();
        // Snapshot of the previous id-to-index map. mViewIdToItemIndex is cleared below and
        // rebuilt only for views that end up attached, so this copy is the only record of what
        // each old child showed.
        SparseArray<Integer> viewIdToItemIndex = new SparseArray<>(childCount);
        SparseArray<View> itemIndexToView = new SparseArray<>(childCount);

        // find existing views and assemble the data we need to determine the fill
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);

                Integer itemIndex = mViewIdToItemIndex.get(view.getId());

                if (itemIndex != null) {
                    // record the item index to view array
                    itemIndexToView.put(itemIndex, view);
                    viewIdToItemIndex.put(view.getId(), itemIndex);
                } else {
                    Log.d(LOG_TAG, "What is going on");
                }
            }

            // detach all views and clean the map
            for (int i = 0; i < itemIndexToView.size(); i++) {
                // Detached views are not recycled yet, so views still in range can be reattached
                // cheaply with attachView. Every view detached here must either be reattached
                // below or recycled in the loop after it before the pass ends.
                detachView(itemIndexToView.valueAt(i));
            }
        }

        mViewIdToItemIndex.clear();

        // create a map to track off the cells that are drawn, used for filling the grid correctly
        HashMap<ScrollGridPosition, Integer> cellsDrawnIn = new HashMap<>();

        // relocate any detached views within the range
        int rowTop = getVisibleRow();
        // rowBottom and columnRight are exclusive.
        int rowBottom = rowTop + getVisibleRowCount();

        int columnLeft = getVisibleColumn();
        int columnRight = columnLeft + getVisibleColumnCount();

        for (int i = 0; i < viewIdToItemIndex.size(); i++) {
            Integer viewId = viewIdToItemIndex.keyAt(i);
            Integer itemIndex = viewIdToItemIndex.get(viewId);

            // something must have changed in the model and now this view id is missing, just ignore
            if (itemIndex == null) continue;

            GridFillPosition fillPosition = getItem(itemIndex).getFillPosition();

            // check if it is in the range to keep around, first check for horizontal in range
            boolean horizontalInRangeA = (fillPosition.mColumn >= columnLeft && fillPosition.mColumn < columnRight);
            boolean horizontalInRangeB = (fillPosition.mColumn + fillPosition.mWide >= columnLeft && fillPosition.mColumn + fillPosition.mWide < columnRight);
            // A view is kept when its first column, or the column just past its width, lies in
            // [columnLeft, columnRight).
            boolean horizontalInRange = horizontalInRangeA || horizontalInRangeB;

            // check if is in vertical range to keep around
            boolean verticalInRangeA = (fillPosition.mRow >= rowTop && fillPosition.mRow < rowBottom);
            boolean verticalInRangeB = (fillPosition.mRow + fillPosition.mTall >= rowTop && fillPosition.mRow + fillPosition.mTall < rowBottom);
            boolean verticalInRange = verticalInRangeA || verticalInRangeB;

            // keep in range with horizontal and vertical overlap
            if (horizontalInRange && verticalInRange) {
                View view = itemIndexToView.get(itemIndex);

                // re-attach the view by id
                if (view == null) {
                    Log.e(LOG_TAG, "No view found for itemIndex: " + itemIndex + " with viewId:" + viewId);
                    continue;
                } else {
                    attachView(view);

                    // place the kept view at its position for the current offsets
                    int viewLeft = (fillPosition.mColumn * getSingleColumnWidth()) - getOffsetX();
                    int viewTop = (fillPosition.mRow * getSingleRowHeight()) - getOffsetY();
                    layoutDecorated(view, viewLeft, viewTop,
                            viewLeft + (fillPosition.mWide * getSingleColumnWidth()),
                            viewTop + (fillPosition.mTall * getSingleRowHeight()));

                    // remove view by itemIndex
                    itemIndexToView.remove(itemIndex);
                    mViewIdToItemIndex.put(view.getId(), itemIndex);

                    // grab focus if we need it
                    if (mSetFocus != FOCUS_CHILD_SET && isFocused(fillPosition)) {
                        Log.i(LOG_TAG, "Set focus to " + fillPosition.toString() + " with itemIndex " + itemIndex);
                        view.requestFocus();
                        mSetFocus = FOCUS_CHILD_SET;
                    }

                    // loop through all children planes to record the fill information
                    for (int x = 0; x < fillPosition.mWide; x++) {
                        for (int y = 0; y < fillPosition.mTall; y++) {
                            ScrollGridPosition gp = new ScrollGridPosition(fillPosition.mColumn + x, fillPosition.mRow + y);
                            cellsDrawnIn.put(gp, itemIndex);
                        }
                    }

                }
            }
        }

        // remove remaining views that were not re-used
        for (int i = 0; i < itemIndexToView.size(); i++) {
            // Detached views that were not reattached go back to the recycler.
            recycler.recycleView(itemIndexToView.valueAt(i));
        }

        // determine if we are missing any cells and fill in with new views
        for (int row = rowTop; row < rowBottom; row++) {
            for (int column = columnLeft; column < columnRight; column++) {
                ScrollGridPosition at = new ScrollGridPosition(column, row);
                Integer modelWasDrawnFor = cellsDrawnIn.get(at);

                if (modelWasDrawnFor == null) {
                    int itemIndex = getIndexForCell(column, row);
                    // A negative index is NO_POSITION and marks an empty cell.
                    if (itemIndex < 0) continue; // no model cell here

                    GridFillPosition fillPosition = getItem(itemIndex).getFillPosition();
                    View view = recycler.getViewForPosition(itemIndex);

                    // give the view a random ID if it has none or its ID is already in use
                    while (view.getId() == View.NO_ID || mViewIdToItemIndex.indexOfKey(view.getId()) >= 0) {
                        view.setId(mRand.nextInt());
                    }

                    addView(view);
                    // The child must be measured before layoutDecorated places it.
                    measureChildWithMargins(view, 0, 0);

                    // position actual view by adapter information
                    int viewLeft = (fillPosition.mColumn * getSingleColumnWidth());
                    int viewTop = (fillPosition.mRow * getSingleRowHeight());

                    // offset position to visible grid space
                    viewLeft -= getOffsetX();
                    viewTop -= getOffsetY();

                    int viewRight = viewLeft + (fillPosition.mWide * getSingleColumnWidth());
                    int viewBottom = viewTop + (fillPosition.mTall * getSingleRowHeight());

                    layoutDecorated(view, viewLeft, viewTop, viewRight, viewBottom);
                    mViewIdToItemIndex.put(view.getId(), itemIndex);

                    // grab focus if we need it
                    if (mSetFocus != FOCUS_CHILD_SET && isFocused(fillPosition)) {
                        Log.i(LOG_TAG, "Set focus to " + fillPosition.toString() + " with itemIndex " + itemIndex);
                        view.requestFocus();
                        mSetFocus = FOCUS_CHILD_SET;
                    }

                    // loop through all children planes to record the fill information
                    for (int x = 0; x < fillPosition.mWide; x++) {
                        for (int y = 0; y < fillPosition.mTall; y++) {
                            ScrollGridPosition gp = new ScrollGridPosition(fillPosition.mColumn + x, fillPosition.mRow + y);
                            cellsDrawnIn.put(gp, itemIndex);
                        }
                    }
                }
            }
        }

        // A restored scroll is applied once; clearing the field stops later fills from repeating
        // it.
        if (mLastSavedScrollPosition != null) {
            // save the scrolling position in a local var and clear the field
            scrollX = mLastSavedScrollPosition.mScrollX;
            scrollY = mLastSavedScrollPosition.mScrollY;
            mLastSavedScrollPosition = null;

            // restore the scroll position after a delay
            if (scrollX != 0 || scrollY != 0) {
                // The saved values are applied as a relative scroll after RENDER_DURATION ms. A
                // (0, 0) pair posts nothing.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollGridView.scrollByIgnoreOneDirectionLock(scrollX, scrollY);
                    }
                }, RENDER_DURATION);
            }
        }
    }

    /**
     * Is this position in focus
     *
     * @param thisPosition the fill position to check.
     * @return true if the focused cell lies within the fill position.
     */
    protected boolean isFocused(GridFillPosition thisPosition) {
        boolean isFocused = false;

        ScrollGridPosition focus = getFocusedPosition();
        if (focus != null) {
            int columnFocus = focus.getColumn();
            int rowFocus = focus.getRow();

            // Spans are half-open. Example: an item at column 2 that is 3 wide covers columns 2 to
            // 4.
            if (thisPosition.mColumn <= columnFocus && thisPosition.mColumn + thisPosition.mWide > columnFocus &&
                    thisPosition.mRow <= rowFocus && thisPosition.mRow + thisPosition.mTall > rowFocus) {
                isFocused = true;
            }
        }

        return isFocused;
    }

    /**
     * Called from layoutChildren when it's the first time using a layout or
     * the entire grid needs to be redrawn due to adapter changes including
     * modifications to the focus position or visible column/row offset
     *
     * @param recycler The Recycler used to populate the LayoutManager. This method repositions/rebinds the contents
     *                 of all children views of the RecyclerView on scroll events.
     * @param state    The RecyclerView.State.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // no items available in grid
        if (getItemCount() == 0) {
            // An empty adapter drops every child and skips the layout.
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // no child in grid view yet, start at the top position
        if (getChildCount() == 0) {
            // On the first layout, with no children, the view starts at the top-left.
            setVisibleColumn(0);
            setVisibleRow(0);
        } else if (getVisibleChildCount() > getItemCount()) {
            // remove any views that won't be visible anymore
            detachAndScrapAttachedViews(recycler);
        } else if (mForceClearOffsets) {
            // find the focused position
            ScrollGridPosition focus = getFocusedPosition();
            if (focus == null) {
                // no focus attribute so go to the top left position
                setVisibleColumn(0);
                setVisibleRow(0);
            } else {
                // keep old focus

                // check the right bounds and keep the block on the screen, back from the right
                if (focus.getColumn() > getTotalColumnCount() - getVisibleColumnCount()) {
                    focus.setColumn(getTotalColumnCount() - getVisibleColumnCount());
                } else if (focus.getColumn() < 0) {
                    focus.setColumn(0);
                }

                if (focus.getRow() > getTotalRowCount() - getVisibleRowCount()) {
                    focus.setRow(getTotalRowCount() - getVisibleRowCount());
                } else if (focus.getRow() < 0) {
                    focus.setRow(0);
                }

                // set the new visible offsets
                setVisibleColumn(focus.getColumn());
                setVisibleRow(focus.getRow());
            }

            // clear the flag
            mForceClearOffsets = false;
        }

        // layout the view
        layoutGrid(recycler);
    }

    /**
     * Requests a layout that recomputes the visible offsets from the focused position.
     *
     * @param itemIndex The index of the view to focus on.
     */
    @Override
    public void scrollToPosition(int itemIndex) {
        if (itemIndex >= getItemCount()) {
            Log.e(LOG_TAG, "Cannot scroll to " + itemIndex + ", item count is " + getItemCount());
            return;
        }

        // focus the item's top-left cell, then recompute the offsets from it on the next layout
        GridFillPosition fill = getItem(itemIndex).getFillPosition();
        setFocusedPosition(fill.mColumn, fill.mRow);
        mForceClearOffsets = true;

        requestLayout();
    }

    /**
     * Make this view visible by updating the scroll position if it isn't on the screen.
     * This implementation instantiates a LinearSmoothScroller that will handle the item index
     * focusing on the view by smooth scrolling horizontally and vertically. scrollVerticallyBy(..)
     * and scrollHorizontallyBy(..) are then called to handle the scrolling.
     *
     * @param recyclerView RecyclerView to scroll.
     * @param state        Current State of RecyclerView.
     * @param itemIndex    The index of the view to focus on.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int itemIndex) {
        if (itemIndex >= getItemCount()) {
            Log.e(LOG_TAG, "Cannot scroll to " + itemIndex + ", item count is " + getItemCount());
            return;
        }

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int itemIndex) {
                GridModel model = getItem(itemIndex);
                GridFillPosition fill = model.getFillPosition();

                // A vector from the first visible cell to the item's top-left cell. Example: the
                // item at column 5 with first visible column 2 and 100px columns gives dx 300.
                int dx = ((fill.mColumn - getVisibleColumn()) * getSingleColumnWidth());
                int dy = ((fill.mRow - getVisibleRow()) * getSingleRowHeight());

                return new PointF(dx, dy);
            }
        };

        smoothScroller.setTargetPosition(itemIndex);

        startSmoothScroll(smoothScroller);
    }

    /**
     * Update the child views by offsetLeft for a horizontal scroll movement. This should occur during
     * some touch events by the RecyclerView. A negative value should produce a rightward movement.
     * Triggers a refill of the grid if the dx delta is large enough to force it.
     *
     * @param dx       The amount of pixels to shift the views (negative will go right, positive will go left).
     * @param recycler The Recycler used to populate the LayoutManager. This method repositions/rebinds the contents
     *                 of all children views of the RecyclerView on scroll events.
     * @param state    The Recycler state of latest layout measurement.
     * @return the change in the scroll offset of the X position.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int priorLeftColumn = getVisibleColumn();
        int priorScrollPosition = getOffsetX();
        setOffsetX(priorScrollPosition + dx);
        // The offset is clamped, so the applied amount can be less than dx. Example: offset 380,
        // max 400, dx 50 gives 20. The return value tells RecyclerView how much of the scroll was
        // consumed.
        int appliedScrollAmount = getOffsetX() - priorScrollPosition;

        if (getChildCount() > 0) {
            // Negated because a larger offset moves content left.
            offsetChildrenHorizontal(-appliedScrollAmount);
        }

        // check if cells moved oob
        if (getChildCount() <= 0 || priorLeftColumn != getVisibleColumn()) {
            // accommodate for movement and fill with new views
            fillGrid(recycler);
        }

        return appliedScrollAmount;
    }

    /**
     * Update the child views by offsetTop for a vertical scroll movement. This should occur during
     * some touch events by the RecyclerView. A negative value should produce a downward movement.
     * Triggers a refill of the grid if the dy delta is large enough to force it.
     *
     * @param dy       The amount of pixels to shift the views (negative will go down, positive will go up).
     * @param recycler The Recycler used to populate the LayoutManager. This method repositions/rebinds the contents
     *                 of all children views of the RecyclerView on scroll events.
     * @param state    The Recycler state of latest layout measurement.
     * @return the change in the scroll offset of the Y position.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int priorTopRow = getVisibleRow();
        int priorScrollPosition = getOffsetY();
        setOffsetY(priorScrollPosition + dy);
        // Clamped like the horizontal case. The returned amount is what was actually scrolled.
        int appliedScrollAmount = getOffsetY() - priorScrollPosition;

        if (getChildCount() > 0) {
            // Negated because a larger offset moves content up.
            offsetChildrenVertical(-appliedScrollAmount);
        }

        // check if cells moved oob
        if (getChildCount() <= 0 || priorTopRow != getVisibleRow()) {
            // accommodate for movement and fill with new views
            fillGrid(recycler);
        }

        return appliedScrollAmount;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the raw pixel offsets, not columns or rows.
        return new ScrollParcelable(mLeftPixel, mTopPixel);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state != null && state instanceof ScrollParcelable) {
            // Kept until the next fillGrid, which restores it once. Other Parcelable types are
            // ignored.
            mLastSavedScrollPosition = (ScrollParcelable) state;
        } else {
            Log.d(LOG_TAG, "invalid state of saved parcelable, skipping");
        }
    }

    /**
     * RecyclerView.LayoutParams subclass, so RecyclerView can hand back any params type through
     * these constructors.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }
    }

    public static class ScrollParcelable implements Parcelable {

        private int mScrollX, mScrollY;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The read order in ScrollParcelable(Parcel) must match this write order.
            out.writeInt(mScrollX);
            out.writeInt(mScrollY);
        }

        private ScrollParcelable(Parcel in) {
            mScrollX = in.readInt();
            mScrollY = in.readInt();
        }

        public ScrollParcelable(int scrollX, int scrollY) {
            this.mScrollX = scrollX;
            this.mScrollY = scrollY;
        }

        /**
         * Parcelable needs a public static CREATOR field to rebuild the object.
         */
        public static final Parcelable.Creator<ScrollParcelable> CREATOR
                = new Parcelable.Creator<ScrollParcelable>() {
            @Override
            public ScrollParcelable createFromParcel(Parcel in) {
                return new ScrollParcelable(in);
            }

            @Override
            public ScrollParcelable[] newArray(int size) {
                return new ScrollParcelable[size];
            }
        };
    }
}
