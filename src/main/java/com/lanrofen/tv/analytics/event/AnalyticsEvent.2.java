package com.lanrofen.tv.analytics.event;

import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.message.PipelineContext;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.ApiData;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder for one analytics event. It fills two maps: mData, keyed by Key tags, and mPipelineData,
 * the payload for the pipeline. Every with* method returns this so calls can be chained. Call
 * order matters because some steps replace a whole map.
 */
public class AnalyticsEvent {

    private Map<String, Object> mData = new HashMap<>();
    private HashMap<String, Object> mPipelineData = new HashMap<>();
    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    public AnalyticsEvent withTitle(Title title, String result, Delivery del) {

        if (title != null) {

            withContent(title, del);

            String finalTitleName = formattedCategoryName(title);

            if (getEventName().equals(EventName.DOWNLOAD_DELETE.tag())) {
                if (title.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
            }

            float duration = title.getDurationMinutes();
            if (duration == 0 && del != null) {
                // This fallback only runs when the title reports zero minutes. It uses the
                // delivery window converted from milliseconds to minutes, so both dates must be
                // non-null. For example, a window of 5,400,000 ms gives 90.0 minutes.
                duration = (del.getEndDate().getTime() - del.getStartDate().getTime()) / 60000.0F;
            }

            // Most title fields are only added for the download-pause result. Other results get
            // only the content data and, for deletes, the genre.
            if (Key.DOWNLOAD_PAUSE_RESULT.tag().equals(result)) {
                if (finalTitleName != null) {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), finalTitleName);
                } else {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
                }

                if (title.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
                
                if (!getEventName().equals(EventName.SERIES_DETAIL_MODAL.tag()))
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), (int) duration);

                if (title.isPartOfSeries()) {

                    // DOWNLOAD_QUEUE_OPEN is left out here for episodes but not in the non-series
                    // branch below. Non-series titles in that event still get the blank episode
                    // fields.
                    if (!mAnalyticsManager.isAny(getEventName(),
                            EventName.VIDEO_QUALITY_MODAL,
                            EventName.VIDEO_QUALITY_CANCEL,
                            EventName.DOWNLOAD_QUEUE_OPEN,
                            EventName.SERIES_DETAIL_MODAL
                            )) {
                        if (title.getEpisodeName() != null) {
                            mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                        } else {
                            mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
                        }
                        mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                        mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
                        mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                    }
                } else if (!mAnalyticsManager.isAny(getEventName(), EventName.VIDEO_QUALITY_MODAL, EventName.VIDEO_QUALITY_CANCEL, EventName.SERIES_DETAIL_MODAL)) {

                    // Non-series titles send these keys as empty strings, so every event still
                    // carries the same keys.
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                    mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                    mData.put(Key.APP_SERIES_ID.tag(), "");
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");

                }

                if (!mAnalyticsManager.isAny(getEventName(),
                        EventName.VIDEO_QUALITY_MODAL,
                        EventName.VIDEO_QUALITY_CANCEL,
                        EventName.SERIES_DETAIL_MODAL
                        )) {
                    if (title.getTVRating() != null) {
                        mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
                    } else {
                        mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
                    }

                    if (!getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
                        mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());
                    }
                }
            }

            // If there is no PipelineManager instance, pipeline data is skipped entirely and only
            // mData is filled.
            if (PipelineManager.getInstance() != null) {
                Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
                if (pipelineEvent != null) {
                    if (pipelineEvent == Events.DOWNLOAD_START || pipelineEvent == Events.DOWNLOAD_STOP) {
                        // Each builder call replaces mPipelineData with its own map. Anything put
                        // there earlier, such as the BTM fields from withApiData, is dropped.
                        mPipelineData = PipelineManager.getInstance().downloadStartStopCall(title, del);
                    } else if (pipelineEvent == Events.DOWNLOAD_PAUSED || pipelineEvent == Events.DOWNLOAD_RESUMED) {
                        mPipelineData = PipelineManager.getInstance().downloadPauseResumeCall(title, del);
                    } else if (pipelineEvent == Events.DOWNLOAD_FAILED) {
                        mPipelineData = PipelineManager.getInstance().downloadFailed(title, del);
                    } else if (pipelineEvent == Events.SELECT) {
                        if (getEventEnum() == EventName.ADD_TO_QUEUE) {
                            // Only ADD_TO_QUEUE passes no delivery. The other queue actions pass
                            // del through.
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("addToQueue", title, null);
                        } else if (getEventEnum() == EventName.REMOVE_FROM_QUEUE) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("removeFromQueue", title, del);
                        } else if (getEventEnum() == EventName.DOWNLOAD_QUEUE_OPEN) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("queueOpen", title, del);
                        } else if (getEventEnum() == EventName.DOWNLOAD_QUEUE_CLOSE) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("queueClosed", title, del);
                        } else if (getEventEnum() == EventName.VIDEO_QUALITY_CANCEL) {
                            mPipelineData = PipelineManager.getInstance().selectDownloadCall("videoQualityCancel", title, del);
                        } else if (getEventEnum() == EventName.ADD_WATCHLIST ||
                                getEventEnum() == EventName.REMOVE_WATCHLIST) {
                            mPipelineData = PipelineManager.getInstance().selectAddWatchlistCall(title, del);
                        }
                    } else if (pipelineEvent == Events.DELETE) {
                        if (getEventEnum() == EventName.DOWNLOAD_DELETE) {
                            mPipelineData = PipelineManager.getInstance().downloadDeleteCall(title, del);
                        }
                    } else if (pipelineEvent == Events.MODAL_VIEW) {
                        // The series modal is only reported when opened from the Download page.
                        // The quality modal is only reported for the download-pause result.
                        if (getEventEnum() == EventName.SERIES_DETAIL_MODAL
                                && Source.Download.tag().equals(getSourcePageName())) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), getEventName(), "application", "download");
                        } else if (getEventEnum() == EventName.VIDEO_QUALITY_MODAL && Key.DOWNLOAD_PAUSE_RESULT.tag().equals(result)) {
                            mPipelineData = PipelineManager.getInstance().modalViewCall(getEventName(), getEventName(), "application", "download");

                        }
                    } else if (pipelineEvent == Events.API_CALL) {
                      if (getEventEnum() == EventName.WATCHLIST_SUCCESS || getEventEnum() == EventName.WATCHLIST_FAILURE ||
                              getEventEnum() == EventName.REMOVE_WATCHLIST_SUCCESS || getEventEnum() == EventName.REMOVE_WATCHLIST_FAILURE)
                            mPipelineData = PipelineManager.getInstance().apiWatchlistSuccessFailureCall(getEventName(),title);
                    }

                    // "event" is only added when a builder produced data, so mPipelineData stays
                    // empty when no branch matched. Builders must not return null, or size()
                    // throws.
                    if (mPipelineData.size() > 0) {
                        mPipelineData.put("event", pipelineEvent);
                    }
                }
            }
        }
        return this;
    }

    public AnalyticsEvent withSeries(Series series,  String result, Delivery del) {

        if (series != null) {

            withContent(series, del);

            String finalSeriesName = formattedCategoryName(series);

            if (getEventName().equals(EventName.DOWNLOAD_DELETE.tag())) {
                if (series.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
            }
            if (Key.DOWNLOAD_PAUSE_RESULT.tag().equals(result)) {
                if (finalSeriesName != null) {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), finalSeriesName);
                } else {
                    mData.put(Key.TITLE_CATEGORY_NAME.tag(), "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
                }

                if (series.getGenreForTracking() != null) {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking());
                } else {
                    mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
                }
                if (!mAnalyticsManager.isAny(getEventName(), EventName.VIDEO_QUALITY_MODAL, EventName.VIDEO_QUALITY_CANCEL, EventName.SERIES_DETAIL_MODAL)) {
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                    mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                    mData.put(Key.APP_SERIES_ID.tag(), "");
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
                }

                if (!mAnalyticsManager.isAny(getEventName(),
                        EventName.VIDEO_QUALITY_MODAL,
                        EventName.VIDEO_QUALITY_CANCEL,
                        EventName.SERIES_DETAIL_MODAL
                )) {
                if (series.getTVRating() != null) {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
                } else {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
                }
            }
        }
        }

        if (PipelineManager.getInstance() != null) {
            Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());

            if (pipelineEvent != null) {
                // Watchlist data is only built if nothing is there yet, so data from an earlier
                // withTitle call in the same chain is kept.
                if (mPipelineData.size() <= 0) {
                    if (pipelineEvent == Events.SELECT) {
                        if (getEventEnum() == EventName.ADD_WATCHLIST ||
                                getEventEnum() == EventName.REMOVE_WATCHLIST) {
                            mPipelineData = PipelineManager.getInstance().selectAddWatchlistCall(series, del);
                            mPipelineData.put("event", pipelineEvent);
                        }
                    }
                }
            }
        }

        return this;

    }

    // Summary: Find the playback quality based on the delivery information.  Default is SQ if no delivery is passed or it has no HD format.
    public static String getPlaybackQuality(Delivery delivery) {

        String playbackQuality;

        if (delivery != null && delivery.hasHDFormat()) {
            playbackQuality = "HQ";
        } else {
            playbackQuality = "SQ";
        }

        return playbackQuality;
    }

    public AnalyticsEvent withSource(Source page) {
        // This replaces mData with a new map, so any fields added before it are lost. Call
        // withSource first in a chain.
        mData = new HashMap<>();
        mData.put(Key.SOURCE.tag(), page.tag());

        return this;
    }

    public AnalyticsEvent withApiData(ApiData apiData) {
        // BTM events also copy the API data into the pipeline map, with the response code stored
        // as a string. mData below keeps the raw code.
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.BTM_FAILURE, EventName.BTM_SUCCESS)) {
            if (apiData != null) {
                mPipelineData.put("responseTimeInMs", apiData.getApiResponseTimeMS());
                mPipelineData.put("responseCode", String.valueOf(apiData.getApiResponseCode()));
                mPipelineData.put("responseText", apiData.getApiException());
            }
        }

        if (apiData != null) {
            mData.put(Key.API_RESPONSE_TIME.tag(), apiData.getApiResponseTimeMS());
            mData.put(Key.API_RESPONSE_CODE.tag(), apiData.getApiResponseCode());
            mData.put(Key.API_EXCEPTION.tag(), apiData.getApiException());
            mData.put(Key.API_NAME.tag(), apiData.getApiName());
        } else {
            // When there is no API data, LOGIN_RESUME gets no API keys at all. LOGIN_SUCCESS gets
            // every key except API_EXCEPTION, and other events get all four as empty strings.
            if (!EventName.LOGIN_RESUME.tag().equals(getEventName())) {
                mData.put(Key.API_RESPONSE_TIME.tag(), "");
                mData.put(Key.API_NAME.tag(), "");
                mData.put(Key.API_RESPONSE_CODE.tag(), "");
                if (!EventName.LOGIN_SUCCESS.tag().equals(getEventName())) {
                    mData.put(Key.API_EXCEPTION.tag(), "");
                }
            }
        }
        return this;
    }

    public AnalyticsEvent withAppEventPageData(String sportSelected) {
        // Events tied to the current page use the source page name. Sport Zone listing events use
        // the Sport Zone tag alone, and all other events append "|" and the chosen sport, for
        // example "<zone tag>|Football".
        if (mAnalyticsManager.isAny(getEventName(), EventName.NOW_CLICK, EventName.SPOILERS_ON, EventName.SPOILERS_OFF)) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        } else if (mAnalyticsManager.isAny(getEventName(), EventName.VIEW_GAMES, EventName.VIEW_PROGRAMS, EventName.PAGE_VIEW)) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), Source.SPORT_ZONE_PAGE_VIEW.tag());
        } else {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), Source.SPORT_ZONE_PAGE_VIEW.tag() + "|" + sportSelected);
        }

        return this;
    }

    public AnalyticsEvent withSportSelectorData(String selectedString) {
        // The action is the selector tag, then "|", then the chosen value.
        mData.put(Key.APP_ACTION.tag(), EventName.SPORT_SELECTOR.tag() + "|" + selectedString);
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

        return this;
    }

    /**
     * Formats the analytics title category name.
     *
     * @param content title or series
     * @return formattedTitleTypeName
     */
    public String formattedCategoryName(Content content) {
        if (content != null) {
            Content.ContentType contentType = content.getContentType();
            if (contentType != null) {

                String formattedTitleTypeName;

                if (content.getIsSports()) {
                    formattedTitleTypeName = "Sports";
                } else if (content.getIsMovie()) {
                    formattedTitleTypeName = "Film";
                } else if (contentType == Content.ContentType.Series) {
                    formattedTitleTypeName = "TV Series";
                } else if (contentType == Content.ContentType.PaidProgramming) {
                    formattedTitleTypeName = "Paid Programming";
                } else if (contentType == Content.ContentType.ShortFilm) {
                    formattedTitleTypeName = "Short Film";
                } else if (contentType == Content.ContentType.SeasonOfASeries) {
                    formattedTitleTypeName = "Season of Series";
                } else if (contentType == Content.ContentType.TheatreEvent) {
                    formattedTitleTypeName = "Theatre Event";
                } else {
                    // Types without a mapping fall back to their enum constant name.
                    formattedTitleTypeName = contentType.name();
                }

                return formattedTitleTypeName;
            }
        }

        return "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag();
    }

    public AnalyticsEvent withRecordData(Title title) {
        if (title != null) {

            mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
            mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
            if (title.getSelectedDelivery() != null) {
                mData.put(Key.APP_DELIVERY_ID.tag(), title.getSelectedDelivery().getDeliveryId());
            }

            String rating = title.getTVRating();
            if (rating == null) {
                rating = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
            }

            String deliveryId = "";
            // Only the first delivery is used. A null or empty list, or a null first entry, leaves
            // the id as "".
            if ((title.getDeliveries() != null) && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null) {
                Delivery delivery = title.getDeliveries().get(0);
                deliveryId = delivery.getDeliveryId();
            }

            mData.put(Key.ASSET_RATING_TYPE.tag(), rating);
            mData.put(Key.APP_DELIVERY_ID.tag(), deliveryId);

            if (!getEventName().equals(EventName.RECORD_CLICK.tag())) {
                // This value is in seconds, for example 30 minutes gives 1800. withTitle sends
                // minutes instead.
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), title.getDurationMinutes() * 60);
            }

            if (title.isPartOfSeries()) {
                mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                mData.put(Key.APP_SERIES_ID.tag(), "");
            }

            Channel ch = null;

            // The channel comes from the same first delivery used for the delivery id above.
            if ((title.getDeliveries() != null) && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null) {
                Delivery del = title.getDeliveries().get(0);
                ch = del.getChannel();
            }

            // A channel id of zero or less counts as missing, so all three channel fields get the
            // error text.
            if (ch != null && ch.getId() > 0) {
                mData.put(Key.APP_CHANNEL_ID.tag(), ch.getId());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), ch.getLowestChannelNumber());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), ch.getCallSignDisplayLabel());
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
            }
        } else {
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");
            mData.put(Key.APP_CHANNEL_ID.tag(), "");
            mData.put(Key.APP_CONTENT_ID.tag(), "");
            mData.put(Key.APP_CONTENT_NAME.tag(), "");
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "");
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
            mData.put(Key.APP_SERIES_ID.tag(), "");
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "");
            mData.put(Key.ASSET_RATING_TYPE.tag(), "");
            mData.put(Key.TITLE_GENRE_NAMES.tag(), "");
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), "");
            mData.put(Key.APP_DELIVERY_ID.tag(), "");
        }

        // Every event except RECORD gets the page name.
        if (!getEventName().equals(EventName.RECORD.tag())) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        }

        // This step runs even when title is null, so the builders below may receive null.
        if (PipelineManager.getInstance() != null) {
            Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
            if (pipelineEvent != null) {
                if (pipelineEvent == Events.SELECT) {
                    if (getEventEnum() == EventName.RECORD) {

                        // RECORD and RECORD_CLICK use different action names and contexts that
                        // differ only in the second argument.
                        PipelineContext ctx = new PipelineContext("record", 2, 3);
                        mPipelineData = PipelineManager.getInstance().selectRecordCall("recordContent", title, ctx);
                        mPipelineData.put("event", pipelineEvent);

                    } else if (getEventEnum() == EventName.RECORD_CLICK) {

                        PipelineContext ctx = new PipelineContext("record", 1, 3);
                        mPipelineData = PipelineManager.getInstance().selectRecordCall("record", title, ctx);
                        mPipelineData.put("event", pipelineEvent);

                    }
                } else if (pipelineEvent == Events.RECORD) {
                    if (getEventEnum() == EventName.RECORD_ACTION_SUCCESS ||
                            getEventEnum() == EventName.RECORD_ACTION_FAILURE) {
                        mPipelineData = PipelineManager.getInstance().recordCall(getEventEnum(), title);
                        mPipelineData.put("event", pipelineEvent);
                    }
                }
            }
        }

        return this;
    }

}
