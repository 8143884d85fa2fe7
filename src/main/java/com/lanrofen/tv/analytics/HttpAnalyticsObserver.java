/*
 * Turns each finished HTTP request into analytics bookkeeping. update reads the response headers
 * and result, builds an ApiData record, picks an event by the request's concrete type and outcome,
 * and stores the record under that event's tag in the shared AnalyticsManager map. Some branches
 * also post AnalyticsEvent instances directly or pass login-resume data to PipelineManager. The
 * agreements branch reads and then clears AnalyticsManager's login-token flag, so other code has
 * to set that flag first for those posts to happen.
 */
package com.lanrofen.tv.analytics;

import android.net.Uri;
import android.util.Log;

import com.lanrofen.core.service.AgreementsRequest;
import com.lanrofen.core.service.AutoAuthVerifyRequest;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.HttpResponseObserver;
import com.lanrofen.core.service.LoginRequest;
import com.lanrofen.core.service.SearchRequest;
import com.lanrofen.core.service.UpdateWatchlistRequest;
import com.lanrofen.core.service.WatchlistAction;
import com.lanrofen.core.service.drm.devicemanager.AddEntitlementRequest;
import com.lanrofen.core.service.drm.devicemanager.RemoveEntitlementRequest;
import com.lanrofen.core.service.drm.vse.LiveTvSessionRequest;
import com.lanrofen.core.service.drm.vse.VodSessionRequest;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.Response;

public class HttpAnalyticsObserver implements HttpResponseObserver {
    private static final String LOG_TAG = HttpAnalyticsObserver.class.getSimpleName();
    /**
     * Labels keyed by result status values; only the search failure branch consults it, with
     * result.getStatus() as the key. The map is unmodifiable, so put on it throws
     * UnsupportedOperationException.
     */
    public static final Map<Integer, String> API_ERROR_MAP;
    /**
     * Keeps its trailing space so that joining it with the search error tag reads "Unknown error
     * Search API Error".
     */
    public static final String ERROR_UNKNOWN = "Unknown error ";

    static {
        Map<Integer, String> errorMap = new HashMap<>();
        errorMap.put(1, "SYMPHONY_ERROR");
        errorMap.put(2, "TIME_OUT");
        errorMap.put(3, "JSON_ERROR");
        errorMap.put(4, "INVALID_URL_ERROR");
        errorMap.put(401, "UNAUTHORIZED");
        errorMap.put(403, "FORBIDDEN");
        errorMap.put(500, "ERROR");
        API_ERROR_MAP = Collections.unmodifiableMap(errorMap);
    }

    @Override
    public void update(BaseRequest request, Response<?> response, BaseResult result) {
        // do analytics stuff on request, response, and result

        Headers headers = response.headers();

        // Stays 0 when the header is absent or not a number; Long.parseLong(null) also throws
        // NumberFormatException, which is caught and logged.
        long responseTimeMs = 0L;
        try {
            long nanoSeconds = Long.parseLong(headers.get("Response Time"));
            // The header holds nanoseconds; convert truncates, so 2,999,999 ns gives 2 ms.
            responseTimeMs = TimeUnit.MILLISECONDS.convert(nanoSeconds, TimeUnit.NANOSECONDS);
        } catch (NumberFormatException e) {
            Log.w(LOG_TAG, e.getMessage());
        }

        EventName eventName = null;
        // Null error details become an empty string, so the default record never carries a null
        // exception.
        String apiException = result.getErrorDetails() == null? "": result.getErrorDetails();
        Integer apiResponseCode = response.code();
        String apiResponseTime = String.valueOf(responseTimeMs);
        String apiName = headers.get("Resolved Url");
        String apiError;
        // Default record with all four values; the VOD, live TV, entitlement and watchlist
        // branches and the BTM failure entry keep it unchanged.
        ApiData apiData = new ApiData(apiException, apiName, apiResponseTime, apiResponseCode);

        if (request instanceof LoginRequest) {
            if (result.getStatus() == BaseResult.SUCCESS) {
                // Success drops both exception and URL; failure below keeps the exception but
                // still drops the URL.
                apiData = new ApiData(null, null, apiResponseTime, apiResponseCode);
                eventName = EventName.LOGIN_SUCCESS;
            } else {
                apiData = new ApiData(apiException, null, apiResponseTime, apiResponseCode);
                eventName = EventName.LOGIN_FAILURE;
            }
        } else if (request instanceof VodSessionRequest) {
            // Every VOD session response is recorded as a failure whatever its status; a resolved
            // URL containing "download" picks the add-to-queue failure instead of the play-load
            // failure.
            if (apiName != null && apiName.contains("download")) {
                eventName = EventName.ADD_TO_FAILURE;
            }else{
                eventName = EventName.VOD_PLAY_LOAD_FAILURE;
            }
        } else if (request instanceof LiveTvSessionRequest) {
            eventName = EventName.LINEAR_PLAY_LOAD_FAILURE;
        } else if (request instanceof AutoAuthVerifyRequest) {
            // eventName stays null here, so the final write is skipped; both entries are written
            // on every response, success or not, and the auto-auth one has no URL.
            ApiData autoAuthData = new ApiData(apiException, null, apiResponseTime, apiResponseCode);
            AnalyticsManager.getInstance().getApiMap().put(EventName.AUTO_AUTH_LOGIN_FAILURE.tag(), autoAuthData);

            AnalyticsManager.getInstance().getApiMap().put(EventName.BTM_FAILURE.tag(), apiData);
        } else if (request instanceof AddEntitlementRequest) {
            if (result.getStatus() != BaseResult.SUCCESS) {
                eventName = EventName.REGISTER_DEVICE_FAILURE;
            } else {
                eventName = EventName.REGISTER_DEVICE_SUCCESS;
            }
        } else if (request instanceof RemoveEntitlementRequest) {
            if (result.getStatus() != BaseResult.SUCCESS) {
                eventName = EventName.REMOVE_DEVICE_FAILURE;
            } else {
                eventName = EventName.REMOVE_DEVICE_SUCCESS;
            }
        } else if (request instanceof AgreementsRequest) {
            EventName resultMessage;
            if (result.getStatus() == BaseResult.SUCCESS) {
                resultMessage = EventName.LOGIN_RESUME;
                apiData = new ApiData(null, null, apiResponseTime, apiResponseCode);
                // Posts only while the token flag is set. setLoginTokenExist(false) below clears
                // it, so repeated responses post once until something sets the flag again.
                if (AnalyticsManager.getInstance().isLoginTokenExist()){
                    AnalyticsManager.getInstance().getApiMap().put(EventName.LOGIN_RESUME.tag(), apiData);

                    AnalyticsEvent.newEvent(Source.Login).withName(EventName.LOGIN_RESUME)
                            .withAppActionData()
                            .post();
                }
                // PipelineManager may not exist yet; on success it gets the trimmed record, on
                // failure the full default record.
                if(PipelineManager.getInstance() != null)
                PipelineManager.getInstance().withLoginResumeData(true, apiData);
            } else {
                resultMessage = EventName.TOKEN_INVALID;
                if(PipelineManager.getInstance() != null)
                PipelineManager.getInstance().withLoginResumeData(false, apiData);
                if (AnalyticsManager.getInstance().isLoginTokenExist()) {
                    AnalyticsEvent.newEvent(Source.Login).withName(EventName.TOKEN_INVALID)
                            .withAppActionData()
                            .post();
                }
            }
            // Runs after failures too, so a failed response also consumes the flag.
            AnalyticsManager.getInstance().setLoginTokenExist(false);
            // Both outcomes then store apiData under the LOGIN_RESUME tag at the end; after a
            // failure that is the full error record.
            eventName = EventName.LOGIN_RESUME;

        } else if (request instanceof UpdateWatchlistRequest) {
            if (result.getStatus() != BaseResult.SUCCESS) {
                final UpdateWatchlistRequest updateWatchlistRequest = (UpdateWatchlistRequest) request;
                // Comparing from the constant side keeps a null action from throwing, and any
                // non-remove action counts as an add. Success maps to WATCHLIST_SUCCESS for
                // removals as well.
                if (WatchlistAction.REMOVE_FROM_WATCHLIST.equals(
                        updateWatchlistRequest.getWatchListAction())) {
                    eventName = EventName.REMOVE_WATCHLIST_FAILURE;
                } else {
                    eventName = EventName.WATCHLIST_FAILURE;
                }
            } else {
                eventName = EventName.WATCHLIST_SUCCESS;
            }
        } else if (request instanceof SearchRequest) {
            eventName = EventName.SEARCH;
            if (result.getStatus() == BaseResult.SUCCESS) {
                // Success keeps only the response time and drops the code too.
                apiData = new ApiData(null, null, apiResponseTime, null);
            } else {
                apiData = new ApiData(apiException, apiName, apiResponseTime, apiResponseCode);
                apiError = EventName.SEARCH_API_ERROR.tag();
                // The label defaults to "Search API Error"; a status found in the map replaces it,
                // e.g. status 2 gives "TIME_OUT".
                if(API_ERROR_MAP != null && API_ERROR_MAP.containsKey(result.getStatus()))
                {
                    apiError = API_ERROR_MAP.get(result.getStatus());
                }
                Uri searchTermUri = null;
                String searchTerm = null;
                // The term comes from the resolved URL's searchTerm query parameter; without that
                // header it stays null.
                if(apiName!=null) {
                    searchTermUri = Uri.parse(apiName);
                    searchTerm = searchTermUri.getQueryParameter("searchTerm");
                }
                AnalyticsEvent.newEvent(Source.SEARCH_PAGE_VIEW).withName(EventName.SEARCH_API_ERROR)
                        .withErrorTypeData(apiError, String.valueOf(result.getStatus()), result.getErrorDetails()!= null ?
                                result.getErrorDetails(): ERROR_UNKNOWN+ EventName.SEARCH_API_ERROR.tag())
                        .withApiData(apiData)
                        .withSearchData(searchTerm, null, null)
                        .post();
            }
        }

        // Request types not matched above, and the auto-auth branch, leave this null and store
        // nothing here.
        if (eventName != null) {
            AnalyticsManager.getInstance().getApiMap().put(eventName.tag(), apiData);
        }
    }

    @Override
    public HttpResponseObserver create() {
        // Observers hold no instance fields, so each new one behaves like this one.
        return new HttpAnalyticsObserver();
    }
}
