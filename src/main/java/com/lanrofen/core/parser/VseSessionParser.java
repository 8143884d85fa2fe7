/*
 * Parses one DRM stream session response into a VseResult: the session id, heartbeat interval,
 * URL, DRM auth token and content id. preprocess must run before any field handling, because it
 * creates the result that handleFieldParsing fills and registers the message-to-code override.
 * Each field name is first offered to the base parser, and only names it declines reach the switch
 * here. translate turns underscore-separated error codes into spaced, capitalized words.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.vse.VseResult;
import com.lanrofen.core.util.TextUtils;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This parser parses one session response at a time.
 */
public class VseSessionParser extends BaseParser {

    public static final String ID_KEY = "Id";
    public static final String HEARTBEAT_INTERVAL_KEY = "HeartbeatIntervalInSeconds";
    public static final String URL_KEY = "Url";
    public static final String CONTENT_ID = "ContentId";
    public static final String DRM_AUTH_TOKEN_KEY = "DrmAuthToken";
    public static final String STREAM_KEY = "DrmStreamSession";
    public static final String DEVICE_NOT_REGISTERED_MESSAGE = "Device not Entitled";
    /**
     * Created fresh in preprocess, so it stays null until parsing starts.
     */
    private VseResult mResult;

    public VseResult getResult() {
        return mResult;
    }

    @Override
    protected void preprocess() {
        mResult = new VseResult(BaseResult.SUCCESS);
        // The map holds one entry, which registers the message Device not Entitled against the
        // VseResult.DEVICE_NOT_REGISTERED code.
        setErrorCodeOverride(createOverridesList());
    }

    private Map<String, Integer> createOverridesList() {
        Map<String, Integer> overrides = new HashMap<>();
        overrides.put(DEVICE_NOT_REGISTERED_MESSAGE, VseResult.DEVICE_NOT_REGISTERED);
        return overrides;
    }

    @Override
    protected String translate(String errorCode) {
        Log.d(LOG_TAG, "errorCode: " + errorCode);
        if (!TextUtils.isEmpty(errorCode)) {
            // NO_PACKAGE_AVAILABLE = No Package Available
            StringBuffer sb = new StringBuffer();
            // Each word gets an uppercase first letter and a lowercased rest, so
            // NO_PACKAGE_AVAILABLE becomes No Package Available; null or empty codes are returned
            // unchanged.
            String[] errorWords = errorCode.split("_");
            for (String errorWord : errorWords) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(Character.toUpperCase(errorWord.charAt(0)));
                // A one-letter word contributes only its uppercased letter.
                if (errorWord.length() > 1) {
                    sb.append(errorWord.substring(1, errorWord.length()).toLowerCase());
                }
            }
            Log.d(LOG_TAG, "Translated errorcode:  " + sb.toString());
            errorCode = sb.toString();
        }
        return errorCode;
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        boolean fieldParsed = true;
        if (!super.handleFieldParsing(name, reader)) {
            switch (name) {
                case ID_KEY:
                    mResult.setSessionId(reader.nextString());
                    break;
                case HEARTBEAT_INTERVAL_KEY:
                    // nextString also accepts a JSON number, so 30 and "30" both give 30; text
                    // that is not an integer throws NumberFormatException.
                    mResult.setHeartbeatInterval(Integer.parseInt(reader.nextString()));
                    break;
                case URL_KEY:
                    mResult.setUrl(reader.nextString());
                    break;
                case DRM_AUTH_TOKEN_KEY:
                    mResult.setDrmToken(reader.nextString());
                    break;
                case CONTENT_ID:
                    mResult.setContentId(reader.nextString());
                    break;
                // This key is reported as handled without reading a value here.
                case STREAM_KEY:
                    break;
                default:
                    // Unknown names return false with their value unread, leaving it to the
                    // caller.
                    fieldParsed = false;
                    break;
            }
        }
        return fieldParsed;
    }
}
