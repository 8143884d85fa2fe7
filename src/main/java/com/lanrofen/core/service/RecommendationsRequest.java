/*
 * Fetches recommended content and returns it as a folder with id RECOMMENDATIONS. `execute` sends
 * a plain GET to the request URL and runs the response through the inner parser. The parser sends
 * the "Content" array to `parseContent`, which hands each element to SeriesParser or TitleParser
 * according to its wrapper key and adds the parsed item to the folder in response order. Other
 * arrays are opened and pushed on the base parser's array stack. `postprocess` attaches the folder
 * to whichever result object the parser holds at that moment.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ParserConfig;
import com.lanrofen.core.parser.SeriesParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RecommendationsRequest extends BaseRequest
{
    private static Service sService;

    public static final String RECOMMENDATIONS_FOLDER_ID = "RECOMMENDATIONS";
    private static final String TOTAL_SIZE = "TotalSize";
    private static final String CONTENT = "Content";
    private static final String SERIES_ITEM = "SeriesItem";
    private static final String TITLE_ITEM = "TitleItem";

    public RecommendationsRequest(String fullUrl)
    {
        super(fullUrl);
    }

    public RecommendationsRequest(String remoteUrl, String params)
    {
        super(remoteUrl, params);
    }

    public RecommendationsResult execute()
    {
        sService = init(sService,
                RecommendationsRequest.Service.class);

        RecommendationsResult result = new RecommendationsResult();
        RecommendationsParser parser = new RecommendationsParser();
        Call<ResponseBody> request = sService.get(mUrl);
        execute(request, parser, result);
        // Only on SUCCESS is the parser's result, carrying the folder, returned. Otherwise the
        // returned result has a null folder.
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result = parser.getResult();
        }

        return result;
    }

    private class RecommendationsParser extends BaseParser
    {
        private final String LOG_TAG = RecommendationsParser.class.getSimpleName();

        private RecommendationsResult result = null;
        private Folder folder;

        @Override
        protected void preprocess()
        {
            result = new RecommendationsResult(BaseResult.SUCCESS);
            folder = new Folder(RECOMMENDATIONS_FOLDER_ID);
        }

        @Override
        protected void postprocess()
        {
            // The folder is attached to the current result object, which may be the SYMPHONY_ERROR
            // result created in `handleFieldParsing`.
            if (folder != null)
            {
                result.setFolder(folder);
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader jr) throws IOException
        {
            boolean found = true;

            if (!super.handleFieldParsing(name, jr))
            {
                found = true;

                switch (name)
                {
                    case TOTAL_SIZE:
                        // The TotalSize value is read and dropped so the reader moves past it.
                        // Gson's `nextString` also accepts a numeric token.
                        jr.nextString();
                        break;

                    default:
                        found = false;
                }
            }
            else
            {
                // Any field that the base parser claims replaces the result with one holding
                // SYMPHONY_ERROR. `execute` still returns that result, because the request-level
                // status is SUCCESS.
                result = new RecommendationsResult(BaseResult.SYMPHONY_ERROR);
            }

            return found;
        }

        @Override
        protected void handleBeginArray(String name, JsonReader jr) throws IOException
        {
            if (DEBUG) Log.d(LOG_TAG, "handleBeginArray(name): " + name);

            // Only the array named "Content" holds items. Every other array name goes onto the
            // array stack for the base parser.
            if (name.equals(CONTENT))
            {
                parseContent(jr);
            }
            else
            {
                jr.beginArray();
                if (DEBUG) Log.d(LOG_TAG, "Pushing to array stack: " + name);
                mArrayStack.push(name);
            }
        }

        private void parseContent(JsonReader jr) throws IOException
        {
            jr.beginArray();

            while (jr.hasNext())
            {

                jr.beginObject();
                // Each element is read as a single-key wrapper such as {"TitleItem": {...}}, and
                // that key picks the parser.
                String itemName = jr.nextName();
                // A new config is built for each element, so the video catalog parser version is
                // read from ServiceHelper once per item.
                ParserConfig config = new ParserConfig();
                config.skipCastAndCrew = true;
                config.skipCommonSense = true;
                config.parserVersion = ServiceHelper.getInstance().getVideoCatalogParserVersion();

                if (itemName.equals(SERIES_ITEM))
                {
                    Series series = SeriesParser.parseSeries(jr, config);
                    if (DEBUG) Log.d(LOG_TAG, "Found series: " + series.getName());
                    folder.addChild(series);
                }

                else if (itemName.equals(TITLE_ITEM))
                {
                    Title title = TitleParser.parseTitle(jr, config);
                    if (DEBUG) Log.d(LOG_TAG, "Found title: " + title.getName());
                    folder.addChild(title);
                }

                // Closes the wrapper object after its one item has been parsed.
                jr.endObject();
            }

            jr.endArray();
        }

        public RecommendationsResult getResult()
        {
            return result;
        }
    }

    /**
     * A static nested result type. Its constructors and setter are protected, so outside code can
     * only read the folder.
     */
    public static class RecommendationsResult extends BaseResult
    {
        private Folder folder;

        protected RecommendationsResult()
        {
            super();
        }

        protected RecommendationsResult(int status)
        {
            super(status);
        }

        protected void setFolder(Folder folder)
        {
            this.folder = folder;
        }

        public Folder getFolder()
        {
            return folder;
        }
    }

    /**
     * One GET whose full URL is supplied per call.
     */
    interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url);
    }
}
