package com.lanrofen.tv.analytics.event;

import com.torlelor.asset.pipeline.constants.Events;
import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    public static final String MEDIA_COMPLETED = "99";
    public static final String INITIAL_PERCENTAGE = "0";
    public static final String VERTICAL_PIPE = "|";
    public static final String WATCHLIST = "watchlist";
    public static final String EMPTY_STRING = "";

    public static final int SINGLE_PAGE_LOAD_COUNT = 1;

    private Map<String, Object> mData = new HashMap<>();
    private Map<String, Object> mFoxData = new HashMap<>();
    private HashMap<String, Object> mPipelineData = new HashMap<>();
    private boolean isFoxChannelStream;
    private String FOX_MVPD_VALUE = "Charter";
    private String FOX_APP_OS_ID = "Android";
    private String FOX_PLAYER_ID_VALUE_EXTRA = "1.0.0";

    // Error retrieving fields
    private static final String ERROR_RETRIEVING = "Error Retrieving ";
    private String mErrorProviderId = ERROR_RETRIEVING + Key.APP_PROVIDER_ID.tag();

    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    private int mLoadEvents = 0;
    private int mTotalLoadEventsNumber;

    public static AnalyticsEvent newEvent(Source source) {
        return new AnalyticsEvent().withSource(source);
    }

    public static AnalyticsEvent newEvent(String source) {
        return new AnalyticsEvent().withSource(source);
    }

    /**
     * Replaces the whole data map, so anything added before this call is dropped. Set the source
     * first and the name and other fields after it.
     */
    public AnalyticsEvent withSource(String source) {
        mData = new HashMap<>();
        mData.put(Key.SOURCE.tag(), source);

        return this;
    }

    /**
     * Returns null when no source is stored; any other value is returned in its string form.
     */
    public String getSourcePageName() {
        if (mData.get(Key.SOURCE.tag()) == null) {
            return null;
        }
        String sourcePageName = mData.get(Key.SOURCE.tag()).toString();
        return sourcePageName == null ? EMPTY_STRING : sourcePageName;
    }

    public Map<String, Object> getData() {
        return mData;
    }

    public Map<String, Object> getFoxData() {
        return mFoxData;
    }

    public AnalyticsEvent withName(EventName eventName) {
        mData.put(Key.EVENT_NAME.tag(), eventName);
        // Play load success, failure and cancel events also record the tune time.
        if (mAnalyticsManager.isAny(eventName, EventName.VOD_PLAY_LOAD_SUCCESS,
                EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_CANCEL,
                EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_FAILURE,
                EventName.LINEAR_PLAY_LOAD_CANCEL)) {
            withTuneTime();
        }

        // Pipeline data is built only when a PipelineManager exists and maps this event. Each
        // matching branch replaces mPipelineData with a fresh map and records the pipeline event
        // under "event". An event with no matching branch keeps the previous pipeline data.
        if (PipelineManager.getInstance() != null) {
            Events pipelineEvent = PipelineManager.getInstance().getEvent(eventName);
            if (pipelineEvent != null) {
                if (pipelineEvent == Events.SELECT) {
                    if (getEventEnum() == EventName.REMIND_ME) {
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "buttonClick", getEventName());
                        mPipelineData.put("event", pipelineEvent);
                    } else if (mAnalyticsManager.isAny(getEventEnum(), EventName.CONTACT_US, EventName.GET_APP_SUPPORT, EventName.GET_OTHER_SUPPORT,
                            EventName.FIND_A_STORE, EventName.VIEW_STATEMENT, EventName.PAY_BILL)) {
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
                        mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "menu", getEventEnum().getAppend());
                        mPipelineData.put("event", pipelineEvent);
                    } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL){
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
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), getEventName(), "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (getEventEnum() == EventName.LIMITED_PROGRAMMING_MODAL_SHOW){
                            mPipelineData = PipelineManager.getInstance().modalViewCall(EventName.LIMITED_PROGRAMMING_MODAL.tag(), "message",
                                    "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        } else if (getEventEnum() == EventName.CHANGE_ACCOUNT_MODAL) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), "message",
                                    "user", "navigation");
                            mPipelineData.put("event", pipelineEvent);
                        }
                    } else {
                        // For the three listed modal sources, the source page name fills both of
                        // the first two arguments, and the call uses "application" in place of
                        // "user".
                        mPipelineData = PipelineManager.getInstance().modalViewCall(getSourcePageName(), getSourcePageName(),
                                "application", "navigation");
                        mPipelineData.put("event", pipelineEvent);
                    }
                } else if (pipelineEvent == Events.PAGE_VIEW) {
                    // These sources map to a page view but are recorded as modal views, so "event"
                    // holds MODAL_VIEW rather than the mapped PAGE_VIEW.
                    if (mAnalyticsManager.isAny(getSourcePageName(), Source.PRIVACY_POLICY, Source.VIEW_CONTENT_WARNINGS, Source.LICENSE)) {
                        mPipelineData = PipelineManager.getInstance().modalViewCall(getSourcePageName(), null,
                                "user", "navigation");
                        mPipelineData.put("event", Events.MODAL_VIEW);
                    } else if (mAnalyticsManager.isAny(getSourcePageName(), Source.MANAGE_DEVICES_PAGE_VIEW, Source.CLOSED_CAPTIONING_PAGE_VIEW)) {

                        // Sent at once with a load count of 1. mPipelineData is left unchanged for
                        // these pages.
                        PipelineManager.getInstance().sendPageView(getSourcePageName(), "grid", SINGLE_PAGE_LOAD_COUNT);

                    }
                }
            }
        }
        return this;
    }

    /**
     * A zero channel id or channel number counts as missing and is replaced by an "Error
     * Retrieving <key>" string, so these entries hold either a number or a string. A null channel
     * writes the placeholder for all three.
     */
    public AnalyticsEvent withChannelInfo(Channel channel) {
        if (channel != null) {
            mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId() == 0 ? mErrorProviderId
                    : channel.getId());
            mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName() == null ? ERROR_PROVIDER_NAME
                    : channel.getNetworkName());
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber() == 0 ? ERROR_CHANNEL_NUMBER
                    : channel.getLowestChannelNumber());
        } else {
            mData.put(Key.APP_CHANNEL_ID.tag(), mErrorProviderId);
            mData.put(Key.APP_CHANNEL_NAME.tag(), ERROR_PROVIDER_NAME);
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), ERROR_CHANNEL_NUMBER);
        }
        return this;
    }

    /**
     * Returns null when no name has been set. The cast assumes only EventName values are stored
     * under this key.
     */
    public EventName getEventEnum() {
        return mData.containsKey(Key.EVENT_NAME.tag()) ?
                (EventName) mData.get(Key.EVENT_NAME.tag()) : null;
    }

    /**
     * Returns null when no name has been set and an empty string when the stored name is null;
     * otherwise it returns the name's tag. Callers that call equals on the result need withName to
     * have run first.
     */
    public String getEventName() {
        return mData.containsKey(Key.EVENT_NAME.tag()) ?
                ((EventName) mData.get(Key.EVENT_NAME.tag())) == null ? EMPTY_STRING :
                        ((EventName) mData.get(Key.EVENT_NAME.tag())).tag()
                : null;
    }

    public boolean isFoxChannelStream() {
        return isFoxChannelStream;
    }

    /**
     * 30 * 1000 = 30,000 ms, so a page load is reported as timed out after 30 seconds.
     */
    private static final int PAGE_LOAD_TIMEOUT = 30 * 1000;
    private static final int MINUTE_IN_MILLISECONDS = 60 * 1000;

    private static final String ON = "On";
    private static final String OFF = "Off";
    private static final String MINI_PLAYER_TRUE = "true";
    private static final String MINI_PLAYER_FALSE = "false";

    private static final String LOG_TAG = AnalyticsEvent.class.getSimpleName();

    private static final String ERROR_PROVIDER_NAME = ERROR_RETRIEVING + Key.APP_CHANNEL_NAME.tag();
    private static final String ERROR_CHANNEL_NUMBER = ERROR_RETRIEVING + Key.APP_CHANNEL_NUMBER.tag();
    private static final String ERROR_ASSET_RATING_TYPE = ERROR_RETRIEVING + Key.ASSET_RATING_TYPE.tag();
    private static final String ERROR_ASSET_EPISODE_NAME = ERROR_RETRIEVING + Key.ASSET_EPISODE_NAME.tag();

    private static long sSequenceNumber = 0;

    private long mInitialTimestamp = 0L;
    private boolean mIsLoadEventCanceled = false;
    // Reports a page load timeout unless loading was canceled before the timeout ran out.
    private Runnable mLoadPageTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Blocks the thread that runs this for 30,000 ms. An interrupt only logs and ends the
            // wait early, so the timeout can still be reported before the full period has passed.
            try {
                Thread.sleep(PAGE_LOAD_TIMEOUT);
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, e.getMessage());
            }

            // Cancelling the load before the wait ends is the only thing that suppresses the
            // timeout report.
            if (!mIsLoadEventCanceled) {
                sendPageLoadTimeCall(EventName.LOADING_TIME_TIMEOUT);
            }
        }
    };

    /**
     * Precondition: withName has already run, because getEventName() is dereferenced at once.
     * Content must be non-null on every path that reads it. A null del is allowed and leads to
     * placeholder strings instead of delivery values.
     */
    private void withContent(Content content, Delivery del) {
        mData.put(Key.APP_ACTION.tag(), getEventName());
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        String finalSeriesName = null;
        String finalAssetPurchaseType = null;

        // Delete events get their content and category fields here. They are excluded from the
        // general block below, so these values are not overwritten.
        if (getEventName().equals(EventName.DOWNLOAD_DELETE.tag())) {
            mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
            if (content.getName() != null) {
                mData.put(Key.APP_CONTENT_NAME.tag(), content.getName());
            } else {
                mData.put(Key.APP_CONTENT_NAME.tag(), ERROR_RETRIEVING + Key.APP_CONTENT_NAME.tag());
            }
            if (del != null) {
                finalSeriesName = formattedCategoryName(content);
                finalAssetPurchaseType = getAssetPurchaseType(del);
                mData.put(Key.APP_DELIVERY_ID.tag(), del.getDeliveryId());
            }
            // finalSeriesName stays null when del is null, and then the category placeholder is
            // written.
            if (finalSeriesName != null) {
                mData.put(Key.TITLE_CATEGORY_NAME.tag(), finalSeriesName);
            } else {
                mData.put(Key.TITLE_CATEGORY_NAME.tag(), ERROR_RETRIEVING + Key.TITLE_CATEGORY_NAME.tag());
            }
        }
        // These events skip the general content fields, so the queue, series detail and watchlist
        // result events get no content id or name from this method.
        if (!mAnalyticsManager.isAny(getEventName(), EventName.DOWNLOAD_QUEUE_OPEN, EventName.DOWNLOAD_QUEUE_CLOSE,
                                                     EventName.DOWNLOAD_DELETE,
                                                     EventName.SERIES_DETAIL_MODAL,
                                                     EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE,
                                                     EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
            mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
            // A missing name is written as an empty string here, unlike the placeholder used for
            // deletes and add-to failures.
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName() == null ? EMPTY_STRING
                    : content.getName());
            if (del != null) {

                mData.put(Key.APP_DELIVERY_ID.tag(), del.getDeliveryId());
                if (finalAssetPurchaseType != null) {
                    mData.put(Key.ASSET_PURCHASE_TYPE.tag(), finalAssetPurchaseType);
                } else {
                    mData.put(Key.ASSET_PURCHASE_TYPE.tag(), ERROR_RETRIEVING + Key.ASSET_PURCHASE_TYPE.tag());
                }
                // Quality is left out for the quality modal, its cancel, and the watchlist events.
                if (!mAnalyticsManager.isAny(getEventName(), EventName.VIDEO_QUALITY_MODAL, EventName.VIDEO_QUALITY_CANCEL,
                        EventName.ADD_WATCHLIST, EventName.WATCHLIST_FAILURE,
                        EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_FAILURE)
                        ) {
                    mData.put(Key.ASSET_QUALITY_TYPE.tag(), getPlaybackQuality(del));
                }

            } else {
                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), ERROR_RETRIEVING + Key.ASSET_PURCHASE_TYPE.tag());
                // With no delivery, the quality modal gets a playback-type placeholder instead of
                // a quality placeholder.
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
        Channel channel = null;
        if (del != null) {
            channel = del.getChannel();
        }
        // The channel id is overwritten only by a positive id, so a value written earlier by
        // withChannelInfo stays in place otherwise.
        if (channel != null && channel.getId() > 0) {
            mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
        }

        // Add-to failures fill every API field with a placeholder. A null content name is also
        // replaced by a placeholder, overriding the empty string written above.
        if (getEventName().equals(EventName.ADD_TO_FAILURE.tag())) {
            mData.put(Key.API_RESPONSE_TIME.tag(), ERROR_RETRIEVING + Key.API_RESPONSE_TIME.tag());
            mData.put(Key.ERROR_TYPE.tag(), ERROR_RETRIEVING + Key.ERROR_TYPE.tag());
            mData.put(Key.API_NAME.tag(), ERROR_RETRIEVING + Key.API_NAME.tag());
            mData.put(Key.API_RESPONSE_CODE.tag(), ERROR_RETRIEVING + Key.API_RESPONSE_CODE.tag());
            mData.put(Key.API_EXCEPTION.tag(), ERROR_RETRIEVING + Key.API_EXCEPTION.tag());
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName() == null ? ERROR_RETRIEVING + Key.APP_CONTENT_NAME.tag() : content.getName());
        }

    }
}
