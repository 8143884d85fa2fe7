/*
 * Bridges a paired wear device to the phone app: it takes messages and data items from the watch,
 * handles each on the main thread, and answers through WearApi. A channel request starts an
 * asynchronous playing-now lineup build. Its result comes back over EventBus as a
 * GuideLineupEvent, whose handler sends the sorted channel array to the watch and writes it, plus
 * each number's id and logo URLs, to the persistent cache. Later favorite, logo and voice requests
 * read those cached records back. Play requests become set-top box tasks, and watch analytics and
 * crash reports are passed on to the phone's trackers.
 */
package com.lanrofen.tv.service;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.lanrofen.common.Log;
import com.lanrofen.common.analytics.AnalyticsTracking;
import com.lanrofen.common.analytics.ITrackingEvent;
import com.lanrofen.common.model.LiveRequestData;
import com.lanrofen.common.services.ExecutorManager;
import com.lanrofen.commonwear.communication.WearApi;
import com.lanrofen.commonwear.model.VoiceActionEnum;
import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.commonwear.model.WearDelivery;
import com.lanrofen.commonwear.model.serialize.WearChannelSerializer;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.PlayingNowLineup;
import com.lanrofen.core.nlp.NlpParser;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.util.ChannelUtils;
import com.lanrofen.tv.LaunchActivity;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.crash.HockeySender;
import com.lanrofen.tv.crash.SymphonySender;
import com.lanrofen.tv.detail.task.SetTopBoxListLoader;
import com.lanrofen.tv.detail.task.SetTopBoxTask;
import com.lanrofen.tv.event.GuideLineupEvent;
import com.lanrofen.tv.favorite.FavoriteChannelsProvider;
import com.lanrofen.tv.guide.service.GuideLineupProvider;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;
import com.lanrofen.tv.service.task.SendChannelLogoAsyncTask;
import com.lanrofen.tv.util.DeviceUtil;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({"UnusedDeclaration"})
public class WearableService extends WearableListenerService {
    private static final String LOGGING_TAG = WearableService.class.getSimpleName();

    // Created on the first channel request and kept for the service's life, so register() runs
    // once per service instance.
    private GuideLineupProvider mGuideLineupProvider;

    // Wearable listener callbacks arrive off the main thread; every message and data item is
    // reposted through this handler so the AsyncTasks started while handling them are created and
    // executed on the main thread.
    private Handler mMainLooperHandler;

    // Width passed to SendChannelLogoAsyncTask for every logo sent back to the watch.
    private static final int FAVORITE_LOGO_WIDTH = 66;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before any callback posts to it, which is why it is set in onCreate.
        mMainLooperHandler = new Handler(getApplicationContext().getMainLooper());
        // Registration is what delivers the lineup and favorites results to the two onEvent
        // methods; onDestroy unregisters so a destroyed service stops receiving them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(LOGGING_TAG, "onDataChanged");
        // Only TYPE_CHANGED events are handled; deleted data items are ignored.
        Iterator<DataEvent> dataIterator = dataEvents.iterator();
        while (dataIterator.hasNext()) {
            DataEvent dataEvent = dataIterator.next();
            if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                // Path and DataMap are pulled out here, on the callback thread, because the
                // buffer's entries are released once this callback returns, before the posted
                // Runnable runs.
                final String path = dataEvent.getDataItem().getUri().getPath();
                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
                final DataMap dataMap = dataMapItem.getDataMap();
                Log.d(LOGGING_TAG, "With value: " + dataMap);

                mMainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processDataChanged(path, dataMap);
                    }
                });
            }
        }
    }

    private void processDataChanged(String path, DataMap map) {
        // The watch's analytics and crash reports; the other paths are the phone's own replies.
        if (path.equals(WearApi.DATA_SEND_ANALYTIC_PATH)) {
            // WearApi.toMap turns the DataMap into the plain key/value map that sendAnalytic and
            // sendCrashAnalytic read and modify.
            sendAnalytic(WearApi.toMap(map));
        } else if (path.equals(WearApi.DATA_SEND_CRASH_ANALYTIC_PATH)) {
            sendCrashAnalytic(WearApi.toMap(map));
        }
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        Log.d(LOGGING_TAG, "Message Received");

        mMainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                processMessage(messageEvent);
            }
        });
    }

    private void processMessage(MessageEvent messageEvent) {
        Log.d(LOGGING_TAG, "Message Received");
        // The payload bytes are decoded with the platform default charset; for each path the
        // resulting string carries a different argument.
        String data = new String(messageEvent.getData());
        String path = messageEvent.getPath();
        Log.d(LOGGING_TAG, String.format("With Path %s, with data %s", path, data));
        Context context = getApplicationContext();

        BaseLoginManager loginManager = BaseLoginManager.getInstance(context);

        if (path.equals("/request/channels")) {
            // When the user is signed out the watch is told so instead of being sent a guide, and
            // no lineup build starts.
            if (!loginManager.isLoggedIn()) {
                WearApi.updateIsSignedInStatus(this, false);
            } else {
                runGuideService();
            }
        } else if (path.equals("/request/favorites")) {
            runFavorites();
        } else if (path.equals("/nlp")) {
            // Here the payload is the spoken text to match against cached channels.
            runNlp(data);
        } else if (path.equals("/request/watch")) {
            // Here the payload is a single channel number string, which sendPlayRequest parses as
            // an int.
            sendPlayRequest(data);
        } else if (path.equals("/request/logos")) {
            // Here the payload is comma-separated channel numbers; "7,12" becomes ["7","12"], and
            // numbers missing from the cached channels are dropped before logos are fetched.
            getChannelLogos(createChannelList(data.split(",")));
        } else if (path.equals("/request/issignedin")) {
            WearApi.updateIsSignedInStatus(this, loginManager.isLoggedIn());
        } else if (path.equals("/open/launcher")) {
            Intent launchIntent = new Intent(context, LaunchActivity.class);
            // Starting an activity from the application context, outside any activity, needs
            // FLAG_ACTIVITY_NEW_TASK. Paths not listed here are ignored.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.d(LOGGING_TAG, "Peer Connected " + peer.getDisplayName());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Log.d(LOGGING_TAG, "Peer Disconnected " + peer.getDisplayName());
    }

    private void runGuideService() {
        if (mGuideLineupProvider == null) {
            mGuideLineupProvider = new GuideLineupProvider(getApplicationContext(), SpectrumCache.getInstance().getMemoryCache().getGuideCache(), SpectrumCache.getInstance().getMemoryCache().getChannelCache());
            // The guide chunks GuideDataService downloads reach the provider through its events.
            mGuideLineupProvider.register();
        }
        // Returns without a result; the lineup arrives later as a GuideLineupEvent handled below.
        mGuideLineupProvider.createPlayingNowLineupAsync();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onEvent(GuideLineupEvent event) {
        switch (event.getType()) {
            case PLAYING_NOW_LINEUP: {
                PlayingNowLineup lineup = event.getPlayingNowLineup();
                // A null or empty lineup is reported to the watch as a failed "/request/channels"
                // request, and the cache is left unchanged.
                if (lineup == null || lineup.isEmpty()) {
                    sendGuideRequestFailed();
                    return;
                }

                // Keying by channel number makes the arrays come out in ascending number order. A
                // channel carrying numbers 4 and 1004 gets two entries, and if two channels share
                // a number the later put overwrites the earlier one.
                TreeMap<Integer, WearChannel> channelNums = new TreeMap<>();
                TreeMap<Integer, AdditionalChannelInfo> additionalInfo = new TreeMap<>();
                //Store a map of channel number to channel so we can send to the watch
                for (Channel c : lineup.keySet()) {
                    for (Integer cNum : c.getChannelNumbers()) {
                        String cNumStr = String.valueOf(cNum);
                        channelNums.put(cNum, createWearChannel(c, cNumStr, lineup.get(c)));
                        additionalInfo.put(cNum, createAdditionalChannelInfo(c, cNumStr));
                    }
                }

                // Both maps are filled with the same keys, so the two arrays have equal length and
                // index i in each refers to the same channel number.
                AdditionalChannelInfo[] infos = new AdditionalChannelInfo[channelNums.keySet().size()];
                WearChannel[] wearChannels = new WearChannel[additionalInfo.keySet().size()];
                int arrayIdx = 0;
                for (Integer mapKey : channelNums.keySet()) {
                    wearChannels[arrayIdx] = channelNums.get(mapKey);
                    infos[arrayIdx] = additionalInfo.get(mapKey);
                    arrayIdx++;
                }

                // The watch gets the array first; the cache then keeps the same array plus the id
                // and logo records that favorites and logo requests look up later.
                WearApi.updateBootstrapChannels(this, wearChannels, true);
                saveChannelsToMemory(wearChannels);
                saveAdditionalChannelInfo(infos);
                break;
            }


            case REQUESTED_FAILED: {
                sendGuideRequestFailed();
                break;
            }
        }
    }

    // Failure reply on the channels path, always carrying the fixed code "error".
    private void sendGuideRequestFailed() {
        //TODO get the error code from the failure event
        WearApi.sendRequestFailed(this, "/request/channels", "error");
    }


    private void runFavorites() {
        // Returns without a result; the favorites arrive later as a FavoritesLoadedEvent.
        new FavoriteChannelsProvider().getFavoriteChannels();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onEvent(FavoritesLoadedEvent event) {
        String errorCode = event.getErrorCode();
        // On an error the watch only gets the failure code; neither the favorites nor the cached
        // channel flags change.
        if(errorCode != null){
            WearApi.sendRequestFailed(this, "/request/favorites", errorCode);
            return;
        }

        List<String> channels = event.getFavorites();
        ArrayList<String> favChannelNums = new ArrayList<>();
        if (channels != null) {
            // Favorites come as channel ids and are mapped to numbers through the cached records.
            // Because those are stored in ascending number order, a favorite id carrying numbers 4
            // and 1004 maps to "4" only; ids not in the cache are dropped.
            AdditionalChannelInfo[] infos = loadAdditionalChannelInfo();
            for (String channelId : channels) {
                String channelNum = getChannelNumberForId(infos, channelId);
                if (channelNum != null) {
                    favChannelNums.add(channelNum);
                }
            }
        }

        // A null favorites list still sends an empty list to the watch.
        WearApi.updateFavoriteChannels(this, favChannelNums);
        //update persistent channel list with favorites
        List<WearChannel> wearChannels = loadChannelsFromMemory();
        // Every cached channel is reset before flagging, so channels that stopped being favorites
        // lose the flag; other numbers of a favorite channel stay unflagged.
        for (WearChannel c : wearChannels) {
            c.setIsFavorite(false);
            if (favChannelNums.contains(c.getChannelNumber())) {
                c.setIsFavorite(true);
            }
        }

        saveChannelsToMemory(wearChannels);
    }

    // One logo task per requested channel; each onPostExecute runs on the main thread and sends
    // the bitmap tagged with the channelNumber captured for that iteration.
    private void getChannelLogos(List<WearChannel> channels) {
        Log.d(LOGGING_TAG, "Running channel logo request...");

        AdditionalChannelInfo[] infos = loadAdditionalChannelInfo();
        for(WearChannel wc : channels) {
            final String channelNumber = wc.getChannelNumber();
            String url = getUrlForChannelNumber(infos, channelNumber);
            // Channels with no logo URL in the cache get no reply at all.
            if(url != null) {
                new SendChannelLogoAsyncTask(this, url, FAVORITE_LOGO_WIDTH){
                        @Override
                        protected void onPostExecute(Bitmap result) {
                            WearApi.sendChannelLogoRequest(WearableService.this, result, channelNumber);
                        }
                    }.execute();
            }
        }
    }

    // Uses the first record whose number matches; returns null when the number is unknown or the
    // record has neither logo URL.
    private String getUrlForChannelNumber(AdditionalChannelInfo[] infos, String channelNumber) {
        for(AdditionalChannelInfo info : infos) {
            if(info.getChannelNumber().equals(channelNumber)) {
                //Prefer the dark logo, fall back to the light one
                return (info.getDarkLogoUrl() != null)?info.getDarkLogoUrl():info.getLightLogoUrl();
            }
        }
        return null;
    }

    private void runNlp(String spokenText) {
        // The parser's accepted names, numbers, programme titles and codes all come from the
        // cached channels, so an empty cache leaves it with empty lists.
        List<WearChannel> channels = loadChannelsFromMemory();

        NlpParser nlParser = new NlpParser(spokenText);
        nlParser.setAcceptableChannelNameList(createChannelNameList(channels));
        nlParser.setAcceptableChannelNumberList(createChannelNumberList(channels));
        nlParser.setAcceptableDeliveryNameList(createDeliveryNameList(channels));
        nlParser.setAcceptableChannelCodeList(createChannelCodeList(channels));
        nlParser.setOnVoiceProcessedListener(new NlpParser.OnVoiceProcessedListener() {
            @Override
            public void watchChannel(String channelNumber) {
                // A match both starts playback on the set-top box and reports the WATCH action and
                // number to the watch.
                sendPlayRequest(channelNumber);
                WearApi.notifyVoiceProcessingWatchResult(WearableService.this, VoiceActionEnum.WATCH, channelNumber);

            }

            @Override
            public void finishedProcessing(boolean foundMatches) {
                // Only the no-match case is reported here; matches were already reported through
                // watchChannel.
                if (!foundMatches) {
                    WearApi.notifyVoiceProcessingNoResults(WearableService.this);
                }
            }
        });
        nlParser.run();
    }

    private void sendPlayRequest(String channelNumber) {
        final LiveRequestData data = new LiveRequestData(DeviceUtil.getDefaultDevice());
        // A non-numeric string makes Integer.parseInt throw NumberFormatException before any task
        // is created.
        data.setChannelNumber(Integer.parseInt(channelNumber));
        SetTopBoxTask setTopBoxTask = new SetTopBoxTask(data){
            @Override
            protected BaseResult doInBackground(Void... params) {
                // The set-top boxes are in memory only once a screen has listed them; this
                // service may run without one, so it lists them as that screen's loader does.
                if (data.getDevice() == null) {
                    ((AsyncTaskLoader<List<Device>>) new SetTopBoxListLoader(WearableService.this)
                            .onCreateLoader(SetTopBoxListLoader.LOADER_SET_TOP_BOX, null)).loadInBackground();
                    // The default device is read again after the loader has run, since it may have
                    // been null when data was built.
                    data.setDevice(DeviceUtil.getDefaultDevice());
                }
                return super.doInBackground(params);
            }

            @Override
            public void onPostExecute(BaseResult result) {
                releaseRequest();
                // Success sends nothing to the watch; any other status, or no result, is reported
                // on "/sendtotv" with the error code or "Unknown Result".
                if(result != null && result.getStatus() == BaseResult.SUCCESS) {
                    return;
                }
                WearApi.sendRequestFailed(WearableService.this, "/sendtotv", (result == null) ? "Unknown Result" : result.getErrorCode());
            }
        };
        setTopBoxTask.execute();
    }

    // Returns an empty list when nothing is cached yet. On a JSON error it returns the channels
    // parsed before the bad entry, so the list can be partial.
    private List<WearChannel> loadChannelsFromMemory() {
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        List<WearChannel> retVal = new ArrayList<>();
        if (!cache.containsWearChannels()) {
            android.util.Log.d(LOGGING_TAG, "No saved wearable channels yet, need to do successful bootstrap first");
        } else {
            String channelsJson = cache.getWearChannels();

            try {
                JSONArray json = new JSONArray(channelsJson);
                for (int i = 0; i < json.length(); i++) {
                    retVal.add(WearChannelSerializer.fromJson(json.getJSONObject(i)));
                }
                Log.d(LOGGING_TAG, "Loaded mChannelList from memory with " + retVal);
            } catch (JSONException e) {
                Log.d(LOGGING_TAG, "Error reading channels json from memory");
            }
        }
        return retVal;
    }

    private void saveChannelsToMemory(WearChannel[] channelArray) {
        // Each call replaces the whole stored channel list rather than merging with it.
        JSONArray json = new JSONArray();
        for (WearChannel ch : channelArray) {
            json.put(WearChannelSerializer.toJson(ch));
        }
        SpectrumCache.getInstance().getPersistentCache().setWearChannels(json.toString());
    }

    private void saveChannelsToMemory(List<WearChannel> channelList) {
        // List overload: copies into an array and reuses the array form.
        WearChannel[] channelArray = new WearChannel[channelList.size()];
        channelList.toArray(channelArray);
        saveChannelsToMemory(channelArray);
    }

    private List<String> createChannelNumberList(List<WearChannel> channels) {
        // The four list builders each return one entry per cached channel in cache order; null
        // values are kept as entries.
        List<String> retVal = new ArrayList<>();
        for (WearChannel c : channels) {
            retVal.add(c.getChannelNumber());
        }
        return retVal;
    }

    private List<String> createChannelNameList(List<WearChannel> channels) {
        List<String> retVal = new ArrayList<>();
        for (WearChannel c : channels) {
            retVal.add(c.getChannelName());
        }
        return retVal;
    }

    private List<String> createDeliveryNameList(List<WearChannel> channels) {
        List<String> retVal = new ArrayList<>();
        for (WearChannel c : channels) {
            // The delivery name is null for channels that were not playing when built, because
            // createWearChannel only fills it for a playing delivery.
            retVal.add(c.getDelivery().getName());
        }
        return retVal;
    }

    private List<String> createChannelCodeList(List<WearChannel> channels) {
        List<String> retVal = new ArrayList<>();
        for (WearChannel c : channels) {
            retVal.add(c.getChannelCode());
        }
        return retVal;
    }

    private List<WearChannel> createChannelList(String[] channelNumbers) {
        // The result follows the order of the requested numbers, taking the first cached channel
        // for each.
        List<WearChannel> wcs = loadChannelsFromMemory();
        List<WearChannel> retVal = new ArrayList<>();
        for(String s : channelNumbers) {
            WearChannel wc = getChannelForChannelNumber(wcs, s);
            if(wc != null) {
                retVal.add(wc);
            }
        }
        return retVal;
    }

    private WearChannel createWearChannel(Channel c, String channelNumber, Delivery delivery) {
        WearChannel wc = new WearChannel();
        wc.setChannelCode(c.getNetworkCode());
        wc.setChannelName(ChannelUtils.getNetworkNameIncludingLocals(c));
        wc.setChannelNumber(channelNumber);
        WearDelivery wd = new WearDelivery();
        // Title, episode and end time are filled only for a non-null, playing delivery; otherwise
        // an empty WearDelivery is attached, so channels built here always carry a delivery.
        if (delivery != null && delivery.getIsPlaying()) {
            wd.setName(delivery.getTitle().getName());
            wd.setSubtitle(delivery.getTitle().getEpisodeName());
            wd.setEndTime(delivery.getEndDate().getTime());
        }
        wc.setDelivery(wd);
        return wc;
    }

    private AdditionalChannelInfo createAdditionalChannelInfo(Channel c, String channelNumber) {
        // The id is stored as a string so it can be compared with the favorite id strings in
        // getChannelNumberForId.
        return new AdditionalChannelInfo(String.valueOf(c.getId()), channelNumber, c.getLightLogoUri(), c.getDarkLogoUri());
    }

    private WearChannel getChannelForChannelNumber(List<WearChannel> wcs, String channelNum) {
        // Linear search returning the first channel with an equal number string, or null.
        for(WearChannel wc : wcs) {
            if(wc.getChannelNumber().equals(channelNum)) {
                return wc;
            }
        }
        return null;
    }

    private String getChannelNumberForId(AdditionalChannelInfo[] infos, String channelId) {
        // Linear search returning the number of the first record with an equal id string, or null.
        for(AdditionalChannelInfo info: infos) {
            if(info.getChannelId().equals(channelId)) {
                return info.getChannelNumber();
            }
        }
        return null;
    }

    private AdditionalChannelInfo[] loadAdditionalChannelInfo() {
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        String infoStr = cache.getWearAdditionalChannels();
        // Reads back the Gson array written by saveAdditionalChannelInfo after the last lineup.
        return new Gson().fromJson(infoStr, AdditionalChannelInfo[].class);
    }

    public void saveAdditionalChannelInfo(AdditionalChannelInfo[] infos) {
        String json = new Gson().toJson(infos);
        SpectrumCache.getInstance().getPersistentCache().setWearAdditionalChannels(json);
    }

    private void sendAnalytic(Map<String, Object> data) {
        // The watch's action (AppAction) is tracked as the event, in the wearables section.
        final String action = (String) data.get(AnalyticsTracking.APP_ACTION);
        // The caller's map is changed in place; the section key is added before the map is sent as
        // the event's data.
        data.put(AnalyticsTracking.APP_SECTION, AnalyticsTracking.APP_SECTION_WEARABLES);
        AnalyticsTracking.sendEvent(new ITrackingEvent() {
            @Override
            public String tag() {
                // The watch's action is the event tag; it is null when the map has no APP_ACTION
                // entry.
                return action;
            }
        }, data);
    }

    private void sendCrashAnalytic(Map<String, Object> data) {
        Log.d(LOGGING_TAG, "Crash analytic received with data" + data);

        final StringBuilder stackTrace = new StringBuilder();
        final StringBuilder installationId = new StringBuilder();
        final StringBuilder userEmailId = new StringBuilder();
        final StringBuilder crashReportInfo = new StringBuilder();
        // Three known keys are kept apart; every other key is appended to the report as key
        // immediately followed by value with no separator, so "model" with "X" becomes "modelX"
        // plus a newline.
        for (String key : data.keySet()) {
            // Each value is cast to String, so a non-String value throws ClassCastException.
            String value = (String) data.get(key);
            if (key.equals("crash_stack_trace")) {
                stackTrace.append(value);
            } else if (key.equals("crash_installation_id")) {
                installationId.append(value);
            } else if (key.equals("crash_user_email")) {
                userEmailId.append(value);
            } else {
                crashReportInfo.append(key).append(value).append("\n");
            }
        }
        // Fixed version code and name lines follow the extra fields, then a blank line and the
        // stack trace.
        crashReportInfo.append("Version: ").append(String.valueOf(245000)).append("\n");
        crashReportInfo.append("Version Name: ").append("2.4.5").append("\n");
        crashReportInfo.append("\n").append(stackTrace);

        // The description is built on the main thread before the background task captures it.
        final String hockeyDescription = HockeySender.createDescriptionWith(null, null, AnalyticsTracking.getUserIdentifier());

        // Both crash sends run on the fast network executor from ExecutorManager; the returned
        // true is not read by anything.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                Log.d(LOGGING_TAG, "Sending network requests for crashes");
                HockeySender sender = new HockeySender();
                sender.send(crashReportInfo.toString(), userEmailId.toString(), installationId.toString(), hockeyDescription);
                SymphonySender.send(stackTrace.toString());
                return true;
            }
        }.executeOnExecutor(ExecutorManager.initialize(this).getFastNetworkExecutor());
    }
}
