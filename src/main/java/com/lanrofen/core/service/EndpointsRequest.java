package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Endpoint;
import com.lanrofen.core.model.Feature;
import com.lanrofen.core.parser.EndpointsParser;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class EndpointsRequest extends BaseRequest
{

   /*
    * Logging tag for this class
    */
   private static final String LOG_TAG = EndpointsRequest.class.getSimpleName();

   private static EndpointsRequest.Service sService;

   /*
    * Constructor
    */
   public EndpointsRequest(String endpointUrl)
   {
      super(endpointUrl);
   }

   /*
    * Perform the Endpoint service request and return an EndpointsResult object
    * describing the endpoints defined in the endpoints JSON packet
    */
   public EndpointsResult execute()
   {
      EndpointsResult endpointsResult = new EndpointsResult();
      EndpointsParser endpointsParser = new EndpointsParser();

      // The service is created on execute and shared through the static field.
      sService = init(sService, Service.class);
      Call<ResponseBody> request = sService.get(mUrl);

      execute(request, endpointsParser, endpointsResult);
      // Logged after the request completes, whatever its status.
      Log.d(LOG_TAG, "mUrl " + mUrl);
      // Endpoints and feature flags are copied only on success. Otherwise both stay null.
      if (endpointsResult.getStatus() == BaseResult.SUCCESS)
      {
         endpointsResult.setEndpoints(endpointsParser.getEndpoints());
         endpointsResult.setFeatureFlags(endpointsParser.getFeatureFlags());
      }

      return endpointsResult;
   }

   /**
    * Retrofit service for the endpoints request
    */
   interface Service
   {
      /**
       * This call sends EXCLUDE-CHARTER-SESSION: true and, unlike DeviceRequest, passes no token
       * parameter.
       */
      @GET
      @Headers("EXCLUDE-CHARTER-SESSION: true")
      Call<ResponseBody> get(@Url String url);
   }

   /**
    * Result object descrbing the Endpoints JSON object
    *
    */
   public static class EndpointsResult extends BaseResult
   {
      /*
       * Fields
       */
      private Map<String, Endpoint> mEndpoints;
      private List<Feature> mFeatureFlags;

      /**
       * Save the parse Endpoints object
       * 
       * @param endpoints A HashMap of endpoints referenced by their ID
       */
      public void setEndpoints(Map<String, Endpoint> endpoints)
      {
         mEndpoints = endpoints;
      }

      public Map<String, Endpoint> getEndpoints()
      {
         return mEndpoints;
      }

      public List<Feature> getFeatureFlags()
      {
         return mFeatureFlags;
      }

      public void setFeatureFlags(List<Feature> featureFlags)
      {
         mFeatureFlags = featureFlags;
      }
   }

}
