package com.torlelor.asset.pipeline.utils;

import android.util.Log;

import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.message.Package;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

/**
 * Handle the data queue.
 * <p/>
 */
public class DataHandle {

    private final static String LOG_TAG = DataHandle.class.getSimpleName();

    /**
     * Return an array with the data stored
     *
     * @param messageList List of messages
     * @return List of HashMap
     */
    public List<HashMap<String, Object>> getListData(List<Package> messageList) {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

        try {
            // Iterate over a copy of the list
            List<Package> messageListCopy = new ArrayList<Package>(messageList);

            for (Package message : messageListCopy) {
                data.add(message.getPackageData());
            }
        } catch (ConcurrentModificationException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        // On ConcurrentModificationException the list built so far is returned instead of an
        // exception. A null messageList is not caught.
        return data;
    }


    /**
     * Check if event use for track is a Any event
     *
     * @param eventTrack Event used in the track call
     * @param anyEvents  Array of all any events
     * @return If the event used for track call is an Any event
     */
    public static boolean isAny(Events eventTrack, Events... anyEvents) {
        boolean isAnyEvent = false;

        // An empty anyEvents array yields false. Events match by getName() equality, not by
        // identity.
        for (int i = 0; i < anyEvents.length; i++) {
            if (eventTrack.getName().equals(anyEvents[i].getName())) {
                isAnyEvent = true;
                break;
            }
        }

        return isAnyEvent;
    }

    /**
     * Make a deep clone of the params
     *
     * @param object variable to clone
     * @return a deep clone of the params
     */
    public static Object deepClone(Object object) {
        Object clonedObject = null;
        // Every object in the graph must be Serializable. Any failure is logged and null is
        // returned, so a null result can mean either a failed clone or a null input.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObject = ois.readObject();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e.getMessage());
        }

        return clonedObject;
    }
}
