package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.DeviceParser;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Provides device specific behavior for clients that control authorized devices
 *
 **/
public class DeviceRequest extends BaseRequest
{
   /*
    * Class Constants
    */
   private static final String LOG_TAG = DeviceRequest.class.getSimpleName();

   public static final String TUNE_ACTION = "tune";
   public static final String VOD_ACTION = "startVideo";
   public static final String RECORD_ACTION = "record";
   public static final String INFORM_ACTION = "inform";

   public static final String CHANNEL_KEY = "Channel";
   public static final String LOCATION_KEY = "LocationUri";
   public static final String START_TIME_KEY = "StartTime";
   public static final String SERIES_KEY = "Series";
   public static final String SERIES_OPTIONS_KEY = "SeriesOption";
   public static final String ACTION_KEY = "Action";
   public static final String MAC_ADDRESS_KEY = "MacAddress";
   public static final String SERIES_OPTIONS_ALL = "ALL_EPISODES";
   public static final String LOCATION_FORMAT = "vod://%s";
   public static final String SERIES_TRUE = "true";

   /*
    * Return JSON packet fields for each response type below
    */
   private static final String DEVICE = "Device";
   private static final String TOTAL_SIZE = "TotalSize";
   private static final String ACCOUNT_ID = "AccountId";

   /*
    * Static fields
    */
   private static Service sService;

   /**
    * Constructor taking the full request URL
    */
   public DeviceRequest(String fullUrl)
   {
      super(fullUrl);
      // The shared static service is initialised in the constructor, so every request method can
      // use sService directly.
      sService = init(sService, Service.class);
   }

   /*
    * Constructor
    */
   public DeviceRequest(String url, String path)
   {
      super(url, path);

      // Initialize the Retrofit service
      sService = init(sService, Service.class);
   }

   /*
    * Building Tune Request
    */
   private JsonObject buildTuneContent(String macAddress, int channelNum)
   {
      // The tune body is only the common MacAddress, Channel and Action fields.
      return startJson(TUNE_ACTION, macAddress, channelNum);
   }

   /*
    * Building Inform Request
    */
   private JsonObject buildInformContent(String macAddress)
   {
      JsonObject json = new JsonObject();
      json.addProperty(ACTION_KEY, INFORM_ACTION);
      json.addProperty(MAC_ADDRESS_KEY, macAddress);

      return json;
   }

   /*
   * Building VOD Request
   */
   private JsonObject buildVodContent(String macAddress, String contentId)
   {
      JsonObject json = new JsonObject();
      json.addProperty(MAC_ADDRESS_KEY,macAddress);
      json.addProperty(LOCATION_KEY, String.format(LOCATION_FORMAT, contentId));
      json.addProperty(ACTION_KEY,VOD_ACTION);
      return json;
   }

   /**
    * The record body has the common fields from startJson, then optional series fields, then
    * StartTime.
    */
   private JsonObject buildRecordContent(String macAddress,int channelNum,long epochTime,boolean series)
   {
      JsonObject json = startJson(RECORD_ACTION, macAddress, channelNum);

      if (series)
      {
         // Series is sent as the string "true", not as a JSON boolean. Single recordings omit both
         // series keys.
         json.addProperty(SERIES_KEY, SERIES_TRUE);
         json.addProperty(SERIES_OPTIONS_KEY, SERIES_OPTIONS_ALL);
      }
      // epochTime is sent as a JSON number exactly as the caller gives it.
      json.addProperty(START_TIME_KEY, epochTime);
      return json;
   }


   /*
    * Building the common Main components of the JSON
    */
   private JsonObject startJson(String action, String macAddress, int channelNum)
   {
      JsonObject json = new JsonObject();

      json.addProperty(MAC_ADDRESS_KEY, macAddress);
      // Channel goes out as a JSON number, while MacAddress and Action are strings.
      json.addProperty(CHANNEL_KEY, channelNum);
      json.addProperty(ACTION_KEY, action);

      return json;
   }

   /*
    * Issue the device list request and return a DeviceListResult describing the
    * devices returned and/or error code
    */
   public DeviceListResult executeList( )
   {
      // Both device-list calls return the initial result on failure and the parser's result on
      // success.
      DeviceListResult deviceListResult = new DeviceListResult();
      DeviceListParser deviceListParser = new DeviceListParser();

      // Build the call, injecting the session token
      Call<ResponseBody> request = sService.get(mUrl, ServiceHelper.getInstance().getToken());
      execute(request,deviceListParser,deviceListResult);

      if (deviceListResult.getStatus() == BaseResult.SUCCESS)
      {
         deviceListResult = deviceListParser.getResult();
      }

      return deviceListResult;
   }

   public DeviceListResult executePutList(JsonObject content)
   {
      // Same flow as executeList, but sends a PUT with the given JSON body and parses the response
      // as a device list.
      DeviceListParser deviceListParser = new DeviceListParser();
      DeviceListResult deviceListResult=new DeviceListResult();
      // Build the call, injecting the session token
      Call<ResponseBody> request = sService.putJson(mUrl, content, ServiceHelper.getInstance().getToken());

      execute(request,deviceListParser,deviceListResult);

      if (deviceListResult.getStatus() == BaseResult.SUCCESS)
      {
         deviceListResult = deviceListParser.getResult();
      }

      return deviceListResult;
   }

   /*
    * Issue an inform request given the required device's mac address and return a BaseResult
    * handling the response
    */
   public BaseResult executeInform(String mac)
   {
      // Inform, tune, VOD and record all go through the private PUT execute below and report only
      // status and error details.
      return execute(buildInformContent(mac));
   }

   /*
    * Issue a request to tune a linear channel given the required device's mac address
    * and linear channel and returns a BaseResult handling the response
    */
   public BaseResult executeTuneLinear(String macAddress, int channelNum)
   {
      return execute(buildTuneContent(macAddress, channelNum));
   }

   /*
    * Issue a request to launch a VOD title given the required device's mac address
    * and vod playback location and returns a BaseResult handling the response
    */
   public BaseResult executeTuneVod(String macAddress, String contentId)
   {
      return execute(buildVodContent(macAddress, contentId));
   }

   public BaseResult executeRecord(String macAddress,int channelNum,long epochTime,boolean series)
   {
      return execute(buildRecordContent(macAddress,channelNum,epochTime,series));
   }
   /*
    * Execute the PUT request with the given Json body and parse the response
    *
    * @param content the body of the Json packet
    * @return A BaseResult containing the status and/or error information
    */
   private BaseResult execute( JsonObject content)
   {
      // Local references to the object describing the results of the request and the parser responding to the Retrofit callback
      BaseResult br = new BaseResult();
      // A plain BaseParser is used because only status and error information are taken from the
      // response.
      BaseParser deviceResponseParser = new BaseParser(br);

      // Build the Retrofit call
      Call<ResponseBody> request = sService.putJson(mUrl, content, ServiceHelper.getInstance().getToken());

      // Execute the request
      execute(request,deviceResponseParser,br);
      return br;
   }
   /*
    * Result containing a list of devices
    */
   public class DeviceListResult extends BaseResult
   {
      private List<Device> mDeviceList;

      public DeviceListResult(int status)
      {
         super(status);
      }

      public DeviceListResult()
      {
         super();
      }

      public void setDeviceList(List<Device> deviceList)
      {
         mDeviceList = deviceList;
      }

      public List<Device> getDeviceList()
      {
         return mDeviceList;
      }
   }

   /**
    * Every call passes the session token as the "token" query parameter.
    */
   interface Service
   {
      @GET
      Call<ResponseBody> get(@Url String url, @Query("token") String token);

      @PUT
      Call<ResponseBody> putJson(@Url String url, @Body JsonObject content, @Query("token") String token);
   }

   /**
    * JSON parser returning Device list
    */
   private class DeviceListParser extends BaseParser
   {
      private DeviceListResult result;
      private List<Device> mDevices;
      private String LOG_TAG = DeviceListParser.class.getSimpleName();
      /**
       * This field hides BaseParser's DEBUG, so the guarded logging in this parser runs while it
       * stays true.
       */
      protected boolean DEBUG = true;

      /*
      * (non-Javadoc)
      *
      * @see com.lanrofen.core.parser.BaseParser#preprocess()
      */
      @Override
      protected void preprocess()
      {
         result = new DeviceListResult(BaseResult.SUCCESS);
         mDevices = new ArrayList<>();
      }

      /*
      * (non-Javadoc)
      *
      * @see com.lanrofen.core.parser.BaseParser#postprocess()
      */
      @SuppressWarnings("unchecked")
      @Override
      protected void postprocess()
      {
         // Logged without the DEBUG guard.
         Log.d(LOG_TAG, "postprocess(): " + mDevices.size());
         // The list is set even when empty, so a completed parse yields an empty list rather than
         // null.
         result.setDeviceList(mDevices);
      }

      /*
      * (non-Javadoc)
      *
      * @see
      * com.lanrofen.core.parser.BaseParser#handleBeginArray(java.lang.String,
      * com.google.gson.stream.JsonReader)
      */
      @Override
      protected void handleBeginArray(String name,
                                      JsonReader reader) throws IOException
      {
         if (DEBUG)
         {
            Log.d(LOG_TAG, "handleBeginArray(name):" + name);
         }

         switch (name)
         {
            // The Device array is read completely here and is not pushed onto the array stack.
            case DeviceRequest.DEVICE:
               parseDevices(reader); // process device packet
               break;
            default:
               // Other arrays are opened and their name pushed, so the nesting can still be
               // tracked.
               reader.beginArray();
               if (DEBUG)
               {
                  Log.d(LOG_TAG, "Pushing array to stack: " + name);
               }
               mArrayStack.push(name);
         }
      }

      /*
      * (non-Javadoc)
      *
      * @see
      * com.lanrofen.core.parser.BaseParser#handleFieldParsing(java.lang.String,
      * com.google.gson.stream.JsonReader)
      */
      @Override
      protected boolean handleFieldParsing(String name,
                                           JsonReader reader) throws IOException
      {
         boolean parsedField = true;

         if (!super.handleFieldParsing(name, reader))
         {
            switch (name)
            {
               // TotalSize and AccountId are skipped but reported as handled, so they get no
               // further processing.
               case TOTAL_SIZE:
               case ACCOUNT_ID:
                  reader.skipValue();
                  break;

               default:
                  parsedField = false;
                  break;
            }
         }

         return parsedField;
      }

      /**
       * Parse collection of Device records within the received message
       *
       * @param reader the JSON reader instance positioned at the start of the device array
       * in the receive message
       * @throws IOException
       *
       */
      private void parseDevices( JsonReader reader) throws IOException
      {
         // Each element goes to DeviceParser, which must consume exactly one device for the loop
         // to stay aligned.
         reader.beginArray();
         while (reader.hasNext())
         {
            Device d = DeviceParser.parseDevice(reader);
            mDevices.add(d);
         }
         reader.endArray();
      }

      public DeviceListResult getResult()
      {
         return result;
      }
   }
}
