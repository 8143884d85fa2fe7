package com.lanrofen.tv.guide.service;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.model.GuideLineup;
import com.lanrofen.core.model.GuideLineupChunk;
import com.lanrofen.core.service.GuideDataRequest;
import com.lanrofen.core.util.GuideDataChunkUtils;
import com.lanrofen.tv.guide.GuideDataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * LineupBuilder builds a lineup from a list of available chunks. If chunks are supplied that already have an associated GuideLineup
 * that lineup is used rather than reloading and reparsing the chunk
 */
public class LineupBuilder {

    private static final String LOG_TAG = LineupBuilder.class.getSimpleName();
    protected GuideDataChunk mGoal;
    protected Queue<GuideDataChunk> mChunkQueue;
    protected List<GuideLineupChunk> mLineup;
    private List<GuideDataChunk> mAvailableChunks;
    private OnLineupBuiltListener mOnLineupBuiltListener;
    private Executor mFileReadExecutor;
    private String mFileDirectory;
    private List<Channel> mFavoriteChannels;
    private boolean mIsRunning;
    private AsyncTask<Void, Void, GuideLineupChunk> mCurrentParsingRequest;
    private GuideDataChunkUtils.GuideLineupChunkSort mLineupSort;

    /**
     * Construct a build with a specific file directory that the incoming chunk data will be read from
     * @param fileDirectory the directory containing the guide data chunk files.
     */
    public LineupBuilder(String fileDirectory, OnLineupBuiltListener onLineupBuiltListener) {
        mOnLineupBuiltListener = onLineupBuiltListener;
        mIsRunning = false;
        mLineup = new ArrayList<GuideLineupChunk>();
        // A single-thread executor runs chunk parses one at a time, in the order they are
        // submitted.
        mFileReadExecutor = Executors.newSingleThreadExecutor();
        mFileDirectory = fileDirectory;
        mLineupSort = new GuideDataChunkUtils.GuideLineupChunkSort();
    }

    /**
     * Set the list of favorites for the keys of the lineup
     * @param favoriteChannels Channels that are indicated in a user profiles favorite list
     */
    public void setFavoriteChannels(List<Channel> favoriteChannels) {
        mFavoriteChannels = favoriteChannels;
    }

    /**
     * Get whether the LineupBuilder is currently running
     * @return true if the builder is currently running
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Begin building the GuideLineup using a GuideLineupChunk that has previously been build
     * @param goal the chunk to build (that is the container of the range of hours we're going to build for)
     * @param reusableLineupChunk a guide lineup chunk that has previously been build
     */
    public void build(GuideDataChunk goal, GuideLineupChunk reusableLineupChunk) {
        List<GuideLineupChunk> reusableLineupChunkList = new ArrayList<GuideLineupChunk>();
        if (reusableLineupChunk != null) {
            reusableLineupChunkList.add(reusableLineupChunk);
        }
        build(goal, reusableLineupChunkList);
    }

    /**
     * Begin building the GuideLineup using a list of GuideLineupChunks that have previously been build
     * @param goal the chunk to build (that is the container of the range of hours we're going to build for)
     * @param reusableLineupChunks list of guide lineup chunks that has previously been build
     */
    public void build(GuideDataChunk goal, List<GuideLineupChunk> reusableLineupChunks) {
        // A build call while already running is ignored. Goal and queue stay those of the first
        // call until cancel() clears mIsRunning.
        if (!mIsRunning) {
            mIsRunning = true;
            mGoal = goal;
            // Fresh lists each run, so chunks from an earlier build never carry over.
            mLineup = new ArrayList<>();
            mChunkQueue = new LinkedList<>();
            // If no chunks have been supplied yet, the queue stays empty here and
            // setAvailableChunks fills it later.
            if (mAvailableChunks != null) {
                for (GuideDataChunk chunk : mAvailableChunks) {
                    if (GuideDataChunkUtils.isChunkInGoal(mGoal, chunk)) {
                        // There's a possibility the lineup passed in includes the exact chunk and guide lineup that we're looking for, so check for that.
                        GuideLineupChunk usableChunkLineup = null;
                        if (reusableLineupChunks != null) {
                            usableChunkLineup = GuideDataChunkUtils.hasChunk(chunk, reusableLineupChunks);
                        }
                        // A matching reusable chunk goes straight into the lineup without being
                        // read from disk. Only chunks with no match are queued for parsing.
                        if (usableChunkLineup != null) {
                            mLineup.add(usableChunkLineup);
                        } else {
                            mChunkQueue.add(chunk);
                        }
                    }
                }
            }
        }
    }

    /**
     * Executes an already built builder
     * @param favoriteChannels The preference information of the channels that exist in the current profiles favorite channels
     */
    public void execute(List<Channel> favoriteChannels) {
        mFavoriteChannels = favoriteChannels;
        // Requires build() to have run first, since mChunkQueue is created there. If every chunk
        // was reused and they cover the goal, the lineup is reported straight away.
        if (mChunkQueue.isEmpty() && !mLineup.isEmpty()) {
            Collections.sort(mLineup, mLineupSort);
            if (haveBuiltFullLineup(mLineup, mGoal)) {
                mOnLineupBuiltListener.onLineupBuilt(mLineup);
                return;
            }
        }
        loadNextChunk();
    }

    /**
     * Set the list of chunks available to read
     * @param manifestChunks total list of all chunks available
     */
    public void setAvailableChunks(List<GuideDataChunk> manifestChunks) {

        // Captured before new chunks are queued. Loading is only started from here when the queue
        // was empty before this call. A non-empty queue will reach the new chunks through the
        // loadNextChunk chain.
        boolean wasEmpty = (mChunkQueue == null || mChunkQueue.isEmpty());
        boolean isFirstSetOfChunks = (mAvailableChunks == null || mAvailableChunks.isEmpty());

        if (mIsRunning) {
            for (GuideDataChunk chunk : manifestChunks) {
                // On the first set every chunk inside the goal is queued. Later sets queue only
                // chunks absent from the previous list, compared by GuideDataChunk equality.
                if ((isFirstSetOfChunks || !mAvailableChunks.contains(chunk)) && GuideDataChunkUtils.isChunkInGoal(mGoal, chunk)) {
                    mChunkQueue.add(chunk);
                }
            }
            if (wasEmpty) {
                loadNextChunk();
            }
        }
        // Stored even when not running, so a later build() picks it up. It is stored after the
        // comparison above so the next call diffs against this list.
        mAvailableChunks = new ArrayList<GuideDataChunk>(manifestChunks);
    }

    private void loadNextChunk() {

        // poll() returns null on an empty queue, which ends the chain without a listener callback.
        GuideDataChunk chunkToLoad = mChunkQueue.poll();
        if (chunkToLoad != null) {
            mCurrentParsingRequest = new AsyncTask<Void, Void, GuideLineupChunk>() {

                @Override
                protected GuideLineupChunk doInBackground(Void... params) {
                    if (isCancelled()) {
                        return null;
                    }
                    GuideDataRequest.GuideDataResponseParser parser = new GuideDataRequest.GuideDataResponseParser();
                    try {
                        FileInputStream  fis;
                        fis = new FileInputStream(new File(GuideDataServiceHelper.createFullFileName(mFileDirectory, chunkToLoad)));
                        parser.parse(fis);

                        // A parser error result falls through to return null, which onPostExecute
                        // reports as onFail.
                        if (parser.getErrorResult() != null) {

                            Log.e(LOG_TAG, "Error reading file json and parsing it");

                        } else {
                            GuideLineup guideLineup;
                            try {
                                guideLineup = GuideDataHelper.toLineup(parser.getResult());
                            } catch (Exception e) {
                                Log.d(LOG_TAG, "Error getting this lineup");
                                return null;
                            }
                            return new GuideLineupChunk(guideLineup, chunkToLoad);
                        }

                    } catch (FileNotFoundException fileNot) {

                        Log.e(LOG_TAG, "We were told this file was available, but it is not");

                    }
                    return null;
                }

                @Override
                public void onPostExecute(GuideLineupChunk guideLineupChunk) {

                    // A null result reports onFail and stops the chain. Chunks still queued are
                    // not loaded.
                    if (!isCancelled()) {
                        if (guideLineupChunk == null) {
                            mOnLineupBuiltListener.onFail();
                        } else {

                            // Runs on the main thread. Favorite flags are set before the chunk
                            // joins the lineup handed to the listener.
                            setFavorites(guideLineupChunk);

                            addAndSortGuideLineupChunk(guideLineupChunk);
                            // Done only when the sorted chunks are continuous and together cover
                            // the goal. Otherwise the next queued chunk is loaded.
                            if (haveBuiltFullLineup(mLineup, mGoal)) {
                                mOnLineupBuiltListener.onLineupBuilt(mLineup);
                            } else {
                                loadNextChunk();
                            }
                        }
                    }
                }
            };
            mCurrentParsingRequest.executeOnExecutor(mFileReadExecutor);
        }
    }

    private void setFavorites(GuideLineupChunk guideLineupChunk) {

        if (mFavoriteChannels != null) {

            Set<Channel> keys = guideLineupChunk.getGuideLineup().keySet();
            for (Channel channel : keys) {
                // Every key is assigned, so channels no longer in the favorites list are cleared.
                // Membership uses Channel equality.
                channel.setIsFavorite(mFavoriteChannels.contains(channel));
            }
        }
    }

    private void addAndSortGuideLineupChunk(GuideLineupChunk guideLineupChunk) {
        mLineup.add(guideLineupChunk);
        // Sorting after every add keeps mLineup ordered for the continuity check.
        Collections.sort(mLineup, mLineupSort);
    }

    protected boolean haveBuiltFullLineup(List<GuideLineupChunk> currentLineup, GuideDataChunk goal) {
        // check if the lineup is continuous and covers the whole goal
        return GuideDataChunkUtils.isContinuousList(currentLineup) && encompassTheGoal(currentLineup, goal);
    }

    private boolean encompassTheGoal(List<GuideLineupChunk> currentLineup, GuideDataChunk goal) {
        List<GuideDataChunk> chunkList = GuideDataChunkUtils.toChunkList(currentLineup);
        return GuideDataChunkUtils.chunkEncompassesAnother(chunkList, goal);
    }

    /**
     * Cancel the active request
     */
    public void cancel() {
        // Clearing the flag lets the next build() start. Only the in-flight task is cancelled, and
        // queued chunks remain until build() replaces the queue.
        mIsRunning = false;
        if (mCurrentParsingRequest != null) {
            mCurrentParsingRequest.cancel(true);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a lineup has been built
     */
    public interface OnLineupBuiltListener {

        /**
         * Callback when the lineup has been built
         * @param lineupChunks The lineup that was built
         */
        void onLineupBuilt(List<GuideLineupChunk> lineupChunks);

        /**
         * Callback when the building of the lineup has failed
         */
        void onFail();
    }
}
