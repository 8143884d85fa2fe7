package com.lanrofen.tv.analytics.event;

import android.net.Uri;
import android.text.TextUtils;
import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.message.Operation;
import com.torlelor.asset.pipeline.message.PipelineContext;
import com.torlelor.asset.pipeline.view.PageLoadTime;
import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.ChannelUtils;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.ApiData;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.search.SearchObject;
import de.greenrobot.event.EventBus;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are built and changed through chained calls: the with* methods write into the maps of
 * the same object and return it, and the static helpers near the end of the class create, fill and
 * post complete events in one expression.
 */
public class AnalyticsEvent {
    public static final String MEDIA_COMPLETED = "99";
    public static final String INITIAL_PERCENTAGE = "0";
    public static final String VERTICAL_PIPE = "|";
    public static final String WATCHLIST = "watchlist";
    public static final String EMPTY_STRING = "";

    /**
     * Load count passed to PipelineManager.sendPageView for pages that are reported as a single
     * page view straight from withName or withBrowseAllPageViewData.
     */
    public static final int SINGLE_PAGE_LOAD_COUNT = 1;

    /**
     * General event fields keyed by Key tag strings. Values are of mixed types (String, Integer,
     * Float, Long, the EventName enum and content-type objects), so readers must not assume
     * strings; withSource replaces this map with a new one, dropping everything written before.
     */
    private Map<String, Object> mData = new HashMap<>();
    /**
     * Fields kept apart from mData for streams flagged by isFoxChannelStream; they are written by
     * the Fox-named builders and by withLiveTvVideoPlaybackData, and withSource does not clear
     * this map.
     */
    private Map<String, Object> mFoxData = new HashMap<>();
    /**
     * Payload for the pipeline library. Most builders replace the whole map with the one
     * PipelineManager returns and then add an "event" entry holding the Events type; withApiData
     * and addApiDataToPipeline add entries to whatever map is held at that moment, so their output
     * depends on which builder ran before them.
     */
    private HashMap<String, Object> mPipelineData = new HashMap<>();
    /**
     * Set true by withFoxAssetDetails, withFoxAppActionData and the Fox heartbeat builders;
     * withFoxVideoPlaybackData(Title, String) sets it from isFoxAsset, and
     * withLiveTvVideoPlaybackData clears it when a player view toggle switches to the normal view.
     */
    private boolean isFoxChannelStream;
    /**
     * FOX_MVPD_VALUE, FOX_APP_OS_ID and FOX_PLAYER_ID_VALUE_EXTRA are joined with hyphens for
     * Key.VIDEO_PLAYER_ID, and the last two are appended with pipes after the title name for
     * Key.VIDEO_EMBEDDED_HOST; FOX_MVPD_VALUE alone is also written as Key.VIDEO_MVPD.
     */
    private String FOX_MVPD_VALUE = "Charter";
    private String FOX_APP_OS_ID = "Android";
    private String FOX_PLAYER_ID_VALUE_EXTRA = "1.0.0";

    // Error retrieving fields
    private static final String ERROR_RETRIEVING = "Error Retrieving ";
    /**
     * Provider id placeholder held per instance rather than as a constant, because
     * withSeriesDetailPageData and withFeatureBannerData(Series) overwrite it with the id of the
     * first non-null provider; that value then persists for every later read on the same event,
     * including the read in withChannelInfo.
     */
    private String mErrorProviderId = ERROR_RETRIEVING + Key.APP_PROVIDER_ID.tag();

    /**
     * Singleton reference taken when the event is constructed; its isAny helper is used throughout
     * to test whether the event name, enum or source page is one of a listed set, and it also
     * supplies player state such as the mini-player, VOD and download flags.
     */
    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    /**
     * Number of incrementLoadEvents calls since timing started; cleanPageLoadData resets it to 0.
     */
    private int mLoadEvents = 0;
    /**
     * Count of data loads that completes a timed page load. cleanPageLoadData sets it to -1, which
     * mLoadEvents (0 or more) can never equal, so no second completion is posted until
     * trackPageLoadTime or setTotalLoadEventsNumber sets a new count.
     */
    private int mTotalLoadEventsNumber;

    /**
     * Usual entry point: a fresh event whose mData holds only the source page tag; withName must
     * follow before the other builders.
     */
    public static AnalyticsEvent newEvent(Source source) {
        return new AnalyticsEvent().withSource(source);
    }

    /**
     * Same as the Source overload, but the string is stored as given rather than through tag().
     */
    public static AnalyticsEvent newEvent(String source) {
        return new AnalyticsEvent().withSource(source);
    }

    /**
     * Replaces mData with a new map holding only the source, so anything written before this call
     * is lost; mFoxData, mPipelineData and the page-load state are left as they were.
     */
    public AnalyticsEvent withSource(String source) {
        mData = new HashMap<>();
        mData.put(Key.SOURCE.tag(), source);

        return this;
    }

    /**
     * Returns null when there is no source entry or it is null, otherwise its string form. Many
     * builders call equals on the result without a check, relying on newEvent having stored a
     * non-null source.
     */
    public String getSourcePageName() {
        if (mData.get(Key.SOURCE.tag()) == null) {
            return null;
        }
        String sourcePageName = mData.get(Key.SOURCE.tag()).toString();
        return sourcePageName == null ? EMPTY_STRING : sourcePageName;
    }

    /**
     * Returns the live map rather than a copy, so a caller that changes it changes the event.
     */
    public Map<String, Object> getData() {
        return mData;
    }

    /**
     * Returns the live mFoxData map, not a copy.
     */
    public Map<String, Object> getFoxData() {
        return mFoxData;
    }

    /**
     * Stores the EventName enum itself, not its tag, under EVENT_NAME; getEventEnum and
     * getEventName read it back. It may then add a tune time and, when a PipelineManager instance
     * exists, looks up the pipeline Events type for the name and builds a payload for the SELECT,
     * CLOSE, API_CALL, MODAL_VIEW and PAGE_VIEW cases below. Names that match no branch leave
     * mPipelineData as it was.
     */
    public AnalyticsEvent withName(EventName eventName) {
        mData.put(Key.EVENT_NAME.tag(), eventName);
        // Play-load outcomes (success, failure and cancel, for VOD and linear) get TUNE_TIME_MS,
        // the time since AnalyticsManager recorded the load attempt, clamped by withTuneTime to
        // 0..60000 ms.
        if (mAnalyticsManager.isAny(eventName, EventName.VOD_PLAY_LOAD_SUCCESS,
                EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_CANCEL,
                EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_FAILURE,
                EventName.LINEAR_PLAY_LOAD_CANCEL)) {
            withTuneTime();
        }

        // No pipeline payload is built when PipelineManager.getInstance() returns null; the
        // instance is looked up again on each use rather than cached.
        if (PipelineManager.getInstance() != null) {
            Events pipelineEvent = PipelineManager.getInstance().getEvent(eventName);
            if (pipelineEvent != null) {
                // For SELECT events each recognized name picks a fixed category, trigger and label
                // for selectionCall, and the returned map becomes mPipelineData with an "event"
                // entry of SELECT added.
                if (pipelineEvent == Events.SELECT) {
                    if (getEventEnum() == EventName.REMIND_ME) {
                        // Remind-me uses the generic buttonClick label with the event tag as the
                        // final value.
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "buttonClick", getEventName());
                        mPipelineData.put("event", pipelineEvent);
                    } else if (mAnalyticsManager.isAny(getEventEnum(), EventName.CONTACT_US, EventName.GET_APP_SUPPORT, EventName.GET_OTHER_SUPPORT,
                            EventName.FIND_A_STORE, EventName.VIEW_STATEMENT, EventName.PAY_BILL)) {
                        // The account and support actions share one category string and differ
                        // only by the event tag passed as the last argument.
                        mPipelineData = PipelineManager.getInstance().selectionCall("Account & Support", "user", "buttonClick", getEventName());
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.LOGOUT) {
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "logOut");
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.SIGN_IN) {
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "signIn");
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.MENU_OPEN) {
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "menu", "open");
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.MENU_CLOSE) {
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "menu", "close");
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.MENU_CLICK) {
                        // Menu clicks take their last label from the enum's getAppend() value
                        // rather than from a fixed string.
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "menu", getEventEnum().getAppend());
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL){
                        // The limited-programming modal selections share the
                        // limitedProgrammingModal label and are told apart by the button text
                        // passed last.
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "limitedProgrammingModal");
                        mPipelineData.put("event",pipelineEvent);
                    } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL_OK){
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "limitedProgrammingModal", "OK");
                        mPipelineData.put("event",pipelineEvent);
                    } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL_WIFI){
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "limitedProgrammingModal", "Go To WiFi Settings");
                        mPipelineData.put("event",pipelineEvent);
                    } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL_DONT_SHOW_AGAIN){
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "limitedProgrammingModal", "Don't Show This Message Again");
                        mPipelineData.put("event",pipelineEvent);
                    } else if (getEventEnum() == EventName.CHANGE_ACCOUNT_MODAL_REGISTER_DEVICE){
                        // Both choices of the device-registered-to-another-account modal share one
                        // label and differ only by the button text.
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "deviceRegisteredDifferentAccountModal", "Register Device");
                        mPipelineData.put("event",pipelineEvent);
                    } else if (getEventEnum() == EventName.CHANGE_ACCOUNT_MODAL_SIGN_IN){
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "deviceRegisteredDifferentAccountModal", "Sign In");
                        mPipelineData.put("event",pipelineEvent);
                    }
                } else if (pipelineEvent == Events.CLOSE) {
                    if (getSourcePageName() == Source.MODAL.tag()) {
                        mPipelineData = PipelineManager.getInstance().closeViewCall("navigation", "application");
                        mPipelineData.put("event", pipelineEvent);
                    }
                } else if (pipelineEvent == Events.API_CALL) {
                    if (getEventEnum() == EventName.REMINDER_ADDED) {
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "buttonClick", getEventName());
                        mPipelineData.put("event", pipelineEvent);
                    }
                } else if (pipelineEvent == Events.MODAL_VIEW) {
                    if (getSourcePageName() != EventName.FUTURE_LISTINGS_MODAL.tag() &&
                            getSourcePageName() != EventName.SELECT_DEVICE_MODAL.tag() &&
                            getSourcePageName() != EventName.AVAILABLE_TO_RECORD_MODAL.tag()) {
                        // The feedback modal is typed "feedback" with a feedback context, while
                        // the lock, unlock, limited-programming and change-account modals are
                        // typed "message" with a navigation context; all use the user trigger.
                        if (getEventEnum() == EventName.LEAVE_FEEDBACK_MODAL_LAUNCH) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), "feedback",
                                    "user", "feedback");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (getEventEnum() == EventName.LOCK_MODAL) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), "message",
                                    "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (getEventEnum() == EventName.UNLOCK_MODAL) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), "message",
                                    "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (mAnalyticsManager.isAny(getEventEnum(), EventName.UNREGISTER_DEVICE_MODAL, EventName.REGISTER_DEVICE_MODAL, EventName.DEVICE_ADDED_MODAL,
                                EventName.DEVICE_REMOVED_MODAL)) {
                            // Device register, unregister, added and removed modals pass the event
                            // tag as both modal name and type.
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), getEventName(), "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL_SHOW){
                            // The show event reports under the LIMITED_PROGRAMMING_MODAL tag
                            // instead of its own name.
                            mPipelineData = PipelineManager.getInstance().modalViewCall(EventName.LIMITED_PROGRAMMING_MODAL.tag(), "message",
                                    "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (getEventEnum() == EventName.CHANGE_ACCOUNT_MODAL) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), "message",
                                    "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        }
                    } else {
                        // In this branch the source page name serves as both modal name and type,
                        // with the application trigger.
                        mPipelineData = PipelineManager.getInstance().modalViewCall(getSourcePageName(), getSourcePageName(),
                                "application", "navigation");
                        mPipelineData.put("event", pipelineEvent);
                    }
                } else if (pipelineEvent == Events.PAGE_VIEW) {
                    // Privacy policy, content warnings and license pages are sent as modal views:
                    // the payload comes from modalViewCall with a null type and the "event" entry
                    // is MODAL_VIEW, not the PAGE_VIEW the lookup returned.
                    if (mAnalyticsManager.isAny(getSourcePageName(), Source.PRIVACY_POLICY, Source.VIEW_CONTENT_WARNINGS, Source.LICENSE)) {
                        mPipelineData = PipelineManager.getInstance().modalViewCall(getSourcePageName(), null,
                                "user", "navigation");
                        mPipelineData.put("event", Events.MODAL_VIEW);
                    } else if (mAnalyticsManager.isAny(getSourcePageName(), Source.MANAGE_DEVICES_PAGE_VIEW, Source.CLOSED_CAPTIONING_PAGE_VIEW)) {

                        // Manage-devices and closed-captioning pages are sent at once through
                        // sendPageView instead of being stored in mPipelineData.
                        PipelineManager.getInstance().sendPageView(getSourcePageName(), "grid", SINGLE_PAGE_LOAD_COUNT);

                    }
                }
            }
        }
        return this;
    }

    /**
     * Writes channel id, name and number. A null channel, a zero id or number, or a null network
     * name each produce a placeholder in place of the value, so all three keys are always present
     * after this call.
     */
    public AnalyticsEvent withChannelInfo(Channel channel) {
        if (channel != null) {
            mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId() == 0 ? mErrorProviderId
                    : channel.getId());
            mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName() == null ? ERROR_CHANNEL_NAME
                    : channel.getNetworkName());
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber() == 0 ? ERROR_CHANNEL_NUMBER
                    : channel.getLowestChannelNumber());
        } else {
            mData.put(Key.APP_CHANNEL_ID.tag(), mErrorProviderId);
            mData.put(Key.APP_CHANNEL_NAME.tag(), ERROR_CHANNEL_NAME);
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), ERROR_CHANNEL_NUMBER);
        }
        return this;
    }

    /**
     * Null before withName has been called; otherwise the stored enum.
     */
    public EventName getEventEnum() {
        return mData.containsKey(Key.EVENT_NAME.tag()) ?
                (EventName) mData.get(Key.EVENT_NAME.tag()) : null;
    }

    /**
     * Three outcomes: null when withName has not run, an empty string when a null enum was stored,
     * and the enum's tag otherwise. Builders that call equals on this result therefore require
     * withName first.
     */
    public String getEventName() {
        return mData.containsKey(Key.EVENT_NAME.tag()) ?
                ((EventName) mData.get(Key.EVENT_NAME.tag())) == null ? EMPTY_STRING :
                        ((EventName) mData.get(Key.EVENT_NAME.tag())).tag()
                : null;
    }

    /**
     * True after a Fox-named builder flagged the event; see the field for what clears it.
     */
    public boolean isFoxChannelStream() {
        return isFoxChannelStream;
    }

    /**
     * How long the timeout runnable sleeps before reporting a page load as timed out: 30 * 1000
     * ms, that is 30 seconds.
     */
    private static final int PAGE_LOAD_TIMEOUT = 30 * 1000;
    /**
     * Divisor that turns millisecond spans into minutes; in int arithmetic the result truncates,
     * e.g. 5,399,999 ms gives 89 and 5,400,000 ms gives 90.
     */
    private static final int MINUTE_IN_MILLISECONDS = 60 * 1000;

    private static final String ON = "On";
    private static final String OFF = "Off";
    private static final String MINI_PLAYER_TRUE = "true";
    private static final String MINI_PLAYER_FALSE = "false";

    private static final String LOG_TAG = AnalyticsEvent.class.getSimpleName();

    /**
     * Placeholders built once from the key tags, used where a channel or a Fox-field value cannot
     * be read.
     */
    private static final String ERROR_CHANNEL_NAME = ERROR_RETRIEVING + Key.APP_CHANNEL_NAME.tag();
    private static final String ERROR_CHANNEL_NUMBER = ERROR_RETRIEVING + Key.APP_CHANNEL_NUMBER.tag();
    private static final String ERROR_ASSET_RATING_TYPE = ERROR_RETRIEVING + Key.ASSET_RATING_TYPE.tag();
    private static final String ERROR_ASSET_EPISODE_NAME = ERROR_RETRIEVING + Key.ASSET_EPISODE_NAME.tag();

    /**
     * Counter shared by every AnalyticsEvent; post() pre-increments it, so the first posted event
     * in the process gets 1 and each later post, page-load sends included, takes the next number.
     */
    private static long sSequenceNumber = 0;

    /**
     * Start time of the current page-load measurement; 0 means no measurement is running, and
     * cancelPageLoad and incrementLoadEvents send nothing in that state.
     */
    private long mInitialTimestamp = 0L;
    /**
     * Set by cancelPageLoad and by cleanPageLoadData after any load-time post, cleared by
     * trackPageLoadTime; the timeout runnable checks it under the instance lock before posting.
     */
    private boolean mIsLoadEventCanceled = false;
    // Reports a page load timeout unless loading was canceled before the timeout ran out.
    private Runnable mLoadPageTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // An interrupted sleep is only logged, after which the check below runs straight away
            // instead of after the full 30 seconds.
            try {
                Thread.sleep(PAGE_LOAD_TIMEOUT);
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, e.getMessage());
            }

            // Locks the event itself, the same monitor taken by the synchronized cancelPageLoad
            // and incrementLoadEvents, so the flag test and the timeout post cannot interleave
            // with a completion or cancellation post.
            synchronized (AnalyticsEvent.this) {
                if (!mIsLoadEventCanceled) {
                    sendPageLoadTimeCall(EventName.LOADING_TIME_TIMEOUT);
                }
            }
        }
    };

    /**
     * Shared by withTitle and withSeries, which check content for null first. It records the event
     * tag as action and the source as page, then writes content id, name, delivery id, purchase
     * type and quality type depending on which event is being built; the delivery may be null, in
     * which case placeholders stand in for its fields.
     */
    private void withContent(Content content, Delivery del) {
        mData.put(Key.APP_ACTION.tag(), getEventName());
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        String categoryName = null;
        String finalAssetPurchaseType = null;

        // Download deletion is handled on its own: content id, name or its placeholder, and
        // category, plus delivery id when a delivery is given; without a delivery the category
        // becomes a placeholder.
        if (getEventName().equals(EventName.DOWNLOAD_DELETE.tag())) {
            mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
            if (content.getName() != null) {
                mData.put(Key.APP_CONTENT_NAME.tag(), content.getName());
            } else {
                mData.put(Key.APP_CONTENT_NAME.tag(), ERROR_RETRIEVING + Key.APP_CONTENT_NAME.tag());
            }
            if (del != null) {
                categoryName = formattedCategoryName(content);
                finalAssetPurchaseType = getAssetPurchaseType(del);
                mData.put(Key.APP_DELIVERY_ID.tag(), del.getDeliveryId());
            }
            // categoryName stays null when del is null, and then the category placeholder is
            // written.
            if (categoryName != null) {
                mData.put(Key.TITLE_CATEGORY_NAME.tag(), categoryName);
            } else {
                mData.put(Key.TITLE_CATEGORY_NAME.tag(), ERROR_RETRIEVING + Key.TITLE_CATEGORY_NAME.tag());
            }
        }
        // Every event outside this list of queue, deletion, series-modal and watchlist-result
        // names gets content id and name, with an empty string for a null name.
        if (!mAnalyticsManager.isAny(getEventName(), EventName.DOWNLOAD_QUEUE_OPEN, EventName.DOWNLOAD_QUEUE_CLOSE,
                                                     EventName.DOWNLOAD_DELETE,
                                                     EventName.SERIES_DETAIL_MODAL,
                                                     EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE,
                                                     EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
            mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName() == null ? EMPTY_STRING
                    : content.getName());
            if (del != null) {

                mData.put(Key.APP_DELIVERY_ID.tag(), del.getDeliveryId());
                if (finalAssetPurchaseType != null) {
                    mData.put(Key.ASSET_PURCHASE_TYPE.tag(), finalAssetPurchaseType);
                } else {
                    mData.put(Key.ASSET_PURCHASE_TYPE.tag(), ERROR_RETRIEVING + Key.ASSET_PURCHASE_TYPE.tag());
                }
                // Quality is HQ or SQ from getPlaybackQuality, left out for the quality modal and
                // its cancel and for watchlist add and remove requests and their failures.
                if (!mAnalyticsManager.isAny(getEventName(), EventName.VIDEO_QUALITY_MODAL, EventName.VIDEO_QUALITY_CANCEL,
                        EventName.ADD_WATCHLIST, EventName.WATCHLIST_FAILURE,
                        EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_FAILURE)
                        ) {
                    mData.put(Key.ASSET_QUALITY_TYPE.tag(), getPlaybackQuality(del));
                }

            } else {
                // Without a delivery, purchase type and delivery id become placeholders; the
                // quality modal gets a playback-type placeholder where most other events get a
                // quality-type placeholder.
                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), ERROR_RETRIEVING + Key.ASSET_PURCHASE_TYPE.tag());
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    if (!getEventName().equals(EventName.ADD_WATCHLIST.tag()) &&
                            !getEventName().equals(EventName.WATCHLIST_FAILURE) &&
                            !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) &&
                            !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE)) {
                        mData.put(Key.ASSET_QUALITY_TYPE.tag(), ERROR_RETRIEVING + Key.ASSET_QUALITY_TYPE.tag());
                    }
                } else {
                    mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), ERROR_RETRIEVING + Key.ASSET_PLAYBACK_TYPE.tag());
                }
                mData.put(Key.APP_DELIVERY_ID.tag(), ERROR_RETRIEVING + Key.APP_DELIVERY_ID.tag());
            }
        }
        // The channel id is written only when the delivery's channel has a positive id, so a value
        // set by an earlier call survives otherwise.
        Channel channel = null;
        if (del != null) {
            channel = del.getChannel();
        }
        if (channel != null && channel.getId() > 0) {
            mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
        }

        // Add-to failures get placeholders for every API field and a placeholder content name when
        // the name is null.
        if (getEventName().equals(EventName.ADD_TO_FAILURE.tag())) {
            mData.put(Key.API_RESPONSE_TIME.tag(), ERROR_RETRIEVING + Key.API_RESPONSE_TIME.tag());
            mData.put(Key.ERROR_TYPE.tag(), ERROR_RETRIEVING + Key.ERROR_TYPE.tag());
            mData.put(Key.API_NAME.tag(), ERROR_RETRIEVING + Key.API_NAME.tag());
            mData.put(Key.API_RESPONSE_CODE.tag(), ERROR_RETRIEVING + Key.API_RESPONSE_CODE.tag());
            mData.put(Key.API_EXCEPTION.tag(), ERROR_RETRIEVING + Key.API_EXCEPTION.tag());
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName() == null ? ERROR_RETRIEVING + Key.APP_CONTENT_NAME.tag() : content.getName());
        }

    }

    /**
     * Builds title fields for download, queue and watchlist events; nothing is written for a null
     * title. The order is withContent, genre for deletions, a duration fallback, detail fields
     * written only for the download-pause result, then a pipeline payload matched to the event's
     * Events type.
     */
    public AnalyticsEvent withTitle(Title title, String result, Delivery del) {

        if (title != null) {

            withContent(title, del);

            String categoryName = formattedCategoryName(title);

            if (getEventName().equals(EventName.DOWNLOAD_DELETE.tag())) {
                if (title.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
            }

            // A zero title duration falls back to the delivery span in float minutes, e.g. 20:00
            // to 21:30 is 5,400,000 ms / 60000.0 = 90.0; the value is truncated to int when stored
            // below.
            float duration = title.getDurationMinutes();
            if (duration == 0 && del != null) {
                duration = (del.getEndDate().getTime() - del.getStartDate().getTime()) / 60000.0F;
            }

            // Category, genre, length, episode, rating and provider fields are written only when
            // result equals the DOWNLOAD_PAUSE_RESULT key tag; any other result, null included,
            // skips them.
            if (Key.DOWNLOAD_PAUSE_RESULT.tag().equals(result)) {
                if (categoryName != null) {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), categoryName);
                } else {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
                }

                if (title.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
                
                // The if has no braces, so only the total-length line depends on it: series-detail
                // modals omit the length.
                if (!getEventName().equals(EventName.SERIES_DETAIL_MODAL.tag()))
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), (int) duration);

                // Episodes of a series get episode name or its placeholder, season, series id and
                // episode number; content outside a series gets empty strings for the same keys so
                // they are present but blank.
                if (title.isPartOfSeries()) {

                    if (!mAnalyticsManager.isAny(getEventName(),
                            EventName.VIDEO_QUALITY_MODAL,
                            EventName.VIDEO_QUALITY_CANCEL,
                            EventName.DOWNLOAD_QUEUE_OPEN,
                            EventName.SERIES_DETAIL_MODAL
                            )) {
                        if (title.getEpisodeName() != null) {
                            mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                        } else {
                            mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
                        }
                        mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                        mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
                        mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                    }
                } else if (!mAnalyticsManager.isAny(getEventName(), EventName.VIDEO_QUALITY_MODAL, EventName.VIDEO_QUALITY_CANCEL, EventName.SERIES_DETAIL_MODAL)) {

                    mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                    mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                    mData.put(Key.APP_SERIES_ID.tag(), "");
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");

                }

                // Rating is skipped for the quality modal, its cancel and the series-detail modal,
                // and the provider id written below is skipped for them as well.
                if (!mAnalyticsManager.isAny(getEventName(),
                        EventName.VIDEO_QUALITY_MODAL,
                        EventName.VIDEO_QUALITY_CANCEL,
                        EventName.SERIES_DETAIL_MODAL
                        )) {
                    if (title.getTVRating() != null) {
                        mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
                    } else {
                        mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
                    }

                    if (!getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
                        mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());
                    }
                }
            }

            // Download and watchlist events get their pipeline payload here, chosen from the
            // Events type mapped to the event name.
            if (PipelineManager.getInstance() != null) {
                Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
                if (pipelineEvent != null) {
                    // Start and stop share one PipelineManager call, as do pause and resume.
                    if (pipelineEvent == Events.DOWNLOAD_START || pipelineEvent == Events.DOWNLOAD_STOP) {
                        mPipelineData = PipelineManager.getInstance().downloadStartStopCall(title, del);
                    } else if (pipelineEvent == Events.DOWNLOAD_PAUSED || pipelineEvent == Events.DOWNLOAD_RESUMED) {
                        mPipelineData = PipelineManager.getInstance().downloadPauseResumeCall(title, del);
                    } else if (pipelineEvent == Events.DOWNLOAD_FAILED) {
                        mPipelineData = PipelineManager.getInstance().downloadFailed(title, del);
                    } else if (pipelineEvent == Events.SELECT) {
                        if (getEventEnum() == EventName.ADD_TO_QUEUE) {
                            // Adding to the queue passes a null delivery; the other queue actions
                            // pass the given delivery.
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("addToQueue", title, null);
                        } else if (getEventEnum() == EventName.REMOVE_FROM_QUEUE) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("removeFromQueue", title, del);
                        } else if (getEventEnum() == EventName.DOWNLOAD_QUEUE_OPEN) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("queueOpen", title, del);
                        } else if (getEventEnum() == EventName.DOWNLOAD_QUEUE_CLOSE) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("queueClosed", title, del);
                        } else if (getEventEnum() == EventName.VIDEO_QUALITY_CANCEL) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("videoQualityCancel", title, del);
                        } else if (getEventEnum() == EventName.ADD_WATCHLIST ||
                                getEventEnum() == EventName.REMOVE_WATCHLIST) {
                            mPipelineData = PipelineManager.getInstance().selectAddWatchlistCall(title, del);
                        }
                    } else if (pipelineEvent == Events.DELETE) {
                        if (getEventEnum() == EventName.DOWNLOAD_DELETE) {
                            mPipelineData = PipelineManager.getInstance().downloadDeleteCall(title, del);
                        }
                    } else if (pipelineEvent == Events.MODAL_VIEW) {
                        // The series-detail modal is reported only when the source is the download
                        // page, and the quality modal only for the download-pause result, both
                        // with the application trigger and download context.
                        if (getEventEnum() == EventName.SERIES_DETAIL_MODAL
                                && Source.Download.tag().equals(getSourcePageName())) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), getEventName(), "application", "download");
                        } else if (getEventEnum() == EventName.VIDEO_QUALITY_MODAL && Key.DOWNLOAD_PAUSE_RESULT.tag().equals(result)) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), getEventName(), "application", "download");

                        }
                    } else if (pipelineEvent == Events.API_CALL) {
                      if (getEventEnum() == EventName.WATCHLIST_SUCCESS || getEventEnum() == EventName.WATCHLIST_FAILURE ||
                              getEventEnum() == EventName.REMOVE_WATCHLIST_SUCCESS || getEventEnum() == EventName.REMOVE_WATCHLIST_FAILURE)
                            mPipelineData = PipelineManager.getInstance().apiWatchlistSuccessFailureCall(getEventName(),title);
                    }

                    // The "event" entry is added only when some payload exists, so a lookup that
                    // matched no branch leaves an empty map empty.
                    if (mPipelineData.size() > 0) {
                        mPipelineData.put("event", pipelineEvent);
                    }
                }
            }
        }
        return this;
    }

    /**
     * Series counterpart of withTitle without duration or episode details: withContent, genre for
     * deletions, then category, genre, blank episode fields and rating for the download-pause
     * result.
     */
    public AnalyticsEvent withSeries(Series series,  String result, Delivery del) {

        if (series != null) {

            withContent(series, del);

            String categoryName = formattedCategoryName(series);

            if (getEventName().equals(EventName.DOWNLOAD_DELETE.tag())) {
                if (series.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
            }
            if (Key.DOWNLOAD_PAUSE_RESULT.tag().equals(result)) {
                if (categoryName != null) {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), categoryName);
                } else {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
                }

                if (series.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
                if (!mAnalyticsManager.isAny(getEventName(), EventName.VIDEO_QUALITY_MODAL, EventName.VIDEO_QUALITY_CANCEL, EventName.SERIES_DETAIL_MODAL)) {
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                    mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                    mData.put(Key.APP_SERIES_ID.tag(), "");
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
                }

                if (!mAnalyticsManager.isAny(getEventName(),
                        EventName.VIDEO_QUALITY_MODAL,
                        EventName.VIDEO_QUALITY_CANCEL,
                        EventName.SERIES_DETAIL_MODAL
                )) {
                if (series.getTVRating() != null) {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
                } else {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
                }
            }
        }
        }

        // This block sits outside the null check on series, so it runs for a null series as well,
        // and it builds a watchlist payload only when mPipelineData is still empty, leaving any
        // payload from withName in place.
        if (PipelineManager.getInstance() != null) {
            Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());

            if (pipelineEvent != null) {
                if (mPipelineData.size() <= 0) {
                    if (pipelineEvent == Events.SELECT) {
                        if (getEventEnum() == EventName.ADD_WATCHLIST ||
                                getEventEnum() == EventName.REMOVE_WATCHLIST) {
                            mPipelineData = PipelineManager.getInstance().selectAddWatchlistCall(series, del);
                            mPipelineData.put("event", pipelineEvent);
                        }
                    }
                }
            }
        }

        return this;

    }

    // Summary: Find the playback quality based on the delivery information.  Default is SQ if no delivery is passed or it has no HD format.
    public static String getPlaybackQuality(Delivery delivery) {

        String playbackQuality;

        if (delivery != null && delivery.hasHDFormat()) {
            playbackQuality = "HQ";
        } else {
            playbackQuality = "SQ";
        }

        return playbackQuality;
    }

    /**
     * Same reset as the String overload, but stores the Source's tag.
     */
    public AnalyticsEvent withSource(Source page) {
        mData = new HashMap<>();
        mData.put(Key.SOURCE.tag(), page.tag());

        return this;
    }

    /**
     * Adds API call results. For BTM success and failure events the response time, code as a
     * string and exception text also go into the current mPipelineData; if withBTMData runs
     * afterwards it replaces that map and these entries are lost.
     */
    public AnalyticsEvent withApiData(ApiData apiData) {
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.BTM_FAILURE, EventName.BTM_SUCCESS)) {
            if (apiData != null) {
                mPipelineData.put("responseTimeInMs", apiData.getApiResponseTimeMS());
                mPipelineData.put("responseCode", String.valueOf(apiData.getApiResponseCode()));
                mPipelineData.put("responseText", apiData.getApiException());
            }
        }

        // With data, the four API fields hold the raw values, including the numeric response code.
        if (apiData != null) {
            mData.put(Key.API_RESPONSE_TIME.tag(), apiData.getApiResponseTimeMS());
            mData.put(Key.API_RESPONSE_CODE.tag(), apiData.getApiResponseCode());
            mData.put(Key.API_EXCEPTION.tag(), apiData.getApiException());
            mData.put(Key.API_NAME.tag(), apiData.getApiName());
        } else {
            // Without data, LOGIN_RESUME writes nothing; LOGIN_SUCCESS gets blank time, name and
            // code but no exception key; every other event gets all four as empty strings.
            if (!EventName.LOGIN_RESUME.tag().equals(getEventName())) {
                mData.put(Key.API_RESPONSE_TIME.tag(), "");
                mData.put(Key.API_NAME.tag(), "");
                mData.put(Key.API_RESPONSE_CODE.tag(), "");
                if (!EventName.LOGIN_SUCCESS.tag().equals(getEventName())) {
                    mData.put(Key.API_EXCEPTION.tag(), "");
                }
            }
        }
        return this;
    }

    /**
     * Sets the page field for sport-zone events: the source page for the now and spoiler toggles,
     * the bare SPORT_ZONE_PAGE_VIEW tag for games, programs and page views, and otherwise that tag
     * plus "|" and the selected sport, e.g. the tag followed by "|Hockey".
     */
    public AnalyticsEvent withAppEventPageData(String sportSelected) {
        if (mAnalyticsManager.isAny(getEventName(), EventName.NOW_CLICK, EventName.SPOILERS_ON, EventName.SPOILERS_OFF)) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        } else if (mAnalyticsManager.isAny(getEventName(), EventName.VIEW_GAMES, EventName.VIEW_PROGRAMS, EventName.PAGE_VIEW)) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), Source.SPORT_ZONE_PAGE_VIEW.tag());
        } else {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), Source.SPORT_ZONE_PAGE_VIEW.tag() + "|" + sportSelected);
        }

        return this;
    }

    /**
     * The action is the SPORT_SELECTOR tag, a pipe and the selection; the page is the source.
     */
    public AnalyticsEvent withSportSelectorData(String selectedString) {
        mData.put(Key.APP_ACTION.tag(), EventName.SPORT_SELECTOR.tag() + "|" + selectedString);
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

        return this;
    }

    /**
     * Formats the analytics title category name.
     *
     * @param content title or series
     * @return formattedTitleTypeName
     */
    public String formattedCategoryName(Content content) {
        // Checks run in a fixed order: the sports flag, then the movie flag, then the content
        // type, so a sports title is "Sports" whatever its type. Types with no label here fall
        // back to the enum constant's name. A null content or null content type yields the
        // category placeholder, even when the sports or movie flag would have matched.
        if (content != null) {
            Content.ContentType contentType = content.getContentType();
            if (contentType != null) {

                String formattedTitleTypeName;

                if (content.getIsSports()) {
                    formattedTitleTypeName = "Sports";
                } else if (content.getIsMovie()) {
                    formattedTitleTypeName = "Film";
                } else if (contentType == Content.ContentType.Series) {
                    formattedTitleTypeName = "TV Series";
                } else if (contentType == Content.ContentType.PaidProgramming) {
                    formattedTitleTypeName = "Paid Programming";
                } else if (contentType == Content.ContentType.ShortFilm) {
                    formattedTitleTypeName = "Short Film";
                } else if (contentType == Content.ContentType.SeasonOfASeries) {
                    formattedTitleTypeName = "Season of Series";
                } else if (contentType == Content.ContentType.TheatreEvent) {
                    formattedTitleTypeName = "Theatre Event";
                } else {
                    formattedTitleTypeName = contentType.name();
                }

                return formattedTitleTypeName;
            }
        }

        return "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag();
    }

    /**
     * Fills recording fields from the title, or blanks them all when the title is null, then
     * builds a record pipeline payload.
     */
    public AnalyticsEvent withRecordData(Title title) {
        if (title != null) {

            mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
            mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
            // This delivery id is replaced by the APP_DELIVERY_ID write below, which uses the
            // first delivery's id or an empty string.
            if (title.getSelectedDelivery() != null) {
                mData.put(Key.APP_DELIVERY_ID.tag(), title.getSelectedDelivery().getDeliveryId());
            }

            String rating = title.getTVRating();
            if (rating == null) {
                rating = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
            }

            String deliveryId = "";
            if ((title.getDeliveries() != null) && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null) {
                Delivery delivery = title.getDeliveries().get(0);
                deliveryId = delivery.getDeliveryId();
            }

            mData.put(Key.ASSET_RATING_TYPE.tag(), rating);
            mData.put(Key.APP_DELIVERY_ID.tag(), deliveryId);

            // Total length is in seconds (minutes * 60), e.g. 45 minutes is 2700; RECORD_CLICK
            // leaves it out.
            if (!getEventName().equals(EventName.RECORD_CLICK.tag())) {
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), title.getDurationMinutes() * 60);
            }

            if (title.isPartOfSeries()) {
                mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                mData.put(Key.APP_SERIES_ID.tag(), "");
            }

            Channel ch = null;

            // Channel fields come from the first delivery's channel and need a positive channel
            // id; otherwise all three get placeholders.
            if ((title.getDeliveries() != null) && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null) {
                Delivery del = title.getDeliveries().get(0);
                ch = del.getChannel();
            }

            if (ch != null && ch.getId() > 0) {
                mData.put(Key.APP_CHANNEL_ID.tag(), ch.getId());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), ch.getLowestChannelNumber());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), ch.getCallSignDisplayLabel());
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
            }
        } else {
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");
            mData.put(Key.APP_CHANNEL_ID.tag(), "");
            mData.put(Key.APP_CONTENT_ID.tag(), "");
            mData.put(Key.APP_CONTENT_NAME.tag(), "");
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "");
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
            mData.put(Key.APP_SERIES_ID.tag(), "");
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "");
            mData.put(Key.ASSET_RATING_TYPE.tag(), "");
            mData.put(Key.TITLE_GENRE_NAMES.tag(), "");
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), "");
            mData.put(Key.APP_DELIVERY_ID.tag(), "");
        }

        // RECORD events do not get the page field; other events record the source page.
        if (!getEventName().equals(EventName.RECORD.tag())) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        }

        if (PipelineManager.getInstance() != null) {
            Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
            if (pipelineEvent != null) {
                // RECORD and RECORD_CLICK differ only in the operation label and the second
                // PipelineContext argument; the context name and the third argument are the same.
                if (pipelineEvent == Events.SELECT) {
                    if (getEventEnum() == EventName.RECORD) {

                        PipelineContext ctx = new PipelineContext("record", 2, 3);
                        mPipelineData = PipelineManager.getInstance().selectRecordCall("recordContent", title, ctx);
                        mPipelineData.put("event", pipelineEvent);

                    } else if (getEventEnum() == EventName.RECORD_CLICK) {

                        PipelineContext ctx = new PipelineContext("record", 1, 3);
                        mPipelineData = PipelineManager.getInstance().selectRecordCall("record", title, ctx);
                        mPipelineData.put("event", pipelineEvent);

                    }
                } else if (pipelineEvent == Events.RECORD) {
                    // Record success and failure map to the RECORD Events type and pass the enum
                    // itself to recordCall.
                    if (getEventEnum() == EventName.RECORD_ACTION_SUCCESS ||
                            getEventEnum() == EventName.RECORD_ACTION_FAILURE) {
                        mPipelineData = PipelineManager.getInstance().recordCall(getEventEnum(), title);
                        mPipelineData.put("event", pipelineEvent);
                    }
                }
            }
        }

        return this;
    }

    /**
     * Central builder for asset detail and VOD player events; the title must not be null, since
     * its deliveries are read without a check. It writes watchlist and captioning channel fields,
     * then calls withAssetDetailsContent, which writes placeholder defaults, and afterwards
     * replaces those defaults with values from the first delivery and its channel where they
     * exist, followed by genre, rating, definition type, episode fields, provider id, milestone
     * media fields and game data.
     */
    public AnalyticsEvent withAssetDetails(Title title, String appAction, int timePlayed) {
        // For watchlist results and captioning toggles, channel id and number come from the first
        // delivery's channel, with a zero or missing value written as an empty string.
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE, EventName.CLOSED_CAPTIONING_ON, EventName.CLOSED_CAPTIONING_OFF)) {
            Channel channel = null;
            List<Delivery> deliveries = title.getDeliveries();
            if (deliveries != null && deliveries.size() > 0 && deliveries.get(0) != null) {
                channel = deliveries.get(0).getChannel();
            }

            if (channel != null) {
                int channelId = channel.getId();
                int channelNumber = channel.getLowestChannelNumber();

                mData.put(Key.APP_CHANNEL_ID.tag(), channelId == 0 ? "" : channelId);
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channelNumber == 0 ? "" : channelNumber);
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");
            }
        }

        if (getEventName().equals(EventName.WATCHLIST_FAILURE.tag())) {
            Channel channel = null;
            List<Delivery> deliveries = title.getDeliveries();
            if (deliveries != null && deliveries.size() > 0 && deliveries.get(0) != null) {
                channel = deliveries.get(0).getChannel();
            }

            if (channel != null) {
                int channelId = channel.getId();
                int channelNumber = channel.getLowestChannelNumber();

                mData.put(Key.APP_CHANNEL_ID.tag(), channelId == 0 ? "" : channelId);
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channelNumber == 0 ? "" : channelNumber);
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");
            }
        }

        // Must run before the writes below: it stores placeholders for delivery, channel, playback
        // and purchase fields that the following code overwrites when real values exist.
        withAssetDetailsContent(title, appAction, timePlayed);

        // Total length in seconds, skipped for rewind, fast-forward, milestone stop, captioning
        // actions, the network detail action and game clicks.
        if (!mAnalyticsManager.isAny(appAction, EventName.REWIND, EventName.FAST_FORWARD, EventName.VOD_MILESTONE_STOP, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON) && !Key.NETWORK_ASSET_DETAIL.tag().equals(appAction) && getEventEnum() != EventName.GAME_DETAIL_CLICK) {
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), title.getDurationMinutes() * 60);
        }

        float duration = title.getDurationMinutes();
        if (duration == 0) {
            List<Delivery> deliveries = title.getDeliveries();
            if (deliveries != null && deliveries.size() > 0) {
                Delivery delivery = deliveries.get(0);
            }
        }

        // With at least one delivery, the first one supplies programmer id, delivery id, playback
        // and purchase type and channel fields, each subject to the event checks below; with none,
        // errorAppDeliveryID writes placeholders instead.
        if (title.getDeliveries() != null && title.getDeliveries().size() > 0) {
            Channel channel = title.getDeliveries().get(0).getChannel();
            // Programmer id is the channel's call sign when the channel has a positive id,
            // otherwise a placeholder, and is left out for pause, resume, restart, captioning,
            // send-to-TV, trick play and player load events.
            if (!mAnalyticsManager.isAny(getEventEnum(), EventName.PAUSE, EventName.RESUME, EventName.CLOSED_CAPTIONING_ON, EventName.CLOSED_CAPTIONING_OFF, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.FAST_FORWARD, EventName.REWIND, EventName.VOD_MILESTONE_STOP, EventName.VOD_PLAY_LOAD_FAILURE, EventName.SEND_TO_TV, EventName.RESTART, EventName.VOD_PLAY_LOAD_CANCEL)) {
                if (channel != null && channel.getId() > 0) {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
                } else {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
                }
            }

            // STOP events skip all delivery and channel fields.
            if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
                List<Delivery> deliveries = title.getDeliveries();
                if (deliveries.size() > 0) {
                    mData.put(Key.APP_DELIVERY_ID.tag(), deliveries.get(0).getDeliveryId());

                    if (EventName.SEND_TO_TV.tag().equals(appAction) && !getEventName().equals(EventName.ADD_WATCHLIST.tag()) && !getEventName().equals(EventName.WATCHLIST_SUCCESS.tag()) && !getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag())) {
                        mData.put(Key.ASSET_QUALITY_TYPE.tag(), getPlaybackType(deliveries.get(0)));
                    }

                    if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
                        if (!getEventName().equalsIgnoreCase(EventName.ADD_WATCHLIST.tag()) && !getEventName().equalsIgnoreCase(EventName.WATCHLIST_SUCCESS.tag()) && !getEventName().equalsIgnoreCase(EventName.WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
                            // Outside page views, captioning actions and watchlist events, the
                            // playback type in this method is always the VOD tag.
                            mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.VOD.tag());
                        }

                        if (!EventName.VOD_MILESTONE_STOP.tag().equals(getEventName()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !EventName.SEND_TO_TV.tag().equals(appAction) && !EventName.WATCHLIST_SUCCESS.tag().equals(getEventName()) && !EventName.WATCHLIST_FAILURE.tag().equals(getEventName()) && !EventName.REMOVE_WATCHLIST_SUCCESS.tag().equals(getEventName()) && !EventName.REMOVE_WATCHLIST_FAILURE.tag().equals(getEventName())) {
                            // Purchase type comes from getAssetPurchaseType; a null result,
                            // meaning no premium provider and no price, becomes a placeholder.
                            if (getAssetPurchaseType(deliveries.get(0)) != null) {
                                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), getAssetPurchaseType(deliveries.get(0)));
                            } else {
                                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
                            }
                        }
                    }
                }

                // Channel id and number are written only when the source is none of the asset
                // detail, movie asset detail or video playback pages and the event is not RESTART;
                // a missing channel or non-positive id gives placeholders, except that the
                // channel-number placeholder is left out for player launch, fast-forward and
                // rewind.
                if (!Source.AssetDetail.tag().equals(getSourcePageName()) && !Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) && !Source.VideoPlayback.tag().equals(getSourcePageName()) && getEventEnum() != EventName.RESTART) {
                    if (channel != null && channel.getId() > 0) {
                        mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                        mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                        if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) || getEventName().equalsIgnoreCase(EventName.WATCHLIST_SUCCESS.tag()) || getEventName().equalsIgnoreCase(EventName.WATCHLIST_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
                            mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
                        }
                    } else {
                        mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                        if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.FAST_FORWARD, EventName.REWIND)) {
                            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
                        }
                    }
                }
            }
        } else {
            // No deliveries at all: placeholders come from errorAppDeliveryID.
            errorAppDeliveryID(appAction);
        }

        // Genre is written for every event but STOP, with the rating left out for milestone stop,
        // captioning actions and game clicks.
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            String titleGenreName = title.getGenreForTracking();
            if (titleGenreName == null) {
                titleGenreName = "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
            }
            mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);

            if (!EventName.VOD_MILESTONE_STOP.tag().equals(getEventName()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !(getEventEnum() == EventName.GAME_DETAIL_CLICK)) {
                String tvRating = title.getTVRating();
                if (tvRating == null) {
                    tvRating = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
                }
                mData.put(Key.ASSET_RATING_TYPE.tag(), tvRating);
            }

            // Definition type holds the content type object itself; for VOD load, pause, resume,
            // restart and cancel a null content type is replaced by a placeholder, while other
            // events keep it as is.
            if (!mAnalyticsManager.isAny(getEventEnum(), EventName.PAGE_VIEW, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.SEND_TO_TV, EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.FAST_FORWARD, EventName.REWIND, EventName.VOD_MILESTONE_STOP, EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
                mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());

                if (EventName.VOD_PLAY_LOAD_SUCCESS == getEventEnum() || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE || getEventName().equals(EventName.PAUSE.tag()) || getEventName().equals(EventName.RESUME.tag()) || getEventName().equals(EventName.RESTART.tag()) || getEventName().equals(EventName.VOD_PLAY_LOAD_CANCEL.tag())) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType() == null ? "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag() : title.getContentType());
                }
            } else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.SERIES_ASSET_DETAIL.tag().equals(appAction)) {
                if (!mAnalyticsManager.isAny(getEventName(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS)) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());
                }
            } else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.NETWORK_ASSET_DETAIL.tag().equals(appAction)) {
                if (title.getTVRating() != null) {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
                } else {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
                }
            }

        }

        // Movie asset detail page events keep whatever app action was set before; other sources
        // take appAction.
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())) {
            mData.put(Key.APP_ACTION.tag(), appAction);
        }

        // Tune and load events record the source page as the page field.
        if (getEventEnum() == EventName.LINEAR_TUNE_LOAD_ATTEMPT || getEventEnum() == EventName.LINEAR_TUNE_SUCCESS || getEventName().equals(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) || getEventEnum() == EventName.VOD_PLAY_LOAD_ATTEMPT || getEventEnum() == EventName.VOD_PLAY_LOAD_SUCCESS || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE || getEventEnum() == EventName.VOD_PLAY_LOAD_CANCEL) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        }

        // Series episodes carry their episode, season and series fields and non-series titles get
        // empty strings; movie detail pages, captioning actions and game clicks are left out, and
        // the quality modal omits the episode number.
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !(getEventEnum() == EventName.GAME_DETAIL_CLICK)) {
            if (title.isPartOfSeries()) {
                mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                }
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
                }
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                mData.put(Key.APP_SERIES_ID.tag(), "");
            }
        }

        // Captioning actions carry only the series id from the episode fields.
        if (EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) || EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
            if (title.isPartOfSeries()) {
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                mData.put(Key.APP_SERIES_ID.tag(), "");
            }
        }

        if (EventName.SEND_TO_TV.tag().equals(appAction)) {
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());
        }

        // Provider id is the title's own id, or when that is zero the first delivery's channel id,
        // or an empty string without deliveries; network detail, send-to-TV, watchlist, linear
        // load and game events omit it.
        if (!Key.NETWORK_ASSET_DETAIL.tag().equals(appAction) && !EventName.SEND_TO_TV.tag().equals(appAction) && !mAnalyticsManager.isAny(getEventEnum(), EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE, EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.GAME_DETAIL_CLICK)) {
            if (title.getProviderId() == 0) {
                if (title.getDeliveries() != null && title.getDeliveries().size() > 0) {
                    mData.put(Key.APP_PROVIDER_ID.tag(), title.getDeliveries().get(0).getChannelId());
                } else {
                    mData.put(Key.APP_PROVIDER_ID.tag(), "");
                }
            } else {
                mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());
            }
        }

        // Milestone stop marks the final 75-100 segment as complete, with a media name built by
        // formatName and a played time of "0".
        if (getEventName().equals(EventName.VOD_MILESTONE_STOP.tag())) {
            mData.put(Key.MEDIA_NAME.tag(), formatName(title));
            mData.put(Key.MEDIA_CONTENT_TYPE.tag(), "video");
            mData.put(Key.MEDIA_COMPLETE.tag(), "true");
            mData.put(Key.MEDIA_SEGMENT.tag(), "M:75-100");
            mData.put(Key.MEDIA_TIME_PLAYED.tag(), "0");
        }

        // Game clicks add sport-zone game fields via withGameData, which also overrides the page
        // field.
        if (getEventEnum() == EventName.GAME_DETAIL_CLICK) {
            withGameData(title);
        }

        return this;
    }

    /**
     * Writes placeholders when the title has no delivery, skipping STOP events entirely. Channel
     * id and number are left out for asset detail and playback sources, and the playback, purchase
     * and programmer placeholders are left out for page views, captioning, watchlist and game
     * events.
     */
    private void errorAppDeliveryID(final String appAction) {
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");
            if (!Source.AssetDetail.tag().equals(getSourcePageName()) && !Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) && !Source.VideoPlayback.tag().equals(getSourcePageName())) {
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
            }
            if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag())
                    && !getEventName().equals(EventName.ADD_WATCHLIST.tag())
                    && !getEventName().equals(EventName.WATCHLIST_SUCCESS.tag())
                    && !getEventName().equals(EventName.WATCHLIST_FAILURE.tag())
                    && !getEventName().equals(EventName.REMOVE_WATCHLIST.tag())
                    && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag())
                    && !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())
                    && !(getEventEnum() == EventName.GAME_DETAIL_CLICK)
                    ) {
                // The channel-name placeholder is skipped for player launch, VOD load success or
                // cancel, linear load cancel and download assets.
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL) && !mAnalyticsManager.isDownloadAsset()) {
                    mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                }
                // A download asset is reported with the DOWNLOAD tag; anything else gets the
                // playback placeholder.
                mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), (mAnalyticsManager.isDownloadAsset() ? Key.DOWNLOAD.tag() : "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag()));
                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.PAUSE, EventName.RESUME, EventName.RESTART)) {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                }
            }

            // Game clicks get a channel-name placeholder and a blank episode name.
            if (getEventEnum() == EventName.GAME_DETAIL_CLICK) {
                mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
            }
        }
    }

    /**
     * Creates Analytics Event for the asset detail page for a content item --> movies, game, user generated content, season, episode
     * @param content - the content item
     * @param appAction - the action the user just did
     * @param timePlayed - the position the user is at in the asset
     * @return the Analytics Event
     */
    public AnalyticsEvent withAssetDetailsContent(Content content, String appAction, int timePlayed) {
        // The content must not be null. Writes content id, name and category, then placeholder
        // defaults for delivery, channel, playback, purchase and programmer fields that
        // withAssetDetails overwrites when the title has deliveries; callers that use this method
        // alone keep the placeholders.
        mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
        if (content.getName() != null) {
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName());
        } else {
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
        }
        /**
         * Title Category Name =
         The category name(s) the asset is associated with within the content metadata.
         Game assets do not need category name/sub name
         */
        if (!mAnalyticsManager.isAny(getEventEnum(), EventName.GAME_DETAIL_CLICK)) {
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(content));
        }
        /*
        Mini Player
         */
        if (!mAnalyticsManager.isAny(appAction, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.REWIND, EventName.VOD_MILESTONE_STOP, EventName.FAST_FORWARD,
                EventName.PAUSE, EventName.RESUME, EventName.PAGE_VIEW, EventName.RESTART) &&
                !mAnalyticsManager.isAny(getEventEnum(), EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.VOD_PLAY_LOAD_SUCCESS,
                        EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL, EventName.GAME_DETAIL_CLICK) &&
                !mAnalyticsManager.isAny(getSourcePageName(), Source.MOVIE_ASSET_DETAIL_PAGE_VIEW, Source.SERIES_ASSET_DETAIL_PAGE_VIEW)
                && !mAnalyticsManager.isAny(getEventEnum(), EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
            // Mini-player state is read from AnalyticsManager at build time and stored as the
            // strings "true" or "false".
            if (mAnalyticsManager.isMiniPlayer()) {
                mData.put(Key.MINI_PLAYER.tag(), "true");
            } else {
                mData.put(Key.MINI_PLAYER.tag(), "false");
            }
        }
        /*
        Asset Position
        is the position the user is in the asset in the player
         */
        if (mAnalyticsManager.isAny(getEventName(), EventName.VOD_MILESTONE_STOP, EventName.REWIND, EventName.FAST_FORWARD, EventName.PAUSE,
                EventName.RESUME, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON, EventName.SEND_TO_TV)) {
            // For the listed player events only a positive position is recorded; 0 or a negative
            // value becomes the position placeholder.
            if (timePlayed > 0) {
                mData.put(Key.ASSET_POSITION.tag(), timePlayed);
            } else {
                mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
            }
        }
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            /*
            App_Delivery_Id
              is the Interactive  Delivery Identifier associated with the asset being consumed
             */
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");
            // Channel placeholders are skipped on asset detail, movie and series detail and video
            // playback pages.
            if (!Source.AssetDetail.tag().equals(getSourcePageName()) &&
                    !Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) &&
                    !Source.SERIES_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) &&
                    !Source.VideoPlayback.tag().equals(getSourcePageName())) {
                /*
                AppChannelID
                 */
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
            }
            if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) &&
                    !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !getEventName().equals(EventName.ADD_WATCHLIST.tag()) &&
                    !getEventName().equals(EventName.WATCHLIST_SUCCESS.tag()) && !getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) &&
                    !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag()) &&
                    !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.GAME_DETAIL_CLICK.tag())) {
                /*
                AppChannelName
                 */
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.REWIND,
                        EventName.FAST_FORWARD, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.VOD_MILESTONE_STOP, EventName.VOD_PLAY_LOAD_FAILURE,
                        EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.PAUSE, EventName.RESUME,
                        EventName.RESTART, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL)) {
                    mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                }
                /*
                Asset Playback Type
               is the distributor of delivery of the content item to the customer.
                 */
                mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), mAnalyticsManager.isDownloadAsset() ? Key.DOWNLOAD.tag() : "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag());
                /*
                Asset Purchase Type
                 */
                if (getEventEnum() != EventName.VOD_MILESTONE_STOP) {
                    mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
                }
                /*
                Asset Programmer Id
                 */
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.REWIND, EventName.FAST_FORWARD, EventName.VOD_PLAY_LOAD_SUCCESS,
                        EventName.VOD_MILESTONE_STOP, EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.PAUSE, EventName.RESUME,
                        EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.RESTART, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL)) {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                }
            }

        }
        // Movie and series detail pages leave the app action unset.
        if (!mAnalyticsManager.isAny(getSourcePageName(), Source.MOVIE_ASSET_DETAIL_PAGE_VIEW, Source.SERIES_ASSET_DETAIL_PAGE_VIEW)) {
            mData.put(Key.APP_ACTION.tag(), appAction);
        }
        if (getEventName().equals(EventName.LINEAR_TUNE_LOAD_ATTEMPT.tag()) || getEventEnum() == EventName.LINEAR_TUNE_SUCCESS
                || getEventName().equals(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) || getEventEnum() == EventName.VOD_PLAY_LOAD_ATTEMPT
                || getEventEnum() == EventName.VOD_PLAY_LOAD_SUCCESS || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE
                || getEventEnum() == EventName.VOD_PLAY_LOAD_CANCEL || getEventEnum() == EventName.LINEAR_PLAY_LOAD_CANCEL) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        }
        /*Asset Episode Number
        is the episode number of the media item if this content item is part of a TV Series and this content item is an episode. It should be as a String.
        Asset Episode Name
        is the episode name of the media item if this content item is part of a TV Series and this content item is an episode.
        Asset Season Number
        is the season number of the media item if this content item is part of a TV Series
        App Series Id
        is the series identifier of the media item if this content item is part of a TV Series.
         */
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag()) &&
                !getSourcePageName().equals(Source.SERIES_ASSET_DETAIL_PAGE_VIEW.tag()) &&
                !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) &&
                !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) &&
                !getEventName().equals(EventName.GAME_DETAIL_CLICK.tag())) {
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()) && !getEventName().equals(EventName.GAME_DETAIL_CLICK.tag())) {
                mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
            }
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
            mData.put(Key.APP_SERIES_ID.tag(), "");
        }
        if (EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) || EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
            mData.put(Key.APP_SERIES_ID.tag(), "");
        }
        /*
        Asset Definition Type, sent on send to TV
         */
        if (EventName.SEND_TO_TV.tag().equals(appAction)) {
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(), content.getContentType());
        }
        /*
        Api fields for watchlist failures
         */
        if (getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
            mData.put(Key.API_RESPONSE_TIME.tag(), "");
            mData.put(Key.ERROR_TYPE.tag(), Key.PLAYLOAD_FAILURE.tag());
            mData.put(Key.API_NAME.tag(), appAction);
            mData.put(Key.API_EXCEPTION.tag(), "");
            mData.put(Key.API_RESPONSE_CODE.tag(), "");
        }
        /*
        Error Type
         */
        if (getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE) {
            mData.put(Key.ERROR_TYPE.tag(), Key.PLAYLOAD_FAILURE.tag());
        }
        return this;
    }


    /**
     * Creates Analytics Event for the asset detail page for a series content item (season + episode)
     * @param series - the series content item
     * @param appAction - the action the user just did
     * @param timePlayed - the position the user is at in the asset
     * @return the Analytics Event
     */

    public AnalyticsEvent withAssetDetailsSeries(Series series, String appAction, int timePlayed) {
        //do same logic as for content
        withAssetDetailsContent(series, appAction, timePlayed);
        // errorAppDeliveryID runs unconditionally for series, adding its placeholders on top of
        // those from withAssetDetailsContent.
        errorAppDeliveryID(appAction);
        /*
        TitleGenreNames
        The genre name most relevant to the content item.

        ASSET_RATING_TYPE
        the tv rating of the series
         */
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            // Genre is written for every event but STOP, with the rating left out for milestone
            // stop and captioning actions.
            String titleGenreName = series.getGenreForTracking();
            if (titleGenreName == null) {
                titleGenreName = "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
            }
            mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);
            if (!EventName.VOD_MILESTONE_STOP.tag().equals(getEventName()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) &&
                    !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
                String tvRating = series.getTVRating();
                if (tvRating == null) {
                    tvRating = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
                }
                mData.put(Key.ASSET_RATING_TYPE.tag(), tvRating);
            }
            /*
            asset definition type
             */
            if (!mAnalyticsManager.isAny(getEventEnum(), EventName.PAGE_VIEW, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.SEND_TO_TV,
                    EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.FAST_FORWARD, EventName.REWIND, EventName.VOD_MILESTONE_STOP,
                    EventName.ADD_WATCHLIST, EventName.REMOVE_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST,
                    EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
                mData.put(Key.ASSET_DEFINITION_TYPE.tag(), series.getContentType());
                if (EventName.VOD_PLAY_LOAD_SUCCESS == getEventEnum() || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE ||
                        getEventName().equals(EventName.PAUSE.tag()) || getEventName().equals(EventName.RESUME.tag()) ||
                        getEventEnum() == EventName.VOD_PLAY_LOAD_CANCEL) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), series.getContentType());

                }
            } else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.SERIES_ASSET_DETAIL.tag().equals(appAction)) {
                if (!getEventName().equalsIgnoreCase(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) || !getEventName().equals(EventName.ADD_WATCHLIST.tag()) || !getEventName().equals(EventName.REMOVE_WATCHLIST.tag())) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), series.getContentType());
                }
            }else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.NETWORK_ASSET_DETAIL.tag().equals(appAction)) {
                if (series.getTVRating() != null) {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
                } else {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
                }
            }

            // For watchlist requests and results, programmer id and, for results only, channel id
            // and number start as placeholders and are replaced from the channel of the first
            // valid delivery of the first episode of the first season, when all of these exist.
            if (getEventEnum() == EventName.ADD_WATCHLIST || getEventEnum() == EventName.REMOVE_WATCHLIST || getEventEnum() == EventName.WATCHLIST_SUCCESS ||
                    getEventEnum() == EventName.REMOVE_WATCHLIST_SUCCESS || getEventEnum() == EventName.WATCHLIST_FAILURE || getEventEnum() == EventName.REMOVE_WATCHLIST_FAILURE) {
                /*
                Asset Programmer Id not found
                 */
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.ADD_WATCHLIST, EventName.REMOVE_WATCHLIST)) {
                    mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
                    mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                }
                if (series != null && !Utils.isEmpty(series.getSeasons())) {
                    Season season = series.getSeasons().get(0);
                    if (season != null && !Utils.isEmpty(season.getEpisodes())) {
                        Title episode = season.getEpisodes().get(0);
                        Delivery delivery = getValidDelivery(episode);
                        if (delivery != null && delivery.getChannel() != null) {
                            Channel channel = delivery.getChannel();
                            if (channel.getCallSignDisplayLabel() != null) {
                                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
                            }
                            if (!mAnalyticsManager.isAny(getEventEnum(),EventName.ADD_WATCHLIST, EventName.REMOVE_WATCHLIST)) {
                                mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                            }
                        }
                    }
                }
                /*
                Asset Total Length in minutes
                 */
                if (series.getEndDate() != null && series.getStartDate() != null) {
                        // Series span in whole minutes, stored as a string, e.g. 7,200,000 ms /
                        // 60,000 gives "120".
                        int duration = (int) ((series.getEndDate().getTime() - series.getStartDate().getTime()) / MINUTE_IN_MILLISECONDS);
                        mData.put(Key.ASSET_TOTAL_LENGTH.tag(), String.valueOf(duration));
                } else {
                    mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
                }

            }
        }
        return this;
    }

    /**
     * Sets if the tracked video size was the mini player
     */
    private void videoPlayerSize() {
        /*
        Mini Player
        not for movie asset detail pages, watchlist results or player view toggles
         */
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())
                && !mAnalyticsManager.isAny(getEventEnum(), EventName.WATCHLIST_FAILURE, EventName.WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE,
                EventName.REMOVE_WATCHLIST_SUCCESS, EventName.TOGGLE_PLAYER_VIEW)) {
            // Mini-player state is read from AnalyticsManager and stored as a string; movie detail
            // pages, watchlist results and player view toggles are left out.
            if (mAnalyticsManager.isMiniPlayer()) {
                mData.put(Key.MINI_PLAYER.tag(), "true");
            } else {
                mData.put(Key.MINI_PLAYER.tag(), "false");
            }
        }
    }

    /**
     * Attaches live tv heartbeat data to the analytics event object
     *
     * @param title
     * @param trackedTime
     * @param percentage
     * @param channel
     * @param timePlayed
     * @return the Analytics Event
     */

    public AnalyticsEvent withLiveTvHeartbeatTracking(Title title, String trackedTime, int percentage, Channel channel, int timePlayed) {
        // A null title skips every content field, but the media type, time played, segment, page
        // and action below are still written.
        if (title != null) {
            // Delivery id of the first delivery with a non-null id, or a placeholder.
            mData.put(Key.APP_DELIVERY_ID.tag(), getValidDeliveryID(title));
            /*
             Type: string
             */
            mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
            /*
            Type: string
            Example: “Show Name”
             */
            mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
            /*
            TitleGenreNames
                The genre name most relevant to the content item.
                Type: string
             */
            mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
            /*
            Asset Position
            is the position the user is in the asset in the player
             */
            if (getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())) {
                mData.put(Key.ASSET_POSITION.tag(), 0);
            } else if (timePlayed > 0) {
                mData.put(Key.ASSET_POSITION.tag(), timePlayed);
            } else {
                mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
            }
            /*
            Asset Playback Type
            Type: string
             */
            if (title.getDeliveries() != null && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null) {
                mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
                if (channel != null && channel.getId() > 0){
                    mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel() == null ?
                            "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag() : channel.getCallSignDisplayLabel());
                    mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                    mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
                }else{
                    mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
                    mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
                    mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                }
            }
            /*
            Asset Episode Number
        is the episode number of the media item if this content item is part of a TV Series and this content item is an episode. It should be as a String.
        Asset Episode Name
        is the episode name of the media item if this content item is part of a TV Series and this content item is an episode.
        Asset Season Number
        is the season number of the media item if this content item is part of a TV Series
        App Series Id
        is the series identifier of the media item if this content item is part of a TV Series.
             */

            if (title.isPartOfSeries()) {
                if (title.getEpisodeName() != null) {
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                } else {
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
                }
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                }
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
                }
                mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
            }

            /*
            media_name
             */
            mData.put(Key.MEDIA_NAME.tag(), formatName(title));
        }
        /*
        Media content type
         */
        mData.put(Key.MEDIA_CONTENT_TYPE.tag(), "video");
        /*
        Media_Time_Played for all heartbeats
         */
        mData.put(Key.MEDIA_TIME_PLAYED.tag(), trackedTime);
        /*
        Media Segment from the played percentage
         */
        mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        /*
        App Action
        initial, heartbeat
         */
        if (!getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())) {
            mData.put(Key.APP_ACTION.tag(), EventName.LIVETV_VIDEO_HEARTBEAT.tag());
        } else {
            mData.put(Key.APP_ACTION.tag(), EventName.LIVETV_VIDEO_INITIAL.tag());
            mData.put(Key.MEDIA_VIEW.tag(), "true");
        }
        videoPlayerSize();
        return this;
    }

   /**
    * Adds heartbeat tracking data for VOD playback.
    *
    * @return AnalyticsEvent
    */
   public AnalyticsEvent withVODHeartbeatTracking(Title title,String trackSeconds,int segValue,int timePlayed)
   {
      // Nothing is written for a null title. The title's delivery list must not be null, since its
      // size is read without a check.
      if (title != null)
      {
         mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
         mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
         mData.put(Key.MEDIA_TIME_PLAYED.tag(), trackSeconds);
         mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());
         mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));

         String titleGenreName = title.getGenreForTracking();
         if (titleGenreName == null)
         {
            titleGenreName = "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
         }

         if(timePlayed>0){
            mData.put(Key.ASSET_POSITION.tag(), timePlayed);
         }else {
            mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
         }

         mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);
         if ((title.getDeliveries().size()) > 0 && (title.getDeliveries().get(0)) != null)
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
         }
         else
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");
            // The programmer placeholder is written only for events other than the VOD heartbeat
            // itself.
            if (getEventEnum() != EventName.VOD_VIDEO_HEARTBEAT)
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
         }
         if (title.isPartOfSeries())
         {
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
               mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
            mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
         }
         else
         {
            // Non-series titles get a single space in the episode fields, not an empty string.
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
               mData.put(Key.ASSET_EPISODE_NUMBER.tag(), " ");
            mData.put(Key.ASSET_EPISODE_NAME.tag(), " ");
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), " ");
            mData.put(Key.APP_SERIES_ID.tag(), " ");
         }
         mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(segValue));

         // Media name is episode|name|season|episode number|provider id, e.g. "Pilot|Show|1|1|42";
         // a null episode name becomes a single space, giving " |Show|1|1|42".
         String mediaName = title.getEpisodeName() != null ? title.getEpisodeName() : " ";
         mediaName+= "|" + title.getName() + "|";
         mediaName += title.getSeasonNumber() + "|";
         mediaName  += title.getEpisodeNumber() + "|";
         mediaName += title.getProviderId();

         mData.put(Key.MEDIA_NAME.tag(), mediaName );
         mData.put(Key.MEDIA_TIME_PLAYED.tag(), trackSeconds);
         mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());

         // Playback type is VOD when AnalyticsManager flags a VOD asset and DOWNLOAD otherwise.
         mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), mAnalyticsManager.isVodAsset() ?
               Key.VOD.tag(): Key.DOWNLOAD.tag());

         mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());
         mData.put(Key.APP_ACTION.tag(), getEventName());
      }
      return this;
   }

   /**
    * Create data for Title Detail fox related events.
    */
   public AnalyticsEvent withFoxAssetDetails(Channel channel, Title title, float mediaTimePlayed)
   {

      // Flags the event. The channel must not be null; the title may be, in which case only
      // channel, format, rating placeholder, episode-name placeholder, played time and player
      // fields are written.
      isFoxChannelStream = true;
      if (title != null)
      {
         mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
      }
      mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());

      if (title != null && title.getTVRating() != null)
      {
         mFoxData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
      }
      else
      {
         mFoxData.put(Key.ASSET_RATING_TYPE.tag(), ERROR_ASSET_RATING_TYPE);
      }
      mFoxData.put(Key.APP_CHANNEL_ID.tag(), String.valueOf(channel.getId()));
      mFoxData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
      if (title != null)
      {
         mFoxData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());
         // A zero duration falls back to the span of the first delivery with an id, e.g. 5,400,000
         // ms / 60,000 = 90.
         int totalLength = title.getDurationMinutes();
         if (totalLength == 0)
         {
            Delivery delivery = getValidDelivery(title);

            if (delivery != null)
            {
               long diff = delivery.getEndDate().getTime() - delivery.getStartDate().getTime();
               totalLength = (int) diff / MINUTE_IN_MILLISECONDS;
            }
         }
         mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), String.valueOf(totalLength));

         mFoxData.put(Key.PROVIDER_NAME.tag(), title.getProviders());

         // Mapped Fox provider value if known, otherwise the raw provider id
         String providerId = AnalyticsManager.getInstance().getFoxProviderMap().containsKey(title.getProviderId()) ?
               AnalyticsManager.getInstance().getFoxProviderMap().get(title.getProviderId())
               : String.valueOf(title.getProviderId());
         mFoxData.put(Key.APP_PROVIDER_ID.tag(), providerId);

         // The content type must be non-null here, since its name is read directly.
         mFoxData.put(Key.CONTENT_TYPE.tag(), title.getContentType().name());

         mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), String.valueOf(title.getSeasonNumber()));
         if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
            mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), String.valueOf(title.getEpisodeNumber()));
      }

      if (title != null && title.getEpisodeName() != null)
      {
         mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
      }
      else
      {
         mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
      }

      // Milliseconds to minutes
      int playbackTimeInMin = (int) mediaTimePlayed;
      // Only a positive value is divided, e.g. 150,000.7 is truncated to 150,000 and becomes 2,
      // while 0 or a negative value is stored unchanged.
      if (playbackTimeInMin > 0)
      {
         playbackTimeInMin /= MINUTE_IN_MILLISECONDS;
      }

      mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), String.valueOf(playbackTimeInMin));
      mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
      // Player id is the three constants joined by hyphens.
      mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
      if (title != null)
      {
         // Series detail is episode name (empty if null)|content type name|season|episode, e.g.
         // "Pilot|Series|1|1".
         String episodeName = title.getEpisodeName() == null ? "":title.getEpisodeName();
         String seriesDetail = episodeName +"|";
         seriesDetail += title.getContentType().name() + "|";
         seriesDetail += title.getSeasonNumber()+ "|";
         seriesDetail += title.getEpisodeNumber();
         mFoxData.put(Key.SERIES_DETAIL.tag(), seriesDetail);
      }

      return this;
   }


   /**
    * Create event data for Browse All page view & Interaction Event.
    */
   public AnalyticsEvent withBrowseAllPageViewData(String clickedCategoryName)
   {

      // Writes the page field; a browse-all source also gets the browse-all action, the clicked
      // category and the view-all name.
      mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
      if((getSourcePageName().equals(Source.BROWSE_ALL_PAGE_VIEW.tag()))){
         mData.put(Key.APP_ACTION.tag(), Key.BROWSE_ALL.tag());
         mData.put(Key.VIEW_ALL_CATEGORY.tag(), clickedCategoryName);
         mData.put(Key.VIEW_ALL_NAME.tag(), Key.BROWSE_ALL.tag());
      }

      Events selectedEvent = PipelineManager.getInstance().getEvent(getEventEnum());

      // When the event maps to PAGE_VIEW, a browse-all page is stored as a SELECT payload labeled
      // with the browse-all tag, a pipe and the category; any other page is sent at once via
      // sendPageView.
      if (selectedEvent == Events.PAGE_VIEW)
      {
         if (Source.BROWSE_ALL_PAGE_VIEW.tag().equals(getSourcePageName()))
         {
            String category = Key.BROWSE_ALL.tag() + "|" + clickedCategoryName;
            mPipelineData = PipelineManager.getInstance().selectionCall(
                  "navigation", "user", category);
            mPipelineData.put("event", Events.SELECT);
         }
         else
         {
            PipelineManager.getInstance().sendPageView(getSourcePageName(), "grid", SINGLE_PAGE_LOAD_COUNT);
         }
      }

      return this;
   }

   public AnalyticsEvent withImageGalleryPageData(Title title)
   {
      // Writes page, content id, name, delivery id (first delivery or placeholder) and episode
      // fields; a null title blanks content id, name, genre and, except for the quality modal,
      // episode number.
      mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
      if(title != null){
         mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
         mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
         if (title.getDeliveries() != null && (title.getDeliveries().size()) > 0
               && (title.getDeliveries().get(0)) != null)
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
         }
         else
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
         }
         if (title.isPartOfSeries())
         {
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
         }
         else
         {
            // For titles outside a series the " " placeholder is kept only for the quality modal;
            // other events replace it with getEpisodeNumber(), and the episode name is written as
            // returned.
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), " ");
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
               mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
         }
      }else{
         mData.put(Key.APP_CONTENT_ID.tag(), "");
         mData.put(Key.APP_CONTENT_NAME.tag(),"" );
         mData.put(Key.TITLE_GENRE_NAMES.tag(), "");
         if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
      }
      return this;
   }



   public AnalyticsEvent withCastCrewPageData(String name)
   {
      mData.put(Key.CAST_CREW_NAME.tag(), name);
      return this;
   }

   public AnalyticsEvent withNetworkDetailPageData(Title title, String action)
   {
      // The title must not be null. Channel name and programmer id come from the first delivery's
      // channel and are written only when the delivery list is non-empty; a missing channel or
      // non-positive id gives placeholders.
      mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
      mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
      if (title.isPartOfSeries())
      {
         mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
      }
      else
      {
         mData.put(Key.APP_SERIES_ID.tag(), "");
      }
      if (!Utils.isEmpty(title.getDeliveries())){
         Channel channel = null;
         if (title.getDeliveries() != null && (title.getDeliveries().size()) > 0
               && (title.getDeliveries().get(0)) != null)
         {
            channel = title.getDeliveries().get(0).getChannel();
         }

         if (channel != null && channel.getId() > 0)
         {
            mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
            if (channel.getCallSignDisplayLabel() != null)
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
            else
            {
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
            }
         }
         else
         {
            mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
         }
      }

      return this;
   }

   /**
    * create data for series detail page view & interaction event
    *
    * @param series
    * @return AnalyticsEvent
    */
   public AnalyticsEvent withSeriesDetailPageData(Series series)
   {
      // The series must not be null. Category comes from getGenre() rather than
      // formattedCategoryName, and a null genre, tracking genre or name becomes an empty string.
      if (series.getTVRating() != null)
         mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
      else
      {
         mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
      }

      mData.put(Key.APP_SERIES_ID.tag(), series.getSeriesId());
      mData.put(Key.TITLE_CATEGORY_NAME.tag(), series.getGenre() == null ? "" : series.getGenre());
      mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking() == null ? "" : series.getGenreForTracking());
      mData.put(Key.APP_CONTENT_NAME.tag(), series.getName() == null ? "" : series.getName());

      // First non-null provider supplies the provider id
      if (series.getProviders() != null)
         for (Iterator<Provider> iterator = series.getProviders().iterator(); iterator.hasNext(); )
         {
            Provider provider = iterator.next();
            if (provider != null)
            {
               mErrorProviderId = String.valueOf(provider.getId());
               break;
            }
         }

      // Either the placeholder or the id found above; the value stays in mErrorProviderId
      // afterwards.
      mData.put(Key.APP_PROVIDER_ID.tag(), mErrorProviderId);
      return this;
   }

   public AnalyticsEvent withTitleDetailPageData(Title title, String searchKeyword, String resultCount)
   {

      // Player launch events use the launch tag as the action and all others the asset-detail
      // action, both at position 0; a null title skips asset details.
      if (!getEventName().equalsIgnoreCase(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()))
      {
         if (title != null)
         {
            withAssetDetails(title,Key.APP_ACTION_ASSET_DETAIL.tag(),0);
         }
      }
      else if (title != null)
      {
         withAssetDetails(title,EventName.LAUNCH_PLAYER_ASSETPLAY.tag(),0);
      }
      // Search text and result count are added only when non-empty.
      if (!TextUtils.isEmpty(searchKeyword))
      {
         mData.put(Key.SEARCH.tag(), searchKeyword);
      }

      if (!TextUtils.isEmpty(resultCount))
      {
         mData.put(Key.SEARCH_RESULTS.tag(), resultCount);
      }

      // Movie detail pages get the content type, or an empty string for a null title.
      if(getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())){
         mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title!=null ? title.getContentType() : "");
      }

      return this;
   }


   private static String getAssetPurchaseType(Delivery del)
   {
      // Returns the SUBSCRIPTION tag when any provider is premium, otherwise SUBSCRIPTION for a
      // positive price and FREE for a zero or negative one, and null when no provider is premium
      // and there is no price. Examples: price 3.99 gives SUBSCRIPTION, 0.00 gives FREE.
      String retVal = null;

      boolean isSubscription = false;

      if (del.getProviders() != null && !del.getProviders().isEmpty())
      {
         for (Provider prov : del.getProviders())
         {
            if (prov.getIsPremium())
            {
               retVal = Key.SUBSCRIPTION.tag();
               isSubscription = true;
               break;
            }
         }
      }

      if (!isSubscription && del.getPrice() != null)
      {
         // signum() gives -1, 0 or 1, so any positive price counts as a subscription.
         int sign = del.getPrice().signum();

         retVal = sign > 0 ? Key.SUBSCRIPTION.tag() : Key.FREE.tag();
      }

      if (del.getProviders() != null && !del.getProviders().isEmpty())
      {
         for (Provider prov : del.getProviders())
         {
            if (prov.getIsPremium())
            {
               retVal = Key.SUBSCRIPTION.tag();
               isSubscription = true;
               break;
            }
         }
      }

      if (!isSubscription && del.getPrice() != null)
      {
         int sign = del.getPrice().signum();

         retVal = sign > 0 ? Key.SUBSCRIPTION.tag() : Key.FREE.tag();
      }

      return retVal;
   }


   /**
    * Returns the playback type tag of the delivery: download, VOD or live TV.
    *
    * @param delivery
    */
   public static String getPlaybackType(Delivery delivery)
   {
      // Checks run in order downloadable, VOD, linear, so a delivery that is both downloadable and
      // VOD reports DOWNLOAD; a null delivery, or one that is none of the three, gives a
      // placeholder built from the ASSET_QUALITY_TYPE tag.
      String playBackType = null;
      String tag = Key.ASSET_QUALITY_TYPE.tag();
      if (delivery != null)
      {
         if (delivery.isDownloadable())
         {
            playBackType = Key.DOWNLOAD.tag();
            return playBackType;
         }
         else if (delivery.getIsVOD())
         {
            playBackType = Key.VOD.tag();
            return playBackType;
         }
         else if (delivery.getIsLinear())
         {
            playBackType = Key.LIVETV.tag();
            return playBackType;
         }
         else
         {
            playBackType = "Error Retrieving " + tag;
            return playBackType;
         }

      }
      else
      {

         playBackType = "Error Retrieving " + tag;
         return playBackType;
      }


   }

   /**
    * Create event data for error page view & Error Event
    */
   public AnalyticsEvent withErrorData(String errorFatal, String errorCategory,
                                       String errorMessage)
   {
      // ERROR_TYPE becomes event tag|fatal|category|message, e.g. with fatal "true", category
      // "network" and message "timeout" the value ends in "|true|network|timeout"; a null argument
      // appears as the text "null".
      String errorString = "|" + errorFatal + "|" + errorCategory + "|" + errorMessage;
      mData.put(Key.ERROR_TYPE.tag(), getEventName() + errorString);
      return this;
   }


   /**
    * Create Feature Banner data for Click Event.
    */
   public AnalyticsEvent withFeatureBannerData(Series series)
   {
      // Nothing is written for a null series. Content fields come from the series, with empty
      // strings for a null genre, tracking genre or name.
      if (series != null)
      {
         if (series.getTVRating() != null)
            mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
         else
         {
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
         }
         mData.put(Key.TITLE_CATEGORY_NAME.tag(), series.getGenre() == null ? "" : series.getGenre());
         mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking() == null ? "" : series.getGenreForTracking());
         mData.put(Key.APP_CONTENT_ID.tag(), series.getSymphonyContentId());
         mData.put(Key.APP_CONTENT_NAME.tag(), series.getName() == null ? "" : series.getName());


         // The first non-null provider replaces mErrorProviderId, as in withSeriesDetailPageData.
         if (series.getProviders() != null)
            for (Iterator<Provider> iterator = series.getProviders().iterator(); iterator.hasNext(); )
            {
               Provider provider = iterator.next();
               if (provider != null)
               {
                  mErrorProviderId = String.valueOf(provider.getId());
                  break;
               }

            }

         mData.put(Key.APP_PROVIDER_ID.tag(), mErrorProviderId);
         // Length, definition type, delivery id and programmer id are written as empty strings so
         // the keys exist for a series banner.
         mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "");
         mData.put(Key.ASSET_DEFINITION_TYPE.tag(), "");
         mData.put(Key.APP_DELIVERY_ID.tag(), "");
         mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "");
      }

      return this;
   }


   public AnalyticsEvent withFeatureBannerData(Title content)
   {
      // Nothing is written for a null title.
      if (content != null)
      {
         mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
         if (content.getName() != null)
         {
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName());
         }
         else
         {
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
         }
         mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(content));
         mData.put(Key.TITLE_GENRE_NAMES.tag(), content.getGenreForTracking() == null ? "" : content.getGenreForTracking());
         // Total length in seconds, e.g. 30 minutes is 1800.
         mData.put(Key.ASSET_TOTAL_LENGTH.tag(), content.getDurationMinutes()*60);
         mData.put(Key.ASSET_DEFINITION_TYPE.tag(), content.getContentType());

         if (content.getDeliveries() != null && (content

               .getDeliveries().size() > 0))
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), content.getDeliveries().get(0).getDeliveryId());
         }
         else
         {

            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
         }

         if (content.getTVRating() != null)
            mData.put(Key.ASSET_RATING_TYPE.tag(), content.getTVRating());
         else
         {
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
         }
         // With a zero provider id, the provider id is the first delivery's channel id and the
         // programmer id its channel's call sign (a placeholder without a positive channel id);
         // with no deliveries both are placeholders. With a non-zero provider id the programmer id
         // is not written.
         if (content.getProviderId() == 0)
         {

            if (content.getDeliveries() != null && (content
                  .getDeliveries().size() > 0))
            {
               mData.put(Key.APP_PROVIDER_ID.tag(),
                     content.getDeliveries().get(0).getChannelId());

               Channel channel = content.getDeliveries().get(0).getChannel();

               if (channel != null && channel.getId() > 0)
               {

                  mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());

               }
               else
               {
                  mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
               }

            }
            else
            {
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
               mData.put(Key.APP_PROVIDER_ID.tag(), "Error Retrieving " + Key.APP_PROVIDER_ID.tag());

            }

         }
         else
         {
            mData.put(Key.APP_PROVIDER_ID.tag(), content.getProviderId());
         }


      }


      return this;
   }

	/** Set Feedback Data */
	public AnalyticsEvent withFeedbackData() {
		// Feedback events use their tag as both action and feedback screen, with the presented
		// origin tag.
		mData.put(Key.APP_ACTION.tag(), getEventName());
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
		mData.put(Key.APP_FEEDBACK_SCREEN.tag(), getEventName());
		mData.put(Key.APP_FEEDBACK_ORIGIN.tag(), Key.APP_FEEDBACK_PRESENTED.tag());

		// pipeline selection data
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.SELECT) {
				// Category and submit selections in the feedback modal get a SELECT payload named
				// by the event tag.
				if (getEventEnum() == EventName.LEAVE_FEEDBACK_MODAL_CATEGORY || getEventEnum() == EventName.LEAVE_FEEDBACK_MODAL_SUBMIT) {
					mPipelineData = PipelineManager.getInstance().selectionCall("feedback", "user", getEventName());
					mPipelineData.put("event", pipelineEvent);
				}
			}
		}

		return this;
	}

	/** Set Error Type Data */
	public AnalyticsEvent withErrorTypeData(String errorTitle, String errorCode, String errorDescription) {
		mData.put(Key.APP_ACTION.tag(), getEventName());
		// Argument order differs from withErrorData: title fills the fatal slot, code the category
		// and description the message, giving event|title|code|description.
		withErrorData(errorTitle, errorCode, errorDescription);
		return this;
	}

	public AnalyticsEvent withBTMData() {
		// Action is the event tag; the payload below is built only when the event maps to
		// API_CALL.
		mData.put(Key.APP_ACTION.tag(), getEventName());

		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.API_CALL) {
				// Passes true for BTM success and false for anything else mapped to API_CALL.
				mPipelineData = PipelineManager.getInstance().withBTMData(getEventEnum() == EventName.BTM_SUCCESS);
				mPipelineData.put("event", pipelineEvent);
			}
		}
		
		return this;
	}

	/** Set Data for Device Registration */
	public AnalyticsEvent withDeviceRegistration() {
		mData.put(Key.APP_ACTION.tag(), getEventName());
		// Register and remove failures get blank API fields so the keys exist.
		if (getEventName().equals(EventName.REGISTER_DEVICE_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_DEVICE_FAILURE.tag())) {
			mData.put(Key.API_RESPONSE_TIME.tag(), "");
			mData.put(Key.ERROR_TYPE.tag(), "");
			mData.put(Key.API_NAME.tag(), "");
			mData.put(Key.API_EXCEPTION.tag(), "");
			mData.put(Key.API_RESPONSE_CODE.tag(), "");
		}

		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
		if (pipelineEvent == Events.SELECT) {
			// Submit clicks build a PipelineContext and an Operation typed by the submit action;
			// the two cases differ only in the context and operation names.
			if (EventName.REGISTER_DEVICE_SUBMIT.tag().equals(getEventName())) {
				PipelineContext context = new PipelineContext("registerDevice", 1, 2);
				Operation operation = new Operation();
				operation.setType("registerDeviceSubmit");
				mPipelineData = PipelineManager.getInstance().selectRegisterRemoveDevice(context, operation);
				mPipelineData.put("event", pipelineEvent);
			} else if (EventName.REMOVE_DEVICE_SUBMIT.tag().equals(getEventName())) {
				PipelineContext context = new PipelineContext("removeDevice", 1, 2);
				Operation operation = new Operation();
				operation.setType("removeDeviceSubmit");
				mPipelineData = PipelineManager.getInstance().selectRegisterRemoveDevice(context, operation);
				mPipelineData.put("event", pipelineEvent);
			}
		} else if (pipelineEvent == Events.API_CALL) {
			// API results pass the enum and the operation name, removeDevice or registerDevice.
			if (mAnalyticsManager.isAny(getEventEnum(), EventName.REMOVE_DEVICE_SUCCESS, EventName.REMOVE_DEVICE_FAILURE)) {
				String operation = "removeDevice";
				mPipelineData = PipelineManager.getInstance().apiRegisterUnregisterDevice(getEventEnum(), operation);
				mPipelineData.put("event", pipelineEvent);
			} else if (mAnalyticsManager.isAny(getEventEnum(), EventName.REGISTER_DEVICE_SUCCESS, EventName.REGISTER_DEVICE_FAILURE)) {
				String operation = "registerDevice";
				mPipelineData = PipelineManager.getInstance().apiRegisterUnregisterDevice(getEventEnum(), operation);
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/** Set Data for Kid Zone Lock */
	public AnalyticsEvent withLockData(String lockStatus) {
		// Stores the event tag and the given lock status.
		mData.put(Key.APP_ACTION.tag(), getEventName());
		mData.put(Key.APP_LOCK_STATUS.tag(), lockStatus);

		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());

		if (pipelineEvent == Events.SELECT) {
			if (getEventEnum() == EventName.LOCK_ENABLE) {
				mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "kidZoneLock", "lockEnable");
			} else if (getEventEnum() == EventName.LOCK_DISABLE) {
				mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "kidZoneLock", "lockDisable");
			}

			// The "event" entry is added only when a lock enable or disable payload exists.
			if (mPipelineData.size() > 0) {
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/** Set App Action Data */
	public AnalyticsEvent withAppActionData(String action) {
		mData.put(Key.APP_ACTION.tag(), action);
		return this;
	}

	public AnalyticsEvent withAppActionData() {
		// Stores the event tag as action and, for events mapped to LOGIN_START, a login-start
		// payload.
		mData.put(Key.APP_ACTION.tag(), getEventName());

		// login start data
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.LOGIN_START) {
				// execute call to login start
				mPipelineData = PipelineManager.getInstance().loginStartCall();
				mPipelineData.put("event", pipelineEvent);
			}
		}
		
		return this;
	}

	/** Set App Action Data for a Fox channel stream */
	public AnalyticsEvent withFoxAppActionData(String action) {
		this.isFoxChannelStream = true;
		mFoxData.put(Key.APP_ACTION.tag(), action);
		return this;
	}

	/** Set Login Data */
	public AnalyticsEvent withLoginData() {
		// Same as withAppActionData() plus a login-stop payload for events mapped to LOGIN_STOP.
		mData.put(Key.APP_ACTION.tag(), getEventName());

		// login start/stop
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.LOGIN_START) {
				mPipelineData = PipelineManager.getInstance().loginStartCall();
				mPipelineData.put("event", pipelineEvent);
			} else if (pipelineEvent == Events.LOGIN_STOP) {
				mPipelineData = PipelineManager.getInstance().loginStopCall();
				mPipelineData.put("event", pipelineEvent);
			}
		}
		
		return this;
	}

	/** Set Video Data */
	public AnalyticsEvent withVideoPlaybackData(String onlyConType, String appAction, Title title, int timePlayed) {
		// The whole body is inside the PipelineManager check, so without an instance neither the
		// payload nor the asset details are written.
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			// Pause, unpause, start and stop each get their own payload; video start reads the
			// current bitrate as a Double.
			if (pipelineEvent == Events.PAUSE) {
				mPipelineData = PipelineManager.getInstance().withPause();
			} else if (pipelineEvent == Events.UNPAUSE) {
				mPipelineData = PipelineManager.getInstance().withUnPause();
			} else if (pipelineEvent == Events.VIDEO_START) {
				Double bitrate = (double) PipelineManager.getInstance().getCurrentBitrate();
				mPipelineData = PipelineManager.getInstance().withVideoStart(bitrate, title);
			} else if (pipelineEvent == Events.VIDEO_STOP) {
				mPipelineData = PipelineManager.getInstance().withVideoStop();
			}

			// The "event" entry is added for any non-null mapping, including types with no branch
			// above, in which case it goes into the map already held.
			if (pipelineEvent != null) {
				mPipelineData.put("event", pipelineEvent);
			}

			if (title != null) {
				withAssetDetails(title, appAction, timePlayed);
			}
		}

		return this;
	}

	/** Set Video Data */
	public AnalyticsEvent withVideoPlaybackData(String onlyConType, String appAction, Title title) {
		// Delegates with position 0, then, for the launch action, replaces the payload with a TUNE
		// payload when the launch event maps to TUNE.
		withVideoPlaybackData(onlyConType, appAction, title, 0);

		if (appAction.equals(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) && PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(EventName.LAUNCH_PLAYER_ASSETPLAY);
			if (pipelineEvent != null && pipelineEvent == Events.TUNE) {
				mPipelineData = PipelineManager.getInstance().withTune(title);
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/** Set Live Tv Stream */
	public AnalyticsEvent withLiveTvStreamChange(Channel channel, Title title) {
		// A video stop with reason "channelChange" is sent first, before any field is written; the
		// channel and title must not be null.
		if (PipelineManager.getInstance() != null) {
			PipelineManager.getInstance().videoStopCall("channelChange");
		}

		mData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());
		mData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());
		mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
		mData.put(Key.APP_DELIVERY_ID.tag(), getValidDeliveryID(title));
		mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
		mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
		mData.put(Key.ASSET_POSITION.tag(), "0");
		videoPlayerSize();
		if (title.getTVRating() != null)
			mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
		else
			mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
		mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
		// Channel number and programmer id need a positive channel id; otherwise both are
		// placeholders.
		if (channel.getId() > 0) {
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
		} else {
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
		}
		mData.put(Key.APP_ACTION.tag(), EventName.STREAM_CHANGE.tag());
		mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());

		// Non-series titles get placeholders for all four episode fields.
		if (title.isPartOfSeries()) {
			mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
			mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
			mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
			mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
		} else {
			mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
			mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
			mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
			mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
		}

		return this;
	}

	/** Set No Data for analytics */
	public AnalyticsEvent withNoData(String appAction) {
		// Blanks content, channel and episode fields for events with no asset.
		mData.put(Key.APP_CONTENT_ID.tag(), "");
		// The action is not set for the mini-detail source or the mini-player launch, so a value
		// already present stays.
		if (!(getSourcePageName().equals(Source.MINI_DETAIL.tag()) || (getEventEnum() == EventName.LAUNCH_MINI_PLAYER_LIVETV)))
			mData.put(Key.APP_ACTION.tag(), appAction);
		mData.put(Key.APP_CONTENT_NAME.tag(), "");
		mData.put(Key.APP_DELIVERY_ID.tag(), "");
		// VOD load attempts keep their channel id and number.
		if (EventName.VOD_PLAY_LOAD_ATTEMPT != getEventEnum()){
			mData.put(Key.APP_CHANNEL_ID.tag(), "");
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");

		}
		mData.put(Key.APP_CHANNEL_NAME.tag(), "");
		mData.put(Key.TITLE_CATEGORY_NAME.tag(), "");
		mData.put(Key.TITLE_GENRE_NAMES.tag(), "");
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
		// LINEAR_STOP keeps its rating and total length.
		if (getEventEnum() != EventName.LINEAR_STOP) {
			mData.put(Key.ASSET_RATING_TYPE.tag(), "");
			mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "");
		}
		// Playback type is always the LIVETV tag here.
		mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
		mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
		mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
		mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "");
		mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
		mData.put(Key.APP_SERIES_ID.tag(), "");

		return this;
	}

	/**
	 * Set Data for LiveTV asset playback
	 * @param title title object
	 * @param channel channel object
	 * @param appAction app action
	 * @param mediaPlayedDuration mediatimePlayed
	 * @param percentCompleted mediaPercentCompleted
	 */
	
	public AnalyticsEvent withLiveTvAssetDetails(Title title,Channel channel, String appAction, float mediaPlayedDuration, int percentCompleted) {
		// The title must not be null.
		mData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());
		mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
		mData.put(Key.APP_ACTION.tag(), appAction);
		videoPlayerSize();
		// Set data for VOD and LiveTV player load actions.
		if (mAnalyticsManager.isAny(getEventEnum(), EventName.VOD_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_SUCCESS,
				EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL, EventName.TOGGLE_PLAYER_VIEW))
			mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());

		// Delivery id of the first delivery, if any.
		if (title.getDeliveries() != null && title.getDeliveries().size() > 0
				&& title.getDeliveries().get(0) != null)
			mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
		else
			mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");

		// Provider id is left out for player load and stop events.
		if (!mAnalyticsManager.isAny(getEventEnum(), EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.LINEAR_STOP,
				EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_ATTEMPT,
				EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_CANCEL,
				EventName.LINEAR_PLAY_LOAD_CANCEL))
			mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());

		// Programmer id is left out for milestone and initial video events.
		if (!getEventName().equals(EventName.MILESTONE.tag()) && !getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())){
			// Programmer id is the call sign, or an empty string when the channel or its label is
			// null.
			String value = channel != null ? channel.getCallSignDisplayLabel() : "";
			value = value == null ? "" : value;
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), value);
		}
		// Channel id is written even when it is 0; only a null channel gives placeholders.
		mData.put(Key.APP_CHANNEL_ID.tag(), channel != null ? channel.getId() :  "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
		mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel != null ? channel.getLowestChannelNumber() : "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
		mData.put(Key.APP_CHANNEL_NAME.tag(), channel != null ? channel.getNetworkName() : "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());

		mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
		mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

		// A zero duration falls back to the first delivery's span in float minutes, e.g. 1,800,000
		// / 60,000 = 30.0, truncated to int when stored.
		float duration = title.getDurationMinutes();
		if (duration == 0) {
			// Fall back to the first delivery's time span, in minutes.
			Delivery delivery = null;
			if (title.getDeliveries() != null && title.getDeliveries().size() > 0)
				delivery = title.getDeliveries().get(0);
			if (delivery != null)
				duration = (float) (delivery.getEndDate().getTime() - delivery.getStartDate().getTime()) / MINUTE_IN_MILLISECONDS;
		}

		// LINEAR_STOP omits length and rating.
		if (EventName.LINEAR_STOP != getEventEnum()) {
			mData.put(Key.ASSET_TOTAL_LENGTH.tag(), (int) duration);
			if (title.getTVRating() != null) {
				mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
			} else
				mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
		}

		// The rest applies only to linear events and player view toggles: playback type, purchase
		// type, error type, stop media fields and episode fields.
		if (mAnalyticsManager.isAny(getEventEnum(), EventName.LINEAR_STOP, EventName.LINEAR_PLAY_LOAD_ATTEMPT,
				EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.LINEAR_PLAY_LOAD_CANCEL,
				EventName.TOGGLE_PLAYER_VIEW)) {
			mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
			// Purchase type comes from the first delivery; mini-player launch, load attempts,
			// stop, VOD failure and VOD cancel leave it out.
			if (!EventName.LAUNCH_MINI_PLAYER_LIVETV.tag().equals(getEventName())
					&& EventName.VOD_PLAY_LOAD_ATTEMPT != getEventEnum()
					&& !EventName.LINEAR_STOP.tag().equals(getEventName())
					&& EventName.VOD_PLAY_LOAD_FAILURE != getEventEnum()
					&& EventName.LINEAR_PLAY_LOAD_ATTEMPT != getEventEnum()
					&& EventName.VOD_PLAY_LOAD_CANCEL != getEventEnum()) {
				if (title.getDeliveries() != null && title.getDeliveries().size() > 0
						&& getAssetPurchaseType(title.getDeliveries().get(0)) != null)
					mData.put(Key.ASSET_PURCHASE_TYPE.tag(), getAssetPurchaseType(title.getDeliveries().get(0)));
				else {
					// Linear load failures without a purchase type leave the key unset rather than
					// writing a placeholder.
					if (getEventEnum() != EventName.LINEAR_PLAY_LOAD_FAILURE)
						mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
				}
			}

			if (getEventEnum() == EventName.LINEAR_PLAY_LOAD_FAILURE)
				mData.put(Key.ERROR_TYPE.tag(), Key.APP_PLAYLOAD_ERROR.tag());

			// Linear stop marks the media complete and stores mediaPlayedDuration, a float, as
			// both time played and position, with the segment from percentCompleted.
			if (getEventName().equals(EventName.LINEAR_STOP.tag())) {
				mData.put(Key.MEDIA_COMPLETE.tag(), "true");
				mData.put(Key.MEDIA_TIME_PLAYED.tag(), mediaPlayedDuration);
				mData.put(Key.MEDIA_NAME.tag(), formatName(title));
				mData.put(Key.MEDIA_CONTENT_TYPE.tag(), "video");
				mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentCompleted));
				mData.put(Key.ASSET_POSITION.tag(), mediaPlayedDuration);
			}

			if (getEventEnum() == EventName.TOGGLE_PLAYER_VIEW) {
				mData.put(Key.ASSET_POSITION.tag(), mediaPlayedDuration);
			}

			// Episode and season numbers are stored as strings here; a null episode name or series
			// id becomes a placeholder.
			if (title.isPartOfSeries()) {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName() == null ? "Error Retrieving AssetEpisodeName" :
						title.getEpisodeName());
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), String.valueOf(title.getEpisodeNumber()));
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), String.valueOf(title.getSeasonNumber()));
				mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId() == null ? "Error Retrieving " + Key.APP_SERIES_ID.tag() :
						title.getSeriesId());
			} else {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
				mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
			}
		}

		return this;
	}

    /**
     * Adds the live TV video playback details
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */

    public AnalyticsEvent withLiveTvVideoPlaybackData(String onlyConType, String appAction, float mediaPlayedDuration,
                                                      Channel channel, Title title, int percentCompleted) {
        Events event = null;

        // For load attempts mapped to TUNE a tune payload is built, and for load successes mapped
        // to VIDEO_START a video-start payload with the current bitrate.
        if (appAction != null) {
            if (appAction.equals(EventName.LINEAR_PLAY_LOAD_ATTEMPT.tag())) {
                event = PipelineManager.getInstance().getEvent(EventName.LINEAR_PLAY_LOAD_ATTEMPT);
                if (event == Events.TUNE)
                    mPipelineData = PipelineManager.getInstance().withTune(title);
            } else if (appAction.equals(EventName.LINEAR_PLAY_LOAD_SUCCESS.tag())) {
                event = PipelineManager.getInstance().getEvent(EventName.LINEAR_PLAY_LOAD_SUCCESS);
                if (event == Events.VIDEO_START) {
                    Double bitrate = (double) PipelineManager.getInstance().getCurrentBitrate();
                    mPipelineData = PipelineManager.getInstance().withVideoStart(bitrate, title);
                }
            }

            mPipelineData.put("event", event);
        }

        // For a channel that ChannelUtils.isFoxChannel accepts, completion events get EVENT_NAME
        // and MEDIA_COMPLETE in mFoxData and other events get a start name, a view flag and the
        // embedded host title|OS|extra; withFoxAssetDetails then adds asset fields using
        // mediaPlayedDuration as milliseconds.
        if (channel != null && ChannelUtils.isFoxChannel(channel) && title != null) {
            if (EventName.VIDEO_COMPLETE.tag().equals(getEventName())) {
                mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_COMPLETE.tag());
                mFoxData.put(Key.MEDIA_COMPLETE.tag(), "TRUE");
            } else {
                mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_START.tag());
                mFoxData.put(Key.FOX_MEDIA_VIEW.tag(), "TRUE");

                String foxVideoEmbeddedHost = title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA;
                mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), foxVideoEmbeddedHost);
            }

            withFoxAssetDetails(channel, title, mediaPlayedDuration);

            // A player view toggle also stores the action in mFoxData; switching to the normal
            // view clears isFoxChannelStream after withFoxAppActionData has set it.
            if (getEventEnum() == EventName.TOGGLE_PLAYER_VIEW) {
                withFoxAppActionData(appAction);
                if (Key.APP_ACTION_NORMAL_VIEW.tag().equals(appAction)) {
                    isFoxChannelStream = false;
                }
            }

        }

        // Video completion skips the general asset fields; every other event with a title gets
        // them.
        if (!EventName.VIDEO_COMPLETE.tag().equals(getEventName()) && title != null) {
            withLiveTvAssetDetails(title, channel, appAction, mediaPlayedDuration, percentCompleted);
        }

        videoPlayerSize();

        // The mini-player launch replaces the action set by withLiveTvAssetDetails with the event
        // tag.
        if(getEventEnum() == EventName.LAUNCH_MINI_PLAYER_LIVETV) {
            mData.put(Key.APP_ACTION.tag(), getEventName());
        }

        return this;
    }

    /**
     * Adds the Fox Live Tv details for heartbeat tracking
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withFoxHeartbeatTracking(Channel channel, Title title, String trackSeconds) {
        // Flags the event; channel and title must not be null.
        isFoxChannelStream = true;

        // Episode Name
        String episodeName;
        episodeName = title.getEpisodeName();
        if (episodeName == null) episodeName = "";

        // trackSeconds must be an integer string; Integer.parseInt throws NumberFormatException
        // otherwise.
        int minutesPlayed = Integer.parseInt(trackSeconds);

        // duration
        int duration = title.getDurationMinutes();

        // With a valid delivery that has both dates, duration becomes the delivery span in whole
        // minutes, e.g. 1,800,000 ms gives 30; otherwise the title's own duration stays.
        Delivery delivery = getValidDelivery(title);

        if(delivery != null) {
            long currentTIme = (new Date()).getTime();

            Date startDate = delivery.getStartDate();
            Date endDate = delivery.getEndDate();

            if(startDate != null && endDate != null) {
                int playedMins = (int)(currentTIme - startDate.getTime()) / MINUTE_IN_MILLISECONDS;
                duration = (int)(endDate.getTime() - startDate.getTime()) / MINUTE_IN_MILLISECONDS;
            }
        }

        mFoxData.put(Key.SERIES_DETAIL.tag(), episodeName + "|" + title.getContentType().name() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber());
        mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName.isEmpty() ? ERROR_ASSET_EPISODE_NAME: episodeName);
        mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());
        mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), String.valueOf(title.getSeasonNumber()));
        mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), String.valueOf(title.getEpisodeNumber()));
        mFoxData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating() == null ? ERROR_ASSET_RATING_TYPE : title.getTVRating());
        mFoxData.put(Key.APP_CHANNEL_ID.tag(), String.valueOf(channel.getId()));
        mFoxData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
        mFoxData.put(Key.APP_CONTENT_ID.tag(), String.valueOf(title.getTitleId()));

        // Total length is episode name|minutes:00, e.g. "Pilot|30:00".
        mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), episodeName + "|" + duration + ":00");

        mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), trackSeconds);
        mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
        mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.CONTENT_TYPE.tag(), title.getContentType().name());

        mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());
        return this;
    }

    /**
     * Adds the Fox VOD details for heartbeat tracking
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withVODFoxHeartbeatTracking(Title title, String trackSeconds) {
        // Flags the event; the title must not be null and must have a delivery list.
        isFoxChannelStream = true;

        // Episode Name
        String episodeName;
        episodeName = title.getEpisodeName();
        if (episodeName == null) episodeName = "";

        // Provider
        Provider provider = getProvider(title);

        // Season Number
        String seasonNumber = "" + title.getSeasonNumber();

        // Episode Number
        String episodeNumber = "" + title.getEpisodeNumber();

        mFoxData.put(Key.SERIES_DETAIL.tag(), episodeName + "|" + title.getContentType().name() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber());
        mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName);
        mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());
        mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), seasonNumber);
        mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), episodeNumber);
        // Channel id is the title's own id and channel name the provider name from getProvider, or
        // empty without a provider.
        mFoxData.put(Key.APP_CHANNEL_ID.tag(),""+title.getId());
        mFoxData.put(Key.APP_CHANNEL_NAME.tag(), provider!=null?provider.getName():"");
        mFoxData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());

        // Total length is episode name|minutes, without the ":00" suffix used for live heartbeats.
        mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), episodeName + "|" + title.getDurationMinutes());

        mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), trackSeconds);
        mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
        mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA);

        // Provider id is mapped through AnalyticsManager's provider map, falling back to the raw
        // id as a string.
        String providerId = AnalyticsManager.getInstance().getFoxProviderMap().containsKey(Integer.valueOf(title.getProviderId()))?
                AnalyticsManager.getInstance().getFoxProviderMap().get(Integer.valueOf(title.getProviderId())) : String.valueOf(title.getProviderId());

        mFoxData.put(Key.APP_PROVIDER_ID.tag(), providerId);

        String titleRating = title.getTVRating();
        titleRating = titleRating != null ? titleRating : "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();

        mFoxData.put(Key.ASSET_RATING_TYPE.tag(), titleRating);

        String contentType = title.getContentType().name();
        contentType = contentType != null ? contentType : "";
        mFoxData.put(Key.CONTENT_TYPE.tag(), contentType);

        mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());
        return this;
    }

    /**
     * Adds the Fox VOD details
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withFoxVideoPlaybackData(Title title, String percentage) {
        // The flag follows isFoxAsset, so this call can clear it.
        if (isFoxAsset(title)) {
            isFoxChannelStream = true;
        } else {
            isFoxChannelStream = false;
        }

        // Episode Name
        String episodeName;
        episodeName = title.getEpisodeName();
        if (episodeName == null) episodeName = "";

        // Season Number
        String seasonNumber = "" + title.getSeasonNumber();

        // Episode Number
        String episodeNumber = "" + title.getEpisodeNumber();

        mFoxData.put(Key.SERIES_DETAIL.tag(), episodeName + "|" + title.getContentType().name() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber());
        mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName);
        mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), seasonNumber);
        mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), episodeNumber);
        mFoxData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());

        // Player ID <mvpd>-<dev>-<app>
        mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
        mFoxData.put(Key.CONTENT_TYPE.tag(), title.getContentType().name());
        mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), episodeName + "|" + title.getDurationMinutes());
        mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());


        mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());

        String providerId = AnalyticsManager.getInstance().getFoxProviderMap().containsKey(title.getProviderId())?
                AnalyticsManager.getInstance().getFoxProviderMap().get(title.getProviderId()) : String.valueOf(title.getProviderId());

        mFoxData.put(Key.APP_PROVIDER_ID.tag(), providerId);

        String tvRating = title.getTVRating();
        tvRating = tvRating != null ? tvRating : "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
        mFoxData.put(Key.ASSET_RATING_TYPE.tag(), tvRating);

        mFoxData.put(Key.APP_CHANNEL_ID.tag(),""+title.getId());

        String providerName = "";
        Provider provider = getProvider(title);
        if(provider != null){
            providerName = provider.getName();
        }
        mFoxData.put(Key.APP_CHANNEL_NAME.tag(), providerName);


        // Load success marks a view with played time "0" and sets the embedded host.
        if (getEventEnum() == EventName.VOD_PLAY_LOAD_SUCCESS) {
            mFoxData.put(Key.MEDIA_VIEW.tag(), String.valueOf(true));
            mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), "0");

            String foxVideoEmbeddedHost = title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA;
            mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), foxVideoEmbeddedHost);
        } else if (getEventEnum() == EventName.VOD_MILESTONE_STOP) {
            mFoxData.put(Key.MEDIA_COMPLETE.tag(), String.valueOf(true));
            mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), String.valueOf(mAnalyticsManager.getVODHeartbeatCounter()));
        }

        // Captioning toggles store the event tag as the action.
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON)) {
            mFoxData.put(Key.APP_ACTION.tag(), getEventName());
        }

        return this;
    }

    /**
     * Adds the VOD details
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withFoxVideoPlaybackData(String onlyConType, Channel channel, Title title, String appAction) {
        withFoxAssetDetails(channel, title, 0);

        if (channel != null) {
            if (ChannelUtils.isFoxChannel(channel)) {
                // For an accepted channel, completion events get the completion name in mFoxData
                // and all other events the start name.
                if (EventName.VIDEO_COMPLETE.tag().equals(getEventName())) {
                    mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_COMPLETE.tag());
                } else {
                    mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_START.tag());
                }
                withFoxAssetDetails(channel, title, 0);
            }

            // Non-completion events with a title also get the general asset fields at position 0.
            if (!EventName.VIDEO_COMPLETE.tag().equals(getEventName()) && title != null) {
                withAssetDetails(title, appAction, 0);
            }

            videoPlayerSize();
        }

        return this;
    }

    /**
     * Adds values for the VOD/OnDemand milestone metric.
     * @param title - the user-tuned asset
     * @param percentage  Percentage of the asset watched.
     * @param timePlayed  Time Played.
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withVODMilestoneData(Title title, int percentage, int timePlayed) {
        // The title must not be null.
        mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
        mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
        mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());

        if (timePlayed > 0) {
            mData.put(Key.ASSET_POSITION.tag(), timePlayed);
        } else {
            mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
        }

        // Episode Name
        String episodeName;
        String seasonNumber;
        String episodeNumber;
        episodeName = title.getEpisodeName();
        seasonNumber = "" + title.getSeasonNumber();
        episodeNumber = "" + title.getEpisodeNumber();

        if (episodeName == null) episodeName = "";

        // Media name uses the raw provider id, e.g. "Pilot|Show|1|2|42", unlike formatName, which
        // substitutes a call sign for a zero id.
        mData.put(Key.MEDIA_NAME.tag(), episodeName + "|" + title.getName() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber() + "|" + title.getProviderId());
        mData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName);
        mData.put(Key.ASSET_SEASON_NUMBER.tag(), seasonNumber);
        mData.put(Key.ASSET_EPISODE_NUMBER.tag(), episodeNumber);

        String seriesId;
        seriesId = title.getSeriesId();
        if (seriesId == null) seriesId = "";
        mData.put(Key.APP_SERIES_ID.tag(), seriesId);

        mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
        mData.put(Key.MEDIA_TIME_PLAYED.tag(), "0");
        mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());
        // VOD when AnalyticsManager flags a VOD asset, DOWNLOAD otherwise.
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), mAnalyticsManager.isVodAsset() ? Key.VOD.tag() : Key.DOWNLOAD.tag());

        // Percentage 0 marks a media view.
        if (percentage == 0) {
            mData.put(Key.MEDIA_VIEW.tag(), "true");
        }

        // 99 marks completion with the "M:75-100" segment; any other percentage on events other
        // than the initial VOD event records the milestone, e.g. 50 stores milestone 50 with
        // segment "M:50-75".
        if (percentage == 99) {
            mData.put(Key.MEDIA_COMPLETE.tag(), "true");
            mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
        }
        else if (!getEventName().equals(EventName.VOD_VIDEO_INITIAL.tag())) {
            mData.put(Key.MEDIA_MILESTONE.tag(), percentage);
            mData.put(Key.MEDIA_SEGMENT_VIEW.tag(), "true");
        }

        String cleanTitleCategories = formattedCategoryName(title);
        mData.put(Key.TITLE_CATEGORY_NAME.tag(), cleanTitleCategories);

        String titleGenreName = title.getGenreForTracking();
        titleGenreName = titleGenreName != null ? titleGenreName : "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
        mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);

        mData.put(Key.APP_ACTION.tag(), getEventName());

        // Delivery id of the first delivery, or a placeholder.
        if(title.getDeliveries() != null && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null)
            mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
        else
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");

        return this;
    }

	public AnalyticsEvent withLiveTvMilestoneData(Title title, Channel channel, int percentage, int timePlayed) {
		// Nothing is written for a null title.
		if (null != title) {
			mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
			mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
			mData.put(Key.APP_ACTION.tag(), EventName.MILESTONE.tag());
			mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
			mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
			mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
			mData.put(Key.APP_ACTION.tag(), EventName.MILESTONE.tag());
			mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
			mData.put(Key.APP_DELIVERY_ID.tag(), getValidDeliveryID(title));
			// Position is written as given, without the positive check used by the VOD builders.
			mData.put(Key.ASSET_POSITION.tag(), timePlayed);
			videoPlayerSize();
			mData.put(Key.APP_CHANNEL_ID.tag(), (channel != null ? channel.getId() : "Error Retrieving " + Key.APP_CHANNEL_ID.tag()));
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), (channel != null ? channel.getLowestChannelNumber() : "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag()));
			mData.put(Key.APP_CHANNEL_NAME.tag(), (channel != null ? channel.getNetworkName() : "Error Retrieving " + Key.APP_CHANNEL_NAME.tag()));
			mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
			mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
			mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

			if (title.isPartOfSeries()) {
				if (title.getEpisodeName() != null) {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
				} else {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
				}

				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
				mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
			} else {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
				mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
			}
			mData.put(Key.APP_CHANNEL_ID.tag(), (channel != null ? channel.getId() : "Error Retrieving " + Key.APP_CHANNEL_ID.tag()));
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), (channel != null ? channel.getLowestChannelNumber() : "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag()));
			mData.put(Key.APP_CHANNEL_NAME.tag(), (channel != null ? channel.getNetworkName() : "Error Retrieving " + Key.APP_CHANNEL_NAME.tag()));
			mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
			mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
			mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

			if (title.isPartOfSeries()) {
				if (title.getEpisodeName() != null) {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
				} else {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
				}

				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
				mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
			} else {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
				mData.put(Key.APP_SERIES_ID.tag(), "");
			}

			// Programmer id is the channel's call sign, which may itself be null, or a placeholder
			// without a channel.
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), (channel != null ? channel.getCallSignDisplayLabel() :
					"Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag()));

			if (title.getProviderId() == 0) {
				int channelId = 0;
				if (null != title.getDeliveries() && title.getDeliveries().size() > 0 && null != title.getDeliveries().get(0)) {
					channelId = title.getDeliveries().get(0).getChannelId();
				}

				mData.put(Key.MEDIA_NAME.tag(),
						title.getEpisodeName() + "|" +
								title.getName() + "|" +
								title.getSeasonNumber() + "|" +
								title.getEpisodeNumber() + "|" +
								channelId);
			} else {
				mData.put(Key.MEDIA_NAME.tag(),
						title.getEpisodeName() + "|" +
								title.getName() + "|" +
								title.getSeasonNumber() + "|" +
								title.getEpisodeNumber() + "|" +
								title.getProviderId());
			}

			mData.put(Key.MEDIA_NAME.tag(),
					title.getEpisodeName() + "|" +
							title.getName() + "|" +
							title.getSeasonNumber() + "|" +
							title.getEpisodeNumber() + "|" +
							title.getProviderId());

			// This is the MEDIA_NAME kept on the event, since it is written last; formatName
			// substitutes the first delivery's call sign for a zero provider id.
			mData.put(Key.MEDIA_NAME.tag(), formatName(title));
			// Segment from percentage, e.g. 30 gives "M:25-50".
			mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
			mData.put(Key.MEDIA_SEGMENT_VIEW.tag(), "true");
			mData.put(Key.MEDIA_MILESTONE.tag(), percentage);
			mData.put(Key.MEDIA_TIME_PLAYED.tag(), "0");
			mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());
		}
		return this;
	}

	public String getSegment(int percentage) {
		// Buckets: up to 24, negatives included, is "M:0-25", 25-49 is "M:25-50", 50-74 is
		// "M:50-75", and 75 and up is "M:75-100"; e.g. 24 gives "M:0-25" and 99 gives "M:75-100".
		String segment = "M:0-25";
		if (percentage > 24 && percentage < 50)
			segment = "M:25-50";
		else if (percentage > 49 && percentage < 75)
			segment = "M:50-75";
		else if (percentage > 74)
			segment = "M:75-100";
		return segment;
	}

	public AnalyticsEvent withSearchData(String searchTxt, String searchResults, SearchObject item) {
		// Search events get the search action, the icon gets the SEARCH_ICON key tag, and
		// selections get their action plus the selected id, a placeholder for a null item.
		if (getEventName().equals(EventName.SEARCH.tag())) {
			mData.put(Key.APP_ACTION.tag(), EventName.SEARCH.tag());
		}

		if (getEventName().equals(EventName.SEARCH_ICON.tag())) {
			mData.put(Key.APP_ACTION.tag(), Key.SEARCH_ICON.tag());
		} else if (getEventName().equals(EventName.SEARCH_SELECTION.tag())) {
			mData.put(Key.APP_ACTION.tag(), EventName.SEARCH_SELECTION.tag());
			// The key is a literal string rather than a Key tag.
			mData.put("SelectedResult", (null != item ? item.getId() : "Error Retrieving SelectedResult"));
		}

		// Search, selection and filter-click events store results and text as given; API errors
		// store the text or a placeholder when it is null.
		if (getEventName().equals(EventName.SEARCH.tag()) || getEventName().equals(EventName.SEARCH_SELECTION.tag())
				|| getEventName().equals(EventName.SEARCH_FILTER_CLICK.tag())) {
			mData.put(Key.SEARCH_RESULTS.tag(), searchResults);
			mData.put(Key.SEARCH.tag(), searchTxt);
		} else if (getEventName().equals(EventName.SEARCH_API_ERROR.tag())) {
			mData.put(Key.SEARCH.tag(), null == searchTxt ? "Error Retrieving " + Key.SEARCH.tag() : searchTxt);
		}


		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
		if (pipelineEvent == Events.SELECT) {
			if (getEventEnum() == EventName.SEARCH_ICON){
				mPipelineData = PipelineManager.getInstance().selectionCall("navigation","user","buttonClick","searchIcon");
				mPipelineData.put("event", pipelineEvent);
			}
			else if (getEventEnum() == EventName.SEARCH_SELECTION){
				// A null item passes a null id and series id to selectSearchCall.
				String id = null;
				String seriesId = null;
				if (item != null){
					id = item.getId();
					seriesId = item.getSeriesId();
				}
				mPipelineData = PipelineManager.getInstance().selectSearchCall(id, seriesId);
				mPipelineData.put("event", pipelineEvent);
			}
		}
		return this;
	}

	public AnalyticsEvent withSearchCategory(String category) {
		// A non-empty category is appended to the action of search and filter events, e.g. the
		// search tag followed by "|Movies", and is stored as the view-all name for any event.
		if (!TextUtils.isEmpty(category)) {
			if (mAnalyticsManager.isAny(getEventEnum(), EventName.SEARCH,
					EventName.SEARCH_FILTER_CLICK)) {
				StringBuilder stringBuilder = new StringBuilder(getEventName());
				stringBuilder
						.append("|")
						.append(category);
				mData.put(Key.APP_ACTION.tag(), stringBuilder.toString());
			}
			mData.put(Key.VIEW_ALL_NAME.tag(), category);
		}
		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());

		// Search text and results are read back from mData, so withSearchData must run first for
		// them to be non-null; the casts assume String values.
		String searchText = (String) mData.get(Key.SEARCH.tag());
		String searchResults = (String) mData.get((Key.SEARCH_RESULTS.tag()));
		// SEARCH events get a search payload; filter clicks mapped to SELECT get a filter payload.
		if (pipelineEvent == Events.SEARCH){
			mPipelineData = PipelineManager.getInstance().searchCall(searchText, searchResults, category);
			mPipelineData.put("event", pipelineEvent);
		}
		else if (pipelineEvent == Events.SELECT){
			if (getEventEnum() == EventName.SEARCH_FILTER_CLICK){
				mPipelineData = PipelineManager.getInstance().selectSearchFilterCall(searchText, searchResults, category);
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	public static Provider getProvider(Title title) {
		// Finds the first delivery whose provider set is non-null, even if empty, then returns the
		// last non-null provider in that set's iteration order. The title's delivery list must not
		// be null; null is returned when no such delivery or provider exists.
		Provider provider = null;

		Delivery deliveryWithProviders = null;
		List<Delivery> deliveries = title.getDeliveries();
		for (Delivery deliver : deliveries) {
			if (deliver != null) {
				if (deliver.getProviders() != null) {
					deliveryWithProviders = deliver;
					break;
				}
			}
		}

		if (deliveryWithProviders != null) {
			Set<Provider> providers = deliveryWithProviders.getProviders();
			for (Provider providerTmp : providers) {
				if (providerTmp != null) {
					provider = providerTmp;
				}
			}
		}
		return provider;
	}

	public static Delivery getWithChannelDelivery(Title title) {
		// Returns the first delivery with a non-null channel, or null for a null title, a null
		// list or no such delivery.
		Delivery channelDelivery = null;
		if (title != null) {
			List<Delivery> deliveries = title.getDeliveries();
			if (deliveries != null) {
				Iterator<Delivery> iterator = deliveries.iterator();
				while (iterator.hasNext()) {
					Delivery deliver = iterator.next();
					if (deliver.getChannel() != null) {
						channelDelivery = deliver;
						break;
					}
				}
			}
		}
		return channelDelivery;
	}

	public static boolean isFoxAsset(Title title) {
		boolean isFox;

		// A delivery with a channel decides by the channel; only when none has a channel does the
		// provider from getProvider decide.
		Delivery channelDelivery = getWithChannelDelivery(title);
		if (channelDelivery != null) {
			isFox = ChannelUtils.isFoxChannel(channelDelivery.getChannel());
		} else {
			Provider provider = getProvider(title);
			isFox = ((provider != null) && provider.isFoxProvider());
		}

		return isFox;
	}

	public static void vodHeartbeatEvent(Title title, String callType, int percentage, int position) {
		// Nothing is posted for a null title. A provider flagged by isFoxProvider gets both the
		// mFoxData heartbeat fields and the general VOD heartbeat fields on one event; other
		// titles get only the general ones.
		if (title != null) {
			//check if it's a fox provider
			Provider provider = getProvider(title);

			if (null != provider && provider.isFoxProvider()) {
				newEvent(Source.VideoPlayback)
						.withName(EventName.VOD_VIDEO_HEARTBEAT)
						.withVODFoxHeartbeatTracking(title, callType)
						.withVODHeartbeatTracking(title, callType, percentage, position)
						.post();
			} else {

				newEvent(Source.VideoPlayback)
						.withName(EventName.VOD_VIDEO_HEARTBEAT)
						.withVODHeartbeatTracking(title, callType, percentage, position)
						.post();
			}
		}
	}

	public static void sendInitialHeartbeatLinear(Channel channel, Title title) {
		// The initial live heartbeat reports played time "0", segment "M:0-25" and position 0.
		newEvent(Source.LiveTV)
				.withName(EventName.LIVETV_VIDEO_INITIAL)
				.withLiveTvHeartbeatTracking(title, "0", 0, channel, 0)
				.post();
	}

	public static void heartbeatEventLinear(Channel channel, Title title, String callType, int percentage, int position) {
		// Channels accepted by ChannelUtils.isFoxChannel also get mFoxData heartbeat fields; when
		// the channel or title is null a general heartbeat is still posted, with content fields
		// skipped for a null title.
		if (channel != null && title != null) {
			if (!ChannelUtils.isFoxChannel(channel)) {
				newEvent(Source.LiveTV)
						.withName(EventName.LIVETV_VIDEO_HEARTBEAT)
						.withLiveTvHeartbeatTracking(title, callType, percentage, channel, position)
						.post();
			} else {
				newEvent(Source.LiveTV)
						.withName(EventName.LIVETV_VIDEO_HEARTBEAT)
						.withFoxHeartbeatTracking(channel, title, callType)
						.withLiveTvHeartbeatTracking(title, callType, percentage, channel, position)
						.post();
			}
		} else {
			newEvent(Source.LiveTV)
					.withName(EventName.LIVETV_VIDEO_HEARTBEAT)
					.withLiveTvHeartbeatTracking(title, callType, percentage, channel, position)
					.post();

		}
	}

	public static void playLoadSuccessEvent(Channel channel, Title title) {
		// Without a channel, the success event carries error placeholders followed by guide-launch
		// fields for the title, which override any placeholder they share.
		if (channel != null) {
			if (ChannelUtils.isFoxChannel(channel)) {
				newEvent(Source.LiveTV)
						.withName(EventName.LINEAR_PLAY_LOAD_SUCCESS)
						.withFoxVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), channel, title, Key.APP_ACTION_SUCCESS.tag())
						.withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), EventName.LINEAR_PLAY_LOAD_SUCCESS.tag(), 0, channel, title, 0)
						.post();
			} else {
				newEvent(Source.LiveTV)
						.withName(EventName.LINEAR_PLAY_LOAD_SUCCESS)
						.withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), EventName.LINEAR_PLAY_LOAD_SUCCESS.tag(), 0, channel, title, 0)
						.post();
			}
		} else {
			newEvent(Source.LiveTV)
					.withName(EventName.LINEAR_PLAY_LOAD_SUCCESS)
					.withErrorData()
					.withLaunchPlayerGuideData(title)
					.post();
		}
	}


	public static void launchLiveTvPlayerEvent(Source source) {
		// Passes no channel or title, so only the pipeline lookup, player size and mini-player
		// action run; withNoData then blanks content fields and leaves the action alone for this
		// event, so APP_ACTION keeps the event tag.
		AnalyticsEvent.newEvent(source).withName(EventName.LAUNCH_MINI_PLAYER_LIVETV)
				.withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), EventName.LAUNCH_MINI_PLAYER_LIVETV.tag(), 0, null, null, 0)
				.withNoData(null)
				.post();
	}

	private String formatName(Title title) {
		// Returns episode name|name|season|episode|provider, or an empty string for a null title.
		String newName = "";

		if (title != null) {
			String providerID = title.getProviderId() + "";
			// A zero provider id is replaced by the first delivery's channel call sign when that
			// channel has a positive id, e.g. "|Show|2|5|XYZ" for a title without an episode name.
			if (providerID.equals("0")) {
				Channel channel = null;

				if (null != title.getDeliveries() && title.getDeliveries().size() > 0 && null != title.getDeliveries().get(0)) {
					channel = title.getDeliveries().get(0).getChannel();
				}

				if (null != channel && channel.getId() > 0) {
					providerID = channel.getCallSignDisplayLabel();
				}
			}

			String episodeName = title.getEpisodeName();

			if (episodeName == null) {
				episodeName = "";
			}

			newName = episodeName + "|" +
					title.getName() + "|" +
					title.getSeasonNumber() + "|" +
					title.getEpisodeNumber() + "|" +
					providerID;
		}

		return newName;
	}

	public void post() {
		// With the pipeline enabled, API data stored in AnalyticsManager under this event's tag is
		// copied into the pipeline payload first.
		if (PipelineManager.isPipelineEnabled()) {
			ApiData apiData = AnalyticsManager.getInstance().getApiMap().get(getEventName());
			addApiDataToPipeline(apiData);
		}
		// Pre-increment: the first post gets 1.
		mData.put(Key.SEQUENCE_NUMBER.tag(), ++sSequenceNumber);
		mData.put(Key.TIME_STAMP.tag(), System.currentTimeMillis());

		// When AnalyticsManager is not registered on the default EventBus the event is queued in
		// AnalyticsManager instead of being posted.
		if (!EventBus.getDefault().isRegistered(mAnalyticsManager)) {
			mAnalyticsManager.addEventToQueue(this);
		} else {
			EventBus.getDefault().post(this);
		}
	}

	private void cleanPageLoadData() {
		// Setting the canceled flag stops a pending timeout runnable from posting, and the -1
		// total prevents another completion.
		mIsLoadEventCanceled = true;
		mLoadEvents = 0;
		mInitialTimestamp = 0;
		mTotalLoadEventsNumber = -1;
	}

	public synchronized void cancelPageLoad() {
		// Marks cancellation first so a pending timeout will not post; the cancel event is posted
		// only while timing is running, and sendPageLoadTimeCall resets the timestamp, so
		// cancelling after completion or a timeout sends nothing.
		mIsLoadEventCanceled = true;
		if (mInitialTimestamp > 0) {
			sendPageLoadTimeCall(EventName.LOADING_TIME_CANCEL);
		}

		// The pipeline's own page-load tracker is cancelled as well.
		if (PipelineManager.isPipelineEnabled()) {
			Analytics.getInstance().getPageLoadTime().cancelPageLoad();
		}
	}

	public AnalyticsEvent trackPageLoadTime(int dataEventCount) {
		// State is set before the timeout thread starts, so the thread sees an uncanceled
		// measurement; each call starts a new thread.
		mTotalLoadEventsNumber = dataEventCount;
		mInitialTimestamp = System.currentTimeMillis();
		mIsLoadEventCanceled = false;

		// The thread sleeps 30 seconds and then posts LOADING_TIME_TIMEOUT unless the measurement
		// was completed or cancelled.
		new Thread(mLoadPageTimeoutRunnable).start();

		// Names the event PAGE_VIEW, which also runs withName's pipeline branch for that name;
		// mData is not reset.
		withName(EventName.PAGE_VIEW);

		// With the pipeline enabled, a page-view payload is built from this event, a fresh
		// PageLoadTime tracker is installed and given the same expected count, and the payload is
		// tracked without being sent.
		if (PipelineManager.isPipelineEnabled()) {
			mPipelineData = PipelineManager.getInstance().withPageView(this);
			Analytics.getInstance().setPageLoadTime(new PageLoadTime());
			Analytics.getInstance().trackWithoutSending(Events.PAGE_VIEW,
					mPipelineData);
			Analytics.getInstance().getPageLoadTime().trackPageLoadTime(dataEventCount);
		}

		return this;
	}

	public synchronized void incrementLoadEvents() {
		// Example with a count of 3: the third call posts LOADING_TIME_COMPLETE and resets the
		// count to -1, so a fourth call posts nothing; nothing is posted when timing is not
		// running.
		mLoadEvents += 1;
		if (mTotalLoadEventsNumber == mLoadEvents && mInitialTimestamp > 0) {
			sendPageLoadTimeCall(EventName.LOADING_TIME_COMPLETE);
		}

		// The pipeline tracker is incremented on every call, whether or not a completion was
		// posted.
		if (PipelineManager.isPipelineEnabled()) {
			Analytics.getInstance().getPageLoadTime().incrementLoadEvents();
		}
	}

	private void sendPageLoadTimeCall(EventName eventName) {
		// Elapsed time since trackPageLoadTime, never negative, e.g. started at 1,000 and now
		// 3,500 gives "2500".
		long loadingTime = System.currentTimeMillis() - mInitialTimestamp;
		loadingTime = loadingTime < 0 ? 0 : loadingTime;

		mData.put(Key.PAGE_LOAD_TIME.tag(), String.valueOf(loadingTime));
		mData.put(Key.PAGE_LOAD.tag(), eventName.tag());

		// Posts this same event with the load fields added, so it keeps the PAGE_VIEW name and
		// takes a new sequence number; all three callers hold the instance lock.
		post();

		// Reset after posting so later calls cannot report the same measurement again.
		cleanPageLoadData();
	}

	public static Delivery getValidDelivery(Title title) {
		// Returns the first non-null delivery with a non-null id, or null; the title's delivery
		// list must not be null.
		Delivery validDelivery = null;

		List<Delivery> deliveries = title.getDeliveries();

		for (Delivery delivery : deliveries) {
			if (delivery != null && delivery.getDeliveryId() != null) {
				validDelivery = delivery;
				break;
			}
		}
		return validDelivery;
	}

	public static String getValidDeliveryID(Title title) {
		// Placeholder unless a valid delivery exists.
		String stringDelivery = "Error Retrieving AppDeliveryID";

		Delivery delivery = getValidDelivery(title);
		if (delivery != null) {
			stringDelivery = delivery.getDeliveryId();
		}
		return stringDelivery;
	}

	public void setTotalLoadEventsNumber(int totalLoadEventsNumber) {
		// Replaces the count incrementLoadEvents compares against. The comparison is for equality
		// and the call count only grows, so a value at or below the calls already made means
		// completion is never posted and only the timeout or a cancellation can end the
		// measurement.
		mTotalLoadEventsNumber = totalLoadEventsNumber;
	}

    public AnalyticsEvent withErrorData() {
        // Writes placeholders for content fields when no title is available.
        mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
        mData.put(Key.TITLE_CATEGORY_NAME.tag(), "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
        mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
        mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
        // Linear load success and failure leave the provider id out and get purchase-type and
        // definition-type placeholders instead.
        if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LINEAR_PLAY_LOAD_SUCCESS,
                EventName.LINEAR_PLAY_LOAD_FAILURE)) {
            mData.put(Key.APP_PROVIDER_ID.tag(), "Error Retrieving " + Key.APP_PROVIDER_ID.tag());
        }
        // Movie detail pages get placeholders for content id, delivery, definition, length and
        // programmer; other sources get a series-id placeholder.
        if (getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())) {
            mData.put(Key.APP_CONTENT_ID.tag(), "Error Retrieving " + Key.APP_CONTENT_ID.tag());
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag());
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
        } else {
            mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
        }
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.LINEAR_PLAY_LOAD_SUCCESS,
                EventName.LINEAR_PLAY_LOAD_FAILURE)) {
            mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving " + Key.ASSET_PURCHASE_TYPE.tag());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag());
        }

        return this;
    }

    public AnalyticsEvent withFilterSortAction(Object action, boolean on) {
        // Action is event tag|action|On or Off, e.g. an action whose toString is "Genre" with on
        // true gives the tag followed by "|Genre|On"; action must not be null.
        String filterSortAction = new StringBuilder(getEventName()).append("|")
                .append(action.toString()).append("|").append(on ? "On" : "Off").toString();
        mData.put(Key.APP_ACTION.tag(), filterSortAction);
        return this;
    }


    public AnalyticsEvent withSendTVData(
            Title playingTitle, Integer playbackType, int tuningTime) {
        // A null title fills every asset key with a placeholder.
        if (playingTitle == null) {
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag());
            mData.put(Key.ASSET_QUALITY_TYPE.tag(), "Error Retrieving " + Key.ASSET_QUALITY_TYPE.tag());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
            mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
            mData.put(Key.MINI_PLAYER.tag(), "Error Retrieving " + Key.MINI_PLAYER.tag());
            mData.put(Key.APP_CONTENT_ID.tag(), "Error Retrieving " + Key.APP_CONTENT_ID.tag());
            mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(),
                    "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
        } else {
            // Titles available via VOD report their MPAA rating, others their TV rating.
            String rating = playingTitle.getIsAvailableViaVod() ? playingTitle.getMpaaRating() : playingTitle.getTVRating();
            mData.put(Key.ASSET_RATING_TYPE.tag(), rating == null ? "Error Retrieving " + Key.ASSET_RATING_TYPE.tag() : rating);
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(playingTitle));
            mData.put(Key.APP_CONTENT_ID.tag(),
                    playingTitle.getSymphonyContentId() == null ? "Error Retrieving " + Key.APP_CONTENT_ID.tag() : playingTitle.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(),
                    playingTitle.getName() == null ? "Error Retrieving " + Key.APP_CONTENT_NAME.tag() : playingTitle.getName());
            mData.put(Key.TITLE_GENRE_NAMES.tag(),
                    playingTitle.getGenreForTracking() == null ? "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag() : playingTitle.getGenreForTracking());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    playingTitle.getContentType() == null ? "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag() : playingTitle.getContentType());
            mData.put(Key.ASSET_EPISODE_NAME.tag(),
                    playingTitle.getEpisodeName() == null ? "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag() : playingTitle.getEpisodeName());
            // Zero episode or season numbers are treated as missing.
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    playingTitle.getEpisodeNumber() == 0 ? "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag() : playingTitle.getEpisodeNumber());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(),
                    playingTitle.getSeasonNumber() == 0 ? "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag() : playingTitle.getSeasonNumber());
            mData.put(Key.APP_SERIES_ID.tag(),
                    playingTitle.getSeriesId() == null ? "Error Retrieving " + Key.APP_SERIES_ID.tag() : playingTitle.getSeriesId());
            Delivery delivery = getValidDelivery(playingTitle);
            Channel channel = null;
            int duration = playingTitle.getDurationMinutes();
            if (delivery != null) {
                mData.put(Key.ASSET_QUALITY_TYPE.tag(), getPlaybackQuality(delivery));
                mData.put(Key.APP_DELIVERY_ID.tag(), delivery.getDeliveryId());
                if (duration == 0) {
                    // The start-to-end span of the delivery is in milliseconds, so dividing by
                    // MINUTE_IN_MILLISECONDS gives minutes, e.g. a 1,800,000 ms slot gives 30.
                    // This is used only when the title itself reports zero minutes.
                    duration = (int)(delivery.getEndDate().getTime() - delivery.getStartDate().getTime()) / MINUTE_IN_MILLISECONDS;
                }
                channel = delivery.getChannel();
            } else {
                mData.put(Key.ASSET_QUALITY_TYPE.tag(), "Error Retrieving " + Key.ASSET_QUALITY_TYPE.tag());
                mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            }
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), duration);
            if (channel != null) {
                mData.put(Key.APP_CHANNEL_NUMBER.tag(),
                        channel.getLowestChannelNumber() == 0 ?
                                "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag() : channel.getLowestChannelNumber());
                mData.put(Key.APP_CHANNEL_ID.tag(),
                        channel.getId() == 0 ? "Error Retrieving " + Key.APP_CHANNEL_ID.tag() : channel.getId());
            } else {
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
            }
        }
        // playbackType 0 or 1 is reported as the VOD tag, 2 as the LIVETV tag, and null or any
        // other value as a placeholder.
        String typeOfPlayback = "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag();
        if (playbackType != null && (playbackType == 1 || playbackType == 0)) {
            typeOfPlayback = Key.VOD.tag();
        } else if (playbackType != null && playbackType == 2) {
            typeOfPlayback = Key.LIVETV.tag();
        }
        // Position holds tuningTime.
        mData.put(Key.ASSET_POSITION.tag(), tuningTime);
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        // Mini player is always "false", replacing the placeholder written for a null title.
        mData.put(Key.MINI_PLAYER.tag(), "false");
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), typeOfPlayback);
        return this;
    }

    public AnalyticsEvent withSearchSelectedData() {
        // Copies the last search query, result count and selected id from AnalyticsManager when it
        // flags search data for inclusion.
        if (mAnalyticsManager.isIncludeSearchData()) {
            mData.put(Key.SEARCH_RESULTS.tag(), mAnalyticsManager.getSearchResults());
            mData.put(Key.SEARCH.tag(), mAnalyticsManager.getQuery());
            mData.put("SelectedResult", mAnalyticsManager.getSelectedResultId());
        }
        return this;
    }

    public AnalyticsEvent withLaunchPlayerGuideData(Title selectedTitle) {
        // A null title fills every key with a placeholder, with the event tag as action.
        if (selectedTitle == null) {
            mData.put(Key.APP_CONTENT_ID.tag(), "Error Retrieving " + Key.APP_CONTENT_ID.tag());
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
            mData.put(Key.APP_ACTION.tag(), getEventName());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(),
                    "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
            mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
            mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());
            mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
        } else {
            Delivery delivery = getValidDelivery(selectedTitle);
            Channel channel = null;
            int duration = selectedTitle.getDurationMinutes();
            if (delivery != null) {
                channel = delivery.getChannel();
                mData.put(Key.APP_DELIVERY_ID.tag(), delivery.getDeliveryId() == null ?
                        "Error Retrieving " + Key.APP_DELIVERY_ID.tag() : delivery.getDeliveryId());
                // Duration falls back to the delivery span only when both dates exist, and is
                // stored as a string.
                if (duration == 0 && delivery.getEndDate() != null
                        && delivery.getStartDate() != null) {
                    duration = (int)(delivery.getEndDate().getTime() - delivery.getStartDate().getTime()) / MINUTE_IN_MILLISECONDS;
                }
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), String.valueOf(duration));
            } else {
                mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
            }
            if (channel != null) {
                mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(),
                        channel.getCallSignDisplayLabel() == null ?
                                "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag() : channel.getCallSignDisplayLabel());
                mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName() == null ?
                        ERROR_CHANNEL_NAME : channel.getNetworkName());
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());
            }
            mData.put(Key.APP_CONTENT_ID.tag(), selectedTitle.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(), selectedTitle.getName());
            mData.put(Key.APP_ACTION.tag(), getEventName());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(selectedTitle));
            mData.put(Key.TITLE_GENRE_NAMES.tag(),
                    selectedTitle.getGenreForTracking() == null ?
                            "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag() :
                            selectedTitle.getGenreForTracking());
            mData.put(Key.ASSET_EPISODE_NAME.tag(),
                    selectedTitle.getEpisodeName() == null ?
                            "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag() :
                            selectedTitle.getEpisodeName());
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    selectedTitle.getEpisodeNumber() == 0 ?
                            "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag() :
                            selectedTitle.getEpisodeNumber());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(),
                    selectedTitle.getSeasonNumber() == 0 ?
                            "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag() :
                            selectedTitle.getSeasonNumber());
            mData.put(Key.APP_SERIES_ID.tag(),
                    selectedTitle.getSeriesId() == null ? "Error Retrieving " +
                            Key.APP_SERIES_ID.tag() : selectedTitle.getSeriesId());
            mData.put(Key.ASSET_RATING_TYPE.tag(), selectedTitle.getTVRating() == null ?
                    "Error Retrieving " + Key.ASSET_RATING_TYPE.tag() : selectedTitle.getTVRating());
        }
        mData.put(Key.MINI_PLAYER.tag(), "false");
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        // for this event playback type is linear if player has launched through TV guide
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());

        return this;
    }

    public AnalyticsEvent withAssetPlayBackType(String playbackType) {
        // A null type becomes a placeholder.
        String type = playbackType == null ?
                "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag() : playbackType;
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), type);
        return this;
    }

    public AnalyticsEvent withGameData(Title selectedGame) {
        // League type is always a placeholder and the page is always the sport zone; the rating
        // goes under GAME_THUZ_RATING.
        if (selectedGame != null) {
            mData.put(Key.TITLE_GENRE_NAMES.tag(),
                    selectedGame.getGenreForTracking() != null ?
                            selectedGame.getGenreForTracking() :
                            "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
            mData.put(Key.GAME_THUZ_RATING.tag(), selectedGame.getTVRating() != null ?
                    selectedGame.getTVRating() : "Error Retrieving " + Key.GAME_THUZ_RATING.tag());
            mData.put(Key.GAME_LEAGUE_TYPE.tag(), "Error Retrieving " + Key.GAME_LEAGUE_TYPE.tag());
            mData.put(Key.PAGE_EVENT_PAGE.tag(), Source.SPORT_ZONE_PAGE_VIEW.tag());
        }

        return this;
    }

    public AnalyticsEvent withTuneTime() {
        // Time since the recorded load attempt, clamped to 0..60000 ms, e.g. 75 seconds is stored
        // as 60000 and a clock earlier than the attempt as 0.
        long timeInMs = System.currentTimeMillis() - mAnalyticsManager.getPlayLoadAttemptTimeStamp();
        if (timeInMs < 0) {
            timeInMs = 0;
        } else if (timeInMs > 60000) {
            timeInMs = 60000;
        }
        mData.put(Key.TUNE_TIME_MS.tag(), timeInMs);
        return this;
    }

    public HashMap<String, Object> getPipelineData() {
        // Live map, not a copy.
        return mPipelineData;
    }

    public void addApiDataToPipeline(ApiData apiData) {
        // Only the listed watchlist, login, auto-auth and device events take API data, and the
        // entries are added to the payload already held.
        if (apiData != null && mAnalyticsManager.isAny(getEventEnum(),
                EventName.WATCHLIST_FAILURE, EventName.WATCHLIST_SUCCESS,
                EventName.REMOVE_WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST_SUCCESS,
                EventName.LOGIN_RESUME, EventName.AUTO_AUTH_LOGIN_FAILURE, EventName.REMOVE_DEVICE_FAILURE,
                EventName.REMOVE_DEVICE_SUCCESS, EventName.REGISTER_DEVICE_FAILURE,
                EventName.REGISTER_DEVICE_SUCCESS)) {
            mPipelineData.put("responseCode", String.valueOf(apiData.getApiResponseCode()));
            mPipelineData.put("responseText", apiData.getApiException());
            // A NumberFormatException from the conversion is only logged, leaving responseTimeInMs
            // out while the other entries stay.
            try {
                mPipelineData.put("responseTimeInMs", Long.valueOf(apiData.getApiResponseTimeMS()));
            } catch (NumberFormatException e) {
                Log.w(LOG_TAG, e.getMessage());
            }
            if (apiData.getApiName() != null) {
                // The API name is parsed as a URI for its host and query; a value with query a=1
                // gives queryParameters "a=1", and a value without an authority gives a null host.
                Uri apiNameUri = Uri.parse(apiData.getApiName());
                if (apiNameUri != null) {
                    mPipelineData.put("apiName", apiData.getApiName());
                    mPipelineData.put("host", apiNameUri.getHost());
                    mPipelineData.put("queryParameters", apiNameUri.getQuery());
                }
            }
        }
    }
}
