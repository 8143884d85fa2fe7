package com.lanrofen.widget.grid;

import com.lanrofen.core.util.HashBuilder;

/**
 * Represents a column, row, wide, tall fill position. This reflects info of where
 * a item fills in a grid.
 */
public class GridFillPosition {
    /**
     * Column in the GridView
     */
    public int mColumn;
    /**
     * Row in the GridView
     */
    public int mRow;
    /**
     * Number of columns wide it fills
     */
    public int mWide;
    /**
     * Number of rows tall it fills
     */
    public int mTall;

    /**
     * Constructs a GridFillPosition with the provided properties.
     * 
     * @param column the column in the GridView
     * @param row the row in the GridView
     * @param wide the number of columns wide it fills
     * @param tall the number of rows tall it fills
     */
    GridFillPosition(int column, int row, int wide, int tall) {
        // Package-private, so positions are created inside this package, for example by GridModel,
        // which builds its own instance from the values.
        super();
        mColumn = column;
        mRow = row;
        mWide = wide;
        mTall = tall;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;

        // A null argument fails the instanceof test, so null never equals a position.
        if (!(o instanceof GridFillPosition)) {
            result = false;

        } else if (o == this) {
            result = true;

        } else {
            GridFillPosition fp = (GridFillPosition) o;
            // All four fields are compared, so the same cell with a different span is not equal.
            if ((mColumn != fp.mColumn) ||
                (mRow != fp.mRow) ||
                (mWide != fp.mWide) ||
                (mTall != fp.mTall)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields that equals compares, so equal positions always hash alike.
        final HashBuilder builder = new HashBuilder(11, 23);
        builder.append(mColumn);
        builder.append(mRow);
        builder.append(mWide);
        builder.append(mTall);
        return builder.getHash();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(GridFillPosition.class.toString());
        builder.append(" column:").append(mColumn);
        builder.append(" row:").append(mRow);
        builder.append(" wide:").append(mWide);        
        builder.append(" tall:").append(mTall);
        return builder.toString();
    }
}
