/*
 * Plays a live channel, a streamed on-demand delivery or a downloaded copy. The factories pack the
 * playback type and ids into the arguments, and onCreate reads them back together with the saved
 * bookmarks. onCreateView builds the controller and starts the request to DrmManager, which
 * answers in videoReadyForPlayback with a URL that one reusable NexPlayer opens. The player's
 * callbacks then drive the controller, the analytics and the bookmark, which is saved in
 * stopPlayback. mController and mNexPlayer exist only while the view does, while the bus handlers
 * stay registered from onCreate to onDestroy.
 */
package com.lanrofen.tv.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lanrofen.common.Log;
import com.lanrofen.common.services.TopLevelManifestTask;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.AdInsertion;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.event.HeartbeatEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.adapter.ListSelectionAdapter;
import com.lanrofen.tv.detail.task.SetTopBoxListLoader;
import com.lanrofen.tv.error.ErrorManager;
import com.lanrofen.tv.event.BookmarkEvent;
import com.lanrofen.tv.event.ChannelSelectedEvent;
import com.lanrofen.tv.event.OperationRequestEvent;
import com.lanrofen.tv.event.SetTopBoxEvent;
import com.lanrofen.tv.event.StopVideoEvent;
import com.lanrofen.tv.event.VideoStopEvent;
import com.lanrofen.tv.modals.SelectStbModal;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.util.Util;
import com.lanrofen.widget.video.MarkedSeekBar;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Plays a live channel, an on-demand title or a downloaded copy. The DRM layer opens a session
 * and hands back the URL, which a NexPlayer plays in the view of a VideoPlayerViewController.
 * On-demand titles resume from their bookmark, and the position is saved when playback stops.
 */
public class VideoPlayerFragment extends Fragment implements VideoPlayerViewController.VideoControllerCallback,
        DrmManager.OnVideoEventListener, NexPlayer.IListener, NexPlayer.IVideoRendererListener, NexVideoRenderer.IListener,
        TopLevelManifestTask.DAICallback {

    /**
     * Public name of the fragment, also used as the log tag.
     */
    public static final String FRAGMENT_TAG = "VideoPlayerFragment";
    private static final String LOG_TAG = FRAGMENT_TAG;

    /**
     * Playback types of the controller: 0 and 1 are on demand (streamed, downloaded), 2 is linear.
     */
    private static final int PLAYBACK_VOD = 0;
    private static final int PLAYBACK_DOWNLOAD = 1;
    /**
     * mPlayback holds one of these. Most branches only test for PLAYBACK_LINEAR, so both on-demand
     * types share those paths, and the raw value is passed to the analytics as the asset type.
     */
    private static final int PLAYBACK_LINEAR = 2;

    /**
     * Argument keys that onCreate reads back; the channel is stored as a Serializable, the rest as
     * strings, ints and booleans.
     */
    private static final String KEY_CHANNEL = "CHANNEL";
    private static final String KEY_TITLE_ID = "TITLE_ID";
    private static final String KEY_DELIVERY_ID = "DELIVERY_ID";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_PLAYBACK = "PLAYBACK";
    private static final String KEY_SHOW_PLAYER_INFO = "SHOW_PLAYER_INFO";
    private static final String KEY_LIVE_TV = "LIVE_TV";

    /**
     * Created in onCreateView and nulled in onDestroyView; handlers that can run without a view
     * check it for null.
     */
    private VideoPlayerViewController mController;
    /**
     * Created on the first videoReadyForPlayback and then closed and reopened for each later
     * stream; null before that and after onDestroyView.
     */
    private NexPlayer mNexPlayer;
    private Channel mChannel;
    /**
     * The stream id actually tuned (see getStreamId), which a new guide choice is compared
     * against.
     */
    private int mChannelId;
    private Title mTitle;
    /**
     * Its start and end dates give the live progress window; the delivery factory sets it and each
     * guide choice clears it.
     */
    private Content mLinearContent;
    /**
     * Only set by the delivery factory for on-demand deliveries; it supplies the trick-mode flag
     * and the network name.
     */
    private Delivery mDelivery;
    /**
     * The ad break marker the playhead is inside; while it is non-null, onTime also moves the
     * commercial progress.
     */
    private MarkedSeekBar.LogicalMarker mAdBreak;
    private String mTitleId;
    private String mDeliveryId;
    private String mName;
    private int mPlayback;
    private boolean mLiveTv;
    /**
     * Starts from the showPlayerInfo argument, so on-demand players, which never set it, start
     * full screen.
     */
    private boolean mIsMiniPlayer;
    private boolean mDeveloperMode;
    /**
     * Start position for on-demand play, in the player's position units; changePlayerState divides
     * those by 1000 to get seconds, so they are milliseconds.
     */
    private int mBookmark;

    /**
     * A live channel. In live TV mode the player sits in the live TV screen and follows the
     * channel chosen in its guide; a null channel waits for that choice.
     */
    public static VideoPlayerFragment newInstance(Channel channel, String titleId, boolean showPlayerInfo, boolean liveTv) {
        // The channel may be null in live TV mode; playback then waits for a ChannelSelectedEvent.
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHANNEL, channel);
        args.putString(KEY_TITLE_ID, titleId);
        args.putInt(KEY_PLAYBACK, PLAYBACK_LINEAR);
        args.putBoolean(KEY_SHOW_PLAYER_INFO, showPlayerInfo);
        args.putBoolean(KEY_LIVE_TV, liveTv);
        return newInstance(args);
    }

    /**
     * Full screen: a linear delivery plays its channel, any other delivery is streamed on demand.
     */
    public static VideoPlayerFragment newInstance(Delivery delivery, Title title) {
        VideoPlayerFragment fragment;
        if (delivery.getIsLinear()) {
            // A linear delivery without a channel object gets a Channel built from its channel id
            // alone.
            fragment = newInstance(delivery.getChannel() != null ? delivery.getChannel() : new Channel(delivery.getChannelId()),
                    title != null ? title.getTitleId() : null, false, false);
            // These fields are set on the instance, like mDelivery and mTitle below, and are not
            // in the arguments, so a fragment that the system recreates from its arguments comes
            // back without them.
            fragment.mLinearContent = delivery;
        } else {
            // The title's name wins over the delivery's name as the name handed to the DRM stream
            // request.
            fragment = newInstance(PLAYBACK_VOD, delivery.getDeliveryId(), title != null ? title.getTitleId() : null,
                    title != null ? title.getName() : delivery.getName());
            fragment.mDelivery = delivery;
        }
        fragment.mTitle = title;
        return fragment;
    }

    /**
     * Full screen, the downloaded copy of a title.
     */
    public static VideoPlayerFragment newInstance(DrmDownload download) {
        // The download's delivery id is the key used later to look up the DrmDownload and its
        // offline bookmark.
        VideoPlayerFragment fragment = newInstance(PLAYBACK_DOWNLOAD, download.getDeliveryId(), download.getTitle().getTitleId(), download.getName());
        fragment.mTitle = download.getTitle();
        return fragment;
    }

    /**
     * The channel and the boolean flags are left out, so onCreate reads null and false: on-demand
     * players start full screen and outside live TV mode.
     */
    private static VideoPlayerFragment newInstance(int playback, String deliveryId, String titleId, String name) {
        Bundle args = new Bundle();
        args.putInt(KEY_PLAYBACK, playback);
        args.putString(KEY_DELIVERY_ID, deliveryId);
        args.putString(KEY_TITLE_ID, titleId);
        args.putString(KEY_NAME, name);
        return newInstance(args);
    }

    /**
     * Every factory ends here; all later state comes from these arguments in onCreate.
     */
    private static VideoPlayerFragment newInstance(Bundle args) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getSerializable returns null for the on-demand arguments, which have no channel.
        mChannel = (Channel) args.getSerializable(KEY_CHANNEL);
        mTitleId = args.getString(KEY_TITLE_ID);
        mDeliveryId = args.getString(KEY_DELIVERY_ID);
        mName = args.getString(KEY_NAME);
        mPlayback = args.getInt(KEY_PLAYBACK);
        mIsMiniPlayer = args.getBoolean(KEY_SHOW_PLAYER_INFO);
        mLiveTv = args.getBoolean(KEY_LIVE_TV);

        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        mDeveloperMode = cache.isDeveloperModeEnabled();
        // On demand starts from the title's saved bookmark. A download then reads its offline
        // bookmark by delivery id, with the title bookmark passed as the second argument.
        if (mPlayback != PLAYBACK_LINEAR) {
            mBookmark = cache.getBookmark(mTitleId);
        }
        if (mPlayback == PLAYBACK_DOWNLOAD) {
            mBookmark = cache.getOfflineBookmark(mDeliveryId, mBookmark);
        }
        // The bus handlers below can run while no view exists, so they check mController before
        // using it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        // The controller gets the playback type and the live TV flag up front. Its listener and
        // renderer must be set before startPlayback, which already calls into it.
        mController = new VideoPlayerViewController(view, getActivity(), mPlayback, mLiveTv);
        mController.setListener(this);
        mController.initRenderer(this, this);
        mController.setTitle(mTitle);
        mController.setUpSeekBar();
        mController.setUpCC();
        getLoaderManager().initLoader(SetTopBoxListLoader.LOADER_SET_TOP_BOX, null, new SetTopBoxListLoader(getActivity()));
        if (mDeveloperMode) {
            mController.initBoxCutter();
        }
        // While the user drags, only the time label follows the thumb, and mIsSeeking keeps onTime
        // from moving the bar. The actual seek happens once, on release.
        mController.mViewHolder.seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mController.setPlayerTimeVod(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mController.mIsSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mController.mIsSeeking = false;
                if (mNexPlayer != null) {
                    // A release at or past the current position counts as fast forward, anything
                    // earlier as rewind; for example, a thumb at 90000 while playing at 60000
                    // reports FAST_FORWARD.
                    changePlayerState(seekBar.getProgress() >= mNexPlayer.getCurrentPosition() ? EventName.FAST_FORWARD : EventName.REWIND);
                    mNexPlayer.seek(seekBar.getProgress());
                }
                mController.setOverlayTimer();
            }
        });
        mController.mViewHolder.seekBarView.setOnMarkerEventListener(new MarkedSeekBar.OnMarkerEventListener() {
            @Override
            public void onEnterMarker(SeekBar seekBar, MarkedSeekBar.LogicalMarker marker) {
                // A scrub stopped at the break is over, and plays the break from its start.
                mController.mIsSeeking = false;
                // Only a playhead outside the break is moved to its start. One that played into
                // the break normally keeps its position.
                if (mNexPlayer != null && (mNexPlayer.getCurrentPosition() < marker.getStart() || mNexPlayer.getCurrentPosition() > marker.getEnd())) {
                    mNexPlayer.seek(marker.getStart());
                }
                mAdBreak = marker;
                mController.showAdSeekBar(marker);
            }

            @Override
            public void onExitMarker(SeekBar seekBar, MarkedSeekBar.LogicalMarker marker) {
                marker.setBlocking(false); // played through, it no longer stops a scrub
                mAdBreak = null;
                mController.clearAdSeekBar();
            }
        });
        // mIsMiniPlayer still equals the argument here, so setPlayerMode can only hide the bars
        // for full screen and never shows them on this first call.
        setPlayerMode(mIsMiniPlayer);
        // Starts last, once the controller, listeners and mode are in place; the stream itself
        // arrives later through videoReadyForPlayback.
        startPlayback();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mController != null) {
            // The reverse order of onPause: the controller resumes before the player, while
            // onPause pauses the player first.
            mController.resumeVideo();
        }
        if (mNexPlayer != null) {
            mNexPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNexPlayer != null) {
            mNexPlayer.pause();
        }
        if (mController != null) {
            mController.pauseVideo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback stops first, so the stop analytics and the bookmark are sent while the player
        // is still set. The DRM and player listeners are detached before mController is nulled,
        // because several callbacks use the controller without a null check.
        stopPlayback();
        DrmManager.getInstance().setOnVideoEventListener(null);
        if (mNexPlayer != null) {
            mNexPlayer.setListener(null);
        }
        if (!mIsMiniPlayer) {
            // Full screen hid the system bars, so they come back before the view goes.
            mController.showSystemBars();
        }
        mController.releasePlayerView();
        mController = null;
        mNexPlayer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Posted to the other subscribers after this fragment has unregistered. It is a different
        // type from the StopVideoEvent handled here.
        EventBus.getDefault().post(new VideoStopEvent());
    }

    /**
     * Callable before the view exists; the mode is then applied in onCreateView.
     */
    public void setUpMiniPlayer() {
        setPlayerMode(true);
    }

    public void setUpFullScreenVideoPlayer() {
        setPlayerMode(false);
    }

    public void clearCaption() {
        if (mController != null) {
            mController.clearCaption();
        }
    }

    /**
     * Kept until the view exists, so the live TV screen can choose the mode before it is shown.
     * The system bars come back only when a full-screen player turns mini.
     */
    private void setPlayerMode(boolean isMiniPlayer) {
        if (mController != null) {
            mController.setPlayer(isMiniPlayer);
            if (!isMiniPlayer) {
                mController.removeSystemBars();
            } else if (!mIsMiniPlayer) {
                mController.showSystemBars();
            }
        }
        mIsMiniPlayer = isMiniPlayer;
        // The analytics learn the mode even when there is no view yet.
        AnalyticsManager.getInstance().setIsMiniPlayer(isMiniPlayer);
    }

    private void startPlayback() {
        // The listener is set first, so the URL from any of the three DRM requests below reaches
        // videoReadyForPlayback.
        DrmManager.getInstance().setOnVideoEventListener(this);
        if (mPlayback == PLAYBACK_LINEAR) {
            // In live TV mode with no channel yet, nothing plays until the guide posts a
            // ChannelSelectedEvent.
            if (mChannel != null) {
                playChannel(mChannel);
            }
        } else if (mPlayback == PLAYBACK_DOWNLOAD) {
            mController.showProgress(true);
            DrmDownload download = DrmDownloadManager.getInstance().getDrmDownload(mDeliveryId);
            if (download != null) {
                DrmManager.getInstance().playDownload(download);
            } else {
                mController.showErrorView();
            }
        } else {
            mController.showProgress(true);
            // The flag is a string: parseBoolean is true only for "true" in any case, and null or
            // any other text leaves fast forward enabled.
            if (mDelivery != null && Boolean.parseBoolean(mDelivery.getTrickModeRestricted())) {
                mController.disableFastForward(getNetworkName());
            }
            new ViewingHistoryBookmarkTask(mDeliveryId, mTitleId).execute();
            DrmManager.getInstance().playVodStream(getActivity(), mDeliveryId, mName);
        }
    }

    private void playChannel(Channel channel) {
        // Closes the current stream, with its stop analytics and bookmark, before the new channel
        // is tuned.
        stopPlayback();
        mChannel = channel;
        mChannelId = getStreamId(channel);
        // A delivery from the factory wins over the title for the progress window; after a guide
        // choice mLinearContent is null, so the title's dates are used.
        setLinearContent(mLinearContent != null ? mLinearContent : mTitle);
        mController.showLiveTvLoadingView(channel);
        DrmManager.getInstance().playLiveTvChannel(getActivity(), mChannelId);
    }

    /**
     * A channel that cannot stream itself plays through its SD/HD pair, when it has one.
     */
    private static int getStreamId(Channel channel) {
        // For example, channel 12 that cannot stream and has pair 34 plays stream 34; a pair id of
        // 0 or less keeps 12.
        return !channel.isStreamable() && channel.getSDHDPairId() > 0 ? channel.getSDHDPairId() : channel.getId();
    }

    private void setLinearContent(Content content) {
        mLinearContent = content;
        // Content without both dates leaves the controller's times as they were, and onTime then
        // skips the live progress bar.
        if (content != null && content.getStartDate() != null && content.getEndDate() != null) {
            mController.setLinearTime(content.getStartDate(), content.getEndDate());
        }
    }

    /**
     * The network of the title on demand (its delivery's provider); empty when unknown.
     */
    private String getNetworkName() {
        Provider network = mDelivery != null ? mDelivery.getCommonDeliveryProvider() : null;
        // Never null, so callers can pass it straight on.
        return network != null ? network.getName() : "";
    }

    /**
     * The stream's ad breaks, targeted at the device, the network and the account's zip code,
     * come back as markers of the seek bar (onDAICallback).
     */
    private void requestAdBreaks(String url) {
        TopLevelManifestTask task = new TopLevelManifestTask();
        task.setCallback(this);
        try {
            // Only an IOException from the request is caught; on one, the seek bar simply gets no
            // ad markers.
            task.GET(url, Util.isPhone(getActivity()), getNetworkName(), SpectrumCache.getInstance().getPersistentCache().getZipCode());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Ad breaks of " + url + ": " + e);
        }
    }

    /**
     * Ends the stream and its DRM session; the player stays bound to the view for the next one.
     * A stream that was open reports its stop and its last heartbeat.
     */
    private void stopPlayback() {
        if (mNexPlayer != null) {
            // States at or above STATE_STOPPED count as an opened stream; below that nothing was
            // opened, so neither STOP nor the final heartbeat is reported.
            if (mNexPlayer.getState() >= NexPlayer.STATE_STOPPED) {
                changePlayerState(EventName.STOP);
                AnalyticsManager.getInstance().stopHeartbeat(true);
            }
            // Runs before close(), which changes the state that saveBookmark and setNexPlayerState
            // read.
            saveBookmark();
            mNexPlayer.close();
            mController.setNexPlayerState(mNexPlayer.getState());
        }
        // The DRM side is stopped even when no player was ever created.
        DrmManager.getInstance().stopVideo();
    }

    /**
     * A title watched to the end starts from the beginning next time.
     */
    private void saveBookmark() {
        // Live play has no bookmark, and a player below STATE_STOPPED has no position worth
        // saving.
        if (mPlayback == PLAYBACK_LINEAR || mNexPlayer.getState() < NexPlayer.STATE_STOPPED) {
            return;
        }
        int position = mNexPlayer.getCurrentPosition();
        // For example, at position 3600000 with duration 3600000 the saved value is 0; an unknown
        // duration of 0 keeps the position as it is.
        if (mNexPlayer.getDuration() > 0 && position >= mNexPlayer.getDuration()) {
            position = 0;
        }
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        // Downloads keep a separate offline bookmark keyed by delivery id, the one onCreate reads
        // back.
        if (mPlayback == PLAYBACK_DOWNLOAD) {
            cache.setOfflineBookmark(mDeliveryId, mTitleId, position);
        } else {
            cache.setBookmark(mTitleId, position);
        }
        // Both on-demand types also send the position to the server.
        new UpdateBookmarkTask(mDeliveryId, position).execute();
    }

    /**
     * Tells the analytics the player's new state, with the share played (percent) and the
     * position (seconds).
     */
    private void changePlayerState(EventName state) {
        // Needs mNexPlayer to be set; every caller either checks it or runs inside a player
        // callback.
        AnalyticsManager.getInstance().changePlayerState(state, mTitle, getPercentPlayed(), mNexPlayer.getCurrentPosition() / 1000);
    }

    private int getPercentPlayed() {
        // The 100L keeps the product in long: at position 30000000 an int product would pass
        // Integer.MAX_VALUE. For example, 1800000 of 3600000 gives 50, and a duration of 0 gives 0
        // instead of a division by zero.
        return mNexPlayer.getDuration() > 0 ? (int) (100L * mNexPlayer.getCurrentPosition() / mNexPlayer.getDuration()) : 0;
    }

    /**
     * Without a view the playback has already stopped.
     */
    public void onEventMainThread(StopVideoEvent event) {
        if (mController != null) {
            stopPlayback();
        }
    }

    /**
     * The live TV guide's choice; the channel playing already is not restarted.
     */
    public void onEventMainThread(ChannelSelectedEvent event) {
        // Only the live TV screen follows the guide; a full-screen linear player ignores the
        // choice.
        if (!mLiveTv || event.getChannel() == null) {
            return;
        }
        mTitle = event.getTitle();
        // Cleared so that the guide's title, not an earlier delivery, sets the progress window.
        mLinearContent = null;
        if (mController != null) {
            mController.setTitle(mTitle);
            // The comparison is by stream id, so choosing the SD/HD partner of the tuned channel
            // keeps the stream and only updates the title's window.
            if (getStreamId(event.getChannel()) != mChannelId) {
                playChannel(event.getChannel());
            } else {
                setLinearContent(mTitle);
            }
        } else {
            // Without a view the choice is only kept; startPlayback in onCreateView then plays
            // mChannel.
            mChannel = event.getChannel();
        }
    }

    /**
     * The server's bookmark arrives after the local one may already be playing.
     */
    public void onEventMainThread(BookmarkEvent event) {
        // Only the on-demand title being played takes the offset; other titles' bookmarks are
        // ignored.
        if (mPlayback == PLAYBACK_LINEAR || mTitleId == null || !mTitleId.equals(event.getTitleId())) {
            return;
        }
        mBookmark = event.getOffset();
        // A player that has not started yet picks up mBookmark in onOpened instead.
        if (mNexPlayer != null && mNexPlayer.getState() >= NexPlayer.STATE_PLAYING) {
            mNexPlayer.seek(mBookmark);
        }
    }

    /**
     * The account's set-top boxes; Send to TV shows in the full-screen player when one can play
     * what is playing here.
     */
    public void onEventMainThread(SetTopBoxEvent event) {
        // Only a GET_LIST result that has a device list updates the controls.
        if (mController != null && event.getAction() == SetTopBoxEvent.Action.GET_LIST && event.getDevices() != null) {
            mController.setSTBList(event.getDevices());
            mController.setUpSendToTvControls();
        }
    }

    /**
     * Send to TV asks which box: the chosen one tunes the channel playing, or plays the title.
     */
    public void onEventMainThread(OperationRequestEvent event) {
        if (mController == null || event.getAction() != OperationRequestEvent.Action.SELECT_STB_FOR_WATCH_ON_TV) {
            return;
        }
        final List<Device> devices = mController.getAvailableSTBs();
        if (!Utils.isEmpty(devices)) {
            Modal modal = SelectStbModal.newInstance(getActivity(), devices);
            // The selected index is read only when the send button is pressed, and it indexes the
            // same devices list captured here.
            final ListSelectionAdapter adapter = (ListSelectionAdapter) modal.getAdapter();
            modal.addListener(R.string.feed_back_send, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    mController.setSelectedSetTopBox(devices.get(adapter.getSelected()));
                }
            });
            modal.show(getFragmentManager(), "modalTag");
        }
    }

    /**
     * The on-demand heartbeat asks the playing title where it is.
     */
    public void onEventMainThread(HeartbeatEvent event) {
        // Heartbeats are answered only for on-demand play that has a player.
        if (mPlayback != PLAYBACK_LINEAR && mNexPlayer != null) {
            AnalyticsManager.getInstance().fireHeartbeatCall(mChannel, mTitle, getPercentPlayed(), mNexPlayer.getCurrentPosition() / 1000);
        }
    }

    /* DrmManager.OnVideoEventListener */

    @Override
    public void videoReadyForPlayback(String url) {
        Log.d(LOG_TAG, "videoReadyForPlayback " + url);
        // A DRM answer that arrives after the view was destroyed is dropped.
        if (mController == null) {
            return;
        }
        // The player is created and bound to the view only once; later streams, such as channel
        // changes, close it and reopen it.
        if (mNexPlayer == null) {
            mNexPlayer = new NexPlayer();
            mNexPlayer.setListener(this);
            mController.initVideoView(mNexPlayer);
        } else {
            mNexPlayer.close();
        }
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        // The saved caption and SAP choices are applied before open, so the new stream starts with
        // them.
        mNexPlayer.setCaptionEnabled(cache.isClosedCaptioningEnabled());
        mNexPlayer.setSecondaryAudioEnabled(cache.isSapEnabled());
        if (mDeveloperMode) {
            mController.setBoxCutterStreamUrl(url);
        }
        mNexPlayer.open(url);
        mController.setNexPlayerState(mNexPlayer.getState());
        // Only streamed on demand asks for ad breaks; downloads and live channels do not.
        if (mPlayback == PLAYBACK_VOD) {
            requestAdBreaks(url);
        }
    }

    /**
     * The DRM layer's own codes (no ErrorEvent posted for them yet) are shown with the app's DRM
     * error message; service errors were already posted by their parser.
     */
    @Override
    public void onError(Object source, String errorTag, boolean showAlertDialog) {
        Log.w(LOG_TAG, "DRM error " + source + " (" + errorTag + ")");
        // Only the unspecified error without a dialog posts an ErrorEvent, with type DRM and the
        // source as its code.
        if (!showAlertDialog && "UNSPECIFIED".equals(errorTag)) {
            EventBus.getDefault().post(ErrorEvent.create().type("DRM").code(source).caller(LOG_TAG).method("onError").build());
        }
        if (mController != null) {
            mController.showProgress(false);
            mController.showErrorView();
        }
    }

    /* NexPlayer.IListener */

    @Override
    public void onOpened(NexPlayer player) {
        // Live play has no seek range, so the seek bar maximum is set only on demand.
        if (mPlayback != PLAYBACK_LINEAR) {
            mController.setMaxSeekBar(player.getDuration());
        }
        if (mDeveloperMode) {
            mController.initBoxCutterStaticValues(player);
        }
        // Live starts at 0. On demand starts at mBookmark, which a BookmarkEvent may have replaced
        // since onCreate.
        player.start(mPlayback == PLAYBACK_LINEAR ? 0 : mBookmark);
    }

    @Override
    public void onStarted(NexPlayer player) {
        mController.setNexPlayerState(player.getState());
        mController.showProgress(false);
        mController.dismissLiveTvLoadingView();
        mController.dismissErrorView();
        mController.toggleControlButton(false);
        mController.setOverlayTimer();
        // The asset type is set before the heartbeat starts and before the load success is
        // reported.
        AnalyticsManager.getInstance().setAssetType(mPlayback);
        AnalyticsManager.getInstance().startHeartbeat(mChannel, mTitle);
        changePlayerState(mPlayback == PLAYBACK_LINEAR ? EventName.LINEAR_PLAY_LOAD_SUCCESS : EventName.VOD_PLAY_LOAD_SUCCESS);
    }

    @Override
    public void onTime(NexPlayer player, int positionMs) {
        mController.setNexPlayerState(player.getState());
        if (mPlayback != PLAYBACK_LINEAR) {
            // While the user drags, the bar and the label stay with the thumb.
            if (!mController.mIsSeeking) {
                mController.setPlayerProgressVod(positionMs);
                mController.setPlayerTimeVod(positionMs);
                if (mAdBreak != null) {
                    mController.setCommercialProgress(positionMs);
                }
            }
        } else if (mLinearContent != null && mLinearContent.getStartDate() != null && mLinearContent.getEndDate() != null) {
            long start = mLinearContent.getStartDate().getTime();
            // Percent of the program's window already aired, by wall clock: 15 minutes into a
            // 60-minute program gives 25. The float keeps fractions, and values outside 0..100 are
            // passed on as they are.
            mController.setPlayerProgressLinear((new Date().getTime() - start) * 100f / (mLinearContent.getEndDate().getTime() - start));
        }
        if (mDeveloperMode) {
            mController.setBoxCutterValues(player);
        }
    }

    /**
     * The finished title closes the player.
     */
    @Override
    public void onEndOfContent(NexPlayer player) {
        mController.setNexPlayerState(player.getState());
        // Stopping goes through the bus, so the StopVideoEvent handler runs stopPlayback;
        // saveBookmark there saves a position at or past the duration as 0.
        EventBus.getDefault().post(new StopVideoEvent());
    }

    @Override
    public void onError(NexPlayer player, NexPlayer.NexErrorCode error) {
        Log.w(LOG_TAG, "NexPlayer error " + error);
        if (mTitle != null) {
            // The analytics error type needs a title, so it is skipped for a channel without one.
            AnalyticsManager.getInstance().setErrorType(AnalyticsManager.getInstance().constructErrorType(error, mTitle));
        }
        mController.setNexPlayerState(player.getState());
        mController.showProgress(false);
        // The message is looked up by the source "NEX" and the player's integer error code.
        mController.showErrorView(ErrorManager.getInstance().getError("NEX", error.getIntegerCode()).getDescription());
    }

    /**
     * The controller shows the stream's captions while they are on.
     */
    @Override
    public void onCaption(NexPlayer player, NexClosedCaption caption) {
        mController.renderCC(caption);
    }

    /* Video view */

    @Override
    public void onVideoRenderInit(NexPlayer player) {
        // The player view is sized once the renderer is ready.
        mController.setPlayerSize();
    }

    @Override
    public void onDisplayedRectChanged() {
        if (mController != null) {
            mController.setPlayerSize();
        }
    }

    /* TopLevelManifestTask.DAICallback, on a worker thread */

    @Override
    public void onDAICallback(List<AdInsertion> manifestAdInsertions) {
        // The markers are only applied while the view exists.
        if (mController != null) {
            mController.setTrickPlayMarkedSeekBar(manifestAdInsertions);
        }
    }

    /* VideoPlayerViewController.VideoControllerCallback */

    @Override
    public void onCCToggle(boolean isCCEnabled) {
        if (mNexPlayer != null) {
            mNexPlayer.setCaptionEnabled(isCCEnabled);
        }
    }

    @Override
    public void onSapToggle(boolean isSAPEnabled) {
        if (mNexPlayer != null) {
            mNexPlayer.setSecondaryAudioEnabled(isSAPEnabled);
        }
    }

    /**
     * Pauses or resumes; the button then offers play while paused. An on-demand heartbeat pauses
     * with it, a live one goes on.
     */
    @Override
    public void onPlayerToggle() {
        if (mNexPlayer == null) {
            return;
        }
        // Any state other than PLAYING resumes.
        if (mNexPlayer.getState() == NexPlayer.STATE_PLAYING) {
            mNexPlayer.pause();
            if (mPlayback != PLAYBACK_LINEAR) {
                AnalyticsManager.getInstance().stopHeartbeat(false);
            }
            changePlayerState(EventName.PAUSE);
        } else {
            mNexPlayer.resume();
            AnalyticsManager.getInstance().resumeVodHeartbeat();
            changePlayerState(EventName.RESUME);
        }
        mController.setNexPlayerState(mNexPlayer.getState());
        // The state is read again after the toggle, so the button offers play only when the player
        // really reports PAUSED.
        mController.toggleControlButton(mNexPlayer.getState() == NexPlayer.STATE_PAUSED);
        mController.setOverlayTimer();
    }
}
