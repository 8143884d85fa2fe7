/*
 * Supplies university settings for the current account by posting a SettingsUniversityEvent on the
 * default event bus. requestSettingsFile answers from the persistent cache when the stored
 * university account number is non-empty and equals the current account. Otherwise it starts
 * SettingsAsyncTask with itself as callback, and that task's success path caches the data and
 * leads to the same event type. Subscribers see one event shape whichever path ran, and nothing is
 * posted when a fetch fails.
 */
package com.lanrofen.tv.settings.task;

import android.content.Context;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.SettingsRequest;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.settings.event.SettingsUniversityEvent;

import de.greenrobot.event.EventBus;

public class SettingsProvider implements SettingsAsyncTask.OnSettingsResultCallback
{
    private static final String LOG_TAG = SettingsProvider.class.getSimpleName();
    private Context mContext;

    public SettingsProvider(Context context)
    {
        mContext = context;
    }


    public void requestSettingsFile()
    {
        PersistentCache persistentCache =  SpectrumCache.getInstance().getPersistentCache();
        String accountNumber = persistentCache.getAccount();

        // Cache hit example: cached university account "A1" with current account "A1" posts
        // immediately. An empty cached number, or "A1" against "B2", starts a fetch instead.
        if(!persistentCache.getUniversityAccountNumber().isEmpty() &&
                persistentCache.getUniversityAccountNumber().equals(accountNumber))
        {
            SettingsRequest.SettingsResult result = buildSpecUSettingsFromCache();
            EventBus.getDefault().post(new SettingsUniversityEvent(result));
        }
        else
        {
            new SettingsAsyncTask(mContext, persistentCache.getAccount(), this).execute();
        }
    }


    @Override
    public void onSettingsFetchSuccess(SettingsRequest.SettingsResult result)
    {
        EventBus.getDefault().post(new SettingsUniversityEvent(result));
    }


    public void finish()
    {
    }


    /**
     * Rebuilds a result from the five cached fields and marks it SUCCESS, so it looks like what a
     * successful fetch delivers.
     */
    private SettingsRequest.SettingsResult buildSpecUSettingsFromCache()
    {
        SettingsRequest.SettingsResult result = new SettingsRequest.SettingsResult();
        PersistentCache persistentCache =  SpectrumCache.getInstance().getPersistentCache();
        result.setUniversityFullName(persistentCache.getUniversityFullName());
        result.setUniversitySupportName(persistentCache.getUniversitySupportName());
        result.setUniversitySupportEmail(persistentCache.getUniversitySupportEmail());
        result.setUniversitySupportPhone(persistentCache.getUniversitySupportPhone());
        result.setUniversityAccountNumber(persistentCache.getUniversityAccountNumber());
        result.setStatus(BaseResult.SUCCESS);

        return result;
    }
}
