/*
 * Fetches kids' content for a headend, either the top-level listing or one folder by id, and
 * builds it into a single root folder. Both execute overloads fill the stored URL template and
 * hand off to executeRequest. executeRequest sends a GET through one shared Retrofit service and
 * streams the JSON through KidZoneContentParser. The parser adds each entry of a Folder array, and
 * each series or title in a Content array, as children of the same root, using a ParserConfig
 * whose parser version comes from ServiceHelper. On success the parser's result replaces the one
 * given to the inherited execute.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.FolderParser;
import com.lanrofen.core.parser.ParserConfig;
import com.lanrofen.core.parser.SeriesParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Service for use in Kid zone response.
 *
 */
public class KidZoneContentRequest extends BaseRequest
{
    private static final String LOG_TAG = KidZoneContentRequest.class.getSimpleName();

    private static Service sService;

    interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing request; the parser
     * creates the one that is returned on success.
     */
    public class KidZoneContentResult extends BaseResult
    {

        private Folder resultFolder;

        public KidZoneContentResult()
        {
        }

        public KidZoneContentResult(int status)
        {
            super(status);
        }

        public Folder getFolder()
        {
            return resultFolder;
        }

        public void setFolder(Folder folder)
        {
            this.resultFolder = folder;
        }

    }

    public KidZoneContentRequest(String fullUrl)
    {
        super(fullUrl);
        // The shared service is set up at construction, so execute can use it directly; init is
        // given the shared field and its result replaces it.
        sService = init(sService, Service.class);
    }

    /**
     * Execute for the Kid Zone top folder.
     *
     * @param headend
     * @return
     */
    public KidZoneContentResult execute(String headend)
    {
        // Top level folder.
        String url = String.format(mUrl, headend);
        return executeRequest(url);
    }

    private KidZoneContentResult executeRequest(String url)
    {
        KidZoneContentResult result = new KidZoneContentResult();

        KidZoneContentParser parser = new KidZoneContentParser();
        Call<ResponseBody> call = sService.get(url);

        execute(call, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            // The parser's result carries SUCCESS and the filled root folder; any other status
            // returns the original result with no folder.
            result = parser.getResult();
        }

        return result;
    }


    public KidZoneContentResult execute(String headend, String folderId)
    {
        // The same template serves both overloads, and String.format ignores extra arguments but
        // throws when a placeholder has none. A two-placeholder template therefore needs this
        // overload, while a one-placeholder template drops folderId.
        String url = String.format(mUrl, headend, folderId);
        return executeRequest(url);
    }




    private class KidZoneContentParser extends BaseParser
    {
        private String LOG_TAG = KidZoneContentParser.class.getSimpleName();

        public static final String FOLDER = "Folder";
        private static final String CONTENT = "Content";
        private static final String SERIES_ITEM = "SeriesItem";
        private static final String TITLE_ITEM = "TitleItem";

        private KidZoneContentResult result;
        private Folder parserFolder;

        private ParserConfig mParserConfig;

        @Override
        protected void preprocess()
        {
            result = new KidZoneContentResult(BaseResult.SUCCESS);
            parserFolder = new Folder();

            mParserConfig = new ParserConfig();
            // skipCastAndCrew and skipCommonSense are set here while skipRelatedImages is not, so
            // related images stay in the parsed items.
            mParserConfig.skipCastAndCrew = true;
            mParserConfig.skipCommonSense = true;

            // The version is read each time a parse starts, so a change on ServiceHelper applies
            // to the next request.
            mParserConfig.parserVersion = ServiceHelper.getInstance().getVideoCatalogParserVersion();

        }

        @Override
        protected void postprocess()
        {
            // The folder is attached after parsing finishes, so it holds every child added by
            // parseFolders and parseContent.
            result.setFolder(parserFolder);
        }

        @Override
        protected void handleBeginArray(String name, JsonReader reader) throws IOException
        {
            if (DEBUG)
            {
                Log.d(LOG_TAG, "handleBeginArray(name):" + name);
            }

            switch (name)
            {
                case FOLDER:
                    // Folder and Content arrays are consumed whole by their own methods and are
                    // not pushed onto mArrayStack.
                    parseFolders(reader);
                    break;
                case CONTENT:
                    parseContent(reader);
                    break;
                default:
                {
                    reader.beginArray();

                    if (DEBUG)
                    {
                        Log.d(LOG_TAG, "Pushing array to stack: " + name);
                    }
                    mArrayStack.push(name);
                    break;
                }
            }
        }

        private void parseFolders(JsonReader reader) throws IOException
        {
            reader.beginArray();

            while (reader.hasNext())
            {
                Folder parsedFolder = FolderParser.parseFolder(reader, mParserConfig);

                parserFolder.addChild(parsedFolder);
                // This is logged regardless of DEBUG, once per folder.
                Log.d(LOG_TAG, "    Found Top level folder: " + parsedFolder.getName() + " with: " + parsedFolder.getChildren().size() + " (" + parsedFolder.getFolderId() + ")");
            }

            reader.endArray();
        }

        private void parseContent(JsonReader reader) throws IOException
        {
            reader.beginArray();
            while (reader.hasNext())
            {
                reader.beginObject();
                String name = reader.nextName();
                // Each Content element is an object whose first name says whether it wraps a
                // series or a title; the parsed item becomes a direct child of the root folder,
                // alongside any folders.
                if (name.equals(SERIES_ITEM))
                {
                    Series parsedSeries = SeriesParser.parseSeries(reader, mParserConfig);
                    if (DEBUG)
                    {
                        Log.d(LOG_TAG, "Found series: " + parsedSeries.getName());
                    }
                    parserFolder.addChild(parsedSeries);
                }
                else if (name.equals(TITLE_ITEM))
                {
                    Title parsedTitle = TitleParser.parseTitle(reader, mParserConfig);
                    if (DEBUG)
                    {
                        Log.d(LOG_TAG, "Found title: " + parsedTitle.getName());
                    }
                    parserFolder.addChild(parsedTitle);
                }
                reader.endObject();
            }

            reader.endArray();

        }

        public KidZoneContentResult getResult()
        {
            return result;
        }
    }
}
