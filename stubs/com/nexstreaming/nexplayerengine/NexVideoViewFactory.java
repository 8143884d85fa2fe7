/*
 * Stand-in for com.nexstreaming.nexplayerengine.NexVideoViewFactory of the NexPlayer engine (not served by any
 * registry here): holds the interface of the video views a player's output is shown in. NexVideoRenderer is
 * the view that implements it.
 */
package com.nexstreaming.nexplayerengine;

public class NexVideoViewFactory {

    public interface INexVideoView {
        void setScreenPixelFormat(int pixelFormat);

        void setListener(NexVideoRenderer.IListener listener);

        void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener);

        /** Binds the view to the player whose output it shows. */
        void init(NexPlayer player);

        /** True between init and release. */
        boolean isInitialized();

        void onResume();

        void onPause();

        void release();

        void setOutputPos(int x, int y, int width, int height);

        void setVisibility(int visibility);

        int getWidth();

        int getHeight();
    }
}
