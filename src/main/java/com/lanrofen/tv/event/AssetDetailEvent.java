/*
 * Carries the asset a detail view is about. Each single-argument constructor fills one of a
 * channel, series, title or person, and the series-plus-title constructor fills both of those.
 * Fields a constructor leaves out stay null, so a receiver can tell the asset kind by which
 * getters return non-null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;

public class AssetDetailEvent {
    private Channel mChannel;
    private Series mSeries;
    private Title mTitle;
    private ContentPerson mPerson;

    /**
     * The uri and code fields start with fixed defaults, and only the (String, String) constructor
     * replaces them.
     */
    private String mUri = "http://images.cdn.example/h3/NowShowing/10178/s10178_h3_ba.png";
    private String mCode = "Encore";

    public AssetDetailEvent(Title title) {
        mTitle = title;
    }

    public AssetDetailEvent(Series series) {
        mSeries = series;
    }

    public AssetDetailEvent(Channel channel) {
        mChannel = channel;
    }

    public AssetDetailEvent(ContentPerson person) {
        mPerson = person;
    }

    public AssetDetailEvent(String uri, String code) {
        mCode = code;
        mUri = uri;
    }

    public AssetDetailEvent(Series series, Title title) {
        mSeries = series;
        mTitle = title;
    }

    public Title getTitle() {
        return mTitle;
    }

    public Series getSeries() {
        return mSeries;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public ContentPerson getPerson() {
        return mPerson;
    }

    public String getUri() {
        return mUri;
    }

    public String getCode() {
        return mCode;
    }
}
