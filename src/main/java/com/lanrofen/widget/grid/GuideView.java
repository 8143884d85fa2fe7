/*
 * Displays a scrolling guide made of three ScrollGridView children inflated from a layout: a time
 * header across the top, a channel column down the left and the main cell grid, plus a now button
 * in the corner. This view takes every touch, turns drags into scrollBy calls on the main grid and
 * releases into flings, and dispatches taps and long presses to child views itself. The main
 * grid's scroll listener copies horizontal movement to the header and vertical movement to the
 * channel column. One GuideAdapter feeds the main grid directly, and two inner adapters delegate
 * to it for header and channel cells, so setAdapter or swapAdapter must run before any of them is
 * queried. A small idle/dragging/settling state machine decides when running scrollers are stopped
 * and when clicks are dropped.
 */
package com.lanrofen.widget.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrofen.core.util.DateUtils;
import com.lanrofen.widget.Log;
import com.lanrofen.widget.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.util.ViewUtil;

public class GuideView extends RelativeLayout {

    private static final String LOG_TAG = GuideView.class.getSimpleName();

    public GuideView(Context context) {
        this(context, null);
    }

    /**
     * Current scroll state
     */
    private ScrollState mScrollState = ScrollState.SCROLL_STATE_IDLE;

    /**
     * Touches never reach the button directly because onInterceptTouchEvent claims them all; this
     * listener runs when computeClick finds the button under a short tap and calls performClick on
     * it.
     */
    public void setOnNowButtonClickListener(OnClickListener onLiveButtonClickListener) {
        mNowButton.setOnClickListener(onLiveButtonClickListener);
    }

    public ScrollGridView getChannelListView() {
        return mChannelListView;
    }

    public ScrollGridView getScrollGridView() {
        return mScrollGridView;
    }

    /**
     * Enables/disables one direction scroll lock, when enabled will lock into either horizontal or vertical scrolling.
     *
     * @param scrollLock enables/disables one direction scroll lock
     */
    public void setOneDirectionScrollLock(boolean scrollLock) {
        // Only the main grid receives the lock; the header and channel column just replay the
        // grid's dx and dy through the scroll listener, so they follow whatever movement the grid
        // allows.
        mScrollGridView.setOneDirectionScrollLock(scrollLock);
    }

    /**
     * Set by this view's own touch handling and programmatic scrolls; of the grid's own reported
     * states, only its return to idle is copied in.
     */
    public enum ScrollState {
        /**
         * The user is not interacting with the list
         */
        SCROLL_STATE_IDLE,

        /**
         * The user is dragging the list
         */
        SCROLL_STATE_DRAGGING,

        /**
         * The user is scrolling using touch, and their finger has left the
         * screen
         */
        SCROLL_STATE_SETTLING
    }

    public ScrollState getScrollState() {
        return mScrollState;
    }

    /**
     * The state changes only on a real transition, so the idle listener fires once per entry into
     * IDLE. Every state except SETTLING stops the main grid's scrollers, which is how a new touch
     * down, the start of a drag or a programmatic scroll halts a running fling. The field is
     * assigned before the scrollers are stopped, so a call back into this method with the same
     * state returns early.
     */
    private void setScrollState(ScrollState state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;

        if (state != ScrollState.SCROLL_STATE_SETTLING) {
            stopScrollersInternal();
        }
        
        if (mScrollState == ScrollState.SCROLL_STATE_IDLE && mOnScrollStateIdleListener != null) {
            mOnScrollStateIdleListener.onScrollStateIdle();
        }
    }

    private GuideAdapter mGuideAdapter;

    public GuideAdapter getAdapter() {
        return mGuideAdapter;
    }

    /**
     * Used by the inner adapters and the scroll listener, so that reading data before setAdapter
     * or swapAdapter fails with a RuntimeException that names the cause instead of a null
     * dereference.
     */
    private GuideAdapter getGuideAdapterSafe() {
        if (mGuideAdapter == null) {
            throw new RuntimeException("GuideAdapter must be set");
        }
        return mGuideAdapter;
    }

    /**
     * Resets the adapter and internal state
     *
     * @param adapter Adapter.
     */
    public void setAdapter(GuideAdapter adapter, long initialTimeMillis, Parcelable savedScrollState) {
        // The main grid keeps its current layout manager, and the saved Parcelable is restored
        // into it. The header and channel column are re-bound to the same inner adapters with new
        // layout managers, so they read from the new GuideAdapter. resetState runs before
        // reassessNowButtonVisibility because it refreshes mNowTime, which that check compares
        // with mInitialTime.
        mInitialTime = initialTimeMillis;
        mGuideAdapter = adapter;
        mScrollGridView.setAdapter(mGuideAdapter);
        mGuideLayoutManager.onRestoreInstanceState(savedScrollState);
        mChannelListView.setAdapter(mChannelListAdapter);
        mChannelListView.setLayoutManager(new ScrollGridLayoutManager(mChannelListView));
        mTimeHeaderListView.setAdapter(mTimeHeaderAdapter);
        mTimeHeaderListView.setLayoutManager(new ScrollGridLayoutManager(mTimeHeaderListView));
        resetState();
        reassessNowButtonVisibility();
    }

    /**
     * Swaps the adapter and internal state.
     *
     * @param adapter  Adapter.
     */
    public void swapAdapter(GuideAdapter adapter, long initialTimeMillis,
                            boolean clearLayout,
                            boolean swapChannelsColumn) {
        mInitialTime = initialTimeMillis;

        // The offsets must be read here, before resetGuideLayoutManager replaces the layout
        // manager that getXOffset and getYOffset read from.
        int keepX = getXOffset();
        int keepY = getYOffset();

        mGuideAdapter = adapter;

        // Time Header
        mTimeHeaderListView.swapAdapter(mTimeHeaderAdapter, true);
        mTimeHeaderListView.setLayoutManager(new ScrollGridLayoutManager(mTimeHeaderListView));
        // Channel Header
        if (swapChannelsColumn) {
            mChannelListView.setAdapter(mChannelListAdapter);
        } else {
            mChannelListView.swapAdapter(mChannelListAdapter, true);
        }
        mChannelListView.setLayoutManager(new ScrollGridLayoutManager(mChannelListView));
        // Main grid
        mScrollGridView.swapAdapter(adapter, true);
        // The main grid gets a new layout manager on every swap, so its old position is not
        // carried over. Any position to keep is re-applied below from keepX and keepY.
        resetGuideLayoutManager();
        mScrollGridView.setLayoutManager(mGuideLayoutManager);
        // Reset internal state
        resetState();
        // Restores the position held before the swap: keepX 600 and keepY 300 scroll the new
        // layout by (600, 300) on both axes even when the one-direction lock is on. The header and
        // channel column follow through the listener that resetState just reinstalled.
        if (!clearLayout) {
            mScrollGridView.scrollByIgnoreOneDirectionLock(keepX, keepY);
        }
        reassessNowButtonVisibility();
    }

    /**
     * Enters idle, which stops the grid's scrollers if it was dragging or settling. It then
     * restarts first-visible tracking at row 0, refreshes mNowTime and reinstalls the grid scroll
     * listener. During construction this runs while mScrollGridView is still null, so
     * setupOnScrollListener does nothing there and initChildren installs the listener afterwards.
     */
    private void resetState() {
        setScrollState(ScrollState.SCROLL_STATE_IDLE);
        mFirstVisibleItem = 0;
        mNowTime = DateUtils.get30MinFloor();
        setupOnScrollListener();
    }

    private ScrollGridLayoutManager mGuideLayoutManager;

    /**
     * Jump-to-focus layout is turned off only on the main grid's manager; the header and channel
     * column managers are created without this call.
     */
    private void resetGuideLayoutManager() {
        mGuideLayoutManager = new ScrollGridLayoutManager(mScrollGridView);
        mGuideLayoutManager.setJumpLayoutToFocusPosition(false);
    }

    public ScrollGridLayoutManager getGuideLayoutManager() {
        return mGuideLayoutManager;
    }

    /**
     * The listener is read each time a grid event arrives, so it can be replaced or cleared at any
     * time.
     */
    private OnScrollListener mOnScrollListener = null;

    /**
     * Row index last computed for the top of the grid. It is updated only while an
     * OnScrollListener is set, and the zero-delta branch of the scroll listener scrolls back to
     * it.
     */
    private int mFirstVisibleItem;

    public OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    private OnScrollStateIdleListener mOnScrollStateIdleListener = null;

    public void setOnScrollStateIdleListener(OnScrollStateIdleListener onScrollStateIdleListener) {
        this.mOnScrollStateIdleListener = onScrollStateIdleListener;
    }

    private ScrollGridView.OnItemClickListener mOnItemClickListener;

    public ScrollGridView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * The same wrapper goes on all three grids, so cell, channel and time header clicks reach one
     * listener. The wrapper reads mOnItemClickListener at click time, so a null listener leaves
     * the wrappers installed but passes nothing on. A click is passed on only if the touch down
     * that began it found the view idle, which drops a tap that only stopped a fling. Before the
     * first touch down, mScrollStateOfLastTouchDown is null, so clicks are dropped then too.
     */
    public void setOnItemClickListener(ScrollGridView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        ScrollGridView.OnItemClickListener listener = new ScrollGridView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, GridModel model) {
                if (mOnItemClickListener != null &&
                    mScrollStateOfLastTouchDown == ScrollState.SCROLL_STATE_IDLE) {
                    mOnItemClickListener.onItemClick(position, model);
                }
            }

        };
        mScrollGridView.setOnItemClickListener(listener);
        mChannelListView.setOnItemClickListener(listener);
        mTimeHeaderListView.setOnItemClickListener(listener);
    }

    // Screen Layout
    /**
     * Width of a "guide cell" (in pixels)
     */
    private int mColumnWidth = DEFAULT_COLUMN_WIDTH;

    public int getColumnWidth() {
        return mColumnWidth;
    }

    /**
     * Widths of zero or less throw. The value reaches the main grid only once the grid exists:
     * during construction init calls this before inflation, and initChildren copies the value
     * across later. The time header's column width is set only in initChildren, so later changes
     * reach the main grid alone.
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth <= 0) {
            throw new RuntimeException("gridColumnWidth must be initialized and greater than 0");
        }
        if (mColumnWidth != columnWidth) {
            this.mColumnWidth = columnWidth;
            if (mScrollGridView != null)
                mScrollGridView.setColumnWidth(mColumnWidth);
            invalidate();
        }
    }

    /**
     * Converts a dimension read from attributes. Values of 1 or more are truncated (48.7 becomes
     * 48), values between 0 and 1 become 1, and zero or negative values fall back to
     * DEFAULT_COLUMN_WIDTH. That default is -1, which the int setter rejects, so a gridColumnWidth
     * attribute that is absent or not positive makes construction throw.
     */
    private void setColumnWidth(float columnWidth) {
        if (columnWidth >= 1f) {
            setColumnWidth((int) columnWidth);
        } else if ((columnWidth > 0f) && (columnWidth < 1f)) {
            setColumnWidth(1);
        } else {
            setColumnWidth(DEFAULT_COLUMN_WIDTH);
        }
    }

    /**
     * Height of the "guide cells" (in pixels)
     */
    private int mRowHeight = DEFAULT_ROW_HEIGHT;

    public int getRowHeight() {
        return mRowHeight;
    }

    /**
     * Same rules as setColumnWidth: values of zero or less throw, and changes reach only the main
     * grid, because the channel column's row height is copied once in initChildren.
     */
    public void setRowHeight(int rowHeight) {
        if (rowHeight <= 0) {
            throw new RuntimeException("gridRowHeight must be initialized and greater than 0");
        }
        if (mRowHeight != rowHeight) {
            this.mRowHeight = rowHeight;
            if (mScrollGridView != null)
                mScrollGridView.setRowHeight(mRowHeight);
            invalidate();
        }
    }

    /**
     * Same conversion as the float column width setter; a gridRowHeight that is absent or not
     * positive also ends at -1 and throws.
     */
    private void setRowHeight(float rowHeight) {
        if (rowHeight >= 1f) {
            setRowHeight((int) rowHeight);
        } else if ((rowHeight > 0f) && (rowHeight < 1f)) {
            setRowHeight(1);
        } else {
            setRowHeight(DEFAULT_ROW_HEIGHT);
        }
    }

    /**
     * Height of the "guide cells" for the time column at the top.
     */
    private int mTimeHeaderHeight = DEFAULT_TITLE_COLUMN_HEIGHT;

    public int getTimeHeaderHeight() {
        return mTimeHeaderHeight;
    }

    /**
     * Zero is allowed here, unlike the grid cell sizes. Only invalidate() is called; onLayout
     * writes the new height into the time header's layout params on the next layout pass. The now
     * button's height is set only in initChildren.
     */
    public void setTimeHeaderHeight(int titleColumnHeight) {
        if (titleColumnHeight < 0) {
            throw new RuntimeException("titleColumnHeight can not be negative");
        }
        if (mTimeHeaderHeight != titleColumnHeight) {
            this.mTimeHeaderHeight = titleColumnHeight;
            invalidate();
        }
    }

    /**
     * Same conversion as the other float setters, except that zero or negative input falls back to
     * 0. The int setter accepts 0, so an absent titleColumnHeight attribute gives a header of
     * height 0.
     */
    public void setTimeHeaderHeight(float titleColumnHeight) {
        if (titleColumnHeight >= 1f) {
            setTimeHeaderHeight((int) titleColumnHeight);
        } else if ((titleColumnHeight > 0f) && (titleColumnHeight < 1f)) {
            setTimeHeaderHeight(1);
        } else {
            setTimeHeaderHeight(DEFAULT_TITLE_COLUMN_HEIGHT);
        }
    }

    private int mChannelsColumnWidth = DEFAULT_TITLE_ROW_WIDTH;

    public int getChannelsColumnWidth() {
        return mChannelsColumnWidth;
    }

    /**
     * Zero is allowed. onLayout applies the width to the channel column's layout params, while the
     * now button width and the channel column's cell width are set only in initChildren.
     */
    public void setChannelsColumnWidth(int w) {
        if (w < 0) {
            throw new RuntimeException("titleRowWidth can not be negative");
        }
        if (mChannelsColumnWidth != w) {
            this.mChannelsColumnWidth = w;
            invalidate();
        }
    }

    /**
     * A titleRowWidth that is absent or not positive falls back to 0, which the int setter
     * accepts.
     */
    private void setChannelsColumnWidth(float w) {
        if (w >= 1f) {
            setChannelsColumnWidth((int) w);
        } else if ((w > 0f) && (w < 1f)) {
            setChannelsColumnWidth(1);
        } else {
            setChannelsColumnWidth(DEFAULT_TITLE_ROW_WIDTH);
        }
    }

    private int mStepSizeHorizontal = DEFAULT_HORIZONTAL_STEP;

    public int getStepSizeHorizontal() {
        return mStepSizeHorizontal;
    }

    /**
     * Sent to the main grid only; the header and channel column never receive step sizes. During
     * construction the grid is still null, and initChildren applies the stored value.
     */
    public void setStepSizeHorizontal(int stepSize) {
        if (stepSize <= 0) {
            throw new RuntimeException("horizontal stepSize must be 1 or larger");
        }
        this.mStepSizeHorizontal = stepSize;
        if (mScrollGridView != null)
            mScrollGridView.setStepSizeHorizontal(stepSize);
    }

    private int mStepSizeVertical = DEFAULT_VERTICAL_STEP;

    public int getStepSizeVertical() {
        return mStepSizeVertical;
    }

    /**
     * Rejects zero and negative values. The value is sent through the grid's setStepSizeVerticle
     * when the grid exists.
     */
    public void setStepSizeVertical(int stepSize) {
        if (stepSize <= 0) {
            throw new RuntimeException("vertical stepSize must be 1 or larger");
        }
        this.mStepSizeVertical = stepSize;
        if (mScrollGridView != null)
            mScrollGridView.setStepSizeVerticle(stepSize);
    }

    private int mStepSizeForwardBack = DEFAULT_FORWARD_BACK_STEP;

    public int getStepSizeForwardBack() {
        return mStepSizeForwardBack;
    }

    /**
     * Same rules as the horizontal and vertical step sizes, and it applies to the main grid only.
     */
    public void setStepSizeForwardBack(int stepSize) {
        if (stepSize <= 0) {
            throw new RuntimeException("forward/back stepSize must be 1 or larger");
        }
        this.mStepSizeForwardBack = stepSize;
        if (mScrollGridView != null)
            mScrollGridView.setStepSizeForwardBack(stepSize);
    }

    private boolean mWrapForwardBack = DEFAULT_WRAP_FORWARD_BACK;

    /**
     * Wrap grid focus when you hit the end at to go the beginning and vice versa
     */
    public boolean getWrapForwardBack() {
        return mWrapForwardBack;
    }

    /**
     * Sent to the grid only when the value changes; during construction the grid is still null,
     * and initChildren applies the stored value.
     */
    public void setWrapForwardBack(boolean wrapFowardBack) {
        if (mWrapForwardBack != wrapFowardBack) {
            this.mWrapForwardBack = wrapFowardBack;
            if (mScrollGridView != null)
                mScrollGridView.setWrapForwardBack(wrapFowardBack);
        }
    }

    /**
     * Corner button sized to the channel column width by the header height;
     * reassessNowButtonVisibility shows or hides it.
     */
    private CustomFontTextView mNowButton;

    // Layout Fields
    private ScrollGridView mChannelListView;
    private ScrollGridView mTimeHeaderListView;
    /**
     * Touch drags, flings, key events and the programmatic scrolls all act on this grid; the
     * header and channel column move only through its scroll listener.
     */
    private ScrollGridView mScrollGridView;

    private ScrollGridAdapter mTimeHeaderAdapter;
    private ScrollGridAdapter mChannelListAdapter;

    /**
     * Slop origin: where the tracked pointer went down, moved to the current position after a
     * secondary pointer lifts. A drag starts only when the current position is more than the slop
     * away from here.
     */
    private int mInitialTouchX;
    private int mInitialTouchY;
    /**
     * Position already scrolled to; each move scrolls by the difference from here, so no movement
     * is applied twice.
     */
    private int mLastTouchX;
    private int mLastTouchY;
    /**
     * Pointer whose movement drives scrolling and whose position is used for taps; each new
     * pointer that goes down takes over.
     */
    private int mScrollPointerId;
    private float mNowButtonSize;
    private int mNowButtonColor;

    /**
     * Event time of the last down, used to measure tap length for click versus long click.
     */
    private long mInitialTouchTime;
    /**
     * Time passed to setAdapter or swapAdapter; compared with mNowTime to decide whether the now
     * button may hide.
     */
    private long mInitialTime;
    /**
     * Refreshed from DateUtils.get30MinFloor on every resetState.
     */
    private long mNowTime;

    // Touch configuration
    private int mLongClickTime;
    /**
     * Fling velocity cap in pixels per second, from ViewConfiguration; mLongClickTime is the touch
     * length at which computeClick switches to a long click.
     */
    private int mMaxFlingVelocity;
    /**
     * Distance in pixels a pointer must move along one axis before a drag starts.
     */
    private int mTouchSlop;

    /**
     * Scroll state at the last touch down, used to ignore clicks that stop a scroll
     */
    private ScrollState mScrollStateOfLastTouchDown;

    /**
     * Tracks touch velocity for flings
     */
    private VelocityTracker mVelocityTracker;

    // Constructors
    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three steps depend on this order: defaultValues reads ViewConfiguration, init reads
     * attributes through the setters while the children are still null, and initChildren inflates
     * the layout and copies the stored values onto the children. defStyleAttr is passed as both
     * the style attribute and the default style resource.
     */
    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        defaultValues(context);
        init(context, attrs, defStyleAttr, defStyleAttr);
        initChildren(context);
    }

    /**
     * FOCUS_AFTER_DESCENDANTS gives children the first chance at focus, and
     * onRequestFocusInDescendants sends that focus to the main grid. The state is already idle
     * from the field initializer, so setScrollState returns early here.
     */
    private void defaultValues(Context context) {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mLongClickTime = ViewConfiguration.getLongPressTimeout();
        setScrollState(ScrollState.SCROLL_STATE_IDLE);
    }

    /**
     * Skipped entirely when attrs is null, which leaves the field initializers in place, including
     * -1 for row height and column width. The two styleables are read in turn, and each TypedArray
     * is recycled before the next is obtained.
     */
    private void init(Context context, AttributeSet attrs, int defStyle, int defRes) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.GuideView, defStyle, defRes);

            setTimeHeaderHeight(typedArray.getDimension(R.styleable.GuideView_titleColumnHeight,
                    DEFAULT_TITLE_COLUMN_HEIGHT));
            setChannelsColumnWidth(typedArray.getDimension(R.styleable.GuideView_titleRowWidth,
                    DEFAULT_TITLE_ROW_WIDTH));

            typedArray.recycle();

            typedArray = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ScrollGridView, defStyle, defRes);

            setColumnWidth(typedArray.getDimension(R.styleable.ScrollGridView_gridColumnWidth,
                    DEFAULT_COLUMN_WIDTH));
            setRowHeight(typedArray.getDimension(R.styleable.ScrollGridView_gridRowHeight,
                    DEFAULT_ROW_HEIGHT));
            setStepSizeForwardBack(typedArray.getInt(R.styleable.ScrollGridView_forwardBackStepSize,
                    DEFAULT_FORWARD_BACK_STEP));
            setStepSizeHorizontal(typedArray.getInt(R.styleable.ScrollGridView_horizontalStepSize,
                    DEFAULT_HORIZONTAL_STEP));
            setStepSizeVertical(typedArray.getInt(R.styleable.ScrollGridView_verticleStepSize,
                    DEFAULT_VERTICAL_STEP));
            setWrapForwardBack(typedArray.getBoolean(R.styleable.ScrollGridView_wrapForwardBack,
                    DEFAULT_WRAP_FORWARD_BACK));
            setWrapForwardBack(typedArray.getBoolean(R.styleable.ScrollGridView_wrapForwardBack,
                    DEFAULT_WRAP_FORWARD_BACK));
            // Now button text size in pixels and its text color; only initChildren reads them.
            mNowButtonSize = typedArray.getDimension(R.styleable.ScrollGridView_nowButtonSize, 0);
            mNowButtonColor = typedArray.getColor(R.styleable.ScrollGridView_nowButtonColor, 0xFF00FF00);

            typedArray.recycle();
        }
    }

    /**
     * The header gets the cell column width, with the header height as its row height, so its
     * columns line up with the grid. The channel column gets the channel column width, with the
     * grid row height, so its rows line up.
     */
    private void initChildren(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View guideLayout = inflater.inflate(R.layout.guide_layout, this, true);

        // now time button
        mNowButton = (CustomFontTextView) guideLayout.findViewById(R.id.now_button);
        RelativeLayout.LayoutParams nowButtonLayoutParams = (RelativeLayout.LayoutParams) mNowButton.getLayoutParams();
        nowButtonLayoutParams.width = getChannelsColumnWidth();
        nowButtonLayoutParams.height = getTimeHeaderHeight();
        mNowButton.setLayoutParams(nowButtonLayoutParams);
        mNowButton.setTextColor(mNowButtonColor);
        mNowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNowButtonSize);
        mNowButton.setClickable(true);

        // time header view
        mTimeHeaderListView = (ScrollGridView) guideLayout.findViewById(R.id.guide_time_header);
        RelativeLayout.LayoutParams timeHeaderLayoutParams = (RelativeLayout.LayoutParams) mTimeHeaderListView.getLayoutParams();
        timeHeaderLayoutParams.height = getTimeHeaderHeight();
        mTimeHeaderListView.setLayoutParams(timeHeaderLayoutParams);
        mTimeHeaderListView.setColumnWidth(getColumnWidth());
        mTimeHeaderListView.setRowHeight(getTimeHeaderHeight());
        mTimeHeaderAdapter = new GuideTitleColumnAdapter(context);
        mTimeHeaderListView.setAdapter(mTimeHeaderAdapter);
        mTimeHeaderListView.setLayoutManager(new ScrollGridLayoutManager(mTimeHeaderListView));

        // Channel Header View
        mChannelListView = (ScrollGridView) guideLayout.findViewById(R.id.guide_channel_column);
        RelativeLayout.LayoutParams channelListViewLayoutParams = (RelativeLayout.LayoutParams) mChannelListView.getLayoutParams();
        channelListViewLayoutParams.width = getChannelsColumnWidth();
        mChannelListView.setLayoutParams(channelListViewLayoutParams);
        mChannelListView.setColumnWidth(getChannelsColumnWidth());
        mChannelListView.setRowHeight(getRowHeight());
        mChannelListAdapter = new GuideChannelListAdapter(context);
        mChannelListView.setAdapter(mChannelListAdapter);
        mChannelListView.setLayoutManager(new ScrollGridLayoutManager(mChannelListView));

        // mScrollGridView is still null at this point, so only the state fields are reset; the
        // scroll listener is installed at the end of this method.
        resetState();

        // Main Content View
        mScrollGridView = (ScrollGridView) guideLayout.findViewById(R.id.guide_delivery_cells);
        // The setters called from init could not reach the grid before inflation, so every grid
        // setting is copied here.
        mScrollGridView.setColumnWidth(getColumnWidth());
        mScrollGridView.setRowHeight(getRowHeight());
        mScrollGridView.setStepSizeForwardBack(getStepSizeForwardBack());
        mScrollGridView.setStepSizeHorizontal(getStepSizeHorizontal());
        mScrollGridView.setStepSizeVerticle(getStepSizeVertical());
        mScrollGridView.setWrapForwardBack(getWrapForwardBack());
        resetGuideLayoutManager();
        mScrollGridView.setLayoutManager(mGuideLayoutManager);
        setupOnScrollListener();
    }

    public ScrollGridAdapter getColumnAdapter() {
        return mTimeHeaderAdapter;
    }

    // Scroll management
    private void setupOnScrollListener() {

        if (mScrollGridView != null) {

            mScrollGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only the grid's return to idle changes this view's state, because the touch
                    // code sets dragging and settling itself. The raw RecyclerView int is still
                    // passed to the listener for every change.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setScrollState(ScrollState.SCROLL_STATE_IDLE);
                    }
                    OnScrollListener scrollListener = getOnScrollListener();
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(GuideView.this, newState);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // RecyclerView reports zero deltas after a layout that changes the visible
                    // range, not for a real scroll. The channel column is rebound, and the grid is
                    // scrolled so its top row is mFirstVisibleItem; if the grid moves, the other
                    // branch realigns the header and channel column.
                    if (dx == 0 && dy == 0) {
                        mChannelListView.swapAdapter(mChannelListAdapter, true);

                        // Re-sync the grid to the first visible row
                        scrollToRow(mFirstVisibleItem);
                    } else {
                        // Keep the channel column and time header in step with the grid
                        mChannelListView.scrollBy(0, dy);
                        mTimeHeaderListView.scrollBy(dx, 0);

                        OnScrollListener scrollListener = getOnScrollListener();
                        if (scrollListener != null) {
                            scrollListener.onScrolled(GuideView.this, dx, dy);

                            // The first visible row is computed, and the listener told, only when
                            // a listener is set. Integer division gives the row at the top edge,
                            // clamped to the last channel: with row height 100, a y offset of 450
                            // gives row 4, or row 2 if there are three channels. With no channels
                            // the limit is -1, so -1 is stored but not reported.
                            int titleRowItemIdxLimit = getGuideAdapterSafe().getTitleRowItemCount() - 1;
                            int currentFirstVisibleItem = Math.min(getYOffset() / getRowHeight(), titleRowItemIdxLimit);

                            if (currentFirstVisibleItem != mFirstVisibleItem) {
                                mFirstVisibleItem = currentFirstVisibleItem;

                                if (mFirstVisibleItem > -1) {
                                    scrollListener.onFirstVisibleItemChanged(mFirstVisibleItem);
                                }
                            }
                        }
                        // Checked on every real scroll, so the now button appears as soon as the
                        // grid moves past x offset 0.
                        reassessNowButtonVisibility();
                        super.onScrolled(recyclerView, dx, dy);
                    }
                }
            });

        }
    }

    @Override
    public void clearFocus() {
        // onInterceptTouchEvent calls this on every touch event, so the main grid loses focus
        // whenever the user touches the guide.
        mScrollGridView.clearFocus();

        super.clearFocus();
    }

    /**
     * The header height and channel width setters only call invalidate, so their values reach the
     * children's layout params here, on every layout pass, before RelativeLayout positions the
     * children.
     */
    @Override
    public void onLayout(boolean changed,
                         int left,
                         int top,
                         int right,
                         int bottom) {
        // Set the height of the title column
        RelativeLayout.LayoutParams titleColLayoutParams = (RelativeLayout.LayoutParams) mTimeHeaderListView.getLayoutParams();
        titleColLayoutParams.height = getTimeHeaderHeight();
        mTimeHeaderListView.setLayoutParams(titleColLayoutParams);

        // Set the width of the title row
        RelativeLayout.LayoutParams titleRowLayoutParams = (RelativeLayout.LayoutParams) mChannelListView.getLayoutParams();
        titleRowLayoutParams.width = getChannelsColumnWidth();
        mChannelListView.setLayoutParams(titleRowLayoutParams);

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key handling is handed wholly to the main grid, and its result is returned, so keys the
        // grid does not handle keep propagating.
        final boolean found = mScrollGridView.onKeyUp(keyCode, event);

        return found;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean found = mScrollGridView.onKeyDown(keyCode,  event);

        return found;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Any focus request into this view, from any direction, lands on the main grid, and
        // success is reported whatever requestFocus returns.
        mScrollGridView.requestFocus();

        return true;
    }
    
    /**
     * Every event is claimed, so the child grids and the now button never receive touches.
     * Scrolling happens in onTouchEvent, and clicks are reproduced by computeClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Log.method(LOG_TAG, "onInterceptTouchEvent(" + e + ")");

        clearFocus();

        // Handle all touches in this view's onTouchEvent
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.method(LOG_TAG, "onTouchEvent(" + e + ")");

        // The tracker is created on first use and reused. It is cleared after each up, pointer up
        // or cancel, so the next gesture starts fresh.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Records whether this touch interrupted a scroll before going idle. Going idle
                // stops a fling, and the saved state lets the click wrapper drop a tap that only
                // stopped it. Coordinates are rounded to the nearest pixel by adding 0.5 before
                // truncation.
                mScrollStateOfLastTouchDown = mScrollState;
                setScrollState(ScrollState.SCROLL_STATE_IDLE);

                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                mInitialTouchTime = e.getEventTime();
                mInitialTouchX = mLastTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (e.getY() + 0.5f);
            }
            break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // A new finger takes over as the tracked pointer and restarts the slop and tap
                // timing from its own position. Going idle ends any drag, so this finger must pass
                // the slop again.
                mScrollStateOfLastTouchDown = mScrollState;
                setScrollState(ScrollState.SCROLL_STATE_IDLE);

                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchTime = e.getEventTime();
                mInitialTouchX = mLastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // If the tracked pointer is not in this event, the move is logged and reported as
                // unhandled.
                final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                if (index < 0) {
                    Log.e(LOG_TAG, "Error processing scroll; pointer index for id " +
                            mScrollPointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);

                // Once dragging, both axes are scrolled on every move; any one-direction lock is
                // left to the grid.
                boolean scrollHorizontally =
                        getScrollState() == ScrollState.SCROLL_STATE_DRAGGING;
                boolean scrollVertically =
                        getScrollState() == ScrollState.SCROLL_STATE_DRAGGING;

                if (!scrollHorizontally && !scrollVertically) {

                    // Slop test per axis against the down position. Example: slop 16, down at x
                    // 200, finger now at 150. dx is 50, so mLastTouchX becomes 184 and the first
                    // scroll below is 34 pixels instead of 50, and the content does not jump by
                    // the slop distance.
                    final int dx = mInitialTouchX - x;
                    final int dy = mInitialTouchY - y;

                    if (Math.abs(dx) > mTouchSlop) {
                        mLastTouchX = mInitialTouchX + (dx < 0 ? 1 : -1) * mTouchSlop;//start the scroll from the edge of the touch slop
                        scrollHorizontally = true;//signal that we should continue the scroll in the if block below
                    }
                    if (Math.abs(dy) > mTouchSlop) {
                        mLastTouchY = mInitialTouchY + (dy < 0 ? 1 : -1) * mTouchSlop;//start the scroll from the edge of the touch slop
                        scrollVertically = true;//signal that we should continue the scroll in the if block below
                    }
                    if (scrollHorizontally || scrollVertically) {
                        //dragging only starts once the finger has moved past the touch slop while still down
                        setScrollState(ScrollState.SCROLL_STATE_DRAGGING);
                    }
                }
                // Deltas are last minus current, so a finger moving left (x falling) gives a
                // positive dx and scrolls the content forward.
                if (scrollHorizontally || scrollVertically) {
                    final int dx = mLastTouchX - x;
                    final int dy = mLastTouchY - y;
                    mScrollGridView.scrollBy(dx, dy);
                }
                // Updated even before a drag starts, but the slop test uses mInitialTouchX, and
                // starting a drag resets these to the slop edge, so small moves inside the slop
                // are never scrolled.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Without a drag, the touch is a tap, and its time since the last down decides
                // between click and long click in computeClick.
                if (getScrollState() != ScrollState.SCROLL_STATE_DRAGGING) {
                    final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                    if (index < 0) {
                        Log.e(LOG_TAG, "Error processing scroll; pointer index for id " +
                                mScrollPointerId + " not found. Did any MotionEvents get skipped?");
                        return false;
                    }
                    final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                    final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                    final long timeInMillis = e.getEventTime() - mInitialTouchTime;

                    computeClick(x, y, timeInMillis);
                }
                else {
                    // Velocity in pixels per second, capped at the system maximum, then read for
                    // the tracked pointer.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
    
                    final int xVelocity = (int) (-VelocityTrackerCompat.getXVelocity(mVelocityTracker,
                            mScrollPointerId) - 0.5f);//mVelocityTracker gives a value that is perceived as the opposite direction
                    final int yVelocity = (int) (-VelocityTrackerCompat.getYVelocity(mVelocityTracker,
                            mScrollPointerId) - 0.5f);
    
                    if (xVelocity != 0 || yVelocity != 0) {//make sure there is movement
                        int flingVelocityX = xVelocity;
                        // An axis whose offset is exactly 0 gets no fling on that axis, in either
                        // direction: at x offset 0 with xVelocity 1200, the fling is (0,
                        // yVelocity).
                        if (getXOffset() == 0) {//if we are at the "near edge"
                            flingVelocityX = 0;
                        }
    
                        int flingVelocityY = yVelocity;
                        if (getYOffset() == 0) {
                            flingVelocityY = 0;
                        }
                        // This is set after fling() has been called. SETTLING is the one state
                        // that does not stop the scrollers. A fling that did not start (both
                        // velocities zeroed or below the minimum) ends in idle.
                        if (mScrollGridView.fling(flingVelocityX, flingVelocityY)) {
                            setScrollState(ScrollState.SCROLL_STATE_SETTLING);
                        } else {
                            setScrollState(ScrollState.SCROLL_STATE_IDLE);
                        }
                    }
                    else {
                        setScrollState(ScrollState.SCROLL_STATE_IDLE);
                    }
                }
                mVelocityTracker.clear();
            }
            break;

            // When a non-primary pointer is lifted
            case MotionEventCompat.ACTION_POINTER_UP: {
                // Lifting a secondary finger counts as a tap when no drag is under way. The
                // position is read from the tracked pointer, which may or may not be the finger
                // that lifted.
                if (getScrollState() != ScrollState.SCROLL_STATE_DRAGGING) {
                    final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                    if (index < 0) {
                        Log.e(LOG_TAG, "Error processing scroll; pointer index for id "
                                + mScrollPointerId + " not found. Did any MotionEvents get skipped?");
                        return false;
                    }
                    final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                    final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                    final long timeInMillis = e.getEventTime() - mInitialTouchTime;

                    computeClick(x, y, timeInMillis);
                }
                // Any drag ends here, so the remaining finger has to pass the slop again to resume
                // scrolling.
                setScrollState(ScrollState.SCROLL_STATE_IDLE);
                // Restart the slop from where the tracked pointer is now, so a further move does
                // not scroll again by the distance already scrolled.
                mInitialTouchX = mLastTouchX;
                mInitialTouchY = mLastTouchY;
                mVelocityTracker.clear();
            }
            break;

            // When the touch is canceled
            case MotionEvent.ACTION_CANCEL: {
                // A cancel drops the gesture with no click or fling, and going idle stops any
                // running scroller.
                setScrollState(ScrollState.SCROLL_STATE_IDLE);
                mVelocityTracker.clear();
            }
            break;

            default:
                break;
        }
        return true;
    }

    /**
     * Dispatch the click event to the proper child view
     *
     * @param x              X-axis touch position
     * @param y              Y-axis touch position
     * @param timeInMillis   Duration of the touch in millis
     */
    private void computeClick(int x, int y, long timeInMillis) {
        // The point is in this view's coordinates and is matched against the four regions in
        // getFrame; a point in none of them does nothing.
        View parent = getFrame(x, y);
        if (parent == null) {
            return;
        }

        // Convert to coordinates relative to the frame
        int relativeX = x - ((int)(parent.getX() + 0.5));
        // parent.getX() and getY() give the region's position inside this view, so subtracting
        // them, rounded to the nearest pixel, gives region-local coordinates.
        int relativeY = y - ((int)(parent.getY() + 0.5));

        // For a grid, the cell under the point is looked up; for the now button, the button itself
        // is the target. findChildViewUnder returns null over empty space, which ends the click.
        View target = parent;
        if (parent instanceof ScrollGridView) {
            ScrollGridView frame = (ScrollGridView) parent;
            target = frame.findChildViewUnder(relativeX, relativeY);
        }
        if (target != null) {
            // Inside a cell layout, the first child whose left and right edges strictly enclose
            // the point wins; the vertical position is not checked, and a point exactly on an edge
            // matches no child and keeps the cell. Example: a cell at x 300 in its grid and a
            // touch at relative x 350 give local x 50, which matches a child spanning 20 to 80.
            if (target instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) target;
                // Within child view
                if (group.getChildCount() > 0) {
                    final int localX = target == parent ? relativeX : relativeX - ((int) (target.getX() + 0.5));
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        if (localX > child.getLeft() && localX < child.getRight()) {
                            target = child;
                            break;
                        }
                    }
                }
            }
            // Walk up view hierarchy if child has no listeners - can't click a view without one
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }

            // A touch shorter than the system long-press timeout clicks, otherwise it long-clicks:
            // with a 500 ms timeout, 499 ms clicks and 500 ms long-clicks. If no view up the chain
            // has a click listener, the walk stops at the topmost View and that view is clicked.
            if (timeInMillis < mLongClickTime) {
                target.performClick();
            }
            else {
                target.performLongClick();
            }
        }
    }

    /**
     * Retrieve the "frame" (portion of the screen containing the time header,
     * channels list, delivery cells, etc..)
     *
     * @param x X-axis position
     * @param y Y-axis position
     * @return View representing the area containing the position (x, y)
     */
    private View getFrame(int x, int y) {
        // Regions are tried in a fixed order and the first one containing the point wins: main
        // grid, channel column, time header, then now button.
        if (ViewUtil.hasPoint(mScrollGridView, x, y)) {
            return mScrollGridView;
        }
        if (ViewUtil.hasPoint(mChannelListView, x, y)) {
            return mChannelListView;
        }
        if (ViewUtil.hasPoint(mTimeHeaderListView, x, y)) {
            return mTimeHeaderListView;
        }
        if (ViewUtil.hasPoint(mNowButton, x, y)) {
            return mNowButton;
        }
        return null;
    }

    /**
     * setScrollState returns early when the state is already idle, so the scrollers are stopped
     * again explicitly to cover that case.
     */
    public void stopScroll() {
        setScrollState(ScrollState.SCROLL_STATE_IDLE);
        stopScrollersInternal();
    }

    private void stopScrollersInternal() {
        if (mScrollGridView != null)
            mScrollGridView.stopScroll();
    }

    // State Management
    public int getXOffset() {
        // Both offsets read 0 until the main grid's layout manager exists.
        return mGuideLayoutManager == null ? 0 : mGuideLayoutManager.getOffsetX();
    }

    public int getYOffset() {
        return mGuideLayoutManager == null ? 0 : mGuideLayoutManager.getOffsetY();
    }

    /**
     * Row height and column width default to -1, which their int setters reject; header height and
     * channel column width default to 0, which is allowed.
     */
    private static final int DEFAULT_ROW_HEIGHT = -1;
    private static final int DEFAULT_COLUMN_WIDTH = -1;
    private static final int DEFAULT_TITLE_ROW_WIDTH = 0;
    private static final int DEFAULT_TITLE_COLUMN_HEIGHT = 0;

    /**
     * Step sizes and wrap setting given to the main grid when attributes do not set them.
     */
    protected static final int DEFAULT_HORIZONTAL_STEP = 1;
    protected static final int DEFAULT_VERTICAL_STEP = 1;
    protected static final int DEFAULT_FORWARD_BACK_STEP = 1;
    protected static final boolean DEFAULT_WRAP_FORWARD_BACK = true;

    /**
     * Scrolls the grid so the given row's top sits at the top edge, measured from the current y
     * offset: with row height 100, row 3 and a y offset of 250, the grid scrolls by 50. Going idle
     * first stops any fling, so it does not carry on after the jump.
     */
    public void scrollToRow(int row) {
        setScrollState(ScrollState.SCROLL_STATE_IDLE);
        mScrollGridView.scrollBy(0, getRowHeight() * row - getYOffset());
    }

    @Override
    public void scrollBy(int x, int y) {
        // Entering idle first stops any fling in progress before the manual scroll is applied. The
        // grid's scroll listener moves the time header and channel column with it.
        setScrollState(ScrollState.SCROLL_STATE_IDLE);
        mScrollGridView.scrollBy(x, y);
    }

    /**
     * Scrolls back to x offset 0 and keeps the vertical position; the header follows through the
     * scroll listener.
     */
    public void scrollBackToStart() {
        setScrollState(ScrollState.SCROLL_STATE_IDLE);
        mScrollGridView.scrollBy(-getXOffset(), 0);
    }

    /**
     * The button is hidden only when mInitialTime is at or before mNowTime and the grid is at or
     * left of x offset 0. Scrolling right, or an mInitialTime later than mNowTime, shows it.
     */
    private void reassessNowButtonVisibility() {
        boolean inPast = mInitialTime <= mNowTime;
        boolean nowShowing = getXOffset() <= 0;
        int newVisibility = View.VISIBLE;
        if (nowShowing && inPast) {
            newVisibility = View.INVISIBLE;
        }
        mNowButton.setVisibility(newVisibility);
    }

    /**
     * Feeds the time header: one row whose column count is the GuideAdapter's, with each cell
     * built and filled by the GuideAdapter's title-column methods. The row argument is ignored
     * when a cell is mapped to an item index.
     */
    private class GuideTitleColumnAdapter extends ScrollGridAdapter {

        public GuideTitleColumnAdapter(Context context) {
            super(context);
        }

        @Override
        public int getColumnCount() {
            return getGuideAdapterSafe().getColumnCount();
        }

        @Override
        public int getRowCount() {
            return 1;
        }

        @Override
        public View createCellView(LayoutInflater inflater, ViewGroup parent) {
            return getGuideAdapterSafe().createTitleColumnView(inflater, parent);
        }

        @Override
        public GridViewHolder createViewHolder(View view) {
            return getGuideAdapterSafe().createTitleColumnViewHolder(view);
        }

        @Override
        public int getItemIndexForCell(int column, int row) {
            return getGuideAdapterSafe().getTitleColumnItemIndex(column);
        }

        @Override
        public GridModel getItem(int index) {
            return getGuideAdapterSafe().getTitleColumnItem(index);
        }

        @Override
        public int getItemCount() {
            return getGuideAdapterSafe().getTitleColumnItemCount();
        }

        @Override
        public void updateCellView(GridViewHolder viewHolder, GridModel item) {
            getGuideAdapterSafe().updateTitleColumnView(viewHolder, item);
        }
    }

    /**
     * Feeds the channel column: one column whose row count is the GuideAdapter's, with cells from
     * the title-row methods and the column argument ignored. Like the header adapter, it goes
     * through getGuideAdapterSafe on every call, so it throws if queried before an adapter is set.
     */
    private class GuideChannelListAdapter extends ScrollGridAdapter {

        public GuideChannelListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return getGuideAdapterSafe().getRowCount();
        }

        @Override
        public View createCellView(LayoutInflater inflater, ViewGroup parent) {
            return getGuideAdapterSafe().createTitleRowView(inflater, parent);
        }

        @Override
        public GridViewHolder createViewHolder(View view) {
            return getGuideAdapterSafe().createTitleRowViewHolder(view);
        }

        @Override
        public int getItemIndexForCell(int column, int row) {
            return getGuideAdapterSafe().getTitleRowItemIndex(row);
        }

        @Override
        public GridModel getItem(int index) {
            return getGuideAdapterSafe().getTitleRowItem(index);
        }

        @Override
        public int getItemCount() {
            return getGuideAdapterSafe().getTitleRowItemCount();
        }

        @Override
        public void updateCellView(GridViewHolder viewHolder, GridModel item) {
            getGuideAdapterSafe().updateTitleRowView(viewHolder, item);
        }
    }

    /**
     * Receives the main grid's events as relayed by setupOnScrollListener. onScrolled and
     * onFirstVisibleItemChanged are not called for zero-delta layout callbacks, and
     * onFirstVisibleItemChanged fires only for a changed, non-negative index.
     */
    public interface OnScrollListener {
        /**
         * @param guideView GuideView
         * @param newState  What the current scroll state is transitioning to:
         *                  {@link RecyclerView#SCROLL_STATE_IDLE}.
         *                  {@link RecyclerView#SCROLL_STATE_DRAGGING}.
         *                  {@link RecyclerView#SCROLL_STATE_SETTLING}
         */
        void onScrollStateChanged(GuideView guideView, int newState);

        /**
         * Layout position changed.
         *
         * @param guideView Guide view.
         * @param dx        The amount of horizontal scroll request
         * @param dy        The amount of vertical scroll request
         */
        void onScrolled(GuideView guideView, int dx, int dy);

        /**
         * @param firstVisibleItem The first GridView index still in the scrollable area of the screen.
         */
        void onFirstVisibleItemChanged(int firstVisibleItem);
    }

    /**
     * Called from setScrollState on every transition into idle, whether it comes from a touch, a
     * programmatic scroll or the grid settling.
     */
    public interface OnScrollStateIdleListener {
        void onScrollStateIdle();
    }

}
