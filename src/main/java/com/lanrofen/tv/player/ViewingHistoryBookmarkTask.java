/*
 * Fetches the viewing history bookmark for one delivery on a worker thread. On the main thread it
 * then stores the bookmark in the persistent cache under the title id and posts a BookmarkEvent.
 * The event carries the delivery set through setDelivery, or null if none was set.
 */
package com.lanrofen.tv.player;

import android.os.AsyncTask;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.ViewingHistoryRequest;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.BookmarkEvent;

import de.greenrobot.event.EventBus;

public class ViewingHistoryBookmarkTask extends AsyncTask<Void, Void, ViewingHistoryRequest.ViewingHistoryResult> {
    private static final String LOG_TAG = ViewingHistoryBookmarkTask.class.getSimpleName();

    private Delivery mDelivery;
    private String mDeliveryId;
    private String mTitleId;

    public ViewingHistoryBookmarkTask(String deliveryId, String titleId) {
        mDeliveryId = deliveryId;
        mTitleId = titleId;
    }

    public void setDelivery(Delivery delivery) {
        mDelivery = delivery;
    }

    @Override
    protected ViewingHistoryRequest.ViewingHistoryResult doInBackground(Void... params) {
        // A task that is already cancelled skips the request; AsyncTask then calls onCancelled
        // instead of onPostExecute, so nothing is cached.
        if (isCancelled()) {
            return null;
        }
        
        ServiceHelper.getBookmarkUrl(mDeliveryId);
        
        ViewingHistoryRequest request = new ViewingHistoryRequest(ServiceHelper.getBookmarkUrl(mDeliveryId));
        return request.execute();
    }

    @Override
    protected void onPostExecute(ViewingHistoryRequest.ViewingHistoryResult result) {
        // A null result stores and posts nothing. The cache is written before the event is posted,
        // so subscribers that read the cache see the new bookmark.
        if (result != null) {
            SpectrumCache.getInstance().getPersistentCache().setBookmark(mTitleId, result.getBookmark());
            EventBus.getDefault().post(new BookmarkEvent(mDelivery, mTitleId, result.getBookmark()));
        }
    }
}
