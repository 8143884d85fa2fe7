/*
 * Loads an on-demand catalog folder tree. It builds query parameters from the request's depth,
 * result-size limit and three optional flags, sends a GET through the static Retrofit service, and
 * parses the reply into a root Folder. The root folder's id comes from mFolderId, which
 * execute(String) sets before the parser's preprocess reads it. Child folders arrive either as a
 * single Folder object or as a Folder array, and content items arrive as a Content array; all of
 * them are attached to the root. The finished folder is placed in an OnDemandResult, which
 * replaces the blank result only when the status is SUCCESS.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.FolderParser;
import com.lanrofen.core.parser.ParserConfig;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class OnDemandRequest extends BaseRequest {
    private final static String LOG_TAG = OnDemandRequest.class.getSimpleName();

    public static final int DEPTH_DEFAULT = 1;

    /**
     * Both the default and the unlimited result size are 0, so a request with no size set sends no
     * result-size parameter.
     */
    public static final int RESULT_SIZE_DEFAULT = 0;

    public static final int RESULT_SIZE_UNLIMITED = 0;

    private static Service sService;
    /**
     * Read by OnDemandParser.preprocess to build the root folder; execute() leaves it unchanged,
     * so it keeps the id from an earlier execute(String) call, or null if none.
     */
    private String mFolderId;

    private int mDepth = DEPTH_DEFAULT;
    private int mResultSize = RESULT_SIZE_DEFAULT;

    private boolean mDownloadOnly;
    /**
     * All three flags default to false, and generateQueryMap adds a parameter only for those set
     * to true.
     */
    private boolean mStreamableEverywhere;
    private boolean mIncludeDeliveries;

    String sample_ipvod = "https://catalog.example/api/symphony/services/v1/catalog/video/vod/features/ipvod?token=YOUR_TOKEN&resultSize=200&depth=1";

    private static final String TOTAL_SIZE = "TotalSize";
    private static final String FOLDER = "Folder";
    private static final String CONTENT = "Content";
    private static final String TIMESTAMP = "Timestamp";
    protected final static String TRUE = "true";

    String sample_vod = "https://catalog.example/api/symphony/services/v1/catalog/video/vod/features/vod?token=YOUR_TOKEN&resultSize=200&depth=1";

    /**
     * The result object we want back passed in via the {@link BaseRequest
     * #execute(Call, BaseParser, BaseResult)} method.
     */
    public static class OnDemandResult extends BaseResult {
        private Folder folder;

        protected OnDemandResult() {
            super();
        }

        /**
         * Useful for creating a result overriding any other values
         * @param status - Success or failed
         */
        protected OnDemandResult(int status) {
            super(status);
        }

        protected void setFolder(Folder folder){
            this.folder = folder;
        }

        public Folder getFolder(){
            return folder;
        }
    }

    public OnDemandRequest(String url){
        super(url);
    }

    public int getDepth() {
        return mDepth;
    }

    public void setDepth(int depth) {
        mDepth = depth;
    }

    protected boolean isDownloadOnly() {
        return mDownloadOnly;
    }

    public void setDownloadOnly(boolean downloadOnly) {
        this.mDownloadOnly = downloadOnly;
    }

    protected boolean isStreamableEverywhere() {
        return mStreamableEverywhere;
    }

    public void setStreamableEverywhere(boolean streamableEverywhere) {
        this.mStreamableEverywhere = streamableEverywhere;
    }

    public void setIncludeDeliveries(boolean includeDeliveries) { this.mIncludeDeliveries = includeDeliveries; }

    /**
     * Returns the result size limit.  A value of {@link #RESULT_SIZE_UNLIMITED} indicates an
     * unlimited result size.
     * @return The result size limit
     */
    public int getResultSize() {
        return mResultSize;
    }

    public void setResultSize(int mResultSize) {
        this.mResultSize = mResultSize;
    }

    /**
     * Parses into a root folder built with whatever mFolderId already holds.
     */
    public OnDemandResult execute(){
        sService = init(sService, Service.class);

        Map<String, String> queryMap = generateQueryMap(getDepth(), getResultSize());

        OnDemandResult resultObj = new OnDemandResult();
        OnDemandParser parser = new OnDemandParser();

        Call<ResponseBody> request = sService.get(mUrl, queryMap);
        Log.d(LOG_TAG, " OnDemandRequest: " + mUrl);

        // If the status is not SUCCESS, the blank result is returned with no folder.
        execute(request, parser, resultObj);

        if(resultObj.getStatus() == BaseResult.SUCCESS){
            resultObj = parser.getResult();
        }

        return resultObj;
    }

    public OnDemandResult execute(String folderId){
        // Must be set before the inherited execute runs, because the parser reads it in
        // preprocess.
        mFolderId = folderId;

        sService = init(sService, OnDemandRequest.Service.class);

        Map<String, String> queryMap = generateQueryMap(getDepth(), getResultSize());

        OnDemandResult resultObj = new OnDemandResult();
        OnDemandParser parser = new OnDemandParser();
        Call<ResponseBody> request = sService.get(mUrl, queryMap);

        execute(request, parser, resultObj);

        if(resultObj.getStatus() == BaseResult.SUCCESS){
            resultObj = parser.getResult();
        }

        return resultObj;
    }

    /**
     * Builds the query parameters for the request.
     * @param depth Must be greater than 0.  If not, the default value of 1 is used
     * @param resultSize Must be greater than 0 to do anything
     * @return The query parameters
     */
    protected Map<String, String> generateQueryMap(int depth, int resultSize){
        // For example, depth 0 with resultSize 200 is corrected to depth 1, and on a URL
        // containing /symphony/ it yields depth=1 and resultSize=200.
        if(depth <= 0){
            Log.e(LOG_TAG, "Invalid depth of " + depth + " supplied.  Using default depth of 1");
            depth = DEPTH_DEFAULT;
        }

        // Can't have a depth of anything except 1 if you are specifying a max results limit
        if(resultSize > RESULT_SIZE_UNLIMITED && depth > DEPTH_DEFAULT){
            Log.e(LOG_TAG, "Can only apply a result size limit if the depth is 1.  Ignoring resultSize value.");
            resultSize = RESULT_SIZE_UNLIMITED;
        }

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("depth", String.valueOf(depth));

        // Only put in results limiting if resultSize is > 0
        if(resultSize > RESULT_SIZE_UNLIMITED){
            // The parameter name depends on the URL: a URL containing /symphony/ gets
            // resultSize=200, and any other URL gets maxResults=200 for the same input.
            if(mUrl.contains("/symphony/")) {
                queryMap.put("resultSize", String.valueOf(resultSize));
            }
            else {
                queryMap.put("maxResults", String.valueOf(resultSize));
            }
        }

        // Each enabled flag is sent as the string true; flags left false add nothing to the map.
        if(mDownloadOnly){
            queryMap.put("downloadOnly", TRUE);
        }

        if(mStreamableEverywhere){
            queryMap.put("streamableEverywhere", TRUE);
        }

        if(mIncludeDeliveries){
            queryMap.put("includeDeliveries", TRUE);
        }

        return queryMap;
    }

    /**
     * Retrofit Service definition.  This is used by the Retrofit library for constructing
     * the HTTP requests.  See the Retrofit documentation for more information.
     */
    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> options);
    }

    /**
     * Holds one root folder per parse and attaches every parsed child folder and content item to
     * it.
     */
    private class OnDemandParser extends BaseParser {
        private final String LOG_TAG = OnDemandParser.class.getSimpleName();
        private ParserConfig config;

        private OnDemandResult result = null;
        private Folder folder;

        @Override
        protected void preprocess() {
            // A new root folder is built for each parse from the id held at that moment.
            folder = new Folder(mFolderId);

            result = new OnDemandResult(BaseResult.SUCCESS);

            // Related images, cast and crew, and common-sense data are skipped for every folder
            // and content item parsed here, and the parser version comes from the ServiceHelper
            // singleton.
            config = new ParserConfig();
            config.skipRelatedImages = true;
            config.skipCastAndCrew = true;
            config.skipCommonSense = true;
            config.parserVersion = ServiceHelper.getInstance().getVideoCatalogParserVersion();
        }

        @Override
        protected void postprocess() {
            // Check that we successfully created a folder
            if(folder != null){
                result.setFolder(folder);
                Log.d(LOG_TAG, "postprocess: " + folder.getContentItems().size());
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            boolean handled = true;    // Assume we are going to handle it

            // Base class has already looked for any relevant tokens
            if(!super.handleFieldParsing(name, reader)){
                switch (name) {
                    case TOTAL_SIZE:
                        // TODO:  parse TotalSize
                        reader.skipValue();
                        break;
                    default:
                        handled = false;
                        break;
                }
            }

            return handled;
        }

        // TODO:  Fix this so that we aren't using strings here
        @Override
        protected void handleBeginObject(String name, JsonReader reader) throws IOException {
            if(DEBUG) Log.d(LOG_TAG, "handleBeginObject(name): " + name);
            // A single Folder object is parsed in full by FolderParser and added as a child, so it
            // is not pushed onto the object stack.
            if(name.equals(FOLDER)){
                Folder f = FolderParser.parseFolder(reader, config);

                folder.addChild(f);
                Log.d(LOG_TAG, "    Found folder: " + f.getName() + " with: " + f.getContentItems().size() + " (" + f.getFolderId() + ")");

            }
            else {
                // Other objects are opened and pushed so the base parser can keep descending into
                // them.
                reader.beginObject();
                if(DEBUG) Log.d(LOG_TAG, "Pushing to object stack: " + name);
                mObjectStack.push(name);
            }
        }

        // TODO:  Fix this so that we aren't using strings here
        @Override
        protected void handleBeginArray(String name, JsonReader reader) throws IOException {
            if(DEBUG) Log.d(LOG_TAG, "handleBeginArray(name): " + name);
            // A Content array is read by a FolderParser using the same config, which places the
            // items into the root folder.
            if(name.equals(CONTENT)) {
                FolderParser parser = new FolderParser(config);
                parser.parseContent(folder, reader);
            }
            else if(name.equals(FOLDER)){
                // A Folder array becomes one child of the root per element.
                parseFolders(reader);
            }
            else {
                // Other arrays are opened and pushed so the base parser walks their elements.
                reader.beginArray();
                if(DEBUG) Log.d(LOG_TAG, "Pushing to array stack: " + name);
                mArrayStack.push(name);
            }
        }

        /**
         * Reads a Folder array from beginArray to endArray; an empty array adds no children.
         */
        private void parseFolders(JsonReader reader) throws IOException {
            reader.beginArray();

            while(reader.hasNext()){
                Folder f = FolderParser.parseFolder(reader, config);

                folder.addChild(f);
                Log.d(LOG_TAG, "    Found folder: " + f.getName() + " with: " + f.getContentItems().size() + " (" + f.getFolderId() + ")");
            }

            reader.endArray();
        }

        public OnDemandResult getResult() {
            return result;
        }
    }
}
