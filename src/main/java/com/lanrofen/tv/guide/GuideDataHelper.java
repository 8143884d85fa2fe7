package com.lanrofen.tv.guide;

import com.lanrofen.common.Log;
import com.lanrofen.common.model.Reminder;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineup;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.tv.ReminderReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuideDataHelper
{
   private static final String LOG_TAG = GuideDataHelper.class.getSimpleName();

   /**
    * The current size of EPG grid cell in ms (default 5 minutes)
    */
   public static final long COLUMN_IN_MS = 1000 * 60 * GuideDataHelper.MINUTES_IN_COLUMN;

   /**
    * How many minutes a time cell spans
    */
   public static final int MINUTES_TO_DISPLAY_TIME_CELL = 30;

   /**
    * The length of a column in minutes
    */
   public static final int MINUTES_IN_COLUMN = 5;

   /**
    * Number of columns per 30 min
    */
   public static final int COLUMNS_IN_30_MIN = 6;

   /**
    * Two hours in milliseconds: 1000 * 60 * 120 = 7,200,000.
    */
   public static final long GUIDE_CHUNK_DURATION = 1000 * 60 * 120;

   /**
    * Minimize and merge sorted lineup to model data.
    *
    * @param channels          sorted channels
    * @param lineup            raw guide lineup
    * @param reminders         reminders used to flag deliveries
    * @param guideDataChunk    chunk whose start is the first column
    * @param account           account used for entitlement checks
    * @param durationOfAColumn duration of a grid model column in milliseconds
    * @param columnCount       total column count
    * @return list of list of grid model
    */
   public static List<List<GridModelDelivery>> minimizeLineup(List<Channel> channels, List<GuideLineupChunk> lineup, List<Reminder> reminders, GuideDataChunk guideDataChunk, Account account, final long durationOfAColumn, int columnCount)
   {
      List<List<GridModelDelivery>> allData = new ArrayList<>(channels.size());

      // loop through channels
      int row = 0;
      for (Channel c : channels)
      {
         // initialize
         List<GridModelDelivery> to = new ArrayList<GridModelDelivery>();

         String lastDeliveryId = null;

         // next open column, starting at 0 for each channel
         int col = 0;

         // loop through guide chunk
         for (GuideLineupChunk gL : lineup)
         {
            // get deliveries for the channel
            List<Delivery> from = gL.getGuideLineup().get(c);

            if (from != null)
            {
               // loop through deliveries
               for (Delivery d : from)
               {
                  // Cells are packed left to right per channel. A delivery's column comes from the
                  // running col, not its own start time, so deliveries are taken to be back to
                  // back.
                  long startTimeFromCurrentCol = col * durationOfAColumn + guideDataChunk.getStart();
                  long endDate = d.getEndDate().getTime();

                  // Deliveries ending at or before the chunk start fall outside the grid and are
                  // skipped without advancing col.
                  if (endDate > guideDataChunk.getStart())
                  {
                     if (col == 0)
                     {
                        // The first cell is measured from the chunk start, clipping any part that
                        // began earlier. E.g. chunk start 10:00, 5-minute columns, delivery ending
                        // 10:30: width 6.
                        startTimeFromCurrentCol = guideDataChunk.getStart();
                     }

                     int width = getColumnsWidthWithMax(startTimeFromCurrentCol, endDate, durationOfAColumn, col, columnCount);

                     Boolean hasReminder = ReminderReceiver.containsDelivery(reminders, d);

                     // if has delivery add to grid model and advance columns
                     if (width > 0 && (lastDeliveryId == null || !lastDeliveryId.equals(d.getDeliveryId())))
                     {
                        // Cells rounding to zero or negative width are dropped. A delivery whose
                        // id equals the last one added, as when it recurs in the next lineup
                        // chunk, is added only once.
                        GridModelDelivery lastDelivery = new GridModelDelivery(d, c, account, hasReminder, col, row, width, 1);
                        to.add(lastDelivery);

                        col += width;

                        lastDeliveryId = d.getDeliveryId();
                     }

                  }
               }
            }
         }
         // add to return and advance row by one
         allData.add(to);
         // Every channel gets a list, possibly empty, so the outer index always equals the row.
         row++;
      }

      return allData;
   }

   /**
    * Create list of time cell models
    *
    * @param startDate                    first time cell start date
    * @param columnCount                  total column count
    * @param columnDuration               the current size of EPG grid cell
    * @param MINUTES_TO_DISPLAY_TIME_CELL minutes spanned by one time cell
    * @return list of time cell models
    */
   public static List<GridModelTime> createTimeColumns(final long startDate, int columnCount, final long columnDuration, final int MINUTES_TO_DISPLAY_TIME_CELL)
   {
      List<GridModelTime> timeList = new ArrayList<>();
      // Integer division: a columnDuration under one minute gives 0, and the next division throws
      // ArithmeticException. With defaults, 30 / 5 gives width 6. A columnCount of 24 yields 4
      // cells at columns 0, 6, 12 and 18. Columns past the last full multiple get no time cell.
      int minutesInColumn = (int) (columnDuration / DateUtils.ONE_MINUTE);

      final int width = MINUTES_TO_DISPLAY_TIME_CELL / minutesInColumn;
      final int gridElements = columnCount / width;

      for (int i = 0; i < gridElements; i++)
      {
         final int col = i * width;
         final long time = startDate + col * columnDuration;
         timeList.add(new GridModelTime(time, col, 0, width, 1));
      }

      return timeList;
   }

   /**
    * Convert start and end date to grid model size.
    *
    * @param startTime           start date
    * @param endTime             end date
    * @param durationOfAColumn duration of a grid model column in milliseconds
    * @return width in columns, rounded to the nearest column
    */
   public static int getColumnsWidth(long startTime, long endTime, final long durationOfAColumn)
   {
      // Rounds half up: 7 minutes over 5-minute columns is 1.4, giving 1; 12.5 minutes gives 3. A
      // negative span gives a negative width.
      return Math.round((float) (endTime - startTime) / durationOfAColumn);
   }

   /**
    * @param startTime           start date
    * @param endTime             end date
    * @param durationOfAColumn duration of a grid model column in milliseconds
    * @param currentColumn       current column
    * @param columnCount         total column count
    * @return width in columns, clipped so it does not pass the last column
    */
   private static int getColumnsWidthWithMax(long startTime, long endTime, final long durationOfAColumn, int currentColumn, int columnCount)
   {
      int columnWidth = getColumnsWidth(startTime, endTime, durationOfAColumn);
      // Clips the cell so it ends exactly at columnCount; e.g. col 20, width 6 and 24 columns
      // gives 4.
      if (currentColumn + columnWidth > columnCount)
      {
         columnWidth = columnCount - currentColumn;
      }

      return columnWidth;
   }

   public static PlayingNowLineup createPlayingNowLineup(Map<Channel, List<Delivery>> lineup)
   {
      PlayingNowLineup playingNow = new PlayingNowLineup();

      Set<Channel> channels = lineup.keySet();
      for (Channel c : channels)
      {
         List<Delivery> deliveries = lineup.get(c);
         if (deliveries != null)
         {
            for (Delivery d : deliveries)
            {
               // Every delivery flagged as playing is passed to put, in list order.
               if (d.getIsPlaying())
               {
                  playingNow.put(c, d);
               }
            }
         }
      }

      return playingNow;
   }

   public static long getNearestChunkStartRoundedDown(long chunkDuration, long futureTime)
   {
      // Returns the latest boundary not after futureTime, stepping from the
      // DateUtils.getGmtMidnight() value in chunkDuration steps. E.g. 2-hour chunks and futureTime
      // at midnight plus 5 hours give midnight plus 4 hours. Earlier times are logged and get the
      // midnight value itself.
      long timeZoneDisneyWorldGmt = DateUtils.getGmtMidnight();

      if (futureTime < timeZoneDisneyWorldGmt)
      {
         Log.e(LOG_TAG, "You shouldn't be calling this function for a time in the past");
      }
      else
      {
         long alignedTheWayWeLike = timeZoneDisneyWorldGmt - chunkDuration;
         long predecessor = alignedTheWayWeLike;

         // The loop runs at least once because the start lies below futureTime; predecessor ends
         // as the last boundary not after futureTime.
         while (alignedTheWayWeLike <= futureTime)
         {
            predecessor = alignedTheWayWeLike;
            alignedTheWayWeLike += chunkDuration;
         }

         timeZoneDisneyWorldGmt = predecessor;
      }
      return timeZoneDisneyWorldGmt;
   }

   public static GuideDataChunk getNearestChunkFloor(long chunkDuration, long futureTime)
   {
      long start = getNearestChunkStartRoundedDown(chunkDuration, futureTime);

      // The chunk runs from the aligned start for exactly one chunkDuration.
      return new GuideDataChunk(start, start + chunkDuration);
   }

   public static GuideLineup toLineup(Map<Channel, List<Title>> guideLineup)
   {
      GuideLineup lineup = new GuideLineup();

      Set<Channel> channels = guideLineup.keySet();

      for (Channel c : channels)
      {
         // Channels with null titles still get an entry, holding an empty list.
         List<Delivery> deliveries = new ArrayList<Delivery>();

         List<Title> titles = guideLineup.get(c);
         if (titles != null)
         {
            for (Title t : titles)
            {
               // set just the first
               Delivery d = t.getDeliveries().get(0);

               // Only each title's first delivery is kept, and it is changed in place to point to
               // its title and channel. An empty deliveries list makes get(0) throw.
               d.setTitle(t);
               d.setChannel(c);

               deliveries.add(d);
            }
         }

         lineup.put(c, deliveries);
      }

      return lineup;
   }
}
