/*
 * Drives the network (channel) detail screen: it shows the channel's name and poster, keeps its
 * favorite state, and builds a 24-hour program guide list for that channel. The expected order is
 * initialize(), then setNetworkViewHolder or setFavoriteButton, then initChannelContent, which
 * creates mItems, and then initLineup. Guide data comes back in a GuideLineupEvent. That handler
 * filters and merges the deliveries into mGuideDeliveries, and setupGuide turns them into adapter
 * items and asks mTitleProvider for details of the first title. Later events refresh the adapter,
 * store the network description in the channel cache, update favorites, or start record, download
 * and send-to-TV operations.
 */
package com.lanrofen.tv.detail.controller;

import android.content.Context;
import android.view.View;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.NetworkInfoRequest;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.adapter.NetworkGuideAdapter;
import com.lanrofen.tv.detail.adapter.NetworkGuideItem;
import com.lanrofen.tv.detail.operation.DownloadOperation;
import com.lanrofen.tv.detail.operation.RecordOperation;
import com.lanrofen.tv.detail.operation.SendTvOperation;
import com.lanrofen.tv.detail.task.NetworkDetailsAsyncTask;
import com.lanrofen.tv.detail.task.TitleDetailsProvider;
import com.lanrofen.tv.detail.view.NetworkDetailViewHolder;
import com.lanrofen.tv.event.DownloadOperationEvent;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.event.NetworkDetailEvent;
import com.lanrofen.tv.event.NetworkGuideButtonEvent;
import com.lanrofen.tv.event.ReminderOperationEvent;
import com.lanrofen.tv.event.TitleDetailEvent;
import com.lanrofen.tv.favorite.FavoriteChannelsProvider;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NetworkDetailController extends AssetDetailController<NetworkDetailViewHolder>
{
	private static final String LOG_TAG = NetworkDetailController.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Length of the guide window in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final int GUIDE_END_OFFSET = (24 * 60 * 60 * 1000);

	private NetworkGuideAdapter mGuideAdapter;
	private FavoriteChannelsProvider mFavoriteProvider;
	
    /**
     * Deliveries gathered from lineup chunks. It is null until the first non-empty merge, and
     * setupGuide clears it and sets it back to null after building the list.
     */
    private List<Delivery> mGuideDeliveries;

    /**
     * Adapter rows. setupMainContent creates this list, so setupGuide must not run before it.
     */
    private List<NetworkGuideItem> mItems;
    private Channel mChannel;
    
    private CustomIconCheckedButton mFavoriteButton;
    /**
     * Channel ids as strings, taken from FavoritesLoadedEvent. It stays null until that event
     * arrives, and the favorite button ignores clicks until then.
     */
    private List<String> mFavoriteChannels;

    private TitleDetailsProvider mTitleProvider;

    // --------------------------------------------------------------------------
    // Initialization
    // --------------------------------------------------------------------------

    public NetworkDetailController(Context context, OnAssetDetailsControllerCallback callback)
    {
        super(context, callback);
    }
    
    // --------------------------------------------------------------------------
    // Functional methods
    // --------------------------------------------------------------------------

    public void setChannel(final Channel newChannel)
    {
    	// Nothing is reloaded when the same channel (by equals) is set again. mFavoriteProvider
    	// must already exist, so initialize() has to run first.
    	if (mChannel == null || !mChannel.equals(newChannel))
    	{
    		mChannel = newChannel;
    		
    		// The description is copied from the in-memory channel cache. An empty result triggers
    		// the network request below, and NetworkDetailEvent fills the cache in, so a later
    		// visit to this channel skips the request.
    		mChannel.setNetworkDescription(SpectrumCache.getInstance().getMemoryCache().getChannelCache().getNetworkDescription(newChannel));
            // Favorites arrive through FavoritesLoadedEvent
            mFavoriteProvider.getFavoriteChannels();

            // Start single get network info request if the channel cache doesn't contain the
    		// network description. 
    		if (TextUtils.isEmpty(mChannel.getNetworkDescription()))
    			new NetworkDetailsAsyncTask(String.valueOf(mChannel.getId()), mPersistentCache.getHeadendId(), mPersistentCache.getChannelLineupId()).execute();
    	}
    }

    public void setNetworkViewHolder(NetworkDetailViewHolder viewHolder)
    {
    	mViewHolder = viewHolder;
    	
    	// A favorite button in the holder replaces any button given earlier through
    	// setFavoriteButton. If the holder has none, the earlier button is kept.
    	if (mViewHolder.favorite != null)
    		mFavoriteButton = mViewHolder.favorite;
    }

    public void setFavoriteButton(CustomIconCheckedButton button)
    {
        mFavoriteButton = button;
    }
    
    @Override
	public void initialize()
	{
		super.initialize();
		mFavoriteProvider = new FavoriteChannelsProvider();
		// The result arrives asynchronously as a FavoritesLoadedEvent, not as a return value.
		mFavoriteProvider.getFavoriteChannels();
        mTitleProvider = new TitleDetailsProvider(mContext);
	}
	
    @Override
	public void finish()
	{
		super.finish();

        // The null check plus resetting the field lets finish() run twice without finishing the
        // provider twice.
        if (mTitleProvider != null)
        {
            mTitleProvider.finish();
            mTitleProvider = null;
        }
	}
    
    public void initLineup()
    {
        Log.d(LOG_TAG, "Calling init lineup");
        long beginTime = 0;

        // The window starts at DateUtils.get30MinFloor() and ends 86,400,000 ms (24 hours) after
        // that value. The lineup result comes back through onEvent(GuideLineupEvent).
        beginTime = DateUtils.get30MinFloor();

        long endTime = beginTime + GUIDE_END_OFFSET;

        mGuideLineupProvider.createLineupAsync(mContext, new GuideDataChunk(beginTime, endTime));
    }

    public void initChannelContent(Channel channel)
    {
    	// A null channel is ignored. Otherwise setupMainContent runs after setChannel, so it sees
    	// the new channel.
    	if (channel!=null)
    	{
    		setChannel(channel);
    		setupMainContent();
    	}
    }

    public void addGuideDeliveries(List<Delivery> guideDeliveries)
    {
        // The first non-null list is adopted directly, not copied. Later lists append only the
        // deliveries that contains() (equals) does not already find, so repeated chunks add no
        // duplicates. A null argument changes nothing.
        if (mGuideDeliveries == null && guideDeliveries != null)
            mGuideDeliveries = guideDeliveries;
        else if (guideDeliveries != null)
        {
            if (mGuideDeliveries.isEmpty())
                mGuideDeliveries.addAll(guideDeliveries);
            else
            {
                for (Delivery delivery : guideDeliveries)
                {
                    if (!mGuideDeliveries.contains(delivery))
                        mGuideDeliveries.add(delivery);
                }
            }
        }
    }

    /**
     * Returns the title id of the first delivery, or "" when no deliveries are collected. For
     * deliveries starting Mon 22:00, Mon 23:30 and Tue 01:00, mItems gains: the first delivery
     * (flag true), the second (false), a "Tuesday" header, then the third.
     */
    public String setupGuide()
    {
        Log.d(LOG_TAG, "Calling setup adapter");

        String titleId = "";

        if (Utils.isEmpty(mGuideDeliveries))
        {
            Log.d(LOG_TAG, "Guide empty for setup adapter");
            return titleId;
        }

		Calendar tempCalendar = Calendar.getInstance();
        Calendar previousCalendar = Calendar.getInstance();

        // previousCalendar always holds the start of the previous delivery, so each day header is
        // compared against its neighbour.
        previousCalendar.setTime(mGuideDeliveries.get(0).getStartDate());

        // "EEEE" with Locale.US produces the full English weekday name used as the header text,
        // for example "Tuesday".
        SimpleDateFormat df = new SimpleDateFormat("EEEE", Locale.US);

        titleId = mGuideDeliveries.get(0).getTitle().getTitleId();

        // Only the first delivery gets the true flag. It also supplies the returned title id and
        // the iconic image.
        mItems.add(new NetworkGuideItem(mGuideDeliveries.get(0), true));
        
        for (int i = 1; i < mGuideDeliveries.size(); i++)
        {
            Delivery delivery = mGuideDeliveries.get(i);
            
            tempCalendar.setTime(delivery.getStartDate());

            // Insert a day header whenever the delivery starts on a new day
            if (tempCalendar.get(Calendar.DAY_OF_YEAR) != previousCalendar.get(Calendar.DAY_OF_YEAR))
            {
                NetworkGuideItem date = new NetworkGuideItem(df.format(tempCalendar.getTime()));
                date.setDateItem();
                mItems.add(date);
            }

            previousCalendar.setTime(delivery.getStartDate());

            mItems.add(new NetworkGuideItem(delivery, false));
        }
        
        // A new adapter is built on each call, over the same mItems list.
        mGuideAdapter = new NetworkGuideAdapter(mContext, this, mButtonController, mItems, mSetTopBoxList);
    	mGuideAdapter.setChannel(mChannel);

        mViewHolder.list.setAdapter(mGuideAdapter);

        initIconicImage(mGuideDeliveries.get(0));

        // Clearing here makes the next lineup event start from an empty collection instead of
        // merging with deliveries that were already shown.
        mGuideDeliveries.clear();
        mGuideDeliveries = null;

        return titleId;
    }

    // --------------------------------------------------------------------------
	// Abstract implementation
	// --------------------------------------------------------------------------
    
    @Override
    public void setupMainContent()
    {
    	if (mChannel != null && mViewHolder != null)
    	{
    		if (mViewHolder.poster != null)
    		{
        		mViewHolder.poster.setNetwork(mChannel);
    		}
    		
    		mItems = new ArrayList<NetworkGuideItem>();
    		// The first row is a header with the network name. The guide rows are appended after
    		// it.
    		mItems.add(new NetworkGuideItem(mChannel.getNetworkName()));
    		
    		setupButtons();
    	}
    }

    @Override
    public void setupButtons()
    {
        // The click listener is attached only when initFavoriteView returns true. Each call
        // replaces the previous listener on the button.
        if (mChannel != null && mFavoriteButton != null)
            if (mButtonController.initFavoriteView(mFavoriteButton, mChannel))
                mFavoriteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Clicks are ignored until the favorite list has loaded, so a partial list
                        // is never saved.
                        if (mFavoriteChannels == null)
                            return;

                        if (mChannel.getIsFavorite())
                        {
                            mButtonController.toggleFavoriteButton(mFavoriteButton, false);
                            mChannel.setIsFavorite(false);
                            mFavoriteChannels.remove(Integer.toString(mChannel.getId()));
                            
                    		// Analytics tracking
                    		AnalyticsEvent.newEvent(Source.NETWORK_ASSET_DETAIL_PAGE_VIEW)
                    					  .withName(EventName.REMOVE_FAVORITES)
                    					  .withAppActionData()
                    				      .withChannelInfo(mChannel)
                    				      .post();

                        }
                        else
                        {
                            mButtonController.toggleFavoriteButton(mFavoriteButton, true);
                            mChannel.setIsFavorite(true);
                            mFavoriteChannels.add(Integer.toString(mChannel.getId()));
                            
                    		// Analytics tracking
                    		AnalyticsEvent.newEvent(Source.NETWORK_ASSET_DETAIL_PAGE_VIEW)
                    					  .withName(EventName.ADD_FAVORITES)
                    					  .withAppActionData()
        					              .withChannelInfo(mChannel)
        					              .post();
                    	}

                        // The whole updated id list is saved, not just the change to this channel.
                        FavoriteChannelsProvider favoriteProvider = new FavoriteChannelsProvider();
                        favoriteProvider.saveAsFavoriteChannel(mFavoriteChannels);
                    }
                });
    }
    
    @Override
    protected void setupAdapter()
    {
        Log.d(LOG_TAG, "Calling setup adapter");
        setupGuide();
    }

    @Override
    protected void setupShelves()
    {
    	
    }

    @Override
    public void cancelDownload()
    {

    }

    // --------------------------------------------------------------------------
    // Event subscribers
    // --------------------------------------------------------------------------

    public void onEvent(FavoritesLoadedEvent event)
    {
    	mFavoriteChannels = event.getFavorites();
    	
    	// This only ever marks the channel as a favorite and never clears the flag. setupButtons
    	// then runs again so the button reflects the loaded state.
    	if (mFavoriteChannels != null)
    		if (mChannel != null)
    			if (mFavoriteChannels.contains(Integer.toString(mChannel.getId())))
    				mChannel.setIsFavorite(true);

    	setupButtons();
    }

    public void onEvent(TitleDetailEvent event)
    {
        if (DEBUG) Log.d(LOG_TAG, "Title Detail event");

        Title receivedTitle = event.getTitle();

        // The loading indicator is dismissed even when no title arrives or no adapter exists yet.
        if (receivedTitle != null && mGuideAdapter != null)
        {
            mDownloadOperation = new DownloadOperation(mContext, receivedTitle);
            mGuideAdapter.setFirstTitle(receivedTitle);
            mGuideAdapter.notifyDataSetChanged();
        }

        ProgressBarUtil.dismissLoading();
    }

    public void onEvent(GuideLineupEvent event)
    {
        Log.d(LOG_TAG, "Calling onEvent guide lineup");

        switch (event.getType())
        {
            case REQUESTED_LINEUP:

                List<GuideLineupChunk> receivedLineup = event.getLineup();

                for (GuideLineupChunk chunk : receivedLineup)
                {
                    // Each chunk maps channels to their deliveries. The list is copied so the
                    // chunk's own list is left unchanged when ended deliveries are removed.
                    if (chunk.getGuideLineup().get(mChannel) != null)
                    {
                        List<Delivery> intermediaryGuide = new ArrayList<Delivery>(chunk.getGuideLineup().get(mChannel));

                        Iterator<Delivery> i = intermediaryGuide.iterator();

                        while (i.hasNext())
                        {
                            Delivery delivery = i.next();
                            // Deliveries whose end is before the current time are dropped. Null
                            // entries are kept.
                            if (delivery != null && delivery.getEndDate().before(Calendar.getInstance().getTime()))
                                i.remove();
                        }

                        addGuideDeliveries(intermediaryGuide);
                    }
                }

                // setupGuide runs even when no chunk matched, in which case it returns "" and that
                // value is still passed to requestTitleDetails.
                String titleId = setupGuide();

                mTitleProvider.requestTitleDetails(titleId);

                break;
            default:
                break;
        }

    }

    public void onEvent(NetworkDetailEvent event)
    {
        if (DEBUG) Log.d(LOG_TAG, "NetworkDetailEvent event");

        NetworkInfoRequest.NetworkInfoResult result = event.getResult();

        if (result == null)
        {
            if (DEBUG) Log.d(LOG_TAG, "result empty for network details");
        }
        else
        {
        	// The description goes both to the current channel and to the channel cache that
        	// setChannel reads from.
        	mChannel.setNetworkDescription(result.getDescription());
        	SpectrumCache.getInstance().getMemoryCache().getChannelCache().setNetworkDescription(mChannel, result.getDescription());
        }
    }

    public void onEvent(ReminderOperationEvent event)
    {
        mGuideAdapter.notifyDataSetChanged();
    }

    public void onEvent(NetworkGuideButtonEvent event)
    {
        switch (event.getAction())
        {
            // Each case stores its operation in a field before running it, so the operation can
            // still be reached after this handler returns.
            case RECORD:
            	mOperation = new RecordOperation(false, event.getDevices(), event.getDeliveries(), mChannelPairings);
                mOperation.setAssetName(event.getTitle().getName());
                mOperation.run();
                break;
            case DOWNLOAD:
                mDownloadOperation = new DownloadOperation(mContext, event.getTitle());
                mDownloadOperation.run();
                break;
            case SEND_TO_TV:
                mOperation = new SendTvOperation(event.getDevices(), event.getDeliveries());
                mOperation.setAssetName(event.getTitle().getName());
                mOperation.run();
                break;
            default:
                break;
        }
    }

    public void onEvent(DownloadOperationEvent event)
    {
        if (DEBUG) Log.d(LOG_TAG, "DownloadOperationEvent event");

        switch (event.getAction())
        {
            case DOWNLOAD_COMPLETE:
                // The list is refreshed only when the completed download matches the adapter's
                // first title, compared by title id.
                if (mGuideAdapter.getFirstTitle() != null &&
                    mGuideAdapter.getFirstTitle().getTitleId().equals(event.getTitle().getTitleId()))
                {
                    mGuideAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    // --------------------------------------------------------------------------
    // Helper methods
    // --------------------------------------------------------------------------

    private void initIconicImage(Delivery delivery)
    {
        // Skipped when the holder has no iconic image view or there is no delivery.
        if (mViewHolder.iconicImage != null && delivery != null)
            IconicImageUtil.init(mViewHolder.iconicImage, mViewHolder.list, delivery, mContext);
    }
    
    /**
     * Looks the id up in the cached favorite channels first, then in all cached channels, and
     * returns the first match. An id of 0 returns null. When the all-channels list is null, this
     * starts a playing-now lineup request and returns null.
     */
    public Channel getChannel(int oldChannelId)
    {
    	Channel updatedChannel = null;
    	
    	if (oldChannelId != 0  && SpectrumCache.getInstance().getMemoryCache().getChannelCache() != null)
    	{
    		if (SpectrumCache.getInstance().getMemoryCache().getChannelCache().getFavoriteChannels() != null)
    			for (Channel channel:SpectrumCache.getInstance().getMemoryCache().getChannelCache().getFavoriteChannels())
    			{
    				if (channel.getId() == oldChannelId)
    					return channel;
    			}
    		
    		if (SpectrumCache.getInstance().getMemoryCache().getChannelCache().getAllChannels() != null)
    			for (Channel channel:SpectrumCache.getInstance().getMemoryCache().getChannelCache().getAllChannels())
    			{
    				if (channel.getId() == oldChannelId)
    					return channel;
    			}
    		else
            	mGuideLineupProvider.createPlayingNowLineupAsync();
    	}
    	
    	return updatedChannel;
    }
}
