/*
 * Implements a DrmVideoManager whose three playback entry points, for live TV, VOD streams and
 * downloaded assets, start no playback. Each one fires the error callback with code 3, and the
 * constructor ignores its Context.
 */
package com.lanrofen.drm;

import android.content.Context;

import com.lanrofen.drm.download.DrmDownload;

public class MockDrmVideoManager extends DrmVideoManager
{
    MockDrmVideoManager(Context context)
    {
        super();
    }

    @Override
    protected void playLiveTvVideo(Context context, String videoSourceId)
    {
        fireOnErrorCallback(Integer.valueOf(3));
    }

    @Override
    protected void playVodStream(Context context, String deliveryId)
    {
        fireOnErrorCallback(Integer.valueOf(3));
    }

    @Override
    protected void playDownloadAfterChecks(DrmDownload download)
    {
        fireOnErrorCallback(Integer.valueOf(3));
    }
}
