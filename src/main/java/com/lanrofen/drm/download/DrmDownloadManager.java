/*
 * Keeps a process-wide singleton: initialize creates a CiscoDownloadManager once, and getInstance
 * returns null before that. The manager owns a list of incomplete and a list of completed
 * downloads, plus two listener lists it notifies. Subclasses fill the lists in
 * refreshDownloadsInternal and implement queueing, pausing, resuming and removal. This base class
 * provides lookups by record id, delivery id or content, listener dispatch, user settings
 * persisted in the "PersistentDRMPreferences" SharedPreferences, and a free-space check. Because
 * it extends BroadcastReceiver, every concrete subclass must supply onReceive.
 */
package com.lanrofen.drm.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanrofen.common.Log;
import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;
import com.lanrofen.drm.download.event.DownloadsInitializedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for general download handling
 */
public abstract class DrmDownloadManager extends BroadcastReceiver
{
    private static final String LOGGING_TAG = "charter.drm."
            + DrmDownloadManager.class.getSimpleName();

    public static final boolean ALWAYS_RESTRICT_CELLULAR_DOWNLOADING = true;

    protected static DrmDownloadManager sInstance;

    // Cisco error codes
    protected static int BOOKING_FAILED_VENDOR_CODE = -1168197103;

    // Normal Variables
    protected boolean mIsUserPaused = false;
    /**
     * Incomplete downloads are held in priority order, since getTopPriorityDownload takes index 0.
     * The list getters hand out these live lists, not copies.
     */
    protected List<DrmDownload> mDownloads;
    protected List<DrmDownload> mCompletedDownloads;

    private boolean mDownloadsInitialized = false;
    protected List<DrmDownload.OnStateChangedListener> mStateChangeListeners;
    protected List<OnDownloadListChangedListener> mDownloadListChangedListeners;
    /**
     * A Boolean so that null can mean not yet read from preferences;
     * isAllowedDownloadingOnCellularNetwork loads it lazily.
     */
    protected Boolean mAllowDownloadingOnCellularNetwork;
    private SharedPreferences mPrefs;

    // Constructor,Singleton pattern
    protected DrmDownloadManager(Context context)
    {
        // setup download settings storage
        mPrefs = context.getSharedPreferences("PersistentDRMPreferences",
                Context.MODE_PRIVATE);

        mDownloads = new ArrayList<DrmDownload>();
        mCompletedDownloads = new ArrayList<DrmDownload>();
        mStateChangeListeners = new ArrayList<DrmDownload.OnStateChangedListener>();
        mDownloadListChangedListeners = new ArrayList<OnDownloadListChangedListener>();

        // Restores the user's pause choice so that it survives process restarts.
        mIsUserPaused = mPrefs.getBoolean("UserPausedDownload", false);
    }

    /**
     * @return whether the current connection is cellular
     */
    public boolean isCellularDownloadAgreementViolated()
    {
        // Returns true on any cellular connection, whatever the user's cellular-download setting
        // is.
        return (NetworkConnectivityChecker.getInstance().isConnectionCellular());
    }

    public boolean areDownloadsInitialized()
    {
        return mDownloadsInitialized;
    }

    public void setAreDownloadsInitialized(boolean downloadsInitialized)
    {
        this.mDownloadsInitialized = downloadsInitialized;
        // The DownloadsInitializedEvent is posted only when the flag becomes true, never when it
        // is cleared.
        if (downloadsInitialized){
            EventBus.getDefault().post(new DownloadsInitializedEvent());
        }
    }

    // Instantiate the proper DownloadManager
    public static DrmDownloadManager getInstance()
    {
        return sInstance;
    }

    public static void initialize(Context ctx)
    {
        // Creates the instance only once, so later calls are ignored whatever their context;
        // getInstance returns null until this has run.
        if (sInstance == null)
        {
            sInstance = new CiscoDownloadManager(ctx);
        }
    }

    // List accessors
    public List<DrmDownload> getIncompleteDownloads()
    {
        return mDownloads;
    }

    public DrmDownload getDownload(long downloadRecordId)
    {

        return getDownloadInList(mDownloads, downloadRecordId);
    }

    public List<DrmDownload> getCompletedDownloads()
    {
        return mCompletedDownloads;
    }

    public DrmDownload getCompletedDownload(long downloadRecordId)
    {
        return getDownloadInList(mCompletedDownloads, downloadRecordId);
    }

    public List<DrmDownload> getFullListOfDownloads()
    {
        // Returns a new list with completed downloads first and then incomplete ones, so callers
        // may modify it without touching the manager's lists.
        List<DrmDownload> temp = new ArrayList<DrmDownload>(mCompletedDownloads);
        temp.addAll(mDownloads);
        return temp;

    }

    /**
     * Linear scan that returns the first download whose record id matches, or null when none does.
     */
    private DrmDownload getDownloadInList(List<DrmDownload> list, long downloadRecordId)
    {
        DrmDownload toReturn = null;
        for (DrmDownload download : list)
        {
            long recordId = download.getRecordId();
            if (recordId == downloadRecordId)
            {
                toReturn = download;
                break;
            }
        }

        return toReturn;
    }

    // Change updates
    public void addStateChangedListener(DrmDownload.OnStateChangedListener listener)
    {
        mStateChangeListeners.add(listener);
    }

    public void removeStateChangedListener(DrmDownload.OnStateChangedListener listener)
    {
        mStateChangeListeners.remove(listener);
    }

    public void addDownloadListChangedListener(OnDownloadListChangedListener listener)
    {
        mDownloadListChangedListeners.add(listener);
    }

    public void removeDownloadListChangedListener(OnDownloadListChangedListener listener)
    {
        mDownloadListChangedListeners.remove(listener);
    }

    // Settings
    public boolean isAllowedDownloadingOnCellularNetwork()
    {
        // Defaults to true when the preference is absent. After the first read the value is cached
        // and prefs are not consulted again.
        if (mAllowDownloadingOnCellularNetwork == null)
        {
            mAllowDownloadingOnCellularNetwork = mPrefs
                    .getBoolean("UseCellularData", true);
        }

        return mAllowDownloadingOnCellularNetwork;
    }

    public void setAllowDownloadingOnCellularNetwork(boolean allowDownloadingOnCellularNetwork)
    {
        mAllowDownloadingOnCellularNetwork = allowDownloadingOnCellularNetwork;
        // The cache is updated before the asynchronous apply, so later reads see the new value at
        // once.
        mPrefs.edit().putBoolean("UseCellularData", mAllowDownloadingOnCellularNetwork).apply();
    }

    public void setUserPausedDownload(boolean isUserPaused)
    {
        mIsUserPaused = isUserPaused;
        mPrefs.edit().putBoolean("UserPausedDownload", mIsUserPaused).apply();
    }

    public boolean isPausedByUser()
    {
        // Unlike the cellular setting, this re-reads preferences on every call and overwrites the
        // field.
        mIsUserPaused = (mPrefs.getBoolean("UserPausedDownload", false));
        return mIsUserPaused;
    }

    // Callback Functions
    protected void fireStateChangedCallback(DrmDownload download, DrmDownload.State oldState,
            DrmDownload.State newState)
    {
        Log.d(LOGGING_TAG, "Firing State Change for " + download.getName() + " old= "
                + oldState.getDownloadState() + " new= " + newState.getDownloadState());

        // Iterates over a copy so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        List<DrmDownload.OnStateChangedListener> listeners = new ArrayList<DrmDownload.OnStateChangedListener>(
                mStateChangeListeners);
        for (DrmDownload.OnStateChangedListener listener : listeners)
        {
            listener.stateChanged(download, oldState, newState);
        }

    }

    protected void fireDownloadListChangedCallback()
    {
        Log.d(LOGGING_TAG, "Firing Downloads List Changed");

        // Builds one fresh combined list and passes that same list to every listener.
        List<DrmDownload> list = getFullListOfDownloads();
        List<OnDownloadListChangedListener> listeners = new ArrayList<OnDownloadListChangedListener>(mDownloadListChangedListeners);
        for (OnDownloadListChangedListener listener : listeners)
        {
            listener.onDownloadListChanged(list);
        }
    }

    public interface OnDownloadListChangedListener
    {

        public void onDownloadListChanged(List<DrmDownload> list);
    }

    public DrmDownload getDownloadInProgress()
    {
        DrmDownload inProgress = null;
        for (DrmDownload download : mDownloads)
        {
            if (download.getState().isDownloadInProgress())
            {
                inProgress = download;
                break;
            }
        }

        return inProgress;
    }

    public DrmDownload getTopPriorityDownload() {
        return (mDownloads.size() > 0) ? mDownloads.get(0) : null;
    }

    // Queue Management Methods
    public abstract void queueDownload(Context context, Delivery delivery, boolean isHqVersion);

    /**
     * @return true if a download request procedure can be started
     */
    public boolean canDownload()
    {
        // The base class always permits a download; subclasses may override this.
        return true;
    }

    public abstract void removeDownload(DrmDownload download);

    public abstract void removeAllDownloads();

    protected abstract void refreshDownloadsInternal();

    public void refreshDownloadList()
    {
        // The flag is false while the subclass rebuilds the lists, then set true and the event
        // posted. If refreshDownloadsInternal throws, the flag stays false and no event is posted.
        mDownloadsInitialized = false;
        refreshDownloadsInternal();
        mDownloadsInitialized = true;
        EventBus.getDefault().post(new DownloadsInitializedEvent());
    }

    // State functions
    public abstract void pauseDownload(DrmDownload download);

    public abstract void resumeDownload(DrmDownload download);

    public DrmDownload getDownloadForContent(Content content)
    {
        Title title = null;

        // Only a Title or a Delivery resolves to a title; any other Content returns null.
        if (content instanceof Title)
        {
            title = (Title) content;
        }
        else if (content instanceof Delivery)
        {
            title = (((Delivery) content).getTitle());
        }

        if (title != null)
        {
            // Completed downloads are searched before incomplete ones, and titles are matched with
            // Title.equals.
            if (getCompletedDownloads() != null)
            {
                for (DrmDownload down : getCompletedDownloads())
                {
                    if (down.getTitle().equals(title))
                    {
                        return down;
                    }
                }
            }
            if (getIncompleteDownloads() != null)
            {
                for (DrmDownload down : getIncompleteDownloads())
                {
                    if (down.getTitle().equals(title))
                    {
                        return down;
                    }
                }
            }
        }

        return null;
    }

    public DrmDownload getDownloadForDeliveryId(String deliveryId)
    {
        // This lookup searches incomplete downloads first, the reverse of getDownloadForContent,
        // which matters only if one delivery id appears in both lists.
        if (mDownloads != null)
        {
            for (DrmDownload down : mDownloads)
            {
                if (down.getDeliveryId().equals(deliveryId))
                {
                    return down;
                }
            }
        }

        if (mCompletedDownloads != null)
        {
            for (DrmDownload down : mCompletedDownloads)
            {
                if (down.getDeliveryId().equals(deliveryId))
                {
                    return down;
                }
            }
        }

        return null;

    }

    /**
     * @param deliveryId comparison key to instantiate local download
     * @return download instance to be played in a localized environment
     */
    public DrmDownload getDrmDownload(String deliveryId)
    {
        List<DrmDownload> avalDownloads = getCompletedDownloads();
        DrmDownload returnDownload = null;

        // Searches only completed downloads and skips entries without a delivery. A null id or an
        // empty list returns null.
        if ((deliveryId != null) && (avalDownloads != null) && !avalDownloads.isEmpty())
        {
            for (DrmDownload download : avalDownloads)
            {
                if ((download.getDelivery() != null) && download.getDelivery()
                        .getDeliveryId()
                        .equals(deliveryId))
                {
                    returnDownload = download;
                    break;
                }
            }
        }

        return returnDownload;
    }

    /**
     * This method will check both the memory currently in use as well as the space required
     * to download the delivery to determine if there will be enough space remaining to download the file
     *
     * @param delivery
     * @return boolean - if there is enough memory on the device to store the delivery
     */
    public boolean haveEnoughMemoryToDownload(Delivery delivery)
    {
        long avail = MemoryUtil.getAvailableInternalMemorySizeBytes();

        long pendingDownloadBytes = this.getPendingDownloadBytes();

        // The HQ size is used only when the delivery has HD but no SD format; every other case
        // uses the SQ size.
        long deliveryBytes = (delivery.hasHDFormat() && !delivery.hasSDFormat()) ? delivery
                .getHqFileInfo()
                .getFileSize() : delivery.getSqFileInfo().getFileSize();

        // For example, 2,000,000,000 bytes available minus 500,000,000 pending leaves
        // 1,500,000,000 bytes. That exceeds 1,000,000,000 plus 209,715,200, so a
        // 1,000,000,000-byte delivery fits.
        long spaceThatWillBeRemaining = avail - pendingDownloadBytes;

        // keep 200 MB free beyond the download
        return spaceThatWillBeRemaining > deliveryBytes + 209715200L;
    }

    public long getPendingDownloadBytes()
    {
        long bytesPending = 0;

        for (DrmDownload download : this.getIncompleteDownloads())
        {
            // Adds what each incomplete download still needs for its selected file; for example,
            // 40% of a 1,000,000,000-byte file adds 600,000,000.
            bytesPending += download.getFileInfo().getFileSize() - download.getState()
                    .getDownloadedAmount();
        }

        return bytesPending;
    }
}
