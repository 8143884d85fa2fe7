package com.lanrofen.widget.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.lanrofen.widget.Log;

/**
 * A view holder item that is used in the {@link ScrollGridView} and
 * {@link ScrollGridAdapter}. A {@link GridViewHolder} is a container for
 * the widgets within each grid item and should be initialized so it is
 * reusable to display any model item in the grid.
 */
public class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	//
	// CLASS MEMBERS
	//

	private static final String LOG_TAG = GridViewHolder.class.getSimpleName();

	//
	// INSTANCE MEMBERS
	//

	/**
	 * the item index that this grid view holder represents within the data
	 * set of the adapter.
	 */
	private int mItemIndex;
	
	//
	// PUBLIC METHODS
	//

	public int getItemIndex() {
		return mItemIndex;
	}

	/**
	 * Package-private; onBindViewHolder sets it to the adapter position just before
	 * updateCellView.
	 */
	void setItemIndex(int itemIndex) {
		mItemIndex = itemIndex;
	}

	//
	// CONSTRUCTORS
	//

	public GridViewHolder(View itemView) {
		super(itemView);
		// The holder is its item view's click listener, so a click on any bound item arrives in
		// onClick below.
		itemView.setOnClickListener(this);
	}

	//
	// VIEW.ONCLICKLISTENER METHODS
	//
	
	@Override
	public void onClick(View v) {
		Log.method(LOG_TAG, "onClick() for "+toString());
		
		// Only the direct parent is checked, so clicks are forwarded only while the item view sits
		// straight inside a ScrollGridView.
		ViewParent parent = v.getParent();
		if (parent instanceof ScrollGridView) {
			ScrollGridView gridView = (ScrollGridView) parent;
			gridView.notifyChildOnClick(this);
		}
	}
}
