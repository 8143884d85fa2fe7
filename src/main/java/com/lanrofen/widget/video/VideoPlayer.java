package com.lanrofen.widget.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.lanrofen.core.model.CurrentVideoType;

/**
 * Base for player views. Subclasses supply playback, captions and audio tracks; this class keeps
 * only the video type, the state listener and the start offset.
 */
public abstract class VideoPlayer extends FrameLayout
{
    static final String LOGGING_TAG = VideoPlayer.class.getSimpleName();
    protected String mCCLanguage;

    protected CurrentVideoType mCurrentVideoType;

    public void setCurrentVideoType(CurrentVideoType currentVideoType)
    {
        this.mCurrentVideoType = currentVideoType;
    }

    public CurrentVideoType getCurrentVideoType()
    {
        return mCurrentVideoType;
    }

  /**
   * Captures and send video state to listeners, see {@link
   * VideoPlayer.VideoStateListener VideoPlayer.VideoStateListener}
   */
  private VideoStateListener mStateListener;

  /**
   * 0 until setOffset receives a non-zero value.
   */
  private int mStartOffset;

  public VideoPlayer(Context context)
  {
    super(context);
  }

  public VideoPlayer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VideoPlayer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Inflate and configure layout for video device
   *
   * @param context
   */
  public abstract void init(Context context);

    /**
     * Sets the URI of the content to be played.
     *
     * @param uri
     */
    public abstract void setVideoUri(Uri uri);

  /**
   * Starts the playback.
   */
  public abstract void start();

    /**
     * Stop the playback.
     */
    public abstract void stop();

    /**
     * Pauses the playback, if playing.
     */
    public abstract void pause();

    /**
     * Seek on the media to the given position.
     *
     * @param position
     */
    public abstract void seekTo(long position);

  /**
   * Returns the duration of the media.
   *
   * @return
   */
  public abstract int getDuration();

  /** Clean up. */
  public abstract void destroy();

  public abstract void enableSubtitle(boolean enabled);

  public abstract boolean isPlaying();

    /**
     * Returns whether or not the playback is paused.
     *
     * @return
     */
    public abstract boolean isPaused();

  public int getOffset()
  {
    return mStartOffset;
  }

  public abstract void resizeVideo(int width, int height);

  public abstract void setOnPreparedListener(OnPreparedListener onPreparedListener);

    public interface OnPreparedListener
    {
        /**
         * Fired when the player is prepared and ready to play.
         */
        void onPrepared();
    }

  public abstract void setOnErrorListener(OnErrorListener onErrorListener);

  public interface OnErrorListener
  {
    /**
     * @param error
     */
    void onError(int error);
  }

  /**
   * Listener for the buffering state of the video.
   */
  public abstract void setOnBufferListener(OnBufferListener onBufferListener);

    public interface OnBufferListener
    {
        /** On Buffer Start. */
        void onBufferStart();

        /** On Buffer Stop. */
        void onBufferStop();
    }

    /** ClosedCaption related method. */
    public abstract void setCurrentClosedCaptionLanguage(String language);

    public abstract int getCurrentClosedCaptionLanguage();

    public abstract String[] getClosedCaptionLanguages();

    /** Audio Related method. */
    public abstract void setMediaStreamAudio(int audioPid);

    public abstract int getCurrentAudioStream();

    public abstract String[] getAudioStreams();

    /**
     * Replaces any previous listener. Nothing in this class calls it; subclasses decide when to
     * fire onReady, onContentInfoSet and onTime.
     */
    public void setStateListener(VideoStateListener stateListener)
    {
        this.mStateListener = stateListener;
    }

    public VideoStateListener getStateListener()
    {
        return mStateListener;
    }

    public interface VideoStateListener
    {
    /**
     * On Player ready.
     */
    void onReady();

    public void onContentInfoSet();

        /**
         * Updates video timestamp and total duration of video.
         *
         * @param millisecondsOfVideoPlayed
         * @param duration
         */
        void onTime(int millisecondsOfVideoPlayed, int duration);
    }

    /**
     * Zero is ignored rather than stored, so once an offset is set it cannot be put back to 0
     * here. Negative values are accepted.
     */
    public void setOffset(int startOffset)
    {
        if (startOffset == 0)
        {
            Log.d(LOGGING_TAG, "Not allowed to set offset as 0!");
            return;
        }
        mStartOffset = startOffset;
    }
}
