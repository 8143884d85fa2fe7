package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ParserConfig;
import com.lanrofen.core.parser.SeriesParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Fetches the user's watchlist.
 */
public class WatchlistRequest extends BaseRequest
{
	/**
	 * Folder ID given to the watchlist folder.
	 */
	public static final String WATCHLIST_FOLDER_ID = "WATCHLIST";

	private static final String LOG_TAG = WatchlistRequest.class.getSimpleName();

	private static final String WATCHLIST = "Watchlist";
	private static final String TOTAL_SIZE = "TotalSize";
	private static final String CONTENT = "Content";
	private static final String SERIES_ITEM = "SeriesItem";
	private static final String TITLE_ITEM = "TitleItem";
	private static final String SEASON_ITEM = "SeasonItem";
	private static final String DATE_ADDED = "DateAdded";

	/**
	 * The retrofit service interface which defines the API.
	 */
	interface Service {
		@Headers( {"Accept: application/json"} )
		@GET
		public Call<ResponseBody> get(@Url String url, @Query("includeIP") String includeIP);
	}

	/**
	 * Shared by every WatchlistRequest. It starts null and is assigned on the first execute()
	 * call.
	 */
	private static Service sService = null;

	public WatchlistRequest(String url)
	{
		super(url);
	}

	public WatchlistRequest(String baseUrl, String url)
	{
		super(baseUrl, url);
	}

	public WatchlistResult execute()
	{
		// The result of init is stored back in the static field, so later requests pass the
		// existing service in.
		sService = init(sService, Service.class);

		WatchlistResult result = new WatchlistResult();
		WatchlistResponseParser parser = new WatchlistResponseParser();

		// includeIP is always sent as "true".
		Call<ResponseBody> request = sService.get(mUrl, "true");

		execute(request, parser, result);

		// Only status 0 swaps in the parser's result. Any other status returns the result that
		// execute() filled in, so the folder stays null.
		if (result.getStatus() == BaseResult.SUCCESS)
		{
			result = parser.getResult();
		}

		return result;
	}

	public static class WatchlistResult extends BaseResult
	{
		Folder mFolder = null;

		public WatchlistResult() { }

		public WatchlistResult(int status) { super(status); }

		public void setFolder(Folder folder) { mFolder = folder; }

		public Folder getFolder() { return mFolder; }
	}

	/**
	 * Streaming parser for the watchlist JSON. It relies on the base class calling these hooks as
	 * objects and arrays open and close, and it keeps the object and array stacks balanced.
	 */
	protected class WatchlistResponseParser extends BaseParser
	{
		private final String LOG_TAG = WatchlistResponseParser.class.getSimpleName();

		private WatchlistResult mResult = null;
		private ParserConfig mConfig;

		private Folder mFolder;
		private Content mContent = null;
		private Date mDateAdded = null;

		/**
		 * Runs before parsing. It gives each parse a fresh folder and a result whose status is
		 * already 0, the value execute() checks.
		 */
		protected void preprocess()
		{
			// Create a folder for the watchlist items
			mFolder = new Folder(WATCHLIST_FOLDER_ID);

			// Create result object
			mResult = new WatchlistResult(BaseResult.SUCCESS);

			// Create the parser config
			mConfig = new ParserConfig();
			// Watchlist entries are built without cast and crew, related images or Common Sense
			// data.
			mConfig.skipCastAndCrew = true;
			mConfig.skipRelatedImages = true;
			mConfig.skipCommonSense = true;
		}

		/**
		 * When the base class reports an error, setFolder is never called and the result's folder
		 * stays null.
		 */
		protected void postprocess()
		{
			if (DEBUG)
			{ Log.d(LOG_TAG, "postprocess()"); }

			// If there was a parsing error, don't include the folder
			if (mFolder != null && getErrorResult() == null)
			{
				Log.d(LOG_TAG, "Size before rollup: " + mFolder.getContentItems().size());

				// Roll up episodes in the folder
				List<Content> rolledUp = RollupSeriesFolder.rollupSeries(mFolder.getContentItems());

				Log.d(LOG_TAG, "Size after rollup: " + rolledUp.size());

				// Add rolled up series to a new folder
				Folder rolledUpFolder = new Folder(WATCHLIST_FOLDER_ID);

				// The rolled-up items go into a new folder with the same ID, so the result holds
				// only the rolled-up list.
				for (Content c : rolledUp)
				{
					if (DEBUG) { Log.d(LOG_TAG, "Item in watchlist: " + c.getName()); }

					rolledUpFolder.addChild(c);
				}

				// Set the rolled up folder as the folder to return in the result object
				mResult.setFolder(rolledUpFolder);
			}
		}

		protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
		{
			boolean handled = true;

			// The base class gets the first chance at every field. Only the names it doesn't
			// handle reach this switch.
			if (!super.handleFieldParsing(name, reader))
			{
				switch (name)
				{
					case TOTAL_SIZE: {
						// Ignore this
						reader.skipValue();
						break;
					}

					case DATE_ADDED: {
						String adate = reader.nextString();

						if (DEBUG)
						{ Log.d(LOG_TAG, "Found date added: " + adate); }

						// The value is epoch milliseconds in a string, so "1500000000000" becomes
						// a Date in July 2017. A non-numeric string throws NumberFormatException.
						mDateAdded = new Date(Long.parseLong(adate));

						break;
					}

					case CONTENT: {
						// Ignore, this tells us the watchlist was valid, not what items it contains
						break;
					}

					// Returning false leaves the field to the caller.
					default: {
						handled = false;
						break;
					}
				}
			}

			return handled;
		}

		protected void handleBeginObject(String name, JsonReader reader) throws IOException
		{
			if (DEBUG)
			{ Log.d(LOG_TAG, "handleBeginObject(name): " + name); }

			// Title and series objects go straight to their own parsers. Nothing is pushed onto
			// the object stack for them.
			if (TITLE_ITEM.equals(name))
			{ mContent = parseTitle(reader); }
			else if (SERIES_ITEM.equals(name))
			{ mContent = parseSeries(reader); }
			else if (SEASON_ITEM.equals(name))
			{
				// Can't do anything with orphaned seasons, ignore them
				reader.skipValue();
			}
			else
			{
				// The name is pushed so the pop in handleEndObject matches this object.
				reader.beginObject();

				if (DEBUG)
				{
					Log.d(LOG_TAG, "Pushing to object stack: " + name);
				}

				mObjectStack.push(name);
			}
		}

		protected void handleBeginArray(String name, JsonReader reader) throws IOException
		{
			if (DEBUG)
			{ Log.d(LOG_TAG, "handleBeginArray(name): " + name); }

			// "Watchlist" must be on top of the array stack for handleEndObject to recognise the
			// end of a watchlist entry.
			if (name.equals(WATCHLIST))
			{
				reader.beginArray();

				// Push the Watchlist to the array stack so we know what array we're consuming
				if (DEBUG)
				{
					Log.d(LOG_TAG, "Pushing array to stack: " + name);
				}

				mArrayStack.push(name);
			}
			else
			{
				reader.beginArray();

				if (DEBUG)
				{
					Log.d(LOG_TAG, "Pushing array to stack: " + name);
				}

				mArrayStack.push(name);
			}
		}

		protected void handleEndObject(JsonReader reader) throws IOException
		{
			reader.endObject();

			// Pop an object off the stack
			String name = this.mObjectStack.pop();

			if (DEBUG)
			{ Log.d(LOG_TAG, "Popping from object stack: " + name); }

			// If we just finished an item of the Watchlist array, add its content to the folder
			if (name == null && !mArrayStack.empty() && mArrayStack.peek().equals(WATCHLIST))
			{
				// If we finished a content item, add the content to the folder
				if (mContent != null)
				{
					if (DEBUG)
					{ Log.d(LOG_TAG, "Finished a Watchlist item!"); }

					// This uses the DateAdded read for this entry. The field is cleared between entries.
					mContent.setWatchlistAddDate(mDateAdded);

					mFolder.addChild(mContent);
				}

				mContent = null;
				mDateAdded = null;
			}
		}

		private Title parseTitle(JsonReader reader)
		{
			return TitleParser.parseTitle(reader, mConfig);
		}

		private Series parseSeries(JsonReader reader)
		{
			return SeriesParser.parseSeries(reader, mConfig);
		}

		/**
		 * Returns null if preprocess() has not run.
		 */
		public WatchlistResult getResult()
		{
			return mResult;
		}
	}
}
