package com.lanrofen.common.services;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.commands.DatabaseCommand;
import com.lanrofen.common.db.commands.PreferenceCommand;
import com.lanrofen.common.model.UserPreference;
import com.lanrofen.common.services.GetUserPreferencesAsyncTask.PreferenceName;
import com.turbomanage.httpclient.HttpPut;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asynchronous task to PUT a set of user preferences and the full set of favorite channels as a
 * comma-delimited string to a cloud data store.
 */
public class PutUserPreferencesAsyncTask extends
    AsyncTask<GetUserPreferencesAsyncTask.PreferenceName, Integer, UserDataManager> {

  private static final String LOGGING_TAG = "PutUserPreferencesAsyncTask";

  private String mPutUserPrefURI;

  /**
   * For use by the async task manager to track concurrent execution
   */
  public static String getTaskKey(PreferenceName preferenceName) {
    // Keyed by ordinal, giving one key per preference name, e.g. "PutUserPreferencesAsyncTask/3".
    // Reordering the enum changes every key.
    return PutUserPreferencesAsyncTask.class.getSimpleName() + "/" + preferenceName.ordinal();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#doInBackground(Params[])
   */
  @Override
  protected UserDataManager doInBackground(PreferenceName... params) {
    UserDataManager udm = UserDataManager.getInstance();

    // we are going to save to the server and locally, persisting this in the database
    this.persistLocally(udm);

    try {
      // Only params[0] is used. An empty call throws inside the try, and the log then prints
      // "(generic)".
      this.submitPreferences(udm, params[0]);

      // return the instance of the data manager
      return udm;

    } catch (Exception e) {
      Log.e(
          LOGGING_TAG,
          "Failed to PUT user preferences: " + (params.length == 0 ? "(generic)" : params[0]), e);

      // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, which is how a
      // failure reaches the caller; the same manager is still returned.
      cancel(false);
    }

    return udm;
  }

  /**
   * persists user preferences to local db
   */
  private void persistLocally(UserDataManager userdata) {
    // Writes every preference held in memory, whatever preference name is being submitted.
    CommandDatabase db = CommandDatabase.getInstance();

    List<DatabaseCommand> commands = new ArrayList<>();
    for (String objectKey : userdata.getUserPreferences().keySet()) {
      UserPreference up = new UserPreference();
      up.setName(objectKey);
      up.setValue(userdata.getUserPreferences().get(objectKey));
      commands.add(PreferenceCommand.upsert(up));
    }
    // All upserts are enqueued together as one batch.
    db.enqueueCommand(commands);
  }

  private int submitPreferences(UserDataManager userDataManager,
      GetUserPreferencesAsyncTask.PreferenceName preferenceName)
          throws UnsupportedEncodingException, HttpException {

    // create the XML body
    byte[] requestBody = this.toXML(userDataManager, preferenceName).getBytes("UTF-8");

    // reference to the symphony manager
    SymphonyManager manager = Inject.get(SymphonyManager.class);

    // create an HTTP PUT client
    SymphonyJsonHttpClient httpClient = manager.getSymphonyJsonHttpClient();

    // construct the URL
    String uri = manager.buildUri(mPutUserPrefURI);

    // create header parameters including auth token
    ParameterMap paramMap = httpClient.newParamsWithAuthToken();

    // we are putting XML here, so set it as the content type:
    HttpPut putRequest = new HttpPut(uri, paramMap, "Application/xml", requestBody);

    // retrieve the symphony reply
    HttpResponse httpResponse = httpClient.execute(putRequest);

    if (httpResponse == null) {
      throw new HttpException("No response received");
    }

    // Any status other than exactly 200, including 201 or 204, is treated as failure.
    if (httpResponse.getStatus() != 200) {
      throw new HttpException("HTTP error (" + httpResponse.getStatus() + ") from " + uri
          + ", body: " + httpResponse.getBodyAsString());
    }

    Log.v(LOGGING_TAG, "httpClient PUT " + uri + " response body: " + httpResponse.getBodyAsString());

    int returnVal = this.readSuccessResponse(httpResponse);

    return returnVal;
  }


  /**
   * Returns 1 if the response code says "Ok". Returns 0 otherwise.
   * 
   * @param response
   * @return int
   */
  private int readSuccessResponse(HttpResponse response) {
    boolean retValue = false;

    try {
      JSONObject responseJSON = new JSONObject(response.getBodyAsString());

      // optString returns "" when a field is missing, so a missing Code yields 0. The "Ok"
      // comparison is case-sensitive.
      String code = responseJSON.optString(JSON.CODE);
      String desc = responseJSON.optString(JSON.DESCRIPTION);

      if (code.equals("Ok")) {
        retValue = true;
        Log.i(LOGGING_TAG, "Successful submission: " + (desc != null ? desc : "No Description"));
      }
    } catch (JSONException e) {
      Log.e(LOGGING_TAG, "Error in decoding the response JSON: " + e.getLocalizedMessage());
    }

    return retValue ? 1 : 0;
  }


  /**
   * Constructs a task object for the PUT of a user preference update.
   * 
   * @param appContext
   */
  public PutUserPreferencesAsyncTask(Context appContext) {
    // The URI comes from resources once, at construction; the context is not kept.
    mPutUserPrefURI = appContext.getResources().getString(R.string.uri_userPref);
  }

  /**
   * Create the XML body of the request payload for the preference name.
   * 
   * @param userDataManager
   * @param preferenceName
   * @return String
   */
  private String toXML(UserDataManager userDataManager, PreferenceName preferenceName) {

    StringBuilder body = new StringBuilder("<Preferences>");

    // Each named folder sends one Preference element, while Other sends every preference held in
    // memory.
    switch (preferenceName) {
      case TV:
        body.append("<Preference><Name>OnDemandTVDisplay</Name><Value>");
        body.append(SymphonyHttpClient.escapeXML(userDataManager
            .serializePreferenceFolder("OnDemandTVDisplay")));
        body.append("</Value></Preference>");
        break;
      case Movies:
        body.append("<Preference><Name>OnDemandMoviesDisplay</Name><Value>");
        body.append(SymphonyHttpClient.escapeXML(userDataManager
            .serializePreferenceFolder("OnDemandMoviesDisplay")));
        body.append("</Value></Preference>");
        break;
      case Home:
        body.append("<Preference><Name>HomeDisplay</Name><Value>");
        body.append(SymphonyHttpClient.escapeXML(userDataManager
            .serializePreferenceFolder("HomeDisplay")));
        body.append("</Value></Preference>");
        break;
      case FavoriteChannels:
        body.append("<Preference><Name>__FavoriteChannels__</Name><Value>");
        body.append(GlobalChannelCache.getInstance().getFavoriteChannelsAsCommaDelimitedString());
        body.append("</Value></Preference>");
        break;
      default: // Other
        for (String objectKey : userDataManager.getUserPreferences().keySet()) {
          // String.valueOf turns a missing value into "null". Each entry looks like
          // <Preference><Name>k</Name><Value>v</Value></Preference>.
          body.append("<Preference><Name>" + SymphonyHttpClient.escapeXML(String.valueOf(objectKey))
              + "</Name><Value>"
              + SymphonyHttpClient.escapeXML(String.valueOf(userDataManager.getUserPreferences().get(objectKey)))
              + "</Value></Preference>");
        }
        break;
    }

    body.append("</Preferences>");

    return body.toString();
  }

  @Override
  public String toString() {
    return "PutUserPreferencesAsyncTask " + mPutUserPrefURI;
  }

  /**
   * private Class JSON contains strings for JSON attributes
   * 
   */
  private class JSON {

    // Code attribute (String)
    private static final String CODE = "Code";

    // Description attribute (String)
    private static final String DESCRIPTION = "Description";
  }
}
