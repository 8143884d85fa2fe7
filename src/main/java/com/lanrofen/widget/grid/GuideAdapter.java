/*
 * Abstract adapter that extends ScrollGridAdapter for cell items with hooks for a title column and
 * a title row. Each title kind has its own item type, item count, view creation, view holder
 * creation and view update, but uses the same ViewHolder type as the cells. Subclasses map a grid
 * column or row to a title item index.
 */
package com.lanrofen.widget.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GuideAdapter<ColumnItem extends GridModel, RowItem extends GridModel, CellItem extends GridModel, ViewHolder extends GridViewHolder> extends ScrollGridAdapter<CellItem, ViewHolder> {

	//
	// CONSTRUCTORS
	//

	public GuideAdapter(Context context) {
		// The superclass keeps only the application context and an inflater built from it.
		super(context);
	}

	//
	// ABSTRACT METHODS
	//

	public abstract int getTitleColumnItemCount();

	public abstract ColumnItem getTitleColumnItem(int index);

	public abstract View createTitleColumnView(LayoutInflater layoutInflater, ViewGroup viewGroup);

	public abstract ViewHolder createTitleColumnViewHolder(View titleColumnView);

	public abstract void updateTitleColumnView(ViewHolder viewHolder, ColumnItem columnItem);

	public abstract int getTitleRowItemCount();

	public abstract RowItem getTitleRowItem(int index);

	public abstract View createTitleRowView(LayoutInflater layoutInflater, ViewGroup viewGroup);

	public abstract ViewHolder createTitleRowViewHolder(View titleRowView);

	public abstract void updateTitleRowView(ViewHolder viewHolder, RowItem rowItem);

	/**
	 * Returns an index for getTitleColumnItem; the mapping from grid column is left to the
	 * subclass.
	 */
	public abstract int getTitleColumnItemIndex(int column);

	public abstract int getTitleRowItemIndex(int row);}
