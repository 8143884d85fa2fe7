/*
 * Pairs a stream with an identifiers record and nests each one's own map in getData, under a
 * string-resource key. The persist methods replace a part here and hand the same instance to the
 * persisted state's content, when a persisted state exists.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.message.Identifiers;
import com.torlelor.asset.pipeline.message.Stream;

import java.io.Serializable;
import java.util.HashMap;

public class Content implements Serializable {

    private transient Context mContext;

    private Stream mStream;

    private Identifiers mIdentifiers;

    private HashMap<String, Object> mData = new HashMap<>();

    /**
     * Creates empty parts, so the getters return objects until a null is set.
     */
    public Content() {
        mStream = new Stream();
        mIdentifiers = new Identifiers();
    }

    /**
     * Null parts are allowed; getData skips them.
     */
    public Content(Stream stream, Identifiers identifiers) {
        mContext = Analytics.getInstance().getContext();
        mStream = stream;
        mIdentifiers = identifiers;
    }

    public Stream getStream() {
        return mStream;
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }

    public Identifiers getIdentifiers() {
        return mIdentifiers;
    }

    public void setIdentifiers(Identifiers identifiers) {
        mIdentifiers = identifiers;
    }

    /**
     * The persisted content holds the same Stream reference, so later changes to that Stream show
     * in both.
     */
    public void persistStream(Stream stream) {
        mStream = stream;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().setStream(stream);
        }
    }

    public void persistIdentifiers(Identifiers identifiers) {
        mIdentifiers = identifiers;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().setIdentifiers(identifiers);
        }
    }

    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();
        mData.clear();
        // A part whose own map is empty is left out, so getData has no empty nested entries.
        if (mStream != null && !mStream.getData().isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_stream), mStream.getData());
        }

        if (mIdentifiers != null && !mIdentifiers.getData().isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_identifiers), mIdentifiers.getData());
        }

        return mData;
    }
}
