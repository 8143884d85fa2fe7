/*
 * Fetches a featured-content listing for a headend and builds it into a single folder tree.
 * execute fills the headend into the URL template, sends a GET that sets both include flags to
 * true, and streams the JSON through FeaturedContentParser. The parser creates its own result and
 * root folder in preprocess and adds each entry of the Folder array as a child. It attaches the
 * root in postprocess, and on success that parser-built result replaces the one handed to the
 * inherited execute.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.FolderParser;
import com.lanrofen.core.parser.ParserConfig;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Service for use in Featured videos response.
 *
 */
public class FeaturedContentRequest extends BaseRequest
{
    public static final String FEATURED_CONTENT_FOLDER = "__Featured__";

    private static Service sService;

    interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("includeIP") String includeRelatedImages, @Query("includeDeliveries") String includeDelieveries);
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing request; the parser
     * creates the one returned on success.
     */
    public class FeaturedContentResult extends BaseResult
    {
        public FeaturedContentResult() {}
        private Folder mFolder;

        public FeaturedContentResult(int status)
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

    public FeaturedContentRequest(String fullUrl)
    {
        super(fullUrl);
        // The service is obtained at construction, so execute can call it directly; init receives
        // the shared field and its return value replaces it.
        sService = init(sService, Service.class);
    }

    public FeaturedContentResult execute(String headend)
    {
        // mUrl is a format template; for example a template ending in /%s/featured with headend
        // ABC gives /ABC/featured.
        String url = String.format(mUrl, headend);
        FeaturedContentResult result = new FeaturedContentResult();

        FeaturedContentParser parser = new FeaturedContentParser();
        Call<ResponseBody> call = sService.get(url, "true", "true");

        execute(call, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            // The parser's result already carries SUCCESS and the populated folder; on any other
            // status the original result, with no folder, is returned.
            result = parser.getResult();
        }

        return result;
    }

    private class FeaturedContentParser extends BaseParser
    {
        private String LOG_TAG = FeaturedContentParser.class.getSimpleName();

        public static final String FOLDER = "Folder";
        private static final String TOTAL_SIZE = "TotalSize";

        private FeaturedContentResult result;
        private Folder folder;

        @Override
        protected void preprocess()
        {
            result = new FeaturedContentResult(BaseResult.SUCCESS);
            folder = new Folder();
        }

        @Override
        protected void postprocess()
        {
            result.setFolder(folder);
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
                    // The Folder array is consumed whole by parseFolders, so unlike other arrays
                    // it is not pushed onto mArrayStack.
                    parseFolders(reader);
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

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
        {
            boolean processed = super.handleFieldParsing(name, reader);

            if (!processed)
            {
                processed = true;
                switch (name)
                {
                    case TOTAL_SIZE:
                        // TotalSize is read and discarded so the reader moves past it; any other
                        // name unhandled by the base parser returns false.
                        reader.skipValue();
                        break;
                    default:
                        processed = false;
                        break;
                }
            }
            return processed;
        }

        /**
         * Parses the top level folder array and adds each folder as a child of the result folder.
         *
         * @param reader
         * @throws IOException
         */
        private void parseFolders(JsonReader reader) throws IOException
        {
            reader.beginArray();

            // skipCastAndCrew, skipRelatedImages and skipCommonSense are all set, so FolderParser
            // leaves out those sections for every folder in this listing.
            ParserConfig config = new ParserConfig();
            config.skipCastAndCrew = true;
            config.skipRelatedImages = true;
            config.skipCommonSense = true;
            while (reader.hasNext())
            {
                Folder parsedFolder = FolderParser.parseFolder(reader, config);

                folder.addChild(parsedFolder);
                // This log line runs regardless of DEBUG, once per top-level folder.
                Log.d(LOG_TAG, "    Found Top level folder: " + parsedFolder.getName() + " with: " + parsedFolder.getChildren().size() + " (" + parsedFolder.getFolderId() + ")");
            }

            reader.endArray();
        }

        public FeaturedContentResult getResult()
        {
            return result;
        }
    }
}
