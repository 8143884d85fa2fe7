/*
 * Stand-in for com.nds.vgdrm.api.download.VGDrmOTTDownloader of the VGDrm device DRM SDK (not served by any
 * registry here): the download-to-go engine. It books requested items into the local catalogue (their queue
 * order is the catalogue order) and, while enabled, fetches the top queued item itself on a background thread:
 * its HLS playlist and then the playlist's segments one by one into the content directory, one item at a
 * time, going on after a pause from the segments already there. A test can hold downloads between segments
 * (allowSegments). State changes and progress go out as local broadcasts with the download categories.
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

import java.io.ByteArrayOutputStream;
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

    private static final int TIMEOUT_MS = 30000;
    /** Guards how many more segments downloads may fetch, see allowSegments. */
    private static final Object sGate = new Object();
    private static int sSegmentsAllowed = -1;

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

    /**
     * Fetches the item's HLS playlist, then its segments one at a time into the item's segment directory (a segment
     * there from before is kept), reporting progress in playable milliseconds (the segments' durations) after each.
     * Once all are there, the playlist, pointing at them, is written to the item's file.
     */
    private void download(VGDrmDownloadAsset asset) {
        boolean completed = false;
        try {
            URL url = new URL(asset.getUrl());
            HttpURLConnection connection = open(url);
            asset.setExpiration(connection.getExpiration());
            String[] lines = new String(read(connection), "UTF-8").split("\r?\n");
            File directory = asset.getSegmentDirectory();
            directory.mkdirs();
            List<Integer> segments = new ArrayList<Integer>();
            List<Long> durations = new ArrayList<Long>();
            long duration = 0;
            long total = 0;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("#EXTINF:")) {
                    String value = lines[i].substring("#EXTINF:".length()).split(",")[0];
                    duration = (long) (Double.parseDouble(value) * 1000);
                } else if (lines[i].trim().length() > 0 && !lines[i].startsWith("#")) {
                    segments.add(i);
                    durations.add(duration);
                    total += duration;
                }
            }
            long available = 0;
            completed = true;
            for (int n = 0; n < segments.size(); n++) {
                int line = segments.get(n);
                File segment = new File(directory, n + ".ts");
                if (!segment.isFile()) {
                    if (!(completed = awaitTurn(asset))) {
                        break;
                    }
                    File partial = new File(directory, n + ".part");
                    try (OutputStream out = new FileOutputStream(partial)) {
                        out.write(read(open(new URL(url, lines[line].trim()))));
                    }
                    if (!partial.renameTo(segment)) {
                        throw new IOException("Cannot keep " + segment);
                    }
                }
                lines[line] = directory.getName() + "/" + segment.getName();
                available += durations.get(n);
                asset.setProgress(available, total);
                notifyProgress(asset);
            }
            completed = completed && isActive(asset);
            if (completed) {
                StringBuilder playlist = new StringBuilder();
                for (String line : lines) {
                    playlist.append(line).append('\n');
                }
                try (OutputStream out = new FileOutputStream(asset.getLocalPath())) {
                    out.write(playlist.toString().getBytes("UTF-8"));
                }
            }
        } catch (IOException | RuntimeException e) {
            completed = false;
            Log.w(LOG_TAG, "Download of record " + asset.getRecordId() + " failed: " + e);
        } catch (InterruptedException e) {
            completed = false;
            Thread.currentThread().interrupt();
        }
        finish(asset, completed ? VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED : VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED);
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int count; (count = in.read(buffer)) != -1; ) {
                content.write(buffer, 0, count);
            }
            return content.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * For tests of an app: downloads fetch only count more segments, then hold before the next one until more are
     * allowed; a negative count (as at the start) lets them run freely.
     */
    public static void allowSegments(int count) {
        synchronized (sGate) {
            sSegmentsAllowed = count;
            sGate.notifyAll();
        }
    }

    /** Waits while downloads are held; true when the item may fetch its next segment, false once it is no longer active. */
    private boolean awaitTurn(VGDrmDownloadAsset asset) throws InterruptedException {
        synchronized (sGate) {
            while (sSegmentsAllowed == 0 && isActive(asset)) {
                sGate.wait(50);
            }
            if (sSegmentsAllowed > 0) {
                sSegmentsAllowed--;
            }
            return isActive(asset);
        }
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
                asset.deleteContent();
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
