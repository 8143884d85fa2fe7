/*
 * Plans which guide chunks to download, and turns the app's files directory into a sorted list of
 * chunks already downloaded. Chunk files are named with a prefix followed by their start and end
 * times. createFileName builds that name, and convertFileNameToData parses it back, rejecting a
 * wrong length, an end in the past or an unreadable format. createPriorityCenteredQueue walks
 * outward from a priority chunk, bounded by now's chunk and a ten-day limit, and skips chunks
 * already in the given list. The list is kept ordered by re-sorting it after each append.
 */
package com.lanrofen.tv.guide.service;

import android.content.Context;

import com.lanrofen.common.Log;
import com.lanrofen.common.util.FileUtils;
import com.lanrofen.core.model.GuideDataChunk;
import com.lanrofen.core.service.GuideDataRequest;
import com.lanrofen.core.util.DateUtils;
import com.lanrofen.core.util.GuideDataChunkUtils;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.error.ErrorLogger;
import com.lanrofen.tv.guide.GuideDataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GuideDataServiceHelper
{

    /**
     * This prefix marks guide files among everything else in the files directory;
     * loadGuideDataAvailable accepts any name that contains it.
     */
    public static final String GUIDE_DATE_CHUNK_PREFIX = "guidechunks_";
    /**
     * The start and end times sit at these positions in the name once it is split.
     */
    private static final int START_TIME_INDEX = 0;
    private static final int END_TIME_INDEX = 1;
    private static final String FILENAME_DELIMETER = "_";
    private static final String LOG_TAG = GuideDataServiceHelper.class.getSimpleName();
    /**
     * 864,000,000 ms is ten days (10 × 86,400,000), the furthest ahead of now that the queue
     * reaches.
     */
    public static final long FUTURE_LIMIT = 864000000L;

    /**
     * @param chunksWeAlreadyHave - chunks already downloaded, these are not requested again
     * @param priorityTime -  the center of the priority
     * @return - the requests, ordered outward from the priority time
     */
    public static Queue<GuideDataRequest> createPriorityCenteredQueue(long chunkDuration, long priorityTime, List<GuideDataChunk> chunksWeAlreadyHave, String guideUrl)
    {
        // Take chunk length D, priority chunk S, now's chunk S - 2D and limit chunk S + 3D. The
        // queue becomes S, S - D, S + D, S - 2D, S + 2D, S + 3D; then both sides fail their bounds
        // and the loop ends.
        long now = System.currentTimeMillis();
        long nearestChunkToNow = GuideDataHelper.getNearestChunkStartRoundedDown(chunkDuration, now);
        long startTime = GuideDataHelper.getNearestChunkStartRoundedDown(chunkDuration, priorityTime);
        long nearestChunkToFutureLimit = GuideDataHelper.getNearestChunkStartRoundedDown(chunkDuration, now + FUTURE_LIMIT);

        // The priority chunk is queued first with no bounds check, so it is queued even when it
        // lies before now's chunk or past the limit.
        Queue<GuideDataRequest> q = new LinkedList<GuideDataRequest>();
        // add the first chunk that we definitely care about
        addChunkIfNeeded(chunksWeAlreadyHave, q, startTime, chunkDuration, guideUrl);

        // working out from the center, so that the first chunks requested are the ones nearest the priority time
        long chunkStartRight = startTime + chunkDuration;
        long chunkStartLeft = startTime - chunkDuration;
        // Both flags are recomputed on every pass, and a side out of bounds adds nothing. The loop
        // therefore ends once both sides are past their bounds: left stops at now's chunk
        // inclusive, right at the limit chunk inclusive.
        boolean chunksAvailableToTheLeft = true, chunksAvailableToTheRight = true;

        while (chunksAvailableToTheLeft || chunksAvailableToTheRight)
        {
            if (chunkStartLeft >= nearestChunkToNow)
            {
                chunksAvailableToTheLeft = true;
            }
            else
            {
                chunksAvailableToTheLeft = false;
            }

            if (chunkStartRight <= nearestChunkToFutureLimit)
            {
                chunksAvailableToTheRight = true;
            }
            else
            {
                chunksAvailableToTheRight = false;
            }

            if (chunksAvailableToTheLeft)
            {
                addChunkIfNeeded(chunksWeAlreadyHave, q, chunkStartLeft, chunkDuration, guideUrl);
                chunkStartLeft -= chunkDuration;
            }

            if (chunksAvailableToTheRight)
            {
                addChunkIfNeeded(chunksWeAlreadyHave, q, chunkStartRight, chunkDuration, guideUrl);
                chunkStartRight += chunkDuration;
            }
        }

        return q;
    }

    private static void addChunkIfNeeded(List<GuideDataChunk> chunksWeAlreadyHave, Queue<GuideDataRequest> requests, long chunkStart, long chunkDuration, String guideUrl)
    {
        // A chunk is skipped only when the list's contains finds an equal GuideDataChunk. Each
        // request covers exactly one period of chunkDuration in minutes, cast to int.
        long chunkEnd = (chunkStart + chunkDuration);
        GuideDataChunk chunk = new GuideDataChunk(chunkStart, chunkEnd);

        if (!chunksWeAlreadyHave.contains(chunk))
        {
            GuideDataRequest request = new GuideDataRequest(guideUrl);
            request.setGuidePeriodMinutes((int) (chunkDuration / DateUtils.ONE_MINUTE));
            request.setStartTime(chunkStart);
            request.setNumberOfPeriods(1);

            requests.add(request);
        }
    }

    public static GuideDataChunk convertFileNameToData(String filename, long chunkDuration)
    {
        long now = System.currentTimeMillis();
        try
        {
            // The name must already have its prefix stripped. Only the first two parts are read;
            // too few parts, or a part that is not a number, throws into the catch.
            String[] times = TextUtils.split(filename, FILENAME_DELIMETER);

            long startTime = new Long(times[START_TIME_INDEX]);
            long endTime = new Long(times[END_TIME_INDEX]);

            // All three rejections return null, which loadGuideDataAvailable treats as a file to
            // delete: a length other than chunkDuration, an end before now, or a parse failure.
            if (endTime - startTime != chunkDuration)
            {
                Log.e(LOG_TAG, "Chunk duration has changed, or algorithm is incorrect");
            }
            else if (endTime < now)
            {
                Log.d(LOG_TAG, "Deleting guide data from the past");
            }
            else
            {
                return new GuideDataChunk(startTime, endTime);
            }
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "File name is not of the right format, should delete\n\n" + e);
        }

        return null;
    }

    /**
     * @return - returns a name that can be split back into their long values later
     */
    public static String createFileName(long startTime, long endTime)
    {
        // convertFileNameToData splits on the same delimiter to read these two values back.
        List<String> startEndList = new ArrayList<String>();
        startEndList.add(String.valueOf(startTime));
        startEndList.add(String.valueOf(endTime));

        return TextUtils.join(FILENAME_DELIMETER, startEndList);
    }

    public static String createFullFileName(String directory, GuideDataChunk chunk)
    {
        // The same name is built here by hand with the prefix, so directory /d, start 1000 and end
        // 2000 give /d/guidechunks_1000_2000.
        StringBuilder builder = new StringBuilder(directory);
        builder.append("/").append(GUIDE_DATE_CHUNK_PREFIX);
        builder.append(String.valueOf(chunk.getStart()));
        builder.append(FILENAME_DELIMETER);
        builder.append(String.valueOf(chunk.getEnd()));

        return builder.toString();
    }

    public static String getDataDirectory(Context ctx)
    {
        return ctx.getFilesDir().getAbsolutePath();
    }

    public static List<GuideDataChunk> loadGuideDataAvailable(Context context)
    {
        GuideDataChunkUtils.GuideDataChunkSort sort = new GuideDataChunkUtils.GuideDataChunkSort();
        List<GuideDataChunk> available = new ArrayList<GuideDataChunk>();
        List<File> fileList = FileUtils.getListOfFiles(context.getFilesDir());

        for (File f : fileList)
        {
            if (f.getName().contains(GuideDataServiceHelper.GUIDE_DATE_CHUNK_PREFIX))
            {
                // replace removes every occurrence of the prefix, leaving only start and end for
                // parsing.
                String longFileName = f.getName().replace(GuideDataServiceHelper.GUIDE_DATE_CHUNK_PREFIX, "");
                GuideDataChunk data = convertFileNameToData(longFileName, GuideDataHelper.GUIDE_CHUNK_DURATION);

                if (data != null)
                {
                    addAndSortGuideDataAlreadyDownloaded(available, data, sort);
                }
                else
                {
                    // The file is deleted before the log message is built; if the name cannot be
                    // parsed again, only a warning is written, so unreadable files are still
                    // removed.
                    f.delete();
                    try
                    {
                        String[] times = TextUtils.split(longFileName, FILENAME_DELIMETER);

                        long startTime = new Long(times[START_TIME_INDEX]);
                        long endTime = new Long(times[END_TIME_INDEX]);

                        ErrorLogger.getInstance().logInfoEvent(LOG_TAG , "loadGuideDataAvailable" , String.format(context.getString(R.string.no_guide_data_returned) , new Date(startTime) , new Date(endTime) ));
                    }
                    catch (Exception e)
                    {
                        Log.w(LOG_TAG, "Error sending to ErrorLogger " + e.getMessage());
                    }
                }
            }

        }

        return available;
    }

    public static void addAndSortGuideDataAlreadyDownloaded(List<GuideDataChunk> chunks, GuideDataChunk dataChunk, Comparator<GuideDataChunk> sort)
    {
        // There is no duplicate check, so adding an equal chunk twice keeps both; the whole list
        // is re-sorted with the given comparator after every add.
        chunks.add(dataChunk);
        Collections.sort(chunks, sort);
    }
}
