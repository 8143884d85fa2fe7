/*
 * Wraps a RecyclerView from R.layout.grid_view in a grid. The column count comes from the columns
 * attribute or, when that is absent, from how many item widths fit the screen. updateHeight sets
 * this view's height to the row count times a row height of item height plus extras plus twice the
 * grid margin, so every row fits. Each measure pass centres the columns by giving the recycler
 * equal left and right margins. Scroll listeners share one OnScrollListeners, which stop detaches
 * and clears.
 */
package com.lanrofen.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrofen.widget.Log;
import com.lanrofen.widget.R;

public class GridView extends LinearLayout {

    private static final String LOG_TAG = GridView.class.getSimpleName();
    private RecyclerView mRecycler;
    private Context mContext;
    /**
     * -1 means no attribute was given, and init computes the count.
     */
    private int mColumns = -1;
    private int mItemHeight;
    /**
     * -1 means no item width, so the margin falls back on a fixed default.
     */
    private float mItemWidth = -1;
    private int mContainerWidth;
    private float mGridMargin = 8;
    private int mDefaultHorizontalMargin;
    private float mPaddingTop;
    private boolean mHasHeader;
    private boolean mHasVariableSpans;
    /**
     * Read by the span lookup; set only through setAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private OnScrollListeners mOnScrollListeners;
    /**
     * Item count the height was last sized for; -1 makes the first updateHeight always size.
     */
    private int mItemCount;

    public GridView(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs, 0);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        if (attrs != null) {
            final TypedArray a = getContext().getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.GridView, defStyle, defStyle);

            mColumns = a.getInteger(R.styleable.GridView_columns, -1);
            mGridMargin = a.getDimension(R.styleable.GridView_gridMargin, 8);
            mHasHeader = a.getBoolean(R.styleable.GridView_showHeader, false);
            mItemWidth = a.getDimension(R.styleable.GridView_itemWidth, -1);
            // Full row height, where the margin is cut to an int before doubling; e.g. 150 + 0 +
            // 8*2 = 166, and a margin of 8.5 still adds only 16.
            mItemHeight = (int) (a.getDimension(R.styleable.GridView_itemHeight, 150) +
                    a.getDimension(R.styleable.GridView_itemExtraHeight, 0))
                    + (int)mGridMargin * 2;
            mPaddingTop = a.getDimension(R.styleable.GridView_paddingTop, 0);
            mHasVariableSpans = a.getBoolean(R.styleable.GridView_hasVariableSpans, false);
            a.recycle();
        }

        Log.d(LOG_TAG, "GridView - columns: " + mColumns);
        Log.d(LOG_TAG, "GridView - hasHeader: " + mHasHeader);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.grid_view, this, true);
        mRecycler = (RecyclerView)findViewById(R.id.grid_recycler);

        // This path also sets mContainerWidth to the screen width, until the first measure
        // replaces it.
        if (mColumns == -1) {
            mColumns = getColumnCount();
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mColumns);
        if (mHasHeader || mHasVariableSpans) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {                    
                    // Position 0 with a header, and any item of view type
                    // R.id.view_type_full_span, fill a whole row; all others take one span. With
                    // variable spans on, mAdapter is read on each call, so the adapter must be set
                    // through setAdapter.
                    if((mHasHeader && position == 0) || (mHasVariableSpans && mAdapter.getItemViewType(position) == R.id.view_type_full_span)) {
                        return mColumns;
                    }
                    else {
                        return 1;
                    }
                }
            });
        }
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
        mRecycler.setPadding(0, (int)mPaddingTop, 0, 0);
        mItemCount = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the centring margin uses this width.
        mContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int margin = calculateHorizontalMargin();

        ViewGroup.LayoutParams layoutParams = mRecycler.getLayoutParams();

        // Skips setLayoutParams when the margins already match, since each call requests another
        // layout and would repeat measuring on every pass.
        if(needsMarginUpdate(layoutParams, margin)) {
            LayoutParams params = new LayoutParams(layoutParams);
            params.rightMargin = margin;
            params.leftMargin = margin;
            mRecycler.setLayoutParams(params);
        }
    }

    private boolean needsMarginUpdate(ViewGroup.LayoutParams layoutParams, int expectedMargin) {
        boolean needsUpdate = true;

        if(layoutParams instanceof LayoutParams) {
            LayoutParams llparams = (LayoutParams)layoutParams;

            if(llparams.leftMargin == expectedMargin && llparams.rightMargin == expectedMargin) {
                needsUpdate = false;
            }
        }

        return needsUpdate;
    }

    private int calculateHorizontalMargin() {
        int margin;

        // The default margin is read from resources once and cached; if it resolves to 0, it is
        // read again each time.
        if (mItemWidth == -1) {
            if (mDefaultHorizontalMargin == 0) {
                mDefaultHorizontalMargin = (int)getResources().getDimension(R.dimen.gridview_default_margin);
            }

            margin = mDefaultHorizontalMargin;
        } else {
            // Splits the leftover width evenly; e.g. width 1080 with 5 columns of 200 + 8 leaves
            // 40, so 20 per side. Goes negative when the columns are wider than the container.
            margin = (mContainerWidth - (int) (mColumns * (mItemWidth + mGridMargin))) / 2;
        }

        return margin;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
    }

    public boolean hasHeader() {
        return mHasHeader;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {

        // Created and registered on the recycler once; later listeners are only added to it.
        if (mOnScrollListeners == null) {
            mOnScrollListeners = new OnScrollListeners();
            mRecycler.setOnScrollListener(mOnScrollListeners);
        }

        mOnScrollListeners.add(listener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {

        if (mOnScrollListeners != null) {
            mOnScrollListeners.remove(listener);
        }
    }

    /**
     * Resizes the GridView height based on item count.
     */
    public void updateHeight() {
        if (mAdapter != null) {
            int itemCount = mAdapter.getItemCount();
            // An unchanged count skips the layout work. This view must already have layout params.
            if (mItemCount != itemCount) {
                ViewGroup.LayoutParams lParams = this.getLayoutParams();

                // A header takes its own row at the same item height; e.g. 11 items with a header
                // in 5 columns give 1 + 2 + 0 = 3 rows, and 3 * 166 = 498 pixels.
                int headerRows = (mHasHeader && itemCount > 0) ? 1 : 0;
                int gridItems = itemCount - headerRows;
                int fullRows = gridItems / mColumns;
                int partialRow = (gridItems % mColumns != 0) ? 1 : 0;
                lParams.height = mItemHeight * (headerRows + fullRows + partialRow);
                this.setLayoutParams(lParams);
                this.forceLayout();

                mItemCount = itemCount;
            }
        }
    }

    private int getColumnCount () {
        DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
        mContainerWidth = displayMetrics.widthPixels;

        int columns = 1;
        int columnSpace = (int) (mItemWidth + mGridMargin);

        // Adds columns while one more would still be narrower than the screen; e.g. screen 1080,
        // item width 200 and margin 8 give 208 per column, and 5*208 = 1040 < 1080 but 6*208 =
        // 1248 is not, so 5. Never returns fewer than 1.
        while ((columns + 1) * columnSpace < mContainerWidth) {
            ++columns;
        }

        return columns;
    }

    public int getCurrentScrollPosition(){
        GridLayoutManager layoutManager = (GridLayoutManager)mRecycler.getLayoutManager();
        // Adapter position of the first fully visible item, header included, or
        // RecyclerView.NO_POSITION when none is fully shown.
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Scrolls to the 'nth' item position.
     * nth = 0, 1, 2, 3...
     * @param position The position to scroll to
     */
    public void scrollToPosition(int position) {
        // Animated scroll; the layout manager gets a null state.
        mRecycler.getLayoutManager().smoothScrollToPosition(mRecycler, null, position);
    }

    /**
     * Drops the fan-out together with its listeners; a later addOnScrollListener builds and
     * registers a new one.
     */
    public void stop() {
        mRecycler.setOnScrollListener(null);
        if (mOnScrollListeners != null) {
            mOnScrollListeners.stop();
            mOnScrollListeners = null;
        }
    }
}
