/*
 * String constants for request header names, header values, query parameter keys and response keys
 * used when building service calls, plus toParam, which turns a boolean into the matching true or
 * false string. Each field is a public static final String, so callers use the names directly
 * without creating an instance.
 */
package com.lanrofen.core.service;

public class ServiceParams {

    /**
     * Authentication / Security header params
     */
    public static final String USERID = "userId";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    /**
     * Takes TOKEN_TYPE_STREAM or TOKEN_TYPE_DOWNLOAD as its value.
     */
    public static final String TOKEN_TYPE = "tokenType"; // stream or download
    public static final String DELIVERY_TYPES = "deliveryTypes";
    public static final String DELIVERY_IDS = "deliveryIds";
    /**
     * TRUE_VALUE and FALSE_VALUE are the only strings toParam returns.
     */
    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";
    public static final String DOWNLOAD_ONLY = "downloadOnly";

    /**
     * Service header params
     */
    public static final String COOKIE = "Cookie";
    /**
     * Ends with an equals sign, so it is a prefix that a session value is appended to in order to
     * form a cookie pair, not a bare key.
     */
    public static final String CHARTER_SESSION_ID = "chtrsessionid=";
    public static final String X_XSRF_TOKEN_KEY = "X-XSRF-TOKEN";
    /**
     * Holds a whole name=value pair rather than only a value.
     */
    public static final String XSRF_TOKEN_VALUE = "XSRF-TOKEN=1";
    public static final String NO_CACHE = "no-cache";
    public static final String CREDENTIAL = "Credential";
    public static final String CUSTOMER_TYPE = "customerType";
    public static final String UNIVERSITY_CUSTOMER_TYPE ="CB-Bulk";

    /**
     * Service Response Keys
     */
    public static final String DESCRIPTION = "description";
    public static final String START_DATE = "startDate";
    public static final String PERIOD_MINUTES = "periodMinutes";
    public static final String LOOK_AHEAD_MIN = "lookAheadMin";
    public static final String MAX_COUNT = "maxCount";
    public static final String CHANNEL_LINEUP_ID = "channelLineupId";
    public static final String PROVIDER_ID = "providerId";
    public static final String CHANNEL_ID = "channelId";
    public static final String INCLUDE_ALL = "includeAll";
    public static final String CONTACT = "contact";
    public static final String DISPLAY_ATTRIBUTES = "displayAttributes";

    public static final String FOLDER_ID = "folderId";
    public static final String MATERIAL_ID = "materialId";
    public static final String TOKEN_KEY = "token";
    public static final String SEARCH_TERM_KEY = "searchTerm";
    /**
     * Service Query Params
     */
    public static final String TOKEN_TYPE_STREAM = "stream";
    public static final String TOKEN_TYPE_DOWNLOAD = "download";
    public static final String DEVICE_ID = "deviceId";

    public static final String HEADEND = "headEnd";
    public static final String MAX_RESULTS = "maxResults";
    public static final String MAX_VOD_RESULTS ="maxVodResults";
    /**
     * The query key is the short form fl, not the constant's name.
     */
    public static final String FIELD_LIST = "fl";
    public static final String INCLUDE_RT_REVIEWS = "includeRTReviews";
    public static final String RT_REVIEWS_LIMIT = "rtReviewsLimit";


    /**
     * Header name rather than a query key, like SEARCH_API_KEY_HEADER below.
     */
    public static final String SESSION_HEADER = "X-CHARTER-SESSION";
    public static final String SEARCH_API_KEY_HEADER = "X-CHARTER-API-KEY";

    /**
     * Login params
     */
    public static final String INCLUDE_IP_KEY = "includeIP";

    /**
     * Recently / Recoded show Params like API
     */
    public static final String SOURCE_ID = "sourceId";
    public static final String ACCOUNT_NUMBER = "accountNumber";

    public static final String DEPTH = "depth";
    /**
     * Miscellaneous
     */
    public static final String USER_AGENT = "User-Agent";
    public static final String INCLUDE_DELIVERIES ="includeDeliveries";

    public static final String COMMON_SENSE = "commonSense";

    public static final String STREAMABLE_EVERYWHERE = "streamableEverywhere";

    public static final String EXCLUDE_AGREEMENT_TEXT = "excludeAgreementText";

    public static final String IN_PROGRESS_ONLY = "inProgressOnly";

    public static final String OFFSET = "offset";

    public static final String INCLUDE_EPISODES = "includeEpisodes";

    public static final String ACTION = "Action";

    public static final String RESULT = "result";

    public static final String RESULT_SIZE = "resultSize";

    public static final String RAW = "raw";

    public static final String PERIODS = "periods";

    public static String toParam(boolean value){
        // For example, toParam(false) returns FALSE_VALUE, the string false, ready to use as a
        // query value.
        return value ? TRUE_VALUE : FALSE_VALUE;
    }
}
