/*
 * Runs the startup exchange with the phone for channels, favorites and sign-in state. start sends
 * request messages, and the caller routes replies to onDataReceived, which dispatches on a
 * "failed" key and then on path. A channels reply is parsed off the main thread, stored in
 * WearPreferences and followed by a favorites request; the favorites reply sets favorite flags
 * and, on a first bootstrap, ends it with the success callback. Failure and not-signed-in
 * callbacks go through a main-thread Handler, delayed on a first bootstrap until 3 seconds have
 * passed since the channels request; stop cancels the pending callback.
 */
package com.lanrofen.tv.wear.task;

import android.os.Handler;
import android.util.Log;

import com.lanrofen.commonwear.communication.WearApi;
import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.tv.wear.WearPreferences;
import com.lanrofen.tv.wear.util.Util;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.List;

public class WearBootstrapTask
{

    /**
     * Minimum milliseconds between the channels request and a failure or not-signed-in callback on
     * a first bootstrap.
     */
    private static final long CHANNEL_REQUEST_THRESHOLD = 3000L;
    private static final String LOG_TAG = WearBootstrapTask.class.getSimpleName();

    private List<WearChannel> mChannelList;
    /**
     * Stays true until doOnBootstrapSuccess clears it.
     */
    private boolean mIsFirstBootstrap;
    private OnBootstrapTaskComplete mOnBootstrapTaskComplete;
    private Handler mMainHandler;
    /**
     * Holds only the most recently posted runnable, so stop can cancel just that one.
     */
    private Runnable mSafeDelayRunnable;
    /**
     * Stays 0 until a channels request is sent, which makes the elapsed time huge and the delay
     * zero.
     */
    private long mChannelRequestSentTime;

    public boolean isFirstBootstrap() {
        return mIsFirstBootstrap;
    }

    public void setFirstBootstrap(boolean isFirstBootstrap) {
        this.mIsFirstBootstrap = isFirstBootstrap;
    }

    public List<WearChannel> getChannelList() {
        return mChannelList;
    }

    public void setChannelList(List<WearChannel> channelList) {
        this.mChannelList = channelList;
    }

    public void setOnBootstrapTaskComplete(OnBootstrapTaskComplete onBootstrapTaskComplete) {
        this.mOnBootstrapTaskComplete = onBootstrapTaskComplete;
    }

    public interface OnBootstrapTaskComplete
    {
        void onFirstBootstrapFailed(String response);

        void onFirstBootstrapSuccess();

        void onNotSignedIn();
    }

    public WearBootstrapTask(List<WearChannel> channelList, boolean firstBootstrapEver) {
        this.mChannelList = channelList;
        this.mIsFirstBootstrap = firstBootstrapEver;
        // Handler() binds to the constructing thread's Looper, so construct this on a thread that
        // has one, such as the main thread.
        this.mMainHandler = new Handler();
    }

    public void start(final GoogleApiClient googleApiClient) {
        // Channels are requested on a first bootstrap or when Util.hasOutdatedDelivery reports the
        // stored list as outdated.
        if (mIsFirstBootstrap || Util.hasOutdatedDelivery(mChannelList))
        {
            WearApi.sendMessage(googleApiClient, "/request/channels", "");
            mChannelRequestSentTime = System.currentTimeMillis();
        }
        if (!mIsFirstBootstrap)
        {
            // when first bootstrapping, favorites are requested once the
            // channels data has been processed
            WearApi.sendMessage(googleApiClient, "/request/favorites", "");
        }
    }

    public void stop() {
        mMainHandler.removeCallbacks(mSafeDelayRunnable);
    }

    public void onDataReceived(final GoogleApiClient googleApiClient, String path, DataMap dataMap) {

        // Checked before the path, so a failure reply on any path is handled here; outside a first
        // bootstrap it is ignored.
        if (dataMap.containsKey("failed"))
        {
            final String responseCode = dataMap.getString("failed");
            if (mIsFirstBootstrap)
            {
                runAfterDelay(new Runnable()
                {
                    @Override
                    public void run() {
                        doBootstrapFailed(responseCode);
                    }
                });
            }
        }
        else if (path.equals("/request/channels"))
        {
            readChannelsData(googleApiClient, dataMap);
        }
        else if (path.equals("/request/favorites"))
        {
            readFavorites(dataMap);
        }
        else if (path.equals("/request/issignedin"))
        {
            readSignedInStatus(dataMap);
        }
    }

    private void readChannelsData(final GoogleApiClient googleApiClient,
            final DataMap bootstrapDataMap) {
        Log.d(LOG_TAG, "Channels data received, processing...");
        ReadChannelListJsonAsyncTask readAsyncTask = new ReadChannelListJsonAsyncTask()
        {
            @Override
            public void onPostExecute(List<WearChannel> result) {
                // onPostExecute runs on the main thread, so the list is replaced there and not on
                // the background thread.
                mChannelList = result;
                WearPreferences.getInstance().setChannelList(mChannelList);
                // Favorites are requested after every channel parse, so their flags are applied
                // to the list that was just stored.
                Log.d(LOG_TAG, "Channels parsed, so calling favorites sequentially");
                WearApi.sendMessage(googleApiClient, "/request/favorites", "");
                Log.d(LOG_TAG, "Channels data processed");
            }
        };
        readAsyncTask.execute(bootstrapDataMap);
    }

    private void readFavorites(DataMap bootstrapDataMap) {
        Log.d(LOG_TAG, "Favorites data received, processing...");

        ArrayList<String> channelList = bootstrapDataMap
                .getStringArrayList("wear_favorites");
        for (WearChannel channel : mChannelList)
        {
            // A channel is a favorite only if its number is in the list, e.g. ["7","12"] marks
            // channel "12" true and "5" false.
            channel.setIsFavorite(channelList.contains(channel.getChannelNumber()));
        }

        WearPreferences.getInstance().setChannelList(mChannelList);
        // During a first bootstrap, start does not request favorites, so this reply follows
        // channel parsing and marks success.
        if (mIsFirstBootstrap)
        {
            doOnBootstrapSuccess();
        }
        Log.d(LOG_TAG, "Favorites data processed");
    }

    private void readSignedInStatus(DataMap dataMap) {

        // DataMap.getBoolean returns false for a missing key, so a reply without "signed_in"
        // counts as not signed in.
        boolean userIsSignedIn = dataMap.getBoolean("signed_in");
        if (!userIsSignedIn)
        {
            // Fires on any bootstrap, but only a first bootstrap adds the delay.
            runAfterDelay(new Runnable()
            {
                @Override
                public void run() {
                    doNotSignedInCallback();
                }
            });
        }

    }

    /**
     * Posts the runnable on the main handler. On a first bootstrap it is
     * delayed until at least CHANNEL_REQUEST_THRESHOLD ms have passed since
     * the channels request was sent.
     * 
     * @param screenRunnable A runnable that performs an action
     */
    private void runAfterDelay(Runnable screenRunnable) {

        mSafeDelayRunnable = screenRunnable;
        long sendUserToScreenDelay = 0L;
        // E.g. a reply 1200 ms after the request gives 3000 - 1200 = 1800 ms delay; a reply after
        // 3500 ms gives no delay.
        long timeSinceChannelsRequest = System.currentTimeMillis() - mChannelRequestSentTime;
        if (mIsFirstBootstrap && timeSinceChannelsRequest < CHANNEL_REQUEST_THRESHOLD)
        {
            sendUserToScreenDelay = CHANNEL_REQUEST_THRESHOLD - timeSinceChannelsRequest;
        }
        mMainHandler.postDelayed(mSafeDelayRunnable, sendUserToScreenDelay);

    }

    /**
     * Notifies the callback, if set, that the user is not signed in.
     */
    private void doNotSignedInCallback() {
        Log.d(LOG_TAG, "User not signed in");
        if (mOnBootstrapTaskComplete != null)
        {
            mOnBootstrapTaskComplete.onNotSignedIn();
        }
    }

    /**
     * Notifies the callback, if set, that the first bootstrap failed.
     */
    private void doBootstrapFailed(String response) {
        Log.d(LOG_TAG, "Bootstrap failed from first ever bootstrap with error " + response);
        if (mOnBootstrapTaskComplete != null)
        {
            mOnBootstrapTaskComplete.onFirstBootstrapFailed(response);
        }
    }

    /**
     * Ends the first bootstrap and notifies the callback, if set, of its
     * success.
     */
    private void doOnBootstrapSuccess() {
        // Cleared before the callback, so later favorites replies do not repeat success and later
        // failures are ignored.
        mIsFirstBootstrap = false;
        Log.d(LOG_TAG, "Bootstrap success from first ever bootstrap");
        if (mOnBootstrapTaskComplete != null)
        {
            mOnBootstrapTaskComplete.onFirstBootstrapSuccess();
        }
    }

}
