/*
 * Holds one search hit in the form the UI lists it and the recents store it: a type, a display
 * header, a string id, and for episodes the series, season and episode data. Equality compares
 * only ids, which lets the recents list replace an earlier copy of the same item.
 */
package com.lanrofen.tv.search;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.Map;

/**
 * Class for search object.
 */
public class SearchObject {
    private Type mType;
    /**
     * Set only through the four-argument constructor, which SearchManager uses for titles that are
     * not episodes.
     */
    private Content.ContentType mContentType;
    private String mHeader;
    private String mContentDescription;
    private String mId;
    private String mEpisodeDetails;
    private String mSeriesId;

    private int mEpisodeNumber;
    private int mSeasonNumber;

    public SearchObject(Type type, String header, String id) {
        mType = type;
        mHeader = header;
        mId = id;
    }

    public SearchObject(Type type, Content.ContentType contentType, String header, String id) {
        mType = type;
        mContentType = contentType;
        mHeader = header;
        mId = id;
    }

    public Type getType() {
        return mType;
    }

    public String getHeader() {
        return mHeader;
    }

    /**
     * Computes the label and keeps it in mContentDescription. SERIES has no break, so it runs the
     * TITLE branch too; a series built by SearchManager has no content type, so the map is skipped
     * and "TV Series" survives the null check. For TITLE, the label comes from the cached title
     * map when that map has the content type; if the lookup yields null, the label falls back to
     * "Movie".
     */
    public String getContent() {
        switch (mType) {
            case SERIES:
                mContentDescription = "TV Series";
            case TITLE:
                if (mContentType != null && !SpectrumCache.getInstance().getMemoryCache().getTitleItemMap().isEmpty()) {
                    Map<Content.ContentType, String> titleMap = SpectrumCache.getInstance().getMemoryCache().getTitleItemMap();
                    mContentDescription = titleMap.get(mContentType);
                }

                if (mContentDescription == null) {
                    mContentDescription = "Movie";
                }
                break;
            case EPISODE:
                mContentDescription = "Episode:";
                break;
            case CHANNEL:
                mContentDescription = "Network";
                break;
            default:
                mContentDescription = "";
                break;
        }

        return mContentDescription;
    }

    public String getEpisodeDetails() {
        return mEpisodeDetails;
    }

    public void setEpisodeDetails(String episodeDetails) {
        mEpisodeDetails = episodeDetails;
    }

    public String getId() {
        return mId;
    }

    public String getSeriesId() {
        return mSeriesId;
    }

    public void setSeriesId(String seriesId) {
        mSeriesId = seriesId;
    }

    public int getEpisodeNumber() {
        return mEpisodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        mEpisodeNumber = episodeNumber;
    }

    public int getSeasonNumber() {
        return mSeasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        mSeasonNumber = seasonNumber;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof SearchObject) {
            if (((SearchObject) o).getId().equals(getId())) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Class enums for search object
     */
    public enum Type {
        SERIES,
        TITLE,
        CHANNEL,
        EPISODE,
        UNKNOWN
    }
}
