/*
 * Fetches the title-to-item mapping on a background thread, then, back on the main thread, stores
 * it in the shared memory cache. TitleItemMappingProvider starts it only when the cached map is
 * empty.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.TitleItemMappingRequest;
import com.lanrofen.tv.cache.SpectrumCache;

public class TitleItemMappingAsyncTask extends AsyncTask<Void, Void, TitleItemMappingRequest.TitleItemMappingResult> {
    private static final String LOG_TAG = TitleItemMappingAsyncTask.class.getSimpleName();
    
    @Override
    protected TitleItemMappingRequest.TitleItemMappingResult doInBackground(Void... voids) {
        TitleItemMappingRequest request = new TitleItemMappingRequest(ServiceHelper.getTitleItemMappingUrl());
        return request.execute();
    }

    @Override
    protected void onPostExecute(TitleItemMappingRequest.TitleItemMappingResult result) {
        // A failure is only logged at debug level and does not stop the next step, so a mapping
        // that arrives along with an error code is still cached.
        if (result.getErrorCode() != null || result.getStatus() != BaseResult.SUCCESS) {
            Log.d(LOG_TAG, "Title Item Mapping request failed: " + result.getErrorCode());
        }

        // Only a non-null mapping is stored, so when none comes back the map already in the cache
        // stays as it is.
        if (result.getTitleItemMapping() != null) {
            SpectrumCache.getInstance().getMemoryCache().setTitleItemMap(result.getTitleItemMapping());
        }
    }
}
