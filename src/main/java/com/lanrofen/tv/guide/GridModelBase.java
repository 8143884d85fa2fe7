/*
 * Abstract base shared by the guide's grid cells; it only forwards the col, row, wide and tall
 * placement to GridModel.
 */
package com.lanrofen.tv.guide;

import com.lanrofen.widget.grid.GridModel;

/**
 * Base guide <code>GridModel</code>.
 */
public abstract class GridModelBase extends GridModel
{
   protected GridModelBase(int col, int row, int wide, int tall)
   {
      super(col, row, wide, tall);
   }
}
