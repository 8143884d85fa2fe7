/*
 * Carries one feedback Parse object, set at construction and read through getParse.
 */
package com.lanrofen.tv.event;

import com.lanrofen.tv.feedback.Parse;

public class FeedBackParseEvent {
    private Parse mParse;

    public FeedBackParseEvent(Parse parse) {
        mParse = parse;
    }

    public Parse getParse() {
        return mParse;
    }
}
