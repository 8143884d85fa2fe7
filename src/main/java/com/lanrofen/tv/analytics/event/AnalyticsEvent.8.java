package com.lanrofen.tv.analytics.event;
import android.text.TextUtils;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.view.PageLoadTime;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.ChannelUtils;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.ApiData;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.search.SearchObject;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyticsEvent {
	private static long sSequenceNumber = 0;

	private Map<String, Object> mData = new HashMap<>();
	private HashMap<String, Object> mPipelineData = new HashMap<>();
	private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

	private int mLoadEvents = 0;
	private int mTotalLoadEventsNumber;
	private long mInitialTimestamp = 0;
	private boolean mIsLoadEventCanceled = false;

	/**
	 * Nothing is added for a null title. A null channel yields "Error Retrieving" placeholders for
	 * the channel fields.
	 */
	public AnalyticsEvent withLiveTvMilestoneData(Title title, Channel channel, int percentage, int timePlayed) {
		if (null != title) {
			mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
			mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
			mData.put(Key.APP_ACTION.tag(), EventName.MILESTONE.tag());
			mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
			mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
			mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
			mData.put(Key.APP_ACTION.tag(), EventName.MILESTONE.tag());
			mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
			mData.put(Key.APP_DELIVERY_ID.tag(), getValidDeliveryID(title));
			mData.put(Key.ASSET_POSITION.tag(), timePlayed);
			videoPlayerSize();
			mData.put(Key.APP_CHANNEL_ID.tag(), (channel != null ? channel.getId() : "Error Retrieving " + Key.APP_CHANNEL_ID.tag()));
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), (channel != null ? channel.getLowestChannelNumber() : "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag()));
			mData.put(Key.APP_CHANNEL_NAME.tag(), (channel != null ? channel.getNetworkName() : "Error Retrieving " + Key.APP_CHANNEL_NAME.tag()));
			mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
			mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
			mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

			if (title.isPartOfSeries()) {
				if (title.getEpisodeName() != null) {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
				} else {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
				}

				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
				mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
			} else {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
				mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
			}
			mData.put(Key.APP_CHANNEL_ID.tag(), (channel != null ? channel.getId() : "Error Retrieving " + Key.APP_CHANNEL_ID.tag()));
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), (channel != null ? channel.getLowestChannelNumber() : "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag()));
			mData.put(Key.APP_CHANNEL_NAME.tag(), (channel != null ? channel.getNetworkName() : "Error Retrieving " + Key.APP_CHANNEL_NAME.tag()));
			mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
			mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking());
			mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

			if (title.isPartOfSeries()) {
				if (title.getEpisodeName() != null) {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
				} else {
					mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
				}

				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
				mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
			} else {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
				mData.put(Key.APP_SERIES_ID.tag(), "");
			}

			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), (channel != null ? channel.getCallSignDisplayLabel() :
					"Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag()));

			if (title.getProviderId() == 0) {
				int channelId = 0;
				if (null != title.getDeliveries() && title.getDeliveries().size() > 0 && null != title.getDeliveries().get(0)) {
					channelId = title.getDeliveries().get(0).getChannelId();
				}

				mData.put(Key.MEDIA_NAME.tag(),
						title.getEpisodeName() + "|" +
								title.getName() + "|" +
								title.getSeasonNumber() + "|" +
								title.getEpisodeNumber() + "|" +
								channelId);
			} else {
				mData.put(Key.MEDIA_NAME.tag(),
						title.getEpisodeName() + "|" +
								title.getName() + "|" +
								title.getSeasonNumber() + "|" +
								title.getEpisodeNumber() + "|" +
								title.getProviderId());
			}

			mData.put(Key.MEDIA_NAME.tag(),
					title.getEpisodeName() + "|" +
							title.getName() + "|" +
							title.getSeasonNumber() + "|" +
							title.getEpisodeNumber() + "|" +
							title.getProviderId());

			// formatName substitutes the channel call sign for a provider id of 0.
			mData.put(Key.MEDIA_NAME.tag(), formatName(title));
			mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
			mData.put(Key.MEDIA_SEGMENT_VIEW.tag(), "true");
			mData.put(Key.MEDIA_MILESTONE.tag(), percentage);
			// Time played is sent as the fixed "0". The actual position goes under ASSET_POSITION.
			mData.put(Key.MEDIA_TIME_PLAYED.tag(), "0");
			mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());
		}
		return this;
	}

	/**
	 * These are the buckets: below 25 gives "M:0-25" (negatives included), 25-49 gives "M:25-50",
	 * 50-74 gives "M:50-75", and 75 or more gives "M:75-100" (values above 100 included). For
	 * example, 49 gives "M:25-50" and 50 gives "M:50-75".
	 */
	public String getSegment(int percentage) {
		String segment = "M:0-25";
		if (percentage > 24 && percentage < 50)
			segment = "M:25-50";
		else if (percentage > 49 && percentage < 75)
			segment = "M:50-75";
		else if (percentage > 74)
			segment = "M:75-100";
		return "" + segment;
	}

	/**
	 * Every branch here compares the event name, so withName must already have been called.
	 */
	public AnalyticsEvent withSearchData(String searchTxt, String searchResults, SearchObject item) {
		if (getEventName().equals(EventName.SEARCH.tag())) {
			mData.put(Key.APP_ACTION.tag(), EventName.SEARCH.tag());
		}

		if (getEventName().equals(EventName.SEARCH_ICON.tag())) {
			mData.put(Key.APP_ACTION.tag(), Key.SEARCH_ICON.tag());
		} else if (getEventName().equals(EventName.SEARCH_SELECTION.tag())) {
			mData.put(Key.APP_ACTION.tag(), EventName.SEARCH_SELECTION.tag());
			mData.put("SelectedResult", (null != item ? item.getId() : "Error Retrieving SelectedResult"));
		}

		if (getEventName().equals(EventName.SEARCH.tag()) || getEventName().equals(EventName.SEARCH_SELECTION.tag())
				|| getEventName().equals(EventName.SEARCH_FILTER_CLICK.tag())) {
			mData.put(Key.SEARCH_RESULTS.tag(), searchResults);
			mData.put(Key.SEARCH.tag(), searchTxt);
		} else if (getEventName().equals(EventName.SEARCH_API_ERROR.tag())) {
			mData.put(Key.SEARCH.tag(), null == searchTxt ? "Error Retrieving " + Key.SEARCH.tag() : searchTxt);
		}


		// Pipeline data is replaced only when the event maps to a SELECT pipeline event and is a
		// search icon or search selection. The pipeline event is stored under "event".
		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
		if (pipelineEvent == Events.SELECT) {
			if (getEventEnum() == EventName.SEARCH_ICON){
				mPipelineData = PipelineManager.getInstance().selectionCall("navigation","user","buttonClick","searchIcon");
				mPipelineData.put("event", pipelineEvent);
			}
			else if (getEventEnum() == EventName.SEARCH_SELECTION){
				String id = null;
				String seriesId = null;
				if (item != null){
					id = item.getId();
					seriesId = item.getSeriesId();
				}
				mPipelineData = PipelineManager.getInstance().selectSearchCall(id, seriesId);
				mPipelineData.put("event", pipelineEvent);
			}
		}
		return this;
	}

	/**
	 * This reads the search text and results stored by withSearchData, so that method has to run
	 * first. For SEARCH and SEARCH_FILTER_CLICK with a non-empty category, the action becomes the
	 * event name, a "|", then the category.
	 */
	public AnalyticsEvent withSearchCategory(String category) {
		if (!TextUtils.isEmpty(category)) {
			if (mAnalyticsManager.isAny(getEventEnum(), EventName.SEARCH,
					EventName.SEARCH_FILTER_CLICK)) {
				StringBuilder stringBuilder = new StringBuilder(getEventName());
				stringBuilder
						.append("|")
						.append(category);
				mData.put(Key.APP_ACTION.tag(), stringBuilder.toString());
			}
			mData.put(Key.VIEW_ALL_NAME.tag(), category);
		}
		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());

		String searchText = (String) mData.get(Key.SEARCH.tag());
		String searchResults = (String) mData.get((Key.SEARCH_RESULTS.tag()));
		if (pipelineEvent == Events.SEARCH){
			mPipelineData = PipelineManager.getInstance().searchCall(searchText, searchResults, category);
			mPipelineData.put("event", pipelineEvent);
		}
		else if (pipelineEvent == Events.SELECT){
			if (getEventEnum() == EventName.SEARCH_FILTER_CLICK){
				mPipelineData = PipelineManager.getInstance().selectSearchFilterCall(searchText, searchResults, category);
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/**
	 * The title and its delivery list must be non-null. The first delivery with a provider set is
	 * used, and the last non-null provider in that set's iteration order is returned. The result
	 * is null if none is found.
	 */
	public static Provider getProvider(Title title) {
		Provider provider = null;

		Delivery deliver1 = null;
		List<Delivery> deliverArray = title.getDeliveries();
		for (Delivery deliver : deliverArray) {
			if (deliver != null) {
				if (deliver.getProviders() != null) {
					deliver1 = deliver;
					break;
				}
			}
		}

		if (deliver1 != null) {
			Set<Provider> providers = deliver1.getProviders();
			for (Provider providerTmp : providers) {
				if (providerTmp != null) {
					provider = providerTmp;
				}
			}
		}
		return provider;
	}

	/**
	 * This returns the first delivery that has a channel. A null title or a null delivery list
	 * gives null.
	 */
	public static Delivery getWithChannelDelivery(Title title) {
		Delivery channelDelivery = null;
		if (title != null) {
			List<Delivery> deliverArray = title.getDeliveries();
			if (deliverArray != null) {
				Iterator<Delivery> iterator = deliverArray.iterator();
				while (iterator.hasNext()) {
					Delivery deliver = iterator.next();
					if (deliver.getChannel() != null) {
						channelDelivery = deliver;
						break;
					}
				}
			}
		}
		return channelDelivery;
	}

	/**
	 * A delivery with a channel decides the answer. The provider check is used only when no
	 * delivery has a channel.
	 */
	public static boolean isFoxAsset(Title title) {
		boolean isFox;

		Delivery channelDelivery = getWithChannelDelivery(title);
		if (channelDelivery != null) {
			isFox = ChannelUtils.isFoxChannel(channelDelivery.getChannel());
		} else {
			Provider provider = getProvider(title);
			isFox = ((provider != null) && provider.isFoxProvider());
		}

		return isFox;
	}

	/**
	 * Nothing is posted for a null title. Fox providers get the extra Fox tracking before the
	 * common heartbeat data.
	 */
	public static void vodHeartbeatEvent(Title title, String callType, int percentage, int position) {
		if (title != null) {
			//check if it's a fox provider
			Provider provider = getProvider(title);

			if (null != provider && provider.isFoxProvider()) {
				newEvent(Source.VideoPlayback)
						.withName(EventName.VOD_VIDEO_HEARTBEAT)
						.withVODFoxHeartbeatTracking(title, callType)
						.withVODHeartbeatTracking(title, callType, percentage, position)
						.post();
			} else {

				newEvent(Source.VideoPlayback)
						.withName(EventName.VOD_VIDEO_HEARTBEAT)
						.withVODHeartbeatTracking(title, callType, percentage, position)
						.post();
			}
		}
	}

	/**
	 * The initial heartbeat reports zero percentage and position with call type "0".
	 */
	public static void sendInitialHeartbeatLinear(Channel channel, Title title) {
		newEvent(Source.LiveTV)
				.withName(EventName.LIVETV_VIDEO_INITIAL)
				.withLiveTvHeartbeatTracking(title, "0", 0, channel, 0)
				.post();
	}

	/**
	 * A heartbeat is still posted when the channel or title is null, just without the Fox branch.
	 */
	public static void heartbeatEventLinear(Channel channel, Title title, String callType, int percentage, int position) {
		if (channel != null && title != null) {
			if (!ChannelUtils.isFoxChannel(channel)) {
				newEvent(Source.LiveTV)
						.withName(EventName.LIVETV_VIDEO_HEARTBEAT)
						.withLiveTvHeartbeatTracking(title, callType, percentage, channel, position)
						.post();
			} else {
				newEvent(Source.LiveTV)
						.withName(EventName.LIVETV_VIDEO_HEARTBEAT)
						.withFoxHeartbeatTracking(channel, title, callType)
						.withLiveTvHeartbeatTracking(title, callType, percentage, channel, position)
						.post();
			}
		} else {
			newEvent(Source.LiveTV)
					.withName(EventName.LIVETV_VIDEO_HEARTBEAT)
					.withLiveTvHeartbeatTracking(title, callType, percentage, channel, position)
					.post();

		}
	}

	/**
	 * Without a channel, error and guide data are sent in place of playback data.
	 */
	public static void playLoadSuccessEvent(Channel channel, Title title) {
		if (channel != null) {
			if (ChannelUtils.isFoxChannel(channel)) {
				newEvent(Source.LiveTV)
						.withName(EventName.LINEAR_PLAY_LOAD_SUCCESS)
						.withFoxVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), channel, title, Key.APP_ACTION_SUCCESS.tag())
						.withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), EventName.LINEAR_PLAY_LOAD_SUCCESS.tag(), 0, channel, title, 0)
						.post();
			} else {
				newEvent(Source.LiveTV)
						.withName(EventName.LINEAR_PLAY_LOAD_SUCCESS)
						.withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), EventName.LINEAR_PLAY_LOAD_SUCCESS.tag(), 0, channel, title, 0)
						.post();
			}
		} else {
			newEvent(Source.LiveTV)
					.withName(EventName.LINEAR_PLAY_LOAD_SUCCESS)
					.withErrorData()
					.withLaunchPlayerGuideData(title)
					.post();
		}
	}


	public static void launchLiveTvPlayerEvent(Source source) {
		AnalyticsEvent.newEvent(source).withName(EventName.LAUNCH_MINI_PLAYER_LIVETV)
				.withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(), EventName.LAUNCH_MINI_PLAYER_LIVETV.tag(), 0, null, null, 0)
				.withNoData(null)
				.post();
	}

	/**
	 * When the provider id is 0, the call sign of the first delivery's channel is used instead,
	 * but only if that channel id is positive. Otherwise "0" stays. A null episode name becomes
	 * empty. For example, no episode name, name "X", season 2, episode 5 and no channel give
	 * "|X|2|5|0". A null title gives "".
	 */
	private String formatName(Title title) {
		String newName = "";

		if (title != null) {
			String providerID = title.getProviderId() + "";
			if (providerID.equals("0")) {
				Channel channel = null;

				if (null != title.getDeliveries() && title.getDeliveries().size() > 0 && null != title.getDeliveries().get(0)) {
					channel = title.getDeliveries().get(0).getChannel();
				}

				if (null != channel && channel.getId() > 0) {
					providerID = channel.getCallSignDisplayLabel();
				}
			}

			String episodeName = title.getEpisodeName();

			if (episodeName == null) {
				episodeName = "";
			}

			newName = episodeName + "|" +
					title.getName() + "|" +
					title.getSeasonNumber() + "|" +
					title.getEpisodeNumber() + "|" +
					providerID;
		}

		return newName;
	}

	public void post() {
		// API data for this event name is looked up and added to the pipeline data only when the
		// pipeline is enabled.
		if (PipelineManager.isPipelineEnabled()) {
			ApiData apiData = (ApiData) AnalyticsManager.getInstance().getApiMap().get(getEventName());
			addApiDataToPipeline(apiData);
		}
		// The sequence counter is static, so it is shared by every event in the process. It is
		// assigned when the event is posted, not when it is built, so an event posted twice gets
		// two numbers.
		mData.put(Key.SEQUENCE_NUMBER.tag(), ++sSequenceNumber);
		mData.put(Key.TIME_STAMP.tag(), System.currentTimeMillis());

		// If the manager is not registered on the bus yet, the event is queued rather than posted.
		if (!EventBus.getDefault().isRegistered(mAnalyticsManager)) {
			mAnalyticsManager.addEventToQueue(this);
		} else {
			EventBus.getDefault().post(this);
		}
	}

	/**
	 * Resetting the total to -1 means the load counter, which restarts at 0 and only counts
	 * upward, cannot reach the total again, so completion is never reported twice for one tracking
	 * run.
	 */
	private void cleanPageLoadData() {
		mIsLoadEventCanceled = true;
		mLoadEvents = 0;
		mInitialTimestamp = 0;
		mTotalLoadEventsNumber = -1;
	}

	/**
	 * A cancel event is sent only while a start timestamp is set. Once completion has been sent,
	 * the timestamp is back to 0, so cancelling afterwards posts nothing from here.
	 */
	public void cancelPageLoad() {
		mIsLoadEventCanceled = true;
		if (mInitialTimestamp > 0) {
			sendPageLoadTimeCall(EventName.LOADING_TIME_CANCEL);
		}

		if (PipelineManager.isPipelineEnabled()) {
			Analytics.getInstance().getPageLoadTime().cancelPageLoad();
		}
	}

	/**
	 * This sets the expected number of data loads and the start time, and clears the cancel flag.
	 * It then starts the timeout runnable on a new thread and names this event PAGE_VIEW.
	 */
	public AnalyticsEvent trackPageLoadTime(int dataEventCount) {
		mTotalLoadEventsNumber = dataEventCount;
		mInitialTimestamp = System.currentTimeMillis();
		mIsLoadEventCanceled = false;

		new Thread(mLoadPageTimeoutRunnable).start();

		withName(EventName.PAGE_VIEW);

		if (PipelineManager.isPipelineEnabled()) {
			mPipelineData = PipelineManager.getInstance().withPageView(this);
			Analytics.getInstance().setPageLoadTime(new PageLoadTime());
			Analytics.getInstance().trackWithoutSending(Events.PAGE_VIEW,
					mPipelineData);
			Analytics.getInstance().getPageLoadTime().trackPageLoadTime(dataEventCount);
		}

		return this;
	}

	/**
	 * Completion is sent only when the count exactly equals the expected total and tracking has
	 * started. Calls made before trackPageLoadTime only add to the counter.
	 */
	public void incrementLoadEvents() {
		mLoadEvents += 1;
		if (mTotalLoadEventsNumber == mLoadEvents && mInitialTimestamp > 0) {
			sendPageLoadTimeCall(EventName.LOADING_TIME_COMPLETE);
		}

		if (PipelineManager.isPipelineEnabled()) {
			Analytics.getInstance().getPageLoadTime().incrementLoadEvents();
		}
	}

	/**
	 * The elapsed time is clamped at 0 in case the wall clock moved backwards. For example, a
	 * start at 1000 and now at 1350 gives "350". The event is posted before the cleanup, and the
	 * cleanup zeroes the start timestamp, so later cancel or complete checks will not fire.
	 */
	private void sendPageLoadTimeCall(EventName eventName) {
		long loadingTime = System.currentTimeMillis() - mInitialTimestamp;
		loadingTime = loadingTime < 0 ? 0 : loadingTime;

		mData.put(Key.PAGE_LOAD_TIME.tag(), String.valueOf(loadingTime));
		mData.put(Key.PAGE_LOAD.tag(), eventName.tag());

		post();

		cleanPageLoadData();
	}

	/**
	 * The title and its delivery list must be non-null. This returns the first delivery with a
	 * delivery id, or null.
	 */
	public static Delivery getValidDelivery(Title title) {
		Delivery validDelivery = null;

		List<Delivery> deliveries = title.getDeliveries();

		for (Delivery delivery : deliveries) {
			if (delivery != null && delivery.getDeliveryId() != null) {
				validDelivery = delivery;
				break;
			}
		}
		return validDelivery;
	}

	/**
	 * The placeholder text is returned when no delivery has an id.
	 */
	public static String getValidDeliveryID(Title title) {
		String stringDelivery = "Error Retrieving AppDeliveryID";

		Delivery delivery = getValidDelivery(title);
		if (delivery != null) {
			stringDelivery = delivery.getDeliveryId();
		}
		return stringDelivery;
	}

	public void setTotalLoadEventsNumber(int totalLoadEventsNumber) {
		mTotalLoadEventsNumber = totalLoadEventsNumber;
	}
}
