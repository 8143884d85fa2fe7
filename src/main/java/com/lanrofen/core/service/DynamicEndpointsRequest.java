/*
 * Downloads a list of named endpoints and returns them in a map keyed by each endpoint's key.
 * execute() lazily creates the shared Retrofit service, GETs the stored URL and runs the inherited
 * execute with a DynamicEndpointsParser. On SUCCESS it copies the parser's map into the result.
 * The parser reads only the dotComUrls array, taking key, value and link-enabled from each object
 * and skipping other fields. The map is created only when that array appears, so a reply without
 * it leaves the result's map null.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.model.DynamicEndpoint;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DynamicEndpointsRequest extends BaseRequest
{

   /*
    * Defaults
    */
   public static final String CUSTOM_LINK_PATH = "CustomFeaturedBanner";

   /*
    * Class Constants
    */
   private static final String DOT_NET_ENDPOINTS = "dotNetUrls";

   /*
    * Endpoint attributes
    */
   private static final String ENDPOINT_KEY = "key";
   private static final String ENDPOINT_VALUE = "value";
   private static final String DOT_COM_ENDPOINTS = "dotComUrls";
   /**
    * Its value is read through parseBoolean rather than as a plain string.
    */
   private static final String ENDPOINT_LINK_ENABLED = "link-enabled-android";

   /*
    * Static fields
    */
   private static Service sService;

   /**
    * Constructor taking the full request URL
    */
   public DynamicEndpointsRequest(String fullUrl)
   {
      super(fullUrl);
   }

   /*
    * Perform the dynamic endpoints request and return the parsed endpoints
    */
   public DynamicEndpointsResult execute()
   {
      sService = init(sService, Service.class);
      DynamicEndpointsResult dynamicEndpointsResult = new DynamicEndpointsResult();
      DynamicEndpointsParser parser = new DynamicEndpointsParser();

      Call<ResponseBody> endpointRequest = sService.get(mUrl);
      execute(endpointRequest, parser, dynamicEndpointsResult);
      // On failure the result's map stays null.
      if (dynamicEndpointsResult.getStatus() == BaseResult.SUCCESS)
      {
         dynamicEndpointsResult.setDynamicEndpoints(parser.getDynamicEndpoints());
      }
      return dynamicEndpointsResult;
   }

   /**
    * Parser for the dynamic endpoints request
    *
    */
   public class DynamicEndpointsParser extends BaseParser
   {

      /**
       * List of end points building in a 'list' to be stored in the dynamicEndpoints Map
       */
      private Map<String, DynamicEndpoint> dynamicEndpoints;

      /**
       * Null until a dotComUrls array has been parsed.
       */
      public Map<String, DynamicEndpoint> getDynamicEndpoints()
      {
         return dynamicEndpoints;
      }

      /**
       * Pre-process JSON stream before parsing.
       *
       */
      protected void preprocess()
      {
      }

      /**
       * Post process JSON stream after parsing.
       *
       */
      protected void postprocess()
      {
      }

      @Override
      protected void handleBeginArray(String name,
                                      JsonReader reader) throws IOException
      {
         // Only dotComUrls is read, because the dotNetUrls case and any other name do nothing in
         // this method. The fall-through from the first case into the empty second case has no
         // effect.
         switch (name)
         {
            case DOT_COM_ENDPOINTS:
               parseDotComEndpoints(reader);
            case DOT_NET_ENDPOINTS:
            {
               // .net endpoints are not parsed
            }
         }
      }

      private void parseDotComEndpoints(JsonReader reader) throws IOException
      {
         reader.beginArray();
         // A fresh map is made each time, so a second dotComUrls array would replace the first
         // one's entries.
         dynamicEndpoints = new HashMap<>();
         while (reader.hasNext())
         {
            // Each array element must be a JSON object, since Gson's beginObject throws otherwise.
            reader.beginObject();
            DynamicEndpoint dynamicEndpoint = new DynamicEndpoint();
            while (reader.hasNext())
            {
               String nextName = reader.nextName();
               switch (nextName)
               {
                  case ENDPOINT_KEY:
                     dynamicEndpoint.endpointKey = reader.nextString();
                     break;
                  case ENDPOINT_VALUE:
                     dynamicEndpoint.endpointValue = reader.nextString();
                     break;
                  case ENDPOINT_LINK_ENABLED:
                     dynamicEndpoint.linkEnabled = parseBoolean(nextName, reader);
                     break;
                  default:
                  {
                     // Unknown fields are skipped so the reader stays aligned on the next name.
                     reader.skipValue();
                     break;
                  }
               }
            }
            // Keyed by endpointKey, so a later object with the same key replaces an earlier one.
            // For example, two objects with key "a" leave one entry holding the second object.
            dynamicEndpoints.put(dynamicEndpoint.endpointKey, dynamicEndpoint);
            reader.endObject();
         }
         reader.endArray();
      }
   }

   /**
    * Its map is null unless execute succeeded.
    */
   public static class DynamicEndpointsResult extends BaseResult
   {
      /**
       * HashMap containing DynamicEndpoint objects parsed from the dynamic endpoints response packet
       */
      private Map<String, DynamicEndpoint> mDynamicEndpoints;

      public Map<String, DynamicEndpoint> getDynamicEndpoints()
      {
         return mDynamicEndpoints;
      }

      /**
       * Stores the given map itself, so later changes to it show here.
       */
      public void setDynamicEndpoints(Map<String, DynamicEndpoint> endpointsMap)
      {
         this.mDynamicEndpoints = endpointsMap;
      }
   }
}
