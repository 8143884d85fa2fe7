/*
 * Holds one process-wide instance that builds full service URLs from a map of named endpoints and
 * keeps per-session request state such as the token, head end id and display attributes.
 * initialize or testInit must run before the static URL getters that build through the UrlBuilder,
 * because each of them dereferences sInstance. The endpoint map comes from the EndpointsProvider
 * at construction and is replaced through setEndpoints, which also hands it to the UrlBuilder.
 * Each URL method picks an endpoint key and a path, often switching on whether a key is present or
 * on its parser version, and passes both to UrlBuilder.buildUri. The university and accessibility
 * flags are static and shared, while the university-demo flag belongs to the instance.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.model.Endpoint;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Api is served only through getEndpoints; everything else is URL assembly over the shared
 * endpoint map.
 */
public class ServiceHelper implements Api {

    private static final String LOG_TAG = ServiceHelper.class.getSimpleName();
    /**
     * User agent given to the instance that testInit creates, in place of one passed to
     * initialize.
     */
    public static final String STVA = "STVA";
    public static final String SYMPHONY = "/symphony/";

    // Singleton instance
    private static volatile ServiceHelper sInstance;

    /**
     * Static, so a value set through any instance applies to getAppConfigUrl, which reads it
     * without going through an instance.
     */
    private static boolean sIsUniversity = false;
    private static boolean sIsAccessibility = false;
    private static String sDefaultLoginEdgeUrl;
    /**
     * Service helper provide easy access to getters (Full end point url)
     * Please do not add logic to return selective url's.
     * All feature flag and switch endpoints should happen at the highest level.
     * For eg: MainActivity
     */
    private UrlBuilder mUrlBuilder;
    /**
     * Assigned once per constructor; the testInit constructor leaves it null, while the full
     * constructor stores the provider given to initialize.
     */
    private final EndpointsProvider mEndpointsProvider;
    /**
     * Endpoint entries keyed by API name. Whether a key is present and what parser version it has
     * drive the branch choices in the URL getters. The field is replaced wholesale by setEndpoints
     * and is never edited in place here.
     */
    private Map<String, Endpoint> mEndpoints;
    // Original endpoint url before sending to UrlBuilder.
    private String mEndpointUrl;
    private String mHeadEndId; // The device's head end ID
    private String mToken; // User's token used for making request
    private String mDisplayAttributes; // The display attributes id of device being using
    private OnNetworkCheckListener mOnNetworkCheckListener; // notifies listeners if no network is available
    /**
     * Either the value passed to initialize or STVA for the test instance; fixed for the life of
     * the instance.
     */
    private final String mUserAgent;
    /**
     * Per instance, unlike the static flags; when true, several getters switch to the demo-
     * prefixed endpoint keys.
     */
    private boolean mUniversityDemo;

    public UrlBuilder getUrlBuilder() {
        return mUrlBuilder;
    }

    public void setUniversityDemo(boolean universityDemo) {
        mUniversityDemo = universityDemo;
    }

    /**
     * Writes a static field even though it is called on an instance, so every caller sees the
     * change.
     */
    public void setIsUniversity(boolean isUniversity) {
        sIsUniversity = isUniversity;
    }

    public void setIsAccessibility(boolean isAccessibility) {
        sIsAccessibility = isAccessibility;
    }

    /**
     * Returns null until initialize or testInit has created the instance.
     */
    public static ServiceHelper getInstance() {
        return sInstance;
    }

    /**
     * Lazy initialization for Singleton
     */
    public static void initialize(String signInUrl, EndpointsProvider endpointsProvider, String userAgent, boolean universityDemo) {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // other threads, and the second null check inside the lock stops two threads that both
        // passed the first check from creating two instances.
        if (sInstance == null) {
            synchronized (ServiceHelper.class) {
                if (sInstance == null) {
                    // Only the first call's arguments take effect; later calls to initialize leave
                    // the existing instance untouched.
                    sInstance = new ServiceHelper(signInUrl, endpointsProvider, userAgent, universityDemo);
                }
            }
        }
    }

    /**
     * Not synchronized. It reuses an existing instance if there is one, and it overwrites the
     * static default login URL on every call. A newly created test instance has no UrlBuilder or
     * provider.
     */
    public static void testInit(String signInUrl) {
        if (sInstance == null) {
            sInstance = new ServiceHelper();
        }
        sDefaultLoginEdgeUrl = signInUrl;
    }

    private ServiceHelper() {
        mEndpointsProvider = null;
        mUserAgent = STVA;
        // An empty map makes availability checks such as isEndPointAvailable answer false instead
        // of dereferencing null.
        mEndpoints = new HashMap<>();
    }

    private ServiceHelper(String signInUrl, EndpointsProvider endpointsProvider, String userAgent, boolean universityDemo) {
        mUrlBuilder = new UrlBuilder(signInUrl);
        mEndpointUrl = signInUrl;
        // The provider must be assigned before loadEndpoints on the next line reads it.
        mEndpointsProvider = endpointsProvider;
        mEndpoints = loadEndpoints();
        // The builder and this class hold the same map reference, so both resolve endpoint keys
        // against the same entries.
        mUrlBuilder.setEndpoints(mEndpoints);
        mUserAgent = userAgent;
        mUniversityDemo = universityDemo;
    }

    /**
     * Sets the head end id. Thread safe
     *
     * @param headEndId
     */
    public synchronized void setHeadEndId(String headEndId) {
        // Synchronized on the instance together with the getter, so a value written on one thread
        // is seen by the catalog URL getters that read it on another.
        mHeadEndId = headEndId;
    }

    /**
     * Returns the head end id. Thread safe.
     *
     * @return
     */
    public synchronized String getHeadEndId() {
        return mHeadEndId;
    }

    /**
     * Sets the token used for making requests. Thread safe
     *
     * @param token
     */
    public synchronized void setToken(String token) {
        mToken = token;
    }

    /**
     * Returns the token used for making requests. Thread safe
     *
     * @return
     */
    public synchronized String getToken() {
        return mToken;
    }

    /**
     * Unlike the head end and token accessors, this pair is not synchronized.
     */
    public String getDisplayAttributes() {
        return mDisplayAttributes;
    }

    public void setDisplayAttributes(String displayAttributes) {
        mDisplayAttributes = displayAttributes;
    }


    public OnNetworkCheckListener getOnNetworkCheckListener() {
        return mOnNetworkCheckListener;
    }

    public void setNoNetworkConnectionListener(OnNetworkCheckListener networkConnectionListener) {
        mOnNetworkCheckListener = networkConnectionListener;
    }

    /**
     * Clears the listener so that later getOnNetworkCheckListener calls return null.
     */
    public void resetNoNetworkConnectionListener() {
        mOnNetworkCheckListener = null;
    }

    @Override
    public EndpointsRequest.EndpointsResult getEndpoints() {
        // Fetches from the sign-in URL stored at construction. It does not change the stored map;
        // setEndpoints is the path that installs a new map here.
        return new EndpointsRequest(mEndpointUrl).execute();
    }

    public void setEndpoints(Map<String, Endpoint> map) {
        // Order: provider first, then the builder, then the field. All three receive the same map
        // reference, and this class does not copy it.
        mEndpointsProvider.setEndpoints(map);
        mUrlBuilder.setEndpoints(map);
        mEndpoints = map;
    }

    public Map<String, Endpoint> loadEndpoints() {
        // Reads from the provider on each call; the stored map changes only through the
        // constructor or setEndpoints.
        return mEndpointsProvider.getEndpoints();
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public static String getSessionInfoUrl() {
        // The demo flag swaps the endpoint key while the path stays the same.
        return sInstance.getUrlBuilder().buildUri(sInstance.isUniversityDemo() ? "demo-regularauth" : "regularauth"
                , "/session-info");
    }

    public static String getAgreementInfoUrl() {

        // An agreementedge entry with parser version above 1 selects the edge service. For
        // example, version 2 gives agreementedge with /accounts/agreements, while version 1 or a
        // missing entry gives accounts with /agreements.
        boolean isEdge = sInstance.isEdge("agreementedge");
        String uri = isEdge ? "agreementedge" : "accounts";
        String path = isEdge ? "/accounts/agreements" : "/agreements";

        return sInstance.getUrlBuilder().buildUri(uri, path);

    }


    public static String getUniversityAgreementInfoUrl() {
        return sInstance.getUrlBuilder().buildUri("university-settings", "/SpecU_agreements.json");
    }

    /**
     * Same edge rule as getAgreementInfoUrl, falling back to the member endpoint.
     */
    public static String getAgreementAcceptedUrl() {
        boolean isEdge = sInstance.isEdge("agreementedge");
        String uri = isEdge ? "agreementedge" : "member";
        String path = isEdge ? "/agreement/agreement-consent" : "/agreement-consent";

        return sInstance.getUrlBuilder().buildUri(uri, path);
    }

    public static String getAutoAuthAvailableUrl() {
        return sInstance.getUrlBuilder().buildUri("autoauth", "/ip-authentication-availability");
    }

    public static String getAutoAuthLoginUrl() {
        return sInstance.getUrlBuilder().buildUri("autoauth", "/login");
    }

    /**
     * The demo flag selects the endpoint key, as in getSessionInfoUrl.
     */
    public static String getLoginUrl() {
        return sInstance.getUrlBuilder().buildUri(sInstance.isUniversityDemo() ? "demo-regularauth" : "regularauth"
                , "/login");
    }

    public static String getLogoutUrl() {
        return sInstance.getUrlBuilder().buildUri(sInstance.isUniversityDemo() ? "demo-regularauth" : "regularauth"
                , "/login");
    }

    /**
     * Returns an endpoint key rather than a URL, chosen by the demo flag.
     */
    public static String getSportZoneEndpointConfig() {
        return sInstance.isUniversityDemo() ? "demo-sports-zone" : "sports-zone";
    }

    public static String getDeviceUnivLoginUrl() {
        // The single-argument buildUri takes only an endpoint key, with no extra path.
        return sInstance.getUrlBuilder().buildUri("ipwhitelistedge");
    }

    public static String getUniversitySettingsUrl(String item) {
        String endpoint = "university-settings";
        String baseUrl = sInstance.getUrlBuilder().buildUri(endpoint, item);
        // The suffix is appended to the string buildUri returns. For example, item /x yields the
        // built URL followed by .json.
        return baseUrl + ".json";
    }

    public static String getVideoTopologyUrl() {
        return sInstance.getUrlBuilder().buildUri(sInstance.isUniversityDemo() ? "demo-video-topology" : "video-topology");
    }

    public static String getOnDemandCatalogUrl() {
        String endpoint = "video.catalog.edge";
        String path;
        // A parser version of exactly 1 selects the shorter path with no head end. Otherwise the
        // head end id is inserted; if it was never set, String.format renders it as the text null.
        if (sInstance.isSymphony(endpoint)) {
            path = "/vod/features/ipvod2";
        } else {
            path = String.format("/vod/%1$s/features/ipvod2/catalog", getInstance().getHeadEndId());
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getOnDemandUrl(String folderId) {
        String endpoint = "video.catalog.edge";
        String path;
        if (sInstance.isSymphony(endpoint)) {
            // Symphony passes the folder as a query parameter, so folderId 42 gives
            // /vod/features/ipvod2?folderId=42. Otherwise it becomes a path segment:
            // /vod/<headEnd>/features/ipvod2/index/42.
            path = String.format("/vod/features/ipvod2?folderId=%1$s", folderId);
        } else {
            path = String.format("/vod/%1$s/features/ipvod2/index/%2$s", getInstance().getHeadEndId(), folderId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    /**
     * Falls back to 1 when the entry is absent; see getParserVersionNumber.
     */
    public static int getVideoCatalogParserVersion() {
        return sInstance.getParserVersionNumber("video.catalog.edge");
    }

    public static String getBookmarkUrl(String deliveryId) {
        String endpoint = "viewing-history";
        String path = String.format("/assets/bookmark/%s", deliveryId);
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getLastWatchedChannelsUrl() {
        String endpoint = "viewing-history";
        String path = "/channels";

        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getRecentlyWatchedUrl() {
        String endpoint = "viewing-history";
        String path = "/assets";

        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getWatchlistUrl() {
        // Uses the watchlistedge entry whenever it exists, whatever its version; otherwise it uses
        // the catalog.video endpoint with /watchlist.
        if (sInstance.isEndPointAvailable("watchlistedge")) {
            return sInstance.getUrlBuilder().buildUri("watchlistedge");
        }
        return sInstance.getUrlBuilder().buildUri("catalog.video", "/watchlist");
    }

    public int getWatchlistParserVersion() {
        // Follows the same presence check as getWatchlistUrl, so the version always matches the
        // endpoint that URL uses.
        return sInstance.isEndPointAvailable("watchlistedge")
                ? sInstance.getParserVersionNumber("watchlistedge")
                : sInstance.getParserVersionNumber("catalog.video");
    }

    public static String getKidZoneVodUrl() {
        String endpoint = "video.catalog.edge";
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = "/vod/features/KidsZone2";
        } else {
            path = String.format("/vod/%s/features/KidsZone2/catalog", getInstance().getHeadEndId());
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getKidZoneVodFolderContent(String folderId) {
        String endpoint = "video.catalog.edge";
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/vod/features/KidsZone2?folderId=%1$s", folderId);
        } else {
            path = String.format("/vod/%s/features/KidsZone2/index/%s", getInstance().getHeadEndId(), folderId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getKidZoneStreamUrl() {
        String endpoint = "video.catalog.edge";
        String path;
        // Uses the fixed catalog key, not the demo-aware one.
        if (sInstance.isSymphony(endpoint)) {
            path = "/kid-zone";
        } else {
            path = "/guide/kidszone/unfiltered";
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getParentalControlUrl() {
        String endpoint;
        String path;
        // Presence of memberedge alone decides the choice; its parser version is not consulted
        // here.
        if (sInstance.isEndPointAvailable("memberedge")) {
            endpoint = "memberedge";
            path = "/accounts/members/kidzone";
        } else {
            endpoint = "parental-controls";
            path = "/kidzone";
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static int getParentalControlParserVersion() {
        // Mirrors the branch in getParentalControlUrl so the version and the URL come from the
        // same endpoint.
        return sInstance.isEndPointAvailable("memberedge")
                ? sInstance.getParserVersionNumber("memberedge")
                : sInstance.getParserVersionNumber("parental-controls");
    }

    public static String getFeaturedContentUrl() {

        String endpoint = "video.catalog.edge";
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = "/vod/features/FeaturedContent2";
        } else {
            path = String.format("/vod/%s/features/FeaturedContent2/catalog", getInstance().getHeadEndId());

        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getStreamableChannelsUrl() {
        // Uses the demo-aware key, so in demo mode the Symphony check is made against the demo
        // entry.
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = "/streamableChannels";
        } else {
            path = "/guide/streamable/unfiltered";
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }


    public static String getSetTopBoxUrl() {
        return sInstance.getUrlBuilder().buildUri("deviceEdge");
    }

    public static String getEntitlementsUrl() {
        return sInstance.getUrlBuilder().buildUri(sInstance.isUniversityDemo() ? "demo-entitlements" : "entitlements");
    }

    public static String getIconicImageUrl(String channelLineUpId, String headEndId, String mediaType, String moviePicId) {
        String endpoint = "imgedge";
        // The aspect segment 16*9 is written literally between the media type and the picture id.
        String path = String.format("/title/image/%s/%s/%s/16*9/%s", channelLineUpId, headEndId, mediaType, moviePicId);

        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getCustomPathUrl() {
        String path = "";
        return sInstance.getUrlBuilder().buildUri("customPaths", path);
    }

    public static String getRecommendationsUrl(String headEnd, String channelLineupId) {
        String endpoint = "video.catalog.edge";
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = "/recommendations";
        } else {
            path = String.format("/catalog/recommendations/unfiltered/%s/%s", headEnd, channelLineupId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }


    /**
     * Overload that adds a title id. Symphony needs only the title, while the other form also
     * takes the head end and lineup.
     */
    public static String getRecommendationsUrl(String headEnd, String channelLineupId, String titleId) {
        String endpoint = "video.catalog.edge";
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/recommendations/%s/", titleId);
        } else {
            path = String.format("/catalog/recommendations/unfiltered/%s/%s/%s", headEnd, channelLineupId, titleId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getTitleDetailsUrl(String headEnd, String channelLineupId, String titleId) {
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        // Symphony drops the head end and lineup. Note that the other form orders the segments as
        // title, lineup, head end.
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/titles/%s", titleId);
        } else {
            path = String.format("/catalog/video/titles/%s/detail/%s/%s", titleId, channelLineupId, headEnd);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    private static String getVideoCatalogEndpointKey() {
        // Selects the demo variant of the catalog key when the instance demo flag is set.
        return sInstance.isUniversityDemo() ? "demo-video.catalog.edge" : "video.catalog.edge";
    }

    public static String getSeriesDetailsUrl(String seriesId, String headEnd, String channelLineupId) {
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        // Under Symphony the head end and lineup arguments are ignored.
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/series/%1$s", seriesId);
        } else {
            path = String.format("/series/%1$s/%2$s/%3$s", seriesId, headEnd, channelLineupId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getSeriesSeasonUrl(String seriesId, String seasonId, String headEnd, String channelLineupId) {
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/series/%1$s/seasons/%2$s", seriesId, seasonId);
        } else {
            path = String.format("/series/%1$s/seasons/%2$s/%3$s/%4$s", seriesId, seasonId, headEnd, channelLineupId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }


    public static String getSeriesSeasonByYearUrl(String seriesId, String year, String headEnd, String channelLineupId) {
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/series/%1$s/years/%2$s", seriesId, year);

        } else {
            path = String.format("/series/%1$s/years/%2$s/%3$s/%4$s", seriesId, year, headEnd, channelLineupId);

        }

        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getNetworkDetailsUrl(String networkId, String headEnd, String channelLineupId) {
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        // Both forms order the segments as head end, lineup, network, which differs from the
        // parameter order.
        if (sInstance.isSymphony(endpoint)) {
            path = String.format("/network/unfiltered/%1$s/%2$s/%3$s", headEnd, channelLineupId, networkId);

        } else {
            path = String.format("/catalog/network/unfiltered/%1$s/%2$s/%3$s", headEnd, channelLineupId, networkId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getNetworkChannelContentUrl() {
        String path = "/catalog/channel-contents";
        // No branch: always the non-demo catalog key and a fixed path.
        return sInstance.getUrlBuilder().buildUri("video.catalog.edge", path);
    }

    public static boolean isParseUrlAvailable() {
        return sInstance.isEndPointAvailable("parse");
    }

    public static String getParseUrl() {
        String endpoint = "parse";
        String path = "/";
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getSearchUrl(String headEnd, String channelLineupId) {
        String endpoint = "search-edge";
        String path;
        // Under Symphony the head end and lineup are not used, and no path is added to the
        // endpoint.
        if (sInstance.isSymphony(endpoint)) {
            path = "";
        } else {
            path = String.format("/unfiltered/%1$s/%2$s", headEnd, channelLineupId);
        }
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }


    public static boolean isEventLoggerUrlAvailable() {
        return sInstance.isEndPointAvailable("eventlogger");
    }

    public static String getEventLoggerUrl() {
        String endpoint = "eventlogger";
        return sInstance.getUrlBuilder().buildUri(endpoint);
    }

    public static String getSmbEntitlementUrl() {
        String endpoint = "smbedge";
        String path = "/smb/supplemental-entitlement-accounts";
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getCampaignEdgeUrl() {
        String endpoint = "campaignedge";
        String path = "/optin/specguide01/eligibility";
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getFavoritesUrl() {
        String endpoint = "preferences";
        return sInstance.getUrlBuilder().buildUri(endpoint);
    }

    public String getGuideDataUrl() {
        String endpoint = getVideoCatalogEndpointKey();
        String path;
        // Reads the Symphony flag from sInstance but builds with this instance's builder.
        if (sInstance.isSymphony(endpoint)) {
            path = "/guide";

        } else {
            path = "/guide/unfiltered";

        }
        return getUrlBuilder().buildUri(endpoint, path);
    }

    public boolean isTitleItemMappingUrlAvailable() {
        return isEndPointAvailable("titleTypeMap");
    }

    public static String getTitleItemMappingUrl() {
        String endpoint = "titleTypeMap";
        return sInstance.getUrlBuilder().buildUri(endpoint);
    }

    private boolean isSymphony(String apiName) {
        // Exactly version 1 counts as Symphony. A missing entry returns false, even though
        // getParserVersionNumber reports 1 for it.
        return mEndpoints.containsKey(apiName) && mEndpoints.get(apiName).getParserVersion() == 1;
    }

    private boolean isEdge(String apiName) {
        // Versions above 1 count as edge. A missing entry or version 1 returns false, so
        // isSymphony and isEdge are never both true.
        return mEndpoints.containsKey(apiName) && mEndpoints.get(apiName).getParserVersion() > 1;
    }

    public boolean isEndPointAvailable(String endpoint) {
        return this.mEndpoints.containsKey(endpoint);
    }

    public boolean isImageEdgeUp() {
        return isEndPointAvailable("imgedge");
    }

    public static String getAppConfigUrl() {
        String endpoint = "client";
        String path;
        // University takes precedence: if both flags are set, the result is /config/android-u.
        if (sIsUniversity) {
            path = "/config/android-u";
        } else if (sIsAccessibility) {
            path = "/config/android-a";
        } else {
            path = "/config/android";
        }

        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public static String getNetworkBannerUrl(int id) {
        // Built without the UrlBuilder or endpoint map, so these four methods need no instance.
        // The id fills the placeholder, so 7 ends the path with 7.jpg.
        return String.format("http://media-host.example/v1/AUTH_AB/images/networks/banners/4x3/%1$s.jpg", id);
    }

    public static String getNetworkLogoColorUrl(int id) {
        return String.format("http://media-host.example/v1/AUTH_AB/images/networks/logos/%1$s_logo_color.png", id);
    }

    public static String getDarwinNetworkLogoColorUrl(int id) {
        return String.format("http://media-host.example/v1/AUTH_AB/images/darwin/network/%1$s_logo_color.png", id);
    }

    public static String getDarwinNetworkLogoWhiteUrl(int id) {
        return String.format("http://media-host.example/v1/AUTH_AB/images/darwin/network/%1$s_logo_white.png", id);
    }

    public int getParserVersionNumber(String keyConstant) {
        // Returns 1 when the map is null or has no entry for the key, so callers can treat an
        // unknown endpoint as version 1.
        if (mEndpoints != null) {
            Endpoint endpoint = mEndpoints.get(keyConstant);
            if (endpoint != null) {
                return endpoint.getParserVersion();
            }
        }

        return 1;
    }

    public static String getPartnerLocationZipCodeUrl(String zipCode) {
        String endpoint = "partnerLocation";
        String path = String.format("/zipcode/%s", zipCode);
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }


    public static String getPartnerLocationAddressUrl() {
        String endpoint = "partnerLocation";
        String path = "/address";
        return sInstance.getUrlBuilder().buildUri(endpoint, path);
    }

    public boolean isUniversityDemo() {
        return mUniversityDemo;
    }

    public interface OnNetworkCheckListener {
        void onNetworkCheckDone(boolean isNetworkAvailable);
    }

    public static boolean isOneAppDeprecateApp() {
        // These entries carry values rather than URLs. Boolean.parseBoolean yields true only for
        // true in any letter case, and an absent entry gives false.
        Endpoint endpoint = sInstance.mEndpoints.get("oneAppDeprecateApp");
        return endpoint != null ? Boolean.parseBoolean(endpoint.getValue()) : false;
    }

    public static Date getOneAppMessageBeginDate() {
        Endpoint endpoint = sInstance.mEndpoints.get("oneAppDeprecatedMessageBeginDate");
        // The value is read as milliseconds since the epoch. A non-numeric value throws
        // NumberFormatException, and an absent entry gives null.
        return endpoint != null ? new Date(Long.parseLong(endpoint.getValue())) : null;
    }

    public static Date getOneAppDeprecateAppDate() {
        Endpoint endpoint = sInstance.mEndpoints.get("oneAppDeprecateAppDate");
        return endpoint != null ? new Date(Long.parseLong(endpoint.getValue())) : null;
    }

    public static int getOneAppMessageDurationDays() {
        Endpoint endpoint = sInstance.mEndpoints.get("oneAppDeprecatedMessageDurationsInDays");
        // Integer.valueOf is unboxed to int. An absent entry gives 0, and a non-numeric value
        // throws NumberFormatException.
        return endpoint != null ? Integer.valueOf(endpoint.getValue()) : 0;
    }

    public static String getOneAppNewAppId() {
        Endpoint endpoint = sInstance.mEndpoints.get("oneAppDeprecatedNewAppId");
        // Returns the raw entry value, or null when the key is absent; the next two methods follow
        // the same rule.
        return endpoint != null ? endpoint.getValue() : null;
    }

    public static String getCreateOrForgotUsernameUrl() {
        Endpoint endpoint = sInstance.mEndpoints.get("createOrForgotUsername");
        return endpoint != null ? endpoint.getValue() : null;
    }

    public static String getUpgradeAppId() {
        Endpoint endpoint = sInstance.mEndpoints.get("upgradeAppId");
        return endpoint != null ? endpoint.getValue() : null;
    }
}
