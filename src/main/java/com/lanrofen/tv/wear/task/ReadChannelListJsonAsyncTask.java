/*
 * Parses channel JSON off the main thread: each DataMap's "wear_channels" string list becomes
 * WearChannel objects through WearChannelSerializer, collected in input order into one list.
 * WearBootstrapTask subclasses it to handle the result in onPostExecute.
 */
package com.lanrofen.tv.wear.task;

import android.os.AsyncTask;
import android.util.Log;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.commonwear.model.serialize.WearChannelSerializer;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadChannelListJsonAsyncTask extends AsyncTask<DataMap, DataMap, List<WearChannel>>
{
    private static final String LOGGING_TAG = ReadChannelListJsonAsyncTask.class.getSimpleName();

    @Override
    protected List<WearChannel> doInBackground(DataMap... dataMap) {
        // The result is never null; with no input it comes back empty.
        List<WearChannel> channelList = new ArrayList<WearChannel>();
        ArrayList<String> wearChannelJsons;
        if (dataMap != null && dataMap.length != 0)
        {
            for (DataMap data : dataMap)
            {
                wearChannelJsons = data.getStringArrayList("wear_channels");
                for (String channelJson : wearChannelJsons)
                {
                    try
                    {
                        // A string that is not valid JSON is logged and skipped, and the remaining
                        // entries still parse.
                        JSONObject eachChannel = new JSONObject(channelJson);
                        channelList.add(WearChannelSerializer.fromJson(eachChannel));
                    }
                    catch (JSONException e)
                    {
                        Log.e(LOGGING_TAG, "Error converting string to json " + channelJson);
                    }
                }
            }
        }
        else
        {
            // Just in case the calling code does not check before executing
            Log.e(LOGGING_TAG, "No data to operate on");
        }
        return channelList;
    }
}
