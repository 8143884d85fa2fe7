/*
 * Builds the key-value maps that describe analytics events for a pipeline analytics library:
 * login, page views, downloads, selections, modals, searches, device and watchlist results, and
 * playback. Each public builder puts a category and an initiated-by value under keys read from
 * string resources, then adds typed payload objects such as Identifiers, Stream, Operation,
 * Download or Search. Private helpers derive those payloads from a Title and an optional Delivery,
 * and look up a delivery from the title when none is passed. One lazily created instance holds
 * playback state across calls: the URI given to setStreamUri goes into the Stream built by the
 * next withVideoStart, and the last bitrate passed in is kept for getCurrentBitrate. Once
 * registered on the default EventBus it also receives connectivity changes. Of the builders shown,
 * only sendPageView hands its map to the analytics library; the others return the map to the
 * caller.
 */
package com.lanrofen.tv.analytics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.bulk.Account;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.message.Identifiers;
import com.torlelor.asset.pipeline.message.Operation;
import com.torlelor.asset.pipeline.message.PipelineContext;
import com.torlelor.asset.pipeline.message.Selected;
import com.torlelor.asset.pipeline.message.Stream;
import com.torlelor.asset.pipeline.state.BitRate;
import com.torlelor.asset.pipeline.state.Download;
import com.torlelor.asset.pipeline.state.Modal;
import com.torlelor.asset.pipeline.state.Search;
import com.torlelor.asset.pipeline.view.CurrentPage;
import com.torlelor.asset.pipeline.view.PageLoadTime;
import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.common.util.EncryptionUtil;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.Application;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.nexstreaming.nexplayerengine.NexPlayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PipelineManager {

    private static final String LOG_TAG = PipelineManager.class.getSimpleName();

    public static final int SINGLE_PAGE_LOAD_EVENT_COUNT = 1;

    public static final String APPLICATION = "application";

    /**
     * Display-type values that are written straight into event maps, so they must match what the
     * analytics backend expects, not resource strings.
     */
    public static final String GRID = "grid";
    public static final String LIST = "list";
    public static final String SIMPLE = "simple";
    public static final String VIDEO_QUALITY_CANCEL = "videoQualityCancel"; //VideoQuality - Cancel Click
    public static final String CHANGE_ACCOUNT_MODAL = "deviceRegisteredDifferentAccountModal";
    public static final String CHANGE_ACCOUNT_MODAL_SIGN_IN = "Sign In";
    public static final String CHANGE_ACCOUNT_MODAL_REGISTER_DEVICE = "Register Device";
    public static final String LIMITED_PROGRAMMING_MODAL =  "limitedProgrammingModal";
    public static final String LIMITED_PROGRAMMING_MODAL_DONT_SHOW = "Don't Show This Message Again";
    public static final String LIMITED_PROGRAMMING_MODAL_OK =  "OK";
    public static final String LIMITED_PROGRAMMING_MODAL_WIFI = "Go To WiFi Settings";
    public static final String FEEDBACK = "feedback";

    // Selection
    public static final String EVENT = "event";
    public static final String PAGE = "page";

    // Search
    public static final String SEARCH_TYPE = "search";
    public static final String SEARCH_FILTER_TYPE = "searchFilter";
    /**
     * The pipe is escaped because String.split takes a regular expression, where an unescaped '|'
     * means alternation and would split between every character.
     */
    private static final String SPLIT_STRING_PIPE = "\\|";

    public static final String ACCOUNT_AND_SUPPORT = "Account & Support";

    // Initiated By
    public static final String USER = "user";

    // Operation Type
    public static final String SIGN_IN_TYPE = "signIn";
    public static final String LOGOUT_TYPE = "logOut";
    public static final String RECORD_TYPE = "record";
    public static final String SEARCH_ICON = "searchIcon";
    public static final String RECORD_CONTENT_TYPE = "recordContent";
    public static final String BUTTON_CLICK_TYPE = "buttonClick";
    public static final String DOWNLOAD = "download";
    public static final String SEARCH_SELECT = "searchSelect";
    public static final String KIDS_ZONE_LOCK = "kidZoneLock";
    public static final String LOCK_DISABLE = "lockDisable";
    public static final String LOCK_MODAL_TYPE = "lockModal";
    public static final String LOCK_ENABLE = "lockEnable";
    public static final String UNLOCK_MODAL_TYPE = "unlockModal";
    public static final String REGISTER_DEVICE = "registerDevice";
    public static final String REMOVE_DEVICE = "removeDevice";
    public static final String REGISTER_DEVICE_SUBMIT = "registerDeviceSubmit";
    public static final String REMOVE_DEVICE_SUBMIT = "removeDeviceSubmit";
    public static final String MENU_TYPE = "menu";
    public static final String MENU_OPEN = "open";
    public static final String MENU_CLOSE = "close";
    public static final String MESSAGE_TYPE = "message";
    private static final String WATCHLIST_TYPE = "watchlist";

    public static final String QUEUE_OPEN_TYPE = "queueOpen";
    public static final String QUEUE_CLOSE_TYPE = "queueClosed";
    public static final String ADD_TO_QUEUE_TYPE = "addToQueue";
    public static final String REMOVE_FROM_QUEUE_TYPE = "removeFromQueue";

    public static final String REMIND_ME_TYPE = "remindMe";

    public static final String NAVIGATION = "navigation";

    public static final String NAVIGATING = "navigating";

    public static final String PLAYBACK = "playback";

    // Stream
    private static final String ENCRYPTED = "Encrypted";
    private static final String AES = "aes";
    private static final String ALL = "all";
    private static final String HLS = "HLS";
    private static final String LINEAR = "linear";
    private static final String VOD = "vod";
    /**
     * Divisor that updatePipelineBitrate uses to turn a bit count into bytes, eight bits per byte.
     */
    private static final int BITS = 8;

    // API Details
    public static final String HOST = "host";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String RESPONSE_TEXT = "responseText";
    public static final String API_NAME = "apiName";
    public static final String RESPONSE_TIME = "responseTimeInMs";
    public static final String QUERY_PARAMETERS = "queryParameters";

    // Log In
    private static final String AUTO_AUTH = "autoAuth";
    private static final String MANUAL_AUTH = "manualAuth";
    private static final String RESUME_SESSION = "resumeSession";
    private static final String TIMEOUT = "timeout";

    // Scrub Settings
    private static final String FULL_SCREEN = "fullScreen";
    private static final String MINI_PLAYER = "miniPlayer";
    private static final String MINI_PLAYER_FULL_SCREEN = "miniPlayer/fullScreen";
    private static final String FAST_FORWARD = "fastForward";
    private static final String REWIND = "rewind";
    private static final String RELEASE = "release";
    private static final String TUNE_FAILURE = "tuneFailure";
    public static final String CHANNEL_CHANGE = "channelChange";
    private static final String TUNE = "tune";
    public static final String EXIT_PLAYER = "exitPlayer";
    private static final String TMS = "tms";
    private static final String LOGIN = "login";

    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String HTTP_VERB = "httpVerb";

    //Api Data
    private static final String DISPLAY_TYPE = "displayType";
    private static final String POST = "POST";

    /**
     * Last bitrate in bytes, stored by updatePipelineBitrate and read back by getCurrentBitrate.
     */
    private long mCurrentBitrate;
    private long mTrackUpShiftCount;
    private long mTrackDownShiftCount;

    private Context mContext;
    /**
     * Login operation type; loginStartCall and loginStopCall copy it into their Operation, and
     * loginStartCall compares it with MANUAL_AUTH to decide who started the login.
     */
    private String mType;
    private String mDisplayType;
    private boolean mIsMiniPlayer;
    /**
     * Tag for on-net or off-net, set by onEvent from the latest connectivity change.
     */
    private String mNetworkStatus;
    /**
     * Stream built by the latest withVideoStart call. Each call builds a new one.
     */
    private Stream mStream;
    /**
     * URI set by setStreamUri and copied into the Stream on the next withVideoStart; it stays null
     * until setStreamUri has been called.
     */
    private String mStreamUri;
    /**
     * Result that loginStopCall reports; when true the stop map also carries the encrypted
     * account.
     */
    private boolean mLoginSuccess;
    private Integer mScrubStartPosition;
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance to another thread.
     */
    private static volatile PipelineManager sInstance;

    /**
     * Private so that getInstance is the only way to create the shared instance.
     */
    private PipelineManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls cheap, and the
     * second check inside the lock stops two threads from both creating an instance. Only the
     * Context from the first successful call is kept; contexts passed later are ignored.
     */
    public static PipelineManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PipelineManager.class) {
                if (sInstance == null) {
                    sInstance = new PipelineManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Convenience overload that supplies the application object as the Context, so the instance
     * never depends on a short-lived screen context when it is first created here.
     */
    public static PipelineManager getInstance() {
        return getInstance(Application.getInstance());
    }

    /**
     * The isRegistered check makes repeated calls harmless, because registering the same
     * subscriber twice with EventBus fails.
     */
    public void register() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops onEvent from receiving ConnectivityChangeEvent posts.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


    public Events getEvent(EventName event) {
        return null;
    }

    /**
     * Builds the login-start map. Its PipelineContext shares the login name with loginStopCall's
     * context and differs only in the numeric arguments, so a start and its matching stop can be
     * paired.
     */
    public HashMap<String, Object> loginStartCall() {
        PipelineContext loginStartContext = new PipelineContext(mContext.getString(R.string.pipeline_login), 1, 2);
        HashMap<String, Object> loginStartMap = new HashMap<>();
        loginStartMap.put(mContext.getString(R.string.pipeline_context), loginStartContext);
        // Only a MANUAL_AUTH login counts as started by the user; every other type, including a
        // null mType, is reported as started by the application.
        final int initiatedByResId = MANUAL_AUTH.equals(mType)
                ? R.string.pipeline_user
                : R.string.pipeline_application;
        loginStartMap.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(initiatedByResId));
        loginStartMap.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_login));
        Operation operation = new Operation();
        operation.setType(mType);
        loginStartMap.put(mContext.getString(R.string.pipeline_operation), operation);
        return loginStartMap;
    }

    /**
     * Builds the login-stop map. Unlike the start map it is always attributed to the application,
     * and its Operation is built from mLoginSuccess.
     */
    public HashMap<String, Object> loginStopCall() {
        PipelineContext loginStopContext = new PipelineContext(mContext.getString(R.string.pipeline_login), 2, 2);
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        HashMap<String, Object> loginStopMap = new HashMap<>();
        loginStopMap.put(mContext.getString(R.string.pipeline_context), loginStopContext);
        loginStopMap.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_application));
        loginStopMap.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_login));
        Operation operation = new Operation(mLoginSuccess);
        operation.setType(mType);
        loginStopMap.put(mContext.getString(R.string.pipeline_operation), operation);
        // User and account values are read from the persistent cache and passed through
        // EncryptionUtil before being attached, and only when the login succeeded; a failed login
        // has no account entry.
        if (mLoginSuccess) {
            Account account = new Account(EncryptionUtil.encrypt(cache.getUser()), EncryptionUtil.encrypt(cache.getAccount()));
            loginStopMap.put(mContext.getString(R.string.pipeline_account), account);
        }
        return loginStopMap;
    }

    /**
     * Builds a navigation page-view map for the event's source page without sending it. The
     * display type defaults to grid.
     */
    public HashMap<String, Object> withPageView(AnalyticsEvent analyticsEvent) {
        String pageDisplayType = GRID;
        HashMap<String, Object> eventMap = new HashMap<>();

        // Settings and Account & Support pages use the simple layout and the downloads page uses
        // list. For example, a source of the downloads page tag gives CurrentPage(downloadsTag,
        // "page", "list", null).
        if (Source.SETTING_PAGE_VIEW.tag().equals(analyticsEvent.getSourcePageName())
                || Source.ACCOUNT_SUPPORT_PAGE_VIEW.tag().equals(analyticsEvent.getSourcePageName())) {
            pageDisplayType = SIMPLE;
        } else if (Source.DOWNLOADS_PAGE_VIEW.tag().equals(analyticsEvent.getSourcePageName())) {
            pageDisplayType = LIST;
        }
        CurrentPage currentPage = new CurrentPage(analyticsEvent.getSourcePageName(), PAGE, pageDisplayType, null);
        eventMap.put(mContext.getString(R.string.pipeline_category), NAVIGATING);
        eventMap.put(mContext.getString(R.string.pipeline_initiated_by), USER);
        eventMap.put(mContext.getString(R.string.pipeline_current_page), currentPage);
        return eventMap;
    }

    /**
     * Records a page view directly with the analytics library when the pipeline is enabled;
     * otherwise nothing is tracked and an empty map is returned.
     */
    public HashMap<String, Object> sendPageView(String pageName, String displayType, int pageLoadEvents) {
        HashMap<String, Object> eventMap = new HashMap<>();
        if (isPipelineEnabled()) {
            CurrentPage currentPage = new CurrentPage(pageName, PAGE, displayType, null);
            eventMap.put(mContext.getString(R.string.pipeline_category), NAVIGATING);
            eventMap.put(mContext.getString(R.string.pipeline_initiated_by), USER);
            eventMap.put(mContext.getString(R.string.pipeline_current_page), currentPage);
            // A fresh PageLoadTime has to be installed before the tracking call and before the
            // getPageLoadTime calls below, so each page view times its own load instead of adding
            // to the previous page's timer.
            Analytics.getInstance().setPageLoadTime(new PageLoadTime());
            Analytics.getInstance().trackWithoutSending(Events.PAGE_VIEW, eventMap);
            // pageLoadEvents is the number of load events the timer should expect for this page,
            // and the increment right after counts the page view itself as the first of them.
            Analytics.getInstance().getPageLoadTime().trackPageLoadTime(pageLoadEvents);
            Analytics.getInstance().getPageLoadTime().incrementLoadEvents();
        }
        return eventMap;
    }


    public HashMap<String, Object> withTune(Title title) {
        HashMap<String, Object> tuneMap = new HashMap<>();

        return tuneMap;
    }


    /**
     * Minimal playback map carrying only the category and initiated-by entries.
     */
    public HashMap<String, Object> withPause() {
        HashMap<String, Object> pauseMap = new HashMap<>();
        pauseMap.put(mContext.getString(R.string.pipeline_category), PLAYBACK);
        pauseMap.put(mContext.getString(R.string.pipeline_initiated_by), USER);
        return pauseMap;
    }

    /**
     * An unpause reports the same map as a pause, so receivers cannot tell the two apart from this
     * map alone.
     */
    public HashMap<String, Object> withUnPause() {
        return withPause();
    }

    public HashMap<String, Object> withBTMData(boolean isBtmSuccess) {
        HashMap<String, Object> apiCallMap = new HashMap<>();

        return apiCallMap;
    }

    public void withLoginResumeData(boolean isResumeSuccess, ApiData apiData) {
    }

    /**
     * Download start or stop, attributed to the application. It carries Download, Identifiers and
     * Stream payloads, each built from the same title and delivery; a null delivery is looked up
     * from the title.
     */
    public HashMap<String, Object> downloadStartStopCall(Title title, Delivery delivery) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_download));

        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_application));

        // Download
        Download download = getDownload(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_download), download);

        // Identifiers
        Identifiers identifiers = getIdentifier(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);

        // Stream
        Stream stream = getStream(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_stream), stream);

        return pData;
    }

    /**
     * Same payload as downloadStartStopCall, but attributed to the user because pause and resume
     * come from user actions.
     */
    public HashMap<String, Object> downloadPauseResumeCall(Title title, Delivery delivery) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_download));

        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_user));

        // Download
        Download download = getDownload(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_download), download);

        // Identifiers
        Identifiers identifiers = getIdentifier(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);

        // Stream
        Stream stream = getStream(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_stream), stream);

        return pData;
    }

    /**
     * Download failure, attributed to the application, with the same Download, Identifiers and
     * Stream payloads as a start or stop.
     */
    public HashMap<String, Object> downloadFailed(Title title, Delivery delivery) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_download));

        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_application));

        // Download
        Download download = getDownload(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_download), download);

        // Identifiers
        Identifiers identifiers = getIdentifier(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);

        // Stream
        Stream stream = getStream(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_stream), stream);


        return pData;
    }

    /**
     * Deletion is attributed to the user and, unlike the other download maps, carries an Operation
     * instead of a Download payload.
     */
    public HashMap<String, Object> downloadDeleteCall(Title title, Delivery delivery) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_download));

        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_user));

        // Identifiers
        Identifiers identifiers = getIdentifier(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);

        // Operation
        Operation operation = new Operation(true);
        operation.setType(mContext.getString(R.string.pipeline_content_selection));
        pData.put(mContext.getString(R.string.pipeline_operation), operation);

        // Stream
        Stream stream = getStream(title, delivery);
        pData.put(mContext.getString(R.string.pipeline_stream), stream);

        return pData;
    }

    /**
     * Caller-supplied category and initiated-by values are stored as given, with no resource
     * lookup, next to a Modal carrying the name and type.
     */
    public HashMap<String, Object> modalViewCall(String name, String type, String initiatedBy, String category) {
        HashMap<String, Object> pData = new HashMap<>();


        // Category
        pData.put(mContext.getString(R.string.pipeline_category), category);
        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), initiatedBy);

        // Modal
        Modal modal = new Modal();
        modal.setName(name);
        modal.setType(type);

        pData.put(mContext.getString(R.string.pipeline_modal), modal);

        return pData;
    }

    /**
     * Generic content-selection map. Identifiers and Stream are derived from the content when it
     * is a Title or a Series; any other content, including null, gets empty Identifiers and Stream
     * objects so that both keys are always present.
     */
    public HashMap<String, Object> selectCall(String category, String initiatedBy, String type, Content content, Delivery delivery) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), category);
        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), initiatedBy);

        // Identifiers
        Identifiers identifiers = new Identifiers();
        // A Series is reduced to its first season's first episode. If the series has no seasons or
        // episodes, getTitleFromSeries returns null and getIdentifier returns empty identifiers.
        if (content instanceof Title) {
            identifiers = getIdentifier((Title) content, delivery);
        } else if(content instanceof Series){
            identifiers = getIdentifier(getTitleFromSeries((Series) content), delivery);
        }
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);

        // Operation
        Operation operation = new Operation();
        operation.setType(type);

        pData.put(mContext.getString(R.string.pipeline_operation), operation);

        // Stream
        Stream stream = new Stream();
        // Mirrors the identifier branch above, so the stream always describes the same title as
        // the identifiers.
        if(content instanceof Title){
            stream = getStream((Title)content, delivery);
        }else if(content instanceof Series){
            stream = getStream(getTitleFromSeries((Series) content), delivery);
        }
        pData.put(mContext.getString(R.string.pipeline_stream), stream);
        return pData;
    }

    /**
     * Selection map without content. The Operation carries only the type, plus a Selected element
     * when a name is given.
     */
    public HashMap<String, Object> selectionCall(String category, String initiatedBy, String type, String elementName) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), category);
        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), initiatedBy);

        // Operation
        Operation operation = new Operation();
        operation.setType(type);

        // A null element name leaves Operation without a Selected value rather than one with a
        // null name.
        if(elementName != null) {
            Selected selected = new Selected();
            selected.setViewElementName(elementName);
            operation.setSelected(selected);
        }
        pData.put(mContext.getString(R.string.pipeline_operation), operation);
        return pData;
    }

    /**
     * Same as the four-argument form with no element name.
     */
    public HashMap<String, Object> selectionCall(String category, String initiatedBy, String type) {
        return selectionCall(category, initiatedBy, type, null);
    }


    /**
     * Device registration or removal selection: always navigation by the user, with the context
     * and operation supplied by the caller.
     */
    public HashMap<String, Object> selectRegisterRemoveDevice(PipelineContext context, Operation operation) {
        HashMap<String, Object> pData = new HashMap<>();
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_navigation));
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_user));
        pData.put(mContext.getString(R.string.pipeline_context), context);
        pData.put(mContext.getString(R.string.pipeline_operation), operation);
        return pData;
    }

    /**
     * A content selection from the download flow, attributed to the user.
     */
    public HashMap<String, Object> selectDownloadCall(String type, Content content, Delivery delivery) {
        HashMap<String, Object> pData = selectCall(DOWNLOAD, USER, type, content, delivery);
        return pData;
    }

    /**
     * Record selection with no delivery, so the stream is built from a delivery looked up from the
     * content's title; the caller's context is then added to the map.
     */
    public HashMap<String, Object> selectRecordCall(String type, Content content, PipelineContext context) {
        HashMap<String, Object> pData = selectCall(NAVIGATION, USER, type, content, null);
        pData.put(mContext.getString(R.string.pipeline_context), context);
        return pData;
    }

    /**
     * Search-result selection. selectionCall puts no identifiers in the map, so the TMS
     * identifiers built from the raw id and series id here are the only ones it carries.
     */
    public HashMap<String, Object> selectSearchCall(String id, String seriesId) {
        HashMap<String, Object> data = selectionCall(NAVIGATION, USER, SEARCH_TYPE, SEARCH_SELECT);
        // The ids come straight from the caller and are not checked against any Title.
        Identifiers identifiers = new Identifiers(id, TMS, seriesId, TMS);
        data.put(mContext.getString(R.string.pipeline_identifiers), identifiers);
        return data;
    }

    /**
     * Search-filter selection: the filter category is both the Selected element name and the
     * Search type.
     */
    public HashMap<String, Object> selectSearchFilterCall(String searchText, String results, String category) {
        HashMap<String, Object> data = selectionCall(NAVIGATION, USER, SEARCH_FILTER_TYPE, category);
        Search search = new Search(mContext);
        search.setText(searchText);
        search.setResults(results);
        search.setType(category);
        // The result count is the number of pipe-separated entries. For example, "a|b|c" gives 3,
        // and "a|b|" gives 2 because split drops trailing empty strings. Null or empty results
        // leave the count unset.
        if(!TextUtils.isEmpty(results)) {
            String[] resultsArray = results.split(SPLIT_STRING_PIPE);
            if (resultsArray != null) {
                search.setNumberOfSearchResults(resultsArray.length);
            }
        }
        data.put(mContext.getString(R.string.pipeline_search), search);
        return data;
    }

    /**
     * Record result reported by the application. Identifiers and stream come from the title with a
     * delivery looked up from it.
     */
    public HashMap<String, Object> recordCall(EventName eventName, Title title) {
        HashMap<String, Object> pData = new HashMap<>();
        // Category
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(R.string.pipeline_navigation));
        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(R.string.pipeline_application));
        // PipelineContext
        PipelineContext context = new PipelineContext(mContext.getString(R.string.pipeline_record_type), 3, 3);
        pData.put(mContext.getString(R.string.pipeline_context), context);
        // Operation
        Operation operation = new Operation(eventName == EventName.RECORD_ACTION_SUCCESS);
        operation.setType(mContext.getString(R.string.pipeline_record_type));
        pData.put(mContext.getString(R.string.pipeline_operation), operation);
        // Identifiers
        Identifiers identifiers = getIdentifier(title, null);
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);
        // Stream
        Stream stream = getStream(title, null);
        pData.put(mContext.getString(R.string.pipeline_stream), stream);
        return pData;
    }

    /**
     * Watchlist selection built on selectCall, with a watchlist context added.
     */
    public HashMap<String, Object> selectAddWatchlistCall(Content content, Delivery delivery) {
        HashMap<String, Object> pData = selectCall(NAVIGATION, USER, WATCHLIST_TYPE, content, delivery);
        PipelineContext context = new PipelineContext(WATCHLIST_TYPE, 1, 2);
        pData.put(mContext.getString(R.string.pipeline_context), context);
        // clears the operation set by selectCall
        pData.put(mContext.getString(R.string.pipeline_operation), null);
        return pData;
    }

    /**
     * Device register or unregister result. apiCall is given a null title, so its identifiers and
     * stream are empty.
     */
    public HashMap<String, Object> apiRegisterUnregisterDevice( EventName eventName, String type) {
        HashMap<String, Object> pData = apiCall(R.string.pipeline_navigation, R.string.pipeline_application, null);
        PipelineContext context = new PipelineContext(type, 2, 2);
        pData.put(mContext.getString(R.string.pipeline_context), context);
        // Either success event counts as success for whichever action this is; every other event
        // name is a failure.
        boolean deviceActionSuccess = eventName == EventName.REMOVE_DEVICE_SUCCESS
                || eventName == EventName.REGISTER_DEVICE_SUCCESS;
        Operation operation = new Operation(type, deviceActionSuccess);
        pData.put(mContext.getString(R.string.pipeline_operation), operation);
        return pData;
    }

    /**
     * The event name arrives as a string, so success is decided by comparing it with the
     * WATCHLIST_SUCCESS tag. A null or unknown name counts as a failure.
     */
    public HashMap<String, Object> apiWatchlistSuccessFailureCall(String eventName, Title title) {
        HashMap<String, Object> pData = apiCall(R.string.pipeline_navigation, R.string.pipeline_application, title);
        PipelineContext context = new PipelineContext(WATCHLIST_TYPE, 2, 2);
        pData.put(mContext.getString(R.string.pipeline_context), context);
        Operation operation = new Operation(EventName.WATCHLIST_SUCCESS.tag().equals(eventName));
        pData.put(mContext.getString(R.string.pipeline_operation), operation);
        return pData;
    }

    /**
     * category and initatedBy are string resource ids, not text; they are resolved through the
     * Context. A null title yields empty Identifiers and Stream objects.
     */
    public HashMap<String, Object> apiCall(int category, int initatedBy, Title title) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), mContext.getString(category));

        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), mContext.getString(initatedBy));

        // Identifiers
        Identifiers identifiers = getIdentifier(title, null);
        pData.put(mContext.getString(R.string.pipeline_identifiers), identifiers);

        // Stream
        Stream stream = getStream(title, null);
        pData.put(mContext.getString(R.string.pipeline_stream), stream);

        return pData;
    }

    /**
     * Close map holding only the caller's category and initiated-by values.
     */
    public HashMap<String, Object> closeViewCall(String category, String initiatedBy) {
        HashMap<String, Object> pData = new HashMap<>();

        // Category
        pData.put(mContext.getString(R.string.pipeline_category), category);

        // Initiated By
        pData.put(mContext.getString(R.string.pipeline_initiated_by), initiatedBy);

        return pData;
    }

    public void closeViewTrack() {
    }

    /**
     * Search map keyed by R.string.category and R.string.initiated_by, unlike the other builders
     * here, which use the pipeline_ resource keys.
     */
    public HashMap<String, Object> searchCall(String searchText, String results, String category) {
        HashMap<String, Object> data = new HashMap<>();

        // Category
        data.put(mContext.getString(R.string.category), NAVIGATION);
        // Initiated By
        data.put(mContext.getString(R.string.initiated_by), USER);

        // Search
        Search search = new Search(mContext);
        search.setText(searchText);
        search.setResults(results);
        search.setType(category);
        // Counts the results the same way as selectSearchFilterCall. For example, "x|y" gives 2,
        // and null or empty results leave the count unset.
        if(!TextUtils.isEmpty(results)) {
            String[] resultsArray = results.split(SPLIT_STRING_PIPE);
            if (resultsArray != null) {
                search.setNumberOfSearchResults(resultsArray.length);
            }
        }
        data.put(mContext.getString(R.string.pipeline_search), search);

        // Operation
        Operation operation = new Operation();
        operation.setType(SEARCH_TYPE);
        data.put(mContext.getString(R.string.pipeline_operation), operation);
        return data;
    }

    /**
     * For a non-null title, fills the title id and series id and marks both as TMS ids; a null
     * title gives empty identifiers.
     */
    private Identifiers getIdentifier(Title title, Delivery delivery) {
        Identifiers identifiers = new Identifiers();
        if (title != null) {
            if (delivery == null) {
                delivery = AnalyticsEvent.getValidDelivery(title);
            }

            identifiers.setId(title.getTitleId());
            identifiers.setSeriesId(title.getSeriesId());
            identifiers.setIdType(TMS);
            identifiers.setSeriesIdType(TMS);
        }
        return identifiers;
    }

    /**
     * Builds a Stream from a title. The DRM type is set for any non-null title. Type, format, URI
     * and entitlement are added only when a delivery is given or can be found from the title.
     */
    private Stream getStream(Title title, Delivery delivery) {
        Stream stream = new Stream();

        if (title != null) {
            if (delivery == null) {
                delivery = AnalyticsEvent.getValidDelivery(title);
            }
            stream.setDrmType(mContext.getString(R.string.pipeline_cisco_drm));

            if (delivery != null) {
                stream.setType(AnalyticsEvent.getPlaybackType(delivery));
                // HD is reported only when the delivery has an HD format; every other delivery is
                // reported as SD.
                stream.contentFormat(delivery.hasHDFormat() ? "HD" : "SD");
                stream.contentUri(delivery.getIpStreamURI());
                stream.setEntitled(delivery.getEntitledFlag());
            }
        }
        return stream;
    }

    private Stream getStream(Series series, Delivery delivery) {
        Stream stream = new Stream();
        if (series != null) {
            if (!Utils.isEmpty(series.getSeasons())) {
                Season season = series.getSeasons().get(0);
                if (delivery == null && season != null) {
                    if (!Utils.isEmpty(season.getEpisodes())) {
                        Title episode = season.getEpisodes().get(0);
                        delivery = AnalyticsEvent.getValidDelivery(episode);
                    }
                }
                stream = getStream(getTitleFromSeries(series), delivery);
            }
        }
        return stream;
    }

    /**
     * Builds a Download payload from the title's expiration, the delivery's playback quality and
     * whether a resume bookmark exists. A null title gives a default Download.
     */
    private Download getDownload(Title title, Delivery delivery) {
        Download download = new Download();

        if (title != null) {
            if (delivery == null) {
                delivery = AnalyticsEvent.getValidDelivery(title);
            }
            // A zero bookmark on the title falls back to the one saved in the persistent cache for
            // the same title id. For example, 0 on the title and 120 in the cache counts as
            // present.
            long bookmark = title.getBookmark();
            if (bookmark == 0) {
                bookmark = SpectrumCache.getInstance().getPersistentCache().getBookmark(title.getTitleId());
            }
            boolean bookmarkPresent = bookmark > 0;
            String playbackQuality = AnalyticsEvent.getPlaybackQuality(delivery);
            long expirationTime = 0;
            // A title without an end date reports an expiration time of 0.
            if (title.getEndDate() != null) {
                expirationTime = title.getMillisecondsUntilExpiration();
            }
            download = new Download(expirationTime, playbackQuality, bookmarkPresent);
        }
        return download;
    }

    /**
     * Returns the first episode of the first season, or null when the series, its season list, the
     * first season or its episode list is null or empty.
     */
    private Title getTitleFromSeries(Series series) {
        if (series != null) {
            if(!Utils.isEmpty(series.getSeasons())) {
                Season season = series.getSeasons().get(0);
                if(season != null && !Utils.isEmpty(season.getEpisodes())) {
                    return season.getEpisodes().get(0);
                }
            }
        }
        return null;
    }

    /**
     * Builds the video-start map and replaces mStream with a Stream for this start, so whatever
     * state the previous Stream held is not carried over.
     */
    public HashMap<String, Object> withVideoStart(Double bitrateValue, Title title) {
        HashMap<String, Object> videoStartMap = new HashMap<>();
        videoStartMap.put(mContext.getString(R.string.pipeline_category), PLAYBACK);
        videoStartMap.put(mContext.getString(R.string.pipeline_initiated_by), APPLICATION);

        // A new stream is built for every start.
        if (title != null) {
            Delivery validDelivery = AnalyticsEvent.getValidDelivery(title);

            boolean closedCaptioningCapable = false;
            boolean entitled = false;
            // Download is the default type. Linear is checked before VOD, so a delivery flagged as
            // both is reported as linear, and a title with no valid delivery stays download with
            // captioning and entitlement false.
            String type = DOWNLOAD;
            if (validDelivery != null) {
                closedCaptioningCapable = !com.lanrofen.core.util.TextUtils.isEmpty(validDelivery.getCC());
                entitled = validDelivery.getEntitledFlag();
                if (validDelivery.getIsLinear()) {
                    type = LINEAR;
                } else if (validDelivery.getIsVOD()) {
                    type = VOD;
                }
            }
            // Type, entitlement and captioning come from the title being started.
            mStream = new Stream().bookmarkPosition(0).
                    closedCaptioningCapable(closedCaptioningCapable).
                    contentFormat(HLS).
                    drmType(ENCRYPTED).
                    entitled(entitled).
                    scrubbingCapability(ALL).
                    type(type).
                    drmType(AES);
        } else {
            mStream = new Stream().bookmarkPosition(0).
                    contentFormat(HLS).
                    drmType(ENCRYPTED).
                    scrubbingCapability(ALL).
                    drmType(AES);
        }

        Identifiers identifiers;
        if (title != null) {
            // The id is the title's symphony content id turned into a string, and the current time
            // is attached to the identifiers. With no title, both ids are null but the TMS types
            // and timestamp are still set.
            identifiers = new Identifiers(String.valueOf(title.getSymphonyContentId()), TMS, title.getSeriesId(), TMS, System.currentTimeMillis());
        } else {
            identifiers = new Identifiers(null, TMS, null, TMS, System.currentTimeMillis());
        }

        // The content URI is refreshed on every start
        mStream.setContentUri(mStreamUri);

        videoStartMap.put(mContext.getString(R.string.pipeline_stream), mStream);
        videoStartMap.put(mContext.getString(R.string.pipeline_identifiers), identifiers);
        // The bitrate passed in is wrapped as given; this method does not convert it or read
        // mCurrentBitrate.
        BitRate bitRate = new BitRate(bitrateValue);
        videoStartMap.put(mContext.getString(R.string.pipeline_bit_rate), bitRate);
        return videoStartMap;
    }

    public void VideoFailedCall(NexPlayer.NexErrorCode errorCode) {
    }

    /**
     * Stop map with only the playback category and the application as initiator.
     */
    public HashMap<String, Object> withVideoStop() {
        HashMap<String, Object> videoStopMap = new HashMap<>();


        videoStopMap.put(mContext.getString(R.string.pipeline_category), PLAYBACK);
        videoStopMap.put(mContext.getString(R.string.pipeline_initiated_by), APPLICATION);
        return videoStopMap;
    }

    public void trickPlayStartCall(Integer scrubStartPosition) {
    }

    public void trickPlayStopCall(Integer scrubStopPosition) {

    }

    private String getScrubType(Integer scrubStopPosition) {
        return scrubStopPosition > mScrubStartPosition? FAST_FORWARD : REWIND;
    }

    public void videoStopCall(String eventName) {
    }

    public void trackBufferingStart() {
    }

    public void trackBufferingStop() {
    }

    public void trackBitrateUpDownShift(Events event) {
    }

    /**
     * Takes effect only when withVideoStart next runs; Streams that were already built keep their
     * URI.
     */
    public void setStreamUri(String uri) {
        mStreamUri = uri;
    }

    /**
     * Adds API response details to an existing map under the raw key constants, not resource
     * strings. A null apiData leaves the map unchanged.
     */
    public void addApiDataToMap(HashMap<String, Object> eventMap, ApiData apiData) {
        if (apiData != null) {
            // The response code is stored as text, so an int code such as 404 becomes "404".
            eventMap.put(RESPONSE_CODE, String.valueOf(apiData.getApiResponseCode()));
            eventMap.put(RESPONSE_TEXT, apiData.getApiException());
            // If reading the response time throws NumberFormatException, the time entry is skipped
            // and a warning is logged, while the entries already added stay.
            try {
                eventMap.put(RESPONSE_TIME, apiData.getApiResponseTimeMS());
            } catch (NumberFormatException e) {
                Log.w(LOG_TAG, e.getMessage());
            }

            // The API name is parsed as a URI so that its host and query string can be stored as
            // separate entries next to the full name. A name with no query gives a null query
            // entry.
            if (apiData.getApiName() != null) {
                Uri uri = Uri.parse(apiData.getApiName());
                if (uri != null) {
                    eventMap.put(API_NAME, apiData.getApiName());
                    eventMap.put(HOST, uri.getHost());
                    eventMap.put(QUERY_PARAMETERS, uri.getQuery());
                }
            }
        }
    }

    public static boolean isPipelineEnabled() {
        return false;
    }

    /**
     * Stores the bitrate in bytes; the shift counts are accepted but not stored here.
     */
    public void updatePipelineBitrate(long currentBitrate, long trackUpShiftCount, long trackDownShiftCount) {
        try {
            // Integer division by 8 truncates. For example, 4,000,000 gives 500,000 and 1,000,007
            // gives 125,000.
            mCurrentBitrate = currentBitrate / BITS;
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Error updating pipeline bitrate", exception);
        }
    }

    /**
     * Returns the value from the latest updatePipelineBitrate call, or 0 if it has never been
     * called.
     */
    public long getCurrentBitrate() {
        return mCurrentBitrate;
    }

    public void updatePipelineNetworkStatus(String status) {
    }

    public void updatePipelinePlayerDisplayType(boolean miniPlayer) {
    }

    /**
     * EventBus calls this on each ConnectivityChangeEvent while the instance is registered.
     * Nothing changes unless the pipeline is enabled.
     */
    public void onEvent(final ConnectivityChangeEvent connectivityChangeEvent) {
        if (isPipelineEnabled()) {
            // Only an IN_HOME change counts as on-net; every other change value is treated as
            // off-net.
            if (connectivityChangeEvent.getChange() == ConnectivityChangeEvent.AccountChange.IN_HOME) {
                mNetworkStatus = Key.APP_NETWORK_CONTEXT_ON_NET.tag();
            } else {
                mNetworkStatus = Key.APP_NETWORK_CONTEXT_OFF_NET.tag();
            }
            // Passes the new status on after mNetworkStatus has been updated, so both hold the
            // same value.
            updatePipelineNetworkStatus(mNetworkStatus);
        }
    }


    public void onEventAsync(AnalyticsEvent analyticsEvent) {
    }
    
}
