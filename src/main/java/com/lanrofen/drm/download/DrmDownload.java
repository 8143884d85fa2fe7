/*
 * Holds one delivery that is being downloaded or has been downloaded. It keeps the Delivery, the
 * choice between HQ and SQ files and a mutable State, and leaves asset ids, expiry, duration and
 * persistence to subclasses. Most accessors delegate to mDelivery, so they need a delivery from
 * the constructor or deserialize. Equality and hashing use the delivery id alone. serialize writes
 * the keys Title, Delivery and IsHqVersion and passes the string to the subclass's save, while
 * deserialize reads the same keys back, so the two must change together.
 */
package com.lanrofen.drm.download;

import com.lanrofen.common.Log;
import com.lanrofen.common.model.parsers.DeliverySerializer;
import com.lanrofen.common.model.parsers.TitleSerializer;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.FileInfo;
import com.lanrofen.core.model.Title;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DrmDownload
{
    private static final String LOGGING_TAG = "charter.drm."
            + DrmDownload.class.getSimpleName();

    /**
     * Replaced wholesale by setState, so a State reference fetched earlier no longer reflects the
     * download.
     */
    private State mState = new State();
    protected Delivery mDelivery;
    /**
     * Selects which FileInfo getFileInfo returns and is persisted under the IsHqVersion key.
     */
    private boolean mIsHqVersion;

    // Properties
    public Delivery getDelivery()
    {
        return mDelivery;
    }

    public State getState()
    {
        return mState;
    }

    public void setState(State state)
    {
        mState = state;
    }

    public boolean isHqVersion()
    {
        return mIsHqVersion;
    }

    public void setIsHqVersion(boolean isHqVersion)
    {
        this.mIsHqVersion = isHqVersion;
    }

    public FileInfo getFileInfo()
    {
        return getFileInfo(mIsHqVersion);
    }

    /**
     * Picks the HQ or SQ file description from the delivery; it throws if mDelivery is still null.
     */
    public FileInfo getFileInfo(boolean isHqVersion)
    {
        FileInfo fileInfo = isHqVersion ? mDelivery.getHqFileInfo() : mDelivery.getSqFileInfo();
        return fileInfo;
    }

    // Methods
    public DrmDownload()
    {

    }

    public DrmDownload(Delivery delivery)
    {
        this();
        this.mDelivery = delivery;
    }

    public abstract String getAssetId();

    public Title getTitle()
    {
        return mDelivery.getTitle();
    }

    public String getDeliveryId()
    {
        return mDelivery.getDeliveryId();
    }

    public abstract long getRecordId();

    public int getTitleBookmark()
    {
        return mDelivery.getTitleBookmark();
    }

    public void setTitleBookmark(int titleBookmark)
    {
        mDelivery.setTitleBookmark(titleBookmark);
    }

    /**
     * A null title yields "" here and in getSortName instead of an exception.
     */
    public String getName()
    {
        return (mDelivery.getTitle() == null) ? "" : mDelivery.getTitle().getName();
    }

    public void setName(String name)
    {
        mDelivery.getTitle().setName(name);
    }

    public String getSortName()
    {
        return (mDelivery.getTitle() == null) ? "" : mDelivery.getTitle().getSortName();
    }

    public abstract long getDuration();

    public abstract boolean isExpired();

    public abstract int getTimeToExpirationInMinutes();

    public abstract long getTimetoExpirationInMilliseconds();

    public abstract Object getNativeObject();

    public abstract void setNativeObject(Object obj);

    /**
     * Hash and equality use only the delivery id, so two downloads of the same delivery count as
     * equal even with different assets or HQ flags. List lookups and removals that rely on equals
     * depend on this.
     */
    public int hashCode()
    {
        return this.getDeliveryId().hashCode();
    }

    public boolean equals(Object other)
    {
        if (other != null && other instanceof DrmDownload)
        {
            return this.getDeliveryId().equals(((DrmDownload) other).getDeliveryId());
        }

        return false;
    }

    // Nested Classes
    public enum DownloadState
    {
        /**
         * Each constant carries a display name that toString returns, such as "Downloading"; the
         * manager's state-change log prints these names.
         */
        BOOKING_FAILED("BookingFailed"), BOOKING("Booking"), DOWNLOADING("Downloading"), PAUSED(
                "Paused"), INTERRUPTED(
                "Interrupted"), QUEUED("Queued"), COMPLETE("Complete");
        private String mName;

        DownloadState(String name)
        {
            mName = name;
        }

        public String toString()
        {
            return mName;
        }
    }

    /**
     * Declared as an inner class so that getDownloadedAmount can reach the owning download's file
     * size. A new State starts as BOOKING with 0 progress and entitled set to true.
     */
    public class State implements Cloneable
    {
        private boolean mIsCheckingRights;
        private boolean mIsActuallyBooking; // BOOKED But not started downloading
        // yet
        private boolean mIsEntitled = true;
        private int mDownloadProgress = 0;
        private DownloadState mDownloadState = DownloadState.BOOKING;

        public void setDownloadState(DownloadState downloadState)
        {
            mDownloadState = downloadState;
        }

        public DownloadState getDownloadState()
        {
            return mDownloadState;
        }

        public int getProgress()
        {
            return mDownloadProgress;
        }

        public void setProgress(int progress)
        {
            mDownloadProgress = progress;
        }

        public boolean isDownloadInProgress()
        {
            return (mDownloadState == DownloadState.DOWNLOADING);
        }

        public boolean isComplete()
        {
            return (mDownloadState == DownloadState.COMPLETE);
        }

        public boolean isPaused()
        {
            return (mDownloadState == DownloadState.PAUSED);
        }

        public boolean isQueued()
        {
            return (mDownloadState == DownloadState.QUEUED);
        }

        public boolean isBooking()
        {
            return (mDownloadState == DownloadState.BOOKING);
        }

        public boolean isInterrupted()
        {
            return (mDownloadState == DownloadState.INTERRUPTED);
        }

        public long getDownloadedAmount()
        {
            // Converts a 0–100 progress percentage into bytes of the currently selected file; for
            // example, 50 on a 1,000,000-byte file gives 500000. The float arithmetic makes the
            // result approximate for very large files.
            return (long) (mDownloadProgress / 100.0f * DrmDownload.this.getFileInfo()
                    .getFileSize());
        }

        /**
         * The rights, booking and entitlement setters are package-private, so only code in this
         * package can change those flags.
         */
        boolean isCheckingRights()
        {
            return mIsCheckingRights;
        }

        void setIsCheckingRights(boolean isCheckingRights)
        {
            mIsCheckingRights = isCheckingRights;
        }

        boolean isActuallyBooking()
        {
            return mIsActuallyBooking;
        }

        void setIsActuallyBooking(boolean isActuallyBooking)
        {
            mIsActuallyBooking = isActuallyBooking;
        }

        public boolean isEntitled()
        {
            return mIsEntitled;
        }

        void setIsEntitled(boolean isEntitled)
        {
            this.mIsEntitled = isEntitled;
        }

        /**
         * Builds a new State for the same owning download and copies all five fields, which gives
         * an independent snapshot of the values at that moment.
         */
        public State clone()
        {
            State clonedState = new State();
            clonedState.setProgress(mDownloadProgress);
            clonedState.setDownloadState(mDownloadState);
            clonedState.setIsCheckingRights(mIsCheckingRights);
            clonedState.setIsActuallyBooking(mIsActuallyBooking);
            clonedState.setIsEntitled(mIsEntitled);

            return clonedState;
        }
    }

    // Callback interface
    public interface OnStateChangedListener
    {
        public void stateChanged(DrmDownload download, DrmDownload.State oldState,
                DrmDownload.State newState);
    }

    // Serialization
    protected abstract void save(String downloadInfo);

    private static final String JSON_DELIVERY = "Delivery";
    private static final String JSON_TITLE = "Title";
    private static final String JSON_HQ_SELECTED = "IsHqVersion";

    /**
     * A missing key is caught and logged, and fields set before the failure keep their new values.
     * For example, a missing Title key leaves the new mDelivery without its title, and
     * mIsHqVersion stays unchanged.
     */
    protected void deserialize(JSONObject downloadInfo)
    {
        try
        {
            // The title is stored under its own key and attached to the delivery afterwards,
            // mirroring how serialize writes the two separately.
            mDelivery = DeliverySerializer.deserialize(downloadInfo.getJSONObject(JSON_DELIVERY));
            mDelivery.setTitle(TitleSerializer.deserialize(downloadInfo.getJSONObject(JSON_TITLE)));
            mIsHqVersion = downloadInfo.getBoolean(JSON_HQ_SELECTED);
        }
        catch (JSONException e)
        {
            Log.e(LOGGING_TAG, "Error deserializing download");
        }
    }

    /**
     * Requires a non-null mDelivery. save runs only if all three puts succeed, while the JSON
     * object is returned in either case.
     */
    public JSONObject serialize()
    {
        JSONObject serializedDownload = new JSONObject();

        JSONObject titleJson = TitleSerializer.serialize(mDelivery.getTitle());
        JSONObject deliveryJson = DeliverySerializer.serialize(mDelivery);

        try
        {
            serializedDownload.put(JSON_TITLE, titleJson);
            serializedDownload.put(JSON_DELIVERY, deliveryJson);
            serializedDownload.put(JSON_HQ_SELECTED, mIsHqVersion);

            save(serializedDownload.toString());
        }
        catch (JSONException e)
        {
            Log.e(LOGGING_TAG, "Error serializing download");
        }

        return serializedDownload;
    }
}
