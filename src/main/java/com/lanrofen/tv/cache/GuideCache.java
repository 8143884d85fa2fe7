package com.lanrofen.tv.cache;

import com.lanrofen.common.util.FileUtils;
import com.lanrofen.core.model.GuideLineupChunk;

import java.io.File;
import java.util.List;

/**
 * Keeps guide lineups in memory and deletes guide chunk files from the directory given at
 * construction.
 */
public class GuideCache {

    private static final String LOG_TAG = GuideCache.class.getSimpleName();
    //data cached for gfm and mini guide usage, this needs to be saved to disk outside of memory cache
    private List<GuideLineupChunk> mLineupOnGuideScreen;
    private GuideLineupChunk mPlayingNowLineupChunk;
    private String mGuideDataStorageDirectory;

    public GuideCache(String guideDataDirectory) {

        //inject directory
        mGuideDataStorageDirectory = guideDataDirectory;
    }

    public List<GuideLineupChunk> getLineupOnGuideScreen() {
        return mLineupOnGuideScreen;
    }

    public void setLineupOnGuideScreen(List<GuideLineupChunk> guideLineup) {
        this.mLineupOnGuideScreen = guideLineup;
    }

    public GuideLineupChunk getPlayingNowLineupChunk() {
        return mPlayingNowLineupChunk;
    }

    public void setPlayingNowLineupChunk(GuideLineupChunk playingNowLineupChunk) {
        this.mPlayingNowLineupChunk = playingNowLineupChunk;
    }

    /**
     * Deletes every file whose name contains "guidechunks_"; a failed delete is ignored and that
     * file stays on disk.
     */
    public void clear() {

        //clear
        if (this.mLineupOnGuideScreen != null) {
            this.mLineupOnGuideScreen.clear();
            mLineupOnGuideScreen = null;
        }

        if (mPlayingNowLineupChunk != null) {
            // Empties the chunk's lineup in place, so anyone holding this chunk sees an empty
            // lineup.
            this.mPlayingNowLineupChunk.getGuideLineup().clear();
            mPlayingNowLineupChunk = null;
        }


        //find all guide chunks
        List<File> fileList = FileUtils.getListOfFiles(new File(mGuideDataStorageDirectory));

        //go clean up all chunks
        for(File f: fileList) {
            //if file is a chunk
            if (f.getName().contains("guidechunks_")) {
                //file can be cleaned up
                f.delete();
            }
        }
    }
}
