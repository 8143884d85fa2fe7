/*
 * Reads and updates a viewing-history bookmark offset with GET and PUT calls on the same URL. Both
 * execute methods prepare the shared service and run the call through a fresh
 * ViewingHistoryResponseParser. On SUCCESS they return the parser's result instead of the
 * transport one. The parser records only the Bookmark and Code fields while parsing; postprocess
 * then builds the result from those values and any error the base parser collected.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class ViewingHistoryRequest extends BaseRequest
{
	private static final String LOG_TAG = ViewingHistoryRequest.class.getSimpleName();

	private static final String BOOKMARK = "Bookmark";
	private static final String OK = "Ok";
	private static final String TOTAL_SIZE = "TotalSize";
	private static final String DATE_ADDED = "DateAdded";
	private static Service sService;


	/**
	 * Constructs a new ViewHistoryRequest using the given host and path.
	 *
	 * @param baseUrl The host (including protocol, e.g., https://)
	 * @param path    The computed path
	 */
	public ViewingHistoryRequest(final String baseUrl, final String path)
	{
		super(baseUrl, path);
	}

	/**
	 * Constructs a new ViewHistoryRequest using the given URL.
	 *
	 * @param pUrl The full URL
	 */
	public ViewingHistoryRequest(final String pUrl)
	{
		super(pUrl);
	}

	/**
	 * Gets the current View History offset
	 *
	 * @return The result holding the bookmark
	 */
	public ViewingHistoryResult execute()
	{
		sService = init(sService, Service.class);
		Call<ResponseBody> request = sService.get(mUrl);
		ViewingHistoryResult result = new ViewingHistoryResult();
		ViewingHistoryResponseParser parser = new ViewingHistoryResponseParser();
		execute(request, parser, result);
		if (result.getStatus() == BaseResult.SUCCESS)
		{
			result = parser.getResult();
		}
		return result;
	}

	/**
	 * Updates the View History offset
	 *
	 * @param offset The new offset
	 */
	public ViewingHistoryResult executePutList(long offset)
	{
		sService = init(sService, Service.class);
		ViewingHistoryResult result = new ViewingHistoryResult();
		ViewingHistoryResponseParser parser = new ViewingHistoryResponseParser();
		// The offset is sent as a decimal string query parameter, so 300 becomes offset=300.
		Call<ResponseBody> request = sService.put(mUrl, Long.toString(offset));
		execute(request, parser, result);
		if (result.getStatus() == BaseResult.SUCCESS)
		{
			result = parser.getResult();
		}
		return result;
	}

	public static class ViewingHistoryResult extends BaseResult
	{
		private int mBookmark;

		/**
		 * Copies the status, error code and error details from an error result, so the caller sees
		 * the service's failure.
		 */
		public ViewingHistoryResult(BaseResult result)
		{
			super(result.getStatus());
			setErrorCode(result.getErrorCode());
			setErrorDetails(result.getErrorDetails());
		}

		public ViewingHistoryResult(final int code)
		{
			super(code);
		}

		public ViewingHistoryResult()
		{
			super();
		}

		public int getBookmark()
		{
			return mBookmark;
		}

		public void setBookmark(int bookmark)
		{
			mBookmark = bookmark;
		}
	}

	protected class ViewingHistoryResponseParser extends BaseParser
	{
		private final String LOG_TAG = ViewingHistoryResponseParser.class.getSimpleName();

		protected boolean DEBUG = true;

		ViewingHistoryResult result = null;
		/**
		 * -1 marks that no bookmark was read, so a server bookmark of exactly -1 is treated as
		 * absent.
		 */
		int bookmark = -1;
		private String code = null;

		@Override
		protected void preprocess()
		{
			if (DEBUG)
			{
				Log.d(LOG_TAG, "preprocess()");
			}
		}

		@Override
		protected void postprocess()
		{
			if (DEBUG)
			{
				Log.d(LOG_TAG, "postprocess()");
			}

			// The checks run in priority order. A Code of Ok means a successful PUT even if an
			// error result exists. Otherwise, a bookmark that was read with no error means a
			// successful GET. Otherwise any error result is copied, and failing that the result is
			// SYMPHONY_ERROR. Example: a body with Bookmark "120" and no error gives SUCCESS with
			// bookmark 120.
			if (code != null && code.equals(OK))
			{ //A Put call was successful
				result = new ViewingHistoryResult(BaseResult.SUCCESS);
				if (DEBUG)
				{
					Log.d(LOG_TAG, "Update of asset bookmark successful ");
				}
			}
			else if (bookmark != -1 && getErrorResult() == null)
			{ //A Get call was successful
				result = new ViewingHistoryResult(BaseResult.SUCCESS);
				result.setBookmark(bookmark);
			}
			else if (getErrorResult() != null )
			{  // The service returned an error
				result = new ViewingHistoryResult(getErrorResult());
			}
			else {  // Something went wrong but we can't determine what
					result = new ViewingHistoryResult(BaseResult.SYMPHONY_ERROR);
			}
		}

		@Override
		protected boolean handleFieldParsing(String fieldName, JsonReader reader)
			throws IOException
		{
			boolean handled = true;
			// Fields the base parser handles return at once, before the switch sees them.
			if (super.handleFieldParsing(fieldName, reader)) {
				return true;
			}

			switch (fieldName)
			{
				case BOOKMARK:
					// The value must be a whole-number string within int range; otherwise
					// Integer.parseInt throws NumberFormatException.
					bookmark = Integer.parseInt(reader.nextString());
					break;
				case DATE_ADDED:
				case TOTAL_SIZE:
					// These fields are read and discarded so that the reader stays positioned on
					// the next name.
					reader.skipValue();
					break;
                case "Code":
                    code = reader.nextString();
                    break;
				default:
					handled = false;
			}
			return handled;
		}

		public ViewingHistoryResult getResult()
		{
			return result;
		}
	}

	interface Service
	{

		@GET
		Call<ResponseBody> get(@Url String url);

		@PUT
		Call<ResponseBody> put(@Url String url, @Query("offset") String offset);
	}
}
