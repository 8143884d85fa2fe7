package com.lanrofen.tv.analytics.event;
import android.text.TextUtils;
import com.torlelor.asset.pipeline.constants.Events;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds an analytics event by filling key-value maps. Each with method returns this for chaining,
 * and a later put to the same key overwrites the earlier value.
 */
public class AnalyticsEvent
{
   //fox
   private String FOX_APP_OS_ID = "Android";
   private String FOX_PLAYER_ID_VALUE_EXTRA = "1.0.0";
   private static final String ERROR_ASSET_RATING_TYPE =
         "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();

   private boolean isFoxChannelStream = false;

   private Map<String, Object> mData = new HashMap<String, Object>();
   /**
    * Filled only by withFoxAssetDetails, separate from mData.
    */
   private Map<String, Object> mFoxData = new HashMap<>();
   private HashMap<String, Object> mPipelineData = new HashMap<>();
   private String FOX_MVPD_VALUE = "Charter";
   private String mErrorProviderId = "Error Retrieving " + Key.APP_PROVIDER_ID.tag();
   private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

   /**
    * Adds heartbeat tracking data for VOD playback.
    *
    * @return AnalyticsEvent
    */
   public AnalyticsEvent withVODHeartbeatTracking(Title title,String trackSeconds,int segValue,int timePlayed)
   {
      if (title != null)
      {
         mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
         mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
         mData.put(Key.MEDIA_TIME_PLAYED.tag(), trackSeconds);
         mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());
         mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));

         String titleGenreName = title.getGenreForTracking();
         if (titleGenreName == null)
         {
            titleGenreName = "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
         }

         // A position of 0 or less is reported as error text rather than as a number.
         if(timePlayed>0){
            mData.put(Key.ASSET_POSITION.tag(), timePlayed);
         }else {
            mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
         }

         mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);
         if ((title.getDeliveries().size()) > 0 && (title.getDeliveries().get(0)) != null)
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
         }
         else
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");
            // VOD heartbeats carry no programmer id placeholder when the delivery is missing.
            if (getEventEnum() != EventName.VOD_VIDEO_HEARTBEAT)
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
         }
         if (title.isPartOfSeries())
         {
            // Video quality modal events leave out the episode number.
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
               mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
            mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
         }
         else
         {
            // Non-series titles send a single space so the keys are still present.
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
               mData.put(Key.ASSET_EPISODE_NUMBER.tag(), " ");
            mData.put(Key.ASSET_EPISODE_NAME.tag(), " ");
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), " ");
            mData.put(Key.APP_SERIES_ID.tag(), " ");
         }
         mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(segValue));

         String mediaName = title.getEpisodeName() != null ? title.getEpisodeName() : " ";
         // Pipe-joined as episode name, title name, season, episode and provider id. A null
         // episode name becomes one space, e.g. " |Show|1|2|42".
         mediaName+= "|" + title.getName() + "|";
         mediaName += title.getSeasonNumber() + "|";
         mediaName  += title.getEpisodeNumber() + "|";
         mediaName += title.getProviderId();

         mData.put(Key.MEDIA_NAME.tag(), mediaName );
         mData.put(Key.MEDIA_TIME_PLAYED.tag(), trackSeconds);
         mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());

         mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), mAnalyticsManager.isVodAsset() ?
               Key.VOD.tag(): Key.DOWNLOAD.tag());

         mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());
         mData.put(Key.APP_ACTION.tag(), getEventName());
      }
      return this;
   }

   /**
    * Create data for Title Detail fox related events.
    */
   public AnalyticsEvent withFoxAssetDetails(Channel channel, Title title, float mediaTimePlayed)
   {

      // Set before any checks, so the event is marked as a Fox stream even when title is null.
      isFoxChannelStream = true;
      if (title != null)
      {
         mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
      }
      mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());

      if (title != null && title.getTVRating() != null)
      {
         mFoxData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
      }
      else
      {
         mFoxData.put(Key.ASSET_RATING_TYPE.tag(), ERROR_ASSET_RATING_TYPE);
      }
      // channel is dereferenced here without a check, so it must be non-null; title may be null.
      mFoxData.put(Key.APP_CHANNEL_ID.tag(), String.valueOf(channel.getId()));
      mFoxData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
      if (title != null)
      {
         mFoxData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());
         int totalLength = title.getDurationMinutes();
         // A duration of 0 means fall back on the delivery's start and end dates.
         if (totalLength == 0)
         {
            Delivery delivery = getValidDelivery(title);

            if (delivery != null)
            {
               long diff = delivery.getEndDate().getTime() - delivery.getStartDate().getTime();
               // Delivery span in minutes, used only when the title reports no duration. For
               // example, 1,800,000 ms between start and end gives 30. With no valid delivery, 0
               // is reported.
               totalLength = (int) diff / (60 * 1000);
            }
         }
         mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), String.valueOf(totalLength));

         mFoxData.put(Key.PROVIDER_NAME.tag(), title.getProviders());

         // Mapped Fox provider value if known, otherwise the raw provider id
         String providerId = AnalyticsManager.getInstance().getFoxProviderMap().containsKey(title.getProviderId()) ?
               AnalyticsManager.getInstance().getFoxProviderMap().get(title.getProviderId())
               : String.valueOf(title.getProviderId());
         mFoxData.put(Key.APP_PROVIDER_ID.tag(), providerId);

         // When title is non-null, its content type must be non-null.
         mFoxData.put(Key.CONTENT_TYPE.tag(), title.getContentType().name());

         mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), String.valueOf(title.getSeasonNumber()));
         if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
            mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), String.valueOf(title.getEpisodeNumber()));
      }

      if (title != null && title.getEpisodeName() != null)
      {
         mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
      }
      else
      {
         mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
      }

      // Milliseconds to minutes
      int playbackTimeInMin = (int) mediaTimePlayed;
      // Zero and negative values are reported unchanged. Positive values truncate, so 150000 ms
      // gives 2.
      if (playbackTimeInMin > 0)
      {
         playbackTimeInMin /= 60000;
      }

      mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), String.valueOf(playbackTimeInMin));
      mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
      // MVPD value, OS id and player version joined by hyphens.
      mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
      if (title != null)
      {
         String episodeName = title.getEpisodeName() == null ? "":title.getEpisodeName();
         // Joined as episode name, content type, season and episode. A null episode name becomes
         // empty, so the value then starts with "|".
         String seriesDetail = episodeName +"|";
         seriesDetail += title.getContentType().name() + "|";
         seriesDetail += title.getSeasonNumber()+ "|";
         seriesDetail += title.getEpisodeNumber();
         mFoxData.put(Key.SERIES_DETAIL.tag(), seriesDetail);
      }

      return this;
   }


   /**
    * Create event data for Browse All page view & Interaction Event.
    */
   public AnalyticsEvent withBrowseAllPageViewData(String clickedCategoryName)
   {

      mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
      if((getSourcePageName().equals(Source.BROWSE_ALL_PAGE_VIEW.tag()))){
         mData.put(Key.APP_ACTION.tag(), Key.BROWSE_ALL.tag());
         mData.put(Key.VIEW_ALL_CATEGORY.tag(), clickedCategoryName);
         mData.put(Key.VIEW_ALL_NAME.tag(), Key.BROWSE_ALL.tag());
      }

      // The pipeline event mapped from this event's enum decides whether anything is sent to the
      // pipeline here.
      Events selectedEvent = PipelineManager.getInstance().getEvent(getEventEnum());

      if (selectedEvent == Events.PAGE_VIEW)
      {
         if (Source.BROWSE_ALL_PAGE_VIEW.tag().equals(getSourcePageName()))
         {
            String category = Key.BROWSE_ALL.tag() + "|" + clickedCategoryName;
            // This replaces any pipeline data built earlier with a navigation selection tagged as
            // a select event. Other source pages send their page view immediately instead.
            mPipelineData = PipelineManager.getInstance().selectionCall(
                  "navigation", "user", category);
            mPipelineData.put("event", Events.SELECT);
         }
         else
         {
            // Non browse-all sources report a grid page view with 1 as the last argument.
            PipelineManager.getInstance().sendPageView(getSourcePageName(), "grid", 1);
         }
      }

      return this;
   }

   public AnalyticsEvent withImageGalleryPageData(Title title)
   {
      mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
      if(title != null){
         mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
         mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
         if (title.getDeliveries() != null && (title.getDeliveries().size()) > 0
               && (title.getDeliveries().get(0)) != null)
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
         }
         else
         {
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
         }
         if (title.isPartOfSeries())
         {
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
         }
         else
         {
            // The space placeholder remains only for video quality modal events. Every other event
            // overwrites it on the next line.
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), " ");
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
               mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
         }
      }else{
         // A null title still sends these keys, as empty strings.
         mData.put(Key.APP_CONTENT_ID.tag(), "");
         mData.put(Key.APP_CONTENT_NAME.tag(),"" );
         mData.put(Key.TITLE_GENRE_NAMES.tag(), "");
         if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()))
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
      }
      return this;
   }



   public AnalyticsEvent withCastCrewPageData(String name)
   {
      mData.put(Key.CAST_CREW_NAME.tag(), name);
      return this;
   }

   public AnalyticsEvent withNetworkDetailPageData(Title title, String action)
   {
      // title must be non-null.
      mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
      mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
      if (title.isPartOfSeries())
      {
         mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
      }
      else
      {
         mData.put(Key.APP_SERIES_ID.tag(), "");
      }
      // Channel and programmer keys are added only when the title has at least one delivery.
      if (!Utils.isEmpty(title.getDeliveries())){
         Channel channel = null;
         if (title.getDeliveries() != null && (title.getDeliveries().size()) > 0
               && (title.getDeliveries().get(0)) != null)
         {
            channel = title.getDeliveries().get(0).getChannel();
         }

         // The channel counts only when its id is positive.
         if (channel != null && channel.getId() > 0)
         {
            mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
            if (channel.getCallSignDisplayLabel() != null)
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
            else
            {
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
            }
         }
         else
         {
            mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
         }
      }

      return this;
   }

   /**
    * create data for series detail page view & interaction event
    *
    * @param series
    * @return AnalyticsEvent
    */
   public AnalyticsEvent withSeriesDetailPageData(Series series)
   {
      // series must be non-null.
      if (series.getTVRating() != null)
         mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
      else
      {
         mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
      }

      mData.put(Key.APP_SERIES_ID.tag(), series.getSeriesId());
      mData.put(Key.TITLE_CATEGORY_NAME.tag(), series.getGenre() == null ? "" : series.getGenre());
      mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking() == null ? "" : series.getGenreForTracking());
      mData.put(Key.APP_CONTENT_NAME.tag(), series.getName() == null ? "" : series.getName());

      // First non-null provider supplies the provider id
      if (series.getProviders() != null)
         for (Iterator<Provider> iterator = series.getProviders().iterator(); iterator.hasNext(); )
         {
            Provider provider = iterator.next();
            if (provider != null)
            {
               // This value stays on the instance. If a later call on the same event finds no
               // non-null provider, it reports this id again instead of the error text.
               mErrorProviderId = String.valueOf(provider.getId());
               break;
            }
         }

      mData.put(Key.APP_PROVIDER_ID.tag(), mErrorProviderId);
      return this;
   }

   public AnalyticsEvent withTitleDetailPageData(Title title, String searchKeyword, String resultCount)
   {

      // The action is compared ignoring case. The player launch event keeps its own name as the
      // action; every other event reports the asset detail action.
      if (!getEventName().equalsIgnoreCase(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()))
      {
         if (title != null)
         {
            withAssetDetails(title,Key.APP_ACTION_ASSET_DETAIL.tag(),0);
         }
      }
      else if (title != null)
      {
         withAssetDetails(title,EventName.LAUNCH_PLAYER_ASSETPLAY.tag(),0);
      }
      if (!TextUtils.isEmpty(searchKeyword))
      {
         mData.put(Key.SEARCH.tag(), searchKeyword);
      }

      if (!TextUtils.isEmpty(resultCount))
      {
         mData.put(Key.SEARCH_RESULTS.tag(), resultCount);
      }

      if(getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())){
         // Stores the content type object itself, or an empty string when there is no title.
         mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title!=null ? title.getContentType() : "");
      }

      return this;
   }


   /**
    * Resolves the purchase type. A premium provider gives subscription. Otherwise a positive price
    * gives subscription and a zero or negative price gives free. Returns null when there are no
    * providers and no price. del must be non-null and its provider entries non-null.
    */
   private static String getAssetPurchaseType(Delivery del)
   {
      String retVal = null;

      boolean isSubscription = false;

      if (del.getProviders() != null && !del.getProviders().isEmpty())
      {
         for (Provider prov : del.getProviders())
         {
            if (prov.getIsPremium())
            {
               retVal = Key.SUBSCRIPTION.tag();
               isSubscription = true;
               break;
            }
         }
      }

      if (!isSubscription && del.getPrice() != null)
      {
         int sign = del.getPrice().signum();

         retVal = sign > 0 ? Key.SUBSCRIPTION.tag() : Key.FREE.tag();
      }

      if (del.getProviders() != null && !del.getProviders().isEmpty())
      {
         for (Provider prov : del.getProviders())
         {
            if (prov.getIsPremium())
            {
               retVal = Key.SUBSCRIPTION.tag();
               isSubscription = true;
               break;
            }
         }
      }

      if (!isSubscription && del.getPrice() != null)
      {
         int sign = del.getPrice().signum();

         retVal = sign > 0 ? Key.SUBSCRIPTION.tag() : Key.FREE.tag();
      }

      return retVal;
   }


   /**
    * Returns the playback type tag of the delivery: download, VOD or live TV.
    *
    * @param delivery
    */
   public static String getPlaybackType(Delivery delivery)
   {
      String playBackType = null;
      String tag = Key.ASSET_QUALITY_TYPE.tag();
      if (delivery != null)
      {
         // Downloadable is checked first, so a delivery that is both downloadable and VOD reports
         // download. The error text names the quality type key.
         if (delivery.isDownloadable())
         {
            playBackType = Key.DOWNLOAD.tag();
            return playBackType;
         }
         else if (delivery.getIsVOD())
         {
            playBackType = Key.VOD.tag();
            return playBackType;
         }
         else if (delivery.getIsLinear())
         {
            playBackType = Key.LIVETV.tag();
            return playBackType;
         }
         else
         {
            playBackType = "Error Retrieving " + tag;
            return playBackType;
         }

      }
      else
      {

         playBackType = "Error Retrieving " + tag;
         return playBackType;
      }


   }

   /**
    * Create event data for error page view & Error Event
    */
   public AnalyticsEvent withErrorData(String errorFatal, String errorCategory,
                                       String errorMessage)
   {
      // For example, event "x" with "true", "net" and "timeout" gives "x|true|net|timeout".
      String errorString = "|" + errorFatal + "|" + errorCategory + "|" + errorMessage;
      mData.put(Key.ERROR_TYPE.tag(), getEventName() + errorString);
      return this;
   }


   /**
    * Create Feature Banner data for Click Event.
    */
   public AnalyticsEvent withFeatureBannerData(Series series)
   {
      if (series != null)
      {
         if (series.getTVRating() != null)
            mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
         else
         {
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
         }
         mData.put(Key.TITLE_CATEGORY_NAME.tag(), series.getGenre() == null ? "" : series.getGenre());
         mData.put(Key.TITLE_GENRE_NAMES.tag(), series.getGenreForTracking() == null ? "" : series.getGenreForTracking());
         mData.put(Key.APP_CONTENT_ID.tag(), series.getSymphonyContentId());
         mData.put(Key.APP_CONTENT_NAME.tag(), series.getName() == null ? "" : series.getName());


         if (series.getProviders() != null)
            for (Iterator<Provider> iterator = series.getProviders().iterator(); iterator.hasNext(); )
            {
               Provider provider = iterator.next();
               if (provider != null)
               {
                  // Same rule as the series detail page: the field keeps the last provider id
                  // found on this instance.
                  mErrorProviderId = String.valueOf(provider.getId());
                  break;
               }

            }

         mData.put(Key.APP_PROVIDER_ID.tag(), mErrorProviderId);
         // Empty strings keep these keys present for series banners, which have no delivery.
         mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "");
         mData.put(Key.ASSET_DEFINITION_TYPE.tag(), "");
         mData.put(Key.APP_DELIVERY_ID.tag(), "");
         mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "");
      }

      return this;
   }


   public AnalyticsEvent withFeatureBannerData(Title content)
   {
      if (content != null)
      {
         mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
         if (content.getName() != null)
         {
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName());
         }
         else
         {
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
         }
         mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(content));
         mData.put(Key.TITLE_GENRE_NAMES.tag(), content.getGenreForTracking() == null ? "" : content.getGenreForTracking());
         // Minutes are converted to seconds here, e.g. 45 gives 2700. The Fox data reports minutes
         // instead.
         mData.put(Key.ASSET_TOTAL_LENGTH.tag(), content.getDurationMinutes()*60);
         mData.put(Key.ASSET_DEFINITION_TYPE.tag(), content.getContentType());

         if (content.getDeliveries() != null && (content

               .getDeliveries().size() > 0))
         {
            // Only size is checked, so the first delivery must be non-null.
            mData.put(Key.APP_DELIVERY_ID.tag(), content.getDeliveries().get(0).getDeliveryId());
         }
         else
         {

            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
         }

         if (content.getTVRating() != null)
            mData.put(Key.ASSET_RATING_TYPE.tag(), content.getTVRating());
         else
         {
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
         }
         // A provider id of 0 means fall back on the first delivery's channel id as the provider
         // id.
         if (content.getProviderId() == 0)
         {

            if (content.getDeliveries() != null && (content
                  .getDeliveries().size() > 0))
            {
               mData.put(Key.APP_PROVIDER_ID.tag(),
                     content.getDeliveries().get(0).getChannelId());

               Channel channel = content.getDeliveries().get(0).getChannel();

               if (channel != null && channel.getId() > 0)
               {

                  // The call sign label is stored as is, even when it is null.
                  mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());

               }
               else
               {
                  mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
               }

            }
            else
            {
               mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
               mData.put(Key.APP_PROVIDER_ID.tag(), "Error Retrieving " + Key.APP_PROVIDER_ID.tag());

            }

         }
         else
         {
            mData.put(Key.APP_PROVIDER_ID.tag(), content.getProviderId());
         }


      }


      return this;
   }




}
