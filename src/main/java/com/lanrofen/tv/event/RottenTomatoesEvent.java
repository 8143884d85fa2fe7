/*
 * Carries one Title, kept in a package-private field and read through getTitle.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Title;

public class RottenTomatoesEvent {

    Title mTitle;

    public RottenTomatoesEvent(Title title) {
        mTitle = title;
    }

    public Title getTitle() {
        return mTitle;
    }
}
