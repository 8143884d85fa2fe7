/*
 * A ViewGroup that lays its visible children out as a grid of equal-sized cells, filling rows from
 * left to right and wrapping to a new row when the next cell would pass the available width.
 * onMeasure and onLayout each work out the cell size on their own: the widest measured child, and
 * the tallest child plus its top and bottom margins. Both then walk the children with the same
 * wrap test. The generateLayoutParams overrides make every child carry MarginLayoutParams, which
 * the casts in both passes depend on.
 */
package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

	public class EmptyShelfFlowLayout extends ViewGroup {
	    
	    public EmptyShelfFlowLayout(Context context){
	        this(context, null);
	    }
	    
	    public EmptyShelfFlowLayout(Context context, AttributeSet attrs){
	        this(context, attrs, 0);
	    }
	    
	    public EmptyShelfFlowLayout(Context context, AttributeSet attrs, int defStyle){
	        super(context, attrs, defStyle);
	    }
	
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	
	        // The call to super is made first only so that a measured dimension is set. The final
	        // size is replaced by setMeasuredDimension at the end.
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	        // Rows may fill the given width minus horizontal padding. For example, a width of 500
	        // with a cell of 150 and margins of 10 and 10 gives 170 per cell, so two cells fit in
	        // a row and the third wraps.
	        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(); // width available for us
	        int vpadding = getPaddingTop() + getPaddingBottom();
	
	        int childWidth = 0;
	        int childHeight = 0;
	
	        // The height starts at the vertical padding and grows by one cell height for each
	        // wrap, plus one more for the last row. With two cells per row and five visible
	        // children, wraps happen at the third and fifth child, and the last child adds one
	        // more, giving three rows.
	        int measuredHeight = vpadding;
	
	        int childCount = getChildCount();
	
	        // find the largest child size so that every cell gets the same size
	        for (int i=0; i< childCount; i++){
	
	            View child = getChildAt(i);
	            if (child.getVisibility() == GONE) {
	                continue;
	            }
	            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
	            // This first pass skips GONE children, so only visible children set the
	            // cell size used here.
	            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.AT_MOST),
	                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST));
	            int tempChildWidth = child.getMeasuredWidth();
	            if (tempChildWidth > childWidth) {
	            	childWidth = tempChildWidth;
	            }
	            
	            int childHeightWithMargins = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	            if (childHeightWithMargins > childHeight) {
	            	childHeight = childHeightWithMargins;
	            }
	        }
	               
	        int childLeft = 0;
	        
	        for (int i=0; i< childCount; i++){
	
	            View child = getChildAt(i);
	            boolean lastChild = i == childCount - 1;
	            
	            // If the last child is GONE, the final row's height is added here, because the
	            // visible branch that would normally add it never runs for that child.
	            if (child.getVisibility() == View.GONE){
	                if (lastChild) {
	                    measuredHeight += childHeight;
	                }
	            }
	            else {
	
	                // The child is measured again here. The wrap test that follows still uses the
	                // shared childWidth from the first pass, not this child's own width.
	                measureChildWithMargins(child, widthMeasureSpec, childLeft, heightMeasureSpec, measuredHeight);
	
	                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
	
		                child.measure(
		                    	 MeasureSpec.makeMeasureSpec(lp.width, Integer.MIN_VALUE),
		                    	 MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST));
		
		                // The test runs before the child is placed: if this cell's right edge
		                // would pass maxWidth, the child starts a new row at 0 and the height
		                // grows by one row.
		                if (((childLeft + childWidth + lp.leftMargin + lp.rightMargin)) 
		                          > maxWidth){ 
		                    // wrap
		                    childLeft = 0;
		                    measuredHeight += childHeight;
		                }
		                childLeft += childWidth + lp.leftMargin + lp.rightMargin;
		                
		                // The last child closes the current row, so that row's height is counted
		                // too.
		                if (lastChild) {
		                	measuredHeight += childHeight;
		                }
	            }
	        }
	
	        // The width reported is maxWidth, which already has the horizontal padding taken off.
	        setMeasuredDimension(maxWidth, measuredHeight);
	    }
	    
	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b){
	        int childWidth = 0;
	        int childHeight = 0;
	        
	        // determine width and height for the children of this layout, as all children get
	        // the same width/height.
	        
	        int childCount = getChildCount();
	        for (int i=0; i< childCount; i++){
	            View child = getChildAt(i);
	
	            if (child.getVisibility() != GONE){
		            int width = child.getMeasuredWidth();
		            
		            if (width > childWidth) {
		            	childWidth = width;
		            }
		            
	                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		            int height = child.getMeasuredHeight()+ lp.topMargin + lp.bottomMargin;
		            
		            if (height > childHeight) {
		            	childHeight = height;
		            }
	            }
	        }
	        
	        // Placement starts at (0, 0) and uses the view's current width for the wrap test. This
	        // is the same rule as in onMeasure, but here it is checked against the laid-out width
	        // instead of maxWidth.
	        int width = getWidth();
	        int left = 0;
	        int top = 0;
	        
	        for (int i=0; i< childCount; i++){
	
	            View child = getChildAt(i);
	            if (child.getVisibility() != GONE){
	    	        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
	                // A child wraps when its left margin, the cell width and its right margin,
	                // added to the current x, would pass the width. The row then moves down one
	                // cell height.
	                if (lp.leftMargin + left + childWidth + lp.rightMargin > width) {
	                	top += childHeight;
	                    left = 0;
	                }
	                
	                // place the child views
	                child.layout(lp.leftMargin + left, lp.topMargin + top,  
	                        lp.leftMargin + left + childWidth , top + childHeight - lp.bottomMargin);
	                
	                // Moves x past this cell and its horizontal margins, so that children with
	                // different margins still advance by different amounts.
	                left += lp.leftMargin + (childWidth  + lp.rightMargin);
	            }
	        }
	    }

	    /**
	     * Returning MarginLayoutParams from all three factories keeps the MarginLayoutParams casts
	     * in onMeasure and onLayout valid for children added from XML or from code.
	     */
	    @Override
	    protected MarginLayoutParams generateLayoutParams(
	            LayoutParams p) {
	        return new MarginLayoutParams(p);
	    }
	
	    @Override
	    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
	        return new MarginLayoutParams(getContext(), attrs);
	    }
	
	   /**
	    * Children added without layout params default to MATCH_PARENT in both directions.
	    */
	   @Override
	    protected MarginLayoutParams generateDefaultLayoutParams() {
	        return new MarginLayoutParams(
	        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    }
	}
