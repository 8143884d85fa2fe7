package com.lanrofen.core.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads HLS playlists for the player's developer overlay: the variant profiles of a master
 * playlist and the segment duration of a media playlist.
 */
public class PlaylistParser {

    private static final String LINE_BREAK = "\r?\n";
    private static final String STREAM_INF_TAG = "#EXT-X-STREAM-INF:";
    private static final String TARGET_DURATION_TAG = "#EXT-X-TARGETDURATION:";

    /**
     * One NAME=value attribute of a tag. A quoted value may hold commas, e.g. CODECS="a,b".
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /**
     * Returns one profile per #EXT-X-STREAM-INF tag of a master playlist, in playlist order. A null
     * playlist gives an empty list.
     */
    public ArrayList<PlaylistProfile> parsePlaylist(String masterPlaylist) {
        ArrayList<PlaylistProfile> profiles = new ArrayList<>();
        if (masterPlaylist == null) {
            return profiles;
        }

        for (String line : masterPlaylist.split(LINE_BREAK)) {
            if (line.startsWith(STREAM_INF_TAG)) {
                PlaylistProfile profile = new PlaylistProfile();
                Matcher matcher = ATTRIBUTE.matcher(line.substring(STREAM_INF_TAG.length()));
                while (matcher.find()) {
                    String value = matcher.group(2).replace("\"", "");
                    switch (matcher.group(1)) {
                        case "BANDWIDTH":
                            profile.mBandwidth = Long.parseLong(value.trim());
                            break;
                        case "RESOLUTION":
                            profile.mResolution = value;
                            break;
                        case "CODECS":
                            profile.mCodecs = value;
                            break;
                        default:
                            break;
                    }
                }
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * Returns the #EXT-X-TARGETDURATION of a media playlist in seconds, the longest segment
     * duration it allows; 0 when the playlist is null or has no such tag.
     */
    public static int getSegmentDuration(String mediaPlaylist) {
        if (mediaPlaylist != null) {
            for (String line : mediaPlaylist.split(LINE_BREAK)) {
                if (line.startsWith(TARGET_DURATION_TAG)) {
                    return Integer.parseInt(line.substring(TARGET_DURATION_TAG.length()).trim());
                }
            }
        }
        return 0;
    }

    /**
     * One variant stream of a master playlist.
     */
    public static class PlaylistProfile {
        private long mBandwidth;
        private String mResolution;
        private String mCodecs;

        /**
         * e.g. "2500 Kbps 1280x720 avc1.4d401f,mp4a.40.2"; missing parts are left out.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder().append(mBandwidth / 1000).append(" Kbps");
            if (mResolution != null) {
                builder.append(' ').append(mResolution);
            }
            if (mCodecs != null) {
                builder.append(' ').append(mCodecs);
            }
            return builder.toString();
        }
    }
}
