/*
 * Parses a JSON series object into a Series. preprocess creates the Series with defaults, and
 * handleFieldParsing fills scalar fields after the base class declines a name. handleBeginObject
 * and handleBeginArray consume named nested objects and arrays through helpers or sibling parsers,
 * and all of them write into the one series field. postprocess may then add a placeholder
 * provider. An optional ParserConfig lets callers skip the CastAndCrew or CommonSense objects, is
 * passed on to image parsing, and through parserVersion selects the provider fallback.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.CommonSense;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Streamable;
import com.lanrofen.core.model.StreamableLocation;
import com.lanrofen.core.util.Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeriesParser extends ContentParser
{
    /**
     * Gates only this class's debug logging; it is static and non-final, so changing it affects
     * every instance.
     */
    protected static boolean DEBUG = false;
    private static final String LOG_TAG = "SeriesParser";

    private static final String AVAILABLE_SEASONS = "AvailableSeasons";
    private static final String AVAILABLE_YEARS = "AvailableYears";
    private static final String CAST_AND_CREW = "CastAndCrew";
    private static final String COMMON_SENSE = "CommonSense";
    private static final String DOWNLOAD_RIGHTS = "DownloadRights";
    private static final String END_DATE = "EndDate";
    private static final String GENRE_NAME = "GenreName";
    private static final String IMAGE = "Image";
    private static final String LONG_DESCRIPTION = "LongDescription";
    private static final String NAME = "Name";
    private static final String PROVIDER = "Provider";
    private static final String SERIES_ID = "SeriesId";
    private static final String SHORT_DESCRIPTION = "ShortDescription";
    private static final String START_DATE = "StartDate";
    private static final String STREAMABLE_LOCATION = "StreamableLocation";
    private static final String TVRATING = "TVRating";

    /**
     * Stays null with the no-argument constructor; each use checks it for null first, except the
     * image call, which passes it on unchanged.
     */
    private ParserConfig mParserConfig;
    /**
     * Created in preprocess and returned by getResult.
     */
    private Series series;

    public SeriesParser() {
    }

    public SeriesParser(ParserConfig parserConfig) {
        mParserConfig = parserConfig;
    }

    /**
     * Each overload creates a fresh parser, so parses never share state; the overloads differ only
     * in input type and in whether a ParserConfig is supplied.
     */
    public static Series parseSeries(String jsonString) {
        if (DEBUG)
            Log.d(LOG_TAG, "SeriesParser.parseSeries(string)");

        SeriesParser parser = new SeriesParser();
        parser.parse(jsonString);
        return parser.getResult();
    }

    public static Series parseSeries(String jsonString, ParserConfig parserConfig) {
        if (DEBUG)
            Log.d(LOG_TAG, "SeriesParser.parseSeries(string)");

        SeriesParser parser = new SeriesParser(parserConfig);
        parser.parse(jsonString);
        return parser.getResult();
    }

    public static Series parseSeries(InputStream in)
    {
        if (DEBUG)
            Log.d(LOG_TAG, "SeriesParser.parseSeries(stream)");

        SeriesParser parser = new SeriesParser();
        parser.parse(in);
        return parser.getResult();
    }

    public static Series parseSeries(InputStream in, ParserConfig parserConfig)
    {
        if (DEBUG)
            Log.d(LOG_TAG, "SeriesParser.parseSeries(stream)");

        SeriesParser parser = new SeriesParser(parserConfig);
        parser.parse(in);
        return parser.getResult();
    }

    public static Series parseSeries(JsonReader in)
    {
        SeriesParser parser = new SeriesParser();
        parser.parse(in);
        return parser.getResult();
    }

    public static Series parseSeries(JsonReader in, ParserConfig parserConfig)
    {
        SeriesParser parser = new SeriesParser(parserConfig);
        parser.parse(in);
        return parser.getResult();
    }

    @Override
    protected void preprocess() {
        // The constructor gets an empty string; the SeriesId field is stored later through
        // setFolderId.
        series = new Series("");
        series.setContentType(Content.ContentType.Series);
        // OnNet is the default streamable; a StreamableLocation field replaces it with the value
        // it carries.
        series.setStreamable(new Streamable(StreamableLocation.OnNet.toString()));
    }

    @Override
    protected void postprocess() {
        // The placeholder provider is added only when parsing produced no providers and the config
        // has parserVersion 1; with no config nothing is added.
        if (series != null && Utils.isEmpty(series.getProviders())
                && mParserConfig != null && mParserConfig.parserVersion == 1) {
            series.addProvider(new Provider(Provider.SYMPHONY_HACK_PROVIDER));
        }
    }

    public Series getResult()
    {
        return series;
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader in) throws IOException {
        // The base class sees every name first, and only the names it declines reach the switch;
        // names unknown to both return false.
        boolean parsed = super.handleFieldParsing(name, in);
        if (!parsed) {
            parsed = true;
            switch (name) {
                case NAME:
                    series.setName(in.nextString());
                    break;
                case SERIES_ID:
                    series.setFolderId(in.nextString());
                    break;
                case LONG_DESCRIPTION:
                    series.setContentDescription(in.nextString());
                    break;
                case SHORT_DESCRIPTION:
                    series.setContentShortDescription(in.nextString());
                    break;
                case TVRATING:
                    series.setTVRating(in.nextString());
                    break;
                case START_DATE:
                    // The text is read as milliseconds for java.util.Date, whether it arrives as a
                    // quoted string or a bare number; non-numeric text throws
                    // NumberFormatException.
                    String sdate = in.nextString();
                    series.setStartDate(new Date(Long.parseLong(sdate)));
                    break;
                case END_DATE:
                    String edate = in.nextString();
                    series.setEndDate(new Date(Long.parseLong(edate)));
                    break;
                case DOWNLOAD_RIGHTS:
                    series.setDownloadRights(parseBoolean(name, in));
                    break;
                case CAST_AND_CREW:
                    // On this path parseCastAndCrewMembers skips a null or non-object value
                    // itself; skipCastAndCrew is checked only in handleBeginObject.
                    parseCastAndCrewMembers(in);
                    break;
                case STREAMABLE_LOCATION:
                    series.setStreamable(new Streamable(in.nextString()));
                    break;
                default:
                    parsed = false;
                    break;
            }
        }

        return parsed;
    }

    protected void handleBeginObject(String name, JsonReader in) throws IOException {
        if (DEBUG)
            Log.d(LOG_TAG, "handleBeginObject(name): " + name);

        // CastAndCrew and CommonSense objects are consumed whole, either parsed or skipped, so
        // they are never pushed on mObjectStack; any other object is entered and its name is
        // pushed.
        if (name.equals(CAST_AND_CREW)) {
            if (mParserConfig != null && mParserConfig.skipCastAndCrew) {
                in.skipValue();
                if (DEBUG)
                    Log.d(LOG_TAG, "skipping " + CAST_AND_CREW);
            } else
                parseCastAndCrewMembers(in);
        } else if (name.equals(COMMON_SENSE)) {
            if (mParserConfig != null && mParserConfig.skipCommonSense) {
                in.skipValue();
                if (DEBUG)
                    Log.d(LOG_TAG, "skipping " + COMMON_SENSE);
            } else
                parseCommonSense(in);
        } else {
            in.beginObject();

            if (DEBUG)
                Log.d(LOG_TAG, "Pushing to object stack: " + name);

            mObjectStack.push(name);
        }
    }

    protected void handleBeginArray(String name, JsonReader in) throws IOException {
        if (DEBUG)
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);

        // The five named arrays are consumed whole by their helpers; any other array is entered
        // and its name is pushed on mArrayStack.
        if (name.equals(AVAILABLE_SEASONS))
            parseAvailableSeasons(in);
        else if (name.equals(AVAILABLE_YEARS))
            parseAvailableYears(in);
        else if (name.equals(IMAGE))
            parseImages(series, in, mParserConfig);
        else if (name.equals(GENRE_NAME))
            parseGenres(in);
        else if (name.equals(PROVIDER))
            parseProviders(in);
        else {
            in.beginArray();

            if (DEBUG)
                Log.d(LOG_TAG, "Pushing array to stack: " + name);

            mArrayStack.push(name);
        }
    }

    private void parseGenres(JsonReader in) throws IOException
    {
        List<String> genres = new ArrayList<String>();
        in.beginArray();
        while (in.hasNext())
            genres.add(in.nextString());
        in.endArray();

        // Names are joined in array order, so ["Drama", "Comedy"] gives "Drama, Comedy".
        series.setGenre(Utils.join(genres, ", "));
    }

    private void parseCastAndCrewMembers(JsonReader in) throws IOException {
        // A null or any other non-object value is skipped as a unit, so the reader stays lined up
        // for the next field.
        if (in.peek() != JsonToken.BEGIN_OBJECT)
        {
            in.skipValue();
            Log.d(LOG_TAG, "CastAndCrew is null.");
            return;
        }

        in.beginObject();
        while (in.hasNext())
        {
            // The role name is read and dropped, so people from every role land in one flat list;
            // for example {"Actor":[a,b],"Director":[c]} adds a, b and c in that order.
            in.nextName();
            in.beginArray();
            while (in.hasNext())
            {
                ContentPerson contentPerson = ContentPersonParser.parseContentPerson(in);
                series.addContentPerson(contentPerson);
            }
            in.endArray();
        }
        in.endObject();
    }

    private void parseCommonSense(JsonReader in) throws IOException
    {
        // CommonSenseParser reads the whole object from the reader's current position.
        CommonSense commonSense = CommonSenseParser.parseCommonSense(in);
        series.setCommonSense(commonSense);
    }

    private void parseProviders(JsonReader in) throws IOException
    {
        in.beginArray();
        while (in.hasNext())
        {
            // Providers are appended after any the series already holds, in JSON order.
            Provider p = ProviderParser.parseProvider(in);
            series.addProvider(p);
        }
        in.endArray();
    }

    private void parseAvailableSeasons(JsonReader in) throws IOException
    {
        List<Integer> availableSeasons = new ArrayList<Integer>();

        in.beginArray();
        while (in.hasNext())
            availableSeasons.add(Integer.parseInt(in.nextString()));
        in.endArray();

        series.setAvailableSeasons(availableSeasons);
    }

    private void parseAvailableYears(JsonReader in) throws IOException
    {
        List<Integer> availableYears = new ArrayList<Integer>();

        in.beginArray();
        while (in.hasNext())
            availableYears.add(Integer.parseInt(in.nextString()));
        in.endArray();

        // Years go through the same nextString and parseInt steps, so ["5"] and [5] both yield
        // [5].
        series.setAvailableYears(availableYears);
    }
}
