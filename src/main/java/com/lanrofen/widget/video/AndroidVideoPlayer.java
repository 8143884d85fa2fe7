/*
 * Plays video through a platform VideoView that fills this container, and turns MediaPlayer
 * callbacks into the VideoPlayer listener interfaces. Setup installs prepared and error callbacks
 * on the VideoView. When preparation finishes, the MediaPlayer is kept and set to full volume. It
 * is also given an info listener that maps first-frame and buffering events to buffer start and
 * stop. The listener fields are read only when each callback fires, so they can be set before or
 * after a URI is given. Playback control goes straight to the VideoView, except seeking, which
 * uses the kept MediaPlayer.
 */
package com.lanrofen.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

public class AndroidVideoPlayer extends VideoPlayer {

    private static final String LOGGING_TAG = AndroidVideoPlayer.class.getSimpleName();

    private VideoView mVideoView;
    /**
     * Set only in onPrepared; stays null until a video has been prepared.
     */
    private MediaPlayer mMediaPlayer;
    private OnBufferListener mBufferListener;
    private OnErrorListener mErrorListener;
    private OnPreparedListener mPreparedListener;

    public AndroidVideoPlayer(Context context) {
        super(context);
        setup(context);
    }

    public AndroidVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AndroidVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        // Each constructor calls this once, so every instance owns one VideoView child.
        mVideoView = new VideoView(context);

        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mMediaPlayer = mediaPlayer;
                if (mediaPlayer != null) {
                    // Clears any info listener left on the player before the new one is attached.
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.d(LOGGING_TAG, "onInfo " + what);
                            switch (what) {
                                // The first rendered frame and the end of buffering both mean the
                                // picture is moving, so both report a buffer stop.
                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    if (mBufferListener != null) {
                                        mBufferListener.onBufferStop();
                                    }
                                    break;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    if (mBufferListener != null) {
                                        mBufferListener.onBufferStart();
                                    }
                                    break;
                            }
                            // false tells MediaPlayer the info event was not consumed.
                            return false;
                        }
                    });
                }
                // Fires after mMediaPlayer is stored, so the listener can already call seekTo or
                // getDuration.
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mErrorListener != null) {
                    // Only the what code is forwarded; extra is dropped.
                    mErrorListener.onError(what);
                }
                // false reports the error as not handled, so VideoView's own error handling still
                // runs.
                return false;
            }
        });
        addView(mVideoView);
    }

    @Override
    public int getDuration() {
        // Uses the prepared MediaPlayer when there is one, and otherwise asks the VideoView.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : mVideoView.getDuration();
    }

    @Override
    public void setOnBufferListener(OnBufferListener listener) {
        mBufferListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void seekTo(long timeInMs) {
        // mMediaPlayer is null until the first onPrepared, so this needs a prepared video; the
        // time is passed on as int milliseconds.
        mMediaPlayer.seekTo((int) timeInMs);
    }

    @Override
    public void stop() {
        mVideoView.stopPlayback();
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void destroy() {
        // Does the same as stop: playback is halted through the VideoView only.
        mVideoView.stopPlayback();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public boolean isPaused() {
        // Always reports not paused, whatever the VideoView state.
        return false;
    }

    @Override
    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
        // Playback is requested right after the URI is set, so giving a URI also starts the video.
        mVideoView.start();
    }

    @Override
    public void enableSubtitle(boolean enable) {
        // Only logs; captions stay as they are whatever enable is.
        Log.e(LOGGING_TAG, "Does not support CEA-608 subtitles at this point in time");
    }

    @Override
    public void resizeVideo(int width, int height) {
        // Fixes the surface buffer size rather than changing this view's layout size.
        mVideoView.getHolder().setFixedSize(width, height);
    }

    @Override
    public String[] getAudioStreams() {
        return new String[0];
    }

    @Override
    public int getCurrentAudioStream() {
        return 0;
    }

    @Override
    public void setMediaStreamAudio(int track) {

    }

    @Override
    public String[] getClosedCaptionLanguages() {
        return new String[0];
    }

    @Override
    public void setCurrentClosedCaptionLanguage(String language) {

    }

    @Override
    public int getCurrentClosedCaptionLanguage() {
        return 0;
    }

}
