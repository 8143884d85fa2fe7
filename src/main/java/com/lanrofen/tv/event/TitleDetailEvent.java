/*
 * Carries one Title, fixed at construction and read through getTitle.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Title;

public class TitleDetailEvent {
    private Title mTitle;

    public TitleDetailEvent(Title title) {
        mTitle = title;
    }

    public Title getTitle() {
        return mTitle;
    }
}
