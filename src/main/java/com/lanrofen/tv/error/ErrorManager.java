/*
 * Turns ErrorEvents posted on the default EventBus into Error objects, logs them, forwards them to
 * ErrorLogger and, when needed, asks the UI to show a modal. register must run first: it
 * subscribes the shared instance and loads one ErrorFactory per ErrorResource from raw resources,
 * keyed by type. onEvent then resolves each event through getError, which looks up the code in
 * that type's factory and otherwise builds a bare Error from the type and code. mErrorState keeps
 * a second known error from opening another modal until clearErrorState is called.
 */
package com.lanrofen.tv.error;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.lanrofen.core.error.Error;
import com.lanrofen.core.error.ErrorColumnMapping;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.error.ErrorFactory;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.event.ErrorModalEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ErrorManager {
    private static final String LOG_TAG = ErrorManager.class.getSimpleName();

    private static ErrorManager sErrorManager;

    /**
     * Keyed by error type string. An entry exists only for resources that parsed without an
     * IOException, so a failed load leaves that type producing bare Errors.
     */
    private Map<String, ErrorFactory> mErrorFactories = new HashMap<>(ErrorResource.values().length);
    /**
     * Becomes true once a known error has been posted to the UI, and is reset only by
     * clearErrorState.
     */
    private AtomicBoolean mErrorState = new AtomicBoolean(false);

    public static ErrorManager getInstance() {
        if (sErrorManager == null) {
            sErrorManager = new ErrorManager();
        }
        return sErrorManager;
    }

    /**
     * Until these factories are loaded, getError returns a bare type-and-code Error for every
     * type.
     */
    public void register(Context context) {
        EventBus.getDefault().register(sErrorManager);

        for (ErrorResource errorFile : ErrorResource.values()) {
            addErrorSource(context, errorFile.getType(), errorFile.getResourceId(), errorFile.getErrorColumnMapping());
        }
    }

    public void addErrorSource(Context context, String type, int resourceId,
                               ErrorColumnMapping errorColumnMapping) {
        // A type that is already present is skipped, so a repeated call keeps the first loaded
        // factory and does not reread the file.
        if (!mErrorFactories.containsKey(type)) {
            InputStream inputStream = null;

            try {
                inputStream = context.getResources().openRawResource(resourceId);
                ErrorFactory errorFactory = new ErrorFactory();
                errorFactory.addSource(inputStream, errorColumnMapping);
                mErrorFactories.put(type, errorFactory);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Failed to parse resource file", e);
            } finally {
                // Runs in finally, so the stream is released whether parsing succeeds or throws.
                close(inputStream);
            }
        }
    }

    @VisibleForTesting
    public Error getErrorTemplate(String type, Object code) {
        return getError(type, code);
    }

    /**
     * Synchronized, so events arriving from different posting threads are handled one at a time.
     */
    public synchronized void onEvent(ErrorEvent errorEvent) {
        Log.d(LOG_TAG, "Received error event: " + errorEvent.toString());

        // SYMPHONY events are only logged and forwarded with their raw code and description. They
        // never get an Error template and never reach the UI.
        if ("SYMPHONY".equals(errorEvent.getType())) {
            log(errorEvent);
            logSymphony(errorEvent);
        } else {
            Error error = getError(errorEvent.getType(), errorEvent.getCode());
            // A non-empty event title is folded into the resolved Error through
            // updateDescriptionWithTitle before logging, so the log, ErrorLogger and the modal all
            // see it.
            if (!TextUtils.isEmpty(errorEvent.getTitle())) {
                error.updateDescriptionWithTitle(errorEvent.getTitle());
            }
            log(errorEvent, error);

            // SERVICE events are not forwarded to ErrorLogger, while every other type is.
            if (!"SERVICE".equals(errorEvent.getType())) {
                logSymphony(errorEvent, error);
            } else {
                com.lanrofen.common.Log.d(LOG_TAG,
                        "Slipping Symphony log because Symphony sent us the error in the first place");
            }

            // A modal is posted only when the template asks for confirmation and the event is not
            // marked log-only. NEX errors get the modal but no analytics event.
            if (error.requiresUserConfirmation() && !errorEvent.isLogOnly()) {
                postErrorToUI(error);

                if (!"NEX".equals(errorEvent.getType())) {
                    AnalyticsEvent.newEvent(Source.APPLICATION)
                            .withName(EventName.APPLICATION_ERROR)
                            .withErrorTypeData(error.getTitle() != null ? error.getTitle() : EventName.APPLICATION_ERROR.tag(),
                                    error.getErrorCode(),
                                    error.getDescription() != null ? error.getDescription() : "Unknown error occurred")
                            .post();
                }
            } else if (error.isUnknown()) {
            }
        }
    }

    private void logSymphony(ErrorEvent errorEvent) {
        ErrorLogger.getInstance().logErrorEvent(errorEvent);
    }

    private void logSymphony(ErrorEvent errorEvent, Error error) {
        ErrorLogger.getInstance().logErrorEvent(errorEvent, error);
    }

    /**
     * A null code or an unregistered type skips the factory lookup. If the factory has no match,
     * create returns null and a new Error is built from the type and the stringified code.
     * Example: a SERVICE code absent from its table yields an Error of type SERVICE carrying that
     * code.
     */
    public Error getError(String type, Object code) {
        Error template;

        // DRM_OR_NEX has no table of its own and is resolved by trying both the DRM and NEX
        // tables.
        if ("DRM_OR_NEX".equals(type)) {
            template = resolveDrmOrNex(code);
        } else {
            ErrorFactory errorFactory = mErrorFactories.get(type);
            if (errorFactory != null && code != null) {
                Error error = errorFactory.create(code);
                template = error == null ?
                        new Error(type, ErrorFactory.toString(code)) : new Error(error);
            } else {
                template = new Error(type, ErrorFactory.toString(code));
            }
        }

        return template;
    }

    private Error resolveDrmOrNex(Object code) {
        Error template;

        Error drmError = getError("DRM", code);
        Error nexError = getError("NEX", code);

        // A known NEX match wins. Otherwise the DRM result is used, which may itself be unknown.
        if (!nexError.isUnknown()) {
            template = nexError;
        } else {
            template = drmError;
        }

        return template;
    }

    private void close(InputStream reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Log.w(LOG_TAG, "Failed to close stream", e);
            }
        }
    }

    private void postErrorToUI(Error error) {
        // compareAndSet writes !isUnknown. For a known error, the first post flips the flag from
        // false to true, and later known errors fail the swap and are not shown. An unknown error
        // always passes through the second clause and, when the flag is false, leaves it false.
        if ((mErrorState.compareAndSet(false, !error.isUnknown()) || error.isUnknown())) {

            EventBus.getDefault().post(new ErrorModalEvent(error));
        }
    }

    /**
     * Lets the next known error post a modal again.
     */
    public void clearErrorState() {
        mErrorState.set(false);
    }

    private void log(ErrorEvent errorEvent, Error error) {
        // An Error without a code is not written to the log.
        if (error.getErrorCode() != null) {
            String message = "Error code: " + error.getErrorCode() + ", description: " +
                    error.getDescription();
            String caller = buildCallerString(errorEvent);

            com.lanrofen.common.Log.e(caller, message);
        }
    }

    private void log(ErrorEvent errorEvent) {
        if (errorEvent.getCode() != null) {
            String message = errorEvent.getCode() + ", description: " + errorEvent.getDescription();
            String caller = buildCallerString(errorEvent);

            com.lanrofen.common.Log.e(caller, message);
        }
    }

    /**
     * Example: caller "PlayerActivity" and method "start" give "PlayerActivity, method: start". A
     * method alone gives ", method: start". With neither, LOG_TAG is used as the tag.
     */
    private String buildCallerString(ErrorEvent errorEvent) {
        StringBuilder callerString = new StringBuilder();
        if (!TextUtils.isEmpty(errorEvent.getCaller())) {
            callerString.append(errorEvent.getCaller());
        }
        if (!TextUtils.isEmpty(errorEvent.getMethod())) {
            callerString.append(", method: ").append(errorEvent.getMethod());
        }

        return callerString.length() > 0 ? callerString.toString() : LOG_TAG;
    }
}
