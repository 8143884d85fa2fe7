/*
 * Mutable column and row pair used as a grid cell address, for example by
 * ScrollGridAdapter.getItemIndexForCell. Equality and hash code depend on both fields, so changing
 * a position while it is a key in a hash-based collection makes it unreachable there.
 */
package com.lanrofen.widget.grid;

import com.lanrofen.core.util.HashBuilder;

public class ScrollGridPosition {
	//
	// INSTANCE MEMBERS
	//

	private int mRow;
	private int mColumn;


	//
	// PUBLIC METHODS
	//

	public int getColumn() {
		return mColumn;
	}

	public int getRow() {
		return mRow;
	}

	/**
	 * No bounds are checked, so negative or out-of-grid values are stored as given.
	 */
	public void set(int column, int row) {
		setColumn(column);
		setRow(row);
	}

	public void setColumn(int column) {
		mColumn = column;
	}

	public void setRow(int row) {
		mRow = row;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;

		if (!(o instanceof ScrollGridPosition)) {
			result = false;

		} else if (o == this) {
			result = true;

		} else {
			ScrollGridPosition gp = (ScrollGridPosition) o;
			// Positions are equal only when both column and row match; null fails the instanceof
			// test and gives false.
			if ((mColumn != gp.mColumn) || (mRow != gp.mRow)) {
				result = false;
			}
		}

		return result;
	}
	
	@Override
	public int hashCode() {
	    final HashBuilder builder = new HashBuilder(7, 19);
	    builder.append(mColumn);
	    builder.append(mRow);
	    return builder.getHash();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(ScrollGridPosition.class.getSimpleName());
		builder.append(" column:").append(mColumn);
		builder.append(" row:").append(mRow);
		return builder.toString();
	}

	//
	// CONSTRUCTORS
	//

	public ScrollGridPosition() {
		this(0, 0);
	}

	/**
	 * Copies the values, so later changes to either position do not affect the other.
	 */
	public ScrollGridPosition(ScrollGridPosition position) {
		this(position.getColumn(), position.getRow());
	}

	public ScrollGridPosition(int column, int row) {
		super();
		mColumn = column;
		mRow = row;
	}
}
