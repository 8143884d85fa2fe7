/*
 * Builds one Title model from a streamed JSON title record using Gson's JsonReader. The static
 * parseTitle overloads each create a fresh parser, run the inherited parse on a string, stream or
 * reader, and return the Title it filled. preprocess must run before any other hook, because it
 * creates the Title and its default Streamable, and every handler writes into that instance.
 * handleFieldParsing sets scalar fields. handleBeginObject and handleBeginArray either read a
 * nested structure to its end with a dedicated method, or open it and push its name onto the
 * inherited stacks. An optional ParserConfig can skip cast and crew, Common Sense data and
 * deliveries; with no config all of them are parsed.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.CommonSense;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.RottenTomatoReview;
import com.lanrofen.core.model.Streamable;
import com.lanrofen.core.model.StreamableLocation;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of ContentParser that overrides its hooks. Each hook either consumes a member's whole
 * value or leaves the reader positioned for the caller.
 */
public class TitleParser extends ContentParser
{

    private static final String	LOG_TAG	                         = TitleParser.class.getSimpleName();

    /**
     * Holds one entry of the Reviews array exactly as it was read, with every value kept as a
     * string. Entries are collected until the whole array is consumed, and only then does
     * parseReviews decide which ratings to apply.
     */
    private class Review
    {
        public String	source;
        public String score;
        public String maxScore;
        public String text;
    }

    /**
     * JSON member names, compared with exact, case-sensitive equals in the switch statements and
     * if chains below.
     */
    private static final String	ADVISORY			             = "Advisory";
    private static final String	ADVISORY_VALUE		             = "AdvisoryValue";
    private static final String	AUTHOR   			             = "Author";
    private static final String COMMON_SENSE                     = "CommonSense";
    private static final String	NAME				             = "Name";
    private static final String ORIGINAL_DATE                    = "OriginalDate";
    private static final String FRESHNESS                        = "Freshness";
    private static final String IS_AVAILABLE_VIA_VOD             = "IsAvailableViaVod";
    private static final String RTREVIEWS		                 = "RTReviews";
    private static final String	PUBLICATION				         = "Publication";
    private static final String	SHORT_DESCRIPTION	             = "ShortDescription";
    private static final String	LONG_DESCRIPTION	             = "LongDescription";
    private static final String	START_DATE			             = "StartDate";
    private static final String GENRE_NAME                       = "GenreName";
    private static final String	MPAA_RATING			             = "MPAARating";
    private static final String	CAST_AND_CREW		             = "CastAndCrew";

    private static final String	RUN_TIME			             = "RunTime";
    private static final String	SEASON				             = "Season";
    private static final String	EPISODE				             = "Episode";
    private static final String	EPISODE_NAME		             = "EpisodeName";
    private static final String	TVRATING			             = "TVRating";
    private static final String	IMAGE				             = "Image";
    private static final String	URL					             = "URL";
    private static final String	REVIEWS				             = "Reviews";
    private static final String	SOURCE				             = "Source";
    private static final String	TEXT				             = "Text";
    private static final String	SCORE				             = "Score";
    private static final String	MAX_SCORE			             = "MaxScore";
    private static final String	TITLE_TYPE			             = "TitleType";
    /**
     * Title-type strings mapped by getContentType. Both the movie string and the feature-film
     * string map to FeatureFilm. Only the TV movie string is matched ignoring case.
     */
    private static final String	CONTENT_TYPE_MOVIE	             = "movie";
    private static final String	CONTENT_TYPE_FEATURE_FILM	     = "Feature Film";
    private static final String	CONTENT_TYPE_COMPILATION	     = "Compilation";
    private static final String	CONTENT_TYPE_EPISODE     	     = "Episode";
    private static final String	CONTENT_TYPE_MINISERIES  	     = "Miniseries";
    private static final String	CONTENT_TYPE_PAID_PROGRAMMING	 = "Paid Programming";
    private static final String	CONTENT_TYPE_PREVIEW		     = "Preview";
    private static final String	CONTENT_TYPE_SEASON_OF_SERIES	 = "Season of a Series";
    private static final String	CONTENT_TYPE_SERIES      	     = "Series";
    private static final String	CONTENT_TYPE_SHORT_FILM      	 = "Short Film";
    private static final String	CONTENT_TYPE_SPECIAL     	     = "Special";
    private static final String	CONTENT_TYPE_SPORTS_EVENT	     = "Sports event";
    private static final String	CONTENT_TYPE_SPORTS_NON_EVENT	 = "Sports non-event";
    private static final String	CONTENT_TYPE_TEAM_EVENT  	     = "Team Event";
    private static final String	CONTENT_TYPE_THEATER_EVENT	     = "Theatre Event";
    private static final String	CONTENT_TYPE_TRAILER     	     = "Trailer";
    private static final String	CONTENT_TYPE_TV_MOVIE    	     = "TV Movie";

    private static final String	SERIES_ID			             = "SeriesId";
    private static final String	CATEGORY			             = "Category";
    private static final String	TVADVISORY			             = "TVAdvisory";
    private static final String	DELIVERY			 	         = "Delivery";
    private static final String DOWNLOAD_RIGHTS                  = "DownloadRights";
    private static final String PROVIDER                         = "Provider";
    /**
     * PROVIDER_NAME shares its text with NAME, and PROVIDER_TITLE_ASSET_ID with TITLE_ASSET_ID.
     * They are matched in different places: the top-level ones in handleFieldParsing and the
     * provider ones only inside parseProvider, so the two never clash.
     */
    private static final String PROVIDER_NAME                    = "Name";
    private static final String PROVIDER_TITLE_ASSET_ID          = "TitleAssetId";
    private static final String PROVIDER_ID                      = "Id";
    private static final String PROVIDER_IS_PREMIUM              = "IsPremium";

    private static final String	STREAMABLE_LOCATION	             = "StreamableLocation";

    /**
     * Review sources that parseReviews turns into ratings: TMS becomes the float user rating,
     * while RTC and RTU become integer critic and user ratings. Any other source is only logged.
     */
    private static final String	REVIEW_SOURCE_TMS    	         = "TMS";
    private static final String	REVIEW_SOURCE_RTC    	         = "RTC";
    private static final String	REVIEW_SOURCE_RTU    	         = "RTU";

    private static final String TITLE_ASSET_ID                   = "TitleAssetId";
    private static final String TMS_ID                           = "TmsId";
    private static final String TITLE_ID                         = "TitleId";
    private static final String TITLE_CATEGORIES                 = "TitleCategories";

    /**
     * Null when the no-argument constructor is used; every skip check treats null as parse
     * everything.
     */
    private ParserConfig		mParserConfig;
    /**
     * Title under construction. preprocess creates a new instance for each parse, and getResult
     * returns it as is.
     */
    private Title				title;

    public TitleParser()
    {

    }

    public TitleParser(ParserConfig config)
    {
        mParserConfig = config;
    }

    /**
     * Every overload builds its own parser instance, so no parsed state is shared between calls.
     * The overloads without a config parse every optional section.
     */
    public static Title parseTitle(String json)
    {
        if (DEBUG)
        {
            Log.d(LOG_TAG, "TitleParser.parseTitle(string)");
        }

        TitleParser parser = new TitleParser();
        parser.parse(json);
        return parser.getResult();
    }

    public static Title parseTitle(String json, ParserConfig config)
    {
        TitleParser parser = new TitleParser(config);
        parser.parse(json);
        return parser.getResult();
    }

    public static Title parseTitle(InputStream stream)
    {
        if (DEBUG)
        {
            Log.d(LOG_TAG, "TitleParser.parseTitle(stream)");
        }

        TitleParser parser = new TitleParser();
        parser.parse(stream);
        return parser.getResult();
    }

    public static Title parseTitle(InputStream stream, ParserConfig config)
    {
        TitleParser parser = new TitleParser(config);
        parser.parse(stream);
        return parser.getResult();
    }

    public static Title parseTitle(JsonReader reader)
    {
        TitleParser parser = new TitleParser();
        parser.parse(reader);
        return parser.getResult();
    }

    public static Title parseTitle(JsonReader reader, ParserConfig config)
    {
        TitleParser parser = new TitleParser(config);
        parser.parse(reader);
        return parser.getResult();
    }

    private Title getResult()
    {
        return title;
    }

    /**
     * Must run before the field and structure hooks, since each of them dereferences title. The
     * streamable location defaults to OnNet until a StreamableLocation field replaces it.
     */
    protected void preprocess()
    {
        if (DEBUG)
        {
            Log.d(LOG_TAG, "preprocess()");
        }

        title = new Title();

        title.setStreamable(new Streamable(StreamableLocation.OnNet.toString()));
    }

    /**
     * Returns true when this class or the superclass consumed the value. Unknown names return
     * false and leave the value unread for the caller.
     */
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
    {
        boolean didParse = true;

        // The superclass is asked first, so a name it handles never reaches the switch below.
        if(super.handleFieldParsing(name, reader))
        {
            didParse = true;
        }
        else
        {
            didParse = true;

            switch (name)
            {
                // These identifiers are read past and not stored. TitleCategories is a separate
                // member from Category, which is handled further down.
                case TITLE_ASSET_ID:
                case TMS_ID:
                case TITLE_CATEGORIES:
                    reader.skipValue();
                    break;

                case NAME:
                    title.setName(reader.nextString());
                    break;

                case LONG_DESCRIPTION:
                    title.setContentDescription(reader.nextString());
                    break;

                case ORIGINAL_DATE:
                    title.setOriginalDate(parseDateLong(name, reader));
                    break;

                case START_DATE:
                    title.setStartDate(parseDateLong(name, reader));
                    break;

                // An unrecognised type string does not throw; getContentType logs a warning and
                // the content type is set to null.
                case TITLE_TYPE:
                {
                    String tmpTitleType = reader.nextString();
                    title.setContentType(getContentType(tmpTitleType));
                    break;
                }

                case MPAA_RATING:
                    title.setMpaaRating(reader.nextString());
                    break;

                case SERIES_ID:
                    title.setSeriesId(reader.nextString());
                    break;

                case TITLE_ID:
                    title.setTitleId(reader.nextString());
                    break;

                case SHORT_DESCRIPTION:
                    title.setContentShortDescription(reader.nextString());
                    break;

                // Run time, season and episode arrive as JSON strings and are converted with
                // Integer.parseInt. A non-numeric or decimal string such as "42.5" throws
                // NumberFormatException, and it propagates out of this method.
                case RUN_TIME:
                {
                    String runtime = reader.nextString();
                    title.setDuration(Integer.parseInt(runtime));
                    break;
                }

                case EPISODE_NAME:
                    title.setEpisodeName(reader.nextString());
                    break;

                case TVRATING:
                    title.setTVRating(reader.nextString());
                    break;

                case SEASON:
                {
                    String num = reader.nextString();
                    title.setSeasonNumber(Integer.parseInt(num));
                    break;
                }

                case EPISODE:
                {
                    String num = reader.nextString();
                    title.setEpisodeNumber(Integer.parseInt(num));
                    break;
                }

                // Both flags go through the inherited parseBoolean with the field name rather than
                // through reader.nextBoolean.
                case IS_AVAILABLE_VIA_VOD:
                    title.setIsAvailableViaVod(parseBoolean(name, reader));
                    break;

                case DOWNLOAD_RIGHTS:
                    title.setDownloadRights(parseBoolean(name, reader));
                    break;

                // Here Category is a plain value. parseTitleCategories peeks at the token, so the
                // same method also handles the array form that is routed from handleBeginArray.
                case CATEGORY:
                    parseTitleCategories(reader);
                    break;

                // Replaces the OnNet default set in preprocess with whatever location string the
                // record carries.
                case STREAMABLE_LOCATION:
                    title.setStreamable(new Streamable(reader.nextString()));
                    break;

                default:
                    didParse = false;
                    break;
            }
        }

        return didParse;
    }

    /**
     * Objects that have a dedicated parser are consumed completely here, and nothing is pushed.
     * Any other object is only opened, and its name goes onto the inherited mObjectStack, so its
     * members are left to be read afterwards.
     */
    protected void handleBeginObject(String name, JsonReader reader) throws IOException
    {
        if (DEBUG)
        {
            Log.d(LOG_TAG, "handleBeginObject(name): " + name);
        }

        if (name.equals(ADVISORY))
        {
            parseAdvisories(reader);
        }
        else if (name.equals(CAST_AND_CREW))
        {
            // A null config or a false flag parses the group. Otherwise skipValue consumes the
            // whole object, nested arrays included, which keeps the reader aligned for the next
            // member.
            if (mParserConfig == null || !mParserConfig.skipCastAndCrew)
            {
                parseCastAndCrewMembers(reader);
            }
            else
            {

                reader.skipValue();

                if (DEBUG)
                {
                    Log.d(LOG_TAG, "skipping CastAndCrew");
                }
            }
        }
        else if (name.equals(COMMON_SENSE))
        {
            if (mParserConfig == null || !mParserConfig.skipCommonSense)
            {
                parseCommonSense(reader);
            }
            else
            {
                reader.skipValue();

                if (DEBUG)
                {
                    Log.d(LOG_TAG, "skipping CommonSense");
                }
            }
        }
        else
        {
            // The object is entered before its name is pushed, so a beginObject that throws leaves
            // the stack unchanged.
            reader.beginObject();

            if (DEBUG)
            {
                Log.d(LOG_TAG, "Pushing to object stack: " + name);
            }

            mObjectStack.push(name);
        }
    }

    /**
     * Works like handleBeginObject but for arrays: recognised names are read through their closing
     * bracket, and all others are opened and pushed onto mArrayStack. Advisory appears in both
     * hooks because parseAdvisories accepts either shape.
     */
    protected void handleBeginArray(String name, JsonReader reader) throws IOException
    {
        if (DEBUG)
        {
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);
        }

        if (name.equals(GENRE_NAME))
        {
            parseGenres(reader);
        }
        else if (name.equals(ADVISORY))
        {
            Log.d(LOG_TAG, "Calling advisory");
            parseAdvisories(reader);
        }
        else if (name.equals(DELIVERY))
        {
            if (mParserConfig == null || !mParserConfig.skipDeliveries)
            {
                parseDeliveries(reader);
            }
            else
            {
                reader.skipValue();

                if (DEBUG)
                {
                    Log.d(LOG_TAG, "skipping Delivery");
                }
            }
        }
        else if (name.equals(IMAGE))
        {
            // Images are passed to the inherited parseImages together with the config, which may
            // be null.
            parseImages(title, reader, mParserConfig);
        }
        else if (name.equals(REVIEWS))
        {
            parseReviews(reader);
        }
        else if (name.equals(RTREVIEWS))
        {
            parseRtReviews(reader);
        }
        else if (name.equals(CATEGORY))
        {
            parseTitleCategories(reader);
        }
        else if (name.equals(TVADVISORY))
        {
            parseTVAdvisories(reader);
        }
        else if (name.equals(PROVIDER))
        {
            parseProvider(reader);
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

    /**
     * Each element is handed to DeliveryParser, which must consume exactly one element per call or
     * the hasNext loop loses alignment. The list is passed to setDeliveries even when the array is
     * empty.
     */
    private void parseDeliveries(JsonReader reader) throws IOException
    {
        List<Delivery> deliveries = new ArrayList<Delivery>();

        reader.beginArray();

        while (reader.hasNext())
        {
            Delivery delivery = DeliveryParser.parseDelivery(reader);
            deliveries.add(delivery);
        }

        reader.endArray();

        title.setDeliveries(deliveries);
    }

    /**
     * Elements are read with nextString, so each one must be a string or a number. For example,
     * ["Drama","Comedy"] becomes "Drama, Comedy".
     */
    private void parseGenres(JsonReader reader) throws IOException
    {
        List<String> genres = new ArrayList<String>();

        reader.beginArray();

        while (reader.hasNext())
        {
            genres.add(reader.nextString());
        }

        reader.endArray();

        title.setGenre(Utils.join(genres, ", "));
    }

    /**
     * Accepts either an array of strings or a single string. The pieces are joined with a bare
     * comma, so ["News","Local"] gives "News,Local".
     */
    private void parseTitleCategories(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();

        List<String> cats = new ArrayList<String>();

        if (token.equals(JsonToken.BEGIN_ARRAY))
        {
            reader.beginArray();

            while (reader.hasNext()) {
                String cat = reader.nextString();
                cats.add(cat);
            }

            reader.endArray();

        }
        else if (token.equals(JsonToken.STRING))
        {
            cats.add(reader.nextString());
        }

        String categories = Utils.join(cats, ",");

        if (DEBUG)
        {
            Log.d(LOG_TAG, "Title categories: " + categories);
        }
    }

    /**
     * Every object in the array is read into a Review before any rating is applied, so the order
     * of members within an entry does not matter. Unknown members are skipped.
     */
    private void parseReviews(JsonReader reader) throws IOException
    {
        reader.beginArray();

        List<Review> reviews = new ArrayList<Review>();
        while (reader.hasNext())
        {
            reader.beginObject();

            Review review = new Review();
            while (reader.hasNext())
            {
                String name = reader.nextName();

                switch(name)
                {
                    case SOURCE:
                        review.source = reader.nextString();
                        break;

                    case TEXT:
                        review.text = reader.nextString();
                        break;

                    case SCORE:
                        review.score = reader.nextString();
                        break;

                    case MAX_SCORE:
                        review.maxScore = reader.nextString();
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            reviews.add(review);

            reader.endObject();
        }

        reader.endArray();

        // Entries missing a source or a score are ignored, and when two entries share a source,
        // the later entry's setter call comes last. Example: {"Source":"RTC","Score":"87"} sets
        // the critic rating to 87, but an RTC score of "8.7" makes Integer.parseInt throw
        // NumberFormatException. TMS scores go through Float.parseFloat, so "3.5" gives 3.5f.
        for (Review review : reviews)
        {
            if (review.source == null || review.score == null)
            {
                continue;
            }
            else if (review.source.equals(REVIEW_SOURCE_TMS))
            {
                title.setUserRating(Float.parseFloat(review.score));
            }
            else if (review.source.equals(REVIEW_SOURCE_RTC))
            {
                title.setRottenCriticRating(Integer.parseInt(review.score));
            }
            else if (review.source.equals(REVIEW_SOURCE_RTU))
            {
                title.setRottenUserRating(Integer.parseInt(review.score));
            }
            else
            {
                Log.d(LOG_TAG, "Unrecognized review source: " + review.source);
            }
        }
    }

    /**
     * Expects an object whose members are arrays of person objects. Member names are read and
     * discarded, so every person from every group is appended to the title in document order.
     * ContentPersonParser must consume exactly one array element per call.
     */
    private void parseCastAndCrewMembers(JsonReader reader) throws IOException
    {
        reader.beginObject();

        while (reader.hasNext())
        {
            reader.nextName();
            reader.beginArray();

            while (reader.hasNext())
            {
                ContentPerson contentPerson = ContentPersonParser.parseContentPerson(reader);
                title.addContentPerson(contentPerson);
            }

            reader.endArray();
        }

        reader.endObject();
    }

    /**
     * Same shape as Reviews, but each object is kept in full as a RottenTomatoReview. A missing
     * member leaves that property unset, and unknown members are skipped.
     */
    private void parseRtReviews(JsonReader reader) throws IOException
    {
        reader.beginArray();

        List<RottenTomatoReview> reviews = new ArrayList<RottenTomatoReview>();
        while (reader.hasNext())
        {
            reader.beginObject();

            RottenTomatoReview review = new RottenTomatoReview();

            while (reader.hasNext()) {

                String name = reader.nextName();

                switch(name)
                {
                    case AUTHOR:
                        review.setAuthor(reader.nextString());
                        break;

                    case FRESHNESS:
                        review.setFreshness(reader.nextString());
                        break;

                    case PUBLICATION:
                        review.setPublication(reader.nextString());
                        break;

                    case TEXT:
                        review.setText(reader.nextString());
                        break;

                    case URL:
                        review.setURL(reader.nextString());
                        break;

                    default:
                        reader.skipValue();
                        break;

                }
            }

            reviews.add(review);

            reader.endObject();
        }

        reader.endArray();

        title.setRtReviews(reviews);
    }

    /**
     * The whole object is handed to CommonSenseParser, which has to leave the reader just past the
     * object's end for parsing to continue.
     */
    private void parseCommonSense(JsonReader reader) throws IOException
    {
        CommonSense commonSense = CommonSenseParser.parseCommonSense(reader);
        title.setCommonSense(commonSense);
    }

    /**
     * Accepts an array of strings, or an object with at most one member whose value is an array of
     * strings. The member's name is read and ignored. For example,
     * {"AdvisoryValue":["Violence","Language"]} gives "Violence, Language".
     */
    private void parseAdvisories(JsonReader reader) throws IOException
    {
        if (DEBUG)
        {
            Log.d(LOG_TAG, "Start parse advisories");
        }

        List<String> advisories = new ArrayList<String>();

        if (reader.peek() == JsonToken.BEGIN_ARRAY)
        {
            reader.beginArray();
            while (reader.hasNext())
            {
                advisories.add(reader.nextString());
            }
            reader.endArray();
            title.setAdvisory(Utils.join(advisories, ", "));
            return;
        }

        // Object form. The first member's name is consumed without being checked, and an empty
        // object adds nothing to the list.
        reader.beginObject();
        if (reader.hasNext())
        {
            reader.nextName();

            reader.beginArray();
            while (reader.hasNext())
            {
                advisories.add(reader.nextString());
            }
            reader.endArray();
        }
        reader.endObject();

        title.setAdvisory(Utils.join(advisories, ", "));
    }

    /**
     * Same steps as parseGenres, but the comma-and-space joined text is stored as the TV
     * advisories.
     */
    private void parseTVAdvisories(JsonReader reader) throws IOException
    {
        List<String> advisories = new ArrayList<String>();

        reader.beginArray();

        while (reader.hasNext())
        {
            advisories.add(reader.nextString());
        }

        reader.endArray();

        String tvads = Utils.join(advisories, ", ");

        title.setTVAdvisories(tvads);
    }

    /**
     * Provider values are only written to the log, and nothing from a provider is set on the
     * title. IsPremium is read with nextBoolean, so it must be a JSON boolean; a quoted "true"
     * makes Gson throw IllegalStateException.
     */
    private void parseProvider(JsonReader reader) throws IOException
    {
        reader.beginArray();

        while (reader.hasNext())
        {
            reader.beginObject();

            while (reader.hasNext())
            {

                String name = reader.nextName();

                switch(name)
                {
                    case PROVIDER_NAME:
                        Log.d(LOG_TAG, "Name = " + reader.nextString());
                        break;

                    case PROVIDER_TITLE_ASSET_ID:
                        Log.d(LOG_TAG, "TitleAssetId = " + reader.nextString());
                        break;

                    case PROVIDER_ID:
                        Log.d(LOG_TAG, "Provider id = " + reader.nextString());
                        break;

                    case PROVIDER_IS_PREMIUM:
                        Log.d(LOG_TAG, "IsPremium = " + reader.nextBoolean());
                        break;

                    default:
                        reader.skipValue();
                        break;

                }
            }

            reader.endObject();
        }

        reader.endArray();
    }

    protected void postprocess()
    {

    }

    /**
     * Returns null, after logging a warning, for any unrecognised string, so callers must handle a
     * null type. Matching is exact except for TV Movie, which ignores case: "tv movie" maps to
     * TVMovie, but "series" maps to null. A null argument throws NullPointerException at the first
     * equals.
     */
    public static Content.ContentType getContentType(String contentTypeString)
    {

        Content.ContentType contentType = null;

        if (contentTypeString.equals(CONTENT_TYPE_FEATURE_FILM) || contentTypeString.equals(CONTENT_TYPE_MOVIE))
        {
            contentType = Content.ContentType.FeatureFilm;
        }
        else if (contentTypeString.equalsIgnoreCase(CONTENT_TYPE_TV_MOVIE))
        {
            contentType = Content.ContentType.TVMovie;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_MINISERIES))
        {
            contentType = Content.ContentType.Miniseries;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_SERIES))
        {
            contentType = Content.ContentType.Series;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_PAID_PROGRAMMING))
        {
            contentType = Content.ContentType.PaidProgramming;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_SPORTS_EVENT))
        {
            contentType = Content.ContentType.SportsEvent;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_SPORTS_NON_EVENT))
        {
            contentType = Content.ContentType.SportsNonEvent;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_SPECIAL))
        {
            contentType = Content.ContentType.Special;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_SHORT_FILM))
        {
            contentType = Content.ContentType.ShortFilm;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_EPISODE))
        {
            contentType = Content.ContentType.Episode;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_COMPILATION))
        {
            contentType = Content.ContentType.Compilation;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_PREVIEW))
        {
            contentType = Content.ContentType.Preview;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_SEASON_OF_SERIES))
        {
            contentType = Content.ContentType.SeasonOfASeries;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_TEAM_EVENT))
        {
            contentType = Content.ContentType.TeamEvent;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_THEATER_EVENT))
        {
            contentType = Content.ContentType.TheatreEvent;
        }
        else if (contentTypeString.equals(CONTENT_TYPE_TRAILER))
        {
            contentType = Content.ContentType.Trailer;
        }
        else
        {
            Log.w(LOG_TAG, "ContentType not known for \"" + contentTypeString + "\"");
        }

        return contentType;
    }

    private static final String SAMPLE = "{\"Channel\":{\"ChannelNumber\":\"3\",\"ChannelId\":\"11812\",\"Network\":\"WRCB\",\"NetworkCode\":\"WRCB\",\"NetworkLogoUri\":[{\"ImageUri\":\"http://tmsimg.video.cdn.example/h3/NowShowing/10991/s10991_h3_aa.png\",\"ImageType\":\"For Light Background\",\"ReferenceType\":\"Network\",\"Width\":\"360\",\"Height\":\"270\",\"DefaultImage\":\"false\"},{\"ImageUri\":\"http://tmsimg.video.cdn.example/h3/NowShowing/10991/s10991_h3_ba.png\",\"ImageType\":\"For Dark Background\",\"ReferenceType\":\"Network\",\"Width\":\"360\",\"Height\":\"270\",\"DefaultImage\":\"false\"}],\"Format\":\"SD\",\"Entitled\":\"true\",\"Streamable\":\"false\",\"StreamableLocation\":\"None\",\"NetworkCategories\":{\"NetworkCategory\":[\"Local\"]},\"SDHDPair\":\"30512\",\"Affiliate\":{\"ChannelId\":\"10991\",\"Name\":\"National Broadcasting Company\"},\"CallSignDisplayLabel\":\"WRCBSD-NBC\"}}";

}
