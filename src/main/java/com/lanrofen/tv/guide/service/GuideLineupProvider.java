package com.lanrofen.tv.guide.service;

import android.content.Context;
import android.os.Handler;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.FormatType;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.core.util.GuideDataChunkUtils;
import com.lanrofen.tv.cache.ChannelCache;
import com.lanrofen.tv.cache.GuideCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.ChannelPairEvent;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.guide.GuideDataHelper;
import com.lanrofen.tv.model.ChannelPair;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is were the guide lineups are given to the activities from, so they layouts can perform on the data.
 *
 * It uses an event bus to decouple this from whatever class was creating it.
 *
 */
public class GuideLineupProvider
{
    private static final boolean DEBUG = false;

    private static final String LOG_TAG = GuideLineupProvider.class.getSimpleName();

    private LineupBuilder mLineupBuilder;
    private LineupBuilder mPlayingNowLineupBuilder;

    private String mGuideDataStorageDirectory;
    private Context mContext;
    // Data Cache object for our guide
    private GuideCache mGuideCache;
    // Channel Cache object for our channels
    private ChannelCache mChannelCache;

    /**
     * Both builders start with the chunks found on disk. Loading also deletes expired or malformed
     * chunk files.
     */
    public GuideLineupProvider(Context ctx, GuideCache guideCache, ChannelCache channelCache)
    {
        mGuideDataStorageDirectory = GuideDataServiceHelper.getDataDirectory(ctx);
        mContext = ctx.getApplicationContext();
        //get data cache object for guide and channel
        mGuideCache = guideCache;
        mChannelCache = channelCache;
        resetCurrentLineupBuilder(ctx);
        resetLineupBuilder(ctx);
    }

    public void register()
    {
        // onEvent receives service events only between register and unregister.
        EventBus.getDefault().register(this);
    }

    public void unregister()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event is sent from GuideDataService and holds all the guide data chunks stored on this device
     */
    public void onEvent(GuideDataService.GuideEvent event)
    {
        // Failure events leave the builders with their previous chunk list.
        if (!event.failed())
        {
            setGuideDataChunksAvailable(event.getGuideDataChunksAvailable());
        }
    }

    public void forceStop()
    {
        mPlayingNowLineupBuilder.cancel();
        mLineupBuilder.cancel();
    }

    /**
     * creates the pairing cache for associating HD - SD channel pairs
     * @param context
     */
    public void createChannelPairing(Context context)
    {
        // Keys every paired channel by its own id. Pair id 0 means the channel has no partner.
        // When both channels of a pair are present, each gets an entry.
        GuideLineupChunk playingNowChunk = mGuideCache.getPlayingNowLineupChunk();
        if ( playingNowChunk != null )
        {
            Set<Channel> channels = playingNowChunk.getGuideLineup().keySet();
            Map<Integer, ChannelPair> channelPairs = new HashMap<Integer, ChannelPair>( );

            for( Channel current : channels )
            {
                if( current.getSDHDPairId() != 0 )
                {
                    if( FormatType.HD == current.getFormat() )
                    {
                        // ChannelPair takes the SD id first and the HD id second, so an HD
                        // channel's pair id goes first.
                        channelPairs.put( current.getId(), new ChannelPair( current.getSDHDPairId(), current.getId() ) );
                    }
                    else
                    {
                        channelPairs.put( current.getId(), new ChannelPair( current.getId(), current.getSDHDPairId() ) );
                    }
                }
            }

            EventBus.getDefault( ).post( new ChannelPairEvent( channelPairs ));
        }
        else
        {
            // The playing-now callback calls back into this method once the chunk is cached, and
            // pairing then runs.
            createPlayingNowLineupAsync( );
        }
    }

    /**
     * If you know what the current lineup is before your request
     *
     would save some worry about the viewpager jumping, but then that makes you keep 3 collections of the same data.
     *
     * <ul>
     *     <li>1. Your view</li>
     *     <li>2. What you sent out before so you can reset layouts</li>
     *     <li>3. What you got back about contains checks</li>
     * </ul>
     * @param ctx - context for getting data
     * @param lineupGoal - the lineup that you would like to see at the end
     *
     */
    public void createLineupAsync(final Context ctx, GuideDataChunk lineupGoal)
    {
        // the lineup currently on the guide screen
        final List<GuideLineupChunk> lineupOnScreen = mGuideCache.getLineupOnGuideScreen();

        List<GuideDataChunk> chunkSet = GuideDataChunkUtils.toChunkList(lineupOnScreen);
        if (GuideDataChunkUtils.chunkEncompassesAnother(chunkSet, lineupGoal))
        {
            // Posting delays the event until after this call returns, like the async path. new
            // Handler() uses the current thread's looper, so the caller must be on a looper
            // thread.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    postGuideLineupEvent(lineupOnScreen);
                }
            });
        }
        else
        {
            // Floor of the 2 h chunk containing now. Goals starting before it are rejected because
            // those files are deleted as expired.
            GuideDataChunk nearestChunkFloor = GuideDataHelper.getNearestChunkFloor(GuideDataHelper.GUIDE_CHUNK_DURATION, System.currentTimeMillis());

            if (lineupGoal.getStart() < nearestChunkFloor.getStart())
            {
                Log.e(LOG_TAG, "Requested guide in the past, you should never do this, since we do not have that data");
                postGuideCacheFailedEvent();
            }
            else
            {
                // load the correct chunks and have it ready to go all the time for the view
                ctx.startService(GuideDataService.createIntent(ctx, lineupGoal.mid()));

                // Any earlier build is cancelled first, so only the latest goal's result is
                // posted.
                mLineupBuilder.cancel();
                mLineupBuilder.build(lineupGoal, lineupOnScreen);
                mLineupBuilder.execute(mChannelCache.getFavoriteChannels());
            }
        }
    }

    /**
     * Lets you get the messages sent out silently, you could do this whenever you want to rather than just run in the background if you need to re-refresh the guide
     * @TODO refresh on a timer
     */
    public void createPlayingNowLineupAsync()
    {
        GuideLineupChunk oldPlayingNow = mGuideCache.getPlayingNowLineupChunk();
        long now = System.currentTimeMillis();

        // The cached chunk is reused while now falls inside it. Otherwise a rebuild starts, unless
        // one is already running.
        if (oldPlayingNow != null && oldPlayingNow.getGuideDataChunk().contains(now))
        {
            postGuideLineupEvent(GuideDataHelper.createPlayingNowLineup(oldPlayingNow.getGuideLineup()));
        }
        else if (!mPlayingNowLineupBuilder.isRunning())
        {
            GuideDataChunk playingNowChunk = GuideDataHelper.getNearestChunkFloor(GuideDataHelper.GUIDE_CHUNK_DURATION, now);
            // The chunk comes from GuideDataService, so it is started here as the guide starts it.
            mContext.startService(GuideDataService.createIntent(mContext, playingNowChunk.mid()));
            mPlayingNowLineupBuilder.cancel();
            mPlayingNowLineupBuilder.build(playingNowChunk, oldPlayingNow);
            mPlayingNowLineupBuilder.execute(mChannelCache.getFavoriteChannels());
        }
    }

    /*
    Sends full list of channels out, without guide data
     */
    public void createChannelsAsync()
    {
        GuideLineupChunk oldPlayingNow = mGuideCache.getPlayingNowLineupChunk();
        if( oldPlayingNow != null )
        {
            // Without a cached chunk, building the playing-now lineup posts the channels later
            // through its callback.
            postGuideLineupEvent(oldPlayingNow.getGuideLineup().keySet());
        }
        else if(!mPlayingNowLineupBuilder.isRunning())
        {
            createPlayingNowLineupAsync( );
        }
    }

    public void setGuideDataChunksAvailable(List<GuideDataChunk> chunks)
    {
        // Both builders get the same list reference that the service keeps adding to.
        mLineupBuilder.setAvailableChunks(chunks);
        mPlayingNowLineupBuilder.setAvailableChunks(chunks);
    }

    private void resetLineupBuilder(Context context)
    {
        mLineupBuilder = new LineupBuilder(mGuideDataStorageDirectory, new LineupBuilder.OnLineupBuiltListener()
        {
            @Override
            public void onLineupBuilt(List<GuideLineupChunk> lineup)
            {
                mGuideCache.setLineupOnGuideScreen(lineup);
                postGuideLineupEvent(lineup);
            }

            @Override
            public void onFail()
            {
                postGuideCacheFailedEvent();
            }
        });

        mLineupBuilder.setAvailableChunks(GuideDataServiceHelper.loadGuideDataAvailable(context));
    }

    private void resetCurrentLineupBuilder(final Context context)
    {
        mPlayingNowLineupBuilder = new LineupBuilder(mGuideDataStorageDirectory, new LineupBuilder.OnLineupBuiltListener()
        {
            @Override
            public void onLineupBuilt(List<GuideLineupChunk> lineup)
            {
                // The playing-now goal is a single chunk, so only the first entry is used.
                GuideLineupChunk lineupChunk = lineup.get(0);
                mGuideCache.setPlayingNowLineupChunk(lineupChunk);
                PlayingNowLineup currentLineup = GuideDataHelper.createPlayingNowLineup(lineupChunk.getGuideLineup());
                postGuideLineupEvent(currentLineup);
                // Runs after the cache is set, so createChannelPairing finds the chunk instead of
                // starting another build.
                createChannelPairing(context);
            }

            @Override
            public void onFail()
            {
                postGuideCacheFailedEvent();
            }
        });

        mPlayingNowLineupBuilder.setAvailableChunks(GuideDataServiceHelper.loadGuideDataAvailable(context));
    }

    private void postGuideLineupEvent(Set<Channel> channels)
    {
        applyEntitlements( channels );
        EventBus.getDefault().post(new GuideLineupEvent(channels));
    }

    private void postGuideLineupEvent(List<GuideLineupChunk> lineup)
    {
        for( GuideLineupChunk glc : lineup )
        {
            applyEntitlements( glc.getGuideLineup( ).keySet( ) );
        }

        EventBus.getDefault().post(new GuideLineupEvent(lineup));
    }

    private void postGuideLineupEvent(PlayingNowLineup lineup)
    {
        Set<Channel> channels = lineup.keySet();
        applyEntitlements( channels );
        // persist all of the content channel nums
        mChannelCache.setAllChannels( channels );

        // DEBUG is false, so the channel set is always posted before the playing-now event.
        if( !DEBUG )
        {
            // post the full collection of channels as a guide event
            postGuideLineupEvent( channels );
        }
        EventBus.getDefault().post(new GuideLineupEvent(lineup));
    }

    private void postGuideCacheFailedEvent()
    {
        EventBus.getDefault().post(new GuideLineupEvent());
    }

    /**
     * Only ever sets entitled to true, matching on the lowest channel number. If entitlements are
     * not loaded yet, channels keep whatever flags they already had.
     */
    private void applyEntitlements( Set<Channel> channels )
    {
        long startTime = System.currentTimeMillis();
        Set<Integer> entitledChannels = SpectrumCache.getInstance().getMemoryCache().getEntitledChannels();

        if( entitledChannels != null )
        {
            for( Channel ch : channels )
            {
                if( entitledChannels.contains( ch.getLowestChannelNumber() ) ) {
                    ch.setIsEntitled( true );
                }
            }
        }

    }
}
