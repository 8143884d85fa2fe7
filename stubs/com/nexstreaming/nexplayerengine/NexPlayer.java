/*
 * Stand-in for com.nexstreaming.nexplayerengine.NexPlayer of the NexPlayer engine (not served by any registry
 * here): the player. It decodes nothing. open() reads the URL on a background thread (an HTTP GET, or the local
 * file for a path or file: URL); an HLS playlist found there is kept as the stream information, with the first
 * variant of a master playlist read too, and a playlist that ends (#EXT-X-ENDLIST) gives the duration. Playback is
 * a clock: the position advances while playing and stops at the duration; live or unknown-length content plays
 * until closed. A #CAPTION: line of the media playlist is the stream's caption text, reported with each time event
 * while captions are enabled. Events reach the listener on the main thread.
 */
package com.nexstreaming.nexplayerengine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class NexPlayer {
    private static final String LOG_TAG = NexPlayer.class.getSimpleName();

    public static final int STATE_NONE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    /** getBufferInfo types: buffer size in Kb, buffered data in Kb, buffered share in percent. */
    public static final int BUFFER_INFO_SIZE = 0;
    public static final int BUFFER_INFO_BUFFERED = 3;
    public static final int BUFFER_INFO_PERCENT = 4;

    private static final long TIME_EVENT_INTERVAL_MS = 1000;
    private static final int MAX_READ_BYTES = 1024 * 1024;
    private static final int TIMEOUT_MS = 15000;
    private static final String CAPTION_TAG = "#CAPTION:";

    public enum NexErrorCode {
        NONE(0),
        INVALID_PARAMETER(1),
        INVALID_STATE(2),
        SOURCE_OPEN_FAILED(3),
        SOURCE_NOT_FOUND(4);

        private final int mCode;

        NexErrorCode(int code) {
            mCode = code;
        }

        public int getIntegerCode() {
            return mCode;
        }
    }

    /** Player events, delivered on the main thread. */
    public interface IListener {
        void onOpened(NexPlayer player);

        void onStarted(NexPlayer player);

        /** About once a second while playing. */
        void onTime(NexPlayer player, int positionMs);

        void onEndOfContent(NexPlayer player);

        void onError(NexPlayer player, NexErrorCode error);

        /** A caption packet of the stream, while captions are enabled. */
        void onCaption(NexPlayer player, NexClosedCaption caption);
    }

    /** Told by a video view when it has been set up to show this player's output. */
    public interface IVideoRendererListener {
        void onVideoRenderInit(NexPlayer player);
    }

    /** What the player knows about the stream it opened. */
    public static class NexRTStreamInformation {
        /** The playlist at the opened URL, null when it is not a playlist. */
        public String mMasterMpd;
        /** The media playlist played first: the first variant of a master playlist, or the opened playlist. */
        public String mInitialMpd;
        /** BANDWIDTH of the variant played, bits per second; 0 when not given. */
        public int mCurTrackBw;
        /** Kbps measured while reading the stream. */
        public int mCurNetworkBw;
        public long mNumOfBytesRecv;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeEvent = new Runnable() {
        @Override
        public void run() {
            onTimeEvent();
        }
    };
    private IListener mListener;
    private volatile int mState = STATE_NONE;
    private int mOpenCount;
    private NexRTStreamInformation mStreamInfo = new NexRTStreamInformation();
    private int mDurationMs;
    private long mPositionMs;
    private long mPlayStartedAt;
    private boolean mCaptionEnabled;
    private String mCaption;
    private boolean mSecondaryAudioEnabled;

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public int getState() {
        return mState;
    }

    /** Starts opening the URL; onOpened or onError follows. */
    public NexErrorCode open(final String url) {
        if (url == null || url.length() == 0) {
            return NexErrorCode.INVALID_PARAMETER;
        }
        if (mState != STATE_NONE) {
            return NexErrorCode.INVALID_STATE;
        }
        mState = STATE_OPENING;
        final int openCount = ++mOpenCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NexRTStreamInformation info = new NexRTStreamInformation();
                NexErrorCode result = NexErrorCode.NONE;
                int durationMs = 0;
                try {
                    durationMs = readStream(url, info);
                } catch (FileNotFoundException e) {
                    result = NexErrorCode.SOURCE_NOT_FOUND;
                } catch (IOException e) {
                    result = NexErrorCode.SOURCE_OPEN_FAILED;
                }
                if (result != NexErrorCode.NONE) {
                    Log.w(LOG_TAG, "Cannot open " + url + ": " + result);
                }
                final NexErrorCode openResult = result;
                final int openDurationMs = durationMs;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpenResult(openCount, openResult, info, openDurationMs);
                    }
                });
            }
        }, LOG_TAG + "-open").start();
        return NexErrorCode.NONE;
    }

    /** Starts playing an opened stream at the given position; onStarted follows. */
    public NexErrorCode start(int positionMs) {
        if (mState != STATE_STOPPED) {
            return NexErrorCode.INVALID_STATE;
        }
        mPositionMs = clampPosition(positionMs);
        play();
        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStarted(NexPlayer.this);
                    }
                }
            });
        }
        return NexErrorCode.NONE;
    }

    public NexErrorCode pause() {
        if (mState != STATE_PLAYING) {
            return NexErrorCode.INVALID_STATE;
        }
        mPositionMs = getCurrentPosition();
        mState = STATE_PAUSED;
        mHandler.removeCallbacks(mTimeEvent);
        return NexErrorCode.NONE;
    }

    public NexErrorCode resume() {
        if (mState != STATE_PAUSED) {
            return NexErrorCode.INVALID_STATE;
        }
        play();
        return NexErrorCode.NONE;
    }

    public NexErrorCode seek(int positionMs) {
        if (mState < STATE_STOPPED) {
            return NexErrorCode.INVALID_STATE;
        }
        mPositionMs = clampPosition(positionMs);
        mPlayStartedAt = SystemClock.uptimeMillis();
        return NexErrorCode.NONE;
    }

    /** Ends playback and forgets the stream; an open still running is dropped. */
    public void close() {
        mHandler.removeCallbacks(mTimeEvent);
        mOpenCount++;
        mState = STATE_NONE;
        mStreamInfo = new NexRTStreamInformation();
        mDurationMs = 0;
        mPositionMs = 0;
        mCaption = null;
    }

    public int getCurrentPosition() {
        long position = mPositionMs;
        if (mState == STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - mPlayStartedAt;
        }
        return (int) clampPosition(position);
    }

    /** The length in ms, 0 for live or unknown-length content. */
    public int getDuration() {
        return mDurationMs;
    }

    public void setCaptionEnabled(boolean enabled) {
        mCaptionEnabled = enabled;
    }

    public boolean isCaptionEnabled() {
        return mCaptionEnabled;
    }

    /** Plays the secondary audio program (SAP) instead of the main audio while on. */
    public void setSecondaryAudioEnabled(boolean enabled) {
        mSecondaryAudioEnabled = enabled;
    }

    public boolean isSecondaryAudioEnabled() {
        return mSecondaryAudioEnabled;
    }

    public NexRTStreamInformation getRTStreamInfo() {
        return mStreamInfo;
    }

    /**
     * Buffer figures for a stream; only what open() read counts as buffered.
     *
     * @param type BUFFER_INFO_SIZE or BUFFER_INFO_BUFFERED (Kb), BUFFER_INFO_PERCENT; others give 0
     */
    public int getBufferInfo(int stream, int type) {
        switch (type) {
            case BUFFER_INFO_SIZE:
            case BUFFER_INFO_BUFFERED:
                return (int) (mStreamInfo.mNumOfBytesRecv / 1024);
            case BUFFER_INFO_PERCENT:
                return mState >= STATE_STOPPED ? 100 : 0;
            default:
                return 0;
        }
    }

    private void onOpenResult(int openCount, NexErrorCode result, NexRTStreamInformation info, int durationMs) {
        if (openCount != mOpenCount || mState != STATE_OPENING) {
            return;
        }
        if (result == NexErrorCode.NONE) {
            mStreamInfo = info;
            mDurationMs = durationMs;
            mCaption = playlistCaption(info.mInitialMpd);
            mPositionMs = 0;
            mState = STATE_STOPPED;
            if (mListener != null) {
                mListener.onOpened(this);
            }
        } else {
            mState = STATE_NONE;
            if (mListener != null) {
                mListener.onError(this, result);
            }
        }
    }

    private void play() {
        mState = STATE_PLAYING;
        mPlayStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTimeEvent);
        mHandler.postDelayed(mTimeEvent, TIME_EVENT_INTERVAL_MS);
    }

    private void onTimeEvent() {
        if (mState != STATE_PLAYING) {
            return;
        }
        int position = getCurrentPosition();
        boolean ended = mDurationMs > 0 && position >= mDurationMs;
        if (ended) {
            mPositionMs = mDurationMs;
            mState = STATE_STOPPED;
        } else {
            mHandler.postDelayed(mTimeEvent, TIME_EVENT_INTERVAL_MS);
        }
        if (mListener != null) {
            if (mCaptionEnabled && mCaption != null) {
                mListener.onCaption(this, captionPacket(mCaption));
            }
            mListener.onTime(this, position);
            if (ended) {
                mListener.onEndOfContent(this);
            }
        }
    }

    private long clampPosition(long positionMs) {
        return Math.max(0, mDurationMs > 0 ? Math.min(positionMs, mDurationMs) : positionMs);
    }

    /** Reads the stream into info and gives its duration in ms, 0 when unknown. */
    private static int readStream(String location, NexRTStreamInformation info) throws IOException {
        URL url = location.startsWith("/") ? new File(location).toURI().toURL() : new URL(location);
        long startedAt = System.currentTimeMillis();
        String playlist = readPlaylist(url, info);
        info.mMasterMpd = playlist;
        info.mInitialMpd = playlist;
        if (playlist != null && playlist.contains("#EXT-X-STREAM-INF")) {
            String streamInf = null;
            for (String line : playlist.split("\r?\n")) {
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    streamInf = line;
                } else if (streamInf != null && line.trim().length() > 0 && !line.startsWith("#")) {
                    String bandwidth = attribute(streamInf, "BANDWIDTH");
                    info.mCurTrackBw = bandwidth != null && bandwidth.matches("\\d{1,9}") ? Integer.parseInt(bandwidth) : 0;
                    info.mInitialMpd = readPlaylist(new URL(url, line.trim()), info);
                    break;
                }
            }
        }
        long elapsed = Math.max(1, System.currentTimeMillis() - startedAt);
        info.mCurNetworkBw = (int) (info.mNumOfBytesRecv * 8 / elapsed);
        return playlistDuration(info.mInitialMpd);
    }

    /** Reads up to MAX_READ_BYTES from the URL; gives the text when it is an HLS playlist, else null. */
    private static String readPlaylist(URL url, NexRTStreamInformation info) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) connection).getResponseCode();
                if (status >= 400) {
                    throw new IOException("HTTP " + status + " for " + url);
                }
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[16384];
                int count;
                while (content.size() < MAX_READ_BYTES && (count = in.read(buffer)) != -1) {
                    content.write(buffer, 0, count);
                }
            }
            info.mNumOfBytesRecv += content.size();
            String text = content.toString("UTF-8");
            return text.startsWith("#EXTM3U") ? text : null;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    private static String attribute(String tagLine, String name) {
        for (String part : tagLine.substring(tagLine.indexOf(':') + 1).split(",")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    /** The text of the playlist's #CAPTION: line, null when it has none. */
    private static String playlistCaption(String playlist) {
        if (playlist != null) {
            for (String line : playlist.split("\r?\n")) {
                if (line.startsWith(CAPTION_TAG)) {
                    return line.substring(CAPTION_TAG.length());
                }
            }
        }
        return null;
    }

    /** The caption as a packet of caption service 1: a form feed (clear), then the text. */
    private static NexClosedCaption captionPacket(String text) {
        NexClosedCaption caption = new NexClosedCaption();
        caption.mCEA708Data = ("\f" + text).getBytes(StandardCharsets.US_ASCII);
        caption.mCEA708Len = caption.mCEA708Data.length;
        caption.mCEA708ServiceNO = 1;
        return caption;
    }

    /** The sum of the segment durations of a media playlist that ends, else 0. */
    private static int playlistDuration(String playlist) {
        if (playlist == null || !playlist.contains("#EXT-X-ENDLIST")) {
            return 0;
        }
        double seconds = 0;
        for (String line : playlist.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                } catch (NumberFormatException e) {
                    Log.w(LOG_TAG, "Bad segment duration " + line);
                }
            }
        }
        return (int) Math.round(seconds * 1000);
    }
}
