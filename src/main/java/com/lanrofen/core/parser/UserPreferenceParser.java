/*
 * Extracts the favourite-channel list from a user-preferences JSON document. handleFieldParsing
 * stores the most recent Name in mKey, and when a following Value belongs to the favourites key it
 * keeps that raw string. postprocess then splits the string on commas into the result list. A Name
 * must come before its Value, and getResult returns null if no matching Value was found.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserPreferenceParser extends BaseParser
{

    private static final String	LOG_TAG	          = UserPreferenceParser.class.getSimpleName();

    private static final String	FAVORITE_IDS	      = "__FavoriteChannels__";

    private static final String	NAME				  = "Name";
    private static final String	VALUE				  = "Value";
    private static final String	PREFERENCE       	  = "Preference";

    private static final String CREATED_TIME          = "CreatedTime";
    private static final String TOTAL_SIZE            = "TotalSize";

    /**
     * Raw comma-separated favourites value; it stays null unless a Value follows the favourites
     * Name.
     */
    private String tokenizedFavorites = null;
    /**
     * Last Name seen. It is never reset, so a Value with no Name of its own is judged by the
     * previous preference's name.
     */
    private String			    mKey                  = null;

    private List<String>		    result	              = null;

    @Override
    protected void preprocess()
    {

    }

    @Override
    protected void postprocess()
    {
        if (tokenizedFavorites != null)
        {
            result = new ArrayList<String>();

            // String.split drops trailing empty strings, so "101,205," gives two entries. An inner
            // empty piece, as in "101,,205", stays in the list as an empty string, and no entry is
            // trimmed.
            String[] splits = tokenizedFavorites.split(",");
            for (String entry : splits)
            {
                result.add(entry);
            }

            if (DEBUG)
            {
                Log.d(LOG_TAG, "Found favorites: " + result.size());
            }
        }
    }

    public UserPreferenceParser()
    { }

    public static List<String> parseFavorites(InputStream instream)
    {
        UserPreferenceParser parser = new UserPreferenceParser();
        parser.parse(instream);
        return parser.getResult();
    }

    public static List<String> parseFavorites(String json)
    {
        UserPreferenceParser parser = new UserPreferenceParser();
        parser.parse(json);
        return parser.getResult();
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
    {
        boolean didParse = true;

        if(super.handleFieldParsing(name, reader))
        {
            didParse = true;
        }
        else
        {
            didParse = true;
            switch(name)
            {
                case PREFERENCE:
                    break;

                case NAME:
                    String key = reader.nextString();

                    mKey = key;
                    if (DEBUG)
                    {
                        Log.d(LOG_TAG, "Found name: " + key);
                    }

                    break;

                case VALUE:
                    // Values of other preferences are skipped, so they need not be strings.
                    if (FAVORITE_IDS.equals(mKey))
                    {
                        tokenizedFavorites = reader.nextString();
                    }
                    else
                    {
                        reader.skipValue();
                    }
                    break;

                case CREATED_TIME:
                    reader.skipValue();
                    break;

                case TOTAL_SIZE:
                    reader.skipValue();
                    break;

                default:
                    didParse = false;
                    break;
            }
        }
        return didParse;
    }

    public List<String> getResult()
    {
        return result;
    }

}
