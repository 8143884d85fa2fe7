/*
 * Stand-in for com.nexstreaming.nexplayerengine.NexClosedCaption of the NexPlayer engine (not served by any
 * registry here): one caption packet as the player hands it over (CEA-708 bytes of a caption service), and the
 * colours a caption can be drawn in.
 */
package com.nexstreaming.nexplayerengine;

public class NexClosedCaption {

    public enum CaptionColor {
        GREEN(0x00FF00),
        BLUE(0x0000FF),
        CYAN(0x00FFFF),
        RED(0xFF0000),
        YELLOW(0xFFFF00),
        MAGENTA(0xFF00FF),
        BLACK(0x000000),
        WHITE(0xFFFFFF);

        private final int mRGB;

        CaptionColor(int rgb) {
            mRGB = rgb;
        }

        /** The colour with the given opacity (0 to 255) as an ARGB int. */
        public int getARGB(int opacity) {
            return (Math.max(0, Math.min(255, opacity)) << 24) | mRGB;
        }
    }

    /** CEA-708 service block bytes, null when the packet carries none. */
    public byte[] mCEA708Data;
    public int mCEA708Len;
    public int mCEA708ServiceNO;
}
