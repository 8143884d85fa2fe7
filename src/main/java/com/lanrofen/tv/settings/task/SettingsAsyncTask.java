/*
 * Fetches an account's university settings off the main thread and, on success, copies them into
 * the persistent cache before reporting back. doInBackground builds the request URL from the
 * account number and runs the request. onPostExecute, which AsyncTask runs on the main thread,
 * then writes five cached fields and notifies the callback. A result without SUCCESS status is
 * dropped with no callback. A separate helper reads a bundled settings JSON from the app assets.
 */
package com.lanrofen.tv.settings.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.SettingsRequest;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SettingsAsyncTask extends AsyncTask<Void, Void, SettingsRequest.SettingsResult>
{
    private static final String SPEC_U_SETTINGS_ASSETS_FOLDER = "settings";
    private static final String SPEC_U_SETTINGS_FILE_NAME = "universityWisconsinSettings.json";

    private Context mContext;
    private OnSettingsResultCallback mCallback;
    private String mAccountNum;

    public SettingsAsyncTask(Context context, String accountNum, OnSettingsResultCallback callback)
    {
        mContext = context;
        mAccountNum = accountNum;
        mCallback = callback;
    }

    @Override
    protected SettingsRequest.SettingsResult doInBackground(Void... params)
    {
        // The path segment is the account number with a leading slash, e.g. account 12345 gives
        // "/12345"; a null account would give "/null" by string concatenation.
        String target = "/" + mAccountNum;
        String universitySettingsUrl = ServiceHelper.getUniversitySettingsUrl(target);
        SettingsRequest settingsRequest = new SettingsRequest(universitySettingsUrl);
        SettingsRequest.SettingsResult settingsResult = settingsRequest.executeUniversitySettingsTemporary();

        return settingsResult;
    }


    @Override
    protected void onPostExecute(SettingsRequest.SettingsResult settingsResult)
    {
        super.onPostExecute(settingsResult);

        // Only a SUCCESS status is cached and reported; any other status ends here without calling
        // the callback.
        if (settingsResult.getStatus() == BaseResult.SUCCESS)
        {
            // The cache is written before the callback, so a later
            // SettingsProvider.requestSettingsFile for the same account finds a matching cached
            // university account number and skips the network.
            PersistentCache persistentCache =  SpectrumCache.getInstance().getPersistentCache();
            persistentCache.setUniversityFullName(settingsResult.getUniversityFullName());
            persistentCache.setUniversitySupportName(settingsResult.getUniversitySupportName());
            persistentCache.setUniversitySupportEmail(settingsResult.getUniversitySupportEmail());
            persistentCache.setUniversitySupportPhone(settingsResult.getUniversitySupportPhone());
            persistentCache.setUniversityAccountNumber(settingsResult.getUniversityAccountNumber());

            if(mCallback != null)
            {
                mCallback.onSettingsFetchSuccess(settingsResult);
            }
        }
    }


    /**
     * Reads the asset at "settings" + separator + file name into a UTF-8 string, using a buffer
     * sized from available(); any IOException is printed and null is returned.
     */
    public String fetchJsonFromAssets()
    {
        String jsonString = null;
        try
        {
            InputStream is = mContext.getAssets().open(SPEC_U_SETTINGS_ASSETS_FOLDER + File.separator + SPEC_U_SETTINGS_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            jsonString =  null;
        }

        return jsonString;
    }


    /**
     * Called only for successful results, on the main thread from onPostExecute.
     */
    public interface OnSettingsResultCallback
    {
        void onSettingsFetchSuccess(SettingsRequest.SettingsResult result);
    }
}
