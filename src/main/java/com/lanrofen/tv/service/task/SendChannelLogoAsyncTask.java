/*
 * Downloads an image from a URL into a Bitmap with Glide on a background thread, optionally asking
 * for a specific width through a query parameter. The task result is the bitmap, or null if the
 * download was interrupted or failed.
 */
package com.lanrofen.tv.service.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

/**
 * Initializes a asynchronous request to send down channel logo.
 * 
 */
public class SendChannelLogoAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    
    /**
     * Zero means no width was requested. Passing a width of 0 to the three-argument constructor
     * therefore leaves the URL unchanged.
     */
    private static final int UNASSIGNED_WIDTH = 0;
    private static final String LOGGING_TAG = SendChannelLogoAsyncTask.class.getSimpleName();
    private String mUrl;
    private Context mContext;
    private int mRequestWidth = UNASSIGNED_WIDTH;

    public SendChannelLogoAsyncTask(Context context, String url) {
        mContext = context;
        mUrl = url;
    }
    
    public SendChannelLogoAsyncTask(Context context, String url, int width) {
        this(context, url);
        mRequestWidth = width;
    }
    
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        if (mRequestWidth != UNASSIGNED_WIDTH) {
            // The width is appended to the stored URL. For example, ".../logo.png" with width 120
            // becomes ".../logo.png?w=120".
            mUrl += "?w=" + String.valueOf(mRequestWidth);
        }
        Log.d(LOGGING_TAG, "Downloading bitmap from url " + mUrl);
        try {
            bitmap = Glide.with(mContext)
                .load(mUrl)
                .asBitmap()
                .into(-1, -1) // attempt to use the original resource width and height
                .get();
            Log.d(LOGGING_TAG, "Done downloading bitmap from url " + mUrl);
        } catch (InterruptedException | ExecutionException e) {
            // get() blocks this worker thread until Glide finishes. An interruption or load error
            // is only logged, and bitmap stays null.
            Log.e(LOGGING_TAG, String.format("Failed to download bitmap from %s: %s", mUrl, e.getMessage()));
        }
        return bitmap;
    }        
}
