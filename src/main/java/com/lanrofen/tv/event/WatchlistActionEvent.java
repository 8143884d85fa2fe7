package com.lanrofen.tv.event;

import com.lanrofen.core.model.Content;

/**
 * Describes a watchlist change for a piece of content and the kind of change made.
 */
public class WatchlistActionEvent {

    private Content mContent;
    private Action mAction;

    /**
     * The action is stored as given, including ERROR_UPDATING, so content may be set on a failed
     * change too.
     */
    public WatchlistActionEvent(Content content, Action action) {
        mContent = content;
        mAction = action;
    }

    public Content getContent() {
        return mContent;
    }

    public Action getAction() {
        return mAction;
    }

    public enum Action {
        ADDED_TO_WATCHLIST, REMOVED_FROM_WATCHLIST, REMOVED_EPISODE_FROM_WATCHLIST, ERROR_UPDATING
    }

}
