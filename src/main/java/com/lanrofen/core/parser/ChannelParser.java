/*
 * Reads one channel from JSON, given as a string, stream or positioned JsonReader, into a Channel
 * model. Each entry point builds a fresh parser whose inherited parse work calls the overridden
 * hooks. preprocess creates the Channel, and every hook after it writes into that same object,
 * which getResult hands back. handleFieldParsing maps scalar keys to Channel setters. The
 * begin-object and begin-array hooks either consume special structures whole (the Affiliate
 * object, the logo and category arrays) or enter them and push their names on the inherited
 * stacks.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.NetworkCategory;
import com.lanrofen.core.model.StreamableLocation;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

public class ChannelParser extends BaseParser {

    /**
     * Public names for the accepted streamable locations; the StreamableLocation key compares
     * against them ignoring case, so "onnet" and "ONNET" both match ON_NET.
     */
    public static  final String ON_NET = "OnNet";
    public static  final String EVERYWHERE = "Everywhere";
    public static  final String NONE = "None";

    /**
     * Key names compared in the switch and begin hooks below; a String switch matches exactly and
     * is case-sensitive, so "channelId" would fall through to the default branch.
     */
    private static final String CHANNEL = "Channel";
    private static final String CHANNEL_NUMBER = "ChannelNumber";
    private static final String CHANNEL_ID = "ChannelId";
    private static final String NETWORK = "Network";
    private static final String NETWORK_CODE = "NetworkCode";
    private static final String NETWORK_CATEGORIES = "NetworkCategories";
    private static final String NETWORK_CATEGORY = "NetworkCategory";
    private static final String NETWORK_LOGO_URI = "NetworkLogoUri";
    private static final String FORMAT = "Format";
    private static final String STREAMABLE = "Streamable";
    private static final String STREAMABLE_LOCATION = "StreamableLocation";
    private static final String STREAM_ALLOWED_OUT_OF_HOME = "StreamAllowedOutOfHome";
    private static final String ENTITLED = "Entitled";
    private static final String VOD_FOLDER_ID = "VodFolderId";
    private static final String STREAM_URL = "StreamUrl";
    private static final String SDHDPAIR = "SDHDPair";
    private static final String AFFILIATE = "Affiliate";
    private static final String CALLSIGN_DISPLAY_LABEL = "CallSignDisplayLabel";

    private static final String LOG_TAG = "charter.core.parser.ChannelParser";

    /**
     * Model under construction; replaced by a new Channel in preprocess and returned by getResult,
     * so each parser instance yields one Channel.
     */
    private Channel channel;

    /**
     * Fully parses an ChannelParser input string into its model.
     *
     * @param json the ChannelParser input string of json to parse.
     * @return Channel object containing the parsed data.
     */
    public static Channel parseChannel(String json) {
        Log.d(LOG_TAG, "ChannelParser.parseAccount(string)");
        // Each call builds its own parser, so no Channel is shared between parses.
        ChannelParser parser = new ChannelParser();
        parser.parse(json);
        return parser.getResult();
    }

    /**
     * Fully parses an ChannelParser input stream into its model.
     *
     * @param json the ChannelParser input stream to parse.
     * @return Channel object containing the parsed data.
     */
    public static Channel parseChannel(InputStream json) {
        Log.d(LOG_TAG, "ChannelParser.parseChannel(stream)");
        ChannelParser parser = new ChannelParser();
        parser.parse(json);
        return parser.getResult();
    }

    /**
     * Fully parses a JsonReader positioned at a channel into its model.
     *
     * @param reader the JsonReader to parse from.
     * @return Channel object containing the parsed data.
     */
    public static Channel parseChannel(JsonReader reader) {
        // Same per-call parser as the other overloads, but reads from a reader the caller has
        // already positioned at the channel value.
        ChannelParser parser = new ChannelParser();
        parser.parse(reader);
        return parser.getResult();
    }

    private Channel getResult() {
        return channel;
    }

    @Override
    protected void preprocess() {
        if (DEBUG) {
            Log.d(LOG_TAG, "preprocess()");
        }

        // Fresh Channel for this parse; every field hook and array helper writes into it, so this
        // must have run before any of them.
        channel = new Channel();
    }

    private void parseNetworkCategories(JsonReader reader) throws IOException {
        reader.beginArray();

        while (reader.hasNext()) {
            // Each string is mapped through NetworkCategory.getByName and added in array order.
            channel.addNetworkCategory(NetworkCategory.getByName(reader.nextString()));
        }

        // Because this helper opens and closes the array itself, the array is never pushed on
        // mArrayStack.
        reader.endArray();
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
        boolean handled = false;
        // Names the base class already handles take priority; only names it declines reach the
        // switch below.
        if (super.handleFieldParsing(name, reader)) {
            handled = true;
        } else {
            switch (name) {
                case CHANNEL_NUMBER:
                    channel.putChannelNumber(parseInteger(name, reader));
                    handled = true;
                    break;
                case CHANNEL_ID:
                    // ChannelId arrives as a JSON string and is converted here; "205" gives 205,
                    // while a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    String channelId = reader.nextString();
                    channel.setChannelId(Integer.parseInt(channelId));
                    handled = true;
                    break;
                case NETWORK:
                    channel.setNetworkName(reader.nextString());
                    handled = true;
                    break;
                case NETWORK_CODE:
                    channel.setNetworkCode(reader.nextString());
                    handled = true;
                    break;
                case NETWORK_CATEGORIES:
                    handled = true;
                    break;
                case CHANNEL:
                    handled = true;
                    break;
                case FORMAT:
                    channel.setFormat(reader.nextString());
                    handled = true;
                    break;
                case STREAMABLE: {
                    boolean streamable = parseBoolean(STREAMABLE, reader);
                    // True maps to OnNet and false to None. StreamableLocation and
                    // StreamAllowedOutOfHome also write this field, so the last of the three in
                    // the object decides the result: StreamAllowedOutOfHome true followed by
                    // Streamable true ends at OnNet.
                    channel.getStreamable().setStreamableLocation(streamable ? StreamableLocation.OnNet : StreamableLocation.None);
                    channel.setIsStreamable(streamable);
                    handled = true;
                    break;
                }
                case STREAMABLE_LOCATION: {
                    // Compared ignoring case against the public constants; any other value is
                    // consumed but leaves the current location unchanged.
                    String location = reader.nextString();
                    if (location.equalsIgnoreCase(NONE)) {
                        channel.getStreamable().setStreamableLocation(StreamableLocation.None);
                    } else if (location.equalsIgnoreCase(EVERYWHERE)) {
                        channel.getStreamable().setStreamableLocation(StreamableLocation.Everywhere);
                    } else if (location.equalsIgnoreCase(ON_NET)) {
                        channel.getStreamable().setStreamableLocation(StreamableLocation.OnNet);
                    }
                    handled = true;
                    break;
                }
                case STREAM_ALLOWED_OUT_OF_HOME: {
                    boolean streamOutOfHome = parseBoolean(name, reader);
                    // Only true changes the location, to Everywhere; false leaves whatever
                    // Streamable or StreamableLocation set earlier.
                    if (streamOutOfHome) {
                        channel.getStreamable().setStreamableLocation(StreamableLocation.Everywhere);
                    }
                    handled = true;
                    break;
                }
                case ENTITLED:
                    channel.setIsEntitled(parseBoolean(name, reader));
                    handled = true;
                    break;
                case VOD_FOLDER_ID:
                case STREAM_URL:
                    // Both values are read and dropped; skipValue also swallows a nested object or
                    // array.
                    reader.skipValue();
                    handled = true;
                    break;
                case SDHDPAIR:
                    channel.setSDHDPairId(parseInteger(name, reader));
                    handled = true;
                    break;
                case AFFILIATE:
                    // A primitive Affiliate value is dropped here; the object form never gets this
                    // far because handleBeginObject skips it.
                    reader.skipValue();
                    handled = true;
                    break;
                case CALLSIGN_DISPLAY_LABEL:
                    channel.setCallSignDisplayLabel(reader.nextString());
                    handled = true;
                    break;
                // Unknown names return false without reading their value.
                default:
                    break;
            }
        }

        return handled;
    }

    @Override
    protected void handleBeginObject(String name, JsonReader reader) throws IOException {
        if (DEBUG) {
            Log.d(LOG_TAG, "handleBeginObject()");
        }

        // An Affiliate object is skipped whole with nothing pushed, so its inner keys never reach
        // handleFieldParsing.
        if (name.equals(AFFILIATE)) {
            reader.skipValue();
        } else {
            reader.beginObject();

            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing to object stack: " + name);
            }

            // Any other object is entered and pushed under its name; its fields then arrive
            // through handleFieldParsing like top-level ones.
            mObjectStack.push(name);
        }
    }

    @Override
    protected void handleBeginArray(String name, JsonReader reader) throws IOException {
        if (DEBUG) {
            Log.d(LOG_TAG, "handleBeginArray(name): " + name);
        }

        // Logo and category arrays are read completely by the helpers, which open and close the
        // array themselves, so neither is pushed on mArrayStack.
        if (name.equals(NETWORK_LOGO_URI)) {
            parseNetworkLogos(reader);
        } else if (name.equals(NETWORK_CATEGORY)) {
            parseNetworkCategories(reader);
        } else {
            reader.beginArray();

            if (DEBUG) {
                Log.d(LOG_TAG, "Pushing array to stack: " + name);
            }

            mArrayStack.push(name);
        }
    }

    @Override
    protected void postprocess() {
        if (DEBUG) {
            Log.d(LOG_TAG, "postprocess()");
        }
    }

    private void parseNetworkLogos(JsonReader reader) throws IOException {
        reader.beginArray();

        while (reader.hasNext()) {
            // It is an array of logos, but only the dark and light versions are kept.
            // Any other logos are quietly absorbed.
            Image img = ImageParser.parseImage(reader);
            // getImageType returns an int, so it is compared with the enum ordinal; if two logos
            // share a type, the later one overwrites the earlier URI.
            if (img.getImageType() == Image.ImageType.DARK_BACKGROUND.ordinal()) {
                channel.setDarkLogoUri(img.getImageUri().toString());
            } else if (img.getImageType() == Image.ImageType.LIGHT_BACKGROUND.ordinal()) {
                channel.setLightLogoUri(img.getImageUri().toString());
            }
        }

        reader.endArray();
    }

}
