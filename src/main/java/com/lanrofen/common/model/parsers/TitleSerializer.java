/*
 * Converts Title objects to and from flat JSON objects, keyed by the public constants in the
 * nested JSON class. serialize copies each Title getter into its key; if a JSONException occurs,
 * it logs the error and returns null. deserialize requires a TitleId and treats every other key as
 * optional, filling missing ones with org.json defaults. If the id is missing, it returns null
 * instead of a Title.
 */
package com.lanrofen.common.model.parsers;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Title;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts from json to Title and vice versa
 * 
 */
public class TitleSerializer {

    private static final String LOG_TAG = TitleSerializer.class.getSimpleName();

    /**
     * JSON keys used for titles
     */
    public static class JSON {

        public static final String DELIVERY = "Delivery";

        public static final String TITLE_TITLE_ID = "TitleId";
        public static final String TITLE_NAME = "TitleName";
        public static final String DURATION = "Duration";
        public static final String TITLE_LONG_DESCRIPTION = "LongDescription";
        public static final String TITLE_SERIES_ID = "SeriesId";
        public static final String TITLE_MPAA_RATING = "MPAARating";
        public static final String TITLE_TV_RATING = "TVRating";
        /**
         * The user and critic ratings use short keys and are read back with optInt, so a missing
         * or non-numeric value becomes 0.
         */
        public static final String ROTTEN_TOMATO_USER_SOURCE = "RTU";
        public static final String ROTTEN_TOMATO_CRITIC_SOURCE = "RTC";

        public static final String TITLE_SERIES_NAME = "SeriesName";
        public static final String TITLE_SERIES_POSTER = "SeriesPoster";
        public static final String TITLE_EPISODE = "Episode";
        public static final String TITLE_EPISODE_NAME = "EpisodeName";
        public static final String TITLE_SEASON = "Season";

        // contributed data
        public static final String BOOKMARK_LAST_UPDATED = "BookmarkLastUpdated";
        /**
         * The bookmark is stored as an int, and its last-update value as a long read back with
         * optLong.
         */
        public static final String BOOKMARK = "Bookmark";

        // image meta data
        public static final String IMAGE_URI_43 = "ImageUri43";
        /**
         * The image name and URI keys come in 2x3 and 4x3 pairs, plus one network provider image
         * URI; all are read back with optString.
         */
        public static final String IMAGE_URI_23 = "ImageUri23";
        public static final String IMAGE_URI_NETWORK_PROVIDER = "ImageUriNetworkProvider";
        public static final String IMAGE_NAME_23 = "ImageName23";
        public static final String IMAGE_NAME_43 = "ImageName43";
    }

    /**
     * Converts from a Title to a json object
     * 
     * @param title the Title to convert to json
     * @return json version of the title
     */
    public static JSONObject serialize(Title title) {
        // Values go in exactly as the getters return them. org.json's put removes a key whose
        // value is null, so a null name, for example, is simply absent from the output and reads
        // back through optString as "" rather than null.
        JSONObject titleJSONObject = new JSONObject();

        try {
            titleJSONObject.put(JSON.TITLE_TITLE_ID, title.getTitleId());
            titleJSONObject.put(JSON.TITLE_NAME, title.getName());

            titleJSONObject.put(JSON.TITLE_LONG_DESCRIPTION, title.getContentDescription());
            titleJSONObject.put(JSON.DURATION, title.getDurationMinutes());

            titleJSONObject.put(JSON.TITLE_EPISODE_NAME, title.getEpisodeName());
            titleJSONObject.put(JSON.TITLE_EPISODE, title.getEpisodeNumber());
            titleJSONObject.put(JSON.TITLE_MPAA_RATING, title.getMpaaRating());
            titleJSONObject.put(JSON.ROTTEN_TOMATO_CRITIC_SOURCE, title.getRottenCriticRating());
            titleJSONObject.put(JSON.ROTTEN_TOMATO_USER_SOURCE, title.getRottenUserRating());
            titleJSONObject.put(JSON.TITLE_TV_RATING, title.getTVRating());

            titleJSONObject.put(JSON.BOOKMARK, title.getBookmark());
            titleJSONObject.put(JSON.BOOKMARK_LAST_UPDATED, title.getLastBookmarkUpdate());

            titleJSONObject.put(JSON.TITLE_SERIES_ID, title.getSeriesId());
            titleJSONObject.put(JSON.TITLE_SERIES_NAME, title.getSeriesName());
            titleJSONObject.put(JSON.TITLE_SERIES_POSTER, title.getSeriesPosterUrl());
            titleJSONObject.put(JSON.TITLE_SEASON, title.getSeasonNumber());

            titleJSONObject.put(JSON.IMAGE_NAME_23, title.getImage2x3Name());
            titleJSONObject.put(JSON.IMAGE_URI_23, title.getImage2x3Uri());
            titleJSONObject.put(JSON.IMAGE_NAME_43, title.getImage4x3Name());
            titleJSONObject.put(JSON.IMAGE_URI_43, title.getImage4x3Uri());
            titleJSONObject.put(JSON.IMAGE_URI_NETWORK_PROVIDER, title.getNetworkProviderImageUri());

        }
        catch (JSONException exception) {
            // Returning null instead of a partly filled object tells the caller that the
            // conversion failed.
            Log.e(LOG_TAG, "Failed to convert title to json " + exception.toString());
            titleJSONObject = null;
        }

        return titleJSONObject;
    }

    /**
     * Converts from a json object to a Title
     * 
     * @param titleJSONObject the json to convert to a Title
     * @return Title version of the json
     */
    public static Title deserialize(JSONObject titleJSONObject) {
        // Stays null unless a TitleId is found, so a failed conversion returns null.
        Title title = null;

        try {
            // Unlike the opt* calls below, getString throws JSONException when TitleId is missing.
            // A title without an id is therefore rejected, and the method returns null.
            String titleId = titleJSONObject.getString(JSON.TITLE_TITLE_ID);
            title = new Title(titleId);
            title.setName(titleJSONObject.optString(JSON.TITLE_NAME));
            // The remaining keys are optional: missing strings become "", and missing numbers
            // become 0 or 0L.
            title.setDuration(titleJSONObject.optInt(JSON.DURATION));

            title.setContentDescription(titleJSONObject.optString(JSON.TITLE_LONG_DESCRIPTION));
            title.setEpisodeName(titleJSONObject.optString(JSON.TITLE_EPISODE_NAME));
            title.setEpisodeNumber(titleJSONObject.optInt(JSON.TITLE_EPISODE));

            title.setMpaaRating(titleJSONObject.optString(JSON.TITLE_MPAA_RATING));
            title.setRottenCriticRating(titleJSONObject.optInt(JSON.ROTTEN_TOMATO_CRITIC_SOURCE));
            title.setRottenUserRating(titleJSONObject.optInt(JSON.ROTTEN_TOMATO_USER_SOURCE));
            title.setTVRating(titleJSONObject.optString(JSON.TITLE_TV_RATING));

            title.setBookmark(titleJSONObject.optInt(JSON.BOOKMARK));
            title.setLastBookmarkUpdate(titleJSONObject.optLong(JSON.BOOKMARK_LAST_UPDATED));

            title.setSeriesId(titleJSONObject.optString(JSON.TITLE_SERIES_ID));
            title.setSeriesName(titleJSONObject.optString(JSON.TITLE_SERIES_NAME));
            title.setSeriesPosterUrl(titleJSONObject.optString(JSON.TITLE_SERIES_POSTER));
            title.setSeasonNumber(titleJSONObject.optInt(JSON.TITLE_SEASON));

            title.setImage2x3Name(titleJSONObject.optString(JSON.IMAGE_NAME_23));
            title.setImage2x3Uri(titleJSONObject.optString(JSON.IMAGE_URI_23));
            title.setImage4x3Name(titleJSONObject.optString(JSON.IMAGE_NAME_43));
            title.setImage4x3Uri(titleJSONObject.optString(JSON.IMAGE_URI_43));
            title.setNetworkProviderImageUri(titleJSONObject.optString(JSON.IMAGE_URI_NETWORK_PROVIDER));

        }
        catch (JSONException exception) {
            // Unlike the log in serialize, this message leaves out the exception text.
            Log.e(LOG_TAG, "Failed to convert json to title");
            title = null;
        }

        return title;
    }

}
