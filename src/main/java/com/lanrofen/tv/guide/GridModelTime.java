/*
 * Grid cell for a time header label; GuideDataHelper.createTimeColumns fills it with a start time
 * in milliseconds.
 */
package com.lanrofen.tv.guide;

/**
 * Provide time display information to adapter
 */
public class GridModelTime extends GridModelBase
{
   private final long mTime;

   public long getTime()
   {
      return mTime;
   }

   protected GridModelTime(long time, int col, int row, int wide, int tall)
   {
      super(col, row, wide, tall);

      mTime = time;
   }
}
