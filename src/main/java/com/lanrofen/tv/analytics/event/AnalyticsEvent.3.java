package com.lanrofen.tv.analytics.event;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsEvent {
    private Map<String, Object> mData = new HashMap<>();

    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    /**
     * Adds title-derived attributes to this event and returns it for chaining. Blocks run in order
     * and later puts replace earlier ones under the same key, so reordering changes the output.
     * The title is dereferenced without a check, so it must not be null.
     */
    public AnalyticsEvent withAssetDetails(Title title, String appAction, int timePlayed) {
        // For watchlist and closed-caption events, channel id and number come from the first
        // delivery. A value of 0 is reported as an empty string so the key is still present.
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE, EventName.CLOSED_CAPTIONING_ON, EventName.CLOSED_CAPTIONING_OFF)) {
            Channel channel = null;
            List<Delivery> deliveries = title.getDeliveries();
            // A null list, an empty list or a null first element all leave channel null, and both
            // keys fall back to empty strings.
            if (deliveries != null && deliveries.size() > 0 && deliveries.get(0) != null) {
                channel = deliveries.get(0).getChannel();
            }

            if (channel != null) {
                int channelId = channel.getId();
                int channelNumber = channel.getLowestChannelNumber();

                mData.put(Key.APP_CHANNEL_ID.tag(), channelId == 0 ? "" : channelId);
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channelNumber == 0 ? "" : channelNumber);
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");
            }
        }

        if (getEventName().equals(EventName.WATCHLIST_FAILURE.tag())) {
            Channel channel = null;
            List<Delivery> deliveries = title.getDeliveries();
            if (deliveries != null && deliveries.size() > 0 && deliveries.get(0) != null) {
                channel = deliveries.get(0).getChannel();
            }

            if (channel != null) {
                int channelId = channel.getId();
                int channelNumber = channel.getLowestChannelNumber();

                mData.put(Key.APP_CHANNEL_ID.tag(), channelId == 0 ? "" : channelId);
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channelNumber == 0 ? "" : channelNumber);
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");
            }
        }

        // Content fields are written first, so any key set again below takes the later value.
        withAssetDetailsContent(title, appAction, timePlayed);

        // Minutes are converted to seconds, e.g. a 42-minute title reports 2520.
        if (!mAnalyticsManager.isAny(appAction, EventName.REWIND, EventName.FAST_FORWARD, EventName.VOD_MILESTONE_STOP, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON) && !Key.NETWORK_ASSET_DETAIL.tag().equals(appAction) && getEventEnum() != EventName.GAME_DETAIL_CLICK) {
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), title.getDurationMinutes() * 60);
        }

        float duration = title.getDurationMinutes();
        if (duration == 0) {
            List<Delivery> deliveries = title.getDeliveries();
            if (deliveries != null && deliveries.size() > 0) {
                Delivery delivery = deliveries.get(0);
            }
        }

        // Only the first delivery is used. A title without deliveries gets error placeholders
        // instead.
        if (title.getDeliveries() != null && title.getDeliveries().size() > 0) {
            Channel channel = title.getDeliveries().get(0).getChannel();
            if (!mAnalyticsManager.isAny(getEventEnum(), EventName.PAUSE, EventName.RESUME, EventName.CLOSED_CAPTIONING_ON, EventName.CLOSED_CAPTIONING_OFF, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.FAST_FORWARD, EventName.REWIND, EventName.VOD_MILESTONE_STOP, EventName.VOD_PLAY_LOAD_FAILURE, EventName.SEND_TO_TV, EventName.RESTART, EventName.VOD_PLAY_LOAD_CANCEL)) {
                // An id of zero or below counts as missing and gets a placeholder text rather than
                // a call sign.
                if (channel != null && channel.getId() > 0) {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
                } else {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
                }
            }

            // STOP events skip all delivery-derived fields.
            if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
                List<Delivery> deliveries = title.getDeliveries();
                if (deliveries.size() > 0) {
                    mData.put(Key.APP_DELIVERY_ID.tag(), deliveries.get(0).getDeliveryId());

                    // Quality type is only added for a send-to-TV action that is not part of the
                    // watchlist flow.
                    if (EventName.SEND_TO_TV.tag().equals(appAction) && !getEventName().equals(EventName.ADD_WATCHLIST.tag()) && !getEventName().equals(EventName.WATCHLIST_SUCCESS.tag()) && !getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag())) {
                        mData.put(Key.ASSET_QUALITY_TYPE.tag(), getPlaybackType(deliveries.get(0)));
                    }

                    if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
                        if (!getEventName().equalsIgnoreCase(EventName.ADD_WATCHLIST.tag()) && !getEventName().equalsIgnoreCase(EventName.WATCHLIST_SUCCESS.tag()) && !getEventName().equalsIgnoreCase(EventName.WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
                            mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.VOD.tag());
                        }

                        if (!EventName.VOD_MILESTONE_STOP.tag().equals(getEventName()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !EventName.SEND_TO_TV.tag().equals(appAction) && !EventName.WATCHLIST_SUCCESS.tag().equals(getEventName()) && !EventName.WATCHLIST_FAILURE.tag().equals(getEventName()) && !EventName.REMOVE_WATCHLIST_SUCCESS.tag().equals(getEventName()) && !EventName.REMOVE_WATCHLIST_FAILURE.tag().equals(getEventName())) {
                            // A null purchase type is replaced by a placeholder so the key is
                            // always filled.
                            if (getAssetPurchaseType(deliveries.get(0)) != null) {
                                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), getAssetPurchaseType(deliveries.get(0)));
                            } else {
                                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
                            }
                        }
                    }
                }

                // Outside the asset detail, movie asset detail and playback pages (and never for
                // RESTART), these channel values replace any set above. Only the id is checked, so
                // a channel number of 0 is written as 0 here, not as the empty string used above.
                if (!Source.AssetDetail.tag().equals(getSourcePageName()) && !Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) && !Source.VideoPlayback.tag().equals(getSourcePageName()) && getEventEnum() != EventName.RESTART) {
                    if (channel != null && channel.getId() > 0) {
                        mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                        mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                        if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) || getEventName().equalsIgnoreCase(EventName.WATCHLIST_SUCCESS.tag()) || getEventName().equalsIgnoreCase(EventName.WATCHLIST_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
                            mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
                        }
                    } else {
                        mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                        // For player launch, fast forward and rewind, the channel number keeps
                        // whatever value it already had.
                        if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.FAST_FORWARD, EventName.REWIND)) {
                            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
                        }
                    }
                }
            }
        } else {
            errorAppDeliveryID(appAction);
        }

        // STOP events also skip genre, rating and definition type.
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            String titleGenreName = title.getGenreForTracking();
            // A missing genre becomes "Error Retrieving " followed by the key's own tag.
            if (titleGenreName == null) {
                titleGenreName = "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
            }
            mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);

            if (!EventName.VOD_MILESTONE_STOP.tag().equals(getEventName()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !(getEventEnum() == EventName.GAME_DETAIL_CLICK)) {
                String tvRating = title.getTVRating();
                if (tvRating == null) {
                    tvRating = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
                }
                mData.put(Key.ASSET_RATING_TYPE.tag(), tvRating);
            }

            // Definition type is reported for events outside this list. Page views and watchlist
            // events are handled by the branches below.
            if (!mAnalyticsManager.isAny(getEventEnum(), EventName.PAGE_VIEW, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.SEND_TO_TV, EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.FAST_FORWARD, EventName.REWIND, EventName.VOD_MILESTONE_STOP, EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
                mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());

                if (EventName.VOD_PLAY_LOAD_SUCCESS == getEventEnum() || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE || getEventName().equals(EventName.PAUSE.tag()) || getEventName().equals(EventName.RESUME.tag()) || getEventName().equals(EventName.RESTART.tag()) || getEventName().equals(EventName.VOD_PLAY_LOAD_CANCEL.tag())) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType() == null ? "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag() : title.getContentType());
                }
            } else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.SERIES_ASSET_DETAIL.tag().equals(appAction)) {
                if (!mAnalyticsManager.isAny(getEventName(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS)) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());
                }
            } else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.NETWORK_ASSET_DETAIL.tag().equals(appAction)) {
                if (title.getTVRating() != null) {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
                } else {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
                }
            }

        }

        // getSourcePageName() must not be null here, since equals is called on it. Movie asset
        // detail views do not record the app action.
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())) {
            mData.put(Key.APP_ACTION.tag(), appAction);
        }

        // Tune and play-load events also carry the source page as the event page.
        if (getEventEnum() == EventName.LINEAR_TUNE_LOAD_ATTEMPT || getEventEnum() == EventName.LINEAR_TUNE_SUCCESS || getEventName().equals(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) || getEventEnum() == EventName.VOD_PLAY_LOAD_ATTEMPT || getEventEnum() == EventName.VOD_PLAY_LOAD_SUCCESS || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE || getEventEnum() == EventName.VOD_PLAY_LOAD_CANCEL) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        }

        // Non-series titles get empty strings so the episode keys are present on every such event.
        // Video quality modal events omit the episode number.
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !(getEventEnum() == EventName.GAME_DETAIL_CLICK)) {
            if (title.isPartOfSeries()) {
                mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                }
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
                }
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
                mData.put(Key.APP_SERIES_ID.tag(), "");
            }
        }

        // Closed-caption actions skip the block above but still need a series id.
        if (EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) || EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
            if (title.isPartOfSeries()) {
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                mData.put(Key.APP_SERIES_ID.tag(), "");
            }
        }

        // Send-to-TV always reports content type, replacing any value set earlier.
        if (EventName.SEND_TO_TV.tag().equals(appAction)) {
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());
        }

        if (!Key.NETWORK_ASSET_DETAIL.tag().equals(appAction) && !EventName.SEND_TO_TV.tag().equals(appAction) && !mAnalyticsManager.isAny(getEventEnum(), EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE, EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.GAME_DETAIL_CLICK)) {
            // A provider id of 0 falls back to the first delivery's channel id, or an empty string
            // without deliveries.
            if (title.getProviderId() == 0) {
                if (title.getDeliveries() != null && title.getDeliveries().size() > 0) {
                    mData.put(Key.APP_PROVIDER_ID.tag(), title.getDeliveries().get(0).getChannelId());
                } else {
                    mData.put(Key.APP_PROVIDER_ID.tag(), "");
                }
            } else {
                mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());
            }
        }

        // Milestone stop reports fixed values: complete, final segment and a time played of "0",
        // whatever timePlayed was passed in.
        if (getEventName().equals(EventName.VOD_MILESTONE_STOP.tag())) {
            mData.put(Key.MEDIA_NAME.tag(), formatName(title));
            mData.put(Key.MEDIA_CONTENT_TYPE.tag(), "video");
            mData.put(Key.MEDIA_COMPLETE.tag(), "true");
            mData.put(Key.MEDIA_SEGMENT.tag(), "M:75-100");
            mData.put(Key.MEDIA_TIME_PLAYED.tag(), "0");
        }

        // Game data is added last, so it takes precedence over anything written above.
        if (getEventEnum() == EventName.GAME_DETAIL_CLICK) {
            withGameData(title);
        }

        return this;
    }

    /**
     * Fills placeholders for a title with no deliveries. STOP events get nothing.
     */
    private void errorAppDeliveryID(final String appAction) {
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");
            // Channel placeholders are skipped on detail and playback pages, matching the pages
            // excluded from the channel block in withAssetDetails.
            if (!Source.AssetDetail.tag().equals(getSourcePageName()) && !Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) && !Source.VideoPlayback.tag().equals(getSourcePageName())) {
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
            }
            if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) && !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag())
                    && !getEventName().equals(EventName.ADD_WATCHLIST.tag())
                    && !getEventName().equals(EventName.WATCHLIST_SUCCESS.tag())
                    && !getEventName().equals(EventName.WATCHLIST_FAILURE.tag())
                    && !getEventName().equals(EventName.REMOVE_WATCHLIST.tag())
                    && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag())
                    && !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())
                    && !(getEventEnum() == EventName.GAME_DETAIL_CLICK)
                    ) {
                // Downloaded assets and the listed player events do not get a channel name
                // placeholder.
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL) && !mAnalyticsManager.isDownloadAsset()) {
                    mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                }
                // Downloaded assets have no delivery but still report a download playback type.
                mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), (mAnalyticsManager.isDownloadAsset() ? Key.DOWNLOAD.tag() : "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag()));
                mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.PAUSE, EventName.RESUME, EventName.RESTART)) {
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                }
            }

            // Game detail clicks keep a channel name placeholder and an empty episode name even
            // though the block above skips them.
            if (getEventEnum() == EventName.GAME_DETAIL_CLICK) {
                mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
            }
        }
    }
}
