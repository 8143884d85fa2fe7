/*
 * Stand-in for com.nexstreaming.nexplayerengine.NexVideoRenderer of the NexPlayer engine (not served by any
 * registry here): the video view. The stand-in player decodes no pictures, so the view draws nothing; it keeps
 * the player it is bound to, the output rectangle and whether it is paused, and tells its listener when its size
 * changes so the app can lay the output out again.
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NexVideoRenderer extends SurfaceView implements NexVideoViewFactory.INexVideoView {

    public interface IListener {
        void onDisplayedRectChanged();
    }

    private final Rect mOutputRect = new Rect();
    private IListener mListener;
    private NexPlayer.IVideoRendererListener mRendererListener;
    private NexPlayer mPlayer;
    private boolean mPaused;

    public NexVideoRenderer(Context context) {
        super(context);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScreenPixelFormat(int pixelFormat) {
        getHolder().setFormat(pixelFormat);
    }

    @Override
    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
        mRendererListener = listener;
    }

    @Override
    public void init(NexPlayer player) {
        mPlayer = player;
        mPaused = false;
        if (mRendererListener != null) {
            mRendererListener.onVideoRenderInit(player);
        }
    }

    @Override
    public boolean isInitialized() {
        return mPlayer != null;
    }

    @Override
    public void onResume() {
        mPaused = false;
    }

    @Override
    public void onPause() {
        mPaused = true;
    }

    /** True while paused: the view would show no new pictures. */
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void release() {
        mPlayer = null;
    }

    @Override
    public void setOutputPos(int x, int y, int width, int height) {
        mOutputRect.set(x, y, x + width, y + height);
    }

    /** Where in the view the output is placed. */
    public Rect getOutputRect() {
        return new Rect(mOutputRect);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (mListener != null) {
            mListener.onDisplayedRectChanged();
        }
    }
}
