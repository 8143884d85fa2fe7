/*
 * Fetches a channel's content, an asset count and a list of titles, with a GET on the stored URL
 * plus query parameters. execute() builds the query map and runs the call through the inherited
 * execute with a ChannelContentParser. On success it swaps its own result for the one the parser
 * built. The parser collects the count through handleFieldParsing and the titles through
 * handleBeginArray. If either ID is null, no request is made and an empty SUCCESS result comes
 * back.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class ChannelContentRequest extends BaseRequest
{
   /**
    * Created on the first execute through init and reused by every later instance.
    */
   private static Service sService;
   final private static String LOG_TAG = ChannelContentRequest.class.getSimpleName();

   public ChannelContentRequest(String fullUrl)
   {
      super(fullUrl);
   }

   public ChannelContentResult execute(String channelId, String providerId, int guideMinutes, int vodCount)
   {
      // Starts as SUCCESS, so a call with a null channel or provider ID returns this empty result
      // unchanged.
      ChannelContentResult res = new ChannelContentResult(BaseResult.SUCCESS);
      if (channelId != null && providerId != null)
      {
         // Initialize the Retrofit service
         sService = init(sService, Service.class);

         Map<String, String> queryMap = setupQueryMap(channelId, providerId, guideMinutes, vodCount);
         ChannelContentParser parser = new ChannelContentParser();
         Call<ResponseBody> request = sService.get(mUrl, queryMap);
         // The base execute records the status and error on res, while the parsed data lands in
         // the parser's own result.
         execute(request, parser, res);
         if (res.getStatus() == BaseResult.SUCCESS)
         {
            // The parser's result is the one made in preprocess, and it stays null if preprocess
            // has not run.
            res = parser.getResult();
         }
      }
      return res;
   }

   /**
    * Non-positive guideMinutes or vodCount values are left out. For example ("7", "3", 0, 5) gives
    * channelId=7, providerId=3 and maxVodResults=5, with no lookAheadMin.
    */
   public Map<String, String> setupQueryMap(String channelId, String providerId, int guideMinutes, int vodCount)
   {
      Map<String, String> queryMap = new HashMap<>();
      queryMap.put("channelId", channelId);
      queryMap.put("providerId", providerId);
      if (guideMinutes > 0)
      {
         queryMap.put("lookAheadMin", String.valueOf(guideMinutes));
      }
      if (vodCount > 0)
      {
         queryMap.put("maxVodResults", String.valueOf(vodCount));
      }
      return queryMap;
   }

   public class ChannelContentResult extends BaseResult
   {
      private int mAssetCount;
      /**
       * Starts empty, so getTitles never returns null and addTitle can append at once.
       */
      private List<Title> mTitles = new ArrayList<>();

      public ChannelContentResult(int status)
      {
         super(status);
      }

      public int getAssetCount()
      {
         return mAssetCount;
      }

      public void setAssetCount(int assetCount)
      {
         mAssetCount = assetCount;
      }

      public List<Title> getTitles()
      {
         // Returns the live list, so a caller's changes show in this result.
         return mTitles;
      }

      public void addTitle(Title title)
      {
         mTitles.add(title);
      }
   }

   interface Service
   {
         @GET
         Call<ResponseBody> get(
                 @Url String url,
                 @QueryMap Map<String, String> queryMap);
   }

   public class ChannelContentParser extends BaseParser
   {
      // Log tag for this class
      private final String LOG_TAG = ChannelContentParser.class.getSimpleName();

      /**
       * Keywords which proceed elements of interest within the return JSON data
       */
      final private static String ASSET_COUNT = "AssetCount";
      final private static String TITLE = "TitleItem";

      /**
       * Stays null until preprocess runs, so handlers that write to it depend on preprocess coming
       * first.
       */
      private ChannelContentResult result = null;

      @Override
      protected void preprocess()
      {
         result = new ChannelContentResult(BaseResult.SUCCESS);
      }

      @Override
      protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
      {
         boolean parsedField = true;
         if (DEBUG)
         {
            Log.d(LOG_TAG, "handleFieldParsing(name): " + name);
         }

         // The base parser gets the first chance at each field, and only names it rejects reach
         // the switch. Returning false tells the caller the value was not consumed.
         if (!super.handleFieldParsing(name, reader))
         {

            switch (name)
            {
               case ASSET_COUNT:
               {
                  result.setAssetCount(parseInteger(name, reader));
                  break;
               }
               default:
               {
                  parsedField = false;
               }
            }
         }

         return parsedField;
      }

      protected void handleBeginArray(String name, JsonReader reader) throws IOException
      {
         if (DEBUG)
         {
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);
         }
         // Parse the title array into the result; any other array is pushed
         // onto the array stack
         if (name.equals(TITLE))
         {
            // The whole title array is consumed here. The loop relies on each parseTitle call
            // advancing past exactly one element.
            reader.beginArray();
            while (reader.hasNext())
            {
               result.addTitle(TitleParser.parseTitle(reader));
            }
            reader.endArray();
         }
         else
         {
            reader.beginArray();
            if (DEBUG)
            {
               Log.d(LOG_TAG, "Pushing array to stack: " + name);
            }
            // The pushed name lets handlers inspect mArrayStack to learn which array they are
            // inside.
            mArrayStack.push(name);
         }
      }

      public ChannelContentResult getResult()
      {
         return result;
      }
   }
}
