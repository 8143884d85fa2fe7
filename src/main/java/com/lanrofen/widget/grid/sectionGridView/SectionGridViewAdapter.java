/*
 * Adapts a map of keys to item lists into an expandable grid. Each key becomes a group, and its
 * list is cut into rows of as many items as the owning SectionGridView's column count. Each row is
 * a LinearLayout whose cells come from the subclass's getSectionChildView. The column count is
 * read from the view on every call, so row counts and layouts follow its current setting. Cell
 * clicks are passed to the listener that the view installs, with the group and the item's index in
 * its list.
 */
package com.lanrofen.widget.grid.sectionGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.lanrofen.widget.Log;
import com.lanrofen.widget.R;

import java.util.List;
import java.util.Map;

public abstract class SectionGridViewAdapter<T1,T2> extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {
    private final String LOG_TAG = SectionGridViewAdapter.class.getSimpleName();
    protected LayoutInflater mInflater = null;
    private Map<T1, List<T2>> mValues;
    private int[] mChildInsetPadding;
    private SectionGridView.OnGridItemClickedListener mOnGridItemClickedListener;
    protected SectionGridView mSectionGridView;
    
    /**
     * sectionGridView must be non-null, because the logging loop below already calls
     * getChildrenCount, which reads its column count.
     */
    public SectionGridViewAdapter(Context context, Map<T1, List<T2>> values, SectionGridView sectionGridView){
        mChildInsetPadding = new int[] {0,0};
        mInflater = LayoutInflater.from(context);
        mValues = values;
        mSectionGridView = sectionGridView;
        Log.d(LOG_TAG,"Groups: " + getGroupCount());
        for (int i=0; i < getGroupCount(); i++){
        	Log.d(LOG_TAG,"Children in group " + i + ": " + getChildrenCount(i) + " (true: " + getTrueChildrenCount(i) + ")" );
        }
    }
    
    public void setOnGridItemClickedListener(SectionGridView.OnGridItemClickedListener onGridItemClickedListener) {
    	mOnGridItemClickedListener = onGridItemClickedListener;
    }
    
    /**
     * @return the Map of values held by the adapter.
     */
    public Map<T1, List<T2>> getValues() {
    	return mValues;
    }
    public void setValues(Map<T1, List<T2>>values){
        // Refills the map given to the constructor in place rather than replacing the reference,
        // so the caller's map changes too.
        mValues.clear();
        mValues.putAll(values);
        notifyDataSetChanged();
    }
    
    public int[] getChildInsetPadding(){
        return mChildInsetPadding;
    }
    /**
     * Set the left and right edge of the padding in pixels.
     * @param padding left, and right spacing in that exact order.
     */
    public void setChildInsetPadding(int[] padding){
        // Any other length is logged and ignored. An accepted array is kept by reference, and its
        // two entries are read as left and right padding.
        if (padding.length != 2)
            Log.e(LOG_TAG,"Padding must set both attributes: left, right.  Not setting.");
        else
            mChildInsetPadding = padding;
    }

    @Override
    public int getGroupCount() {
        return mValues.keySet().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// Rows are the item count divided by columns, rounded up: 7 items in 3 columns gives
    	// (6/3)+1 = 3 rows. An empty list gives (-1/3)+1 = 1, so an empty group still reports one
    	// row.
    	return ((mValues.get(getGroup(groupPosition)).size() - 1) / (mSectionGridView.getColumnCount())) + 1; 
    }
    
    public int getTrueChildrenCount(int groupPosition) {
    	return mValues.get(getGroup(groupPosition)).size();
    }

    @SuppressWarnings("unchecked")
	@Override
    public T1 getGroup(int groupPosition) {
        // Group order is the map's key iteration order. The keys are copied to an array on every
        // call.
        return (T1) (mValues.keySet().toArray()[groupPosition]);
    }

    @Override
    public T2 getChild(int groupPosition, int childPosition) {
        // childPosition is an index into the group's item list, not a row index.
        return ((mValues.get(getGroup(groupPosition)).get(childPosition)));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are row positions, so they repeat across groups.
        return childPosition; 
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        return getSectionGroupView(groupPosition, isExpanded, convertView, parent);
    }
    
    public abstract View getSectionGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent);
    
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, 
            View convertView, ViewGroup parent) {
    	
    	final int trueTotalChildCountInGroup = mValues.get(getGroup(groupPosition)).size();
    	// Index of this row's first item: row 2 with 3 columns starts at item 6.
    	final int trueChildStartingPos = childPosition * (mSectionGridView.getColumnCount());
    	
        LinearLayout row;
        if (convertView == null){
            // Weight sum and padding are set only when a row is inflated. A recycled row keeps the
            // values and cells it was built with.
            row = (LinearLayout)mInflater.inflate(R.layout.section_grid_view_row, null);
            row.setWeightSum(mSectionGridView.getColumnCount());
            row.setPadding(mChildInsetPadding[0], 0, mChildInsetPadding[1], mSectionGridView.getVerticalSpacing());
        } else {
            row = (LinearLayout) convertView;
        }
        
        for (int i=0; i < mSectionGridView.getColumnCount(); i++) {
        	
        	int trueChildIndex = trueChildStartingPos + i;
        	View convertViewColumn = row.getChildAt(i);
        	
        	if (trueChildIndex < trueTotalChildCountInGroup) {
	            // isLastChild describes the whole row and is passed unchanged to every cell in it.
	            View columnView = getSectionChildView(groupPosition, trueChildIndex, isLastChild, convertViewColumn, row);
	            if (convertViewColumn == null){
	                // A new cell gets zero width and weight 1 so that all cells share the row
	                // equally. The horizontal spacing is applied as its right margin.
	                row.addView(columnView);
	                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)columnView.getLayoutParams();
	                params.width = 0;
	                params.rightMargin = mSectionGridView.getHorizontalSpacing();
	                params.weight=1.0f;
	            }
	            columnView.setVisibility(View.VISIBLE);
        	} else {
        		// Cells past the last item are made INVISIBLE rather than GONE, so they keep their
        		// share of the width. With 7 items in 3 columns, row 2 shows item 6 and hides two
        		// cells.
        		if (convertViewColumn != null)
        			convertViewColumn.setVisibility(View.INVISIBLE);
        	}
		}
        
        for (int i=0; i < row.getChildCount(); i++) {
        	
        	final int trueChildPosition = i + trueChildStartingPos;	
        	
        	if (trueChildPosition < trueTotalChildCountInGroup) {
        		// The listener is set again on every bind, so a recycled cell reports its current
        		// item index rather than the one it had when it was created.
        		row.getChildAt(i).setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					if (mOnGridItemClickedListener != null)
    						mOnGridItemClickedListener.onGridItemClicked(v, groupPosition, trueChildPosition);
    				}
    			});
	        }
        }
        
        return row;
    }
    
    public abstract View getSectionChildView(int headerPosition, int itemPosition,
            boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
