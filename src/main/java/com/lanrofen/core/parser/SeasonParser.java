/*
 * Builds one Season from a JSON object. The hooks collect SeasonNumber, SeriesId and a Title array
 * into fields as the reader advances, and postprocess assembles the Season from them. Each static
 * parseSeason call uses a fresh parser, so no field state carries over between documents.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Title;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SeasonParser extends BaseParser {
    private static final String SEASON_NUMBER = "SeasonNumber";
    private static final String SERIES_ID = "SeriesId";
    private static final String TITLE = "Title";
    private static final String LOG_TAG = SeasonParser.class.getSimpleName();

    /**
     * Stays null until postprocess runs, and getSeason returns it as is.
     */
    private Season mSeason;
    private int mSeasonNumber;
    private String mSeriesId;
    private List<Title> mTitles;

    public Season getSeason() {
        return mSeason;
    }

    /**
     * Each element is handed to TitleParser on the same reader, so the whole array is consumed and
     * the titles keep their JSON order.
     */
    private void parseTitles(JsonReader in) throws IOException {
        in.beginArray();
        while(in.hasNext()) {
            mTitles.add(TitleParser.parseTitle(in));
        }
        in.endArray();
    }

    public static Season parseSeason(JsonReader in) {
        SeasonParser parser = new SeasonParser();
        parser.parse(in);
        return parser.getSeason();
    }

    public static Season parseSeason(String in) {
        SeasonParser parser = new SeasonParser();
        parser.parse(in);
        return parser.getSeason();
    }

    protected void preprocess() {
        // parseTitles adds to this list, so it must exist before any Title array is read.
        mTitles = new ArrayList<Title>();
    }

    protected void postprocess() {
        // Fields that never appeared keep their Java defaults, so a missing SeriesId gives null
        // and a missing SeasonNumber gives 0.
        mSeason = new Season(mSeriesId, mSeasonNumber);
        for (Title t: mTitles) {
            mSeason.addTitle(t);
        }
    }

    protected boolean handleFieldParsing(String name, JsonReader in) throws IOException {
        Log.d(LOG_TAG, "handle field name: " + name);

        boolean parsed = super.handleFieldParsing(name, in);
        if (!parsed) {
            parsed = true;
            switch (name) {
                case SEASON_NUMBER:
                    // nextString accepts a quoted or a bare number, so "3" and 3 both give 3,
                    // while text such as "3a" throws NumberFormatException.
                    mSeasonNumber = Integer.parseInt(in.nextString());
                    break;
                case SERIES_ID:
                    mSeriesId = in.nextString();
                    break;
                default:
                    parsed = false;
                    break;
            }
        }
        return parsed;
    }

    protected void handleBeginArray(String name, JsonReader in) throws IOException {
        if (DEBUG) Log.d(LOG_TAG, "handleBeginArray(name): " + name);
        // Only the Title array is consumed here; any other array is entered and its name is pushed
        // on mArrayStack.
        if (name.equals(TITLE)) {
            parseTitles(in);
        } else {
            in.beginArray();
            if (DEBUG) Log.d(LOG_TAG, "Pushing array to stack: " + name);
            mArrayStack.push(name);
        }
    }
}
