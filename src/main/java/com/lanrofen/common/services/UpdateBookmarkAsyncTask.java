/*
 * Reconciles playback bookmarks for one or more deliveries with a backend service on a background
 * thread. By default, each non-null delivery's backend bookmark is fetched with a GET and compared
 * by timestamp with the delivery's local value: if the backend's is at least as new, it is copied
 * into the delivery; if not, the local value is sent with a PUT. When constructed with true, the
 * GET is skipped and every non-null delivery is sent straight to the PUT. doInBackground must run
 * first, because it sets the manager and client fields that both request helpers use.
 */
package com.lanrofen.common.services;

import android.os.AsyncTask;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.core.model.Delivery;
import com.turbomanage.httpclient.HttpPut;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBookmarkAsyncTask extends AsyncTask<Delivery,Void,Delivery[]> {

    private static final String LOGGING_TAG = UpdateBookmarkAsyncTask.class.getSimpleName();
    final String HTTP_REQUEST_OFFSET = "offset";
    private SymphonyManager mManager;
    private SymphonyJsonHttpClient mClient;
    /**
     * False by default, so the no-argument constructor takes the check-then-set path.
     */
    private boolean mStraightToSetBookmark = false;

    /**
     * Default no argument constructor.  This method will use the logic path of
     *  checking a bookmark before updating a delivery.
     */
    public UpdateBookmarkAsyncTask() {}

    /**
     * Constructor that checks the mStraightToSetBookmark boolean on whether
     *  or not to check the bookmark before updating.
     *
     *
     * @param straightToSet true to set the bookmark right away and bypass
     *                      checking.  false to check the previous bookmark (default).
     */
    public UpdateBookmarkAsyncTask(boolean straightToSet) {
        mStraightToSetBookmark = straightToSet;
    }

    /**
     * Returns the simple class name whatever the arguments, so every instance yields the same key.
     */
    protected String getTaskKey(Void... params) {
        return UpdateBookmarkAsyncTask.class.getSimpleName();
    }

    @Override
    protected Delivery[] doInBackground(final Delivery... params) {
        // A null or empty argument list gives null rather than an empty array.
        if (params == null || params.length == 0){
            return null;
        }

        // First we check the backend for the bookmark. If
        //  it is less than our local one, we want to go
        //  with our local one.  If the other way around,
        //  we just update our local repository to match
        //  the one on the backend service.
        mManager = Inject.get(SymphonyManager.class);
        // Stored in fields because getBookmark and setBookmarkService read both of them.
        mClient = mManager.getSymphonyJsonHttpClient();

        for (Delivery del : params) {
            if (del != null) {
                Log.d(LOGGING_TAG, "doInBackground(): Checking bookmark for " + (del.getName()!=null?del.getName():"NULL NAME"));

                // This is for when we want to set the bookmark
                //  right away and bypass checking it first.
                if (!mStraightToSetBookmark) {
                    // Get the bookmark from the backend
                    BookmarkHolder bh = getBookmark(del);

                    // A null holder (no response, non-200 status, an error object, an exception or
                    // zero viewed items) leaves the delivery unchanged and sends no PUT.
                    if (bh != null) {
                        Log.d(LOGGING_TAG, "doInBackground(): Our bookmark: " + del.getTitleBookmark() + " / " + del.getLastTitleBookmarkUpdate());
                        // Ties go to the backend. Backend 1500 against local 1200 copies timestamp
                        // 1500 and its bookmark locally; backend 1000 against local 1200 calls the
                        // set service.
                        if (bh.getTimestamp() >= del.getLastTitleBookmarkUpdate()) {
                            // Our local bookmark is older, lets pull their bookmark
                            //  and update our local repo.
                            Log.d(LOGGING_TAG, "doInBackground(): Our bookmark is older, setting local data.");
                            del.setLastTitleBookmarkUpdate(bh.getTimestamp());
                            del.setTitleBookmark(bh.getBookmark());
                        } else {
                            // Our local bookmark is newer, lets update backend
                            Log.d(LOGGING_TAG, "doInBackground(): our bookmark is newer!  Calling set service...");
                            setBookmarkService(del);
                        }
                    }
                } else {
                    Log.d(LOGGING_TAG, "Bypassing the checking routine on bookmark, and going straight to the set service.");
                    setBookmarkService(del);
                }
            } else {
                Log.e(LOGGING_TAG, "Trying to update bookmark on a null delivery!");
            }
        }
        // Returns the same array it was given, with deliveries updated in place; null entries stay
        // null.
        return params;
    }

    /**
     * GETs the bookmark resource path with the delivery id appended and auth-token parameters,
     * then parses the body only on status 200; every failure is logged and gives null.
     */
    private BookmarkHolder getBookmark(Delivery del) {
        BookmarkHolder toRet = null;
        ParameterMap paramMap = mClient.newParamsWithAuthToken();

        // Build up the service end point name
        final String url = Inject.appContext().getString(R.string.uri_get_bookmark);
        String path = mManager.buildUri(url);
        path += "/" + del.getDeliveryId();

        try {
            HttpResponse httpResponse =  mClient.get(path, paramMap);

            if (httpResponse == null) {
                Log.e(LOGGING_TAG, "getBookmark(): No response from " + url );
            }
            else if(httpResponse.getStatus() == 200) {
                toRet = readGetResponse(httpResponse);
            }
            else {
                Log.e(LOGGING_TAG, "getBookmark(): Response from " + url + " was "+ httpResponse.getStatus() + " (not HTTP 200 OK)");
            }
        } catch (JSONException e) {
            Log.e(LOGGING_TAG, "getBookmark(): Error while attempting to parse json",e);
        } catch (Exception e) {
            Log.e(LOGGING_TAG, "getBookmark(): Exception reading channel viewing history from " + url,e);
        }
        return toRet;
    }

    /**
     * Returns null when the body holds an "Error" object or "TotalSize" is zero or less, otherwise
     * a holder filled from the first entry of "ViewedItem".
     */
    private BookmarkHolder readGetResponse(HttpResponse httpResponse) throws JSONException {
        String strResult = httpResponse.getBodyAsString();
        JSONObject jobj = new JSONObject(strResult);
        BookmarkHolder toRet = null;

        // Check for error
        JSONObject jsonError = jobj.optJSONObject(GetJSON.ERROR);
        if(jsonError != null) {
            return null;
        } else
        {
            // A missing "TotalSize" makes getInt throw a JSONException, which getBookmark catches,
            // so the result is null.
            int totalSize = jobj.getInt(GetJSON.TOTAL_SIZE);
            if(totalSize > 0)
            {
                toRet = new BookmarkHolder();
                JSONArray jsonArray = jobj.getJSONArray(GetJSON.VIEWED_ITEM);
                JSONObject viewedItem = (JSONObject) jsonArray.get(0);

                toRet.mBookmark = viewedItem.getInt(GetJSON.BOOKMARK);
                // The timestamp is read from "DateAdded" with getInt and widened into the long
                // field.
                toRet.mTimestamp = viewedItem.getInt(GetJSON.DATE_ADDED);

                Log.d(LOGGING_TAG, "readGetResponse(): Bookmark/Timestamp - "+ toRet.mBookmark+" / " +toRet.mTimestamp );
            } else {
                Log.d(LOGGING_TAG, "readGetResponse(): No bookmark");
            }
        }
        return toRet;
    }

    /**
     * Returns true only when the PUT answers 200 and the body's "Code" is "Ok"; a null response,
     * another status or any exception gives false.
     */
    private Boolean setBookmarkService(Delivery del) {
        ParameterMap paramMap = mClient.newParamsWithAuthToken();
        String bookMark = String.valueOf(del.getTitleBookmark());
        paramMap.add(HTTP_REQUEST_OFFSET,bookMark);

        final String url = Inject.appContext().getString(R.string.uri_set_bookmark);
        String assetId = del.getDeliveryId();

        String path = mManager.buildUri(url, false);
        // The auth-token parameters and the offset are URL-encoded into the query string, so a
        // bookmark of 125 adds offset=125 after the delivery id.
        path+= "/"+assetId+"?"+paramMap.urlEncode();

        Boolean result;

        try {
            String contentType="Application/json";
            // The PUT carries no body; all data travels in the URL.
            HttpPut put = new HttpPut(path, null, contentType, null);
            HttpResponse httpResponse =  mClient.execute(put);

            if (httpResponse == null) {
                Log.e(LOGGING_TAG, "setBookmarkService(): No response from " + url);
                result = false;
            }
            else if(httpResponse.getStatus() == 200) {
                result = readSetResponse(httpResponse);
            }
            else {
                Log.e(LOGGING_TAG, "setBookmarkService(): Response from " + url + " was "+ httpResponse.getStatus() + " (not HTTP 200 OK)");
                result = false;
            }
        } catch (final JSONException e) {
            Log.e(LOGGING_TAG, "setBookmarkService(): Error while attempting to update bookmark",e);
            result = false;
        } catch (Exception e) {
            Log.e(LOGGING_TAG, "setBookmarkService(): Exception updating bookmark with url: " + url,e);
            result = false;
        }

        return result;
    }

    private Boolean readSetResponse(HttpResponse httpResponse) throws JSONException{
        String response = httpResponse.getBodyAsString();
        JSONObject jsonObj = new JSONObject(response);
        Log.d(LOGGING_TAG, "readSetResponse(): body - " + response);

        String code = jsonObj.optString(SetJSON.CODE);
        Boolean result = false;
        // org.json's optString returns an empty string when "Code" is missing, so that case and
        // any other case such as "OK" give false.
        if(code != null && code.equals("Ok")) {
            result = true;
            Log.d(LOGGING_TAG, "readSetResponse(): true");
        }
        else
            Log.d(LOGGING_TAG, "readSetResponse(): false");

        return result;
    }

    private static class SetJSON
    {
        // Response
        static final String CODE = "Code";
    }

    private static class GetJSON
    {
        // Error
        static final String ERROR = "Error";

        // Response
        static final String TOTAL_SIZE = "TotalSize";
        static final String VIEWED_ITEM = "ViewedItem";

        // Viewed Item
        static final String BOOKMARK = "Bookmark";
        static final String DATE_ADDED = "DateAdded";
        static final String TIMESTAMP = "Timestamp";
    }

    /**
     * Both fields are set directly by readGetResponse and otherwise stay at zero.
     */
    public static class BookmarkHolder
    {
        int mBookmark;
        long mTimestamp;

        public int getBookmark() {
            return mBookmark;
        }

        public long getTimestamp() {
            return mTimestamp;
        }
    }
}
