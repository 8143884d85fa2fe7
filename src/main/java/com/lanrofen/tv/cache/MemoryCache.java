package com.lanrofen.tv.cache;

import android.support.v4.util.LruCache;

import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Feature;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.DeepLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * App-wide in-memory state. Only the title and series detail caches are guarded by locks; the
 * other fields have no synchronization.
 */
public class MemoryCache {

	//contains cached title details
	private final static int TITLE_DETAILS_MAX_COUNT = 3;
	/**
	 * Holds at most 3 titles; adding a fourth evicts the least recently used one.
	 */
	private final LruCache<String, Title> mTitleDetailsCache = new LruCache<String, Title>(TITLE_DETAILS_MAX_COUNT);
	//for thread-safe access to the title details cache
	private ReadWriteLock mTitleDetailsLock = new ReentrantReadWriteLock();

	//contains cached series details
	private final static int SERIES_DETAILS_MAX_COUNT = 5;
	/**
	 * Holds at most 5 series, evicting the least recently used one.
	 */
	private final LruCache<String, Series> mSeriesDetailsCache = new LruCache<String, Series>(SERIES_DETAILS_MAX_COUNT);
	//for thread-safe access to the series details cache
	private ReadWriteLock mSeriesDetailsLock = new ReentrantReadWriteLock();

	//cached folders and set top boxes
	private Map<String,Folder> mFolderCache;
	/**
	 * Absolute expiry times in epoch millis per folder id; a folder with no entry here never
	 * expires.
	 */
	private Map<String,Long> mFolderExpirations;
	/**
	 * Starts empty, so getSetTopBoxes returns an empty list rather than null until something else
	 * is cached.
	 */
	private List<Device> mSetTopBoxCache = new ArrayList<>();

	//entitled channels and providers
	private Set<Integer> mEntitledChannels = null;
	private Set<Integer> mEntitledProviders = null;

	//title items by content type
	private Map<Content.ContentType,String> mTitleItemMap = new HashMap<>();

	//whether the download queue is expanded
	private Boolean mIsDownloadQueueExpanded = true;

	//streamable channels and their titles
	private Map<Channel, Title> mStreamableChannelsCache;
	private long mStreamableChannelsRefreshedTime = 0;

	private Map<Agreement.AgreementType, Agreement> mAgreements = new HashMap<>(3);

	private GuideCache mGuideCache;
	private ChannelCache mChannelCache = new ChannelCache();

	List<Feature> mFeatureFlags;

	//deep link
	private DeepLink mDeepLink;

	//alternate entry point
	private String mAlternateEntryPoint;

	//selected search tab
	private int mSelectedSearchTab;

	//whether the endpoints have been initialized
	private boolean mAreEndPointsInitialized;

	//keep track of whether or not the device has been registered for university
	private boolean mDeviceRegisteredForUniversity = false;

	/**
	 * Package-private; SpectrumCache creates it with the guide data directory.
	 */
	MemoryCache(String guideDataDirectory) {
		mGuideCache = new GuideCache(guideDataDirectory);
	}

	public GuideCache getGuideCache() {
		return mGuideCache;
	}

	public ChannelCache getChannelCache() {
		return mChannelCache;
	}

	public void setTitleItemMap(Map<Content.ContentType,String> map) {
		this.mTitleItemMap = map;
	}

	public Map<Content.ContentType,String> getTitleItemMap() { return this.mTitleItemMap; }

	public void clearTitleItemMap() { this.mTitleItemMap.clear(); }

	public void setEntitledChannels(Set<Integer> entitledChannels) {
		this.mEntitledChannels = entitledChannels;
	}

	public Set<Integer> getEntitledChannels() {
		return this.mEntitledChannels;
	}

	public void clearEntitledChannels() {
		mEntitledChannels = null;
	}

	public Set<Integer> getEntitledProviders() {
		return this.mEntitledProviders;
	}


	public void clearEntitledProviders() {
		mEntitledProviders = null;
	}

	public void setEntitledProviders(Set<Integer> entitledProviders) {
		this.mEntitledProviders = entitledProviders;
	}

	public void clearEntitlements() {
		//clear channels
		clearEntitledChannels();
		//clear providers
		clearEntitledProviders();
	}

	public Boolean isDownloadQueueExpanded() {
		return mIsDownloadQueueExpanded;
	}

	public void setDownloadQueueExpanded(Boolean expanded) {
		mIsDownloadQueueExpanded = expanded;
	}

	/**
	 * Cache the folder with no expiration time so it will remain in the cache until the cache is
	 * cleared.
	 */
	public void cacheFolder(String folderId, Folder folder) {

		// Created lazily; clearFolders sets it back to null.
		if(mFolderCache == null){
			mFolderCache = new HashMap<>();
		}

		//cache the folder
		mFolderCache.put(folderId, folder);
	}

	/**
	 * Clears the cache for a specific folder
	 */
	public void clearFolder(String folderId) {

		if(mFolderCache != null && mFolderCache.containsKey(folderId)) {
			//clear folder from cache
			mFolderCache.remove(folderId);
		}

		if(mFolderExpirations != null && mFolderExpirations.containsKey(folderId)) {
			//clear expiration
			mFolderExpirations.remove(folderId);
		}
	}

	/**
	 * Clear all folders and their associated expiration times
	 */
	public void clearFolders() {
		if(mFolderCache != null) {
			mFolderCache.clear();
			mFolderCache = null;
		}

		if(mFolderExpirations != null) {
			mFolderExpirations.clear();
			mFolderExpirations = null;
		}
	}

	/**
	 * Get the folder from the cache.
	 * If an expiration exists but it has expired, the folder does not exist.
	 */
	public Folder getFolder(String folderId) {

		//by default folder not in cache
		Folder folder = null;

		//the cache isn't even populated, get out
		if(mFolderCache != null) {

			//if the folder has an expiration,
			//check to see if it is valid
			if(mFolderExpirations != null && mFolderExpirations.containsKey(folderId)) {

				//if the folder has an expiration time
				//check against current time and see if it has expired
				long expiration = mFolderExpirations.get(folderId);

				// The stored time is a wall-clock deadline, not a duration. Example: to expire in
				// five minutes, pass System.currentTimeMillis() + 300000. A folder is still valid
				// at the exact deadline.
				if(expiration < System.currentTimeMillis()) {

					//cached item is expired!
					//clear from cache
					clearFolder(folderId);

					//clear expiration from list
					mFolderExpirations.remove(folderId);

					//done, get out
					return null;
				}
			}

			//if folder exists, get from cache
			//if not, this will return null
			folder = mFolderCache.get(folderId);
		}

		//return the folder if it exists
		return folder;
	}

	/**
	 * Cache the folder with an expiration time.
	 */
	public void cacheFolder(String folderId, Folder folder, long expirationTime) {

		//cache the folder
		cacheFolder(folderId, folder);

		// The overload without an expiration never removes an expiration already stored for the
		// id.
		if(mFolderExpirations == null) {
			//if expiration hasn't been created yet, create it
			this.mFolderExpirations = new HashMap<>();
		}

		//set expiration
		mFolderExpirations.put(folderId, expirationTime);
	}

	/**
	 * This caches the full title details into memory.
	 */
	public void cacheTitleDetails(Title titleDetail) {

		//if cached, return
		if(isTitleDetailLoaded(titleDetail.getTitleId())) {
			// An already cached title is kept, not replaced, so newer details for the same id are
			// ignored until it is evicted or cleared. The check and the put take separate locks,
			// so two callers can both put.
			return;
		}

		//obtain write lock
		mTitleDetailsLock.writeLock().lock();

		try {
			//full title not already in cache, add to cache
			mTitleDetailsCache.put(titleDetail.getTitleId(), titleDetail);
		} finally {
			//done, unlock so changes can be published
			mTitleDetailsLock.writeLock().unlock();
		}//done updating
	}

	public void clearTitleDetails() {
		//obtain lock
		mTitleDetailsLock.writeLock().lock();

		try {
			//clear cache
			mTitleDetailsCache.evictAll();
		}finally {
			mTitleDetailsLock.writeLock().unlock();
		}
	}

	/**
	 * Determines if a title is loaded.
	 */
	public boolean isTitleDetailLoaded(String titleId) {
		// A get counts as an access, so this check also marks the title as recently used.
		boolean isLoaded = false;

		//obtain read lock
		mTitleDetailsLock.readLock().lock();

		try {

			//a full title with the id is found
			if(mTitleDetailsCache.get(titleId) != null) {
				isLoaded = true;
			}
		}finally{
			mTitleDetailsLock.readLock().unlock();
		}

		return isLoaded;
	}

	/**
	 * Gets cached title details.
	 * If the title doesn't exist, null will be returned.
	 * @param titleId id of title
	 * @return title information
	 */
	public Title getTitleDetail(String titleId) {
		//full title doesn't yet exists
		Title fullTitle = null;

		//obtain read lock
		mTitleDetailsLock.readLock().lock();

		try {

			//get title
			fullTitle = mTitleDetailsCache.get(titleId);
		} finally {
			mTitleDetailsLock.readLock().unlock();
		}

		return fullTitle;

	}

	/**
	 * This caches the full series details into memory.
	 */
	public void cacheSeriesDetails(Series series) {

		//if cached, return
		if(isSeriesLoaded(series.getSeriesId())) {
			// An already cached series is kept, not replaced, so newer details for the same id are
			// ignored until it is evicted or cleared.
			return;
		}

		//obtain write lock
		mSeriesDetailsLock.writeLock().lock();

		try {
			//full series not already in cache, add to cache
			mSeriesDetailsCache.put(series.getSeriesId(), series);
		} finally {
			//done, unlock so changes can be published
			mSeriesDetailsLock.writeLock().unlock();
		}//done updating
	}

	public void clearSeriesDetails() {
		//obtain lock
		mSeriesDetailsLock.writeLock().lock();

		try {
			//clear cache
			mSeriesDetailsCache.evictAll();
		}finally {
			mSeriesDetailsLock.writeLock().unlock();
		}
	}

	/**
	 * Determines if a series is loaded.
	 */
	public boolean isSeriesLoaded(String seriesId) {
		boolean isLoaded = false;

		//obtain read lock
		mSeriesDetailsLock.readLock().lock();

		try {

			//a full series with the id is found
			if(mSeriesDetailsCache.get(seriesId) != null) {
				isLoaded = true;
			}
		}finally{
			mSeriesDetailsLock.readLock().unlock();
		}

		return isLoaded;
	}

	/**
	 * Gets cached series details.
	 * If the series doesn't exist, null will be returned.
	 */
	public Series getSeriesDetail(String seriesId) {
		//full series doesn't yet exists
		Series fullSeries = null;

		//obtain read lock
		mSeriesDetailsLock.readLock().lock();

		try {

			//get series
			fullSeries = mSeriesDetailsCache.get(seriesId);
		} finally {
			mSeriesDetailsLock.readLock().unlock();
		}

		return fullSeries;

	}

	/**
	 * Caches all The User's Set Top Boxes.
	 */
	public void cacheSetTopBoxes(List<Device> setTopBoxes) { mSetTopBoxCache = setTopBoxes; }

	/**
	 * Returns a list of the cached user's Set Top Boxes.
	 */
	public List<Device> getSetTopBoxes() { return mSetTopBoxCache; }

	/**
	 * Removes all Set Top Boxes
	 */
	public void clearSetTopBoxes(){
		// Empties the list most recently passed to cacheSetTopBoxes in place; if null was cached
		// there is nothing to clear.
		if (mSetTopBoxCache != null)
		{
			mSetTopBoxCache.clear();
		}
	}

	public Map<Channel,Title> getStreamableChannelsCache() { return mStreamableChannelsCache; }

	public void cacheStreamableChannels(Map<Channel, Title> channelLineup) {
		//cache streamable channels
		mStreamableChannelsCache = channelLineup;

	}

	public void clearStreamableChannelsCache() {
		if(mStreamableChannelsCache != null){
			mStreamableChannelsCache.clear();
			// The refresh time is reset only when a map has been cached.
			mStreamableChannelsRefreshedTime = 0;
		}
	}

	public long getStreamableChannelsRefreshedTime(){ return mStreamableChannelsRefreshedTime; }

	public void setStreamableChannelsRefreshedTime(){ mStreamableChannelsRefreshedTime = System.currentTimeMillis(); }

	public DeepLink getDeepLink(){
		return mDeepLink;
	}

	public void cacheDeepLink(DeepLink deepLink){
		mDeepLink = deepLink;
	}

	public void clearDeepLink(){ mDeepLink = null; }

	public String getAlternateEntryPoint(){ return mAlternateEntryPoint; }

	public void cacheAlternateEntryPoint(String alternateEntryPoint){
		mAlternateEntryPoint = alternateEntryPoint;
	}

	public boolean areEndPointsInitialized() {
		return mAreEndPointsInitialized;
	}

	public void setAreEndPointsInitialized(boolean areEndPointsInitialized) {
		this.mAreEndPointsInitialized = areEndPointsInitialized;
	}

	public int getSelectedSearchTab() { return this.mSelectedSearchTab; }
	public void setSelectedSearchTab(int selected) { this.mSelectedSearchTab = selected; }
	/**
	 * Goes through the singleton, so it resets the tab on the instance that SpectrumCache holds.
	 */
	public void clearSelectedSearchTab() { SpectrumCache.getInstance().getMemoryCache().setSelectedSearchTab(0); }

	public void clearAlternateEntryPoint(){ mAlternateEntryPoint = null; }

	public Agreement get(Agreement.AgreementType type) { return mAgreements.get(type); }

	/**
	 * One agreement per type; putting a type again replaces it.
	 */
	public void put(Agreement.AgreementType type, Agreement agreement) { mAgreements.put(type, agreement); }

	public void clearAgreements() {
		mAgreements.clear();
	}

	public boolean isDeviceRegisteredForUniversity() {
		return mDeviceRegisteredForUniversity;
	}

	public void setDeviceRegisteredForUniversity(boolean deviceRegisteredForUniversity) {
		this.mDeviceRegisteredForUniversity = deviceRegisteredForUniversity;
	}

    public List<Feature> getFeatureFlags() {
        return mFeatureFlags;
    }

    public void setFeatureFlags(List<Feature> featureFlags) {
        mFeatureFlags = featureFlags;
    }

    /**
     * The first flag with a matching name decides the result; each flag's name must be non-null.
     */
    public boolean isFeatureEnabled(String name) {
        if(!Utils.isEmpty(mFeatureFlags)) {
            for(Feature flag : mFeatureFlags) {
                if(flag.getName().equals(name)) {
                    return flag.isEnabled();
                }
            }
        }

        return false;
    }

	/**
	 * Keeps series details, feature flags, the deep link, the alternate entry point and the
	 * selected search tab.
	 */
	public void clearAll() {

		//folders
		clearFolders();
		//streamable channels
		clearStreamableChannelsCache();
		//title details
		clearTitleDetails();
		//providers
		clearEntitledProviders();
		//channels
		clearEntitledChannels();
		//title item map
		clearTitleItemMap();
		//guide data
		mGuideCache.clear();
		//channel data
		mChannelCache.clear();
		//set top boxes
		clearSetTopBoxes();
		//TV Agreements
        clearAgreements();
        //device registration for university
        mDeviceRegisteredForUniversity = false;

		//reset download queue to expanded
		mIsDownloadQueueExpanded = true;
        mAreEndPointsInitialized = false;

		//request garbage collection
		System.gc();
	}


}
