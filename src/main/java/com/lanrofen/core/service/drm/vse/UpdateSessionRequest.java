/*
 * Sends keep-alive or terminate commands for an existing DRM session with a PUT to a URL ending in
 * the session id. The constructors build that URL once and set up the shared Service. execute
 * wraps the chosen action in a small body object whose only field is the action string. The plain
 * BaseParser handles the reply, so callers get only a status.
 */
package com.lanrofen.core.service.drm.vse;

import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.annotations.SerializedName;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public class UpdateSessionRequest extends BaseRequest {

    public enum SessionAction {
        KEEP_ALIVE, TERMINATE
    }

    private final static String BASE_PLUS_SESSION_TEMPLATE = "%s/%s";
    private final static String KEEP_ALIVE_ACTION_VALUE = "KEEPALIVE";
    private final static String TERMINATE_ACTION_VALUE = "TERMINATE";
    private final static String ACTION_KEY = "Action";

    private static UpdateSessionRequest.Service sService;

    public UpdateSessionRequest(String baseUrl, String servicePath, String sessionId) {
        // Joins base and path with a slash before the session id is appended, e.g. "base" and
        // "sessions" become "base/sessions".
        this(String.format(BASE_PLUS_SESSION_TEMPLATE, baseUrl, servicePath), sessionId);
    }

    public UpdateSessionRequest(String fullUrl, String sessionId) {
        // The session id is URL-encoded before it becomes the last path segment.
        super(createFullServicePath(fullUrl, sessionId));
        sService = init(sService, Service.class);
    }

    public BaseResult execute(SessionAction action) {
        BaseResult results = new BaseResult();
        BaseParser parser = new BaseParser();

        Call<ResponseBody> call = sService.updateSessions(mUrl, new SessionActionWrapper(action));
        execute(call, parser, results);

        return results;
    }

    private class SessionActionWrapper {

        @SerializedName(ACTION_KEY)
        private String mAction;

        private SessionActionWrapper(SessionAction action) {
            // A null action throws NullPointerException at this switch; any value other than
            // KEEP_ALIVE is sent as TERMINATE.
            switch (action) {

                case KEEP_ALIVE:
                    mAction = KEEP_ALIVE_ACTION_VALUE;
                    break;

                default:
                    mAction = TERMINATE_ACTION_VALUE;
                    break;
            }
        }
    }

    public interface Service {
        @PUT
        Call<ResponseBody> updateSessions(@Url String url, @Body SessionActionWrapper action);
    }

    private static String createFullServicePath(String basePath, String valueToEncodeAndAppend) {
        return String.format(BASE_PLUS_SESSION_TEMPLATE, basePath, urlEncode(valueToEncodeAndAppend));
    }
}
