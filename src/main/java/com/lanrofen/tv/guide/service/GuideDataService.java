/*
 * Downloads guide data in fixed-length time chunks, one at a time, and announces the list of
 * chunks on disk over the EventBus. Each start carries a priority time. A new time cancels the
 * running download and rebuilds a queue of missing chunks, ordered outward from that time by
 * GuideDataServiceHelper. Requests run on one background thread. Each success adds its chunk to
 * the shared sorted list, posts it and then starts the next request, so downloads form a chain
 * rather than running in parallel. A failed request posts a failed event and stops the service.
 */
package com.lanrofen.tv.guide.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.GuideDataRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.core.util.GuideDataChunkUtils;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.entitlement.EntitlementProvider;
import com.lanrofen.tv.guide.GuideDataHelper;
import com.lanrofen.tv.service.CacheEndpointsProvider;
import com.lanrofen.tv.util.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuideDataService extends Service
{
    private static final String LOG_TAG = GuideDataService.class.getSimpleName();
    private static final String PRIORITY_TIME_KEY = "PriorityTime";

    /**
     * The priority time is compared by exact value in onStartCommand, so sending the same long
     * again, such as a chunk's mid(), only reposts the current list.
     */
    public static Intent createIntent(Context ctx, long priorityTime)
    {
        Intent i = new Intent(ctx, GuideDataService.class);
        i.putExtra(PRIORITY_TIME_KEY, priorityTime);
        return i;
    }

    /**
     * This is the download in flight, kept so that a new priority time or onDestroy can cancel it;
     * runNextRequest replaces it for each request.
     */
    private AsyncTask<Void, Void, GuideDataRequest.GuideDataResult> mCurrentAsyncTask;

    private Executor mRequestExecutor;

    private GuideDataChunkUtils.GuideDataChunkSort mChunkSort;

    /**
     * It starts at -1, so the first intent takes the rebuild path unless it also carries -1.
     */
    private long mPriorityTime = -1;

    private Queue<GuideDataRequest> mRequestQueue;

    /**
     * This sorted list of stored chunks is loaded on the first rebuild and grown by each
     * successful download; every GuideEvent holds this same list object, not a copy.
     */
    private List<GuideDataChunk> mGuideDataAlreadyDownloaded;

    private String mHeadendId;

    private String mChannelLineupId;

    private String mGuideDataUrl;

    private String mAuthToken;

    private long mChunkDuration;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The token and lineup ids are read once here, so later changes in the persistent cache
        // are not seen until the service is created again.
        SpectrumCache cache = SpectrumCache.getInstance(this);
        mAuthToken = cache.getPersistentCache().getToken();
        mHeadendId = cache.getPersistentCache().getHeadendId();
        mChannelLineupId = cache.getPersistentCache().getChannelLineupId();

        ServiceHelper.initialize(com.lanrofen.tv.Application.getEndpointsUrl(), new CacheEndpointsProvider(this), Util.getUserAgent(), cache.getPersistentCache().isUniversityDemo());

        ServiceHelper service = ServiceHelper.getInstance();
        mGuideDataUrl = service.getGuideDataUrl();

        // With a single thread, submitted AsyncTasks can never overlap.
        mRequestExecutor = Executors.newSingleThreadExecutor();

        mChunkSort = new GuideDataChunkUtils.GuideDataChunkSort();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        //Kick off call to get entitlements first, will not change UI until done though
        // call it every time the service is started to refresh
        runEntitlementsRequest();

        // Without the extra, the priority is the current instant, which almost never equals the
        // stored value, so a rebuild follows.
        long priorityTime = intent.getLongExtra(PRIORITY_TIME_KEY, System.currentTimeMillis());
        if (mPriorityTime == priorityTime)
        {
            // since we are already getting the data around about this time, we dont
            // need to start a new call or cancel the current one
            sendOutGuideSuccessEvent();
        }
        else
        {
            mPriorityTime = priorityTime;
            mChunkDuration = GuideDataHelper.GUIDE_CHUNK_DURATION;
            // The check runs on every rebuild, so a chunk length that is not a whole number of
            // hours throws before any queue is built.
            if (mChunkDuration % DateUtils.ONE_HOUR != 0)
            {
                throw new IllegalStateException("Guide chunks must be divisible by an hour");
            }

            // load already downloaded, if it is null
            if (mGuideDataAlreadyDownloaded == null)
            {
                // Later rebuilds reuse the in-memory list, so chunk files changed outside this
                // service after the first load are not picked up.
                mGuideDataAlreadyDownloaded = GuideDataServiceHelper.loadGuideDataAvailable(this);
            }

            // always send out what is already stored before requesting more
            sendOutGuideSuccessEvent();

            // Cancelling stops the old chain, because runNextRequest is only called from the
            // successful completion of the running task.
            if (mCurrentAsyncTask != null)
            {
                mCurrentAsyncTask.cancel(true);
            }

            mRequestQueue = GuideDataServiceHelper.createPriorityCenteredQueue(mChunkDuration, mPriorityTime, mGuideDataAlreadyDownloaded, mGuideDataUrl);
            runNextRequest();
        }

        // START_REDELIVER_INTENT makes Android redeliver the last intent if the process is killed,
        // so downloading resumes around the same priority time.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // shutdown lets a task that is already submitted finish but accepts no new ones; the cast
        // holds because onCreate assigns a single-thread ExecutorService.
        if (mCurrentAsyncTask != null)
        {
            mCurrentAsyncTask.cancel(true);
        }
        ((ExecutorService) mRequestExecutor).shutdown();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Checks the cache for data, will only run a service call if cache does not have data
     * @TODO take a listener for results and expiration check
     */
    private void runEntitlementsRequest()
    {
        // The no-context getInstance is used here; onCreate has already called getInstance(this)
        // by the time onStartCommand runs this.
        SpectrumCache spectrumCache = SpectrumCache.getInstance();

        Set<Integer> channels = spectrumCache.getMemoryCache().getEntitledChannels();
        //If not in memory cache, then kickoff the call
        if( channels == null ) {
            EntitlementProvider entitlementProvider = EntitlementProvider.getInstance();
            entitlementProvider.runEntitlementsRequest();
        }
    }


    private void runNextRequest()
    {
        // An empty queue leaves the chain idle, with nothing scheduled, until another start
        // arrives.
        final GuideDataRequest request = mRequestQueue.peek();
        if (request == null)
        {
            Log.d(LOG_TAG, "We have all the guide need, scheduling next guide call to awake this service later");
            // TODO, alarm for the next time to call the service, this would be the next chunk that would be out of the window
        }
        else
        {
            mRequestQueue.poll();

            long start = request.getStartTime();
            // The end is rebuilt from the request's minute count, so a 3-hour chunk sent as 180
            // minutes gives start + 180 * ONE_MINUTE, matching the queued chunk.
            long end = start + (DateUtils.ONE_MINUTE * request.getGuidePeriodMinutes());
            final GuideDataChunk chunk = new GuideDataChunk(start, end);
            final File file = createFileForGuideDataChunk(chunk);

            mCurrentAsyncTask = new AsyncTask<Void, Void, GuideDataRequest.GuideDataResult>()
            {
                @Override
                protected GuideDataRequest.GuideDataResult doInBackground(Void... params)
                {
                    GuideDataRequest.GuideDataResult result = request.executeFileWrite(mHeadendId, mChannelLineupId, file);
                    // A cancelled task gets no onPostExecute, so its partial file is removed here,
                    // before the executor runs the next request.
                    if (isCancelled())
                    {
                        file.delete();
                    }
                    return result;
                }

                @Override
                public void onPostExecute(GuideDataRequest.GuideDataResult result)
                {
                    if (isCancelled())
                    {
                        file.delete();
                    }
                    else if (result.getStatus() == BaseResult.SUCCESS)
                    {
                        // This runs on the main thread; the chunk is inserted before the event is
                        // posted, so listeners see it.
                        GuideDataServiceHelper.addAndSortGuideDataAlreadyDownloaded(mGuideDataAlreadyDownloaded, chunk, mChunkSort);
                        GuideDataService.this.sendOutGuideSuccessEvent();
                        GuideDataService.this.runNextRequest();
                    }
                    else
                    {
                        // Any status other than success ends the service, and the rest of the
                        // queue is dropped.
                        GuideDataService.this.failedGuideCall();
                    }
                }
            };
            mCurrentAsyncTask.executeOnExecutor(mRequestExecutor);
        }
    }

    private void failedGuideCall()
    {
        sendOutGuideFailedEvent();
        Log.e(LOG_TAG, "Guide data call failed, cancelling service and alerting user");
        this.stopSelf();
    }

    private void sendOutGuideSuccessEvent()
    {
        GuideEvent dataEvent = new GuideEvent(mGuideDataAlreadyDownloaded);
        EventBus.getDefault().post(dataEvent);
    }

    private void sendOutGuideFailedEvent()
    {
        EventBus.getDefault().post(new GuideEvent(true));
    }

    /**
     * One event type serves both outcomes: the list constructor leaves failed false and the
     * boolean constructor leaves the list null, so check failed() first.
     */
    public class GuideEvent
    {
        private List<GuideDataChunk> mGuideDataChunksAvailable;
        private boolean mFailed;

        public boolean failed()
        {
            return mFailed;
        }

        public List<GuideDataChunk> getGuideDataChunksAvailable()
        {
            return mGuideDataChunksAvailable;
        }

        public GuideEvent(List<GuideDataChunk> chunksAvailable)
        {
            mGuideDataChunksAvailable = chunksAvailable;
        }

        public GuideEvent(boolean failed)
        {
            mFailed = failed;
        }
    }

    private File createFileForGuideDataChunk(GuideDataChunk chunk)
    {
        String filename = GuideDataServiceHelper.GUIDE_DATE_CHUNK_PREFIX + GuideDataServiceHelper.createFileName(chunk.getStart(), chunk.getEnd());
        // getFileStreamPath puts the file in the app's files directory, the same directory
        // loadGuideDataAvailable scans.
        return getFileStreamPath(filename);
    }
}
