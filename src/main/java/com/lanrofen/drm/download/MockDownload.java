/*
 * Implements a DrmDownload with no native asset. Record ids come from a static counter, the asset
 * id equals the delivery id, the expiry is a fixed 20160 minutes and never lapses, and the
 * duration is 5400. serialize returns an empty JSON object without calling save.
 */
package com.lanrofen.drm.download;

import com.lanrofen.core.model.Delivery;

import org.json.JSONObject;

public class MockDownload extends DrmDownload
{
    @SuppressWarnings("unused")
    private static final String LOGGING_TAG = MockDownload.class.getSimpleName();

    private static int sRecordIdCtr = 0;
    private int mRecordId;

    public MockDownload(Delivery delivery)
    {
        super(delivery);
        // Instances receive 0, 1, 2 and so on in the order they are created.
        mRecordId = sRecordIdCtr++;
    }

    @Override
    public long getRecordId()
    {
        return mRecordId;
    }

    @Override
    public Object getNativeObject()
    {
        // The download itself serves as its native object, and setNativeObject ignores its
        // argument.
        return this;
    }

    @Override
    public void setNativeObject(Object nativeObj)
    {
        // ignore
    }

    @Override
    public JSONObject serialize()
    {
        return new JSONObject();
    }

    @Override
    public boolean isExpired()
    {
        return false;
    }

    /**
     * @return 14 days in minutes
     */
    @Override
    public int getTimeToExpirationInMinutes()
    {
        return 20160;
    }

    @Override
    public long getTimetoExpirationInMilliseconds()
    {
        // Computed in int arithmetic: 20160 × 60 × 1000 = 1,209,600,000, which fits below the int
        // maximum before being widened to long.
        return getTimeToExpirationInMinutes() * 60 * 1000;
    }

    @Override
    protected void save(String downloadInfo)
    {
    }

    @Override
    public String getAssetId()
    {
        return getDeliveryId();
    }

    @Override
    public long getDuration()
    {
        return 5400;
    }

}
