/*
 * Base logic for an asset detail screen: subclasses build the main content, buttons, adapter and
 * shelves, while this class holds the shared services and state and forwards download commands to
 * the current download operation. The expected order is to construct, then call initialize to
 * register for EventBus events and start the guide lineup provider, then call finish to undo both
 * and drop the callback. Events delivered through EventBus update the set-top box list, the
 * recommendation folder, the completed downloads and the channel pairings, and rebuild the parts
 * of the screen that depend on them. Most accessors return null, and most commands do nothing,
 * while no operation is set.
 */
package com.lanrofen.tv.detail.controller;

import android.content.Context;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.drm.download.event.DownloadsInitializedEvent;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.operation.BaseOperation;
import com.lanrofen.tv.detail.operation.DownloadOperation;
import com.lanrofen.tv.detail.operation.UpgradeOperation;
import com.lanrofen.tv.detail.view.AssetDetailViewHolder;
import com.lanrofen.tv.event.ChannelPairEvent;
import com.lanrofen.tv.event.RecommendationFolderLoadedEvent;
import com.lanrofen.tv.event.SendTvOperationEvent;
import com.lanrofen.tv.event.SetTopBoxEvent;
import com.lanrofen.tv.event.SetTopBoxResultEvent;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.model.ChannelPair;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AssetDetailController <ViewHolder extends AssetDetailViewHolder> {
	/**
	 * Implemented by the hosting screen. The controller calls it for download, registration, error
	 * and set-top box result messages, but only while it is not null.
	 */
	public interface OnAssetDetailsControllerCallback {
    	void launchDownload();
    	void showRegisterDevice();
    	void showRegisterManually();
    	void showQueueMessage();
    	void showCellularMessage();
    	void showOutOfMemoryMessage();
    	void showWifiMessage();
    	void showUnentitled();
    	void showServiceError();
    	void showExceedDeviceLimit();
    	void showVideoQualityMessage();
    	void showLimitedProgrammingMessage();
    	void showVideoError(String title, String message);
    	void setTitle(String title);
    	void showStbMessage(String setTopBoxName, String assetTitle, SetTopBoxResultEvent.Action action, boolean error, SendTvOperationEvent.Type sendDeviceType);
	}

    private static final String LOG_TAG = AssetDetailController.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    protected OnAssetDetailsControllerCallback mCallback;
    protected Context mContext;
    protected ButtonController mButtonController;

    protected Title mTitle;
    
    /**
     * The pending set-top box operation. Selections are applied to it, and it is cleared once its
     * SetTopBoxResultEvent has been handled.
     */
    protected BaseOperation mOperation;
    protected DownloadOperation mDownloadOperation;
    
    protected BaseLoginManager mLoginManager;
    protected PersistentCache mPersistentCache;
    protected MemoryCache mMemCache;
    protected DrmDownloadManager mDownloadManager;
    protected GuideLineupProvider mGuideLineupProvider;
    
    /**
     * Stays null until the download manager reports that downloads are initialized, either in
     * initialize or through DownloadsInitializedEvent.
     */
    protected List<DrmDownload> mCompletedDownloads;
    /**
     * Filled only by a GET_LIST SetTopBoxEvent that carries a non-null device list.
     */
    protected List<Device> mSetTopBoxList;
    protected DrmDownload mDrmDownload;
    protected ViewHolder mViewHolder;
    
    protected Folder mRecommendationFolder;
    protected Map<Integer, ChannelPair> mChannelPairings;
    
    protected String mQuery;
    protected String mSearchResults;
    
    /**
     * Gets the shared managers and caches, but does not register for events. Event handlers run
     * only after initialize.
     */
    public AssetDetailController(Context context, OnAssetDetailsControllerCallback callback) {
        mCallback = callback;
        mContext = context;
        mButtonController = new ButtonController(mContext);
        mLoginManager = BaseLoginManager.getInstance(mContext);
        mPersistentCache = SpectrumCache.getInstance().getPersistentCache();
        mMemCache = SpectrumCache.getInstance().getMemoryCache();
        mDownloadManager = DrmDownloadManager.getInstance();
        mGuideLineupProvider = new GuideLineupProvider(mContext, mMemCache.getGuideCache(), mMemCache.getChannelCache());
    }
    
    /**
     * If downloads are not ready yet, mCompletedDownloads is left null here and is filled later by
     * onEvent(DownloadsInitializedEvent).
     */
    public void initialize() {
    	EventBus.getDefault().register(this);
    	if (mDownloadManager.areDownloadsInitialized()) {
            mCompletedDownloads = mDownloadManager.getCompletedDownloads();
        }
    	
    	mGuideLineupProvider.register();
    	mGuideLineupProvider.createChannelPairing(mContext);
    }

    /**
     * Unregisters and stops the provider. Nulling the callback makes the result handler skip its
     * messages if it is reached afterwards.
     */
    public void finish() {
    	EventBus.getDefault().unregister(this);
    	mGuideLineupProvider.unregister();
    	mGuideLineupProvider.forceStop();
    	
    	mCallback = null;
    }

    public abstract void cancelDownload();
    
    public Title getDownloadTitle() {
        return (mDownloadOperation != null) ? mDownloadOperation.getTitle() : null;
    }

    public Delivery getDownloadDelivery() {
        return (mDownloadOperation != null) ? mDownloadOperation.getDelivery() : null;
    }

    /**
     * Builds the screen in a fixed order: main content, buttons, adapter, then shelves.
     */
    public void setupLayout() {
    	setupMainContent();
    	setupButtons();
    	setupAdapter();
        setupShelves();
    }
    
    /**
     * Ignored when no operation is pending. The same holds for the device setter below.
     */
    public void setSelectedDelivery(Delivery delivery) {
    	if (mOperation != null) {
    		mOperation.setDelivery(delivery);
    	}
    }
    
    public void setSelectedSetTopBox(Device device) {
    	if (mOperation != null) {
    		mOperation.setDevice(device);
    	}
    }

    public List<Delivery> getDeliverySelectionList() {
    	return (mOperation != null) ? mOperation.getDeliveryList() : null;
    }
    
    public Map<Device, List<Delivery>> getDeliverySelectionMap() {
    	return (mOperation != null) ? mOperation.getDeliveryMap() : null;
    }
    
    public List<Device> getSTBSelectionList() {
    	return (mOperation != null) ? mOperation.getDeviceList() : null;
    }
    
    public ArrayList<String> getVideoQualityValues() {
        return (mDownloadOperation != null) ? mDownloadOperation.getVideoQualityValues() : null;
    }
    
    public void downloadStateChanged(DrmDownload drmDownload, DrmDownload.State previousState, DrmDownload.State state) {
    	if (mDownloadOperation != null) {
    		mDownloadOperation.downloadStateChanged(drmDownload, previousState, state);
    	}
    }
    
    public void entitleDeviceForDownload2Go() {
    	if (mDownloadOperation != null) {
    		mDownloadOperation.entitleDeviceForDownload2Go();
    	}
    }
    
    public void startDownload() {
    	if (mDownloadOperation != null) {
    		mDownloadOperation.startDownload();
    	}
    }
    
    public void resetDownload() {
    	if (mDownloadOperation != null) {
    		mDownloadOperation.resetDownload();
    	}
    }

    public void setHighVideoQuality(boolean isHighVideoQuality) {
    	if (mDownloadOperation != null) {
            mDownloadOperation.setHighQuality(isHighVideoQuality);
        }
    }
    
    public void selectQuality() {
    	if (mDownloadOperation != null) {
    		mDownloadOperation.selectQuality();
    	}
    }
    
    protected abstract void setupMainContent();
    protected abstract void setupAdapter();
    protected abstract void setupShelves();
    
    public abstract void setupButtons();

    public void setTitle(Title title) {
        mTitle = title;
    }

    public void setQuery(String query) {
        mQuery = query;
    }
    
    /**
     * Only a GET_LIST action with a non-null device list is used. Buttons and the adapter are
     * rebuilt so they reflect the new boxes.
     */
    public void onEvent(SetTopBoxEvent event) {
    	if (event.getAction() == SetTopBoxEvent.Action.GET_LIST) {
    	    if (event.getDevices() != null) {
    		    mSetTopBoxList = event.getDevices();
                setupButtons();
                setupAdapter();
            }
    	}
    }
    
    /**
     * Handled only while an operation is pending. ACTION_RECORD maps to the RECORD type, and every
     * other action maps to SEND_TO_TV.
     */
    public void onEvent(SetTopBoxResultEvent event) {
    	if (mOperation != null) {
            SendTvOperationEvent.Type type;
            
            switch (event.getAction()) {
            	case ACTION_RECORD:
            	    type = SendTvOperationEvent.Type.RECORD;
            	    break;
            	default:
            	    type = SendTvOperationEvent.Type.SEND_TO_TV;
            	    break;
            }
            
    		// The UI is rebuilt before the message is shown, even when no callback is set.
    		setupButtons();
            setupAdapter();
            
            if (mCallback != null) {
                // Any status other than SUCCESS counts as an error.
                boolean error = (event.getResult().getStatus() != BaseResult.SUCCESS) ? true : false;

                // For an upgrade, the box name comes from the first device flagged for recording
                // and stays null if none is flagged. This relies on mSetTopBoxList having been set
                // by a GET_LIST event, and the asset name comes from mTitle.
                if (mOperation instanceof UpgradeOperation) {
                    String stbName = null;

                    for (Device d : mSetTopBoxList) {
                        if (d.getIsSelectedForRecording()) {
                            stbName = d.getAlias();
                            break;
                        }
                    }

                    mCallback.showStbMessage(stbName, mTitle.getName(), event.getAction(), error, type);
                } else {
                    mCallback.showStbMessage(mOperation.getStbName(), mOperation.getAssetName(), event.getAction(), error, type);
                }
            }
            
    	    // Cleared whether or not a message was shown, so each operation is handled for a
    	    // single result.
    	    mOperation = null;
    	}
    }
    
    public void onEvent(RecommendationFolderLoadedEvent event) {
    	mRecommendationFolder = event.getFolder();
    	setupShelves();
    }
    
    /**
     * The adapter and buttons are rebuilt only when at least one completed download exists. A null
     * or empty list leaves the UI as it is.
     */
    public void onEvent(DownloadsInitializedEvent event) {
    	mCompletedDownloads = mDownloadManager.getCompletedDownloads();
    	if (mCompletedDownloads != null && !mCompletedDownloads.isEmpty()) {
        	setupAdapter();
        	setupButtons();
    	}
    }
    
    /**
     * The pairings are stored without rebuilding any part of the screen. They take effect the next
     * time something reads them.
     */
    public void onEvent(ChannelPairEvent event) {
    	mChannelPairings = event.getPairMap();
    }
}
