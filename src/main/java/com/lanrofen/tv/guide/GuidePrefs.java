/*
 * Keeps the guide screen's UI state both in fields and in the saved preferences inherited from the
 * channel filter/sort prefs. That state covers scroll offsets, the two spinner positions, the
 * requested guide data chunk and the sort scrubber choices. initValues loads the fields from
 * storage after the parent's values are loaded. Each setter updates its field, then writes its key
 * with apply. The scrubber getters reread storage on every call rather than trusting the field.
 */
package com.lanrofen.tv.guide;

import android.content.Context;

import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.tv.filtersort.FilterSortPersistenceZone;
import com.lanrofen.tv.filtersort.channel.ChannelFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.google.gson.Gson;

/**
 * Guide screen persisted state
 */
public class GuidePrefs extends ChannelFilterSortPrefs
{
   private final static String SCROLL_X_KEY = "ScrollXKey";
   private final static String SCROLL_Y_KEY = "ScrollYKey";
   private final static String REQUESTED_CHUNK_KEY = "GuideRequestedChunkKey";
   private final static String DATE_SPINNER_POSITION = "DateSpinnerPosition";
   private final static String WATCH_ON_SPINNER_POSITION = "WatchOnSpinnerPosition";
   private final static String CHANNEL_SORT_SCRUBBER = "ChannelSortScrubber";
   private final static String ALPHA_SORT_SCRUBBER = "AlphaSortScrubber";
   private final static String REVERSE_ALPHA_SORT_SCRUBBER = "ReverseAlphaSortScrubber";
   /**
    * Serializes the requested chunk to and from JSON under REQUESTED_CHUNK_KEY.
    */
   private Gson mGson;

   /**
    * These boxed fields stay null until their init method loads them, and the int getters unbox
    * them, so initValues must have run before any getter is called.
    */
   private Integer mScrollX;
   private Integer mScrollY;

   private Integer mDateSpinnerSelectedPosition;
   private Integer mWatchOnSpinnerSelectedPosition;
   private GuideDataChunk mRequestedGuideDataChunk;
   private int mChannelSortSelectedScrubber;
   private String mAlphaSortSelectedScrubber;
   private String mReverseAlphaSortSelectedScrubber;

   public GuidePrefs(Context context)
   {
      super(context, FilterSortPersistenceZone.GUIDE);
   }

   @Override
   protected void initValues()
   {
      super.initValues();
      initScrollState();
      initGuideDataChunk();
      initDateSpinnerPosition();
      initWatchOnSpinnerPosition();
   }

   public int getScrollX()
   {
      return mScrollX;
   }

   public void setScrollX(int scrollX)
   {
      mScrollX = scrollX;
      // The field changes at once, while apply writes storage in the background, so a getter
      // called right after still sees the new value through the field.
      mSavedPrefs.edit().putInt(SCROLL_X_KEY, scrollX).apply();
   }

   public int getScrollY()
   {
      return mScrollY;
   }

   public void setScrollY(int scrollY)
   {
      mScrollY = scrollY;
      mSavedPrefs.edit().putInt(SCROLL_Y_KEY, scrollY).apply();
   }

   public void initScrollState()
   {
      mScrollX = mSavedPrefs.getInt(SCROLL_X_KEY, 0);
      mScrollY = mSavedPrefs.getInt(SCROLL_Y_KEY, 0);
   }

   public int getDateSpinnerSelectedPosition()
   {
      return mDateSpinnerSelectedPosition;
   }

   public void setDateSpinnerSelectedPosition(int position)
   {
      mDateSpinnerSelectedPosition = position;
      mSavedPrefs.edit().putInt(DATE_SPINNER_POSITION, position).apply();
   }

   public void initDateSpinnerPosition()
   {
      // Defaults to position 0 when nothing was saved.
      mDateSpinnerSelectedPosition = mSavedPrefs.getInt(DATE_SPINNER_POSITION, 0);
   }

   public int getWatchOnSpinnerSelectedPosition()
   {
      return mWatchOnSpinnerSelectedPosition;
   }

   public void setWatchOnSpinnerSelectedPosition(int position)
   {
      mWatchOnSpinnerSelectedPosition = position;
      mSavedPrefs.edit().putInt(WATCH_ON_SPINNER_POSITION, position).apply();
   }

   public void initWatchOnSpinnerPosition()
   {
      // The saved position is restored before the filter decision below, so each load re-applies
      // or clears the LIVE_TV filter to match it.
      mWatchOnSpinnerSelectedPosition = mSavedPrefs.getInt(WATCH_ON_SPINNER_POSITION, 0);

      // WATCH_ON_DEVICE turns the LIVE_TV channel filter on; any other position turns it off.
      if (mWatchOnSpinnerSelectedPosition.equals(WatchOnSpinnerAdapter.WATCH_ON_DEVICE))
      {
         addFilter(ChannelFilter.LIVE_TV);
      }
      else
      {
         removeFilter(ChannelFilter.LIVE_TV);
      }
   }

   public GuideDataChunk getGuideDataChunk()
   {
      return mRequestedGuideDataChunk;
   }

   public void setGuideDataChunk(GuideDataChunk guideDataChunk)
   {
      mRequestedGuideDataChunk = guideDataChunk;
      // Stores the chunk as a JSON string, which initGuideDataChunk reads back with the same Gson
      // mapping.
      mSavedPrefs.edit().putString(REQUESTED_CHUNK_KEY, mGson.toJson(guideDataChunk)).apply();
   }

   public void initGuideDataChunk()
   {
      // mGson is created here rather than at construction, so setGuideDataChunk works only after
      // this init has run.
      mGson = new Gson();
      String json = mSavedPrefs.getString(REQUESTED_CHUNK_KEY, null);

      // With nothing saved, the field keeps its previous value, which is null on first use, and
      // getGuideDataChunk returns that.
      if (json != null)
      {
         mRequestedGuideDataChunk = mGson.fromJson(json, GuideDataChunk.class);
      }
   }

   public int getChannelSortSelectedScrubber()
   {
      // Rereads storage on each call and uses the in-memory value (0 until set) as the fallback
      // when the key is absent.
      mChannelSortSelectedScrubber = mSavedPrefs.getInt(CHANNEL_SORT_SCRUBBER, mChannelSortSelectedScrubber);
      return mChannelSortSelectedScrubber;
   }

   public void setChannelSortSelectedScrubber(int channelSortSelectedScrubber)
   {
      this.mChannelSortSelectedScrubber = channelSortSelectedScrubber;
      mSavedPrefs.edit().putInt(CHANNEL_SORT_SCRUBBER, channelSortSelectedScrubber).apply();
   }

   public String getAlphaSortSelectedScrubber()
   {
      // Always rereads storage; an unsaved key yields an empty string, not the last in-memory
      // value.
      mAlphaSortSelectedScrubber = mSavedPrefs.getString(ALPHA_SORT_SCRUBBER, "");
      return mAlphaSortSelectedScrubber;
   }

   public void setAlphaSortSelectedScrubber(String alphaSortSelectedScrubber)
   {
      this.mAlphaSortSelectedScrubber = alphaSortSelectedScrubber;
      mSavedPrefs.edit().putString(ALPHA_SORT_SCRUBBER, alphaSortSelectedScrubber).apply();
   }

   public String getReverseAlphaSortSelectedScrubber()
   {
      mReverseAlphaSortSelectedScrubber = mSavedPrefs.getString(REVERSE_ALPHA_SORT_SCRUBBER, "");
      return mReverseAlphaSortSelectedScrubber;
   }

   public void setReverseAlphaSortSelectedScrubber(String reverseAlphaSortSelectedScrubber)
   {
      this.mReverseAlphaSortSelectedScrubber = reverseAlphaSortSelectedScrubber;
      mSavedPrefs.edit().putString(REVERSE_ALPHA_SORT_SCRUBBER, reverseAlphaSortSelectedScrubber).apply();
   }
}
