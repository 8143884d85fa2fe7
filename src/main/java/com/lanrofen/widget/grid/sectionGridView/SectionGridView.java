package com.lanrofen.widget.grid.sectionGridView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.lanrofen.widget.R;

/**
 * Expandable list laid out as a grid: every group header is followed by rows of up to mColumnCount
 * items each. Only a SectionGridViewAdapter can be attached.
 */
public class SectionGridView extends ExpandableListView{

	private final static String LOG_TAG = SectionGridView.class.getSimpleName();
	private int mColumnCount = 1;
	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;
	/**
	 * A value of zero or less turns off automatic column counting, so the explicit column count is
	 * used as it stands.
	 */
	private int mItemWidth = -1;
	private boolean mIsCollapsable;
	private DisplayMetrics mDisplayMetrics;
	private SectionGridViewAdapter mSectionGridViewAdapter;
	private OnChildClickListener mOnChildClickListener;
	private OnGroupIndexUpdateListener mOnGroupIndexUpdateListener;
	
	public interface OnGroupIndexUpdateListener {
		void onUpdateGroupSectionInFocus(int groupIndex);
	}
	
	public SectionGridView(Context context) {
		super(context);
		init(context, null);
	}

	public SectionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public SectionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Set how many items appear side by side in each row of the layout.
	 * @param columnCount
	 */
	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
		refreshSelf();
	}
	/**
	 * @return how many items appear side by side in each row of the layout.
	 */
	public int getColumnCount() {
		return mColumnCount;
	}
	
	/**
	 * Set how much space exists between each separate column horizontally.
	 * @param horizontalSpacing
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		refreshSelf();
	}
	/**
	 * @return how much space exists between each separate column horizontally.
	 */
	public int getHorizontalSpacing() {
		return mHorizontalSpacing;
	}
	
	/**
	 * Set how much space exists between each row of contents vertically.
	 * @param verticalSpacing
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
		refreshSelf();
	}
	/**
	 * @return how much space exists between each row of contents vertically.
	 */
	public int getVerticalSpacing() {
		return mVerticalSpacing;
	}
	
	/**
	 * @return the item width used to compute the column count automatically.
	 */
	public int getItemWidth() {
		return mItemWidth;
	}
	/**
	 * Set the item width used to compute the column count automatically.
	 * @param itemWidth
	 */
	public void setItemWidth(int itemWidth) {
		mItemWidth = itemWidth;
		refreshSelf();
	}
	/**
	 * Set if this SectionGridView can be collapsed.
	 * @param isCollapsable
	 */
	public void setIsCollapsable(boolean isCollapsable) {
		if (isCollapsable) {
			// A null listener brings back the default behaviour, where clicking a header expands
			// or collapses it.
			setOnGroupClickListener(null);
		} else {
			// Returning true consumes the group click, so headers can no longer toggle their
			// section.
			setOnGroupClickListener(new OnGroupClickListener() {
	
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					
					return true;
				}
				
			});
		}
		mIsCollapsable = isCollapsable;
	}
	/**
	 * @return If this SectionGridView can be collapsed.
	 */
	public boolean isCollapsable() {
		return mIsCollapsable;
	}

	/**
	 * The listener is notified of the section currently in focus while this SectionGridView scrolls,
	 * so that a header can update its content.
	 * @param listener
	 */
	public void setOnGroupIndexUpdateListener(OnGroupIndexUpdateListener listener) {
		mOnGroupIndexUpdateListener = listener;
	}
	
	/**
	 * This does not call super, because one row holds several items. Child clicks arrive through
	 * the adapter's OnGridItemClickedListener instead.
	 */
	@Override
	public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
		mOnChildClickListener = onChildClickListener;
	}
	
	private void init(Context context, AttributeSet attrs) {
		setupCustomAttributes(attrs);
		// Gaps between rows come from the vertical-spacing bottom padding on each row, not from
		// list dividers.
		setSelector(android.R.color.transparent);
		setDividerHeight(0);
		mDisplayMetrics = new DisplayMetrics();

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mSectionGridViewAdapter != null) {
					int numOfGroups = mSectionGridViewAdapter.getValues().keySet().size();
					int runningNumberOfVisibleChildren = 0;
					for (int i = 0; i < numOfGroups; i++) {
						// An expanded group takes one header row plus its grid rows (not its item
						// count). A collapsed group takes only the header row.
						int numberOfChildrenVisible = isGroupExpanded(i) ? mSectionGridViewAdapter.getChildrenCount(i) + 1 : 1;
						runningNumberOfVisibleChildren += numberOfChildrenVisible;
						
						// The listener gets the first group whose running row total is greater than
						// firstVisibleItem. It is called at most once per scroll callback, and
						// never when there are no groups.
						if (runningNumberOfVisibleChildren <= firstVisibleItem)
							continue;
						else {
							if (mOnGroupIndexUpdateListener != null)
								mOnGroupIndexUpdateListener.onUpdateGroupSectionInFocus(i);
							break;
						}
					}
					// The adapter receives every scroll event, after the section-in-focus update.
					mSectionGridViewAdapter.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mSectionGridViewAdapter != null)
					mSectionGridViewAdapter.onScrollStateChanged(view, scrollState);
			}
		
		});
	}
	
	private void setupCustomAttributes(AttributeSet attrs){
		if (attrs != null){
			TypedArray arrayAttrs = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SectionGridView, 0, 0);
			if (arrayAttrs != null){
				mColumnCount = arrayAttrs.getInteger(R.styleable.SectionGridView_numOfColumns, 1);
				mHorizontalSpacing = arrayAttrs.getDimensionPixelOffset(R.styleable.SectionGridView_horizontalSpacing, 0);
				mVerticalSpacing = arrayAttrs.getDimensionPixelOffset(R.styleable.SectionGridView_verticalSpacing, 0);
				mItemWidth = arrayAttrs.getDimensionPixelOffset(R.styleable.SectionGridView_itemWidthForAutoColumns, -1);
				setIsCollapsable(arrayAttrs.getBoolean(R.styleable.SectionGridView_isCollapsable, false));
				// The TypedArray must be recycled once its values have been read.
				arrayAttrs.recycle();
			}
		}
	}
	
	/**
	 * @return The adapter used for this SectionGridView cast to the SectionGridViewAdapter type.
	 */
	public SectionGridViewAdapter getSectionGridViewAdapter() {
		return mSectionGridViewAdapter;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Both inherited overloads are rejected so that only the typed overload runs, which wires
		// up clicks and expands the sections.
		throw new IllegalStateException("adapter must be of type SectionGridViewAdapter!");
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		throw new IllegalStateException("adapter must be of type SectionGridViewAdapter!");
	}
	
	/**
	 * Set the adapter for this SectionGridView
	 * @param adapter
	 */
	public void setAdapter(SectionGridViewAdapter adapter) {
		mSectionGridViewAdapter = adapter;	
		// Now that the adapter is set, calling the setters again runs refreshSelf. With a positive
		// item width, that recomputes the column count.
		setColumnCount(mColumnCount);
		setHorizontalSpacing(mHorizontalSpacing);
		setVerticalSpacing(mVerticalSpacing);
		// The adapter calls this listener without a null check, so it has to be installed before
		// any row can be clicked.
		mSectionGridViewAdapter.setOnGridItemClickedListener(new OnGridItemClickedListener() {
			
			@Override
			public void onGridItemClicked(View view, int groupPosition,
					int childPosition) {
				if (mOnChildClickListener != null)
					mOnChildClickListener.onChildClick(SectionGridView.this, view, groupPosition, childPosition, view.getId());
			}
		});
		super.setAdapter(mSectionGridViewAdapter);
		// All sections start out expanded.
		expandAllSections();
	}
	
	/**
	 * Expand all sections, independent of whether this SectionGridView can be collapsed.
	 */
	public void expandAllSections() {
		// Requires setAdapter to have been called first.
		int numOfGroups = mSectionGridViewAdapter.getGroupCount();
		for (int i=0; i < numOfGroups; i++)
			expandGroup(i);
	}

	private void refreshSelf() {
		if (mSectionGridViewAdapter != null) {
			adjustSizes();
			mSectionGridViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void adjustSizes() {
		// With a positive item width, this replaces any value given to setColumnCount.
		if (mSectionGridViewAdapter != null && mItemWidth > 0) {
			int eachItemsWidth = mItemWidth + mHorizontalSpacing;
			int insets = mSectionGridViewAdapter.getChildInsetPadding()[0] + mSectionGridViewAdapter.getChildInsetPadding()[1];
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(mDisplayMetrics);
			
			// Uses the full display width, not this view's own width. For example, (1080 - (20 +
			// 20)) / (200 + 16) = 4.81, which truncates to 4 columns.
			double howMany = (mDisplayMetrics.widthPixels - insets) / (double)eachItemsWidth;
			mColumnCount = (int)howMany;
		}
	}
	public interface OnGridItemClickedListener {
		void onGridItemClicked(View view, int groupPosition, int childPosition);
	}
}
