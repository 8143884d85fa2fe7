package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * Fetches entitlements and returns the entitled channel numbers and VOD provider IDs as integer
 * sets.
 */
public class EntitlementsRequest extends BaseRequest
{
   /*
    * Return type encapsulating the array of entitled channels
    */

   public static class EntitlementsResult extends BaseResult
   {

      // Sets of integers containing the entitled channels and VOD providers
      Set<Integer> mChannelNumbers = null;
      Set<Integer> mProviders = null;

      public EntitlementsResult(int status)
      {
         super(status);
      }

      public EntitlementsResult()
      {
         super();
      }

      /**
       * Copies status, error code and error details from another result. Both sets stay null.
       */
      public EntitlementsResult(BaseResult r)
      {
         super(r.getStatus());
         setErrorCode(r.getErrorCode());
         setErrorDetails(r.getErrorDetails());
      }

      /**
       * Save the set of channel numbers as an integer set
       *
       * @param channels set of channels numbers available to this subscriber
       */
      public void setChannelNumbers(Set<Integer> channels)
      {
         mChannelNumbers = channels;
      }

      public Set<Integer> getChannelNumbers()
      {
         return mChannelNumbers;
      }

      /**
       * Save the set of VOD provider IDs as an integer set
       *
       * @param providers set of VOD provider IDs available to this subscriber
       */
      public void setProviders(Set<Integer> providers)
      {
         mProviders = providers;
      }

      public Set<Integer> getProviders()
      {
         return mProviders;
      }

   }

   private static final String LOG_TAG = EntitlementsRequest.class.getSimpleName();

   // Keywords which preceed data of interest within the return JSON packet
   private static final String MEMBER_ENTITLEMENT = "MemberEntitlement";
   private static final String VOD_ENTITLEMENT = "VodEntitlement";
   private static final String BILLING_GROUP = "BillingGroup";
   private static final String CHANNEL_NUMBER = "ChannelNumber";
   private static final String CHANNEL_NAME = "ChannelName";
   private static final String CHANNEL_CALL_SIGN = "ChannelCallSign";
   private static final String ENTITLED = "Entitled";

   private static Service sService;

   /**
    * Constructor
    */
   public EntitlementsRequest(String fullUrl)
   {
      super(fullUrl);
   }

   public EntitlementsRequest(String url, String path)
   {
      super(url, path);
   }

   /**
    * Execute the entitlement request
    *
    * @return an EntitlementsResult object containing the set of entitled channel
    * numbers and VOD providers
    */
   public EntitlementsResult execute()
   {
      // Initialize the Retrofit service
      sService = init(sService, Service.class);
      EntitlementsResult entitlementResult = new EntitlementsResult();
      EntitlementsResponseParser parser = new EntitlementsResponseParser();

      Call<ResponseBody> request = sService.get(mUrl);
      execute(request, parser, entitlementResult);
      // On success the result the parser built in postprocess replaces this one. On failure the
      // initial result carries the status.
      if (entitlementResult.getStatus() == BaseResult.SUCCESS)
      {
         entitlementResult = parser.getResult();
      }
      return entitlementResult;
   }

   /**
    * Retrofit service for the entitlements request
    */
   interface Service
   {
      @GET
      @Headers({"Content-Type: application/json", "INCLUDE_USER_AGENT: true"})
      Call<ResponseBody> get(@Url String url);
   }

   /**
    * Temporary structure for the channel to mirror the received JSON packet.
    * Once all paramters are received and parsed, if .entitled returns true,
    * the channelNumber is added to the set of entitled channel numbers.
    */
   protected class ChannelEntitlement
   {
      /**
       * Values parsed from parent nodes within this entitlement record
       */
      protected String billingGroup;

      /**
       * Values parsed within this entitlement record which will be returned to
       * the application
       */
      protected Integer channelNumber;
      protected String channelName;
      protected String channelCallSign;
      protected boolean entitled;
   }

   /**
    * Parser for the GET response. Collects the entitled channel numbers and
    * VOD provider IDs.
    *
    */
   protected class EntitlementsResponseParser extends BaseParser
   {
      private final String LOG_TAG = EntitlementsRequest.class.getSimpleName();
      /**
       * Hides BaseParser's DEBUG, so the guarded logging in this parser stays off while this is
       * false.
       */
      protected boolean DEBUG = false;

      // References to the objects being populated as the packets are parsed
      EntitlementsResult result = null;
      ChannelEntitlement channelEnt = null;
      Date dateAdded = null;

      // Building entitlements list
      private Set<Integer> channelNumbers;
      private Set<Integer> providerIds;

      /* (non-Javadoc)
       * @see com.lanrofen.core.parser.BaseParser#preprocess()
       */
      @Override
      protected void preprocess()
      {
         if (DEBUG)
         {
            Log.d(LOG_TAG, "preprocess()");
         }

         // TreeSets keep IDs in ascending order and drop duplicates, so a channel listed twice
         // appears once.
         channelNumbers = new TreeSet<>();
         providerIds = new TreeSet<>();
      }

      /* (non-Javadoc)
       * @see com.lanrofen.core.parser.BaseParser#postprocess()
       */
      @Override
      protected void postprocess()
      {
         if (DEBUG)
         {
            Log.d(LOG_TAG, "postprocess()");
         }

         // On success, post the list of channels back to the caller
         if (channelNumbers != null && getErrorResult() == null)
         {
            // Success needs a channel set and no error result from the base parser. An empty set
            // still counts as success.
            result = new EntitlementsResult(BaseResult.SUCCESS);
            result.setChannelNumbers(channelNumbers);
            result.setProviders(providerIds);
         }
         else
         {
            // Otherwise status, error code and details are copied from the base parser's error
            // result.
            result = new EntitlementsResult(getErrorResult());
         }
      }

      /* (non-Javadoc)
       * @see
       * com.lanrofen.core.parser.BaseParser#handleFieldParsing(java.lang.String,
       * com.google.gson.stream.JsonReader)
       */
      @SuppressWarnings("unchecked")
      @Override
      protected boolean handleFieldParsing(String name,
                                           JsonReader reader) throws IOException
      {
         boolean parsedField = true;

         // Fields the base parser handles never reach the channel record. Only the remaining ones
         // fill it.
         if (!super.handleFieldParsing(name, reader))
         {
            switch (name)
            {
               case BILLING_GROUP:
               {
                  // These fields rely on handleBeginObject having created channelEnt for an object
                  // inside MemberEntitlement.
                  channelEnt.billingGroup = reader.nextString();
                  break;
               }
               case CHANNEL_NUMBER:
               {
                  // Channel numbers are read through parseInteger.
                  channelEnt.channelNumber = parseInteger(CHANNEL_NUMBER, reader);
                  break;
               }
               case CHANNEL_NAME:
               {
                  channelEnt.channelName = reader.nextString();
                  break;
               }
               case CHANNEL_CALL_SIGN:
               {
                  channelEnt.channelCallSign = reader.nextString();
                  break;
               }
               case ENTITLED:
               {
                  // entitled defaults to false, so a record without Entitled is never added.
                  channelEnt.entitled = parseBoolean(ENTITLED, reader);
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

      /**
       * Override handleBeginArray to collect the VOD provider IDs; other arrays
       * get the default handling
       *
       */
      @Override
      protected void handleBeginArray(String name,
                                      JsonReader reader) throws IOException
      {
         if (DEBUG)
         {
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);
         }

         // VodEntitlement is a flat array of strings. It is consumed here and never pushed onto
         // the array stack.
         if (name.equals(VOD_ENTITLEMENT))
         {
            reader.beginArray();
            while (reader.hasNext())
            {
               String provider = reader.nextString();
               // Each ID arrives as a string, for example "12" becomes 12. A non-numeric string
               // throws NumberFormatException.
               providerIds.add(Integer.parseInt(provider));
            }
            reader.endArray();
         }
         else
         {
            // Other arrays get the base parser's handling, which MemberEntitlement needs to be on
            // the array stack.
            super.handleBeginArray(name, reader);
         }
      }

      /*
       * (non-Javadoc)
       *
       * @see com.lanrofen.core.parser.BaseParser#handleBeginObject(com.google.gson.
       * stream.JsonReader)
       */
      @Override
      protected void handleBeginObject(JsonReader reader) throws IOException
      {
         if (DEBUG)
         {
            Log.d(LOG_TAG, "handleBeginObject(): ");
         }

         // Consume the beginning object token
         reader.beginObject();

         // Push an unnamed object onto the stack
         if (DEBUG)
         {
            Log.d(LOG_TAG, "Pushing to object stack: " + null);
         }
         // Unnamed objects are pushed as null so handleEndObject can recognise them when popping.
         mObjectStack.push(null);

         // If the next item in the stack is a channel entitlement
         if (!mArrayStack.isEmpty() && mArrayStack.peek().equals(EntitlementsRequest.MEMBER_ENTITLEMENT))
         {
            // A new record for each object opened while MemberEntitlement is on top of the array
            // stack, so values never carry over between channels.
            channelEnt = new ChannelEntitlement();
         }
      }

      /*
       * (non-Javadoc)
       *
       * @see com.lanrofen.core.parser.BaseParser#handleEndObject(com.google.gson.stream.
       * JsonReader)
       */
      @SuppressWarnings("unchecked")
      @Override
      protected void handleEndObject(JsonReader reader) throws IOException
      {
         // Consume the end object token
         reader.endObject();

         // Pop the object name off the object stack
         String name = mObjectStack.pop();
         if (DEBUG)
         {
            Log.d(LOG_TAG, "Popping from object stack: " + name);
         }

         // If this unnamed object is a channel entry within the member
         // entitlement array
         if (name == null && !mArrayStack.isEmpty() && mArrayStack.peek().equals(EntitlementsRequest.MEMBER_ENTITLEMENT))
         {
            // If the entitled flag is true, add the channel number to the
            // returned list
            if (channelEnt.entitled)
            {
               // Only the entitled flag decides membership. Name, call sign and billing group are
               // parsed but not returned.
               channelNumbers.add(channelEnt.channelNumber);
            }
            else
            {
               if (DEBUG)
               {
                  Log.d(LOG_TAG, "Channel not entitled: " + channelEnt.channelNumber);
               }
            }
         }
      }

      public EntitlementsResult getResult()
      {
         return result;
      }
   }

}
