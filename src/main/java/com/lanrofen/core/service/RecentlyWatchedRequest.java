/*
 * Fetches the viewer's recently watched items and returns them as a folder with id
 * RECENTLYWATCHED. The parser opens each TitleItem with TitleParser and collects the Bookmark and
 * DateAdded fields that sit beside it. When an unnamed object inside the ViewedItem array closes,
 * the pending title receives that bookmark and date and joins a working folder. After parsing,
 * `postprocess` collapses the folder's items through `RollupSeriesFolder.rollupSeries` and sets a
 * new folder holding the rolled-up list on the result. The fields `title`, `bookmark` and
 * `bookmarkDate` are per-entry state shared between `handleFieldParsing`, `handleBeginObject` and
 * `handleEndObject`.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ParserConfig;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class RecentlyWatchedRequest extends BaseRequest
{
    private static final String LOG_TAG = RecentlyWatchedRequest.class.getSimpleName();

    private static Service sService;

    public static final String RECENTLYWATCHED_FOLDER_ID = "RECENTLYWATCHED";
    private static final String VIEWED_ITEM = "ViewedItem";
    private static final String TITLE_ITEM = "TitleItem";
    private static final String TOTAL_SIZE = "TotalSize";
    private static final String BOOKMARK = "Bookmark";
    private static final String DATE_ADDED = "DateAdded";
    private static final String CONTENT = "Content";
    /**
     * Kept as a string because it is sent as the maxCount query value, giving "maxCount=20".
     */
    private static final String DEFAULT_MAX_RECENTLY_WATCHED = "20";

    public interface Service
    {
        @GET
        Call<ResponseBody> getRecentlyWatched(@Url String url, @Query("maxCount") String maxCount);
    }

    public RecentlyWatchedRequest(String fullUrl, String remoteUrl)
    {
        super(fullUrl, remoteUrl);
    }

    /**
     * Uses the recently watched URL that ServiceHelper supplies, with no remote URL.
     */
    public RecentlyWatchedRequest()
    {
        super(ServiceHelper.getRecentlyWatchedUrl());
    }

    public RecentlyWatchedResult execute()
    {
        sService = init(sService,
                RecentlyWatchedRequest.Service.class);

        RecentlyWatchedResult result = new RecentlyWatchedResult();
        RecentlyWatchedParser parser = new RecentlyWatchedParser();

        Call<ResponseBody> request = sService.getRecentlyWatched(mUrl, DEFAULT_MAX_RECENTLY_WATCHED);
        execute(request, parser, result);
        // The parser's result is used only on SUCCESS. On any other status the returned result has
        // no folder, so `getFolder` returns null.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }

        return result;
    }

    private class RecentlyWatchedParser extends BaseParser
    {
        private final String LOG_TAG = RecentlyWatchedParser.class.getSimpleName();

        private RecentlyWatchedResult result = null;
        private Folder folder;
        private Title title = null;
        /**
         * Filled from TotalSize and exposed only through `getCount`; it does not limit how many
         * entries are kept.
         */
        private int count;
        private int bookmark;
        private long bookmarkDate;

        @Override
        protected void preprocess()
        {
            result = new RecentlyWatchedResult(BaseResult.SUCCESS);
            // Working folder that entries join as they close. `postprocess` later replaces it on
            // the result with a rolled-up copy.
            folder = new Folder(RECENTLYWATCHED_FOLDER_ID);
        }

        @Override
        protected void postprocess()
        {
            // When the base parser recorded an error result, no folder is set, and the result's
            // folder stays null.
            if (folder != null && getErrorResult() == null)
            {
                Log.d(LOG_TAG, "Size before rollup: " + folder.getContentItems().size());
                // The two size logs show how many entries the rollup merged, for example 20 before
                // and 14 after.
                List<Content> items = RollupSeriesFolder.rollupSeries(folder.getContentItems());
                Log.d(LOG_TAG, "Size after rollup: " + items.size());
                // A new folder with the same id receives the rolled-up items in the order
                // `rollupSeries` returns them.
                Folder recentlyWatchedItems = new Folder(RECENTLYWATCHED_FOLDER_ID);
                for (Content c : items)
                {
                    if (DEBUG) Log.d(LOG_TAG, "Item in recently watched: " + c.getName());
                    recentlyWatchedItems.addChild(c);
                }
                result.setFolder(recentlyWatchedItems);
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader jr) throws IOException
        {
            boolean found = true;

            // The base parser gets first claim on each field. Only fields it leaves unhandled are
            // matched here.
            if (!super.handleFieldParsing(name, jr))
            {
                switch (name)
                {
                    case TOTAL_SIZE:
                        count = jr.nextInt();
                        break;

                    case DATE_ADDED:
                        String adate = jr.nextString();
                        // DateAdded arrives as a string. A non-numeric value makes
                        // `Long.parseLong` throw NumberFormatException.
                        bookmarkDate = Long.parseLong(adate);
                        break;

                    case BOOKMARK:
                        String bk = jr.nextString();
                        // Bookmark is also a string, and `Integer.parseInt` throws
                        // NumberFormatException on text or on values beyond the int range.
                        bookmark = Integer.parseInt(bk);
                        break;

                    default:
                        found = false;
                }
            }

            return found;
        }

        @Override
        protected void handleBeginObject(String name, JsonReader jr) throws IOException
        {
            if (DEBUG) Log.d(LOG_TAG, "handleBeginObject(name): " + name);

            // A TitleItem is neither opened nor pushed here, because `TitleParser.parseTitle`
            // reads it from the reader. A second TitleItem in the same entry would replace the
            // first.
            if(name.equals(TITLE_ITEM))
            {
                ParserConfig config = new ParserConfig();
                title = TitleParser.parseTitle(jr, config);
            }
            else
            {
                // Any other object is opened and its name pushed, so that `handleEndObject` can
                // pop a matching name.
                jr.beginObject();
                if (DEBUG) Log.d(LOG_TAG, "Pushing to object stack: " + name);
                mObjectStack.push(name);
            }
        }

        @Override
        protected void handleEndObject(JsonReader jr) throws IOException
        {
            // Closing the object and then popping keeps the object stack paired with the pushes
            // made in `handleBeginObject`.
            jr.endObject();

            String name = mObjectStack.pop();
            if (DEBUG) Log.d(LOG_TAG, "Popping from object stack: " + name);
            if (!mArrayStack.isEmpty())
            {
                if (DEBUG) Log.d(LOG_TAG, "Current ARRAY: " + mArrayStack.peek());
            }

            // When a null-named object closes while the current array is ViewedItem, one viewed
            // entry is complete. Its title, if it had one, then gets its bookmark and date and is
            // added to the folder; all three are cleared for the next entry.
            if (name == null &&
                    !mArrayStack.isEmpty() &&
                    mArrayStack.peek().equals(VIEWED_ITEM))
            {
                if (title != null)
                {
                    // A field the entry lacked is still 0 from the last reset or from the default,
                    // so a title without a Bookmark gets bookmark 0.
                    title.setLastBookmarkUpdate(bookmarkDate);
                    title.setBookmark(bookmark);
                    folder.addChild(title);
                }
                title = null;
                bookmark = 0;
                bookmarkDate = 0;
            }
        }

        public RecentlyWatchedResult getResult()
        {
            return result;
        }

        public int getCount()
        {
            return count;
        }
    }

    /**
     * Wraps the base status and, on success, the rolled-up recently watched folder.
     */
    public class RecentlyWatchedResult extends BaseResult
    {
        private Folder mFolder = null;

        public RecentlyWatchedResult()
        {
            super();
        }

        public RecentlyWatchedResult(int status)
        {
            super(status);
        }

        public void setFolder(Folder folder)
        {
            mFolder = folder;
        }

        public Folder getFolder()
        {
            return mFolder;
        }
    }
}
