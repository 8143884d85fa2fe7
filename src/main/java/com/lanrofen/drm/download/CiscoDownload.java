/*
 * Wraps a VGDrmAsset from the com.nds.vgdrm library as a DrmDownload. The download's delivery,
 * title and HQ flag are kept as JSON in the asset's custom metadata: the asset constructor reads
 * them back, and save writes them. Asset id, record id and expiry come from the wrapped asset.
 * Duration, and expiry when the asset reports zero minutes, are read from the local catalog's copy
 * that has the same record id. When no asset is set, the getters return "", -1, not expired and 0.
 */
package com.lanrofen.drm.download;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.drm.DrmManager;
import com.nds.vgdrm.api.download.VGDrmDownloadAsset;
import com.nds.vgdrm.api.generic.VGDrmAsset;
import com.nds.vgdrm.api.generic.VGDrmFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CiscoDownload extends DrmDownload
{
    private static final String LOGGING_TAG = "charter.drm." + CiscoDownload.class.getSimpleName();

    private VGDrmAsset mAsset;

    public VGDrmAsset getAsset()
    {
        return mAsset;
    }

    public void setAsset(VGDrmAsset asset)
    {
        mAsset = asset;
    }

    public CiscoDownload(VGDrmAsset asset)
    {
        super();
        mAsset = asset;

        try
        {
            // If the custom metadata is not valid JSON, the JSONObject constructor throws before
            // checkTitleDetailsForRepopulation runs, and the error is only logged.
            deserialize(new JSONObject(mAsset.getCustomMetadataJSON()));
            checkTitleDetailsForRepopulation();
        }
        catch (JSONException e)
        {
            Log.e(LOGGING_TAG, "Error creating CiscoDownload from asset");
        }
    }

    /**
     * Leaves mAsset null until setAsset or setNativeObject supplies one, so until then the getters
     * below return their no-asset defaults.
     */
    protected CiscoDownload(Delivery delivery)
    {
        super(delivery);
    }

    private void checkTitleDetailsForRepopulation()
    {
        DrmManager.getInstance().getDrmApi().populateTitleDetails(this.getTitle());
    }

    @Override
    public String getAssetId()
    {
        return (mAsset == null) ? "" : mAsset.getAssetId();
    }

    @Override
    public long getRecordId()
    {
        return (mAsset == null) ? -1 : mAsset.getRecordId();
    }

    @Override
    public Object getNativeObject()
    {
        return mAsset;
    }

    @Override
    public void setNativeObject(Object nativeObj)
    {
        mAsset = (VGDrmAsset) nativeObj;
    }

    @Override
    public boolean isExpired()
    {
        boolean assetExpired = false;

        if (mAsset != null)
        {
            int timeLeftInMinutes = mAsset.getTimeLeftToExpirationMinutes();
            // Only a negative count means expired, so an asset reporting exactly 0 minutes still
            // counts as valid.
            assetExpired = (timeLeftInMinutes < 0);
        }

        return assetExpired;
    }

    @Override
    public int getTimeToExpirationInMinutes()
    {
        int timeLeftInMinutes = 0;
        if (mAsset != null)
        {
            timeLeftInMinutes = mAsset.getTimeLeftToExpirationMinutes();
            // When the asset reports 0 minutes and has a nonzero record id, the method looks up
            // the local catalog asset with that record id and returns its value instead.
            if (timeLeftInMinutes == 0 && mAsset.getRecordId() != 0)
            {
                VGDrmDownloadAsset localMirroredAsset = ((VGDrmDownloadAsset) VGDrmFactory.getInstance().getVGDrmLocalCatalog().getAssetByRecordId(mAsset.getRecordId()));
                timeLeftInMinutes = localMirroredAsset.getTimeLeftToExpirationMinutes();
            }
        }

        return timeLeftInMinutes;
    }

    @Override
    public long getTimetoExpirationInMilliseconds()
    {
        // The 60L literal makes the multiplication run in long. For example, 20160 minutes gives
        // 1,209,600,000 ms.
        return getTimeToExpirationInMinutes() * 60L * 1000;
    }

    @Override
    public void save(String serializedDownload)
    {
        if (mAsset != null)
        {
            // Receives the JSON string built by DrmDownload.serialize, which the asset constructor
            // later parses back; with no asset the string is dropped.
            mAsset.setCustomMetadataJSON(serializedDownload);
        }
    }

    @Override
    public long getDuration()
    {
        long duration = 0;
        // Duration comes only from the local catalog copy, so a missing asset or a record id of 0
        // yields 0.
        if (mAsset != null && mAsset.getRecordId() != 0)
        {
            VGDrmDownloadAsset localMirroredAsset = ((VGDrmDownloadAsset) VGDrmFactory.getInstance().getVGDrmLocalCatalog().getAssetByRecordId(mAsset.getRecordId()));
            duration = localMirroredAsset.getDuration();
        }

        return duration;
    }
}
