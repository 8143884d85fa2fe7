/*
 * Sends the bookmark offset for one delivery id off the main thread: builds a
 * ViewingHistoryRequest on the bookmark URL from ServiceHelper and returns the result of
 * executePutList.
 */
package com.lanrofen.tv.player;

import android.os.AsyncTask;

import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.ViewingHistoryRequest;

public class UpdateBookmarkTask extends AsyncTask<Void, Void, ViewingHistoryRequest.ViewingHistoryResult>
{
    private static final String LOG_TAG = UpdateBookmarkTask.class.getSimpleName();
    private String mDeliveryId;
    private long mOffset;

    /**
     * The int offset is widened to long when stored.
     */
    public UpdateBookmarkTask( String deliveryId, int offset )
    {
        this.mDeliveryId = deliveryId;
        this.mOffset = offset;
    }

    @Override
    protected ViewingHistoryRequest.ViewingHistoryResult doInBackground(Void... params)
    {
        // If the task was cancelled before work began, it returns null and makes no request.
        if( isCancelled() )
        {
            return null;
        }

        ViewingHistoryRequest request = new ViewingHistoryRequest( ServiceHelper.getBookmarkUrl( mDeliveryId ) );

        ViewingHistoryRequest.ViewingHistoryResult result = request.executePutList( mOffset );
        return result;
    }
}
