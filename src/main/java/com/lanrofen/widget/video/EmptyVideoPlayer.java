/*
 * Implements VideoPlayer without decoding any media: it shows an empty SurfaceView that fills the
 * container and keeps only a playing flag. setVideoUri and start set the flag, stop and pause
 * clear it, and isPlaying reports it. Most other calls only log. The listener setters drop their
 * listeners, so no prepared, buffer or error callback ever fires.
 */
package com.lanrofen.widget.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EmptyVideoPlayer extends VideoPlayer {

	private static final String LOGGING_TAG = "EmptvVideoView";

	private SurfaceView          mSurfaceView   			 = null;
	private SurfaceHolder        mSurfaceHolder 			 = null;
	private boolean				 mPlaying	    			 = false;
	private String               mUri         			     = null;

	/**
	 * Only logs surface lifecycle events; nothing is ever drawn onto the surface.
	 */
	private SurfaceHolder.Callback mSurfaceHolderCallback  	 = new SurfaceHolder.Callback()
	{

		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder)
		{
			Log.i(LOGGING_TAG, "Surface Created");

		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
		{
			Log.i(LOGGING_TAG, "Surface Changed");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) 
		{
			Log.i(LOGGING_TAG, "Surface Destroyed");
		}
	};

	public EmptyVideoPlayer(Context context) {
		super(context);
		initView(context);
	}

	public EmptyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmptyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@Override
	public int getDuration() {
		// Always reports 3600, whatever URI was given.
		return 3600;
	}

	private void initView(Context context) 
	{
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceHolderCallback);
		// Requests a 32-bit RGBA pixel format for the surface.
		mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
		addView(mSurfaceView);
	}

	@Override
	public void setOnBufferListener(OnBufferListener listener)
	{
		// The listener is not kept, so no buffer events are ever delivered.
		Log.i(LOGGING_TAG, "setOnBufferListener");
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener)
	{
		Log.i(LOGGING_TAG, "setOnErrorListener");
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener)
	{
		Log.i(LOGGING_TAG, "setOnPreparedListener");
	}

	@Override
	public void seekTo(long timeInMs) 
	{
		// No position is tracked, so seeking changes nothing.
		Log.i(LOGGING_TAG, "seekTo");
	}

	@Override
	public void stop() 
	{
		Log.i(LOGGING_TAG, "stop");
		mPlaying = false;
	}

	@Override
	public void start() 
	{
		// Unlike the other control calls, start does not log.
		mPlaying = true;
	}

	@Override
	public void pause() 
	{
		Log.i(LOGGING_TAG, "pause");
		mPlaying = false;
	}

	@Override
	public void destroy() {
		Log.i(LOGGING_TAG, "destroy");

	}

	@Override
	public void init(Context context) 
	{
		Log.i(LOGGING_TAG, "init");
	}

	@Override
	public boolean isPlaying() {
		Log.i(LOGGING_TAG, "get isPlaying " + mPlaying);
		return mPlaying;
	}

	@Override
	public boolean isPaused() {
		// Always false, even right after pause.
		return false;
	}

	@Override
	public void setVideoUri(Uri uri) 
	{
		Log.i(LOGGING_TAG, "Starting Playing for " + uri);
		// uri must not be null; the player counts as playing as soon as a URI is set, with no
		// prepare step.
		this.mUri = uri.toString();
		mPlaying = true;
	}

	@Override
	public void enableSubtitle(boolean enable)
	{
		Log.i(LOGGING_TAG, "set subtitle " + enable);
	}

	@Override
	public void resizeVideo(int width, int height) 
	{
		// Resizes this container rather than the surface, so it needs existing layout params, such
		// as those set when the view is added to a parent; otherwise getLayoutParams returns null
		// and the next line throws.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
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
	public int getCurrentClosedCaptionLanguage()
	{
		return 0;
	}
}
