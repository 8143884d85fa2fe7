/*
 * Posts one VideoPlayback analytics event on each doAction call, choosing the payload from the
 * current event name and whether the title is a Fox asset. Callers first set the event name,
 * percentage and time played; these values stay in fields and are reused by later calls until
 * overwritten. Milestone events carry percentage and time played, milestone-stop events carry time
 * played, and any other name carries the string "0" for Fox titles or the time played otherwise.
 */
package com.lanrofen.tv.analytics.player;

import android.content.Context;

import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;

public class BasePlayerState implements PlayerState {

    private Context mContext;
    private EventName mEventName;
    private int mPercentageCompleted;
    private int mTimePlayed;

    public BasePlayerState(Context context) {
        mContext = context;
    }

    @Override
    public void doAction(Title title) {
        // Evaluated once, before the branches, though the milestone branch does not use it.
        boolean isFox = AnalyticsEvent.isFoxAsset(title);

        // setEventName must be called before doAction, because mEventName.tag() is dereferenced
        // here and is null until then. Names are compared by tag string, not by enum identity.
        if (EventName.VOD_MILESTONE.tag().equals(mEventName.tag())) {
            AnalyticsEvent.newEvent(Source.VideoPlayback)
                    .withName(mEventName)
                    .withVODMilestoneData(title, mPercentageCompleted, mTimePlayed)
                    .post();
        } else if (EventName.VOD_MILESTONE_STOP.tag().equals(mEventName.tag())) {
            // For Fox titles the stop event sends the time played converted to a string, instead
            // of the int sent on the other path.
            if (isFox) {
                AnalyticsEvent.newEvent(Source.VideoPlayback)
                        .withName(mEventName)
                        .withFoxVideoPlaybackData(title, String.valueOf(mTimePlayed))
                        .post();
            } else {
                AnalyticsEvent.newEvent(Source.VideoPlayback)
                        .withName(mEventName)
                        .withVideoPlaybackData("99", mEventName.tag(), title, mTimePlayed)
                        .post();
            }
        } else {
            // Any event name other than the two milestone tags falls through to this branch.
            if (isFox) {
                AnalyticsEvent.newEvent(Source.VideoPlayback)
                        .withName(mEventName)
                        .withFoxVideoPlaybackData(title, "0")
                        .post();
            } else {
                AnalyticsEvent.newEvent(Source.VideoPlayback)
                        .withName(mEventName)
                        .withVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), mEventName.tag(), title, mTimePlayed)
                        .post();
            }
        }
    }

    @Override
    public void setEventName(EventName eventName) { mEventName = eventName; }

    @Override
    public void setPlayerOffset(int percentComplete) { mPercentageCompleted = percentComplete; }

    @Override
    public void setTimePlayed(int timePlayed) { mTimePlayed = timePlayed; }
}
