/*
 * Stand-in for com.nexstreaming.nexplayerengine.NexEIA708Struct of the NexPlayer engine (not served by any
 * registry here): the caption text decoded from CEA-708 service bytes. It decodes the plain text of a service:
 * the printable G0 characters, carriage return as a new line, backspace and form feed (clear); other codes are
 * skipped.
 */
package com.nexstreaming.nexplayerengine;

public class NexEIA708Struct {
    private static final int BS = 0x08;
    private static final int FF = 0x0C;
    private static final int CR = 0x0D;

    private final StringBuilder mText = new StringBuilder();
    private int mServiceNo;

    /** Adds the text of len bytes of the given caption service to what was decoded before. */
    public void SetSourceByteStream(int serviceNo, byte[] data, int len) {
        if (serviceNo != mServiceNo) {
            mText.setLength(0);
            mServiceNo = serviceNo;
        }
        for (int i = 0; i < Math.min(len, data.length); i++) {
            int code = data[i] & 0xFF;
            if (code >= 0x20 && code < 0x7F) {
                mText.append((char) code);
            } else if (code == CR) {
                mText.append('\n');
            } else if (code == BS && mText.length() > 0) {
                mText.setLength(mText.length() - 1);
            } else if (code == FF) {
                mText.setLength(0);
            }
        }
    }

    String getText() {
        return mText.toString();
    }
}
