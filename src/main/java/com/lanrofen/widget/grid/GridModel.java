package com.lanrofen.widget.grid;

/**
 * A base model for items in a grid. It holds a {@link GridFillPosition}
 * which specifies how wide and tall the item as well as the column it is
 * located on and the row it is located on.
 */
public class GridModel {
	//
	// INSTANCE MEMBERS
	//
	private final GridFillPosition mFillPosition;

	//
	// PUBLIC METHODS
	//

	public GridFillPosition getFillPosition() {
		return mFillPosition;
	}

	//
	// CONSTRUCTORS
	//

	protected GridModel(GridFillPosition position) {
		// Copies the four values into a new position, so later writes to the argument's public
		// fields do not reach this model. A null position throws.
		this(position.mColumn, position.mRow, position.mWide, position.mTall);
	}

	protected GridModel(int column, int row, int wide, int tall) {
		mFillPosition = new GridFillPosition(column, row, wide, tall);
	}
}
