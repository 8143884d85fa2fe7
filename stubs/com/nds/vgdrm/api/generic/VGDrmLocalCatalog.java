/*
 * Stand-in for com.nds.vgdrm.api.generic.VGDrmLocalCatalog of the VGDrm device DRM SDK (not served by any registry
 * here): the assets booked for download on this device, in download priority order. It is kept as a JSON file in
 * the files dir of the app that configured the controller, and read back from it after a restart. The catalogue
 * object is also the lock the downloader holds while it changes the queue.
 */
package com.nds.vgdrm.api.generic;

import android.content.Context;
import android.util.Log;

import com.nds.vgdrm.api.download.VGDrmDownloadAsset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VGDrmLocalCatalog {
    private static final String LOG_TAG = VGDrmLocalCatalog.class.getSimpleName();
    private static final String CATALOG_FILE = "vgdrm_catalog.json";

    public static final int ERROR_ASSET_NOT_FOUND = 2001;

    private final List<VGDrmDownloadAsset> mAssets = new ArrayList<VGDrmDownloadAsset>();
    private long mLastRecordId;
    private File mFile;

    public synchronized int getTotalOfAssets() {
        return getAssets().size();
    }

    /** A snapshot of up to count assets from position start, in priority order. */
    public synchronized VGDrmAssetList createList(int start, int count) {
        List<VGDrmDownloadAsset> assets = getAssets();
        int from = Math.max(0, Math.min(start, assets.size()));
        int to = Math.max(from, Math.min(from + count, assets.size()));
        return new VGDrmAssetList(assets.subList(from, to));
    }

    /** The catalogue's own asset object for the record, or null. */
    public synchronized VGDrmAsset getAssetByRecordId(long recordId) {
        for (VGDrmDownloadAsset asset : getAssets()) {
            if (asset.getRecordId() == recordId) {
                return asset;
            }
        }
        return null;
    }

    /** Removes the asset and its downloaded content; a download of it that is running stops. */
    public void deleteAsset(VGDrmAsset asset) throws VGDrmCatalogException {
        synchronized (this) {
            if (asset == null || !getAssets().remove(asset)) {
                throw new VGDrmCatalogException(ERROR_ASSET_NOT_FOUND, "Asset is not in the local catalog");
            }
            save();
        }
        ((VGDrmDownloadAsset) asset).deleteContent();
    }

    public void deleteAllAssets() throws VGDrmCatalogException {
        List<VGDrmDownloadAsset> deleted;
        synchronized (this) {
            deleted = new ArrayList<VGDrmDownloadAsset>(getAssets());
            getAssets().clear();
            save();
        }
        for (VGDrmDownloadAsset asset : deleted) {
            asset.deleteContent();
        }
    }

    /**
     * The live queue in priority order, loaded from the configured app's file when first needed; hold the catalogue
     * lock while using it.
     */
    public synchronized List<VGDrmDownloadAsset> getAssets() {
        Context context = VGDrmFactory.getInstance().getVGDrmController().getContext();
        File file = context == null ? null : new File(context.getFilesDir(), CATALOG_FILE);
        if (file != null && !file.equals(mFile)) {
            mFile = file;
            mAssets.clear();
            mLastRecordId = 0;
            if (file.exists()) {
                load(file);
            }
        }
        return mAssets;
    }

    /** A new record id, never 0 and never given before in this catalogue. */
    public synchronized long newRecordId() {
        getAssets();
        return ++mLastRecordId;
    }

    public synchronized void save() {
        getAssets();
        if (mFile == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(mFile)) {
            JSONArray assets = new JSONArray();
            for (VGDrmAsset asset : mAssets) {
                assets.put(asset.toJSON());
            }
            JSONObject catalog = new JSONObject().put("lastRecordId", mLastRecordId).put("assets", assets);
            out.write(catalog.toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "Cannot write " + mFile + ": " + e.getMessage());
        }
    }

    private void load(File file) {
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            JSONObject catalog = new JSONObject(new String(data, "UTF-8"));
            mLastRecordId = catalog.optLong("lastRecordId");
            JSONArray assets = catalog.getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                mAssets.add(new VGDrmDownloadAsset(assets.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "Cannot read " + file + ": " + e.getMessage());
        }
    }
}
