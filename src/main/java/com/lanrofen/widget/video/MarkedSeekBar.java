/*
 * Extends SeekBar with markers placed at progress positions. Each added marker goes into a
 * start-ordered set, and after every addition the set is regrouped into logical markers by joining
 * a marker to any group whose end equals its start. onDraw draws one vertical line per group at
 * its first start, scaled from progress to the track width. setProgress tracks which group the
 * progress is inside and tells the OnMarkerEventListener on entering and leaving. Touches at or
 * right of the earliest blocking marker are kept from the SeekBar and reported as entering that
 * marker's group.
 */
package com.lanrofen.widget.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.lanrofen.widget.Log;
import com.lanrofen.widget.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MarkedSeekBar extends SeekBar
{
  private static final String LOG_TAG = MarkedSeekBar.class.getSimpleName();
  
  Paint mMarkerPaintPrimary;
  Paint mMarkerPaintSecondary;
  Rect mBounds;
  /**
   * All markers in start order; the source for regrouping and for finding the earliest blocking
   * marker.
   */
  SortedSet<Marker> mMarkers;
  /**
   * Rebuilt on each addMarker; null until the first marker is added.
   */
  ArrayList<LogicalMarker> mLogicalMarkers;
  private OnMarkerEventListener mOnMarkerEventListener;
  /**
   * Group the progress is currently inside, as tracked by setProgress; null while outside every
   * group.
   */
  LogicalMarker mCurrentMarker;
  
  private static Comparator<Marker> markerComparator = new Comparator<Marker>()
  {
    @Override
    public int compare(Marker lhs, Marker rhs)
    {
      // Orders by start and returns 0 for no pair, so the sets built with it keep every added
      // marker, even two with the same start.
      return lhs.getStart() > rhs.getStart() ? 1 : -1;
    }
  };
  
  public MarkedSeekBar(Context context)
  {
    super(context);
    init(null);
  }
  
  public MarkedSeekBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(attrs);
  }
  
  public MarkedSeekBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(attrs);
  }
  
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }
  
  private void init(AttributeSet attrs)
  {
    mMarkers = new TreeSet<Marker>(markerComparator);
    // Read once here; marker x positions use its width, and lines run from its top to its bottom.
    mBounds = getProgressDrawable().getBounds();
    mMarkerPaintPrimary = new Paint();
    mMarkerPaintSecondary = new Paint();
    setupCustomAttributes(attrs);
  }
  
  private void setupCustomAttributes(AttributeSet attrs)
  {
    if (attrs != null)
    {
      TypedArray arrayAttrs =
              getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MarkedSeekBar, 0, 0);

      if (arrayAttrs != null)
      {
        // Each attribute falls back on its own: primary white, secondary black, and a stroke width
        // of 10 pixels for both paints, which share markerWidth. With no attributes, both paints
        // keep Paint's defaults.
        mMarkerPaintPrimary.setColor(arrayAttrs.getColor(R.styleable.MarkedSeekBar_primaryMarkerColor, Color.WHITE));
        mMarkerPaintSecondary.setColor(arrayAttrs.getColor(R.styleable.MarkedSeekBar_secondaryMarkerColor, Color.BLACK));
        
        mMarkerPaintPrimary.setStrokeWidth(arrayAttrs.getDimension(R.styleable.MarkedSeekBar_markerWidth, 10));
        mMarkerPaintSecondary.setStrokeWidth(arrayAttrs.getDimension(R.styleable.MarkedSeekBar_markerWidth, 10));
      }
    }
  }
  
  public void setOnMarkerEventListener(OnMarkerEventListener l)
  {
    mOnMarkerEventListener = l;
  }
  
  private void onEnterMarker(LogicalMarker group)
  {
    if (mOnMarkerEventListener != null)
    {
      mOnMarkerEventListener.onEnterMarker(this, group);
    }
  }
  
  public void removeThumb()
  {
    setThumb(null);
  }
  
  private void onExitMarker(LogicalMarker group)
  {
    if (mOnMarkerEventListener != null)
    {
      mOnMarkerEventListener.onExitMarker(this, group);
    }
  }
  
  /**
   * Times are in progress units and are compared against getMax() when drawn. Every call regroups
   * all markers from scratch.
   */
  public void addMarker(int startTime, int endTime, int duration, boolean isBlocking, String adId)
  {
    mMarkers.add(new Marker(startTime, endTime, duration, isBlocking, adId));
    groupContinuousMarkers();
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Runs after super so the lines paint over the bar and thumb.
    drawMarkers(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Stays false when the view is disabled or the touch is trapped at a blocking marker;
    // returning false for ACTION_DOWN means this view gets no later events of that gesture.
    boolean rv = false;

    if(isEnabled())
    {
      // Markers are in start order, so this is the earliest blocking one and the only one that
      // limits scrubbing.
      Marker m = getFirstBlockingMarker();
      if(m != null)
      {
          float blockingX = getMarkerDrawnPosition(m);
          switch (event.getAction())
          {
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_MOVE:
              case MotionEvent.ACTION_UP:
                  // A touch at or right of the marker's line never reaches SeekBar, so the thumb
                  // can't be dragged onto or past it; e.g. with the line at x=216, a touch at 216
                  // is trapped and one at 215 passes through.
                  if (event.getX() >= blockingX)
                  {
                      Log.d(LOG_TAG, "Trapped Scrub @ X: " + event.getX()+" >= "+blockingX+"Get Progress"+String.valueOf(getProgress()));
                      // Reports the group whose inclusive range holds the marker's start; this
                      // fires on every trapped DOWN, MOVE and UP, so one drag can call the
                      // listener many times.
                      onEnterMarker(findLogicalMarker(m.getStart()));
                      if (event.getAction() == MotionEvent.ACTION_UP)
                      {
                          // The listener has ended the scrub at the break; the finger is off.
                          setPressed(false);
                      }
                  }
                  else
                  {
                      rv = super.onTouchEvent(event);
                  }
                  break;
              case MotionEvent.ACTION_CANCEL:
              default:
                  // Cancel and every other action reach SeekBar even while a blocking marker
                  // exists.
                  rv = super.onTouchEvent(event);
          }
      }
      else
      {
        rv = super.onTouchEvent(event);
      }
    }
    return rv;
  }
  
  /**
   * Walks markers in start order and adds each to every group whose current end equals its start,
   * or else opens a new group; e.g. 0–10, 10–20 and 30–40 give the groups 0–20 and 30–40. Only
   * exact equality joins, so 0–10 and 11–20 stay apart.
   */
  private void groupContinuousMarkers()
  {
    ArrayList<LogicalMarker> logicalMarkers = new ArrayList<LogicalMarker>();
    
    boolean wasGrouped;
    
    for(Marker marker : mMarkers)
    {
      wasGrouped = false;
      
      for(LogicalMarker group : logicalMarkers)
      {
        // Is continuous?
        if (marker.getStart() == group.getEnd())
        {
          group.add(marker);
          wasGrouped = true;
        }
      }
      if (!wasGrouped)
      {
        LogicalMarker newGroup = new LogicalMarker();
        newGroup.add(marker);
        logicalMarkers.add(newGroup);
      }
    }
    mLogicalMarkers = logicalMarkers;
  }
  
  /**
   * Tracks at most one current group. With none, it looks up the group holding progress and
   * reports entering it; with one, only progress beyond its end reports the exit and clears it, so
   * moving back before its start keeps it current. E.g. for a group 30000–45000,
   * setProgress(31000) enters and setProgress(45001) exits. The null check on mMarkers covers
   * calls made before init runs, and listeners run before super stores the value.
   */
  @Override
  public void setProgress(int progress)
  {
    // Check markers
    if (mMarkers != null)
    {
      if (mCurrentMarker == null)
      {
        // If we jump into a marker
        mCurrentMarker = findLogicalMarker(progress);
        if (mCurrentMarker != null)
        {
          onEnterMarker(mCurrentMarker);
        }
      }
      else if (mCurrentMarker.getEnd() < progress)
      {
        /* There are cases when we could jump back into a marker and forward out of it
         * TODO: Does not account for those circumstances
         */
        onExitMarker(mCurrentMarker);
        mCurrentMarker = null;
      }
    }
    super.setProgress(progress);
  }
  
  /**
   * Draws nothing until a marker exists; each line uses the primary paint if any marker in its
   * group blocks.
   */
  private void drawMarkers(Canvas canvas)
  {
    float markerStart;
    if (mLogicalMarkers != null)
    {
      for (LogicalMarker logicalMarker : mLogicalMarkers)
      {
        markerStart = getMarkerDrawnPosition(logicalMarker);
        canvas.drawLine(markerStart, mBounds.top,
                markerStart, mBounds.bottom,
                logicalMarker.isBlocking() ? mMarkerPaintPrimary : mMarkerPaintSecondary);
      }
    }
  }
  
  /**
   * Maps a start in progress units to an x pixel: start over getMax(), times track width, plus
   * left padding. E.g. start 30000, max 120000, width 800 and padding 16 give 0.25*800+16 = 216.
   */
  private float getMarkerDrawnPosition(Marker m)
  {
    float percent = (float)m.getStart() / (float)getMax();
    float markerX = percent * mBounds.width();
    // Offset the location of the bar by the left padding.
    return getPaddingLeft() + markerX;
  }
  
  /**
   *
   * @param g The LogicalMarker to get the position for (based on start time of first marker)
   * @return The x position to start drawing the LogicalMarker.
   */
  private float getMarkerDrawnPosition(LogicalMarker g)
  {
    // Needs a non-empty group, since first() on an empty SortedSet throws NoSuchElementException;
    // groups built by groupContinuousMarkers each start with one marker.
    return getMarkerDrawnPosition(g.getDiscreteMarkers().first());
  }
  
  private LogicalMarker findLogicalMarker(int progress)
  {
    if (mLogicalMarkers != null)
    {
      for(LogicalMarker marker : mLogicalMarkers)
      {
        // Both ends are inclusive, so progress equal to a group's end is still inside; groups are
        // checked in list order, which follows start order.
        if (marker.getStart() <= progress && progress <= marker.getEnd())
        {
          return marker;
        }
      }
    }
    return null;
  }
  
  private Marker getFirstBlockingMarker()
  {
    if (mMarkers != null)
    {
      for (Marker marker : mMarkers)
      {
        if (marker.isBlocking())
        {
          return marker;
        }
      }
    }
    return null;
  }
  
  /**
   * Called from setProgress on entering and leaving a group, and with onEnterMarker for touches
   * trapped at a blocking marker.
   */
  public interface OnMarkerEventListener
  {
    void onEnterMarker(SeekBar seekBar, LogicalMarker marker);
    void onExitMarker(SeekBar seekBar, LogicalMarker marker);
  }
  
  /**
   * One span in the same units as progress; duration is stored as given and not derived from end
   * minus start.
   */
  public class Marker
  {
    private int mStart;
    private int mEnd;
    private int mDuration;
    private boolean mIsBlocking;
    private String mAdId;
    
    public Marker(int start, int end, int duration, boolean isBlocking, String adId)
    {
      mStart = start;
      mEnd = end;
      mDuration = duration;
      mIsBlocking = isBlocking;
      mAdId = adId;
    }
    
    public Boolean isBlocking()
    {
      return mIsBlocking;
    }
    
    public void setBlocking(boolean isBlocking)
    {
      mIsBlocking = isBlocking;
    }
    
    public int getStart()
    {
      return mStart;
    }
    
    public int getEnd()
    {
      return mEnd;
    }
    
    public int getDuration()
    {
      return mDuration;
    }
  }
  
  /**
   * A run of touching markers in start order whose range runs from the first marker's start to the
   * last marker's end.
   */
  public class LogicalMarker
  {
    private SortedSet<Marker> mMarkers;
    
    public LogicalMarker()
    {
      mMarkers = new TreeSet<Marker>(markerComparator);
    }
    
    public int getStart()
    {
      // Returns -1 for an empty group, as getEnd and getDuration do.
      return mMarkers.size() == 0 ? -1 : mMarkers.first().getStart();
    }
    
    public int getEnd()
    {
      return mMarkers.size() == 0 ? -1 : mMarkers.last().getEnd();
    }
    
    /**
     * Blocking if any member blocks, while setBlocking writes the flag to every member.
     */
    public boolean isBlocking()
    {
      for (Marker m : mMarkers)
      {
        if (m.isBlocking()) return true;
      }
      return false;
    }
    
    public void setBlocking(boolean isBlocking)
    {
      for (Marker m : mMarkers)
      {
        m.setBlocking(isBlocking);
      }
    }
    
    /**
     * Measures first start to last end, e.g. 0–10 plus 10–20 gives 20.
     */
    public int getDuration()
    {
      return mMarkers.size() == 0 ? -1 : mMarkers.last().getEnd() - mMarkers.first().getStart();
    }
    
    /**
     * Returns the internal set, so changes made through it alter this group;
     * getDiscreteMarkersList returns a new list instead.
     */
    public SortedSet<Marker> getDiscreteMarkers()
    {
      return mMarkers;
    }
    
    public ArrayList<Marker> getDiscreteMarkersList()
    {
      return new ArrayList<Marker>(mMarkers);
    }
    
    public boolean add(Marker marker)
    {
      return mMarkers.add(marker);
    }
  }
}
