/*
 * Loads sports games. execute sends a GET carrying includeIP and inProgressOnly query values, and
 * the inherited execute drives SportsZoneResponseParser over the JSON. In preprocess the parser
 * takes a game-parser version from ServiceHelper's sport-zone endpoint configuration. When it
 * meets the SportsGame array it parses each element with the matching game parser into a list on a
 * fresh SportsZoneResult. On SUCCESS that parser result is returned.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ParserConfig;
import com.lanrofen.core.parser.SportZoneGameParser;
import com.lanrofen.core.parser.SportsZoneEdgeGameParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class SportsZoneRequest extends BaseRequest {
    private static final String LOG_TAG = SportsZoneRequest.class.getSimpleName();

    private static Service sService;

    public SportsZoneRequest(String url) {
        super(url);

        // Both constructors set up the shared static service, so it is ready before execute uses
        // it.
        sService = init(sService, Service.class);
    }

    public SportsZoneRequest(String baseUrl, String serviceName) {
        super(baseUrl, serviceName);

        sService = init(sService, Service.class);
    }

    public SportsZoneResult execute(boolean inProgressOnly) {
        SportsZoneResult result = new SportsZoneResult();
        SportsZoneResponseParser parser = new SportsZoneResponseParser();
        // Query values are passed as strings, so the flag is spelled out; true sends
        // inProgressOnly=true and false sends inProgressOnly=false.
        String inProgressValue = (inProgressOnly) ? "true" : "false";

        // includeIP is sent as "true" on every request, whatever the caller passes.
        final Call<ResponseBody> request = sService.get(mUrl, "true", inProgressValue);
        execute(request, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }
        return result;
    }

    interface Service {
        @GET
        Call<ResponseBody> get(
                @Url String url,
                @Query("includeIP") String includeIP,
                @Query("inProgressOnly") String inProgressOnly);
    }

    public class SportsZoneResult extends BaseResult {
        private List<SportsGame> mGames;

        public SportsZoneResult(int status) {
            super(status);
        }

        public SportsZoneResult() {
            super();
        }

        public List<SportsGame> getGames() {
            return mGames;
        }

        public void setGames(List<SportsGame> games) {
            mGames = games;
        }
    }

    private class SportsZoneResponseParser extends BaseParser {
        private final String LOG_TAG = SportsZoneResponseParser.class.getSimpleName();
        /**
         * Name of the array holding the games; any other array goes to the base parser.
         */
        private static final String SPORTS_GAME = "SportsGame";
        private SportsZoneResult result;
        private ParserConfig mParserConfig;

        @Override
        protected void preprocess() {
            if (DEBUG) {
                Log.d(LOG_TAG, "preprocess: ");
            }
            result = new SportsZoneResult(BaseResult.SUCCESS);
            mParserConfig = new ParserConfig();
            // The version is read once per parse, before any field is handled, so every game in
            // one response goes through the same game parser.
            mParserConfig.parserVersion = ServiceHelper.getInstance().getParserVersionNumber(ServiceHelper.getSportZoneEndpointConfig());
        }

        @Override
        protected void handleBeginArray(String arrayName, JsonReader reader) throws IOException {
            if (DEBUG) {
                Log.d(LOG_TAG, "handleBeginArray: " + arrayName);
            }
            if (arrayName.equals(SPORTS_GAME)) {
                parseGames(reader);
            } else {
                super.handleBeginArray(arrayName, reader);
            }
        }

        private void parseGames(JsonReader reader) throws IOException {
            List<SportsGame> games = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                // Version 1 uses SportZoneGameParser and version 2 uses SportsZoneEdgeGameParser.
                // The loop relies on each call consuming exactly one array element.
                if (mParserConfig != null) {
                    switch (mParserConfig.parserVersion) {
                        case 1:
                            games.add(SportZoneGameParser.parseGame(reader));
                            break;
                        case 2:
                            games.add(SportsZoneEdgeGameParser.parseGame(reader));
                            break;
                        // Any other version skips the element, so the list comes back shorter,
                        // possibly empty, rather than the parse failing.
                        default:
                            Log.d(LOG_TAG, "ParseGames - unhandled parser version number");
                            reader.skipValue();
                            break;
                    }
                }
            }
            reader.endArray();
            // Set even when no element was parsed, so getGames returns an empty list after an
            // empty array, but null if the reply had no SportsGame array at all.
            result.setGames(games);
        }

        public SportsZoneResult getResult() {
            return result;
        }
    }
}
