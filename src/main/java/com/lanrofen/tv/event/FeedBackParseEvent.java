package com.lanrofen.tv.event;

import com.lanrofen.tv.feedback.Parse;

public class FeedBackParseEvent {
    private Parse mParse;

    public FeedBackParseEvent(Parse parse) {
        mParse = parse;
    }

    /**
     * Despite its name, this returns the carried Parse, not an event.
     */
    public Parse getFeedBackParseEvent() {
        return mParse;
    }
}
