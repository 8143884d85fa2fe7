/*
 * Drives the on-screen layer around a NexPlayer video view: overlay and system-bar visibility, VOD
 * and linear progress, live-TV loading and error screens, closed captions and SAP, send-to-TV,
 * ad-break progress and a developer stream-statistics overlay. Almost every public method posts
 * its view changes to a Handler bound to the constructing thread, so callers on any thread reach
 * the views in the order they posted. Clicks arrive through onOverlayClick, which the injector
 * wires to ten views, and toggles are reported back through VideoControllerCallback. Fields such
 * as mPlayback, mTitle, mSetTopBoxList and mIsMiniPlayer must be set before the send-to-TV and
 * control-layout code reads them.
 */
package com.lanrofen.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanrofen.common.Log;
import com.lanrofen.core.model.AdInsertion;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.PlaylistParser;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.Utils;
import com.lanrofen.nexstreaming.NexStreamClosedCaptionDetails;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.detail.controller.StbUtil;
import com.lanrofen.tv.detail.operation.SendTvOperation;
import com.lanrofen.tv.event.VideoPlayerEvent;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.video.ClosedCaptioningCharacterEdgeAttribute;
import com.lanrofen.widget.video.MarkedSeekBar;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexEIA708Struct;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state shared by its posted runnables: playback kind, live-TV and mini-player flags,
 * the current title, progress values and ad-break counters. It casts mContext to MainActivity in
 * many places, so it works only when built with that activity.
 */
public class VideoPlayerViewController
{
    private static final String LOG_TAG = VideoPlayerViewController.class.getSimpleName();

    /**
     * Values for mScaleMode read by setPlayerSize: full screen fills the view, while 16:9 keeps
     * the width and centres a 16:9 band vertically.
     */
    public static final int SCALE_FULL_SCREEN = 0;
    public static final int SCALE_16_9 = 1;

    /**
     * Static, so setScaleMode on one controller changes the mode for every instance, and the 16:9
     * default holds until some caller changes it.
     */
    private static int         mScaleMode = SCALE_16_9;
    /**
     * 20 seconds expressed in milliseconds, 20000, the delay before the overlay timer tries to
     * hide the overlay.
     */
    private static final long OVERLAY_TIMEOUT = TimeUnit.MILLISECONDS.convert(20, TimeUnit.SECONDS);

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the controller; that thread must have a Looper, and every posted view change runs there.
     */
    private final Handler mHandler = new Handler();

    private SendTvOperation mOperation;
    private VideoControllerCallback  mCallback = null;
    private List<Device> mSetTopBoxList;
    private Context mContext;
    /**
     * Playback kind: the code tests 2 for linear and canSendToTv treats 0 as VOD; any other value
     * gets the VOD layout and lists but no send-to-TV button.
     */
    private int mPlayback;
    private boolean mLiveTvMode;
    /**
     * Index of the next loading message shown by mUpdateTask; reset to 0 each time the loading
     * view is shown.
     */
    private int mCounter;
    private List<String> mMessages;
    private Date mStartDate;
    /**
     * Last VOD position passed to setPlayerTimeVod; setSelectedSetTopBox falls back to the linear
     * start time while it is still 0.
     */
    private int mProgress = 0;
    /**
     * Public so callers can set it while the user drags the seek bar; toggleOverlay does nothing
     * while it is true, so the overlay cannot vanish mid-seek.
     */
    public boolean mIsSeeking;
    private boolean mIsMiniPlayer;
    private boolean mDeveloperModeEnabled;
    /**
     * Single reusable caption structure, refilled by renderCC for every caption packet and handed
     * to the caption view.
     */
    private NexEIA708Struct mClosedCaptionStructure = new NexEIA708Struct();
    /**
     * Last player state given by setNexPlayerState; the overlay timer hides the overlay only when
     * it equals NexPlayer.STATE_PLAYING.
     */
    private int mNexPlayerState;
    /**
     * Currently scheduled hide task, kept so setOverlayTimer can cancel it before scheduling a new
     * one.
     */
    private Runnable mOverlayTimer;
    private Title mTitle;
    /**
     * Copy of the persisted caption setting so renderCC need not read the cache for every packet;
     * toggleCC updates both together.
     */
    private boolean mIsCCEnabled;
    /**
     * Current ad-break marker from showAdSeekBar; setCommercialProgress subtracts its start and
     * walks its discrete markers, so it must be set first.
     */
    MarkedSeekBar.LogicalMarker mMarker;
    public VideoPlayerViewHolder mViewHolder;
    /**
     * Cycles the live-TV loading text every 4 seconds: with the two constructor messages it shows
     * the first at 4 s and the second at 8 s, and at 12 s finds mCounter equal to the list size
     * and stops.
     */
    private Runnable mUpdateTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (mCounter >= mMessages.size())
            {
                // Besides ending this chain, removeCallbacks drops any copy of the task queued by
                // another showLiveTvLoadingView call.
                removeUpdateTask();
            }
            else
            {
                mViewHolder.liveTvPlayerLoadingText.setText(mMessages.get(mCounter));
                mCounter++;
                if (mHandler != null)
                {
                    mHandler.postDelayed(mUpdateTask, 4000);
                }
            }
        }
    };
    /**
     * Registered by removeSystemBars: a cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the bars came
     * back, so controls and overlay are shown and the 20-second hide timer restarts; a set bit
     * hides the overlay.
     */
    private View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener()
    {
        @Override
        public void onSystemUiVisibilityChange(int options)
        {
            if ((options & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            {
                setControlsVisibility(true);
                toggleOverlay(true);
                setOverlayTimer();

                Log.d(LOG_TAG, "onSystemUiVisibilityChange() : Showing overlay");
            }
            else
            {
                toggleOverlay(false);
                Log.d(LOG_TAG, "onSystemUiVisibilityChange() : Hiding overlay");
            }
        }
    };

    /**
     * playback and liveTv fix the mode for the controller's lifetime; the caption flag is read
     * once from the persistent cache, and ButterKnife.inject runs last so the click listeners are
     * attached after the view holder exists.
     */
    public VideoPlayerViewController(View view, Context context, int playback, boolean liveTv)
    {
        mContext = context;
        mPlayback = playback;
        mLiveTvMode = liveTv;

        mViewHolder = new VideoPlayerViewHolder(context, view);

        // Arrays.asList gives a fixed two-element list; mUpdateTask stops once mCounter reaches
        // its size.
        mMessages = Arrays.asList(
                mContext.getResources().getString(R.string.live_tv_loading_message1),
                mContext.getResources().getString(R.string.live_tv_loading_message2));

        mIsCCEnabled = SpectrumCache.getInstance().getPersistentCache().isClosedCaptioningEnabled();
        ButterKnife.inject(this, view);
    }

    /**
     * Must be set before the play/pause toggle is tapped; the caption and SAP toggles check for a
     * null listener.
     */
    public void setListener(VideoControllerCallback listener)
    {
        mCallback = listener;
    }

    /**
     * The flag is stored before the layout work is posted, so canSendToTv and the overlay code see
     * the new mode even before the posted changes run.
     */
    public void setPlayer(boolean isMiniPlayer)
    {
        mIsMiniPlayer = isMiniPlayer;
        if (isMiniPlayer)
        {
            setMiniPlayerControls();
        }
        else
        {
            setFullScreenPlayerControls();
        }
    }

    public void setScaleMode(int scaleMode)
    {
        mScaleMode = scaleMode;
    }

    public void setNexPlayerState(int state)
    {
        mNexPlayerState = state;
    }

    /**
     * A null title is ignored and leaves the previous one in place. mTitle is stored and its
     * entitlement flags enhanced at once on the caller's thread, while the text views update later
     * on the handler thread.
     */
    public void setTitle(final Title title)
    {
        if (title != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mViewHolder.titleView.setText(title.getName() != null ? title.getName() : "");
                    // The series layout applies when the content type is Series or a series name
                    // exists, so a title of another type that carries a series name still shows
                    // the episode line.
                    if (title.getContentType() == Content.ContentType.Series || !TextUtils.isEmpty(title.getSeriesName()))
                    {
                        mViewHolder.episodeTitle.setVisibility(View.VISIBLE);

                        // A title with a series name but no name of its own shows the series name
                        // in the title slot instead of a blank.
                        if(!TextUtils.isEmpty(title.getSeriesName()) && TextUtils.isEmpty(title.getName()))
                        {
                            mViewHolder.titleView.setText(title.getSeriesName());
                        }

                        Log.d(LOG_TAG,"Season Number = " + title.getSeasonNumber() + " Episode Number = " + title.getEpisodeNumber());
                        // The season and episode line is filled only for a positive season; season
                        // 2, episode 5 becomes the season abbreviation and 2, a comma, then the
                        // episode abbreviation and 5.
                        if (title.getSeasonNumber() > 0)
                        {
                            mViewHolder.episodeNumber.setVisibility(View.VISIBLE);
                            mViewHolder.episodeNumber.setText(String.format("%s%d, %s%d",
                                    mContext.getResources().getString(R.string.video_player_season_abbreviation), title.getSeasonNumber(),
                                    mContext.getResources().getString(R.string.video_player_episode_abbreviation), title.getEpisodeNumber()));
                        }
                        mViewHolder.episodeTitle.setText(title.getEpisodeName() != null ? title.getEpisodeName() : "");
                    }
                    else
                    {
                        mViewHolder.episodeNumber.setVisibility(View.GONE);
                        mViewHolder.episodeTitle.setVisibility(View.GONE);
                    }
                }
            });
            mTitle = title;
            DeliveryUtil.enhanceEntitlementFlags(mTitle);
        }
    }

    /**
     * Chooses which bottom bar is visible, the linear bar for playback 2 and the VOD seek bar
     * otherwise, keeping the two mutually exclusive.
     */
    public void setUpSeekBar()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // playback 2 is linear
                if(mPlayback == 2)
                {
                    mViewHolder.overlayBottomView.setVisibility(View.GONE);
                    mViewHolder.linearOverlayBottom.setVisibility(View.VISIBLE);
                }
                else
                {
                    mViewHolder.linearOverlayBottom.setVisibility(View.GONE);
                    mViewHolder.overlayBottomView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets the range that setPlayerTimeVod later subtracts from to get the remaining time.
     */
    public void setMaxSeekBar(final int max)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.seekBarView.setMax(max);
            }
        });
    }

    public void setPlayerProgressVod(final int progress)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.seekBarView.setProgress(progress);
            }
        });
    }

    /**
     * The float is cast to int, dropping the fraction, so 42.9 shows as 42 on the linear bar.
     */
    public void setPlayerProgressLinear(final float percentComplete)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.linearProgressBar.setProgress((int) percentComplete);
            }
        });
    }

    /**
     * Remaining time is the seek bar max minus progress, read when the task runs: with max 3600
     * and progress 600 the labels show 600 and -3000, formatted by FormatTime. mProgress is stored
     * at once for setSelectedSetTopBox.
     */
    public void setPlayerTimeVod(final int progress)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.elapsedView.setText(FormatTime.formatTimeToString(progress));
                mViewHolder.remainingView.setText("-" + FormatTime.formatTimeToString(mViewHolder.seekBarView.getMax() - progress));
            }
        });
        mProgress = progress;
    }

    /**
     * Shows start and end as 12-hour clock times such as 8:05 PM in the default locale and time
     * zone; the start is kept so setSelectedSetTopBox can compute an offset into a linear program.
     */
    public void setLinearTime(final Date start, final Date end)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.linearStartTimeView.setText(sdf.format(start));
                mViewHolder.linearEndTimeView.setText(sdf.format(end));
            }
        });
        mStartDate = start;
    }

    /**
     * The spinner appears only when loading is requested and neither the live-TV loading screen
     * nor the error screen is visible, so it never covers them; every other case hides it.
     */
    public void showProgress(final boolean loading)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (loading && mViewHolder.liveTvPlayerLoadingView.getVisibility() != View.VISIBLE
                        && mViewHolder.playerErrorView.getVisibility() != View.VISIBLE)
                {
                    Log.d(LOG_TAG, "SHOWING PROGRESS");
                    mViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    Log.d(LOG_TAG, "DISMISSING PROGRESS");
                    mViewHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Hides any error screen, loads the network logo when a channel is given, clears the text and
     * resets the counter; the first mUpdateTask run is scheduled 4 seconds out, after the posted
     * reset, since both go through the same handler.
     */
    public void showLiveTvLoadingView(final Channel channel)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.playerErrorView.setVisibility(View.GONE);
                if (channel != null)
                {
                    Glide.with(mContext).load(channel.getColorLogoUri()).into(mViewHolder.liveTvNetworkLogo);
                }
                mViewHolder.liveTvPlayerLoadingText.setText("");
                mCounter = 0;
                mViewHolder.liveTvPlayerLoadingView.setVisibility(View.VISIBLE);
            }
        });
        mHandler.postDelayed(mUpdateTask, 4000);
    }

    public void dismissLiveTvLoadingView()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.liveTvPlayerLoadingView.setVisibility(View.GONE);
            }
        });
    }

    public void dismissErrorView()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.playerErrorView.setVisibility(View.GONE);
            }
        });
    }

    private void removeUpdateTask()
    {
        if (mHandler != null)
        {
            mHandler.removeCallbacks(mUpdateTask);
        }
    }

    /**
     * Only the first error is shown: while the error view is visible, later calls change nothing,
     * so an earlier message is not overwritten. In live-TV mode the loading-message cycle is
     * cancelled at once, and a null or empty text falls back to the generic live-TV error string.
     */
    public void showErrorView(final String text)
    {
        Log.d(LOG_TAG, "showErrorView " + text);
        if (mLiveTvMode)
        {
            removeUpdateTask();
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mViewHolder.playerErrorView.getVisibility() != View.VISIBLE)
                {
                    mViewHolder.liveTvPlayerLoadingView.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(text))
                    {
                        mViewHolder.videoErrorMessage.setText(text);
                    }
                    else
                    {
                        mViewHolder.videoErrorMessage.setText(mContext.getString(R.string.live_tv_error_message));
                    }
                    mViewHolder.playerErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showErrorView()
    {
        showErrorView(null);
    }

    /**
     * Strips the layout for the mini player: hides title, close, full-screen caption and SAP
     * buttons, linear time labels, live text and the developer overlay, and shows the mini caption
     * and SAP buttons. setUpSendToTvControls posts again, so its check runs after this task.
     */
    public void setMiniPlayerControls()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                setUpSendToTvControls();
                mViewHolder.titleContainer.setVisibility(View.GONE);
                mViewHolder.closeButton.setVisibility(View.GONE);
                mViewHolder.overlayTopView.setBackgroundColor(Color.TRANSPARENT);
                mViewHolder.linearOverlayBottom.setBackgroundColor(Color.TRANSPARENT);
                mViewHolder.captionButton.setVisibility(View.GONE);
                mViewHolder.sapButton.setVisibility(View.GONE);
                mViewHolder.miniPlayerCaptionButton.setVisibility(View.VISIBLE);
                mViewHolder.miniPlayerSapButton.setVisibility(View.VISIBLE);
                mViewHolder.linearEndTimeView.setVisibility(View.INVISIBLE);
                mViewHolder.linearStartTimeView.setVisibility(View.INVISIBLE);
                mViewHolder.liveStreamText.setVisibility(View.INVISIBLE);
                mViewHolder.boxcutterOverlay.setVisibility(View.GONE);

                // mContext must be a MainActivity or the cast throws; phones keep their current
                // bottom bar height and only lose the padding.
                if(!((MainActivity)mContext).isPhone())
                {
                    mViewHolder.linearOverlayBottom.getLayoutParams().height = mViewHolder.linearOverlayBottomHeightReal;
                }

                mViewHolder.linearOverlayBottom.setPadding(0, 0, 0, 0);

            }
        });
    }

    /**
     * Reverses setMiniPlayerControls and makes room for the navigation bar: on non-phones it pads
     * the bottom and uses the adjusted height, on phones it pads the right edge instead.
     */
    public void setFullScreenPlayerControls()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.titleContainer.setVisibility(View.VISIBLE);
                mViewHolder.closeButton.setVisibility(View.VISIBLE);
                mViewHolder.linearEndTimeView.setVisibility(View.VISIBLE);
                mViewHolder.linearStartTimeView.setVisibility(View.VISIBLE);
                mViewHolder.liveStreamText.setVisibility(View.VISIBLE);
                mViewHolder.captionButton.setVisibility(View.VISIBLE);
                mViewHolder.sapButton.setVisibility(View.VISIBLE);
                mViewHolder.miniPlayerCaptionButton.setVisibility(View.GONE);
                mViewHolder.miniPlayerSapButton.setVisibility(View.GONE);
                mViewHolder.overlayTopView.setBackgroundColor(mContext.getResources().getColor(R.color.black_opaque80));
                mViewHolder.linearOverlayBottom.setBackgroundColor(mContext.getResources().getColor(R.color.black_opaque80));

                // The developer overlay returns only when initBoxCutter has enabled developer
                // mode; otherwise it keeps whatever visibility it had.
                if (mDeveloperModeEnabled)
                {
                    mViewHolder.boxcutterOverlay.setVisibility(View.VISIBLE);
                }

                if(!((MainActivity)mContext).isPhone())
                {
                    mViewHolder.linearOverlayBottom.setPadding(0, 0, 0, mViewHolder.navigationBarHeight);
                    mViewHolder.linearOverlayBottom.getLayoutParams().height = mViewHolder.linearOverlayBottomHeightAdjusted;
                }
                else
                {
                    mViewHolder.linearOverlayBottom.setPadding(0, 0, mViewHolder.navigationBarHeight, 0);
                }

                setUpSendToTvControls();
            }
        });
    }

    /**
     * Restarts the 20-second auto-hide, cancelling any pending hide task first so only one is
     * queued. When it fires it hides the overlay only if the player is playing and the overlay is
     * visible, so paused playback keeps the overlay up. In developer mode no timer is set at all.
     */
    public void setOverlayTimer()
    {
        if (!mDeveloperModeEnabled) //Show debug view the whole time instead
        {
            if (mOverlayTimer != null)
            {
                mHandler.removeCallbacks(mOverlayTimer);
            }

            mOverlayTimer = new Runnable()
            {
                @Override
                public void run()
                {
                    if (mNexPlayerState == NexPlayer.STATE_PLAYING
                            && mViewHolder.overlayView.getVisibility() == View.VISIBLE)
                    {
                        // The mini player skips the system bar flags; only the full-screen player
                        // hides them again.
                        if (!mIsMiniPlayer)
                        {
                            toggleSystemUI();
                        }

                        toggleOverlay(false);
                    }
                }
            };
            mHandler.postDelayed(mOverlayTimer, OVERLAY_TIMEOUT);
        }
    }

    @OnClick({R.id.video_player_container, R.id.video_player_view, R.id.video_player_close,
            R.id.video_player_sendtv, R.id.video_player_sendtv_label, R.id.video_player_caption,
            R.id.mini_player_caption, R.id.video_player_sap, R.id.mini_player_sap,
            R.id.video_player_toggle})
    public void onOverlayClick(View view)
    {
        switch (view.getId())
        {
            case R.id.video_player_view:
                // Passing the opposite of the current visibility turns the tap into a toggle; the
                // timer restarts either way, and its run does nothing if the overlay is already
                // hidden.
                toggleOverlay(mViewHolder.overlayView.getVisibility() != View.VISIBLE);
                setOverlayTimer();
                break;
            case R.id.video_player_close:
                // Only linear playback in live-TV mode closes through the event bus; every other
                // case hides the overlay and backs out of the activity.
                if (mPlayback == 2 && mLiveTvMode)
                {
                    EventBus.getDefault().post(new VideoPlayerEvent());
                }
                else
                {
                    mViewHolder.overlayView.setVisibility(View.INVISIBLE);
                    ((MainActivity) mContext).onBackPressed();
                }
                break;
            case R.id.video_player_sendtv:
            case R.id.video_player_sendtv_label:
                // Boxes and deliveries are both filtered by playback kind, linear for 2 and VOD
                // otherwise. An operation is created only when both lists are non-empty and run
                // only when it reports a device; mOperation stays set for getAvailableSTBs and
                // setSelectedSetTopBox.
                List<Device> setTopBoxes;
                if (mPlayback == 2)
                {
                    setTopBoxes = StbUtil.getLinearStbList(mSetTopBoxList);
                }
                else
                {
                    setTopBoxes = StbUtil.getVodStbList(mSetTopBoxList);
                }

                List<Delivery> deliverySet;
                if (mPlayback == 2)
                {
                    deliverySet = DeliveryUtil.getStbLinear(mTitle);
                }
                else
                {
                    deliverySet = DeliveryUtil.getStbVod(mTitle);
                }

                if (!Utils.isEmpty(setTopBoxes) && !Utils.isEmpty(deliverySet))
                {
                    mOperation = new SendTvOperation(setTopBoxes, deliverySet);
                    if (!Utils.isEmpty(mOperation.getDeviceList()))
                    {
                        mOperation.setAssetName(mTitle.getName());
                        mOperation.run();
                    }
                }
                break;
            case R.id.video_player_caption:
            case R.id.mini_player_caption:
                toggleCC();
                break;
            case R.id.video_player_sap:
            case R.id.mini_player_sap:
                toggleSAP();
                break;
            case R.id.video_player_toggle:
                // mCallback must already be set through setListener when this button is tapped.
                mCallback.onPlayerToggle();
                break;
        }
    }

    public void setControlsVisibility(final boolean show)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (show)
                {
                    mViewHolder.toggleButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    mViewHolder.toggleButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * isPlaying true puts the play text and description on the button, false the pause ones.
     */
    public void toggleControlButton(final boolean isPlaying)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (isPlaying)
                {
                    mViewHolder.toggleButton.setContentDescription(mContext.getString(R.string.video_player_play_content_description));
                    mViewHolder.toggleButton.setText(mViewHolder.videoPlayerPlayButton);
                }
                else
                {
                    mViewHolder.toggleButton.setContentDescription(mContext.getString(R.string.video_player_pause_content_description));
                    mViewHolder.toggleButton.setText(mViewHolder.videoPlayerPauseButton);
                }
            }
        });
    }

    /**
     * Acts only when the request changes visibility and no seek is in progress, so repeated hide
     * calls do not replay the fade. The check runs on the caller's thread, while the fade and the
     * visibility change run on the handler; hiding in full-screen mode also re-applies the
     * immersive flags.
     */
    public void toggleOverlay(final boolean show)
    {
        if (((show && mViewHolder.overlayView.getVisibility() != View.VISIBLE)
                || (!show && mViewHolder.overlayView.getVisibility() == View.VISIBLE)) && !mIsSeeking)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isOverlayVisible = mViewHolder.overlayView.getVisibility() == View.VISIBLE;
                    Log.d(LOG_TAG, "isOverlayVisible " + String.valueOf(isOverlayVisible));

                    Animation anim;
                    if (!show)
                    {
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                    }
                    else
                    {
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    }
                    // reset clears any started state so startAnimation plays the fade from its
                    // beginning.
                    anim.reset();
                    mViewHolder.overlayView.setAnimation(anim);
                    mViewHolder.overlayView.startAnimation(anim);
                    if (!show)
                    {
                        mViewHolder.overlayView.setVisibility(View.GONE);
                        if (!mIsMiniPlayer)
                        {
                            toggleSystemUI();
                        }
                    }
                    else
                    {
                        mViewHolder.overlayView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Stored as given; the send-to-TV check and the click handler read it later.
     */
    public void setSTBList(List<Device> list)
    {
        mSetTopBoxList = list;
    }

    /**
     * The decision runs inside the posted task, so it uses mTitle, mSetTopBoxList and
     * mIsMiniPlayer as they are when the handler runs it, not when this is called.
     */
    public void setUpSendToTvControls()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!canSendToTv())
                {
                    mViewHolder.sendTvButton.setVisibility(View.GONE);
                    mViewHolder.sendTvLabel.setVisibility(View.GONE);
                }
                else
                {
                    mViewHolder.sendTvButton.setVisibility(View.VISIBLE);
                    mViewHolder.sendTvLabel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Null until a send-to-TV tap has created an operation; afterwards the device list of the most
     * recent one.
     */
    public List<Device> getAvailableSTBs()
    {
        return mOperation != null ? mOperation.getDeviceList() : null;
    }

    /**
     * Reports the send for analytics, then hands the chosen box to the pending operation. The
     * position sent is the VOD progress, or, when that is 0 and a linear start is known, the
     * seconds since the start: a start 90 seconds ago gives 90000 ms and 90.
     */
    public void setSelectedSetTopBox(Device setTopBox)
    {
        int currentProgress = mProgress;

        if (currentProgress == 0 && mStartDate != null)
        {
            // The int cast applies to the millisecond difference before the division by 1000.
            currentProgress = (int)(new Date().getTime() - mStartDate.getTime()) / 1000;
        }

        AnalyticsEvent.newEvent(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW)
                .withName(EventName.SEND_TO_TV)
                .withAppActionData()
                .withSendTVData(mTitle, mPlayback, currentProgress)
                .post();

        if (mOperation != null)
        {
            mOperation.setDevice(setTopBox);
        }
    }

    /**
     * True only in full screen, outside the university UX, for playback 0 or 2, when a set-top box
     * of the matching kind can play one of the title's deliveries of that kind; other playback
     * values give false.
     */
    private boolean canSendToTv()
    {
        boolean canSendToTv = false;
        if (!UniversityUtil.useUniversityUX() && !mIsMiniPlayer)
        {
            switch (mPlayback)
            {
                case 0:
                    canSendToTv = StbUtil.atLeastOneStbCanPlayOneDelivery(StbUtil.getVodStbList(mSetTopBoxList), DeliveryUtil.getStbVod(mTitle));
                    break;
                case 2:
                    canSendToTv = StbUtil.atLeastOneStbCanPlayOneDelivery(StbUtil.getLinearStbList(mSetTopBoxList), DeliveryUtil.getStbLinear(mTitle));
                    break;
            }
        }
        return canSendToTv;
    }

    /**
     * Enters immersive full screen: applies the system UI flags, hides the action bar and
     * registers the visibility listener on the decor view, so the bars returning brings the
     * overlay back; the activity also gets the listener through updateChrome.
     */
    public void removeSystemBars()
    {
        toggleSystemUI();

        Log.d(LOG_TAG, "removing SystemBars");

        android.support.v7.app.ActionBar actionBar = ((MainActivity) mContext).getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        ((MainActivity) mContext).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
        ((MainActivity) mContext).updateChrome(true, mOnSystemUiVisibilityChangeListener);
    }

    /**
     * Undoes removeSystemBars: shows the action bar, tells the activity to restore its chrome and
     * removes the decor view listener, so bar changes stop driving the overlay.
     */
    public void showSystemBars()
    {
        Log.d(LOG_TAG, "showing SystemBars");
        android.support.v7.app.ActionBar actionBar = ((MainActivity) mContext).getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.show();
        }

        ((MainActivity) mContext).updateChrome(false, mOnSystemUiVisibilityChangeListener);
        ((MainActivity) mContext).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    /**
     * Always sets the same flag set and never clears it, hiding the status and navigation bars
     * with a stable, full-screen layout; the bars come back only when the system clears these
     * flags.
     */
    public void toggleSystemUI()
    {
        int UIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;

        ((MainActivity) mContext).getWindow().getDecorView().setSystemUiVisibility(UIFlag);
    }

    /******
     * NexSDK BEGIN
     ******/
    public void initRenderer(NexVideoRenderer.IListener callback, NexPlayer.IVideoRendererListener rendererCallback)
    {
        mViewHolder.videoView.setScreenPixelFormat(1);//setup the color format
        mViewHolder.videoView.setListener(callback); //set the video renderer callback to receive the control message from video renderer
        mViewHolder.videoView.setPostNexPlayerVideoRendererListener(rendererCallback); //set the video renderer callback to process the rendered video data
    }

    /**
     * Binds the video view to the player and shows it; resumeVideo, pauseVideo, releasePlayerView
     * and setPlayerSize check isInitialized and leave the view alone until this has run.
     */
    public void initVideoView(NexPlayer player)
    {
        mViewHolder.videoView.init(player);
        mViewHolder.videoView.setVisibility(View.VISIBLE);
    }

    public void resumeVideo()
    {
        if (mViewHolder.videoView != null && mViewHolder.videoView.isInitialized())
        {
            mViewHolder.videoView.onResume();
        }
    }

    public void pauseVideo()
    {
        if (mViewHolder.videoView != null && mViewHolder.videoView.isInitialized())
        {
            mViewHolder.videoView.onPause();
        }
    }

    /**
     * Besides releasing an initialized view, it drops every pending runnable on the handler,
     * including the overlay timer and the loading-message task, so no queued view update runs
     * after release.
     */
    public void releasePlayerView()
    {
        if (mViewHolder.videoView != null && mViewHolder.videoView.isInitialized())
        {
            mViewHolder.videoView.release();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Computes the video rectangle from the static scale mode. For a 1920 by 1200 view, full
     * screen gives 1920 by 1200 at 0,0, while 16:9 gives height 1920*9/16 = 1080 and Y =
     * (1200-1080)/2 = 60. The caption area gets the same rectangle so captions stay over the
     * picture.
     */
    public void setPlayerSize()
    {
        // These heights appear only in the log line below; the layout does not use them.
        int statusBarHeight = ((MainActivity)mContext).getStatusBarHeight();
        int navBarHeight = ((MainActivity)mContext).getNavigationBarHeight();

        int playerWidth = 0;
        int playerHeight = 0;
        int X = 0;
        int Y = 0;

        int screenWidth = mViewHolder.videoView.getWidth();
        int screenHeight = mViewHolder.videoView.getHeight();

        switch (mScaleMode)
        {
            case SCALE_FULL_SCREEN:
                playerWidth = screenWidth;
                playerHeight = screenHeight;
                X = 0;
                Y = 0;
                break;
            case SCALE_16_9:
                playerWidth = screenWidth;
                // Multiplying before dividing keeps the integer result exact for widths divisible
                // by 16, so 1280 gives 720.
                playerHeight = screenWidth * 9 / 16;
                X = 0;
                Y = (screenHeight - playerHeight)/2 ;
                break;
        }

        Log.d(LOG_TAG," Player Width: " + String.valueOf(playerWidth)
                + " Player Height: " + String.valueOf(playerHeight)
                + " Nav Bar Height: " + String.valueOf(navBarHeight)
                + " Status Bar Height: " + String.valueOf(statusBarHeight));

        //set video output position and image fitting mode
        if (mViewHolder.videoView != null && mViewHolder.videoView.isInitialized())
        {
            mViewHolder.videoView.setOutputPos(X, Y, playerWidth, playerHeight);
            setCCDisplayArea(X, Y, playerWidth, playerHeight);
        }
    }

    /**
     * Reads the device-wide caption style from the persistent cache on the handler thread and
     * applies it; setClosedCaptioningDetails posts once more, so the style lands one handler turn
     * later.
     */
    public void setUpCC()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                NexStreamClosedCaptionDetails closedCaptionDetails = SpectrumCache.getInstance().getPersistentCache().getClosedCaptionDetails();

                setClosedCaptioningDetails(closedCaptionDetails);
            }
        });
    }

    /**
     * Clears the caption text and forces the caption view to redraw empty; it does nothing when
     * the holder or caption view is null.
     */
    public void clearCaption()
    {
        if (mViewHolder != null && mViewHolder.captionView != null)
        {
            mViewHolder.captionView.clearCaptionString();
            mViewHolder.captionView.setValidateUpdate(true);
            mViewHolder.captionView.invalidate();
        }
    }

    /**
     * Marks the caption view for update and redraws it without new data; renderCC supplies the
     * text.
     */
    public void showCC()
    {
        mViewHolder.captionView.setValidateUpdate(true);
        mViewHolder.captionView.invalidate();
    }

    /**
     * Reads the persisted setting at call time and flips it: captions on become off, with buttons
     * deselected, setting and mIsCCEnabled false and the view cleared, and the reverse when off.
     * The callback gets the new value at once, while cache, flag and buttons change when the
     * handler runs the task.
     */
    public void toggleCC()
    {
        final PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        final boolean isCCEnabled = persistentCache.isClosedCaptioningEnabled();
        // The description names the state after the toggle, so it says enabled when captions were
        // off.
        final String captionContentDescription = String.format(mContext.getString(R.string.video_player_closed_captioning), mContext.getString((!isCCEnabled) ? R.string.enabled : R.string.disabled));
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.captionButton.setContentDescription(captionContentDescription);
                mViewHolder.captionButton.setSelected(!isCCEnabled);
                mViewHolder.miniPlayerCaptionButton.setContentDescription(captionContentDescription);
                mViewHolder.miniPlayerCaptionButton.setSelected(!isCCEnabled);
                if(isCCEnabled)
                {
                    persistentCache.setClosedCaptioningEnabled(mIsCCEnabled = false);
                    clearCaption();
                }
                else
                {
                    persistentCache.setClosedCaptioningEnabled(mIsCCEnabled = true);
                    showCC();
                }
            }
        });

        if (mCallback != null)
        {
            mCallback.onCCToggle(!isCCEnabled);
        }
    }

    /**
     * Same pattern as toggleCC without clearing any view: isSAPEnabled already holds the flipped
     * value, used for button selection, description, the stored setting and the callback.
     */
    public void toggleSAP()
    {
        final PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

        final boolean isSAPEnabled = !persistentCache.isSapEnabled();
        final String captionContentDescription = String.format(mContext.getString(R.string.video_player_sap), mContext.getString((isSAPEnabled) ? R.string.enabled : R.string.disabled));
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.sapButton.setContentDescription(captionContentDescription);
                mViewHolder.sapButton.setSelected((isSAPEnabled));
                mViewHolder.miniPlayerSapButton.setContentDescription(captionContentDescription);
                mViewHolder.miniPlayerSapButton.setSelected((isSAPEnabled));

                persistentCache.setSapEnabled(isSAPEnabled);
            }
        });

        if (mCallback != null)
        {
            mCallback.onSapToggle(isSAPEnabled);
        }
    }

    /**
     * Called by setPlayerSize with the same rectangle as the video output.
     */
    public void setCCDisplayArea(int x, int y, int width, int height)
    {
        mViewHolder.captionView.setDisplayArea(x, y, width, height);
    }

    /**
     * Ignores packets while captions are off or when there is no CEA-708 data. The byte stream is
     * converted into the shared structure on the caller's thread, and the posted task draws
     * whatever the structure holds when it runs.
     */
    public void renderCC(NexClosedCaption textInfo)
    {
        if (mIsCCEnabled && (textInfo.mCEA708Data != null))
        {
            // INPUT : textInfo.mCEA708Data, textInfo.mCEA708Len , textInfo.mCEA708ServiceNO
            // the Data from NexPlayer is the ByteStream Format
            // Converting with "NexEIA708Struct" Class
            mClosedCaptionStructure.SetSourceByteStream(textInfo.mCEA708ServiceNO, textInfo.mCEA708Data, textInfo.mCEA708Len);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mViewHolder.captionView.setValidateUpdate(true);
                    mViewHolder.captionView.setEIA708CC(mClosedCaptionStructure);
                    mViewHolder.captionView.invalidate();
                }
            });
        }
    }

    /**
     * Setting the Closed Captioning settings
     *
     * @param nexStreamClosedCaptionDetails Device wide closed captioning settings
     */
    public void setClosedCaptioningDetails(final NexStreamClosedCaptionDetails nexStreamClosedCaptionDetails)
    {
        // Applies every setting in one posted task: text color and opacity, font size, background
        // and window colors, a typeface loaded from the asset path in the details, and one edge
        // effect. The details must be non-null because the task dereferences them.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.captionView.setFGCaptionColor(nexStreamClosedCaptionDetails.getCloseCaptioningColor(), nexStreamClosedCaptionDetails.getCloseCaptioningOpacity());
                mViewHolder.captionView.changeFontSize(nexStreamClosedCaptionDetails.getClosedCaptioningFontSize());
                mViewHolder.captionView.setBGCaptionColor(nexStreamClosedCaptionDetails.getCloseCaptioningBackgroundColor(), nexStreamClosedCaptionDetails.getClosedCaptioningBackgroundOpacity());
                mViewHolder.captionView.setCaptionWindowColor(nexStreamClosedCaptionDetails.getWindowColor(), nexStreamClosedCaptionDetails.getWindowOpacity());
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), nexStreamClosedCaptionDetails.getTypeface().getPathValue());
                mViewHolder.captionView.setFonts(typeface, null, null, null);
                ClosedCaptioningCharacterEdgeAttribute closedCaptioningEdgeAttribute = nexStreamClosedCaptionDetails.getClosedCaptioningEdgeAttribute();
                switch (closedCaptioningEdgeAttribute)
                {
                    case NONE:
                        mViewHolder.captionView.resetEdgeEffect();
                        break;
                    case RAISED_EDGES:
                        mViewHolder.captionView.setRaise(true);
                        break;
                    case DEPRESSED_EDGES:
                        mViewHolder.captionView.setDepressed(true);
                        break;
                    case DROP_SHADOW:
                        mViewHolder.captionView.setShadow(true);
                        break;
                }
            }
        });
    }

    /*****
     * NexSDK END
     ****/

    //Dai Controls Begin
    int mAdCount;
    /**
     * Zero-based index of the ad now playing in the break, with mAdCount the number of ads;
     * updateAdCountView shows the index plus one against the count.
     */
    int mAdIndex = 0;
    /**
     * Switches to the linear bar for an ad break: the live text greys out and shows the ad
     * counter, the times read 0:00 and the break duration, and the bar's max becomes that duration
     * with progress 0. Marker and count are stored inside the task, so setCommercialProgress must
     * be posted after this.
     */
    public void showAdSeekBar(final MarkedSeekBar.LogicalMarker marker)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mMarker = marker;
                mViewHolder.liveStreamText.setTextColor(mContext.getResources().getColor(R.color.gray2));
                mAdCount = marker.getDiscreteMarkersList().size();
                mViewHolder.overlayBottomView.setVisibility(View.INVISIBLE);
                mViewHolder.linearOverlayBottom.setVisibility(View.VISIBLE);
                mViewHolder.linearStartTimeView.setText("0:00");
                mViewHolder.linearEndTimeView.setText(FormatTime.formatTimeToString(marker.getDuration()));
                updateAdCountView();
                mViewHolder.linearProgressBar.setMax(marker.getDuration());
                mViewHolder.linearProgressBar.setProgress(0);
            }
        });
    }

    /**
     * Progress is an absolute position, and subtracting the break start gives the place in the
     * break: start 600, progress 615 and a 90-long break put the bar at 15 with labels 15 and -75.
     * Once progress passes the end of the current ad, the index advances and the counter moves on,
     * say from 1 to 2.
     */
    public void setCommercialProgress(final int progress)
    {

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                int adjustedProgress = progress - mMarker.getStart();
                mViewHolder.linearProgressBar.setProgress(adjustedProgress);
                mViewHolder.linearStartTimeView.setText(FormatTime.formatTimeToString(adjustedProgress));
                mViewHolder.linearEndTimeView.setText("-" + FormatTime.formatTimeToString(mViewHolder.linearProgressBar.getMax() - adjustedProgress));

                if (progress > mMarker.getDiscreteMarkersList().get(mAdIndex).getEnd())
                {
                    mAdIndex++;
                    updateAdCountView();
                }
            }
        });
    }

    /**
     * Returns to the VOD bar, clears the seek bar's pressed look and resets the ad index so the
     * next break counts from its first ad; mMarker and mAdCount stay until the next showAdSeekBar.
     */
    public void clearAdSeekBar()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.linearOverlayBottom.setVisibility(View.GONE);
                mViewHolder.overlayBottomView.setVisibility(View.VISIBLE);
                mViewHolder.seekBarView.setPressed(false);
                mAdIndex = 0;
            }
        });
    }

    /**
     * Blocks seeking by removing the thumb and disabling the seek bar, then makes a tap on the
     * bottom overlay show a long Snackbar naming the network, or a generic network phrase when the
     * name is null or empty.
     */
    public void disableFastForward(final String networkName)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.seekBarView.removeThumb();
                mViewHolder.seekBarView.setEnabled(false);
                mViewHolder.overlayBottomView.setOnClickListener(new View.OnClickListener()
                {
                     @Override
                     public void onClick(View v)
                     {
                         final Snackbar snackbar = Snackbar.make(((MainActivity)mContext).findViewById(android.R.id.content),
                                 String.format(mContext.getString(R.string.dai_message_no_ff), !TextUtils.isEmpty(networkName) ? networkName: mContext.getString(R.string.dai_network_message)), Snackbar.LENGTH_LONG);
                         snackbar.show();
                     }
                });
            }
        });
    }

    /**
     * Posts again even when called from a handler task, so the text updates after the current task
     * ends and reads mAdIndex at that time.
     */
    private void updateAdCountView()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final String adMessage = String.format(mContext.getString(R.string.dai_ad_message), String.valueOf(mAdIndex + 1), mAdCount);
                mViewHolder.liveStreamText.setText(adMessage);
            }
        });
    }

    /**
     * A null list is ignored; each ad insertion becomes a seek bar marker with its start, end,
     * duration and id. Markers are only added here, and nothing in this method removes earlier
     * ones.
     */
    public void setTrickPlayMarkedSeekBar(final List<AdInsertion> adInsertions)
    {
        if(adInsertions != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < adInsertions.size(); i++)
                    {
                        final AdInsertion adInsertion = adInsertions.get(i);
                        mViewHolder.seekBarView.addMarker(adInsertion.getStart(), adInsertion.getEnd(), adInsertion.getDuration(), true, adInsertion.getId());
                    }
                }
            });
        }
    }
    //Dai Controls End

    //Boxcutter Begin
    public void initBoxCutter()
    {
        // Set before posting so setOverlayTimer and setFullScreenPlayerControls see developer mode
        // at once; the overlay then stays up without an auto-hide.
        mDeveloperModeEnabled = true;

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.boxcutterOverlay.setVisibility(View.VISIBLE);
                // In live-TV mode the statistics overlay is laid out above the linear bottom bar
                // so the two do not overlap.
                if (mDeveloperModeEnabled && mLiveTvMode)
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.boxcutterOverlay.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, mViewHolder.linearOverlayBottom.getId());
                    mViewHolder.boxcutterOverlay.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Fills the values that stay fixed during playback: profiles parsed from the master manifest
     * text and the segment duration from the initial one.
     */
    public void initBoxCutterStaticValues(final NexPlayer nexPlayer)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.drmType.setText("releaseProdDrm");
                mViewHolder.availableProfiles.setText(getProfiles(nexPlayer.getRTStreamInfo().mMasterMpd));
                mViewHolder.segmentDuration.setText(PlaylistParser.getSegmentDuration(nexPlayer.getRTStreamInfo().mInitialMpd) + " sec");
            }
        });
    }

    public void setBoxCutterStreamUrl(final String url)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.streamUrl.setText(url);
            }
        });
    }

    /**
     * Byte count and time of the previous statistics sample; -1 means no sample yet, so the first
     * call only records a baseline.
     */
    private long mLastBytesRecv = -1;
    private long mLastBytesRecvTime;

    /**
     * Refreshes live statistics from the player. The measured rate is the bytes since the last
     * sample times 8 over elapsed milliseconds, which is kilobits per second: 250000 bytes in 1000
     * ms gives 2000 Kbps. A falling byte count or no elapsed time skips the rate but still resets
     * the baseline.
     */
    public void setBoxCutterValues(final NexPlayer nexPlayer)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                NexPlayer.NexRTStreamInformation streamInfo = nexPlayer.getRTStreamInfo();

                mViewHolder.currentProfile.setText(String.valueOf(streamInfo.mCurTrackBw));
                mViewHolder.networkBandwidth.setText(String.valueOf(streamInfo.mCurNetworkBw) + " Kbps");
                long bytesRecv = streamInfo.mNumOfBytesRecv;
                long now = SystemClock.elapsedRealtime();
                if (mLastBytesRecv >= 0 && bytesRecv >= mLastBytesRecv && now > mLastBytesRecvTime)
                {
                    mViewHolder.measuredBitRate.setText(String.valueOf((bytesRecv - mLastBytesRecv) * 8 / (now - mLastBytesRecvTime)) + " Kbps");
                }
                mLastBytesRecv = bytesRecv;
                mLastBytesRecvTime = now;
                mViewHolder.availableBuffer.setText(String.valueOf(nexPlayer.getBufferInfo(1, NexPlayer.BUFFER_INFO_PERCENT)) + "%");
                mViewHolder.bufferSize.setText(String.valueOf(nexPlayer.getBufferInfo(1, NexPlayer.BUFFER_INFO_SIZE)) + " Kb");
                mViewHolder.bufferedSize.setText(String.valueOf(nexPlayer.getBufferInfo(1, NexPlayer.BUFFER_INFO_BUFFERED)) + " Kb");
            }
        });
    }

    public boolean isMiniPlayer()
    {
        return mIsMiniPlayer;
    }

    /**
     * Numbers each parsed profile from 1 using the resource format, so the first line carries 1
     * and that profile's text; an empty playlist gives an empty string.
     */
    private String getProfiles(String masterMpd)
    {
        PlaylistParser parser = new PlaylistParser();
        ArrayList<PlaylistParser.PlaylistProfile> profiles = parser.parsePlaylist(masterMpd);

        String format = mContext.getResources().getString(R.string.boxcutter_overlay_profile_line);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < profiles.size(); i++)
        {
            PlaylistParser.PlaylistProfile profile = profiles.get(i);
            builder.append(String.format(format, String.valueOf(i + 1), profile.toString()));
        }

        return builder.toString();
    }

    /**
     * Implemented by the owner passed to setListener: onCCToggle and onSapToggle receive the new
     * state, and onPlayerToggle is called when the play/pause toggle is tapped.
     */
    public interface VideoControllerCallback
    {
        void onCCToggle(boolean isCCEnabled);
        void onSapToggle(boolean isSAPEnabled);
        void onPlayerToggle();
    }
}
