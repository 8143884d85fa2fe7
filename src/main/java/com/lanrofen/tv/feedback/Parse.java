/*
 * Connects the feedback feature to a Parse backend: it initializes the SDK once, fetches feedback
 * categories and display rules into the persistent cache, and submits user feedback. refreshParse
 * starts getCategories and getDisplayRules, which both run in the background. Categories are
 * stored as a JSON name list in the cache and as objects pinned in the local datastore, while the
 * rule is stored as JSON together with the time of the fetch. submitFeedback finds the pinned
 * category whose name matches the user's choice and saves a submission that references it. A fetch
 * error zeroes the launch counter and the last-fetch time, so the next refresh fetches again.
 */
package com.lanrofen.tv.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.lanrofen.common.Log;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.common.services.NetworkStatus;
import com.lanrofen.common.util.EncryptionUtil;
import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.google.gson.Gson;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Parse {

    private static final String LOG_TAG = com.lanrofen.tv.feedback.Parse.class.getSimpleName();

    private static final String PARSE_DISPLAY_RULES = "displayRules";
    private static final String PARSE_CATEGORY_OBJECT = "feedbackCategory";
    private static final String PARSE_CATEGORY_ORDER = "order";
    private static final String PARSE_CATEGORY_TEXT = "name";

    private static final String PARSE_AND_OS_TYPE = "Android";
    private static final String PARSE_KINDLE_OS_TYPE = "Kindle";
    private static final String PARSE_SUBMISSION_OBJECT = "feedbackSubmission";
    private static final String PARSE_KEY_CATEGORY = "category";
    private static final String PARSE_KEY_DEVICETYPE = "deviceType";
    private static final String PARSE_KEY_DEVICEID = "deviceID";
    private static final String PARSE_KEY_FEEDBACK = "feedback";
    private static final String PARSE_KEY_CONNECTION = "connectionType";
    private static final String PARSE_KEY_OSVERSION = "osVersion";
    private static final String PARSE_KEY_OSTYPE = "osType";
    private static final String PARSE_KEY_APPVERSION = "appVersion";
    private static final String PARSE_KEY_STORAGE = "availableStorage";
    private static final String PARSE_KEY_ACCOUNT = "accountNumber";
    private static final String PARSE_KEY_EMAIL = "email";

    private static final String FEEDBACK_CATEGORIES = "FEEDBACK_CATEGORIES";

    /**
     * Only one display-rules object is requested.
     */
    private static final int LIMIT = 1;
    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000, the minimum gap between
     * fetches.
     */
    private static final int FOUR_HOURS = 14400000;

    /**
     * Set only after a successful initialize; while it is false, refreshParse retries
     * initialization on each call and does nothing else.
     */
    private static boolean parseInitialized = false;

    /**
     * initialize Parse once and refresh feedback data at most every four hours
     */

    public static void refreshParse(Context context) {
        if(!parseInitialized) {
            try {
                // Without a Parse URL the SDK stays uninitialized and the method returns below, so
                // a later call tries again.
                if (ServiceHelper.isParseUrlAvailable()) {
                    com.parse.Parse.initialize(new com.parse.Parse.Configuration.Builder(context)
                            .applicationId("YOUR_PARSE_APPLICATION_ID")
                            .clientKey("YOUR_PARSE_CLIENT_KEY")
                            .enableLocalDataStore()
                            .server(ServiceHelper.getParseUrl())
                            .build()
                    );
                    parseInitialized = true;
                }
            } catch (Exception e) {
                android.util.Log.e(LOG_TAG, "Failed to initialize parse" + e.getMessage());
                parseInitialized = false;
            }
            if(!parseInitialized) {
                return;
            }
        }
        // A saved time of 0 forces a refresh. Otherwise a refresh needs four hours since the last
        // one: if the time was saved at T, a call at T+3h skips and a call at T+4h fetches.
        // Nothing is fetched while the network is unavailable.
        long timeSaved = SpectrumCache.getInstance().getPersistentCache().getLastFeedbackDataCall();
        long lastSavedPlusFour = timeSaved + FOUR_HOURS;
        long now = new Date().getTime();
        if (NetworkConnectivityChecker.getInstance().getNetworkStatus() == NetworkStatus.AVAILABLE &&
                (timeSaved == 0 || now >= lastSavedPlusFour)) {
            Log.d(LOG_TAG, "Refresh feedback data");
            // Both queries run asynchronously, and only the display-rules result updates the
            // last-fetch time.
            getCategories();
            getDisplayRules();
        }
    }

    private static void resetCounterOnError() {
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        // Zeroing the launch count restarts the count that checkLaunchCount compares with the
        // rule's frequency, and zeroing the last-fetch time makes the next refreshParse fetch
        // again.
        persistentCache.setLaunchCountAfterFeedback(0);
        persistentCache.setLastFeedbackDataCall(0);
    }

    private static void getCategories() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(PARSE_CATEGORY_OBJECT);
        // Sorting by the order field keeps the same order in the cached names and in the pinned
        // objects.
        query.orderByAscending(PARSE_CATEGORY_ORDER);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> parseObjects, ParseException e) {
                if (e != null) {
                    //save counter to 0, as not to hit feedback without data
                    resetCounterOnError();
                    Log.e(LOG_TAG, "Error getting categories.", e);
                }
                if (parseObjects == null || parseObjects.isEmpty()) {
                    // Nothing fetched: keep the pinned categories that match the cached name list.
                    return;
                }
                // The name list is written to the cache at once, while the pinned objects are
                // replaced only after the asynchronous unpin finishes.
                saveFeedbackCategoryList(parseObjects);
                // Pinning under FEEDBACK_CATEGORIES happens only if unpinning succeeds. The pinned
                // copies are what findParseFeedbackCategoryAndSubmit reads.
                ParseObject.unpinAllInBackground(FEEDBACK_CATEGORIES, new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            //save counter to 0, as not to hit feedback without data
                            resetCounterOnError();
                            Log.e(LOG_TAG, "Error unpinning categories.", e);
                        } else {
                            ParseObject.pinAllInBackground(FEEDBACK_CATEGORIES, parseObjects);
                        }
                    }
                });
            }
        });
    }

    /**
     * get Display Rules
     */
    private static void getDisplayRules() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(PARSE_DISPLAY_RULES);
        // Rules are filtered to osType Android and limited to a single object.
        query.whereEqualTo(PARSE_KEY_OSTYPE, PARSE_AND_OS_TYPE);
        query.setLimit(LIMIT);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjectList, ParseException e) {
                if (e != null) {
                    //save counter to 0, as not to hit feedback without data
                    resetCounterOnError();
                    Log.e(LOG_TAG, "Error getting displayRules", e );
                }
                if (parseObjectList != null && parseObjectList.size() > 0) {
                    ParseObject parseObject = parseObjectList.get(0);
                    // The first object is turned into a rule and saved as JSON, together with the
                    // current time as the last fetch.
                    FeedBackDisplayRule rule = FeedbackDisplayRuleParser.getRule(parseObject);
                    saveFeedbackDisplayRules(rule);
                }
            }
        });
    }

    /**
     * save feedbackCategories
     */
    private static void saveFeedbackCategoryList(List<ParseObject> feedbackCategories) {

        // Each object's name is taken in query order, and the list is saved as the JSON of a
        // FeedbackCategories.
        List<String> categories = new ArrayList<>();

        for (ParseObject parseObject : feedbackCategories
                ) {

            Object category = parseObject.get(PARSE_CATEGORY_TEXT);
            categories.add(category.toString());
        }
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

        FeedbackCategories feedbackCategoryList = new FeedbackCategories(categories);
        persistentCache.setFeedbackCategories(feedbackCategoryList.toJson());

    }

    /**
     * save feedback display rules
     */
    private static void saveFeedbackDisplayRules(FeedBackDisplayRule rule) {

        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

        Gson gson = new Gson();
        // This JSON is what FeedbackModalHelper.getFeedbackDisplayRules parses back.
        persistentCache.setFeedbackDisplayRules(gson.toJson(rule));

        // save last network call to parse time
        persistentCache.setLastFeedbackDataCall(new Date().getTime());
    }


    public static void submitFeedback(final FeedBack feedBack) {

        // The lookup and the save both run in the background and report nothing back to the
        // caller.
        findParseFeedbackCategoryAndSubmit(feedBack);
    }

    /**
     * send local data to Parse
     */

    private static void sendFeedback(FeedBack feedback, ParseObject feedbackCategory) {
        // Without a matched category, no submission object is created.
        if (feedbackCategory != null) {

            ParseObject parseFeedback = new ParseObject(PARSE_SUBMISSION_OBJECT);

            PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

            String appVersion ="2.4.5";

            String account = persistentCache.getAccount();
            // A cached account is encrypted before sending; a null account is sent as an empty
            // string.
            account= account!=null?EncryptionUtil.encrypt(account):"";

            String connectionType;
            NetworkConnectivityChecker instance = NetworkConnectivityChecker.getInstance();
            // With a live network, the current link decides between WIFI and MOBILE. Otherwise the
            // last available type is used, and any type other than TYPE_WIFI is reported as
            // MOBILE.
            if (instance.getNetworkStatus() == NetworkStatus.AVAILABLE) {
                connectionType = instance.isConnectionWifi() ? "WIFI" : "MOBILE";
            } else {
                int lastAvailable = instance.getLastAvailableType();
                connectionType = (lastAvailable == ConnectivityManager.TYPE_WIFI) ? "WIFI" : "MOBILE";

            }
            VersionInfoFeedback versionInfoFeedback = new VersionInfoFeedback();
            parseFeedback.put(PARSE_KEY_ACCOUNT, account);
            parseFeedback.put(PARSE_KEY_APPVERSION, appVersion);
            parseFeedback.put(PARSE_KEY_STORAGE, MemoryUtil.getAvailableInternalMemorySize());
            // The category is stored as the pinned ParseObject itself, not as its name.
            parseFeedback.put(PARSE_KEY_CATEGORY, feedbackCategory);
            parseFeedback.put(PARSE_KEY_CONNECTION, connectionType);
            parseFeedback.put(PARSE_KEY_DEVICEID, DeviceProperties.getInstance().getDeviceUuid());
            parseFeedback.put(PARSE_KEY_DEVICETYPE, Build.MODEL);
            parseFeedback.put(PARSE_KEY_EMAIL, EncryptionUtil.encrypt(feedback.getEmail()));
            parseFeedback.put(PARSE_KEY_FEEDBACK, feedback.getMessage());
            // osType is Kindle on Amazon devices and Android otherwise.
            if(versionInfoFeedback.isAmazonDevice()) {
                parseFeedback.put(PARSE_KEY_OSTYPE, PARSE_KINDLE_OS_TYPE);
            } else {
                parseFeedback.put(PARSE_KEY_OSTYPE, PARSE_AND_OS_TYPE);
            }
            parseFeedback.put(PARSE_KEY_OSVERSION, Build.VERSION.RELEASE);

            parseFeedback.saveInBackground();
        }

    }
    /**
     * finds the category selected using the local set of categories and initiates api call
     */
    private static void findParseFeedbackCategoryAndSubmit(final FeedBack feedback) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery(PARSE_CATEGORY_OBJECT);
        query.orderByAscending(PARSE_CATEGORY_ORDER);
        // Reads the categories that getCategories pinned, so submission uses the last successful
        // fetch rather than a network query.
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjectList, ParseException e) {
                if (e != null) {
                    //save counter to 0, as not to hit feedback without data
                    resetCounterOnError();
                    Log.e(LOG_TAG, "Error getting categories from localDataStore.", e);
                }
                if (parseObjectList != null && !parseObjectList.isEmpty()) {

                    for (ParseObject parseObject : parseObjectList) {
                        // The first pinned category whose name equals the user's chosen category
                        // is sent; if none matches, nothing is submitted.
                        if (parseObject.get(PARSE_CATEGORY_TEXT).equals(feedback.geCategory())) {
                            sendFeedback(feedback, parseObject);
                            break;
                        }
                    }
                }
            }
        });
    }
}
