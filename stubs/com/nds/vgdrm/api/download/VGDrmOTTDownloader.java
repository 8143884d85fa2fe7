/*
 * Stand-in for com.nds.vgdrm.api.download.VGDrmOTTDownloader of the VGDrm device DRM SDK (not served by any
 * registry here): the download-to-go engine. It books requested items into the local catalogue (their queue
 * order is the catalogue order) and, while enabled, fetches the top queued item itself on a background thread
 * with a plain HTTP GET into the content directory, one item at a time, going on from a partial file when the
 * server answers a range. State changes and progress go out as local broadcasts with the download categories.
 * The end of the rights is the Expires the server sent with the content (none if it sent none).
 */
package com.nds.vgdrm.api.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nds.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.nds.vgdrm.api.generic.VGDrmAssetList;
import com.nds.vgdrm.api.generic.VGDrmFactory;
import com.nds.vgdrm.api.generic.VGDrmLocalCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VGDrmOTTDownloader {
    private static final String LOG_TAG = VGDrmOTTDownloader.class.getSimpleName();

    public static final String ACTION_NOTIFICATION = "com.nds.vgdrm.action.VGDRM_ACTION_NOTIFCATION";
    public static final String CATEGORY_DOWNLOAD_PROGRESS = "com.nds.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS";
    public static final String CATEGORY_DOWNLOAD_STATE_CHANGE = "com.nds.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE";
    public static final String EXTRA_ASSET = "downloadAssetObj";
    public static final String EXTRA_STATE = "downloadState";
    public static final String EXTRA_AVAILABLE_MILLISEC = "availableMilliSec";
    public static final String EXTRA_DURATION = "duration";

    public static final int ERROR_ASSET_NOT_FOUND = 3001;
    public static final int ERROR_INVALID_STATE = 3002;
    public static final int ERROR_ALREADY_TOP_PRIORITY = 3003;

    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int TIMEOUT_MS = 30000;

    private volatile boolean mDownloadEnabled = true;
    /** The asset a download thread is working on; guarded by the catalogue lock. */
    private VGDrmDownloadAsset mActiveAsset;

    /**
     * Books the request and returns its asset at once. Without a URL, a licence token or a configured content
     * directory the booking fails; otherwise the asset is queued and downloading starts if nothing else runs.
     */
    public VGDrmDownloadAsset addDownloadAssetRequest(VGDrmOTTDownloadRequest request) {
        VGDrmLocalCatalog catalog = getCatalog();
        File contentDirectory = VGDrmFactory.getInstance().getVGDrmController().getContentDirectory();
        VGDrmDownloadAsset asset;
        synchronized (catalog) {
            long recordId = catalog.newRecordId();
            String name = request.mUrl == null ? null : Uri.parse(request.mUrl).getLastPathSegment();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            String fileName = "vgdrm_" + recordId + (dot < 0 ? "" : name.substring(dot));
            asset = new VGDrmDownloadAsset(recordId, request, new File(contentDirectory, fileName).getPath());
            catalog.getAssets().add(asset);
            setState(asset, VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING);
            boolean booked = !isEmpty(request.mUrl) && !isEmpty(request.mDrmToken) && contentDirectory != null;
            setState(asset, booked ? VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED : VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED);
        }
        startNextDownload();
        return asset;
    }

    public boolean isDownloadEnabled() {
        return mDownloadEnabled;
    }

    public void enableDownload() {
        mDownloadEnabled = true;
        startNextDownload();
    }

    /** Stops downloading; the item that was downloading goes back to the queue. */
    public void disableDownload() {
        synchronized (getCatalog()) {
            mDownloadEnabled = false;
            if (mActiveAsset != null && mActiveAsset.getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOADING) {
                setState(mActiveAsset, VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED);
            }
        }
    }

    /** Queues a paused or failed item again; a queued or downloading item is left as it is. */
    public void resumeAssetDownload(VGDrmDownloadAsset asset) throws VGDrmDownloadException {
        synchronized (getCatalog()) {
            VGDrmDownloadState state = getQueuedState(asset);
            if (state == VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED || state == VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED) {
                setState(asset, VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED);
            } else if (state != VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED && state != VGDrmDownloadState.VGDRM_DOWNLOADING) {
                throw new VGDrmDownloadException(ERROR_INVALID_STATE, "Cannot resume an asset in state " + state);
            }
        }
        startNextDownload();
    }

    /** Pauses a queued or downloading item; a running download of it stops. */
    public void pauseAssetDownload(VGDrmDownloadAsset asset) throws VGDrmDownloadException {
        synchronized (getCatalog()) {
            VGDrmDownloadState state = getQueuedState(asset);
            if (state == VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED || state == VGDrmDownloadState.VGDRM_DOWNLOADING) {
                setState(asset, VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED);
            } else if (state != VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED) {
                throw new VGDrmDownloadException(ERROR_INVALID_STATE, "Cannot pause an asset in state " + state);
            }
        }
    }

    /** Moves the item one place up the queue; throws once it is at the top. */
    public void increaseDownloadPriority(VGDrmDownloadAsset asset) throws VGDrmDownloadException {
        VGDrmLocalCatalog catalog = getCatalog();
        synchronized (catalog) {
            List<VGDrmDownloadAsset> queue = catalog.getAssets();
            int index = queue.indexOf(asset);
            if (index < 0) {
                throw new VGDrmDownloadException(ERROR_ASSET_NOT_FOUND, "Asset is not queued");
            }
            if (index == 0) {
                throw new VGDrmDownloadException(ERROR_ALREADY_TOP_PRIORITY, "Asset is already at the top");
            }
            Collections.swap(queue, index, index - 1);
            catalog.save();
        }
    }

    /** The number of items not yet completely downloaded. */
    public int getTotalOfDownloadRequests() {
        return getRequests().size();
    }

    public VGDrmAssetList createAssetList(int start, int count) {
        List<VGDrmDownloadAsset> requests = getRequests();
        int from = Math.max(0, Math.min(start, requests.size()));
        return new VGDrmAssetList(requests.subList(from, Math.max(from, Math.min(from + count, requests.size()))));
    }

    /** Starts the top queued item on a background thread when downloading is enabled and nothing runs. */
    public void startNextDownload() {
        final VGDrmDownloadAsset next;
        synchronized (getCatalog()) {
            if (!mDownloadEnabled || mActiveAsset != null) {
                return;
            }
            next = findFirst(VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED);
            if (next == null) {
                return;
            }
            mActiveAsset = next;
            setState(next, VGDrmDownloadState.VGDRM_DOWNLOADING);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(next);
            }
        }, LOG_TAG + "-" + next.getRecordId()).start();
    }

    private void download(VGDrmDownloadAsset asset) {
        boolean completed = false;
        File file = new File(asset.getLocalPath());
        HttpURLConnection connection = null;
        try {
            long received = file.length();
            connection = (HttpURLConnection) new URL(asset.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (received > 0) {
                connection.setRequestProperty("Range", "bytes=" + received + "-");
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + asset.getUrl());
            }
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                received = 0;
            }
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : length + received;
            asset.setExpiration(connection.getExpiration());
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16384];
                int count;
                while (isActive(asset) && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    received += count;
                    if (System.currentTimeMillis() - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = System.currentTimeMillis();
                        asset.setProgress(received, total);
                        notifyProgress(asset);
                    }
                }
                completed = isActive(asset);
            }
            if (completed) {
                asset.setProgress(received, received);
                notifyProgress(asset);
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "Download of record " + asset.getRecordId() + " failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        finish(asset, completed ? VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED : VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED);
    }

    /** Still the item to download: not paused, deleted or interrupted by disabling. */
    private boolean isActive(VGDrmDownloadAsset asset) {
        VGDrmLocalCatalog catalog = getCatalog();
        synchronized (catalog) {
            return mActiveAsset == asset && mDownloadEnabled
                    && asset.getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOADING
                    && catalog.getAssets().contains(asset);
        }
    }

    /**
     * Ends the thread's work on the item: the result counts only if nothing else changed its state meanwhile, and
     * the file of an item deleted meanwhile is removed. Then the next queued item starts.
     */
    private void finish(VGDrmDownloadAsset asset, VGDrmDownloadState result) {
        VGDrmLocalCatalog catalog = getCatalog();
        synchronized (catalog) {
            mActiveAsset = null;
            if (!catalog.getAssets().contains(asset)) {
                new File(asset.getLocalPath()).delete();
            } else if (asset.getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOADING) {
                setState(asset, result);
            } else {
                catalog.save();
            }
        }
        startNextDownload();
    }

    /** The asset's state; a null asset throws NullPointerException, one not in the catalogue the exception. */
    private VGDrmDownloadState getQueuedState(VGDrmDownloadAsset asset) throws VGDrmDownloadException {
        VGDrmDownloadState state = asset.getDownloadState();
        if (!getCatalog().getAssets().contains(asset)) {
            throw new VGDrmDownloadException(ERROR_ASSET_NOT_FOUND, "Asset is not queued");
        }
        return state;
    }

    private VGDrmDownloadAsset findFirst(VGDrmDownloadState state) {
        for (VGDrmDownloadAsset asset : getCatalog().getAssets()) {
            if (asset.getDownloadState() == state) {
                return asset;
            }
        }
        return null;
    }

    private List<VGDrmDownloadAsset> getRequests() {
        VGDrmLocalCatalog catalog = getCatalog();
        List<VGDrmDownloadAsset> requests = new ArrayList<VGDrmDownloadAsset>();
        synchronized (catalog) {
            for (VGDrmDownloadAsset asset : catalog.getAssets()) {
                if (asset.getDownloadState() != VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED) {
                    requests.add(asset);
                }
            }
        }
        return requests;
    }

    private static VGDrmLocalCatalog getCatalog() {
        return VGDrmFactory.getInstance().getVGDrmLocalCatalog();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Saves the new state and broadcasts it. Called with the catalogue lock held where the change depends on the
     * state before; the broadcast only queues the intent, so no receiver runs under the lock.
     */
    private void setState(VGDrmDownloadAsset asset, VGDrmDownloadState state) {
        asset.setDownloadState(state);
        getCatalog().save();
        notifyState(asset);
    }

    private void notifyState(VGDrmDownloadAsset asset) {
        Intent intent = new Intent(ACTION_NOTIFICATION).addCategory(CATEGORY_DOWNLOAD_STATE_CHANGE);
        intent.putExtra(EXTRA_ASSET, asset);
        intent.putExtra(EXTRA_STATE, asset.getDownloadState().getValue());
        send(intent);
    }

    private void notifyProgress(VGDrmDownloadAsset asset) {
        Intent intent = new Intent(ACTION_NOTIFICATION).addCategory(CATEGORY_DOWNLOAD_PROGRESS);
        intent.putExtra(EXTRA_ASSET, asset);
        intent.putExtra(EXTRA_AVAILABLE_MILLISEC, asset.getAvailableMilliSec());
        intent.putExtra(EXTRA_DURATION, asset.getDuration());
        send(intent);
    }

    private void send(Intent intent) {
        Context context = VGDrmFactory.getInstance().getVGDrmController().getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
