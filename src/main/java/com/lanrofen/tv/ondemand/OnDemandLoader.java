/*
 * Loads one on-demand folder through CacheFolderLoader, which calls requestFolder, and reports
 * each result by posting a FolderLoadedEvent on the default EventBus. The request asks for the
 * folder to a set depth and result size. When the device is off the home network, it asks only for
 * titles streamable everywhere. A failed load still posts an event, carrying an empty folder with
 * the requested id, so listeners matching on id can react.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;
import android.content.Loader;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.OnDemandRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.mylibrary.loader.CacheFolderLoader;
import com.lanrofen.tv.ondemand.event.FolderLoadedEvent;

import de.greenrobot.event.EventBus;

public class OnDemandLoader extends CacheFolderLoader {

	private static final String LOG_TAG = OnDemandLoader.class.getSimpleName();

	private String mFolderId;
	private String mFolderName;
	private int mFolderDepth = 1;
	private boolean mOutOfHome;

	public OnDemandLoader(Context context, String folderName, String folderId, int resultSize,
			int depth, boolean outOfHome) {
		// Cached per network as well, since an out-of-home load holds fewer titles.
		super(folderId + "_" + outOfHome, context);
		mFolderId = folderId;
		mFolderName = folderName;
		mResultSize = resultSize;
		mFolderDepth = depth;
		mOutOfHome = outOfHome;
	}

	/**
	 * This constructor leaves the depth at its default of 1.
	 */
	public OnDemandLoader(Context context, String folderName, String folderId,
		int resultSize, boolean outOfHome) {
		// Cached per network as well, since an out-of-home load holds fewer titles.
		super(folderId + "_" + outOfHome, context);
		mFolderId = folderId;
		mFolderName = folderName;
		mResultSize = resultSize;
		mOutOfHome = outOfHome;
	}

	@Override
	public void onLoadFinished(Loader<Folder> listLoader, Folder folder) {
		Log.d(LOG_TAG, "onLoaderFinished");

		if (folder != null) {
			Log.d(LOG_TAG, "Posting event with children: " + folder.getChildren().size());
		}
		else {
			folder = new Folder(mFolderId);
			Log.w(LOG_TAG, String.format("Failed to load folder with ID '%s', returning empty folder", mFolderId));
		}

		EventBus.getDefault().post(new FolderLoadedEvent(folder));
	}

	@Override
	protected Folder requestFolder() {
		OnDemandRequest request = new OnDemandRequest(ServiceHelper.getOnDemandUrl(mFolderId));
		request.setDepth(mFolderDepth);
		request.setResultSize(mResultSize);
		request.setIncludeDeliveries(true);

		if (mOutOfHome) {
			request.setStreamableEverywhere(true);
		}

		Folder f;
		OnDemandRequest.OnDemandResult result = request.execute(mFolderId);
		if (result.getStatus() == BaseResult.SUCCESS) {
			f = result.getFolder();
			// The requested id and name replace those in the response, so the fragment can match
			// the event against the ids it tracks.
			f.setFolderId(mFolderId);
			f.setName(mFolderName);
		} else {
			f = null;
			Log.e(LOG_TAG, "OnDemand service failure.");
		}
		return f;
	}

}
