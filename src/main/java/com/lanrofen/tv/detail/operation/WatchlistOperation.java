/*
 * Works out whether a title or series is on the cached watchlist, and hands a checked or unchecked
 * state to WatchlistUtil when run. getIsWatchlisted scans the memory-cached "WATCHLIST" folder.
 * Along the way it records which episodes of a matching rollup folder are listed. click or
 * incoming WatchlistActionEvents set the desired state, and execute passes it with those episodes
 * to updateWatchlist. The constructor registers this object on the default EventBus, so stop must
 * be called to unregister it.
 */
package com.lanrofen.tv.detail.operation;

import android.content.Context;
import android.text.TextUtils;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.WatchlistActionEvent;
import com.lanrofen.tv.util.WatchlistUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WatchlistOperation extends BaseOperation {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String LOG_TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * When the content is a Title it is set here; otherwise mSeries is set when it is a Series,
     * and for any other Content both stay null.
     */
    private Title mTitle;
    private Series mSeries;
    private final Content mContent;
    /**
     * The state that execute sends; click and onEvent set it, getIsWatchlisted does not.
     */
    private boolean mIsWatchlisted;

    /**
     * Every title of the rollup folder whose series matches this content. It is passed to
     * updateWatchlist and compared in size with mDeletedEpisodes.
     */
    private List<Title> mWatchlistedEpisodes;
    /**
     * Counts episode removals since the last scan. When it reaches the size of
     * mWatchlistedEpisodes, the whole rollup counts as removed.
     */
    private List<Title> mDeletedEpisodes;
    private RollupSeriesFolder mRolledUpFolder;

    public WatchlistOperation(Context context, Content content){
        mContext = context;
        mContent = content;

        if (mContent instanceof Title){
            mTitle = (Title) mContent;
        }else if (mContent instanceof Series) {
            mSeries = (Series) mContent;
        }
        // Without the later stop call, the bus keeps this object and keeps delivering events to
        // it.
        EventBus.getDefault().register(this);
    }

    public void stop(){
        EventBus.getDefault().unregister(this);
    }

    public boolean getIsWatchlisted() {
        // Retrieve watchlist from cache
        Folder watchlist = SpectrumCache.getInstance().getMemoryCache().getFolder("WATCHLIST");

        List<Content> contents = null;

        if(watchlist != null) {
            contents = watchlist.getChildren();
        }

        if (contents == null || contents.isEmpty()){
            return false;
        }else{
            // The episode lists exist only after a call that found a non-empty watchlist. Until
            // then they are null, and onEvent for REMOVED_EPISODE_FROM_WATCHLIST ignores the event.
            mWatchlistedEpisodes = new ArrayList<>();
            mDeletedEpisodes = new ArrayList<>();

            for (Content currentContent: contents){
                if (currentContent instanceof Title) {
                    Title currentTitle = (Title) currentContent;
                    // Titles match by titleId only, and only when the content is itself a Title.
                    if (mTitle != null && currentTitle.getTitleId().equals(mTitle.getTitleId())){
                        Log.d(LOG_TAG, "Watchlisted title : " + mTitle);
                        return true;
                    }
                } else if (currentContent instanceof RollupSeriesFolder) {
                    RollupSeriesFolder rollUp = (RollupSeriesFolder) currentContent;
                    // Only the first child is read to learn the rollup's series, so each rollup
                    // must hold at least one child and it must be a Title, or get or the cast
                    // throws.
                    Title episode = (Title) rollUp.getChildren().get(0);

                    String seriesId = null;
                    // A title's own series id takes priority. Example: a Title with seriesId "S1"
                    // matches a rollup whose first episode has seriesId "S1", and all of that
                    // rollup's titles are recorded.
                    if (mTitle != null && !TextUtils.isEmpty(mTitle.getSeriesId())){
                        seriesId = mTitle.getSeriesId();
                    }else if (mSeries != null){
                        seriesId = mSeries.getSeriesId();
                    }

                    if (!TextUtils.isEmpty(seriesId)  &&  episode.getSeriesId().equals(seriesId)){
                        mRolledUpFolder = rollUp;
                        for (Title t : rollUp.getTitles()){
                            Log.d(LOG_TAG, "Watchlisted under rollup  : " + t);
                            mWatchlistedEpisodes.add(t);
                        }
                    }
                    // The list only grows on a match, so this returns true right after the first
                    // matching rollup, and non-matching rollups fall through to the next child.
                    if (!mWatchlistedEpisodes.isEmpty()){
                        return true;
                    }
                } else if (currentContent instanceof Series) {
                    Series series = (Series) currentContent;
                    if (mSeries != null && series.getSeriesId().equals(mSeries.getSeriesId())){
                        Log.d(LOG_TAG, "Watchlisted series : " + series);
                        return true;
                    }
                }
            }
        // Reached when no child matched, which includes content that is neither a Title nor a
        // Series.
        return false;
        }
    }

    /**
     * Only records the state; nothing is sent until run or execute is called.
     */
    public void click(boolean isChecked) {
        mIsWatchlisted = isChecked;
    }

    @Override
    public void run() {
        execute();
    }

    @Override
    protected void execute() {
        // The episode list is still null if getIsWatchlisted never ran or found an empty
        // watchlist.
        WatchlistUtil.updateWatchlist(mContext, mContent, mIsWatchlisted, mWatchlistedEpisodes);
    }

    public void onEvent(WatchlistActionEvent event){

        Log.d(LOG_TAG, "WatchlistActionEvent: " + event.toString());
        switch (event.getAction()){
            case ADDED_TO_WATCHLIST:
                mIsWatchlisted = true;
                break;
            // Java matches cases by label, not position, so every action other than the two named
            // cases lands here, including REMOVED_FROM_WATCHLIST.
            default:
                mIsWatchlisted = false;
                break;
            case REMOVED_EPISODE_FROM_WATCHLIST:
                if (mWatchlistedEpisodes == null || mDeletedEpisodes == null){
                    break;
                }
                mDeletedEpisodes.add(mTitle);
                // Example: a rollup with 3 listed episodes. The third removal makes both sizes 3,
                // so the lists are cleared, the rollup is uncached and a whole-content removal is
                // posted. This object also receives that post through the default case, which sets
                // mIsWatchlisted to false.
                if (mDeletedEpisodes.size() == mWatchlistedEpisodes.size()){
                        mWatchlistedEpisodes.clear();
                        mDeletedEpisodes.clear();

                        if (mRolledUpFolder != null){
                            WatchlistUtil.uncache(mRolledUpFolder);
                        }
                        mRolledUpFolder = null;

                        EventBus.getDefault().post(new WatchlistActionEvent(mContent, WatchlistActionEvent.Action.REMOVED_FROM_WATCHLIST));
                }
                break;
        }
    }

}
