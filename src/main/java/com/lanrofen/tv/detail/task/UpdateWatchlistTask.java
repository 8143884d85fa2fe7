/*
 * Adds content to or removes it from the watchlist on a background thread, then, on the main
 * thread, updates the local watchlist cache and posts a WatchlistActionEvent over EventBus.
 * Failures post an error-typed WatchlistActionEvent and an ErrorEvent and show a toast. Every
 * outcome also sends an analytics event whose name follows the action and the result.
 */
package com.lanrofen.tv.detail.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.UpdateWatchlistRequest;
import com.lanrofen.core.service.WatchlistAction;
import com.lanrofen.core.util.SeriesUtil;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.event.WatchlistActionEvent;
import com.lanrofen.tv.util.WatchlistUtil;

import de.greenrobot.event.EventBus;

public class UpdateWatchlistTask extends AsyncTask<Void, Void, BaseResult> {

    private static final String LOG_TAG = UpdateWatchlistTask.class.getSimpleName();

    /**
     * Selects the request sent, the event posted on success, the local cache update and the
     * analytics event name.
     */
    private WatchlistAction mAction;

    private Content mContent;

    /**
     * Used only to show the failure toast.
     */
    private Context mContext;

    /**
     * When true, a successful removal posts REMOVED_EPISODE_FROM_WATCHLIST and leaves the local
     * watchlist cache as it is. The three-argument constructor passes false.
     */
    private boolean mIsEpisode;

    public UpdateWatchlistTask(Context ctx, Content content, WatchlistAction action) {
        this(ctx, content, action, false);
    }

    public UpdateWatchlistTask(Context ctx, Content content, WatchlistAction action, boolean isEpisode) {
        mContext = ctx;
        mContent = content;
        mAction = action;
        mIsEpisode = isEpisode;
    }

    @Override
    protected BaseResult doInBackground(Void... voids) {
        // Stays null if the task is already cancelled; onPostExecute handles a null result as a
        // failure with empty error code and details.
        BaseResult result = null;

        if (!isCancelled()) {
            UpdateWatchlistRequest updateWatchlistRequest = new UpdateWatchlistRequest(mAction);
            updateWatchlistRequest.setUpdateObservers(true);
            Content content = null;

            // With watchlist parser version 1, a series is sent as its watchlistable episode
            if (mContent instanceof Series && ServiceHelper.getInstance().getWatchlistParserVersion() == 1) {
                // If this yields null, the series itself is sent in the next step.
                content = SeriesUtil.getWatchlistableEpisode((Series) mContent);
            }

            result = updateWatchlistRequest.execute(content == null ? mContent : content);
        }

        return result;
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        if (result != null && result.getStatus() == BaseResult.SUCCESS) {
            // Any action other than ADD_TO_WATCHLIST is handled as a removal.
            if (mAction.equals(WatchlistAction.ADD_TO_WATCHLIST)) {
                // The original content is cached and posted even when an episode was sent in its
                // place.
                WatchlistUtil.cache(mContent);
                EventBus.getDefault().post(new WatchlistActionEvent(mContent, WatchlistActionEvent.Action.ADDED_TO_WATCHLIST));
            } else {
                if (mIsEpisode) {
                    EventBus.getDefault().post(new WatchlistActionEvent(mContent, WatchlistActionEvent.Action.REMOVED_EPISODE_FROM_WATCHLIST));
                } else {
                    WatchlistUtil.uncache(mContent);
                    EventBus.getDefault().post(new WatchlistActionEvent(mContent, WatchlistActionEvent.Action.REMOVED_FROM_WATCHLIST));
                }
            }
        } else {
            // Reached for a null result as well as for any status other than SUCCESS.
            EventBus.getDefault().post(new WatchlistActionEvent(mContent, WatchlistActionEvent.Action.ERROR_UPDATING));

            String errorCode = (result == null) ? "" : result.getErrorCode();
            String errorDetails = (result == null) ? "" : result.getErrorDetails();

            Log.e(LOG_TAG, "Watchlist Action:" + mAction + " Error: " + errorDetails);

            ErrorEvent error = ErrorEvent.create()
                    .type("SERVICE")
                    .code(errorCode)
                    .caller(LOG_TAG)
                    .method(mAction.name())
                    .build();

            EventBus.getDefault().post(error);
            // The toast text uses the action's string form followed by the server's error details.
            Toast.makeText(mContext, mAction + " failed: " + errorDetails, Toast.LENGTH_LONG).show();
        }

        // Runs after both the success and the failure branches, so each update produces exactly
        // one analytics call.
        sendWatchlistAnalytics(result);
    }

    private void sendWatchlistAnalytics(BaseResult result) {
        EventName eventName;
        // For example, a failed removal gives REMOVE_WATCHLIST_FAILURE, and a successful add gives
        // WATCHLIST_SUCCESS.
        if (result != null && result.getStatus() == BaseResult.SUCCESS) {
            if (mAction.equals(WatchlistAction.ADD_TO_WATCHLIST)) {
                eventName = EventName.WATCHLIST_SUCCESS;
            } else {
                eventName = EventName.REMOVE_WATCHLIST_SUCCESS;
            }
        } else {
            if (mAction.equals(WatchlistAction.ADD_TO_WATCHLIST)) {
                eventName = EventName.WATCHLIST_FAILURE;
            } else {
                eventName = EventName.REMOVE_WATCHLIST_FAILURE;
            }
        }

        // Only Title and Series content produce analytics; other Content types send nothing.
        if (mContent instanceof Title) {
            Title title = (Title) mContent;
            AnalyticsEvent.newEvent(Source.AssetDetail).withName(eventName)
                    .withAppActionData()
                    .withTitle(title, eventName.tag(), AnalyticsEvent.getValidDelivery(title))
                    .withAssetDetails(title, eventName.tag(), 0)
                    .withSearchSelectedData().post();
        } else if (mContent instanceof Series) {
            // The series analytics describe the series the task was given, even when its episode
            // was sent to the service.
            Series series = (Series) mContent;
            AnalyticsEvent.newEvent(Source.AssetDetail).withName(eventName)
                    .withAppActionData()
                    .withSeries(series, eventName.tag(), null)
                    .withAssetDetailsSeries(series, eventName.tag(), 0)
                    .withSearchSelectedData().post();
        }
    }

}
